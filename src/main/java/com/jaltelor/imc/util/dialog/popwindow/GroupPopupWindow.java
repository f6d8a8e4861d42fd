/*
 * Builds a popup for one group, identified by an id and a name, that lies exactly over an anchor
 * view. It offers three actions: open MainActivity with the group as a selection map, write a
 * group email, or open the add-to screen for a result. While the popup is shown the hosting window
 * is dimmed to 70% alpha, and the dismiss listener restores full alpha. getPopupWindow must be
 * called before dismiss, and the context must be a FragmentActivity.
 */
package com.jaltelor.imc.util.dialog.popwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.send.SendInnerEmailActivity;
import com.jaltelor.imc.group.activity.GroupAddToActivity;
import com.jaltelor.imc.main.MainActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GroupPopupWindow {
    /**
     * Request code under which GroupAddToActivity's result comes back to the hosting activity's
     * onActivityResult.
     */
    private static final int ADD_CODE = 1;
    private Context mContext;
    private int mId;
    private String mName;
    private PopupWindow mPopupWindow;
    private Map<String, Object> mMap;
    private View mView;
    private FragmentActivity mActivity;

    public GroupPopupWindow(Context context, int id, String name, View view) {
        mContext = context;
        mId = id;
        mName = name;
        mView = view;
        getListMessage();
        mActivity = (FragmentActivity) context;
    }

    /**
     * Packs the id and name into a HashMap, which is Serializable, so the map can travel in an
     * Intent extra as "selectMap".
     */
    private void getListMessage() {
        mMap = new HashMap<>();
        mMap.put("id", mId);
        mMap.put("name", mName);
    }

    public void getPopupWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_group, null, false);
        // The popup takes the anchor's current height, so the anchor must already be laid out;
        // before layout that height is 0.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, mView.getHeight(), true);
        mPopupWindow.setBackgroundDrawable(new PaintDrawable());
        // Shifting down by minus the anchor height moves the popup from below the anchor onto it;
        // for a 150-pixel row the offset is -150.
        mPopupWindow.showAsDropDown(mView, 0, -(mView.getHeight()));
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mActivity.getWindow().setAttributes(params);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
                params.alpha = 1.0f;
                mActivity.getWindow().setAttributes(params);
            }
        });

        TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
        nameTv.setText(mName);

        ImageView messageIv = (ImageView) view.findViewById(R.id.iv_message);
        messageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action dismisses first, which also runs the dismiss listener and restores
                // the window alpha before the next screen starts.
                dismiss();
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("selectMap", (Serializable) mMap);
                mContext.startActivity(intent);
            }
        });

        ImageView emailIv = (ImageView) view.findViewById(R.id.iv_email);
        emailIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("Kind", "群组发送邮件");
                bundle.putInt("id", mId);
                bundle.putString("name", mName);
                Intent intent = new Intent(mContext, SendInnerEmailActivity.class);
                intent.putExtra("extra", bundle);
                mActivity.startActivity(intent);
            }
        });

        ImageView addToIv = (ImageView) view.findViewById(R.id.iv_addto);
        addToIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Bundle bundle = new Bundle();
                bundle.putInt("id", mId);
                bundle.putString("name", mName);
                bundle.putString("Kind", "详情添加");
                Intent intent = new Intent(mContext, GroupAddToActivity.class);
                intent.putExtra("extra", bundle);
                // The activity starts this screen rather than a fragment, so the result arrives at
                // that activity under ADD_CODE.
                mActivity.startActivityForResult(intent, ADD_CODE);
            }
        });
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
