/*
 * Chooses a camera picture or preview size from a supported list. Both getters use pick, which
 * sorts a copy of the list by width and then height and returns the first size at least minWidth
 * wide, or the widest size when none is.
 */
package com.jaltelor.imc.util.utils;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机尺寸选择: 取宽度不小于给定值的最小尺寸, 都小于时取最大的
 */
public class MyCamPara {

    private static MyCamPara sInstance;

    private final Comparator<Camera.Size> mComparator = new Comparator<Camera.Size>() {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            return lhs.width == rhs.width ? lhs.height - rhs.height : lhs.width - rhs.width;
        }
    };

    private MyCamPara() {
    }

    public static MyCamPara getInstance() {
        if (sInstance == null) {
            sInstance = new MyCamPara();
        }
        return sInstance;
    }

    public Camera.Size getPictureSize(List<Camera.Size> list, int minWidth) {
        return pick(list, minWidth);
    }

    public Camera.Size getPreviewSize(List<Camera.Size> list, int minWidth) {
        return pick(list, minWidth);
    }

    private Camera.Size pick(List<Camera.Size> list, int minWidth) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Sorting a copy leaves the caller's list in its original order.
        List<Camera.Size> sorted = new ArrayList<>(list);
        Collections.sort(sorted, mComparator);
        for (Camera.Size size : sorted) {
            // For example, widths 640, 1280 and 1920 with minWidth 1000 give 1280; with minWidth
            // 2000 none qualifies and 1920 is returned.
            if (size.width >= minWidth) {
                return size;
            }
        }
        return sorted.get(sorted.size() - 1);
    }
}
