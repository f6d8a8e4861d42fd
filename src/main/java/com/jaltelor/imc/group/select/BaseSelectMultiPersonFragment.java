/*
 * Base for the multi-person selection fragments. It holds the one OnSelectListener that subclasses
 * call once a selection is confirmed.
 */
package com.jaltelor.imc.group.select;

import com.jaltelor.imc.message.view.OnSelectListener;
import com.jaltelor.imc.util.base.BaseFragment;

public abstract class BaseSelectMultiPersonFragment extends BaseFragment{
    protected OnSelectListener mOnSelectListener;

    public BaseSelectMultiPersonFragment(){

    }
    public void setOnSelectListener(OnSelectListener listener) {
        this.mOnSelectListener = listener;
    }
}
