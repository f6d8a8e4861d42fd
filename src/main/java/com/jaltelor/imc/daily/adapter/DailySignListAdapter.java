/*
 * Binds attendance check-in records to list rows. Each row shows a status label, a time, a
 * location, front and rear photos and a divider line, and tapping a photo opens a photo viewer.
 * getView reuses inflated rows through a ViewHolder kept in the view tag, so every text and
 * visibility it touches is set in both branches; this overwrites whatever a recycled row showed
 * before. Photos load through setImageView with the shared DisplayImageOptions built in the
 * constructor. Photo taps go through setImageViewClick, which refills the adapter-wide pathList
 * and starts CheckPictureActivity. The list given to the constructor is kept by reference and
 * indexed directly by position.
 */
package com.jaltelor.imc.daily.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.picture.CheckPictureActivity;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DailySignListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final AppContext mAppContext;
    /**
     * Row source for getCount, getItem and getView; every position the list view passes in indexes
     * straight into this list.
     */
    private List<DailyBean.DailyRecord> mData;
    protected DisplayImageOptions mOptions;
    /**
     * One list shared by all rows and both photo slots; each photo click replaces its contents
     * before placing it in the Intent.
     */
    private List<String> pathList;

    /**
     * Uses the application-wide AppContext for inflation and activity launches, so no Activity is
     * needed to build the adapter. The options cache images in memory and on disk and decode them
     * as RGB_565, which takes two bytes per pixel instead of four.
     */
    public DailySignListAdapter(List<DailyBean.DailyRecord> list) {
        mData = list;
        pathList = new ArrayList<>();
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.loading) // 正在加载时显示的图片
                .showImageOnFail(R.drawable.pic_picture_failed)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
                .build();

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and looks up its child views only for a new row; a recycled row brings
        // its holder in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ll_sign_info, parent, false);
            holder = new ViewHolder();
            holder.mTimeLl = (LinearLayout) convertView
                    .findViewById(R.id.time_ll);
            holder.mAddressLl= (LinearLayout) convertView
                    .findViewById(R.id.address_ll);
            holder.mPicRl= (RelativeLayout) convertView
                    .findViewById(R.id.pic_rl);
            holder.mSignNameTv = (TextView) convertView
                    .findViewById(R.id.tv_sign_name);
            holder.mStatusTv = (TextView) convertView
                    .findViewById(R.id.tv_sign_status);
            holder.mTimeTv = (TextView) convertView
                    .findViewById(R.id.tv_time);
            holder.mAddressTv = (TextView) convertView
                    .findViewById(R.id.tv_address);
            holder.mChangeTv= (TextView) convertView
                    .findViewById(R.id.tv_change);
            holder.mFront = (ImageView) convertView.findViewById(R.id.iv_front);
            holder.mBehind = (ImageView) convertView.findViewById(R.id.iv_behind);
            holder.mLineIv= (ImageView) convertView
                    .findViewById(R.id.line_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DailyBean.DailyRecord dailyRecord = mData.get(position);
        // The status label is styled and filled only when getHasRecord() is 1, and cleared otherwise. An AtteResult of 1
        // gets the red outline with orange text; any other value gets the blue style.
        if (dailyRecord.getHasRecord()==1){
            if(dailyRecord.getAtteResult()==1){
                holder.mStatusTv.setBackground(mAppContext.getResources().getDrawable(
                        R.drawable.corner_sign_info_stroke_red_4dp));
                holder.mStatusTv.setTextColor(Color.parseColor("#ff714a"));
            }
            else {
                holder.mStatusTv.setBackground(mAppContext.getResources().getDrawable(
                        R.drawable.corner_blue_white_4dp));
                holder.mStatusTv.setTextColor(Color.parseColor("#00a8f0"));
            }
            holder.mStatusTv.setText(dailyRecord.getAtteResultText());
        } else {
            holder.mStatusTv.setBackground(null);
            holder.mStatusTv.setText("");
        }
        String time = dailyRecord.getAtteTime();
        // The time and address blocks are hidden when the value is null or empty, and set VISIBLE
        // again otherwise, so a recycled row that hid them shows them again.
        if (time!=null&&!time.equals("")){
            holder.mTimeTv.setText(time);
            holder.mTimeLl.setVisibility(View.VISIBLE);
        } else {
            holder.mTimeLl.setVisibility(View.GONE);
        }
        String address = dailyRecord.getAtteLocation();
        if (address!=null&&!address.equals("")){
            holder.mAddressTv.setText(address);
            holder.mAddressLl.setVisibility(View.VISIBLE);
        } else {
            holder.mAddressLl.setVisibility(View.GONE);
        }
        String front = dailyRecord.getFrontImage();
        String behind = dailyRecord.getRearImage();
        // The photo area shows when at least one of the two paths is non-null; both image views
        // are then loaded, each path prefixed with MyConfig.BASE_URL.
        if (front!=null||behind!=null){
            setImageView(front,holder.mFront);
            setImageView(behind,holder.mBehind);
            holder.mPicRl.setVisibility(View.VISIBLE);
        } else {
            holder.mPicRl.setVisibility(View.GONE);
        }
        // Hides the divider only under the last row; with 5 records, position 4 gets GONE and
        // positions 0 to 3 get VISIBLE.
        holder.mLineIv.setVisibility(position == mData.size()-1?View.GONE:View.VISIBLE);
        holder.mChangeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Listeners are attached again on every bind, so a recycled view opens the photos of the
        // record it now shows. The second argument is the photo's slot: 0 for the front photo, 1
        // for the rear photo.
        setImageViewClick( holder.mFront, 0,dailyRecord);
        setImageViewClick(holder.mBehind, 1,dailyRecord);
        return convertView;
    }

    private void setImageViewClick(final ImageView imageView, final int position, final DailyBean.DailyRecord viewDailyDto) {
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // pathList is shared by every row, so it is cleared and rebuilt on each click. If
                // the front path is empty, the rear path ends up at index 0, so index 0 is passed.
                pathList.clear();

                String front = viewDailyDto.getFrontImage();
                // Trace: with both paths present, tapping the rear photo builds [front, rear] with
                // index 1. With an empty front path and a rear path present, it builds [rear] with
                // index 0.
                int index = position;
                if (front!=null&&!front.equals("")){
                    pathList.add(front);
                } else {
                    index = 0;
                }
                String behind = viewDailyDto.getRearImage();
                if (behind!=null&&!behind.equals("")){
                    pathList.add(behind);
                }
                Intent intent = new Intent(mAppContext, CheckPictureActivity.class);
                // Starting an activity from the application context rather than an Activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("position", index);
                intent.putExtra("kind", "fileName");
                // The cast works because pathList is an ArrayList, which is Serializable. The keys
                // "position", "kind" and "list" have to match the ones CheckPictureActivity looks
                // up.
                intent.putExtra("list", (Serializable) pathList);
                mAppContext.startActivity(intent);
            }

        });

    }
    /**
     * Sets the view to a third of the width from MyConfig.getWindowWidth, with wrap-content
     * height, then loads BASE_URL + url into it. For a width of 1080, the view is 360 wide and may
     * grow to 5400 tall. A null url concatenates as the text "null" after BASE_URL.
     */
    private void setImageView(String url,ImageView imageView){
        int photoWidth = MyConfig.getWindowWidth(mAppContext);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = photoWidth/3;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(params);
        imageView.setMaxWidth(photoWidth/3);
        imageView.setMaxHeight(photoWidth*5);
        ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + url, imageView,
                mOptions);
    }

    /**
     * Child views of one inflated row, looked up once and kept in the row's tag, so rebinding
     * skips findViewById.
     */
    class ViewHolder {
        LinearLayout mTimeLl;
        LinearLayout mAddressLl;
        RelativeLayout mPicRl;
        TextView mSignNameTv;
        TextView mStatusTv;
        TextView mTimeTv;
        TextView mAddressTv;
        TextView mChangeTv;
        ImageView mFront;
        ImageView mBehind;
        ImageView mLineIv;
    }

}
