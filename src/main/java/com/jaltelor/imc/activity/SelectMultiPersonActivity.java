/*
 * Shows a multi-person picker and returns the chosen people to the caller: a recent-contact list,
 * a keyword search over the unit's members, three group pickers hosted as fragments, and an
 * all-members toggle. getPersonInfoFromArgument splits the incoming selection into unit, public
 * and personal buckets, and initData loads the stored recent-contact and all-member lists. Server
 * rows go into mSendList when the keyword is empty and into mSearchList otherwise. Taps in either
 * list collect in mReceiveUserList. On confirm, mSendList is either returned whole or rebuilt from
 * mReceiveUserList plus each created fragment's list, de-duplicated by User_ID, stored as recent
 * contacts and returned under "listSend".
 */
package com.jaltelor.imc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.group.select.SelectMultiPersonMyGroupFragment;
import com.jaltelor.imc.group.select.SelectMultiPersonPublicGroupFragment;
import com.jaltelor.imc.group.select.SelectMultiPersonUnitGroupFragment;
import com.jaltelor.imc.message.view.OnSelectListener;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.SoftKeyBoardListener;
import com.jaltelor.imc.util.views.IconCenterEditText;
import com.jaltelor.imc.util.views.ListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectMultiPersonActivity extends BaseActivity {

    private LinearLayout mReturnLl;
    private IconCenterEditText mSearchEdit;
    private ImageView mSearchDelete;
    private ScrollView mSc_group;
    private RelativeLayout mUnitRl;
    private RelativeLayout mPublicRl;
    private RelativeLayout mPersonRl;
    private TextView mUnitTv;
    private TextView mPublicTv;
    private TextView mPersonTv;
    private RelativeLayout mAllMemberRl;
    private ImageView mAllMemberIv;
    private TextView mSureTv;
    private TextView mAllMemberTv;
    private LinearLayout mRecentLl;
    private ListViewForScrollView mListView;
    /**
     * Recent contacts read from storage in initData and reversed from their stored order; this is
     * the list behind mAdapter.
     */
    private List<Map<String, Object>> mapList;
    private SelectNewlyContactAdapter mAdapter;
    /**
     * An empty keyword means the next response is the full member list, and any other value routes
     * it into mSearchList. The search click sets it and the delete icon resets it.
     */
    private String mKeyWord = "";
    private ListView mSearchListView;
    private SelectNewlyContactAdapter mSearchAdapter;
    /**
     * Search results shown by mSearchAdapter. The list starts as the stored all-member list, and
     * each reply handled with a non-empty keyword clears and refills it.
     */
    protected List<Map<String, Object>> mSearchList;
    /**
     * Selection passed in under "addPerson" and forwarded as is to every group fragment by
     * getBundle; it stays null when absent.
     */
    protected List<Map<String, Object>> mSelList;
    /**
     * Incoming selections split by their "from" value in getPersonInfoFromArgument. Each list
     * seeds one fragment's "listSend" argument and the count beside its row.
     */
    private List<Map<String, Object>> mUnitList;
    private List<Map<String, Object>> mPublicList;
    private List<Map<String, Object>> mPersonList;
    /**
     * Rows tapped in either adapter's list. Each adapter constructor replaces this field with a
     * new list, so after initData both adapters share the list made by the second one.
     */
    private List<Map<String, Object>> mReceiveUserList;

    /**
     * 判断子fragment是否已经创建
     */
    private SelectMultiPersonPublicGroupFragment mSelectMultiPersonPublicGroupFragment;
    private SelectMultiPersonMyGroupFragment mSelectMultiPersonMyGroupFragment;
    private SelectMultiPersonUnitGroupFragment mSelectMultiPersonUnitGroupFragment;
    protected static final int REQUEST_CODE = 1;
    /**
     * Holds the incoming selection, then the full member list once a keyword-free reply is
     * handled, and finally the result returned by sendListSend.
     */
    protected List<Map<String, Object>> mSendList;



    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_select_more_person_first);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mRecentLl = (LinearLayout) findViewById(R.id.recent_ll);
        mSc_group = (ScrollView) findViewById(R.id.scroll_all);
        mUnitRl = (RelativeLayout) findViewById(R.id.rl_unit);
        mPublicRl = (RelativeLayout) findViewById(R.id.rl_public);
        mPersonRl = (RelativeLayout) findViewById(R.id.rl_person);
        mSureTv = (TextView) findViewById(R.id.tv_sure);
        mUnitTv = (TextView) findViewById(R.id.tv_num_unit);
        mPublicTv = (TextView) findViewById(R.id.tv_num_public);
        mPersonTv = (TextView) findViewById(R.id.tv_num_person);
        mAllMemberRl = (RelativeLayout) findViewById(R.id.rl_all_person);
        mAllMemberTv = (TextView) findViewById(R.id.tv_num_all_person);
        mAllMemberIv = (ImageView) findViewById(R.id.iv_arrow_all);
        //添加搜索框
        mSearchEdit = (IconCenterEditText) findViewById(R.id.edt_search);
        mSearchDelete = (ImageView) findViewById(R.id.search_delete_iv);
        mSearchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // Starts the page scrolled to the top.
        mSc_group.smoothScrollTo(0, 0);
        mListView = (ListViewForScrollView) findViewById(R.id.recent_listview);
        mSearchListView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        mSendList = new ArrayList<>();
        mUnitList = new ArrayList<>();
        mapList = new ArrayList<>();
        mPublicList = new ArrayList<>();
        mPersonList = new ArrayList<>();
        getPersonInfoFromArgument();
        // The counts must come after the split, or all three labels would be hidden as empty.
        showSelectNum(mUnitList, mUnitTv);
        showSelectNum(mPublicList, mPublicTv);
        showSelectNum(mPersonList, mPersonTv);
        // 获取存下来的最近联系人信息
        List<Map<String, Object>> mysavedList = MyConfig.readMapList(MyConfig.UNIT_ID + MyConfig.USER_ID);
        if (mysavedList != null) {
            mapList.addAll(mysavedList);
        }
        Collections.reverse(mapList);
        mAdapter = new SelectNewlyContactAdapter(mapList);
        mListView.setAdapter(mAdapter);
        //判断是否存在
        int mListSize = mapList.size();
        // The recent section is hidden when nothing is stored.
        if (mListSize > 0) {
            mRecentLl.setVisibility(View.VISIBLE);
        } else {
            mRecentLl.setVisibility(View.GONE);
        }
        //搜索人名存储
        List<Map<String, Object>> mysearchlist = MyConfig.readMapList(MyConfig.UNIT_ID + MyConfig.USER_ID + "all");
        // The all-member list that handleAllMemberResponse stores on a keyword-free reply is what
        // the search list shows before any search.
        mSearchList = mysearchlist;
        if (mSearchList == null) {
            mSearchList = new ArrayList<>();
        }
        mSearchAdapter = new SelectNewlyContactAdapter(mSearchList);
        mSearchListView.setAdapter(mSearchAdapter);
        // 允许父布局拦截触摸事件
        mSearchListView.requestDisallowInterceptTouchEvent(false);

    }
    /**
     * 分别获取单位组 公共组 人组的已选人数
     */
    private void getPersonInfoFromArgument() {
        // Without the "extra" bundle the three buckets stay empty and mSelList stays null.
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle != null) {
            if (bundle.getSerializable("listSend") != null) {
                // Replaces the empty list from initData, so a passed selection is what the
                // all-members label and the confirm button start from until a keyword-free reply
                // clears it.
                mSendList = (List<Map<String, Object>>) bundle.get("listSend");
                for (Map<String, Object> map : mSendList) {
                    // Maps without a "from" key stay in mSendList but join no bucket. "unitGroup"
                    // and "publicGroup" select the first two buckets, and any other value goes to
                    // the personal bucket.
                    if (map.containsKey("from")) {
                        String from = (String) map.get("from");
                        if (from.equals("unitGroup")) {
                            mUnitList.add(map);
                        } else if (from.equals("publicGroup")) {
                            mPublicList.add(map);
                        } else {
                            mPersonList.add(map);
                        }
                    }
                }
            }
            //传给各分组fragment的已选人员
            if (bundle.getSerializable("addPerson") != null) {
                mSelList = (List<Map<String, Object>>) bundle.getSerializable("addPerson");
            }
        }
    }

    @Override
    protected void initEvent() {
        // Fires at once with the empty keyword, so the first reply refills mSendList with the full
        // member list and sets the all-members count.
        sendRequest();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchEdit.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                // An empty keyword hides the result list without sending a request.
                mKeyWord = mSearchEdit.getText().toString();
                if (!mKeyWord.equals("")) {
                    sendRequest();
                    mSearchListView.setVisibility(View.VISIBLE);
                } else {
                    mSearchListView.setVisibility(View.GONE);
                }
            }
        });
        // The result list follows the soft keyboard, whatever the keyword: it is shown while the
        // keyboard is up and hidden when it goes down.
        SoftKeyBoardListener.setListener(SelectMultiPersonActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //键盘显示
                mSearchListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                //键盘隐藏
                mSearchListView.setVisibility(View.GONE);
            }
        });
        mSearchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEdit.setText("");
                mSearchDelete.setVisibility(View.GONE);
                // Clearing the keyword and requesting again rebuilds mSendList with all members.
                mKeyWord = "";
                sendRequest();
                mSearchEdit.clearFocus();
                // isLeft is a static flag on IconCenterEditText, so it is reset here and the box
                // is redrawn and laid out again.
                IconCenterEditText.isLeft = false;
                mSearchEdit.invalidate();
                mSearchEdit.requestLayout();
                mSearchListView.setVisibility(View.GONE);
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
                // The delete icon is shown only while the box holds text.
                if (mSearchEdit.getText().toString().length() > 0) {
                    mSearchDelete.setVisibility(View.VISIBLE);
                } else {
                    mSearchDelete.setVisibility(View.GONE);
                }
            }
        });


        mUnitRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is built and added only on the first tap; later taps only show it,
                // so its own list keeps the picks made so far. Its onSelect callback refreshes the
                // count beside the unit row.
                if (mSelectMultiPersonUnitGroupFragment == null) {
                    mSelectMultiPersonUnitGroupFragment = new SelectMultiPersonUnitGroupFragment();
                    Bundle bundle = getBundle((Serializable) mUnitList);
                    mSelectMultiPersonUnitGroupFragment.setArguments(bundle);
                    mSelectMultiPersonUnitGroupFragment.setOnSelectListener(new OnSelectListener() {
                        @Override
                        public void onSelect() {
                            List<Map<String, Object>> list = mSelectMultiPersonUnitGroupFragment.getList();
                            showSelectNum(list, mUnitTv);
                        }
                    });
                    addFragment(mSelectMultiPersonUnitGroupFragment);
                }
                showFragment(mSelectMultiPersonUnitGroupFragment);
            }
        });
        mPublicRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same one-time creation as the unit row, seeded with mPublicList and updating
                // mPublicTv.
                if (mSelectMultiPersonPublicGroupFragment == null) {
                    mSelectMultiPersonPublicGroupFragment = new SelectMultiPersonPublicGroupFragment();
                    Bundle bundle = getBundle((Serializable) mPublicList);
                    mSelectMultiPersonPublicGroupFragment.setArguments(bundle);
                    mSelectMultiPersonPublicGroupFragment.setOnSelectListener(new OnSelectListener() {
                        @Override
                        public void onSelect() {
                            List<Map<String, Object>> list = mSelectMultiPersonPublicGroupFragment.getList();
                            showSelectNum(list, mPublicTv);
                        }
                    });
                    addFragment(mSelectMultiPersonPublicGroupFragment);
                }

                showFragment(mSelectMultiPersonPublicGroupFragment);
            }
        });

        mPersonRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same one-time creation as the unit row, seeded with mPersonList and updating
                // mPersonTv.
                if (mSelectMultiPersonMyGroupFragment == null) {
                    mSelectMultiPersonMyGroupFragment = new SelectMultiPersonMyGroupFragment();
                    Bundle bundle = getBundle((Serializable) mPersonList);
                    mSelectMultiPersonMyGroupFragment.setArguments(bundle);
                    mSelectMultiPersonMyGroupFragment.setOnSelectListener(new OnSelectListener() {
                        @Override
                        public void onSelect() {
                            List<Map<String, Object>> list = mSelectMultiPersonMyGroupFragment.getList();
                            showSelectNum(list, mPersonTv);
                        }
                    });
                    addFragment(mSelectMultiPersonMyGroupFragment);
                }
                showFragment(mSelectMultiPersonMyGroupFragment);
            }
        });

        mAllMemberRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow's visibility doubles as the all-members flag that the confirm button
                // reads. Example: with 120 members, the first tap shows "已选择120人" in blue with the
                // arrow, and the next tap shows "120" in the hint colour and hides the arrow.
                if (mAllMemberIv.getVisibility() == View.INVISIBLE) {
                    mAllMemberTv.setText("已选择" + mSendList.size() + "人");
                    mAllMemberTv.setTextColor(getResources().getColor(R.color.blue_white));
                    mAllMemberIv.setVisibility(View.VISIBLE);
                } else {
                    mAllMemberTv.setText(""+mSendList.size());
                    mAllMemberTv.setTextColor(getResources().getColor(R.color.hint_text));
                    mAllMemberIv.setVisibility(View.INVISIBLE);
                }
            }
        });

        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the all-members flag on, the full mSendList is returned as is.
                if (mAllMemberIv.getVisibility() == View.VISIBLE) {
                    sendListSend();
                } else {
                    // A copy is kept because mSendList is rebuilt from the tapped rows and
                    // fragment picks. If that ends empty, getAllSelectPerson shows a toast asking
                    // for a pick and the copy is restored, so the all-members toggle keeps its
                    // list.
                    List<Map<String, Object>> allList = new ArrayList<>(mSendList);
                    mSendList.clear();
                    mSendList.addAll(mReceiveUserList);
                    getAllSelectPerson();
                    if (mSendList.isEmpty()) {
                        mSendList.addAll(allList);
                    }
                }
            }
        });
    }

    /**
     * Builds the URI string handed to CacheSubscriber and requests searchPerson with the user,
     * unit, session and current keyword. Both the cached and the live callbacks pass their text to
     * handleAllMemberResponse.
     */
    private void sendRequest() {
        HttpMethods httpMethods = HttpMethods.getInstance();
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGCase/InterfaceJson.asmx/User_GetSearchList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("Keyword", mKeyWord);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String string) {
                handleAllMemberResponse(string);
            }

            @Override
            protected void onResponse(String string) {
                handleAllMemberResponse(string);
            }
        };
        httpMethods.doSubscribe(httpMethods.getMoreService()
                .searchPerson(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID, mKeyWord), subscriber);
    }

    private void handleAllMemberResponse(String string) {
        // The target list is cleared first because both subscriber callbacks call this method, and
        // appending to an unchanged list would list rows twice. The keyword is read when the reply
        // is handled, not when the request was sent.
        if (mKeyWord.equals("")) {
            mSendList.clear();
        } else {
            mSearchList.clear();

        }
        new JsonHandler(string, new JsonHandler.OnJsonHandler() {
            /**
             * 处理Json解析的具体逻辑
             *
             * @param jsonObject
             */
            @Override
            public void handler(JSONObject jsonObject) throws JSONException {
                // Called by JsonHandler for each JSON object. Rows whose UserTypeName is one of
                // the three excluded values are dropped. Other rows keep their name, organization
                // and User_ID, with state set to false.
                Map<String, Object> map = new HashMap<>();
                String typeName = jsonObject.getString("UserTypeName");
                map.put("UserTypeName", typeName);
                if (!typeName.equals("家长") && !typeName.equals("学生") && !typeName.equals("管理员")) {
                    map.put("UserName", jsonObject.getString("UserName"));
                    map.put("OrganizationName", jsonObject.getString("OrganizationName"));
                    map.put("User_ID", jsonObject.getString("User_ID"));
                    map.put("state", false);
                     if (mKeyWord.equals("")) {
                        mSendList.add(map);
                    } else {

                        mSearchList.add(map);

                    }

                }
            }
        }).handler();
        // 全部
        if (MyConfig.readMapList(MyConfig.UNIT_ID + MyConfig.USER_ID + "all") == null) {
            if (mKeyWord.equals("")) {
                MyConfig.saveMapInfoList(mSendList, MyConfig.UNIT_ID + MyConfig.USER_ID + "all");
            }
        }
        // A keyword-free reply updates the count label, and a search reply refreshes the search
        // list.
        if (mKeyWord.equals("")) {
            mAllMemberTv.setText(mSendList.size()+"");
        } else {
            mSearchAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Each fragment gets its own bucket under "listSend" and, when present, the shared mSelList
     * under "addPerson".
     */
    @NonNull
    private Bundle getBundle(Serializable serializable) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("listSend", serializable);
        if (mSelList != null) {
            bundle.putSerializable("addPerson", (Serializable)mSelList);
        }
        return bundle;
    }

    /**
     * Appends the public, personal and unit fragment picks, in that order, after the rows already
     * in mSendList. A fragment never opened adds nothing.
     */
    private void getAllSelectPerson() {
        // 获取选择人员数据
        if (mSelectMultiPersonPublicGroupFragment != null) {
            List<Map<String, Object>> list = mSelectMultiPersonPublicGroupFragment.getList();
            for (int i = 0; i < list.size(); i++) {
                mSendList.add(list.get(i));
            }
        }
        if (mSelectMultiPersonMyGroupFragment != null) {
            List<Map<String, Object>> list = mSelectMultiPersonMyGroupFragment.getList();
            for (int i = 0; i < list.size(); i++) {
                mSendList.add(list.get(i));
            }
        }
        if (mSelectMultiPersonUnitGroupFragment != null) {
            List<Map<String, Object>> list = mSelectMultiPersonUnitGroupFragment.getList();
            for (int i = 0; i < list.size(); i++) {
                mSendList.add(list.get(i));
            }
        }
        // De-duplicating before saving keeps one recent-contact entry per User_ID. Each kept map
        // is stored under UNIT_ID + USER_ID, the key that initData reads the recent list from.
        if (mSendList.size() > 0) {
            //将发送对象进行去重
            removeRepeatFromListSend();
            for (Map<String, Object> map : mSendList) {
                MyConfig.saveMapInfo(map, MyConfig.UNIT_ID + MyConfig.USER_ID);
            }
            sendListSend();
        } else {
            MyConfig.makeToast("请选人");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for REQUEST_CODE with RESULT_OK is passed on as RESULT_OK and this screen
        // closes; any other result is ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            setResult(RESULT_OK);
            finish();
        }

    }

    /**
     * Fragments are added into R.id.fl_all. Callers add each one once and afterwards only show it.
     */
    private void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.fl_all, fragment).commit();
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().show(fragment).commit();
    }

    /**
     * 我的最近联系人 以及模糊匹配查询人员的 ListView 适配器
     */
     class SelectNewlyContactAdapter extends BaseAdapter {

        private AppContext mContext;
        private List<Map<String, Object>> mData;
        private LayoutInflater mInflater;

        /**
         * Keeps a reference to the given list, so later changes to it appear after
         * notifyDataSetChanged. It also resets the activity's mReceiveUserList.
         */
        public SelectNewlyContactAdapter(List<Map<String, Object>> list) {
            this.mData = list;
            mContext = AppContext.getInstance();
            mInflater = LayoutInflater.from(mContext);
            mReceiveUserList = new ArrayList<>();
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

        /**
         * Reuses row views through ViewHolder tags. Selection is found by map equality, so two
         * distinct maps with equal entries show the same state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.exp_message_select_more_child, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.contentRl = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.mAdd = (ImageView) convertView.findViewById(R.id.iv_add);
                viewHolder.mCancel = (ImageView) convertView.findViewById(R.id.iv_add_bac);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Map<String, Object> map = mData.get(position);
            String userName = (String) map.get("UserName");
            viewHolder.mNameTv.setText(userName);
            boolean selected = mReceiveUserList.contains(map);
            viewHolder.mAdd.setVisibility(selected ? View.VISIBLE : View.GONE);
            viewHolder.mCancel.setVisibility(selected ? View.GONE : View.VISIBLE);
             // The click sets this row's two icons directly instead of calling
             // notifyDataSetChanged, so only this row's views change.
             viewHolder.contentRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A row not in mReceiveUserList is unselected. Tapping it then adds the map
                    // to mReceiveUserList; tapping again removes it. The icons are set from
                    // mReceiveUserList each time the row is bound.
                    if (!mReceiveUserList.contains(map)) {

                        viewHolder.mCancel.setVisibility(View.GONE);

                        viewHolder.mAdd.setVisibility(View.VISIBLE);

                        mReceiveUserList.add(map);

                    } else {
                        viewHolder.mCancel.setVisibility(View.VISIBLE);

                        viewHolder.mAdd.setVisibility(View.GONE);

                        if (mReceiveUserList.contains(map)) {

                            mReceiveUserList.remove(map);

                        }
                    }

                }
            });

            return convertView;
        }

        class ViewHolder {
            RelativeLayout contentRl;
            TextView mNameTv;
            ImageView mAdd;
            ImageView mCancel;
        }
    }

    /**
     * 将选择的人员集合去重
     */
    protected void removeRepeatFromListSend() {
        // Keeps the first map for each User_ID and removes later ones; j steps back after a
        // removal because the next item shifts into slot j. Example with IDs a, b, a, a: at i = 0,
        // j = 2 removes an a, j returns to 2 and removes the next a, leaving a, b. A missing
        // User_ID becomes the text "null", so maps without one count as duplicates of each other.
        for (int i = 0; i < mSendList.size(); i++) {
            for (int j = i + 1; j < mSendList.size(); j++) {

                String user_id1 = mSendList.get(i).get("User_ID") + "";
                String user_id2 = mSendList.get(j).get("User_ID") + "";
                if (user_id2.equals(user_id1)) {
                    mSendList.remove(j);
                    j--;
                }
            }
        }
    }

    /**
     * 发送动作
     */
    protected void sendListSend() {
        // Reuses the launching intent as the result, so it keeps its original extras and gains
        // mSendList under "listSend".
        Intent data = getIntent();
        data.putExtra("listSend", (Serializable) mSendList);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Example: a list of 3 shows "已选择3人" and makes the label visible, while an empty list hides
     * the label.
     */
    private void showSelectNum(List<Map<String, Object>> list, TextView tvPublic) {
        if (list.size() > 0) {
            if (tvPublic.getVisibility() == View.GONE) {
                tvPublic.setVisibility(View.VISIBLE);
            }
            tvPublic.setText("已选择" + list.size() + "人");
        } else {
            tvPublic.setVisibility(View.GONE);
        }
    }


}
