// Stand-in for the Baidu map SDK: initialisation only records the context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        BMapManager.init(context);
    }
}
