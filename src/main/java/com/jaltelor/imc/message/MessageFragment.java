/*
 * Shows the conversation list kept in MessageSqlLiteDao and keeps it current. initData builds the
 * adapter over mMessageBeanList, registers this fragment as a MessageObserver and asks the
 * presenter for groups. Every later event ends in refreshMessageList, which reloads the whole list
 * from the dao: resume, the tab being shown, a message received or sent, groups loaded, or a
 * delete finished. A row's otherId picks its kind: 0 is the system row, a positive id a person, a
 * negative id a discussion group. Taps open the matching screen, and long presses go through a
 * confirm dialog to the presenter, whose answer comes back in deleteMessageView.
 */
package com.jaltelor.imc.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.BaseMainFragment;
import com.jaltelor.imc.message.activity.DiscussMessageDetailActivity;
import com.jaltelor.imc.message.activity.DiscussRelatedActivity;
import com.jaltelor.imc.message.activity.MasMessageListActivity;
import com.jaltelor.imc.message.activity.MessageDetailActivity;
import com.jaltelor.imc.message.activity.MessageSearchActivity;
import com.jaltelor.imc.message.activity.NewSystemListActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.model.MessageLogBean;
import com.jaltelor.imc.message.network.MessageNetWork;
import com.jaltelor.imc.message.network.presenter.MessageObserver;
import com.jaltelor.imc.message.presenter.MessageFragmentPresenter;
import com.jaltelor.imc.message.presenter.MessageFragmentPresenterImp;
import com.jaltelor.imc.message.presenter.MessageFragmentView;
import com.jaltelor.imc.message.presenter.MessageListAdapter;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息（会话列表）主界面的tab：每个会话一行（人员、讨论组、系统消息），显示未读数，长按删除会话。
 * MainActivity hosts it and calls refreshMessageList() when the stored list changes.
 */
