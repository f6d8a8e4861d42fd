/*
 * Static registry of live activities, kept in the order added. Each method holds the class lock,
 * so list changes and lookups do not interleave.
 */
package com.jaltelor.imc.util.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述    管理打开的Activity (BaseActivity 创建时加入, 销毁时移除)
 */
public class ActivityCollector {

    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    /**最近打开的该类Activity, 没有则为null*/
    public static synchronized <T extends Activity> T getActivity(Class<T> cls) {
        // Searches from the end, so the most recently added match wins. Only the exact class
        // matches, not subclasses.
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity activity = ACTIVITIES.get(i);
            if (activity.getClass() == cls) {
                return cls.cast(activity);
            }
        }
        return null;
    }
}
