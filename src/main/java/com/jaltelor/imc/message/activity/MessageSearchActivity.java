/*
 * Searches locally stored messages by keyword and shows three result sections: matching contacts,
 * matching discussion groups and matching message content. On start it lists saved search history
 * from MyConfig under the "searchMsg" key. Submitting a non-empty keyword from the search field,
 * or tapping a history row, sets mKeyWord and runs searchHistory. searchHistory refills the three
 * lists from MessageSqlLiteDao and hides the history panel. mKeyWord is shared by the query, the
 * adapters' highlighting and htmlFormat, so it must be set before searchHistory runs. Tapping a
 * contact or group result opens a detail screen with a MessageBean in an "extra" bundle.
 */
package com.jaltelor.imc.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.adapter.SearchContactsAdapter;
import com.jaltelor.imc.message.adapter.SearchContentAdapter;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.ListViewForScrollView;
import com.jaltelor.imc.util.views.PasteEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageSearchActivity extends BaseActivity {
    private ImageView         mDeleteIv;
    private TextView          mCancel;
    private ListViewForScrollView mContactsListView;
    private ListViewForScrollView mMessageListView;
    /**
     * Backing list for the contacts adapter, built once in initData and only cleared and refilled
     * in place, so the adapter always sees the same object; mContentList is handled the same way.
     */
    private List<MessageBean> mContactsList;
    private List<MessageBean> mContentList;
    /**
     * Each map is one discussion group row, read by key "group_name" for the label and "group_id"
     * for the id; it has no adapter and is drawn by getGroupItemView.
     */
    private List<Map<String,String>> mGroupList;
    private SearchContactsAdapter mContactsAdapter;
    private SearchContentAdapter mContentAdapter;
    private Timer             timer;
    private MessageSqlLiteDao mDao;
    /**
     * Request code used for both the contact detail screen and the discussion group detail screen.
     */
    private static final int DETAIL_CODE = 0x02;
    private View mDividerFirst;
    private View                 mDividerSecond;
    /**
     * Current search keyword; the delete icon sets it to the empty string, which htmlFormat treats
     * as no highlight.
     */
    private String                mKeyWord;
    private LinearLayout                  mGroupItemLl;
    private LinearLayout                  mAllHistoryLl;
    private LinearLayout                  mHistoryLl;
    private LinearLayout                  mContactsLl;
    private LinearLayout                  mGroupLl;
    private LinearLayout                  mMessageLl;
    private RelativeLayout mNoContentRel;
    private List<String>       mHistoryList;
    private PasteEditText         mSearchEdit;



    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_message_search);

    }

    @Override
    protected void initFindView() {
        mNoContentRel = (RelativeLayout) findViewById(R.id.relative_no_content_imag);
        mSearchEdit = (PasteEditText) findViewById(R.id.edt_search);
        mDeleteIv = (ImageView) findViewById(R.id.search_delete_iv);
        mCancel = (TextView) findViewById(R.id.cancel_tv);
        mContactsListView = (ListViewForScrollView) findViewById(R.id.contacts_list_view);
        mMessageListView = (ListViewForScrollView) findViewById(R.id.message_list_view);
        mDividerFirst = findViewById(R.id.divider_first);
        mDividerSecond = findViewById(R.id.divider_second);
        mGroupItemLl = (LinearLayout) findViewById(R.id.group_item_ll);
        mAllHistoryLl = (LinearLayout) findViewById(R.id.all_history_ll);
        mHistoryLl = (LinearLayout) findViewById(R.id.ll_history);
        mContactsLl = (LinearLayout) findViewById(R.id.contacts_ll);
        mGroupLl = (LinearLayout) findViewById(R.id.group_ll);
        mMessageLl = (LinearLayout) findViewById(R.id.message_ll);
    }

    @Override
    public void initData() {
        mContactsList = new ArrayList<>();
        mGroupList = new ArrayList<>();
        mContentList = new ArrayList<>();
        mDao = MessageSqlLiteDao.getInstance();
        mContactsAdapter = new SearchContactsAdapter(mContactsList);
        mContactsListView.setAdapter(mContactsAdapter);
        // Passing null removes the row separators inside each list; the separators between
        // sections are mDividerFirst and mDividerSecond.
        mContactsListView.setDivider(null);
        mContentAdapter = new SearchContentAdapter(mContentList, this);
        mMessageListView.setAdapter(mContentAdapter);
        mMessageListView.setDivider(null);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //延时弹出软键盘
          timer = new Timer();
          timer.schedule(new TimerTask() {
           @Override
           public void run() {
              InputMethodManager inputManager =
              (InputMethodManager) mSearchEdit
              .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
              inputManager.showSoftInput(mSearchEdit, 0);
              }

              }, 300);
             // Shows the saved history panel before any search has run.
             getSearchView();
             mSearchEdit.setOnSearchClickListener(new PasteEditText.OnSearchClickListener() {
             @Override
             public void onSearchClick(View search) {
                 mKeyWord =mSearchEdit.getText().toString();
                 // An empty keyword is ignored, so nothing is saved and the previous results stay
                 // on screen; otherwise the keyword is saved to history first and then searched.
                 if(!mKeyWord.equals("")){
                     MyConfig.saveMessageSearch(mKeyWord, "searchMsg", MessageSearchActivity.this);

                     searchHistory();
                 }
              }
          });


        mContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageSearchActivity.this, MessageDetailActivity.class);
                Bundle bundle = new Bundle();
                // position indexes mContactsList directly, which matches the rows because the
                // adapter was built on this same list.
                bundle.putSerializable("message", mContactsList.get(position));
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, DETAIL_CODE);
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the keyword and the field and hides the three result sections and both
                // dividers; the no-result view and the history panel keep their current
                // visibility.
                mKeyWord="";
                mSearchEdit.setText("");
                mDeleteIv.setVisibility(View.GONE);
                mContactsLl.setVisibility(View.GONE);
                mMessageLl.setVisibility(View.GONE);
                mGroupLl.setVisibility(View.GONE);
                mDividerFirst.setVisibility(View.GONE);
                mDividerSecond.setVisibility(View.GONE);
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon follows the field content: it is visible while there is any text
                // and gone when the field is empty, whether the text was typed, pasted or set in
                // code.
                if (mSearchEdit.getText().toString().length() > 0) {
                    mDeleteIv.setVisibility(View.VISIBLE);
                } else {
                    mDeleteIv.setVisibility(View.GONE);
                }
            }
        });

    }
    /**
     * Runs the three DAO queries for mKeyWord in the order contacts, groups, content, updating
     * each section. It then sets the empty view and the dividers from the three sizes. Example: 2
     * contacts, 0 groups and 5 messages show the contact and message sections and mDividerSecond,
     * and hide the group section, mDividerFirst and the no-content view.
     */
    private void searchHistory(){
        // Both adapters get the keyword before notifyDataSetChanged, so the redrawn rows use the
        // new highlight.
        mContactsAdapter.setKeyWord(mKeyWord);
        mContentAdapter.setKeyWord(mKeyWord);
        mContactsList.clear();
        mContactsList.addAll(mDao.selectOtherName(mKeyWord));
        mContactsAdapter.notifyDataSetChanged();
        mContactsLl.setVisibility(mContactsList.size() > 0 ? View.VISIBLE : View.GONE);
        //讨论组
        mGroupList.clear();
        mGroupList.addAll(mDao.selectGroupName(mKeyWord));
        mGroupLl.setVisibility(mGroupList.size() > 0 ? View.VISIBLE : View.GONE);
        // Group rows are built by hand because they sit in a plain LinearLayout rather than an
        // adapter-backed list.
        getGroupItemView();
        //具体信息.
        mContentList.clear();
        mContentList.addAll(mDao.selectContent(mKeyWord));
        mContentAdapter.notifyDataSetChanged();
        mMessageLl.setVisibility(mContentList.size() > 0 ? View.VISIBLE : View.GONE);
        //如果没有找到关于的任何消息的话,显示
        mNoContentRel.setVisibility((mContactsList.size() > 0 | mGroupList.size() > 0 | mContentList.size() > 0) ? View.GONE : View.VISIBLE);
        //分割线
        mDividerFirst.setVisibility(mContactsList.size() > 0 && mGroupList.size() > 0 ? View.VISIBLE : View.GONE);
        // mDividerFirst needs both contacts and groups; mDividerSecond needs content plus at least
        // one of the sections above it.
        mDividerSecond.setVisibility((mContactsList.size() > 0 | mGroupList.size() > 0) && mContentList.size() > 0 ? View.VISIBLE : View.GONE);
        mAllHistoryLl.setVisibility(View.GONE);

    }
    private void getSearchView() {
        mAllHistoryLl.setVisibility(View.VISIBLE);
        mHistoryList = MyConfig.readSearchHistory("searchMsg",this);
        getSearchHistory();
    }

    private void getGroupItemView() {
        // Old rows are removed first so that repeated searches do not stack group rows.
        mGroupItemLl.removeAllViews();
        for (int i = 0; i < mGroupList.size(); i++) {
            View    inflate = LayoutInflater.from(this).inflate(R.layout.item_message_search_contacts, mGroupItemLl, false);
            mGroupItemLl.addView(inflate);
            CircleImageView contactsIv = (CircleImageView) inflate.findViewById(R.id.contacts_iv);
            TextView contactsTv = (TextView) inflate.findViewById(R.id.tv_contacts);
            final Map<String,String> map = mGroupList.get(i);
            // The group name goes through htmlFormat and is rendered as HTML so that the keyword
            // appears highlighted.
            contactsTv.setText(Html.fromHtml(htmlFormat(map.get("group_name"), mKeyWord)));
            contactsIv.setImageResource(R.drawable.message_group);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MessageSearchActivity.this, DiscussMessageDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // group_list_my stores the group id negated already, as the conversation's
                    // otherId: a group_id of "-12" matches an entry whose otherId is -12. parseInt
                    // throws if group_id is missing or not numeric. If no entry matches (or there is
                    // no chat yet), a new MessageBean is used.
                    List<MessageBean> list = mDao.getMessageBeanList();
                    int    id =  Integer.parseInt(map.get("group_id"));
                    MessageBean  messageBean =new MessageBean();
                    for (int j = 0; j < list.size(); j++) {
                        if(list.get(j).getOtherId() == id){
                            messageBean = list.get(j);
                            break;
                        }
                    }
                    // The number reset and the DAO update run on the matched or new bean before
                    // setOtherId and setDiscussGroupName. As a result, those two fields reach only
                    // the bean sent to the detail screen, not the upDateMessageList call.
                    messageBean.setNumber(0);
                    mDao.upDateMessageList(messageBean);
                    messageBean.setOtherId(id);
                    messageBean.setDiscussGroupName(map.get("group_name"));
                    bundle.putSerializable("message", messageBean);
                    intent.putExtra("extra", bundle);
                    startActivityForResult(intent, DETAIL_CODE);
                }
            });
        }
    }
    /**
     * Rebuilds the history rows from storage on every call; a null list leaves no rows and does
     * not change the panel's visibility.
     */
    private void getSearchHistory(){
        mHistoryLl.removeAllViews();
        mHistoryList = MyConfig.readSearchHistory("searchMsg",this);
        if (mHistoryList!=null){

            mAllHistoryLl.setVisibility(mHistoryList.size()>0?View.VISIBLE:View.GONE);
            for (int i = 0; i < mHistoryList.size(); i++) {
                View    inflate = LayoutInflater.from(this).inflate(R.layout.item_ll_email_history, mHistoryLl, false);
                mHistoryLl.addView(inflate);
                final TextView searchText = (TextView) inflate.findViewById(R.id.tv_search);
                ImageView deleteIv = (ImageView) inflate.findViewById(R.id.iv_delete);
                searchText.setText(mHistoryList.get(i));

                searchText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a history entry fills the field with it, moves the cursor to the
                        // end and runs the search without saving the entry to history again.
                        mKeyWord =  searchText.getText().toString();
                        mSearchEdit.setText(mKeyWord);
                        mSearchEdit.setSelection(mKeyWord.length());
                        mAllHistoryLl.setVisibility(View.GONE);
                        searchHistory();
                    }
                });
                // index captures this row's position; it stays valid because the whole list is
                // rebuilt after each delete.
                final int index = i;
                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting clears the stored history, removes the entry from the in-memory
                        // list, then saves the remaining words joined by a double-quote character.
                        // For [a, b, c], deleting index 1 calls save with "a" and then with a"c
                        // inside the loop. When no words remain, nothing is saved.
                        MyConfig.clearEmailSearchHistory("searchMsg",MessageSearchActivity.this);
                        mHistoryList.remove(index);
                        String keyWords = "";
                        for (int i = 0; i < mHistoryList.size(); i++) {
                            String word = mHistoryList.get(i);
                            if (keyWords.equals("")) {
                                keyWords = word;
                            } else {
                                keyWords += ("\"" + word);
                            }
                            MyConfig.saveMessageSearch(keyWords, "searchMsg", MessageSearchActivity.this);
                        }
                        getSearchHistory();
                    }
                });
            }

        }
    }

    /**
     * Wraps each literal, case-sensitive occurrence of keyWord in str with the blue font tag for
     * Html.fromHtml. Pattern.quote and Matcher.quoteReplacement keep regex characters and $ in the
     * keyword from being interpreted. With keyword team, "dev team" becomes "dev " followed by
     * team inside the font tag. When mKeyWord is empty, str is returned unchanged.
     */
    protected  String htmlFormat(String str,String keyWord) {
       return !mKeyWord.equals("") ?  str.replaceAll(Pattern.quote(keyWord), Matcher.quoteReplacement("<font color =\"#00a8f0\">" +
                keyWord + "</font>")) :  str;
    }

}
