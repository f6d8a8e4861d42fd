/*
 * Feeds a RecyclerView with images loaded from local files named by each FileBean's app path. A
 * check mark is shown for selected beans. Tapping an image passes the item position and its check
 * view to an optional listener, which decides what to do. The list is read directly, so callers
 * must notify the adapter after they change it.
 */
package com.jaltelor.imc.publicfile.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PictureFragmentAdapter extends BaseRecyclerViewAdapter{
    private List<FileBean> mData;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    public PictureFragmentAdapter(List<FileBean> data,FragmentActivity context) {
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_pic_fragment_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder)holder;
        // Copies the position for the click listener, which keeps the value from bind time.
        final  int p = position;

        FileBean bean = mData.get(position);

        ImageLoader.getInstance().displayImage("file://" + bean.getFileAppPath(), viewHolder.mIv);
        viewHolder.mCheckTv.setVisibility(bean.isSelected()?View.VISIBLE:View.GONE);

        // Each bind sets a new listener, replacing the one left from the item this view showed
        // before.
        viewHolder.mIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clicks do nothing until setOnItemClickListener has supplied a listener.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.itemClick(p,viewHolder.mCheckTv);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void itemClick(int position,ImageView textView);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mIv;
        ImageView mCheckTv;

        public ViewHolder(View view){
            super(view);
            mIv = (ImageView)view.findViewById(R.id.img_file);
            mCheckTv = (ImageView)view.findViewById(R.id.img_check);

            //宽度自适应
            int parentW =  view.getLayoutParams().width;
            // The image takes its width from the inflated item root's layout params, whatever the
            // layout declares, and its height wraps its content.
            ViewGroup.LayoutParams l = mIv.getLayoutParams();
            l.width = parentW;
            l.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mIv.setLayoutParams(l);
            mIv.setMaxWidth(parentW);
            // Caps the height at five times the width, so a 200-pixel width allows at most 1000
            // pixels.
            mIv.setMaxHeight(parentW*5);
        }
    }

}
