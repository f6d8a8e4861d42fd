/*
 * Adapts person nodes to rows showing an optional section title, name, landline, mobile and email,
 * with buttons to text the mobile number or open a call chooser. The chooser is a centred popup
 * two thirds of the screen wide. It dims the host Activity while open and places a direct call to
 * either number, asking for the call permission first when it is missing. The context must be an
 * Activity, because the popup code and the permission request cast it.
 */
package com.jaltelor.imc.contact.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.contact.model.NetContactBean;

import java.util.List;

/**
 * 联系人的适配器
 */
public class NetContactRightAdapter extends BaseAdapter {
    public List<NetContactBean> mData;
    public LayoutInflater mInflater;
    public Context mContext;

    public NetContactRightAdapter(List<NetContactBean> data, Context context) {
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_fragment_phone_phone, parent, false);

            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.telPhoneTv = (TextView) convertView.findViewById(R.id.telephone);
            holder.phoneIv = (ImageView) convertView.findViewById(R.id.iv_phone);
            holder.messageIv = (ImageView) convertView.findViewById(R.id.iv_message);
            holder.mobileTv = (TextView) convertView.findViewById(R.id.tv_mobilephone);
            holder.emailTv = (TextView) convertView.findViewById(R.id.email);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured by the listeners below, so each tap acts on the bean bound to this row at the
        // time.
        final NetContactBean bean = mData.get(position);

        // The title shows only for a non-empty flag. In the presenters' data that is the first
        // person of each sub-department, which gives a header per sub-department.
        if (bean.getFlag() == null || bean.getFlag().equals("")) {
            holder.titleTv.setVisibility(View.GONE);
        } else {
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(bean.getFlag());
        }

        // Always shown; a null name prints as "null" through string concatenation.
        holder.nameTv.setText("姓名：" + bean.getName());
        // Each optional line hides itself when its value is null or empty; see setVisibility.
        setVisibility(holder.telPhoneTv, bean.getTelPhone(), "固定电话");
        setVisibility(holder.mobileTv, bean.getPhone(), "手机");
        setVisibility(holder.emailTv, bean.getEmail(), "邮箱");

        // Listeners are reattached on every bind, so a recycled row acts on its current bean and
        // not on the one it was first built for.
        holder.messageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with an smsto: URI opens a messaging app with the mobile number
                // filled in, leaving the user to send.
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + bean.getPhone()));
                mContext.startActivity(smsIntent);
            }
        });
        holder.phoneIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPopupWindow(position);
            }
        });
        return convertView;
    }

    /**
     * Builds a fresh popup for the bean at the given position on each tap.
     */
    private void getPopupWindow(int position) {
        final NetContactBean bean = mData.get(position);
        // Inflated with a null root because the PopupWindow supplies its own container.
        View popupView = mInflater.inflate(R.layout.popupwindow_phone_department, null, false);
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // Example: a screen 1080 pixels wide gives 720; multiplying before dividing keeps integer
        // truncation to the last step.
        width = width * 2 / 3;
        final PopupWindow popupWindow = new PopupWindow(popupView, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //设置背景
        PaintDrawable background = new PaintDrawable();
        popupWindow.setBackgroundDrawable(background);

        //显示在布局的中间
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        //窗口出现时背景变暗，关闭时背景变亮
        final Activity activity = (Activity) mContext;
        WindowManager.LayoutParams params;
        params = activity.getWindow().getAttributes();
        // 0.7 dims the whole Activity window behind the popup. The dismiss listener restores 1.0,
        // so the window brightens again however the popup closes.
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
            }
        });

        TextView nameTv = (TextView) popupView.findViewById(R.id.tv_name);
        nameTv.setText(bean.getName());

        //手机
        TextView mobileTv = (TextView) popupView.findViewById(R.id.tv_mobile);
        mobileTv.setText("手机：" + bean.getPhone());
        mobileTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_CALL dials straight away instead of opening the dialer, which is why the
                // CALL_PHONE permission is checked first.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getPhone()));

                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // When the permission is missing, the request is made and the call is
                    // abandoned, and the popup stays open. The user must tap again once the
                    // permission is granted. REQUEST_CALL_PHONE is the code the Activity's
                    // permission callback receives.
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest
                            .permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                    return;
                }
                mContext.startActivity(intent);

                // The popup is dismissed only after the call starts, which also restores the
                // window brightness.
                popupWindow.dismiss();
            }
        });

        //固话
        TextView telTv = (TextView) popupView.findViewById(R.id.tv_tel);
        View line1 = popupView.findViewById(R.id.line_tel);
        // When the landline is empty, its row and divider are hidden and only the mobile and
        // cancel rows remain.
        if (bean.getTelPhone().equals("")) {
            line1.setVisibility(View.GONE);
            telTv.setVisibility(View.GONE);
        } else {
            telTv.setText("固话：" + bean.getTelPhone());
            telTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getTelPhone()));
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest
                                .permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                        return;
                    }
                    mContext.startActivity(intent);

                    popupWindow.dismiss();

                }
            });
        }

        //取消
        TextView cancelTv = (TextView) popupView.findViewById(R.id.tv_cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Hides the view for a null or empty value. Otherwise it makes the view visible and writes the
     * label, an ASCII colon and the value, for example label 手机 with 123 shows "手机:123". The hide
     * branch matters for recycled rows that showed a value before.
     */
    private void setVisibility(TextView textView, String str, String string) {
        if (str == null || str.equals("")) {
            textView.setVisibility(View.GONE);
        } else {
            if (textView.getVisibility() == View.GONE) {
                textView.setVisibility(View.VISIBLE);
            }
            textView.setText(string + ":" + str);
        }
    }

    /**
     * Request code passed with the CALL_PHONE permission request.
     */
    private static final int REQUEST_CALL_PHONE = 0;

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        TextView titleTv;
        TextView nameTv;
        TextView telPhoneTv;
        TextView mobileTv;
        TextView emailTv;
        ImageView phoneIv;
        ImageView messageIv;
    }
}
