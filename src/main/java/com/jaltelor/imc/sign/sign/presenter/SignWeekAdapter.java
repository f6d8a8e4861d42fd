/*
 * Binds a horizontal strip of week entries, each showing a week label and a day label plus a
 * warning or signed icon. The icon is chosen from the entry's isFinish flag. An entry counts as
 * selected when its stored position equals the static SignFragment.mOldWeekPosition. Binding a
 * selected entry marks its layout selected and passes its two TextViews to OnItemSelectListener.
 * Tapping any entry reports its adapter position to OnWeekClickListener. Both listeners are
 * optional and are checked for null before use.
 */
package com.jaltelor.imc.sign.sign.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.sign.SignFragment;
import com.jaltelor.imc.sign.sign.model.WeekInfo;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;

import java.util.List;

public class SignWeekAdapter extends BaseRecyclerViewAdapter {
    private AppContext mAppContext;
    /**
     * This is the caller's list, kept by reference, so changes to it show up only after a notify
     * call.
     */
    private List<WeekInfo> mData;
    private LayoutInflater mInflater;
    private OnWeekClickListener onWeekClickListener;
    private OnItemSelectListener mOnItemSelectListener;

    public void setOnWeekClickListener(OnWeekClickListener onWeekClickListener) {
        this.onWeekClickListener = onWeekClickListener;
    }

    public void setmOnItemSelectListener(OnItemSelectListener mOnItemSelectListener) {
        this.mOnItemSelectListener = mOnItemSelectListener;
    }

    public SignWeekAdapter(List<WeekInfo> data) {
        mData = data;
        mAppContext = AppContext.getInstance();
        // The inflater is taken from the application-wide context rather than from the parent's
        // context.
        mInflater = LayoutInflater.from(mAppContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeekViewHolder(mInflater.inflate(R.layout.recyclerview_sign_week, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WeekViewHolder itemHolder = (WeekViewHolder) holder;
        WeekInfo weekInfo = mData.get(position);
        itemHolder.mTv_week.setText(weekInfo.getWeek());
        itemHolder.mTv_day.setText(weekInfo.getDay());
        // With isFinish 0 the warning shows and the signed icon is INVISIBLE, so it keeps its
        // space. With 1 the warning is GONE and the normal signed drawable is shown.
        if (weekInfo.getIsFinish() == 0) {
            itemHolder.mImageWarn.setVisibility(View.VISIBLE);
            itemHolder.mImageSigned.setVisibility(View.INVISIBLE);
        } else if (weekInfo.getIsFinish() == 1) {
            itemHolder.mImageWarn.setVisibility(View.GONE);
            itemHolder.mImageSigned.setVisibility(View.VISIBLE);
            itemHolder.mImageSigned.setImageResource(R.drawable.sign_normal);
        }

        // The comparison uses the position stored inside WeekInfo, not the holder's adapter
        // position. Moving the highlight therefore means updating the static field and rebinding.
        if (weekInfo.getPosition() == SignFragment.mOldWeekPosition) {
            itemHolder.mWeekLl.setSelected(true);
            //这里改变了 Drawable， 所以要改变状态
            if (weekInfo.getIsFinish() == 0) {
                itemHolder.mImageWarn.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mImageWarn.setVisibility(View.GONE);
            }
            if (weekInfo.getIsFinish() == 0) {
                itemHolder.mImageSigned.setVisibility(View.INVISIBLE);
            } else {
                itemHolder.mImageSigned.setVisibility(View.VISIBLE);
            }
            // The selected entry always gets the have_sign drawable. The visibility rules above
            // still decide whether it is shown.
            itemHolder.mImageSigned.setImageResource(R.drawable.have_sign);
            if (mOnItemSelectListener != null) {
                // This fires during binding, so it runs again each time the selected row is
                // rebound, for example after notifyDataSetChanged.
                mOnItemSelectListener.onItemSelect(itemHolder.mTv_week, itemHolder.mTv_day);
            }
        } else {
            itemHolder.mWeekLl.setSelected(false);
        }

        // A new listener is attached on every bind. It captures the position passed to this bind,
        // which can be stale if items move without a rebind.
        itemHolder.mWeekLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWeekClickListener != null) {
                    onWeekClickListener.onWeekClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnWeekClickListener {
        void onWeekClick(int position);
    }

    public interface OnItemSelectListener {
        void onItemSelect(TextView tv_week, TextView tv_day);
    }

    /**
     * Looks up the five views once per inflated item so that binding only sets text, visibility
     * and drawables.
     */
    class WeekViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageSigned;
        ImageView mImageWarn;
        TextView mTv_week;
        TextView mTv_day;
        LinearLayout mWeekLl;

        public WeekViewHolder(View itemView) {
            super(itemView);
            mImageSigned = (ImageView) itemView.findViewById(R.id.img_signed);
            mImageWarn = (ImageView) itemView.findViewById(R.id.img_sign_waring);
            mWeekLl = (LinearLayout) itemView.findViewById(R.id.week_item_ll);
            mTv_week = (TextView) itemView.findViewById(R.id.tv_week);
            mTv_day = (TextView) itemView.findViewById(R.id.tv_day);
        }
    }
}
