/*
 * Pages through images given as path strings, one zoomable PhotoView per page loaded by Glide.
 * instantiateItem returns the inflated page itself as its key, which isViewFromObject and
 * destroyItem rely on. Photo taps go to the listener, if one is set.
 */
package com.jaltelor.imc.photo;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jaltelor.imc.R;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

//图片浏览的适配器
public class PhotoPagerAdapter extends PagerAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * The empty list is replaced by the constructor's list, which is kept by reference.
	 */
	private List<String> paths = new ArrayList<String>();
	public PhotoViewClickListener listener ; 

	public PhotoPagerAdapter(Context context, List<String> paths) {
		this.mContext = context;
		this.paths = paths;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setPhotoViewClickListener(PhotoViewClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mLayoutInflater.inflate(R.layout.item_preview, container, false);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_pager);
		// 获取路径
		String uri = paths.get(position);
		Uri imgurl = null;
		// Strings starting with "http", https included, load as remote URIs; anything else is
		// treated as a local file path and converted through MyConfig.uriFromFile.
		if (uri.startsWith("http")) {
			imgurl = Uri.parse(uri);
		} else {
			LogUtils.e("uriFromFile修改20");
			imgurl =  MyConfig.uriFromFile((new File(uri)),mContext);
		}
		Glide.with(mContext).load(imgurl).error(R.mipmap.default_error).into(photoView);

		// Setup Attacher Listener
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float v, float v1) {
				// The listener is read at tap time, so one set after the page is built still gets
				// taps; with none set, taps are ignored.
				if(listener != null)
					listener.OnPhotoTapListener(view , v , v1);
			}

			// PhotoView 1.2.4 (the served version) has no outside-tap callback.
			public void onOutsidePhotoTap() {

			}
		});

		container.addView(view);
		return view;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
    
	@Override
	public int getItemPosition(Object object) {
	    // POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged, so changed
	    // paths show up.
	    return POSITION_NONE;
	}
	
	public interface PhotoViewClickListener{
		public void OnPhotoTapListener(View view, float v, float v1);
	}
}
