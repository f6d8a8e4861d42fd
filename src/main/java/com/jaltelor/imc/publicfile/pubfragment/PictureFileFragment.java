/*
 * Shows the picture page as a three-column RecyclerView grid instead of the base list. Selection
 * still goes through the shared toggle and store.
 */
package com.jaltelor.imc.publicfile.pubfragment;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.jaltelor.imc.publicfile.adapter.PictureFragmentAdapter;

/**
 * 图片: the phone's pictures in a grid; a tap checks or unchecks one.
 */
public class PictureFileFragment extends BasePublicFileFragment {

    @Override
    protected boolean accept(String extension) {
        return isPicture(extension);
    }

    @Override
    protected void showFiles() {
        mListView.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        PictureFragmentAdapter adapter = new PictureFragmentAdapter(mFileList, getActivity());
        adapter.setOnItemClickListener(new PictureFragmentAdapter.OnItemClickListener() {
            @Override
            public void itemClick(int position, ImageView checkView) {
                toggle(mFileList.get(position));
                // Only the tapped cell's check image changes, with no adapter refresh. toggle has
                // just flipped the bean, so the view follows its new flag.
                checkView.setVisibility(mFileList.get(position).isSelected() ? View.VISIBLE : View.GONE);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }
}
