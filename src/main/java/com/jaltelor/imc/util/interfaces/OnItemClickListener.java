/*
 * Callback that carries only the index of a clicked row.
 */
package com.jaltelor.imc.util.interfaces;

/**
 * 功能描述    条目点击回调
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
