/*
 * Shows one cultural-ring post with its author, text, relative time, picture grid, likes and
 * comment thread. The viewer can like it, comment, reply to a comment, copy or delete a reply, or
 * delete their own post. getCulturalDetailBean fetches the post on a background thread and hands
 * the body to handler on the main thread. handleCulturalDetailResponse parses it into mBean and
 * fillData draws it. Actions go through CulturalDetailPresenter, whose CulturalDetailView
 * callbacks either close the screen or fetch and redraw the post. mObjectId and mObjectName carry
 * the chosen reply target from a tap to the submit click.
 */
package com.jaltelor.imc.cultural;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.cultural.model.CulturalBean;
import com.jaltelor.imc.cultural.presenter.CulturalDetailPresenter;
import com.jaltelor.imc.cultural.presenter.CulturalDetailPresenterImp;
import com.jaltelor.imc.cultural.view.CulturalDetailView;
import com.jaltelor.imc.picture.CheckSignPicNoAddressActivity;
import com.jaltelor.imc.sign.footprint.NineGridlayout.Image;
import com.jaltelor.imc.sign.footprint.NineGridlayout.NineGridlayout;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.interfaces.OnItemClickListener;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.MyListView;
import com.jaltelor.imc.util.views.PopupList;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CulturalDetailActivity extends BaseActivity implements CulturalDetailView {
    private ImageView mApprovedIv;
    private ImageView mCommentIv;
    private TextView mUserName;
    private TextView mUserContent;
    private TextView mTv_rmessage_time;
    private TextView mTv_rmessage_delete;
    private CircleImageView mUserImg;    //avatar
    private NineGridlayout mNineGridView;   //picture grid
    private TextView mGoodTv;   //names of users who liked
    private LinearLayout mGoodLl;   //like area
    private View mCommentLine;
    private TextView mSubmitTv;
    // comment input
    private EditText mCommentEdt;
    private RelativeLayout mBottomRl;
    private RelativeLayout relative_return;
    private RelativeLayout mData_null;
    private ScrollView sc;
    public int mObjectId = 0;    //id of the user being replied to
    public String mObjectName = ""; //name of the user being replied to
    private MyListView mMyListView; //comment list
    private CulturalDetailPresenter mPresenter;
    private InputMethodManager mImm;
    /**
     * Static so the static nested MyAdapter can inflate rows; getComment assigns it before it
     * creates the adapter, so getView never runs without it.
     */
    private static LayoutInflater mInflater;
    private MyAdapter myAdapter;
    /**
     * Set from the parsed post in handleCulturalDetailResponse; fillData loads the avatar with it
     * and the like click sends it as the target.
     */
    private int user_id;    //id of the post's author
    /**
     * Starts as the intent's "Dynamics_ID" extra (0 when absent) and is replaced by the id in each
     * response with EID 0; fetching and deleting both use it.
     */
    private int dynamics_ID;    //id of the post
    /**
     * Holds the last post parsed from a response with EID 0; every redraw reads from it.
     */
    private CulturalBean mBean;
    private HeadPicUtil mHeadPicUtil;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_cultural_detail);
    }

    @Override
    protected void initFindView() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        mData_null = (RelativeLayout) findViewById(R.id.null_data_view);
        sc = (ScrollView) findViewById(R.id.scro_cultural_detail);
        sc.smoothScrollBy(0, 0);
        mUserImg = (CircleImageView) findViewById(R.id.img_avatar);
        mApprovedIv = (ImageView) findViewById(R.id.img_fav);
        mCommentIv = (ImageView) findViewById(R.id.img_rmessage);
        mUserName = (TextView) findViewById(R.id.musername);
        mUserContent = (TextView) findViewById(R.id.content);
        mTv_rmessage_time = (TextView) findViewById(R.id.tv_rmessage_time);
        mTv_rmessage_delete = (TextView) findViewById(R.id.tv_rmessage_delete);
        mNineGridView = (NineGridlayout) findViewById(R.id.img_recl);
        mGoodTv = (TextView) findViewById(R.id.tv_good);
        mGoodLl = (LinearLayout) findViewById(R.id.ll_good);
        mCommentLine = findViewById(R.id.line_comment);
        mMyListView = (MyListView) findViewById(R.id.ll_listview);
        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        mBottomRl = (RelativeLayout) findViewById(R.id.rl_bottom);
        mCommentEdt = (EditText) findViewById(R.id.edt_comment);
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public void initData() {
        dynamics_ID = getIntent().getIntExtra("Dynamics_ID",0);
        mHeadPicUtil = HeadPicUtil.getInstance();
        // An empty bean is set before the first fetch so that a first failing response finds a
        // bean whose Dynamics_ID can be checked.
        mBean = new CulturalBean();
        getCulturalDetailBean();

        // The fetched body reaches handleCulturalDetailResponse only through handler on the main
        // thread, after initData has returned, so mPresenter is already set when fillData and the
        // listeners run.
        mPresenter = new CulturalDetailPresenterImp(this);
    }

    /**
     * Redraws every part of the post from mBean; it runs after each handled response, so a like, a
     * comment or a reply deletion shows up through it.
     */
    void fillData(){
        mUserName.setText(mBean.getUserName());
        String s = dateDiff(mBean.getSubmitDate());
        mTv_rmessage_time.setText(s);
        mUserContent.setText(mBean.getContent());
        // The delete text shows only when the post's author is the logged-in user.
        if (mBean.getUser_ID() == Integer.parseInt(MyConfig.USER_ID)){
            mTv_rmessage_delete.setVisibility(View.VISIBLE);
        }else {
            mTv_rmessage_delete.setVisibility(View.GONE);
        }
        //avatar
        mHeadPicUtil.sendRequest(user_id,mUserImg);
        //pictures
        getPic(mBean.getPic());
        //likes
        getGood(mBean);
        //comments
        getComment(mBean);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mTv_rmessage_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.delDynamicsDetail(dynamics_ID);
            }
        });
        mApprovedIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing if the logged-in user already liked this post
                Iterator<CulturalBean.GoodBean> iterator = mBean.getGood().iterator();
                while (iterator.hasNext()) {
                    if (("" + iterator.next().getReplyUser_ID()).equals(MyConfig.USER_ID)) {
                        return;
                    }
                }
                // An empty text with type 0 is sent for a like, while the submit button sends the
                // typed text with type 1; the post's author is the target.
                mPresenter.jaltelorOrCommentCultural("", user_id, mBean.getUserName(), 0, mBean);
            }
        });
        mCommentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only viewers other than the author can open the input bar from the comment icon.
                if (Integer.parseInt(MyConfig.USER_ID) != mBean.getUser_ID()) {
                    mObjectId = 0;    // a comment on the post goes to its author
                    alterkeyboard();
                }
            }
        });
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = mCommentEdt.getText().toString();
                if (!s.equals("") && mBean != null) {
                    // The target is the comment writer chosen by the last tap on a comment when
                    // mObjectId is not 0, else the post's author. Example: after tapping a comment
                    // by user 42, mObjectId is 42, so the reply goes to 42 under mObjectName.
                    mPresenter.jaltelorOrCommentCultural(s, mObjectId != 0 ? mObjectId : mBean.getUser_ID(), mObjectId != 0 ? mObjectName : mBean.getUserName(), 1, mBean);
                }
                // The field is cleared even when nothing was sent; mObjectId is not reset here, so
                // the next tap on the comment icon or on a comment sets the target again.
                mCommentEdt.setText("");
            }
        });
        relative_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_rmessage_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.delDynamicsDetail(dynamics_ID);
            }
        });
    }

    /**
     * Builds one HTML line per reply, binds the lines to mMyListView through MyAdapter, and wires
     * tap-to-reply and the popup menu. The adapter row, the tap callback and the popup all index
     * bean.getReply() directly, so the lines must stay in reply order.
     */
    private void getComment(final CulturalBean bean) {
        mInflater = getLayoutInflater();
        // A null reply list, or a first reply whose content is null, counts as no comments and
        // hides the list and its divider.
        if (bean.getReply() != null && (bean.getReply().get(0).getContent() != null)) {
            mMyListView.setVisibility(View.VISIBLE);
            mCommentLine.setVisibility(View.VISIBLE);
            // Compared with each reply's writer and target to decide where the self label replaces
            // a name.
            int localUserId = Integer.parseInt(MyConfig.USER_ID);
            final int size1 = bean.getReply().size();
            PopupList popupList = new PopupList(AppContext.getInstance());
            final List<String> items = new ArrayList<>();
            // Index 1 of this list is the entry that deletes a reply in onPopupListClick; any
            // other index copies the content.
            items.add("\u590d\u5236");
            items.add("\u5220\u9664");
            final List<StringBuilder> list = new ArrayList<>();    //lines shown in the comment list
            for (int i = 0; i < size1; i++) {
                CulturalBean.ReplyBean replyBean = bean.getReply().get(i);
                StringBuilder sb = new StringBuilder();
                int replyUserID = replyBean.getReplyUser_ID();
                int replyObjectID = replyBean.getReplyObject_ID();
                // When the viewer replied to themselves, only the coloured self label and the
                // content are shown, with no reply-to part.
                if (replyUserID == localUserId && replyObjectID == localUserId) {  //own reply to self
                    sb.append(htmlFormat("\u6211") + "\uff1a" + escapeHtml(replyBean.getContent()));
                } else {
                    // Each side starts as the self label and takes the server name only when that
                    // side is someone else. Example: viewer 7 and a reply from 5 to 7 give user
                    // 5's name, the reply word, then the self label.
                    String replyUserName = "\u6211";
                    String replyObjectName = "\u6211";
                    if (localUserId != replyBean.getReplyUser_ID()) {
                        replyUserName = replyBean.getReplyUserName();
                    }
                    if (localUserId != replyBean.getReplyObject_ID()) {
                        replyObjectName = replyBean.getReplyObjectName();
                    }
                    // Names and content are escaped before htmlFormat adds its font tag, so server
                    // text is shown literally while the colour markup is still read by
                    // Html.fromHtml in getView.
                    sb.append(htmlFormat(escapeHtml(replyUserName)) + "\u56de\u590d\uff1a" + htmlFormat(escapeHtml(replyObjectName)) + escapeHtml(replyBean.getContent()));
                }
                list.add(sb);
            }
            myAdapter = new MyAdapter(list);
            mMyListView.setAdapter(myAdapter);
            // Tapping a comment by someone else stores its writer's id and name in mObjectId and
            // mObjectName, then opens the input bar; submit replies to that writer. Tapping your
            // own comment does nothing.
            myAdapter.setmOnCommentClickListener(new OnCommentClickListener() {
                @Override
                public void onCommentClick(int position) {
                    CulturalBean.ReplyBean replyBean = bean.getReply().get(position);
                    if (replyBean.getReplyUser_ID() != Integer.parseInt(MyConfig.USER_ID)) {
                        mObjectId = replyBean.getReplyUser_ID();
                        mObjectName = replyBean.getReplyUserName();
                        alterkeyboard();
                    }
                }
            });
            popupList.bind(mMyListView, items, new PopupList.PopupListListener() {
                @Override
                public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
                    // Returning true lets the popup open for every row.
                    return true;
                }

                @Override
                public void onPopupListClick(View contextView, int contextPosition, int position) {
                    // contextPosition is the long-pressed comment, position the chosen menu item
                    final CulturalBean.ReplyBean replyBean = bean.getReply().get(contextPosition);

                    String str = (position == 0) ? "\u590d\u5236" : "\u5220\u9664";
                    MyConfig.makeToast(str);
                    // Both toasts appear for each menu choice before the action runs.
                    MyConfig.makeToast("itemID\u4e3a:" + contextPosition);
                    // Menu item 1 deletes the reply by its DynamicsReply_ID. Any other item copies
                    // the content.
                    if (position == 1){ //delete
                        mPresenter.delReply(replyBean.getDynamicsReply_ID());
                    }else {
                        ClipboardManager clipboardManager = (ClipboardManager) AppContext.getInstance()
                                .getSystemService(CLIPBOARD_SERVICE);
                        // Concatenating with "" means a null content is copied as the text "null".
                        clipboardManager.setText(replyBean.getContent() + "");
                        MyConfig.makeToast("\u590d\u5236\u6210\u529f\uff0c\u5185\u5bb9\uff1a" + replyBean.getContent());
                    }
                }
            });
        } else {
            mMyListView.setVisibility(View.GONE);
            mCommentLine.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the bottom input bar and the soft keyboard, and does nothing when the bar is already
     * visible; a second tap then only changes the reply target set before the call.
     */
    private void alterkeyboard() {
        if (mBottomRl.getVisibility() == View.GONE) {
            mBottomRl.setVisibility(View.VISIBLE);
            mBottomRl.bringToFront();
            // Focus is taken first because showSoftInput acts on the focused view.
            mCommentEdt.setFocusable(true);
            mCommentEdt.setFocusableInTouchMode(true);
            mCommentEdt.requestFocus();
            mImm.showSoftInput(mCommentEdt, 0);
        }
    }

    public interface OnCommentClickListener {
        void onCommentClick(int position);
    }


    /**
     * Shows the prepared HTML lines in the comment list and reports taps by row position; it keeps
     * a reference to the caller's list.
     */
    static class MyAdapter extends BaseAdapter {

        private List<StringBuilder> list;
        private OnCommentClickListener mOnCommentClickListener;

        public void setmOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
            mOnCommentClickListener = onCommentClickListener;
        }

        public MyAdapter(List<StringBuilder> list) {
            super();
            this.list = list;
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; every row reports 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderLin holder = null;

            // New rows are inflated with the static mInflater and keep their TextView in a
            // ViewHolderLin tag, which recycled rows reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_comment, parent, false);
                holder = new ViewHolderLin();
                holder.mTextView = (TextView) convertView.findViewById(R.id.tv_comment);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderLin) convertView.getTag();
            }

            holder.mTextView.setText(Html.fromHtml(list.get(position).toString()));
            // The listener is set on every bind so a recycled row reports its current position,
            // not the one it was first made for.
            holder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCommentClickListener != null) {
                        mOnCommentClickListener.onCommentClick(position);
                    }

                }
            });
            return convertView;
        }

        class ViewHolderLin {
            TextView mTextView;
        }
    }

    /**
     * Turns the post's picture names into upload URLs and shows them in the nine-grid; a tap opens
     * the picture viewer at that index, and the grid is hidden when no usable picture remains.
     */
    private void getPic(List<CulturalBean.PicBean> pic) {
        final List<String> picUrlList = new ArrayList<>();
        List<Image> imageList = new ArrayList<>();
        if (pic.size() > 0) {
            for (int i = 0; i < pic.size(); i++) {
                CulturalBean.PicBean mPicBean = pic.get(i);
                // Entries with a null PicUrl are left out of both lists, so a grid position always
                // matches the same index in picUrlList. Example: names a, null, b give two images,
                // and tapping position 1 opens b.
                if (mPicBean.getPicUrl() != null) {
                    String s = MyConfig.BASE_URL + "Upload/MSGCulturalRing/" + mPicBean.getPicUrl();
                    picUrlList.add(s);
                    Image image = new Image(s, 200, 200);
                    imageList.add(image);
                }
            }
        }
        if (imageList.size() == 0) {
            mNineGridView.setVisibility(View.GONE);
        } else {
            mNineGridView.setVisibility(View.VISIBLE);
            mNineGridView.setImagesData(imageList);
            mNineGridView.setmOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(AppContext.getInstance(), CheckSignPicNoAddressActivity.class);
                    intent.putExtra("position", position);
                    // The viewer receives the whole URL list as a Serializable extra together with
                    // the tapped index.
                    intent.putExtra("list", (Serializable) picUrlList);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Replaces mBean without calling fillData, so the screen changes only on the next redraw.
     */
    @Override
    public void getCulturalDetail(CulturalBean bean) {
        mBean = new CulturalBean();
        mBean = bean;
    }

    @Override
    public void delDynamicsDetail(boolean isSuccess) {
        // The screen closes only when the presenter reports success; otherwise a toast is shown
        // and the post stays on screen.
        if (isSuccess){
            finish();
        }else {
            MyConfig.makeToast("\u5220\u9664\u5931\u8d25");
        }
    }

    //called after a like or comment was sent
    @Override
    public void jaltelorOrComment(int isJaltelorOrComment, CulturalBean bean) {
        hideSoftInput();
        // The passed bean is not used; the post is fetched again and redrawn by fillData.
        getCulturalDetailBean();
    }

    @Override
    public void delReplyView(boolean isSuccess) {
        // The post is fetched and redrawn whether or not the deletion succeeded.
        MyConfig.makeToast(isSuccess ? "\u5df2\u5220\u9664" : "\u64cd\u4f5c\u5931\u8d25");
        getCulturalDetailBean();
    }

    /**
     * Hides the input bar and, when MyConfig.getSupportSoftInputHeight reports a positive height,
     * also the soft keyboard.
     */
    private void hideSoftInput() {
        if (mBottomRl.getVisibility() == View.VISIBLE) {
            mBottomRl.setVisibility(View.GONE);
        }
        if (MyConfig.getSupportSoftInputHeight(this) > 0) {
            mImm.hideSoftInputFromWindow(mCommentEdt.getWindowToken(), 0);
        }
    }

    //turns a submit date into a relative time text
    public String dateDiff(String itemTime) {
        // The server sends dates like "2026/12/14 9:00:00". If the text cannot be parsed, between
        // stays 0 and the method returns "".
        java.text.DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long between = 0L;
        try {
            java.util.Date begin = df.parse(itemTime);
            java.util.Date end = new java.util.Date();
            between = end.getTime() - begin.getTime();// elapsed milliseconds
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The elapsed milliseconds are split into whole days, then the hours and minutes of the
        // remainder. Example: 5,400,000 ms (90 minutes) gives day 0, hour 1, min 30, so "1" and
        // the hours suffix are returned.
        long day = between / (24 * 60 * 60 * 1000);

        long hour = (between % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long min = ((between % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);

        // More than 31 days returns the server text unchanged. 1 to 31 days gives a day count,
        // under a day an hour count, and 15 to 59 minutes a minute count. 1 to 14 minutes gives a
        // fixed short text, and under one minute the empty string.
        if (day > 31) {
            return itemTime;
        } else if (day != 0 && day < 32) {
            return day + "\u5929\u524d";
        } else if (day == 0 && hour != 0) {
            return hour + "\u5c0f\u65f6\u524d";
        } else if (day == 0 && hour == 0 && min != 0 && min >= 15) {
            return min + "\u5206\u949f\u524d";
        } else if (day == 0 && hour == 0 && min != 0 && min < 15) {
            return "\u521a\u521a";
        }

        return "";
    }

    /**
     * Wraps the text in a coloured HTML font tag.
     */
    protected String htmlFormat(String text) {
        // The text is not escaped here; getComment passes either a fixed label or text already run
        // through escapeHtml.
        return "<font color =\"#00a8f0\">" + text + "</font>";
    }

    /**
     * Encodes plain text so that it is shown literally inside HTML.
     */
    private static String escapeHtml(String text) {
        // String.valueOf turns null into the text "null", so TextUtils.htmlEncode never receives
        // null.
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * Shows the names of the users who liked the post.
     */
    private void getGood(CulturalBean bean) {
        List<CulturalBean.GoodBean> good = bean.getGood();
        // Only the first entry decides whether the like area shows: a null name there hides the
        // whole area.
        if (good.get(0).getReplyUserName() != null) {
            mGoodLl.setVisibility(View.VISIBLE);

            List<CulturalBean.GoodBean> good1 = bean.getGood();
            int size2 = good1.size();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size2; i++) {
                CulturalBean.GoodBean goodBean = good1.get(i);
                String replyUserName = goodBean.getReplyUserName();
                // Each name is followed by a space, so two likers A and B give "A B ".
                builder.append(replyUserName + " ");
            }
            mGoodTv.setText(builder.toString());
        } else {
            mGoodLl.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the post with a blocking OkHttp call on a new thread, with a new client for each
     * call, and hands the raw body to handler as the "value" string of a Message. On an
     * IOException nothing is sent, so the screen keeps what it shows.
     */
    private void getCulturalDetailBean(){
        new Thread(){
            @Override
            public void run() {
                // The logged-in user's id and the current dynamics_ID are read when the thread
                // runs, so an id set by an earlier response is used.
                String path = MyConfig.BASE_URL + "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/Dynamics_GetSingle?SessionID=" + MyConfig.SESSION_ID
                        + "&User_ID=" + MyConfig.USER_ID
                        + "&Dynamics_ID=" + dynamics_ID;
                OkHttpClient mClient = new OkHttpClient();
                Request request = new Request.Builder().url(path).build();
                Call call = mClient.newCall(request);
                String result = null;
                try {
                    result = call.execute().body().string();
                    System.out.println(result);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                Message mMessage = new Message();

                Bundle data = new Bundle();
                data.putString("value",result);
                mMessage.setData(data);
                handler.sendMessage(mMessage);
            }
        }.start();
    }

    /**
     * Built with the activity on the main thread, so handleMessage runs there and may change
     * views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String result = data.getString("value");
            handleCulturalDetailResponse(result);
        }
    };

    /**
     * Parses the body and redraws the screen. If the body is not a JSON object holding a
     * "Jaltelor" object, the exception is only printed and the screen stays as it is.
     */
    private void handleCulturalDetailResponse(String result){
        final Gson gson = new Gson();
        try {
            final JSONObject jsonObject = new JSONObject(result);
            final JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            // Only an EID of 0 replaces mBean. Any other EID leaves the previous bean, which
            // fillData then shows again; before any post has loaded (the post is gone), the
            // no-data view is shown instead.
            if (jaltelor.getInt("EID") == 0) {
                JudgeIsJsonArray.judge(jaltelor,"Dynamics", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jaltelor) throws JSONException {
                        // Gson maps the object given to this callback onto CulturalBean;
                        // dynamics_ID and user_id then follow the server's values.
                        mBean = gson.fromJson(jaltelor.toString(), CulturalBean.class);
                        dynamics_ID = mBean.getDynamics_ID();
                        user_id = mBean.getUser_ID();
                    }
                });
            } else if (mBean.getDynamics_ID() == 0) {
                mData_null.setVisibility(View.VISIBLE);
                return;
            }
            // A non-null mBean hides the no-data view again in case an earlier response had shown
            // it.
            mData_null.setVisibility(mBean != null?View.GONE : View.VISIBLE);
            fillData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
