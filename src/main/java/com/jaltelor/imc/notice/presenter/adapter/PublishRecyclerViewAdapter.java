/*
 * Shows picture tiles for composing a notice from a list of path strings. Two fixed sentinel
 * strings render action icons with no remove control. A path containing "/UpLoad/" is loaded from
 * the server. Any other path is loaded as a local file. The constructor configures the
 * process-wide ImageLoader singleton and builds the display options used for every tile. A tile's
 * cancel view removes its entry from the list shared with the caller, and taps on a tile go to an
 * optional listener.
 */
package com.jaltelor.imc.notice.presenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

public class PublishRecyclerViewAdapter extends RecyclerView.Adapter {
	private List<String> mPicPathList;
	private LayoutInflater mInflater;
	private Context mContext;
	private DisplayImageOptions mOptions;
	private ImageLoader loader;
	/**
	 * The listener is optional; clicks are ignored while it is null.
	 */
	private OnItemClickListener mListener;

	public PublishRecyclerViewAdapter(List<String> list) {
		mPicPathList = list;
		mContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mContext);
		// Loading threads run at priority NORM_PRIORITY minus 2, which is 5 minus 2, so 3. The
		// disk cache holds up to 100 * 1024 * 1024 = 104857600 bytes and 300 files. LIFO order
		// loads the most recently requested image first.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				mContext).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(100 * 1024 * 1024) // 100 Mb
				.diskCacheFileCount(300)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		loader = ImageLoader.getInstance();
		// This configures the shared singleton instance, so the settings reach other users of
		// ImageLoader.getInstance() as well.
		loader.init(configuration);
		// The loading drawable stands in while loading, for an empty URI and on failure. RGB_565
		// stores 2 bytes per pixel instead of the 4 of ARGB_8888.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(mInflater.inflate(R.layout.item_notice_pic,
				parent, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		MyViewHolder myHolder = (MyViewHolder) holder;
		String path = mPicPathList.get(position);
		// The first sentinel shows the camera drawable and the second shows the attach drawable.
		// Hiding the cancel view keeps these action tiles from being removed.
		if(path.equals("camera_\u76f8\u673a")){
			myHolder.mImageView.setImageResource(R.drawable.pic_notice_send_camre);
			myHolder.mCancelView.setVisibility(View.GONE);
		}else if (path.equals("attach_\u9644\u4ef6")) {
			myHolder.mImageView.setImageResource(R.drawable.pic_notice_send_attach);
			myHolder.mCancelView.setVisibility(View.GONE);
		}else{
			// The check is case-sensitive, and only paths containing "/UpLoad/" are treated as
			// server paths.
			if (path.indexOf("/UpLoad/") != -1) {
				if (MyConfig.BASE_URL.equals("http://notice-host.example")) {
					loader.displayImage(MyConfig.BASE_URL + path,
							myHolder.mImageView, mOptions);
				} else {
					loader.displayImage(
							MyConfig.BASE_URL
									+ MyConfig.getRealUrl(path),
							myHolder.mImageView, mOptions);
				}
				myHolder.mCancelView.setVisibility(View.VISIBLE);
			} else {
				loader.displayImage("file://" + path, myHolder.mImageView, mOptions);
				myHolder.mCancelView.setVisibility(View.VISIBLE);
			}
		}
		
		// The removal uses the position captured at bind time. notifyDataSetChanged then rebinds
		// every tile, so each listener captures its new position.
		myHolder.mCancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPicPathList.remove(position);
				PublishRecyclerViewAdapter.this.notifyDataSetChanged();
			}
		});
		
		myHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(position, v);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mPicPathList.size();
	}

	/**
	 * This is a static class holding the image and the cancel view, found once per created holder.
	 */
	static class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView mImageView;
		View mCancelView;

		public MyViewHolder(View itemView) {
			super(itemView);
			mImageView = (ImageView) itemView.findViewById(R.id.iv);
			mCancelView = itemView.findViewById(R.id.view_cancel);
		}
	}
	
	public interface OnItemClickListener{
		public void onItemClick(int position, View view);
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		mListener = listener;
	}

}
