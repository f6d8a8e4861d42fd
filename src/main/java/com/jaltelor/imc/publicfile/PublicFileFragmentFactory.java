/*
 * Maps a page index to its fragment. Only index 1 gets the picture page; every other index, in
 * range or not, goes unchanged to LocalFileFragment.newInstance, and each call creates a new
 * fragment.
 */
package com.jaltelor.imc.publicfile;

import com.jaltelor.imc.publicfile.pubfragment.BasePublicFileFragment;
import com.jaltelor.imc.publicfile.pubfragment.LocalFileFragment;
import com.jaltelor.imc.publicfile.pubfragment.PictureFileFragment;

/**
 * The pages of the phone's files: 0 文件, 1 图片, 2 视频, 3 其他.
 */
public class PublicFileFragmentFactory {

    public BasePublicFileFragment createFragment(int position) {
        if (position == 1) {
            return new PictureFileFragment();
        }
        return LocalFileFragment.newInstance(position);
    }
}