public class MessageFragment extends BaseMainFragment implements MessageFragmentView, MessageObserver {
    private ListView mListView;
    private View mSearchLl;
    private View mRelatedLl;
    private View mMasLl;
    private List<MessageBean> mMessageBeanList;
    private MessageListAdapter mAdapter;
    private MessageSqlLiteDao mDao;
    private MessageFragmentPresenter mPresenter;
    private MessageNetWork mMessageNetWork;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_message, null);
    }

    @Override
    protected void initFindViewById(View view) {
        // mOnlineRl is not declared in this class; it is a field of BaseMainFragment.
        mOnlineRl = view.findViewById(R.id.rl_online);
        mListView = (ListView) view.findViewById(R.id.listView);
        mSearchLl = view.findViewById(R.id.ll_search);
        mRelatedLl = view.findViewById(R.id.ll_related);
        mMasLl = view.findViewById(R.id.ll_mas);
    }

    @Override
    public void initData() {
        mDao = MessageSqlLiteDao.getInstance();
        // The list is created once and afterwards only cleared and refilled, because the adapter
        // holds this same reference; a new list would leave the adapter showing the old one.
        mMessageBeanList = new ArrayList<>();
        mAdapter = new MessageListAdapter(getActivity(), mMessageBeanList);
        mListView.setAdapter(mAdapter);
        mPresenter = new MessageFragmentPresenterImp(this);
        mMessageNetWork = MessageNetWork.getInstance();
        // The registration is undone in onDestroy, so the network singleton does not keep calling
        // back into a destroyed fragment.
        mMessageNetWork.getMessageHandlePresenter().registerObserver(this);
        // Fills the list from the database at once, before the group requests answer; getGroup
        // refreshes again when they do.
        refreshMessageList();
        mPresenter.sendGroupRequest();
        if (MyConfig.isVIP) {
            mPresenter.sendVipGroupRequest();
        }
    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mMessageBeanList directly, which holds because the adapter
                // shows this same list.
                openMessage(mMessageBeanList.get(position));
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MessageBean bean = mMessageBeanList.get(position);
                // The system row gathers notices and is not a conversation of its own.
                if (bean.getOtherId() == 0) {
                    return false;
                }
                showDeleteDialog(bean);
                return true;
            }
        });
        mSearchLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MessageSearchActivity.class));
            }
        });
        mMasLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MasMessageListActivity.class));
            }
        });
        mRelatedLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DiscussRelatedActivity.class);
                // The related list is rebuilt from the dao at click time and passed as an
                // ArrayList, so it can go into the Intent as a Serializable.
                intent.putExtra("GROUPLIST", (Serializable) getRelatedList());
                startActivity(intent);
            }
        });
    }

    /**
     * The discussions the user is not a member of (a VIP user's related ones).
     */
    private ArrayList<MessageBean> getRelatedList() {
        ArrayList<MessageBean> list = new ArrayList<>();
        for (MessageBean bean : mDao.getMessageBeanList()) {
            // A negative otherId marks a discussion, and getMyGroup decides membership. For
            // example, -12 is kept when getMyGroup(-12) is false. The loop walks the dao's list,
            // not mMessageBeanList, so it works even before the first refresh.
            if (bean.getOtherId() < 0 && !mDao.getMyGroup(bean.getOtherId())) {
                list.add(bean);
            }
        }
        return list;
    }

    private void openMessage(MessageBean bean) {
        Intent intent;
        // The sign of otherId chooses the screen: 0 opens the system category list, 5 a person
        // chat, and -3 a discussion chat.
        if (bean.getOtherId() == 0) {
            intent = new Intent(getActivity(), NewSystemListActivity.class);
        } else if (bean.getOtherId() > 0) {
            intent = new Intent(getActivity(), MessageDetailActivity.class);
        } else {
            intent = new Intent(getActivity(), DiscussMessageDetailActivity.class);
        }
        // The unread count goes into the Intent before it is cleared below, so the opened screen
        // still receives the old number.
        intent.putExtra("num", bean.getNumber());
        if (bean.getOtherId() != 0) {
            // The unread count is cleared and saved before the chat opens.
            bean.setNumber(0);
            mDao.upDateMessageList(bean);
            mAdapter.notifyDataSetChanged();
            Bundle bundle = new Bundle();
            bundle.putSerializable("message", bean);
            // The system row gets no "extra" bundle, so NewSystemListActivity shows its category
            // list without jumping into a category.
            intent.putExtra("extra", bundle);
        }
        startActivity(intent);
    }

    private void showDeleteDialog(final MessageBean bean) {
        final MakeSureDialogFragment dialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "提示");
        bundle.putString("content", "确定删除该会话吗？");
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getFragmentManager(), "deleteMessage");
        dialogFragment.setCancelable(true);
        dialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                // Only the presenter is asked here; the local row is removed in deleteMessageView,
                // and only after success is reported.
                mPresenter.deleteMessage(bean);
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                dialogFragment.dismiss();
            }
        });
    }

    /**
     * Reloads the conversations from the local database.
     */
    public void refreshMessageList() {
        // mAdapter is null until initData has run, so calls from MainActivity or observer
        // callbacks that arrive earlier do nothing.
        if (mAdapter == null) {
            return;
        }
        mMessageBeanList.clear();
        mMessageBeanList.addAll(mDao.getMessageBeanList());
        mAdapter.notifyDataSetChanged();
        // The related entry shows only for VIP users with at least one discussion they are not a
        // member of. A VIP user with none sees it hidden.
        mRelatedLl.setVisibility(MyConfig.isVIP && getRelatedList().size() > 0 ? View.VISIBLE : View.GONE);
        setMasSendVisible(MyConfig.HAS_MAS_SEND_AUTHORITY);
    }

    /**
     * The group broadcast entry shows only for users with the right to send them.
     */
    public void setMasSendVisible(boolean hasAuthority) {
        // Guarded because this public method may run before initFindViewById has set mMasLl.
        if (mMasLl != null) {
            mMasLl.setVisibility(hasAuthority ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMessageList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The tab is shown again: the list may have changed meanwhile.
        if (!hidden) {
            refreshMessageList();
        }
    }

    @Override
    public void deleteMessageView(boolean isSuccess, MessageBean messageBean) {
        if (isSuccess) {
            // iniMessageList runs after the delete and before refreshMessageList, so the reload
            // reads the dao's rebuilt list.
            mDao.deleteMessageByOtherId(messageBean.getOtherId());
            mDao.iniMessageList();
            refreshMessageList();
        } else {
            MyConfig.makeToast("删除失败");
        }
    }

    @Override
    public void getGroup(List<Map<String, Object>> groupList) {
        // The group names are stored now, so the discussion rows can show them.
        refreshMessageList();
    }

    @Override
    public void onReceiveMessage(List<MessageBean> messageBean, boolean isByDate) {
        // Like the other observer callbacks, this ignores its arguments and reloads the whole list
        // from the dao.
        refreshMessageList();
    }

    @Override
    public void onGetSendMessageReturnInfo(MessageBean messageBean) {
        refreshMessageList();
    }

    @Override
    public void onReceiveMessageLog(List<MessageLogBean> messageLogBeanList, boolean isByDate) {
        refreshMessageList();
    }

    @Override
    public void onDestroy() {
        // mMessageNetWork is null when initData never ran, and then there is no registration to
        // undo.
        if (mMessageNetWork != null) {
            mMessageNetWork.getMessageHandlePresenter().removeObserver(this);
        }
        super.onDestroy();
    }
}
