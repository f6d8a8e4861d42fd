// Stand-in for cjt2325 CameraView's CameraParamUtil: picks camera sizes and the display rotation.
package com.cjt2325.cameralibrary.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraParamUtil {
    private static CameraParamUtil cameraParamUtil;
    private final Comparator<Camera.Size> sizeComparator = new Comparator<Camera.Size>() {
        @Override
        public int compare(Camera.Size a, Camera.Size b) {
            return Integer.compare(a.width, b.width);
        }
    };

    private CameraParamUtil() {
    }

    public static CameraParamUtil getInstance() {
        if (cameraParamUtil == null) cameraParamUtil = new CameraParamUtil();
        return cameraParamUtil;
    }

    /** The smallest size wider than th whose width/height is within 0.2 of rate, else the closest ratio. */
    public Camera.Size getPreviewSize(List<Camera.Size> list, int th, float rate) {
        return pick(list, th, rate);
    }

    public Camera.Size getPictureSize(List<Camera.Size> list, int th, float rate) {
        return pick(list, th, rate);
    }

    private Camera.Size pick(List<Camera.Size> list, int th, float rate) {
        if (list == null || list.isEmpty()) return null;
        // This stub sorts a copy, so the caller's list keeps its order; the library's version
        // sorts the list it is given in place, by width.
        List<Camera.Size> sorted = new ArrayList<>(list);
        Collections.sort(sorted, sizeComparator);
        for (Camera.Size s : sorted) {
            if (s.width > th && equalRate(s, rate)) return s;
        }
        Camera.Size best = sorted.get(0);
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size s : sorted) {
            float diff = Math.abs((float) s.width / s.height - rate);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = s;
            }
        }
        return best;
    }

    private boolean equalRate(Camera.Size s, float rate) {
        return Math.abs((float) s.width / (float) s.height - rate) <= 0.2f;
    }

    /** The rotation that shows this camera's preview upright on the current display. */
    public int getCameraDisplayOrientation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = Surface.ROTATION_0;
        if (context instanceof Activity) {
            rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) rotation = wm.getDefaultDisplay().getRotation();
        }
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }
}
