/*
 * Shared base for reminder list fragments: the loading and empty-content views, the loading
 * animation, and a refresh hook.
 */
package com.jaltelor.imc.remind;

import android.widget.RelativeLayout;

import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.views.GifView;

public abstract class BaseRemindFragment extends BaseFragment {

    protected RelativeLayout mRelativeLayout_loading;
    protected RelativeLayout mRlative_no_content_imag;
    protected GifView mGifView;

    protected abstract void refresh();
}
