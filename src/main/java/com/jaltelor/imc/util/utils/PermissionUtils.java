/*
 * Checks and requests Android runtime permissions for an Activity. Both the callback variant and
 * requestMorePermissions start from the list of permissions not yet granted, so a fully granted
 * set never leads to a request or a refusal callback.
 */
package com.jaltelor.imc.util.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限的检查和申请
 */
public class PermissionUtils {

    /**
     * 还没有授予的权限
     */
    public static List<String> checkMorePermissions(Activity activity, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            // The result keeps the order of the input and is empty when everything is granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * 检查权限: 都有时onHasPermission; 用户拒绝过(可再说明)时onUserHasAlreadyTurnedDown;
     * 否则(首次或选了不再询问)onUserHasAlreadyTurnedDownAndDontAsk
     */
    public static void checkMorePermissions(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> list = checkMorePermissions(activity, permissions);
        if (list.size() == 0) {
            callBack.onHasPermission();
            return;
        }
        boolean isFirstOrDontAsk = true;
        for (String permission : list) {
            // shouldShowRequestPermissionRationale is true after an earlier refusal without "don't
            // ask again". If any missing permission has it, all the missing ones go to
            // onUserHasAlreadyTurnedDown. Otherwise never asked and permanently refused cannot be
            // told apart, and the DontAsk callback receives them.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                isFirstOrDontAsk = false;
                break;
            }
        }
        String[] unauthorized = list.toArray(new String[0]);
        if (isFirstOrDontAsk) {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(unauthorized);
        } else {
            callBack.onUserHasAlreadyTurnedDown(unauthorized);
        }
    }

    public static void requestMorePermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> list = checkMorePermissions(activity, permissions);
        // Nothing is requested when everything is granted, so in that case no result for
        // requestCode arrives.
        if (list.size() == 0) {
            return;
        }
        ActivityCompat.requestPermissions(activity, list.toArray(new String[0]), requestCode);
    }

    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }
}
