/*
 * A single no-argument callback fired when a selection is made.
 */
package com.jaltelor.imc.message.view;

public interface OnSelectListener {

    public void onSelect();
}
