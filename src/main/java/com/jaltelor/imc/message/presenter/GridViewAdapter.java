/*
 * Fills a grid with one cell per DiscussMemberBean, each a square rounded image above a name
 * label. The constructor computes the cell size once from the window width. That size is applied
 * only when a cell is inflated, and cells are recycled through a ViewHolder kept as the view tag.
 */
package com.jaltelor.imc.message.presenter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.model.DiscussMemberBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private List<DiscussMemberBean> mData;
	private LayoutInflater mInflater;
	private AppContext mAppContext;
	private int mImageViewWidth;

	public GridViewAdapter(List<DiscussMemberBean> data) {
		this.mData = data;
		mAppContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mAppContext);
		// Cell side in pixels: window width minus two dp_20 and three dp_36, cast to int, then
		// integer-divided by 4. For example, 1081 px wide with dp_20 = 40 and dp_36 = 72 gives
		// 1081 - 80 - 216 = 785, and 785 / 4 = 196.
		mImageViewWidth=(int) (mAppContext.getWindowWidth()-(mAppContext.getResources().getDimension(R.dimen.dp_20))*2-(mAppContext.getResources().getDimension(R.dimen.dp_36))*3)/4;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return mData.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		// The position serves as the ID, so IDs follow list order rather than the member.
		return paramInt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		
		// Only a freshly inflated cell is resized and given a holder; a recycled cell keeps both
		// from its first use.
		if(convertView==null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gridview_message_discuss_member, parent, false);
			holder.iv = (RoundedImageView) convertView.findViewById(R.id.iv);
			holder.tv=(TextView) convertView.findViewById(R.id.tv);
			ViewGroup.LayoutParams layoutParams = holder.iv
					.getLayoutParams();
			layoutParams.height = mImageViewWidth;
			layoutParams.width = mImageViewWidth;
			holder.iv.setLayoutParams(layoutParams);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		DiscussMemberBean discussMemberBean = mData.get(position);
		// A User_ID of -1 marks an entry that shows the pic_add_member drawable with square
		// corners and an empty label instead of a member.
		if(discussMemberBean.getUser_ID()!=-1){
			holder.tv.setText(discussMemberBean.getUserName());
			String headPic = discussMemberBean.getHeadPic();
			// getHeadPic must not return null here. An empty path falls back to the bundled
			// message_man image; otherwise the path is appended to BASE_URL.
			if(!headPic.equals("")){
				ImageLoader.getInstance().displayImage(
						MyConfig.BASE_URL +headPic, holder.iv);
			}
			else {
				holder.iv.setImageResource(R.drawable.message_man);
			}
		}else{
			// setCornerRadius is only called on API 16 and above; older devices keep the default
			// corners for this entry.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				holder.iv.setCornerRadius(0);
			}
			Picasso.with(mAppContext).load(R.drawable.pic_add_member)
					.into(holder.iv);
			holder.tv.setText("");
        }
		return convertView;
	}
	static class ViewHolder{
		RoundedImageView iv;
		TextView tv;
	}

}
