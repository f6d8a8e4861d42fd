/*
 * A remind dialog that shows a message's title, text and time from its arguments and, when the
 * whole card is tapped, opens the matching screen and dismisses. initData builds a MessageBean
 * from the "id" and "username" arguments, and the click handler uses that bean's id and name
 * together with the content text to choose the target activity and the extra key. An optional
 * OnDismissListener is notified when the fragment is destroyed.
 */
package com.jaltelor.imc.util.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.activity.NewSystemListActivity;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.base.BaseRemindDialogFragment;

public class MessageRemindDialogFragment extends BaseRemindDialogFragment {

  private TextView mContentTv;
  private TextView mTitleTv;
  private TextView mTimeTv;
  private MessageBean bean;
  private OnDismissListener mOnDismissListener;
  private LinearLayout mAllLl;
  private String content;

  @Override
  protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.dialog_message_remind, null);
  }

  @Override
  protected void initFindView(View view) {
    mContentTv = (TextView) view.findViewById(R.id.tv_content);
    mTitleTv = (TextView) view.findViewById(R.id.tv_title);
    mTimeTv = (TextView) view.findViewById(R.id.tv_time);
    mAllLl = (LinearLayout) view.findViewById(R.id.ll_all);
  }

  @Override
  protected void initData() {
    Bundle arg = getArguments();
    bean=new MessageBean();
    bean.setOtherId(arg.getInt("id"));
    bean.setOtherName(arg.getString("username"));
    content = arg.getString("content");
    mTitleTv.setText(arg.getString("name"));
    mContentTv.setText(content);
    mTimeTv.setText(arg.getString("time"));
  }

  @Override
  protected void initEvent() {
    mAllLl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent;
        // With id 0 the target is chosen first by the content text and then by the name; any
        // non-zero id, for example 7, opens the main screen with the bean under the "Notification"
        // extra.
        if (bean.getOtherId() == 0) {
          if(content.contains("封未读电函")){
            intent=new Intent(getActivity(), MainActivity.class);
            intent.putExtra("Email",bean);
          }else{
            if(bean.getOtherName().equals("接收事务")){
              intent = new Intent(getActivity(), MainActivity.class);
              intent.putExtra("Plan", bean);
            }else{
              // Every other case opens the system list screen, with the bean wrapped in a nested
              // Bundle under "extra" rather than put directly on the intent.
              intent = new Intent(getActivity(), NewSystemListActivity.class);
              Bundle bundle = new Bundle();
              bundle.putSerializable("message", bean);
              intent.putExtra("extra", bundle);
            }
          }
        } else {
          intent = new Intent(getActivity(), MainActivity.class);
          intent.putExtra("Notification", bean);
        }
        startActivity(intent);
        dismiss();
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    //自定义你想要的Dialog大小
    Dialog dialog = getDialog();
    if (dialog != null) {
      DisplayMetrics dm = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
      Window window = dialog.getWindow();
      // The width is 90% of the display width in pixels, for example 972 on a screen 1080 pixels
      // wide, and the height wraps the content.
      window.setLayout((int) (0.9 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
  }

  @Override
  public void onDestroy() {
      // The callback fires from onDestroy rather than on dismiss, so it also runs when the
      // fragment is destroyed for any other reason.
      if(mOnDismissListener!=null){
          mOnDismissListener.dismiss();
      }
    super.onDestroy();
  }

  public void setOnDismissListener(OnDismissListener listener){
      this.mOnDismissListener=listener;
  }

  public interface OnDismissListener{
      void dismiss();
  }






}
