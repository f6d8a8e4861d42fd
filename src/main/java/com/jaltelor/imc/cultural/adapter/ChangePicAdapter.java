/*
 * Shows picture paths in a RecyclerView through BaseRecyclerAdapter, each row inflated from
 * chang_pic_item and filled with the bitmap from BitmapHelper.compressImage. Tapping a picture
 * sends its path, together with a Base64 encoding of it, to the SwitchPicPresenter given to the
 * constructor.
 */
package com.jaltelor.imc.cultural.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.cultural.presenter.SwitchPicPresenter;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;

import java.util.List;

public class ChangePicAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, String> {
    private SwitchPicPresenter mPresenter;

    public ChangePicAdapter(List<String> data, SwitchPicPresenter presenter) {
        super(data);
        mPresenter = presenter;
    }

    @Override
    public BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chang_pic_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position, final String path) {
        ViewHolder mHolder = (ViewHolder) holder;
        Bitmap bitmap = BitmapHelper.compressImage(path);
        mHolder.mImg.setImageBitmap(bitmap);
        mHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The encoding is built on each tap, on the thread handling the click, rather than
                // when the row is bound, so only a chosen picture is encoded.
                String picStr = BitmapHelper.compressImageToBase64Data(path);
                mPresenter.sentRequest(path, picStr);
            }
        });
    }

    /**
     * Holds the one ImageView, looked up once when the row view is created.
     */
    public class ViewHolder extends BaseRecyclerViewHolder {
        public ImageView mImg;

        protected ViewHolder(View itemView) {
            super(itemView);
            mImg = findView(R.id.img_chang_pic);
        }
    }
}
