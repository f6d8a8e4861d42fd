/*
 * Shows a notice the current user has sent, adding to the base detail screen a block with the
 * recipients, a read/unread summary and a row that opens the per-person reading list. The detail
 * itself comes from mPresenter, which is asked again on every onResume. The reading list is
 * fetched once in initEvent and stored in mReadStateBeanList, from which both the recipient names
 * and the counts are built. The recall button confirms through a dialog before calling the
 * presenter, and the edit button opens UpdateNoticeActivity with the notice id and current
 * content.
 */
package com.jaltelor.imc.notice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.notice.model.NoticeDetailBean;
import com.jaltelor.imc.notice.model.NoticeReadStateBean;
import com.jaltelor.imc.notice.presenter.SendNoticeDetailPresenterImpl;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;

public class SendNoticeDetailActivity extends BaseNoticeDetailActivity {

    private View mInfoView;
    private LinearLayout mReceiverLl, mReadStateLl;
    private TextView mReceiverTv;
    private ImageView arrowIv;

    private HttpMethods mHttpMethods;
    private MakeSureDialogFragment mMakeSureDialogFragment;
    /**
     * Filled by hanldeResponse and shared by getReceiver, htmlFormat and the scan row, which
     * passes it on to NoticeScanActivity.
     */
    private List<NoticeReadStateBean> mReadStateBeanList;

