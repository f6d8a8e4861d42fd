/*
 * Shows a notice's attachment images in a RecyclerView, one item_notice_detail_pic cell per
 * NoticeDetailBean.Attach, loaded through Universal Image Loader with the application's shared
 * display options. The image address is BASE_URL followed by the attachment URL. When BASE_URL
 * differs from the fixed host string, the attachment URL is first passed through
 * MyConfig.getRealUrl. Taps on a cell report the position and the view to the listener given to
 * setOnItemClickListener.
 */
package com.jaltelor.imc.notice.presenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.notice.model.NoticeDetailBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DetailRecyclerViewAdapter extends RecyclerView.Adapter{
	private LayoutInflater mInflater;
	private List<NoticeDetailBean.Attach> mAttachList;
	private AppContext mAppContext;
	private OnItemClickListener mListener;
	private DisplayImageOptions mOptions;

	public DetailRecyclerViewAdapter(List<NoticeDetailBean.Attach> list){
		mAttachList = list;
		mAppContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mAppContext);
		// The display options come from AppContext, so these images use the same placeholders and
		// caching as the rest of the application.
		mOptions = mAppContext.getImageOptions();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(mInflater.inflate(R.layout.item_notice_detail_pic, parent, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		MyViewHolder myholder = (MyViewHolder) holder;
		// A new click listener is set on every bind, replacing the old one and capturing this
		// bind's position. It calls mListener with no null check, so a listener must be set before
		// any cell is tapped.
		myholder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onItemClick(position, v);
			}
		});
		NoticeDetailBean.Attach bean = mAttachList.get(position);
		// With the fixed host string, the stored URL is appended as it is. With any other base,
		// MyConfig.getRealUrl rewrites it first.
		if (MyConfig.BASE_URL.equals("http://notice-host.example")) {
			ImageLoader.getInstance().displayImage(MyConfig.BASE_URL+bean.getUrl(), myholder.mImageView, mOptions);
		}else{
			ImageLoader.getInstance().displayImage(MyConfig.BASE_URL+MyConfig.getRealUrl(bean.getUrl()), myholder.mImageView, mOptions);
		}
	}

	@Override
	public int getItemCount() {
		return mAttachList.size();
	}
	
	/**
	 * This is an inner, non-static class, and its single image view is found once when the holder
	 * is created.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder{
		ImageView mImageView;
		public MyViewHolder(View itemView) {
			super(itemView);
			mImageView = (ImageView) itemView.findViewById(R.id.iv);
		}
	}
	
	public interface OnItemClickListener{
		public void onItemClick(int postion, View view);
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		mListener = listener;
	}
}
