// Stand-in for the Baidu map SDK: the SDK's application context.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    /** The running application. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
