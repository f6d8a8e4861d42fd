package com.jaltelor.imc.util.base;

/**
 * 功能描述    签到模块对话框基类
 */
public abstract class BaseSignDialogFragment extends BaseDialogFragment {
}