    @Override
    protected void setPresenter() {
        mPresenter = new SendNoticeDetailPresenterImpl(mNoticeId, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than once means that returning from UpdateNoticeActivity reloads
        // the edited notice.
        mPresenter.sendRequest();
    }

    @Override
    protected void initFindView() {
        super.initFindView();
        // The info block is inflated against mOtherLl for its layout params, then added to it as
        // an extra section of the base detail screen.
        mInfoView = LayoutInflater.from(this)
                .inflate(R.layout.view_send_notice_info, mOtherLl, false);
        mOtherLl.addView(mInfoView);

        RelativeLayout mScanRl = (RelativeLayout) mInfoView.findViewById(R.id.rl_scan);
        arrowIv = (ImageView) mInfoView.findViewById(R.id.iv_arrow);

        mScanRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only states 1 and 3 open the reading list; the same states show the arrow in
                // getResponse, so the arrow tells the user whether the row can be tapped.
                if (bean.getState() == 1 || bean.getState() == 3) {
                    Intent intent = new Intent(SendNoticeDetailActivity.this, NoticeScanActivity.class);
                    Bundle bundle = new Bundle();
                    // The cast needs mReadStateBeanList to be an ArrayList, which initData
                    // provides, and NoticeReadStateBean to be Parcelable.
                    bundle.putParcelableArrayList("list", (ArrayList<NoticeReadStateBean>) mReadStateBeanList);
                    bundle.putInt("notice_id", mNoticeId);
                    intent.putExtra("extra", bundle);
                    startActivity(intent);
                }
            }
        });

        mReceiverLl = (LinearLayout) mInfoView.findViewById(R.id.ll_receiver);
        mReceiverTv = (TextView) mReceiverLl.findViewById(R.id.tv_receivers);
        mReadStateLl = (LinearLayout) mInfoView.findViewById(R.id.ll_read_state);
    }

    @Override
    public void initData() {
        super.initData();
        mName.setText("已发通知");
        mAddMenuIv.setVisibility(View.GONE);
        mMyNoticeLl.setVisibility(View.VISIBLE);
        mHttpMethods = HttpMethods.getInstance();
        mReadStateBeanList = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Fetched once per activity start, unlike the detail request in onResume.
        sendReadStateRequest();

        mReCallTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecallDialog();
            }
        });

        mUpDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SendNoticeDetailActivity.this, UpdateNoticeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("Notice_Id", mNoticeId);
                // UpdateNoticeActivity reads these keys, "Notice_Id" and "count", from the
                // "update" bundle and pre-fills its editor with the content.
                bundle.putString("count", bean.getContent());
                intent.putExtra("update", bundle);
                startActivity(intent);
            }
        });
    }

    //撤回通知对话框
    private void showRecallDialog() {
        mMakeSureDialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "提示");
        bundle.putString("content", "确定撤回此通知？");
        mMakeSureDialogFragment.setArguments(bundle);
        mMakeSureDialogFragment.show(getSupportFragmentManager(), "makeSure");
        // Executing the pending transaction creates the dialog now, so setCancelable(false) below
        // applies to the dialog already on screen instead of waiting for the fragment to be added.
        getSupportFragmentManager().executePendingTransactions();
        mMakeSureDialogFragment.setCancelable(false);
        mMakeSureDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                mPresenter.reCall(mNoticeId);
                mMakeSureDialogFragment.dismiss();
            }
        });
        mMakeSureDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                mMakeSureDialogFragment.dismiss();
            }
        });
    }

    @Override
    protected void getRefuseView(NoticeDetailBean bean) {
        super.getRefuseView(bean);
    }

    // 请求读取情况
    private void sendReadStateRequest() {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter(MyConfig.BASE_URL, "/EduPlate/NoticePlate/JsonNotice.asmx/NoticeReplyPersonList_Get");
        builder.appendQueryParameter("Notice_ID", mNoticeId + "");
        // Passed only to CacheSubscriber, with the notice id included so each notice gets its own
        // url; the request itself comes from getReadState_verify.
        String url = builder.toString();
        CacheSubscriber subscriber = new CacheSubscriber(url) {
            @Override
            protected void getCache(String result) {
                hanldeResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                hanldeResponse(result);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService()
                .getReadState_verify(MyConfig.USER_ID, MyConfig.SESSION_ID, mNoticeId);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void hanldeResponse(String result) {
        // Cleared first because the cached and the live result may both arrive, and each one
        // replaces the list.
        mReadStateBeanList.clear();
        try {
            //需要解析数组，用JSONArray
            JSONArray array = new JSONArray(result);
            int length = array.length();
            Gson gson = new Gson();
            for (int i = 0; i < length; i++) {
                NoticeReadStateBean bean = gson.fromJson(array.get(i).toString(), NoticeReadStateBean.class);
                mReadStateBeanList.add(bean);
            }
            // Both views are refreshed only after a full parse; on a JSONException the list stays
            // cleared or partial and the screen keeps its old text.
            getReceiver();
            getReadState();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getResponse(NoticeDetailBean bean, String info) {
        super.getResponse(bean, info);
        if (bean != null) {
            // For example, department D and user U give "发布部门：D(U)".
            String dept_name = "发布部门：" + bean.getSendDeptName()
                    + "(" + bean.getUserName() + ")";
            mSenderTv.setText(dept_name);
            if (bean.getState() == 1 || bean.getState() == 3) {
                arrowIv.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not
                // shift.
                arrowIv.setVisibility(View.INVISIBLE);
            }
            // Nothing here shows the recall button again for other states, so it stays as the
            // layout or base class left it.
            if (bean.getState() == 2) {  // 状态为2时隐藏“撤回”
                mReCallTv.setVisibility(View.GONE);
            }
        }
    }

    // 收件人
    private void getReceiver() {
        int size = mReadStateBeanList.size();
        // Joins the names with a full-width comma, so A, B, C become "A，B，C"; an empty list sets
        // empty text.
        String name = "";
        for (int i = 0; i < size; i++) {
            NoticeReadStateBean bean = mReadStateBeanList.get(i);
            if (i == 0) {
                name = bean.getName();
            } else {
                name += "，" + bean.getName();
            }
        }
        mReceiverTv.setText(name);

    }

    // 设置已读、未读人数
    private void getReadState() {
        TextView mReadTv = (TextView) mReadStateLl.findViewById(R.id.tv_scan);
        String formatText = htmlFormat();
        // Html.fromHtml turns the font tags built by htmlFormat into coloured spans.
        mReadTv.setText(Html.fromHtml(formatText));
    }

    private String htmlFormat() {
        int size = mReadStateBeanList.size();  // 通知接收总人数
        int read = 0;   // 已读人数

        for (NoticeReadStateBean bean : mReadStateBeanList) {
            // Every state other than "未查看" counts as read, whatever its text.
            if (!bean.getState().equals("未查看")) {
                read += 1;
            }
        }
        String text = "";
        // The assignment inside the test leaves text non-empty, so the comma is always appended
        // after the read count.
        if (!(text = text + "<font color =\"#b5b7b5\">" + "已读" + read + "人</font>").equals("")) {
            text += ",";
        }
        // With 5 recipients and 2 read, the result reads "已读2人,未读3人", with the unread number 3 in
        // red and the rest grey.
        text += "<font color =\"#b5b7b5\">" + "未读"
                + "</font><font color =\"#f83229\">" + (size - read)
                + "</font><font color =\"#b5b7b5\">" + "人" + "</font>";
        return text;
    }

}
