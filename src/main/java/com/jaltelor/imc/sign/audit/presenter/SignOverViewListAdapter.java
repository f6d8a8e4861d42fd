/*
 * Lists one day's sign-out entries as rows showing a "HH:mm-HH:mm" time span and the unit name.
 * Tapping the unit name opens one of two detail screens. It opens SignDetailActivity when the
 * viewed user is the logged-in user and StaffSignDetailActivity otherwise. The detail screen gets
 * the entry's OutUser_ID and its transformed begin date.
 */
package com.jaltelor.imc.sign.audit.presenter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.audit.model.SignOverViewBean;
import com.jaltelor.imc.sign.record.SignDetailActivity;
import com.jaltelor.imc.sign.record.StaffSignDetailActivity;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SignOverViewListAdapter extends BaseAdapter {

    private List<SignOverViewBean> mData;
    /**
     * The application context, not an activity, is used here, which is why each launched Intent
     * needs FLAG_ACTIVITY_NEW_TASK.
     */
    private AppContext mContext;
    private LayoutInflater mInflater;
    /**
     * Id of the user whose entries are shown; onClick compares it with MyConfig.USER_ID to choose
     * the detail screen.
     */
    private int mObjectUserId;
    private OnUnitClickListener mOnUnitClickListener;

    public SignOverViewListAdapter(List<SignOverViewBean> data, int objectUserId) {
        mData = data;
        mObjectUserId = objectUserId;
        mContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final int position = i;
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_sign_overview_list, viewGroup, false);
            viewHolder.mDateTv = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.mUintNameTv = (TextView) view.findViewById(R.id.tv_unit_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final SignOverViewBean signOverViewBean = mData.get(position);

        // All parts start empty, so an unparsable time just drops out of the text instead of
        // failing the row.
        String beginTime = "";
        String endTime = "";
        String d = "";
        String separator = "";
        try {
            Date date = MyDateFormat.getDateTimeFormat().parse(signOverViewBean.getBeginDate());
            beginTime = new SimpleDateFormat("HH:mm").format(date);
            // The dash is only armed once the begin time parses; the end-time block then decides
            // whether to use it.
            separator = "-";
        } catch (ParseException e) {
            // begin time stays empty
        }
        try {
            Date date = MyDateFormat.getDateTimeFormat().parse(signOverViewBean.getEndDate());
            endTime = new SimpleDateFormat("HH:mm").format(date);
            // the dash only appears when both times are known
            d = separator;
        } catch (ParseException e) {
            // end time stays empty
        }
        // For example, begin "09:00" and end "11:30" give "09:00-11:30". Only a begin time gives
        // "09:00", only an end time gives "11:30", and neither gives an empty label.
        viewHolder.mDateTv.setText(beginTime + d + endTime);
        viewHolder.mUintNameTv.setText(signOverViewBean.getOutUnitName());

        viewHolder.mUintNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Integer.parseInt throws NumberFormatException if MyConfig.USER_ID is not
                // numeric; an id equal to the viewer's own opens the personal detail screen.
                if (mObjectUserId == Integer.parseInt(MyConfig.USER_ID)) {
                    Intent intent = new Intent(mContext, SignDetailActivity.class);
                    intent.putExtra("id", signOverViewBean.getOutUser_ID());
                    intent.putExtra("chooseDate", DataTransform.transform(signOverViewBean.getBeginDate()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, StaffSignDetailActivity.class);
                    intent.putExtra("id", signOverViewBean.getOutUser_ID());
                    // The staff screen also needs the viewed user's id, which the personal screen
                    // takes from the session instead.
                    intent.putExtra("userId", mObjectUserId);
                    intent.putExtra("chooseDate", DataTransform.transform(signOverViewBean.getBeginDate()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                }
            }
        });
        return view;
    }


    public void setOnUnitClickListener(OnUnitClickListener onUnitClickListener) {
        mOnUnitClickListener = onUnitClickListener;
    }

    class ViewHolder {
        TextView mDateTv;
        TextView mUintNameTv;
    }

    public interface OnUnitClickListener {
        void unitClick(int position);
    }
}
