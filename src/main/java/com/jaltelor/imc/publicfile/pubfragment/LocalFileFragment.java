/*
 * Chooses files by the type stored in its arguments, which the fragment keeps when it is
 * recreated.
 */
package com.jaltelor.imc.publicfile.pubfragment;

import android.os.Bundle;

/**
 * 文件 (type 0), 视频 (2) or 其他 (3): the phone's documents, videos, or every other file.
 */
public class LocalFileFragment extends BasePublicFileFragment {
    public static LocalFileFragment newInstance(int type) {
        LocalFileFragment fragment = new LocalFileFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean accept(String extension) {
        switch (getArguments().getInt("type")) {
            case 0:
                return isDoc(extension);
            case 2:
                return isVideo(extension);
            // Any type other than 0 or 2 lands here. It accepts every extension outside the three
            // lists, such as "apk" or the empty one.
            default:
                return !isDoc(extension) && !isPicture(extension) && !isVideo(extension);
        }
    }
}
