/*
 * Reports the soft keyboard showing and hiding by checking the visible height of an Activity's
 * window on every global layout. setListener builds an instance that registers a layout listener
 * on the decor view and stores the callback. The observer keeps the instance alive, and each call
 * to setListener adds another observer.
 */
package com.jaltelor.imc.util.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示/隐藏监听: 根据窗口可见高度的变化判断
 */
public class SoftKeyBoardListener {

    /**
     * 可见高度变化超过这个值才算键盘显示或隐藏
     */
    private static final int MIN_CHANGE = 200;

    private final View mRootView;
    private int mRootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener mListener;

    private SoftKeyBoardListener(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout only records the baseline height, so no callback fires for it.
                if (mRootViewVisibleHeight == 0) {
                    mRootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (mRootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // Heights are in pixels. A drop of more than 200 counts as a show and reports the
                // difference, so 1800 to 1000 reports 800; a rise of more than 200 counts as a
                // hide. Smaller changes are ignored and leave the baseline in place, so later
                // heights are still compared with it.
                if (mRootViewVisibleHeight - visibleHeight > MIN_CHANGE) {
                    if (mListener != null) {
                        mListener.keyBoardShow(mRootViewVisibleHeight - visibleHeight);
                    }
                    mRootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - mRootViewVisibleHeight > MIN_CHANGE) {
                    if (mListener != null) {
                        mListener.keyBoardHide(visibleHeight - mRootViewVisibleHeight);
                    }
                    mRootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.mListener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
