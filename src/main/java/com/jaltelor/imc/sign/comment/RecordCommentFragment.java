/*
 * Shows, for one department and one day, each staff member's sign-out records with their comments
 * and memos, and lets the user draft comments locally and send them together. The presenter
 * delivers departments to getDepartList, which selects the first one and calls sendRequest.
 * Clicking a department or stepping the day with the arrow buttons also calls sendRequest, and
 * both cached and fresh JSON go through handleResponse. handleResponse refills mDayRecordBeanList
 * in place, a list the comment adapter shares, and getUserAndOutUserId then reorders entries and
 * rebuilds the static idList. Drafted comments stay flagged local until send-all posts them, and
 * each addCommentSuccess callback reloads the day, which replaces them.
 */
package com.jaltelor.imc.sign.comment;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.BaseSignFragment;
import com.jaltelor.imc.sign.comment.presenter.RecordCommentDepartmentAdapter;
import com.jaltelor.imc.sign.comment.presenter.SignCommentAdapter;
import com.jaltelor.imc.sign.record.DepartSignRecordActivity;
import com.jaltelor.imc.sign.record.StaffSignDetailActivity;
import com.jaltelor.imc.sign.record.UnitManageActivity;
import com.jaltelor.imc.sign.record.model.SignDayRecordBean;
import com.jaltelor.imc.sign.record.model.SignDepartBean;
import com.jaltelor.imc.sign.record.presenter.AddCommentPresenter;
import com.jaltelor.imc.sign.record.presenter.AddCommentPresenterImpl;
import com.jaltelor.imc.sign.record.view.AddCommentView;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class RecordCommentFragment extends BaseSignFragment implements AddCommentView {

    /**
     * Public and static, so it is shared by every instance of this fragment and by any class that
     * reads it. initData assigns a new list, and getUserAndOutUserId clears and refills it with
     * one map per sign entry, under the keys "userId" and "outuserid".
     */
    public static  List<Map<String, Integer>> idList;
    private ListView mListView;
    private Calendar mCalendar;
    /**
     * Weekday labels indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (value 1) maps to index
     * 0 and Saturday (value 7) maps to index 6.
     */
    public static String[] weeks = {"日", "一", "二", "三", "四", "五", "六"};
    private TextView mDateTv;
    private TextView mSendAllTv;
    private TextView mDepartRecordTv;
    private TextView mDepartManageTv;
    private ImageView mPreIv;
    private ImageView mNextIv;
    private RecyclerView mDepartmentRcl;
    private HttpMethods mHttpMethods;
    private List<SignDayRecordBean> mDayRecordBeanList;
    private List<SignDepartBean> mDepartBeanList;
    private SignCommentAdapter mCommentAdapter;
    private RecordCommentDepartmentAdapter mDepartmentAdapter;
    /**
     * Index into mDepartBeanList of the highlighted department. It is reset to 0 whenever
     * getDepartList delivers a new list.
     */
    private int selectPosition = 0;
    /**
     * Department whose records are requested. sendRequest does nothing while this is null.
     */
    private SignDepartBean mSignDepartBean;
    private ImageView mNoMember;
    /**
     * Day of month captured once in initEvent. The next-day button compares against it to detect a
     * return to the starting day.
     */
    private int crruentday;
    private AddCommentPresenter mAddCommentPresenter;
    /**
     * Set as a side effect of getDateText and then used to look up the weekday.
     */
    private Date date;
    private View mHeaderView;
    private LinearLayout mReturnLl;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_record_comment, null);
    }

    @Override
    protected void initFindViewById(View root) {
        mReturnLl = (LinearLayout) root.findViewById(R.id.ll_return);
        mReturnLl.setVisibility(View.GONE);
        mListView = (ListView) root.findViewById(R.id.listView);
        mDepartmentRcl = (RecyclerView) root.findViewById(R.id.department_recyclerView);
        // Inflated against the list only for its layout params and not attached here. initData
        // adds it as the list header, and it carries the send-all button.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.record_comment_header, mListView, false);
        mSendAllTv = (TextView) mHeaderView.findViewById(R.id.tv_send_all);
        mDateTv = (TextView) root.findViewById(R.id.tv_date);
        mNoMember = (ImageView) root.findViewById(R.id.pic_no_member);
        mPreIv = (ImageView) root.findViewById(R.id.iv_pre);
        mNextIv = (ImageView) root.findViewById(R.id.iv_next);
        mDepartRecordTv = (TextView) root.findViewById(R.id.tv_record);
        mDepartManageTv = (TextView) root.findViewById(R.id.tv_depart_manage);
    }

    @Override
    public void initData() {
        idList=new ArrayList<>();
        mDepartBeanList = new ArrayList<>();
        // Disabled at start because mCalendar begins at the current day. The previous-day button
        // re-enables it.
        mNextIv.setEnabled(false);
        mDayRecordBeanList = new ArrayList<>();
        // The adapter receives this exact list object, so handleResponse must clear and add to it
        // rather than assign a new list, or the adapter would keep showing the old data.
        mCommentAdapter = new SignCommentAdapter(mDayRecordBeanList,getFragmentManager());
        mListView.setAdapter(mCommentAdapter);
        mListView.addHeaderView(mHeaderView);
        mCalendar = Calendar.getInstance();
        mHttpMethods = HttpMethods.getInstance();
        mAddCommentPresenter = new AddCommentPresenterImpl(this);
        mDepartmentAdapter = new RecordCommentDepartmentAdapter(mDepartBeanList);

        // Five department cells per row.
        mDepartmentRcl.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        mDepartmentRcl.setAdapter(mDepartmentAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until getDepartList has filled the list. After that, each resume re-applies the
        // highlight at selectPosition and reloads the current day, so changes made in a launched
        // activity show up on return.
        if (mDepartBeanList!=null&&mDepartBeanList.size()>0
                &&mDepartBeanList.get(0).getOrganizationName()!=null){
            mSignDepartBean = mDepartBeanList.get(selectPosition);
            for (int i = 0; i < mDepartBeanList.size(); i++) {
                try {
                    // findViewByPosition returns null for positions without a laid-out child. The
                    // catch then returns early, which also skips sendRequest.
                    mDepartmentRcl.getLayoutManager().findViewByPosition(i).setSelected(i == selectPosition);
                }catch (NullPointerException e){
                    return;
                }
            }
            sendRequest();
        }

    }

    @Override
    protected void initEvent() {
        // Asynchronous; results arrive in getDepartList, which performs the first sendRequest.
        mAddCommentPresenter.getDepart();
        crruentday = mCalendar.get(Calendar.DAY_OF_MONTH);
        mDateTv.setText(getDateText());
        // Runs after every layout pass of the department grid, so the highlight is re-applied
        // whenever children are laid out. A NullPointerException means no child view exists for
        // selectPosition, and the highlight is then skipped.
        mDepartmentRcl.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        try {
                            mDepartmentRcl.getLayoutManager().findViewByPosition(selectPosition).setSelected(true);
                        }catch (NullPointerException e){
                            return;
                        }

                    }
                });
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mDepartManageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),UnitManageActivity.class);
                startActivity(intent);
            }
        });
        mDepartRecordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DepartSignRecordActivity.class);
                intent.putExtra("DEPART_POSITION",selectPosition);
                startActivity(intent);
            }
        });
        mDepartmentAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // findViewByPosition returns null for positions that have no child view, hence the
                // null checks before changing the selection state.
                View oldChild = mDepartmentRcl.getLayoutManager().findViewByPosition(selectPosition);
                if (oldChild != null) {
                    oldChild.setSelected(false);
                }
                selectPosition = position;
                View newChild = mDepartmentRcl.getLayoutManager().findViewByPosition(selectPosition);
                if (newChild != null) {
                    newChild.setSelected(true);
                }
                // Switches the department and reloads the same day for it.
                mSignDepartBean = mDepartBeanList.get(position);
                sendRequest();
            }
        });
        mCommentAdapter.setOnCommentClickListener(new SignCommentAdapter.OnItemCommentClickListener() {
            @Override
            public void onDialogFragmentSaveClick(int outUserId, int userId, String commentObjectName, String editText) {

                // Records are matched by userId. Only the branch for a null sign list breaks out
                // of this loop; after the other branch, scanning continues through the remaining
                // records.
                for (int i = 0; i < mDayRecordBeanList.size(); i++) {
                    if (userId == mDayRecordBeanList.get(i).getUser_ID()) {
                        List<SignDayRecordBean.SignBean> sign = mDayRecordBeanList.get(i).getSign();
                        if (sign == null) {
                            if (editText.equals("")) {
                                mDayRecordBeanList.get(i).setSign(null);
                            } else {
                                List<SignDayRecordBean.SignBean> signBeanList = new ArrayList<>();
                                mDayRecordBeanList.get(i).setSign(signBeanList);
                                SignDayRecordBean.SignBean signBean = new SignDayRecordBean.SignBean();
                                signBean.setOutUser_ID(outUserId);
                                signBean.setBeginDate("");
                                signBean.setEndDate("");
                                signBeanList.add(signBean);
                                List<SignDayRecordBean.SignBean.CommentBean> list = new ArrayList<>();
                                signBean.setComment(list);
                                SignDayRecordBean.SignBean.CommentBean commentBean = new SignDayRecordBean.SignBean.CommentBean();
                                commentBean.setContent(editText);
                                commentBean.setCommentObject_ID(userId);
                                commentBean.setCommentObjectName(commentObjectName);
                                // Integer.parseInt throws NumberFormatException if
                                // MyConfig.USER_ID is not a decimal integer.
                                commentBean.setCommentUser_ID(Integer.parseInt(MyConfig.USER_ID));
                                commentBean.setCommentUserName(MyConfig.USER_NAME);
                                // The local flag is what send-all looks for when deciding which
                                // comments to post.
                                commentBean.setLocal(true);
                                list.add(commentBean);
                            }
                            break;
                        } else {
                            // Picks the first sign entry whose outUser id equals outUserId and
                            // adds the comment there.
                            for (int j = 0; j < sign.size(); j++) {
                                SignDayRecordBean.SignBean signBean = sign.get(j);
                                if (signBean != null
                                        && signBean.getOutUser_ID() == outUserId) {
                                    List<SignDayRecordBean.SignBean.CommentBean> comment = signBean.getComment();
                                    if (comment == null) {
                                        comment = new ArrayList<>();
                                        signBean.setComment(comment);
                                    } else {
                                        // Local comments built in this method never set a date, so
                                        // removing the null-date entries drops an earlier unsent
                                        // draft before the new one is added.
                                        try {
                                            for (SignDayRecordBean.SignBean.CommentBean commentBean : comment) {
                                                if (commentBean.getDate() == null) {
                                                    comment.remove(commentBean);
                                                }
                                            }
                                        }catch (ConcurrentModificationException e){
                                            LogUtils.e("ConcurrentModificationException错误");
                                        }

                                    }
                                    SignDayRecordBean.SignBean.CommentBean commentBean = new SignDayRecordBean.SignBean.CommentBean();
                                    commentBean.setContent(editText);
                                    commentBean.setCommentObject_ID(userId);
                                    commentBean.setCommentObjectName(commentObjectName);
                                    commentBean.setCommentUser_ID(Integer.parseInt(MyConfig.USER_ID));
                                    commentBean.setCommentUserName(MyConfig.USER_NAME);
                                    commentBean.setLocal(true);
                                    comment.add(commentBean);
                                    // Empty text means clear. The comment just added also has no
                                    // date, so this pass removes it along with any other drafts,
                                    // leaving only dated comments.
                                    if (editText.equals("")) {
                                        // drop the unsent local comments
                                        Iterator<SignDayRecordBean.SignBean.CommentBean> iterator = comment.iterator();
                                        while (iterator.hasNext()) {
                                            if (iterator.next().getDate() == null) {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                    }
                }
                mCommentAdapter.notifyDataSetChanged();
            }
        });

        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one day. Any past day allows moving forward again, so next is
                // enabled.
                mCalendar.add(Calendar.DAY_OF_YEAR, -1);
                mDateTv.setText(getDateText());
                mNextIv.setEnabled(true);
                sendRequest();
            }
        });
        mNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward one day and disables next on reaching the starting day. Day of
                // month must equal crruentday, and month and year must equal those of the current
                // date. For example, moving from day 4 to day 5 with crruentday 5, in the current
                // month and year, disables the button.
                mCalendar.add(Calendar.DAY_OF_YEAR, 1);
                int currentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
                Calendar today = Calendar.getInstance();
                if (crruentday == (currentDay)
                        && mCalendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                        && mCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                    mNextIv.setEnabled(false);
                }
                mDateTv.setText(getDateText());
                sendRequest();
            }
        });
        mSendAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks records, then signs, then comments, and calls addComment once for each
                // local comment. Each addCommentSuccess callback reloads the day, so posting N
                // comments causes N reloads.
                for (int i = 0; i < mDayRecordBeanList.size(); i++) {
                    List<SignDayRecordBean.SignBean> signBean = mDayRecordBeanList.get(i).getSign();
                    if (signBean != null) {
                        for (int j = 0; j < signBean.size(); j++) {
                            SignDayRecordBean.SignBean bean = signBean.get(j);
                            List<SignDayRecordBean.SignBean.CommentBean> comment = bean.getComment();
                            if (comment != null) {
                                for (int h = 0; h < comment.size(); h++) {
                                    SignDayRecordBean.SignBean.CommentBean commentBean = comment.get(h);
                                    if (commentBean.isLocal()) {
                                        // The comment is posted against the outUser id of the sign
                                        // it sits under.
                                        mAddCommentPresenter.addComment(commentBean.getContent(), commentBean.getCommentObject_ID(),
                                                commentBean.getCommentObjectName(), bean.getOutUser_ID());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        mCommentAdapter.setmOnItemUnitClickListener(new SignCommentAdapter.OnItemUnitClickListener() {
            @Override
            public void onItemUnitClick(int userId, int outUserId, String date) {
                // Opens the staff detail screen with the outUserId as "id", the userId, and the
                // date converted by DataTransform.
                Intent intent=new Intent(getActivity(),StaffSignDetailActivity.class);
                intent.putExtra("id",outUserId);
                intent.putExtra("userId",userId);
                intent.putExtra("chooseDate", DataTransform.transform(date));
                startActivity(intent);
            }
        });

    }

    /**
     * Builds a label of month, a dot, the day, a space and a weekday label. Calendar.MONTH is
     * zero-based, so month index 2 is shown as 3. The weekday comes from parsing the same year,
     * month and day through MyDateFormat; if parsing throws, the field date keeps its previous
     * value.
     */
    private String getDateText() {
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int year = mCalendar.get(Calendar.YEAR);
        SimpleDateFormat dateFormat = MyDateFormat.getDateFormat();
        try {
            date = dateFormat.parse(year + "-" + month + "-" + day);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int weekIndex=c.get(Calendar.DAY_OF_WEEK)-1;
        String week = weeks[weekIndex];

        mCalendar.getMinimalDaysInFirstWeek();
        return month + "." + day + " " + week;
    }

    /**
     * The URL built here is handed to CacheSubscriber, while the actual call goes through
     * getDepartDaySignListDetail5 with the same parameters plus SESSION_ID. With no department
     * selected, nothing is requested.
     */
    private void sendRequest() {
        if (mSignDepartBean != null) {
            final int year = mCalendar.get(Calendar.YEAR);
            int month = mCalendar.get(Calendar.MONTH) + 1;
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);

            Uri.Builder builder=new Uri.Builder();
            builder.encodedPath(MyConfig.BASE_URL+ "EduPlate/MSGSignOut/MSGSignOut.asmx/" +"Comment_GetListByOrgDayDetail5")
                    .appendQueryParameter("User_ID",MyConfig.USER_ID)
                    .appendQueryParameter("Unit_ID",MyConfig.UNIT_ID)
                    .appendQueryParameter("Organization_ID",mSignDepartBean.getOrganization_ID()+"")
                    .appendQueryParameter("Year",year+"")
                    .appendQueryParameter("Month",month+"")
                    .appendQueryParameter("Day",day+"");
            // Cached JSON and the network reply both take the same path, so the list can be
            // rendered twice for one request.
            CacheSubscriber departDaySignListDetailSubscriber = new CacheSubscriber(
                    builder.toString()) {
                @Override
                protected void getCache(String json) {
                    handleResponse(json);
                }

                @Override
                protected void onResponse(String json) {
                    handleResponse(json);
                }

            };
            Observable<ResponseBody> observable = mHttpMethods.getSignService().getDepartDaySignListDetail5(MyConfig.USER_ID,
                    MyConfig.SESSION_ID, MyConfig.UNIT_ID, mSignDepartBean.getOrganization_ID(), year, month, day);
            mHttpMethods.doSubscribe(observable, departDaySignListDetailSubscriber);
        }
    }

    /**
     * Clears the list first, so local unsent comments are discarded on every reload. Expects a
     * "Jaltelor" object holding "Receiver" entries, each parsed into a SignDayRecordBean.
     */
    private void handleResponse(String json) {
        mDayRecordBeanList.clear();
        final List<SignDayRecordBean> listAll = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject = jsonObject.getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            // Each JSONObject handed to the callback is mapped by Gson into a SignDayRecordBean.
            JudgeIsJsonArray.judge(jsonObject, "Receiver", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jo) throws JSONException {
                    SignDayRecordBean signDayRecordBean = gson.fromJson(jo.toString(), SignDayRecordBean.class);
                    listAll.add(signDayRecordBean);
                }
            });

        } catch (JSONException e) {
            // After a parse error, the activity is finished and a toast is shown, but the code
            // below still runs on whatever records were parsed before the error.
            getActivity().finish();
            MyConfig.makeToast(getString(R.string.json_error));
        }
        // CommentWu holds comments that belong to no sign entry. They are wrapped in a new
        // SignBean appended to the sign list, and the list is then reversed so the wrapper comes
        // first. Example: signs [A, B] plus wrapper W become [A, B, W], then [W, B, A]. Records
        // without CommentWu keep their original sign order.
        for (int i = 0; i < listAll.size(); i++) {
            SignDayRecordBean dayRecordBean = listAll.get(i);
            List<SignDayRecordBean.SignBean> signBeanList = dayRecordBean.getSign();
            List<SignDayRecordBean.SignBean.CommentBean> commentBeanList = dayRecordBean.getCommentWu();
            if (commentBeanList != null&&commentBeanList.size()>0) {
                if (signBeanList != null&&signBeanList.size()>0) {
                    SignDayRecordBean.SignBean signBean = new SignDayRecordBean.SignBean();
                    signBean.setComment(commentBeanList);
                    signBeanList.add(signBean);
                } else {
                    signBeanList = new ArrayList<>();
                    SignDayRecordBean.SignBean signBean = new SignDayRecordBean.SignBean();
                    signBean.setComment(commentBeanList);
                    signBeanList.add(signBean);
                    dayRecordBean.setSign(signBeanList);
                }
                Collections.reverse(signBeanList);
            }
        }
        mDayRecordBeanList.addAll(listAll);
        // Must run after addAll, because it reverses comment and memo lists in place on the beans
        // now held by the adapter.
        getUserAndOutUserId(mDayRecordBeanList);
        mCommentAdapter.notifyDataSetChanged();
        // Shows the empty-state image only when no records came back; otherwise the list is shown.
        mNoMember.setVisibility(mDayRecordBeanList.size() == 0 ? View.VISIBLE : View.GONE);
        mListView.setVisibility(mDayRecordBeanList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Reverses lists in place, so running it twice on the same beans would undo the reversal. Each
     * response yields fresh beans from Gson, so it runs once per parsed set. It appends Additional
     * entries to the memo list as new MemoBeans, creating that list if absent.
     */
    private void getUserAndOutUserId(List<SignDayRecordBean> dayRecordBeanList) {
        idList.clear();
      for (int i=0;i<dayRecordBeanList.size();i++) {
          if (dayRecordBeanList.get(i).getSign() != null) {
              List<SignDayRecordBean.SignBean> sign = dayRecordBeanList.get(i).getSign();
              for (int j = 0; j < sign.size(); j++) {
                  // One map per sign entry, including the wrapper entry that handleResponse
                  // creates for CommentWu.
                  Map<String, Integer> listId = new HashMap<String, Integer>();
                  listId.put("userId", dayRecordBeanList.get(i).getUser_ID());
                  listId.put("outuserid", sign.get(j).getOutUser_ID());
                  idList.add(listId);
                  SignDayRecordBean.SignBean bean = sign.get(j);
                  List<SignDayRecordBean.SignBean.CommentBean> comment = bean.getComment();
                  if (comment!=null&&comment.size()>0) {
                      Collections.reverse(comment);
                  }
                  List<SignDayRecordBean.SignBean.MemoBean> memos = bean.getMemo();
                  if (memos!=null) {
                     Collections.reverse(memos);
                      for (SignDayRecordBean.SignBean.MemoBean signBean:memos){
                          // Original memos are marked with isRead -1, while memos copied from
                          // Additional keep their own isRead value. This lets the two kinds be
                          // told apart.
                          signBean.setIsRead(-1);
                      }
                  }
                  if (bean.getAdditional()!=null){
                      List<SignDayRecordBean.SignBean.Additional> more = bean.getAdditional();
                      // Additional entries are reversed first, then appended after the existing
                      // memos in that reversed order.
                      Collections.reverse(more);
                      if (memos == null) {
                          memos = new ArrayList<>();
                          bean.setMemo(memos);
                      }
                      for (int k = 0;k<more.size();k++) {
                          String additional = more.get(k).getContent();
                          String additionalTime = more.get(k).getSubmitDate();
                          SignDayRecordBean.SignBean.MemoBean memoBean=new SignDayRecordBean.SignBean.MemoBean();
                          memoBean.setContent(additional);
                          memoBean.setSubmitDate(additionalTime);
                          memoBean.setIsRead(more.get(k).getIsRead());
                          memos.add(memoBean);
                      }
                  }
              }

          }
      }

    }

    @Override
    public void addCommentSuccess(boolean isSuccess) {
        // Reloads without checking isSuccess, so a failed add also refreshes the list and discards
        // local drafts.
        sendRequest();
    }

    @Override
    public void getDepartList(List<SignDepartBean> departBeanList) {
        mDepartBeanList.clear();
        mDepartBeanList.addAll(departBeanList);
        if (mDepartBeanList!=null && mDepartBeanList.size()>0){
            selectPosition = 0;
            mSignDepartBean = mDepartBeanList.get(0);
            sendRequest();
        }
        mDepartmentAdapter.notifyDataSetChanged();
    }

}
