/*
 * Mail home tab. Each time it resumes or is shown again, it asks EmailPresenter for the inner
 * folders, the outer accounts and the pending-submission count. It rebuilds all folder rows
 * whenever the presenter delivers groups through getEmailBeanList: the group with id 0 becomes the
 * inner folder list, and every other group becomes an outer account. The kept lists are passed in
 * Bundles to the box, search, folder and compose screens, all started with the same request code.
 * refresh relies on mPresenter, which is created in initData.
 */
package com.jaltelor.imc.email;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.list.AllEmailDraftActivity;
import com.jaltelor.imc.email.list.AllEmailReceiveActivity;
import com.jaltelor.imc.email.list.AllEmailRecycleActivity;
import com.jaltelor.imc.email.list.AllEmailSendActivity;
import com.jaltelor.imc.email.list.InEmailReceiveListActivity;
import com.jaltelor.imc.email.list.InEmailSendListActivity;
import com.jaltelor.imc.email.manage.OutEmailListActivity;
import com.jaltelor.imc.email.model.EmailBean;
import com.jaltelor.imc.email.model.EmailClassifyBean;
import com.jaltelor.imc.email.presenter.EmailPresenter;
import com.jaltelor.imc.email.presenter.EmailPresenterImpl;
import com.jaltelor.imc.email.send.SendInnerEmailActivity;
import com.jaltelor.imc.email.stuff.GatherStuffActivity;
import com.jaltelor.imc.email.stuff.StuffSubmitListActivity;
import com.jaltelor.imc.email.view.EmailView;
import com.jaltelor.imc.main.BaseMainFragment;
import com.jaltelor.imc.util.dialog.SendEmailDialogFragment;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.UnReadRemindView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 电函首页 (a tab of the main screen): the all-mailbox boxes, the inner folders, the outer
 * accounts and the material collection entries with the count of my pending submissions.
 */
public class EmailFragment extends BaseMainFragment implements EmailView {

    /**
     * Shared by every screen started from here. Coming back reloads through onResume in any case.
     */
    private static final int REQUEST_CODE = 1;
    private EmailPresenter mPresenter;
    private TextView mSearchTv;
    private TextView mWriteTv;
    private TextView mAllReceiveTv;
    private TextView mAllSendTv;
    private TextView mAllDraftTv;
    private TextView mAllRecycleTv;
    private TextView mInnerSendTv;
    private TextView mManageOuterTv;
    private TextView mGatherStuffTv;
    private LinearLayout mSubmitStuffLl;
    private LinearLayout mInnerLl;
    private LinearLayout mOuterLl;
    private UnReadRemindView mStuffNumView;
    /**
     * Inner folders, handed to every list as "listInner" (move targets).
     */
    private List<EmailClassifyBean> mInnerList = new ArrayList<>();
    /**
     * Outer accounts, as offered when writing a mail.
     */
    private List<EmailBean> mOuterList = new ArrayList<>();
    /**
     * Accounts of all outer groups, flattened into one list. Each outer group carries its account
     * as its child, so this list runs parallel to mOuterList.
     */
    private List<EmailClassifyBean> mOuterChildList = new ArrayList<>();

