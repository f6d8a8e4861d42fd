/*
 * Singleton that starts the keep-alive screen and holds two activity references, one set through
 * setActivity and a remind one, so other code can finish them later.
 */
package com.jaltelor.imc.alive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Service Activity管理
 */

public class KeepLiveManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile KeepLiveManager mInstance;

    private Activity mActivity;
    private Activity mRemindActivity;
    
    private KeepLiveManager(){}

    public static KeepLiveManager getInstance() {
        if (mInstance == null){
            synchronized (KeepLiveManager.class){
                if (mInstance == null) mInstance = new KeepLiveManager();
            }
        }
        return mInstance;
    }

    /**
     * 启动保活页面
     * @param context
     */
    public void startKeepLiveActivity(Context context){
         Intent intent = new Intent(context,KeepAliveActivity.class);
         // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
         if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(intent);
    }

    /**
     * 设置需要关闭的activity
     * @param activity
     */
    public void setActivity(Activity activity){
        // Registering a new activity finishes the previously registered one first, so at most one
        // is held.
        if (mActivity != null) mActivity.finish();
        mActivity = activity;
    }

    /**
     * 销毁保活页面
     */
    public void finishKeepLiveActivity(){
        if (mActivity != null) mActivity.finish();
    }

    /**
     * 设置提醒Activity
     * @param activity
     */
    public void setRemindActivity(Activity activity){
        mRemindActivity = activity;
    }

    /**
     * 结束提醒Activity
     */
    public void finishRemindActivity(){
        if (mRemindActivity != null)mRemindActivity.finish();
    }
}
