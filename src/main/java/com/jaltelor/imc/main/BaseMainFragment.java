/*
 * Base for main-screen fragments that hides or shows an offline indicator view according to
 * MyConfig.IS_ONLINE once the hosting activity is created. Subclasses must assign mOnlineRl in
 * their view setup, because setViewOnlineType dereferences it without a null check.
 */
package com.jaltelor.imc.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.utils.MyConfig;

public abstract class BaseMainFragment extends BaseFragment {

    /**
     * Set by subclasses; it must be non-null by onActivityCreated, or setViewOnlineType throws a
     * NullPointerException.
     */
    protected View mOnlineRl;

    /**
     * Public so callers can refresh the indicator when the online flag changes: GONE when online,
     * VISIBLE when offline.
     */
    public void setViewOnlineType() {
       if(MyConfig.IS_ONLINE){
           mOnlineRl.setVisibility(View.GONE);
       }else {
           mOnlineRl.setVisibility(View.VISIBLE);
       }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view hierarchy exists, so the indicator starts in the state matching the
        // current online flag.
        setViewOnlineType();
    }
    /**
     * ================================================权限申请结果回调=====================================================
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