    /**
     * Opens the material collection: 1 my collection tasks (GatherStuffActivity), 0 my pending
     * submissions (StuffSubmitListActivity).
     */
    public static void toStuff(Activity activity, int type) {
        // Any type other than 1 opens the pending submissions list.
        Intent intent = new Intent(activity, type == 1 ? GatherStuffActivity.class : StuffSubmitListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent, so the root layout parameters of the XML are not applied.
        return inflater.inflate(R.layout.fragment_email, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mOnlineRl = view.findViewById(R.id.rl_online);
        mSearchTv = (TextView) view.findViewById(R.id.tv_search);
        mWriteTv = (TextView) view.findViewById(R.id.tv_write);
        mAllReceiveTv = (TextView) view.findViewById(R.id.tv_all_receive);
        mAllSendTv = (TextView) view.findViewById(R.id.tv_all_send);
        mAllDraftTv = (TextView) view.findViewById(R.id.tv_all_draft);
        mAllRecycleTv = (TextView) view.findViewById(R.id.tv_all_recycle);
        mInnerSendTv = (TextView) view.findViewById(R.id.tv_inner_send);
        mManageOuterTv = (TextView) view.findViewById(R.id.tv_manage_outer);
        mGatherStuffTv = (TextView) view.findViewById(R.id.tv_gather_stuff);
        mSubmitStuffLl = (LinearLayout) view.findViewById(R.id.ll_submit_stuff);
        mInnerLl = (LinearLayout) view.findViewById(R.id.ll_inner);
        mOuterLl = (LinearLayout) view.findViewById(R.id.ll_outer);
        mStuffNumView = (UnReadRemindView) view.findViewById(R.id.un_read_stuff);
    }

    @Override
    public void initData() {
        // The presenter holds this fragment as its view and reports results back through the
        // EmailView methods.
        mPresenter = new EmailPresenterImpl(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("listInner", (Serializable) mInnerList);
                toActivity(EmailSearchActivity.class, bundle);
            }
        });
        mWriteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With at least one outer account, the user picks how to send in a dialog;
                // otherwise compose opens straight on inner mail. In that branch mOuterChildList
                // is empty too, since both lists are filled from the same outer groups.
                if (mOuterList.size() > 0) {
                    // Inner mail or one of the outer accounts.
                    SendEmailDialogFragment dialogFragment = new SendEmailDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mList", (Serializable) mOuterList);
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(getFragmentManager(), "SendEmailDialogFragment");
                } else {
                    Intent intent = new Intent(getActivity(), SendInnerEmailActivity.class);
                    Bundle out = new Bundle();
                    out.putSerializable("mList", (Serializable) mOuterChildList);
                    intent.putExtra("out", out);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        // Each box opens its list screen with the inner folders and a display name under Name.
        setBoxClick(mAllReceiveTv, AllEmailReceiveActivity.class, "收件箱");
        setBoxClick(mAllSendTv, AllEmailSendActivity.class, "发件箱");
        setBoxClick(mAllDraftTv, AllEmailDraftActivity.class, "草稿箱");
        setBoxClick(mAllRecycleTv, AllEmailRecycleActivity.class, "回收站");
        setBoxClick(mInnerSendTv, InEmailSendListActivity.class, "已发送");
        mManageOuterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account manager may add or remove accounts; onResume reloads them on return.
                startActivityForResult(new Intent(getActivity(), OutEmailListActivity.class), REQUEST_CODE);
            }
        });
        mGatherStuffTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toStuff(getActivity(), 1);
            }
        });
        mSubmitStuffLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toStuff(getActivity(), 0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on first show, so the initial load happens here rather than in initData.
        refresh();
    }

    /**
     * Folders, accounts and unread counts change on the screens opened from here.
     */
    private void refresh() {
        // Inner and outer answers come back separately. Each answer, cached or fresh, rebuilds the
        // rows with the other side's latest data, so one refresh can rebuild several times.
        mPresenter.sendInnerRequest();
        mPresenter.sendOuterRequest();
        mPresenter.getNeedSubmitCount(mStuffNumView);
    }

    /**
     * The main screen shows and hides its tabs: coming back to this tab reloads it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Sent only when returning to the tab; the presenter does nothing with its answer.
            mPresenter.MyMeeting_AutoReadOverDue();
            refresh();
        }
    }

    /**
     * All box screens share this launcher. The listener reads mInnerList at click time, so it sees
     * the latest folders.
     */
    private void setBoxClick(View view, final Class<?> cls, final String name) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("listInner", (Serializable) mInnerList);
                bundle.putString("Name", name);
                toActivity(cls, bundle);
            }
        });
    }

    private void toActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        // Arguments travel as one nested Bundle under the extra key, not as top-level extras.
        intent.putExtra("extra", bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void getEmailBeanList(List<EmailBean> dataList) {
        // Answers can arrive after the fragment is detached; without an activity there is no
        // context to inflate rows with.
        if (getActivity() == null) {
            return;
        }
        // Every delivery rebuilds the lists and rows from scratch. Without these clears, folders
        // would be duplicated on each of the several deliveries per refresh.
        mInnerList.clear();
        mOuterList.clear();
        mOuterChildList.clear();
        mInnerLl.removeAllViews();
        mOuterLl.removeAllViews();
        for (EmailBean group : dataList) {
            // Group id 0 is the inner mail, as built by the presenter; every other id is an outer
            // account.
            if (group.getId() == 0) {
                mInnerList.addAll(group.getChildList());
            } else {
                mOuterList.add(group);
                mOuterChildList.addAll(group.getChildList());
            }
        }
        for (int i = 0; i < mInnerList.size(); i++) {
            // Captured per row, so each click opens its own folder.
            final EmailClassifyBean bean = mInnerList.get(i);
            View row = getFolderView(mInnerLl, mInnerList, i, 0);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // A new list, so what is handed on is not emptied when a later rebuild clears
                    // mInnerList.
                    bundle.putSerializable("listInner", new ArrayList<>(mInnerList));
                    // The id is passed as a string, e.g. folder 12 becomes "12".
                    bundle.putString("ID", bean.getId() + "");
                    bundle.putString("Name", bean.getName());
                    toActivity(InEmailReceiveListActivity.class, bundle);
                }
            });
        }
        for (int i = 0; i < mOuterChildList.size(); i++) {
            final EmailClassifyBean bean = mOuterChildList.get(i);
            View row = getFolderView(mOuterLl, mOuterChildList, i, 1);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // "name,address,unread": the hub shows the address and the unread count and
                    // hands the name on to its boxes.
                    bundle.putString("Name", bean.getName() + "," + bean.getAddress() + "," + bean.getUnReadNum());
                    // Outer accounts open the account hub with the account id. For example, name
                    // Work, address A and 3 unread give Name "Work,A,3".
                    bundle.putString("ID", bean.getId() + "");
                    toActivity(EmailAccountActivity.class, bundle);
                }
            });
        }
    }

    /**
     * Inflates one folder row into parent and returns it so the caller can attach the click.
     * viewType 0 shows the folder name and 1 the account address. The unread count is blank when
     * it is 0 or less, e.g. 5 shows "5" and 0 shows nothing.
     */
    private View getFolderView(LinearLayout parent, List<EmailClassifyBean> list, int position, int viewType) {
        EmailClassifyBean bean = list.get(position);
        // Inflating against parent with attachToRoot false keeps the row's layout parameters; the
        // addView below attaches it.
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_email_folder, parent, false);
        ((ImageView) row.findViewById(R.id.iv_icon)).setImageResource(mPresenter.getEmailPicture(list, position, viewType));
        ((TextView) row.findViewById(R.id.tv_name)).setText(viewType == 0 ? bean.getName() : bean.getAddress());
        ((TextView) row.findViewById(R.id.tv_num)).setText(bean.getUnReadNum() > 0 ? bean.getUnReadNum() + "" : "");
        parent.addView(row);
        return row;
    }

    @Override
    public void setTaskNum(int num) {
        // The pending count is only stored as the row's tag here; the presenter updates the badge
        // itself.
        mSubmitStuffLl.setTag(num);
    }

    @Override
    public void deleteSucceed(boolean flag, int type, String ret) {
        // The message is shown whether or not the delete worked. Only a success reloads the list:
        // type 1 reloads outer accounts, any other type the inner folders.
        MyConfig.makeToast(ret);
        if (flag) {
            mPresenter.sendRequest(type, 0);
        }
    }
}
