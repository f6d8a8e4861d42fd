// Stand-in for the Baidu map SDK: the SDK's application context.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private static Context sContext;

    static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The context given to SDKInitializer, else the running application. */
    public static Context getContext() {
        if (sContext != null) return sContext;
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
