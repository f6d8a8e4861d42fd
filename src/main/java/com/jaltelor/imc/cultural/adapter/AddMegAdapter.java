/*
 * Lists picture paths in a RecyclerView through BaseRecyclerAdapter, inflating recl_pic_item rows
 * and showing each path's bitmap from BitmapHelper.compressImage. A tap on a picture is passed out
 * as the bound position to the OnRecyclerViewClickListener registered with
 * setmOnRecyclerViewClickListener.
 */
package com.jaltelor.imc.cultural.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;

import java.util.List;

public class AddMegAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, String> {
    private AddMegAdapter.OnRecyclerViewClickListener mOnRecyclerViewClickListener;

    public AddMegAdapter(List<String> data) {
        super(data);
    }

    /**
     * The listener field is read at click time, so a listener set after rows are bound still
     * receives their clicks. Until one is set, clicks are ignored.
     */
    public void setmOnRecyclerViewClickListener(AddMegAdapter.OnRecyclerViewClickListener mOnRecyclerViewClickListener) {
        this.mOnRecyclerViewClickListener = mOnRecyclerViewClickListener;
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recl_pic_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, final String path) {
        ViewHolder mHolder = (ViewHolder) holder;
        Bitmap bitmap = BitmapHelper.compressImage(path);
        mHolder.mImg.setImageBitmap(bitmap);
        mHolder.mImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnRecyclerViewClickListener != null) {
                    // Reports the position captured when the row was bound, not a position looked
                    // up at click time.
                    mOnRecyclerViewClickListener.RecyclerViewClick(position);
                }
            }
        });
    }

    public class ViewHolder extends AddMegAdapter.BaseRecyclerViewHolder {
        public ImageView mImg;

        protected ViewHolder(View itemView) {
            super(itemView);
            mImg = findView(R.id.rec_pic_item);
        }
    }

    /**
     * Receives the bound position of a tapped picture.
     */
    public interface OnRecyclerViewClickListener {
        void RecyclerViewClick(int position);
    }
}
