/*
 * Shows one footprint entry (author, date, address, avatar, attached pictures, likes and comments)
 * and lets the logged-in user like, unlike and comment on it. initData reads the "id" extra and
 * creates the presenter, and initEvent asks the presenter for the detail. The presenter answers
 * through getFootprintDetailBean, which fills every view and rebinds the click handlers to the new
 * bean. Like and comment results come back through jaltelorOrComment and deleteSignReplyView,
 * which on success request the detail again, so the screen is rebuilt from fresh data rather than
 * patched. mObjectId and mObjectName hold the target of the next comment and are set by tapping
 * the comment icon or a comment row.
 */
package com.jaltelor.imc.sign.footprint;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.picture.CheckSignPicNoAddressActivity;
import com.jaltelor.imc.sign.footprint.NineGridlayout.Image;
import com.jaltelor.imc.sign.footprint.NineGridlayout.NineGridlayout;
import com.jaltelor.imc.sign.footprint.model.FootPrintBean;
import com.jaltelor.imc.sign.footprint.presenter.FootprintDetailPresenter;
import com.jaltelor.imc.sign.footprint.presenter.FootprintDetailPresenterImpl;
import com.jaltelor.imc.sign.footprint.view.FootprintDetailView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.interfaces.OnItemClickListener;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.GifView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 足迹详情
 */
public class FootprintDetailActivity extends BaseActivity implements FootprintDetailView,View.OnLayoutChangeListener {
    private LinearLayout mReturnLl,mGoodLl,mCommentLl;
    private RelativeLayout mLoadingRl,mBottomRl;
    private View mCommentLine;
    private FootprintDetailPresenter mPresenter;
    private GifView mGifView;
    /**
     * mOutUserId is the "id" extra. It is reused for every detail reload and passed with each like
     * and comment. mObjectId is the user the next comment is addressed to.
     */
    private int mOutUserId,mObjectId;
    /**
     * Stays null until a comment target is chosen, and the submit button sends nothing while it is
     * null.
     */
    private String mObjectName;
    private ImageView mUserIv,mApprovedIv,mCommentIv;
    private TextView mUserTv,mDataTv,mAddressTv,mSubmitTv,mGoodTv;
    private EditText mCommentEdt;
    private InputMethodManager mImm;
    private NineGridlayout mNineGridView;
    private AppContext mAppContext;
    private LayoutInflater mInflater;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_footprint_detail);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mLoadingRl = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        mGifView = (GifView) findViewById(R.id.gif1);
        mUserIv = (ImageView) findViewById(R.id.iv_user);
        mUserTv = (TextView) findViewById(R.id.tv_user);
        mDataTv = (TextView) findViewById(R.id.tv_date);
        mNineGridView = (NineGridlayout) findViewById(R.id.nineGridView);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mApprovedIv = (ImageView) findViewById(R.id.iv_approved);
        mCommentIv = (ImageView) findViewById(R.id.iv_comment);
        mGoodTv = (TextView) findViewById(R.id.tv_good);
        mGoodLl = (LinearLayout) findViewById(R.id.ll_good);
        mCommentLl = (LinearLayout) findViewById(R.id.ll_comment);
        mCommentLine = findViewById(R.id.line_comment);
        mBottomRl = (RelativeLayout) findViewById(R.id.rl_bottom);
        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
        mCommentEdt = (EditText) findViewById(R.id.edt_comment);
        mGifView.setMovieResource(R.drawable.img_loading);
    }

    @Override
    public void initData() {
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mAppContext = AppContext.getInstance();
        // getDimension returns pixels as a float, and the cast truncates it for the grid's
        // spacing.
        mNineGridView.setGap((int) mAppContext.getResources().getDimension(R.dimen.dp_4));
        // A missing extra gives 0, which is then requested like any other id.
        mOutUserId = getIntent().getIntExtra("id", 0);
        mPresenter = new FootprintDetailPresenterImpl(this);
        mInflater = LayoutInflater.from(this);
    }

    @Override
    protected void initEvent() {
        // Runs before the listeners are attached and needs the presenter that initData created.
        mPresenter.getFootprintDetail(mOutUserId);
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = mCommentEdt.getText().toString();
                // Empty text or no chosen target skips the request, but the field is still cleared
                // below either way.
                if(!str.equals("") && mObjectName != null){
                    // The 0 marks a comment, while the approve button sends 1 with empty text for
                    // a like.
                    mPresenter.jaltelorOrComment(str,mObjectId,mObjectName,0,mOutUserId);
                }
                mCommentEdt.setText("");
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the keyboard is open, a press above the comment bar closes the keyboard and the
        // bar instead of reaching the views below.
        int height = MyConfig.getSupportSoftInputHeight(this);
        if(height > 0){
            if(ev.getAction() == MotionEvent.ACTION_DOWN){
                float y = ev.getY();
                int maxY = mBottomRl.getMeasuredHeight();
                int windowHeight = mAppContext.getWindowHeight();
                // Touches below windowHeight - keyboard - barHeight pass through. For example,
                // with 1920, 800 and 150, y = 900 gives 220 > 150 and closes the keyboard, while y
                // = 1000 gives 120 and passes through.
                if(windowHeight - height - y > maxY){
                    mImm.hideSoftInputFromWindow(mCommentEdt.getWindowToken(), 0);
                    if(mBottomRl.getVisibility() == View.VISIBLE){
                        mBottomRl.setVisibility(View.GONE);
                    }
                    // Consuming the press keeps the tap that closes the keyboard from also
                    // clicking whatever lies under it.
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs when the view's bottom edge has moved down. Any unsent draft is discarded and the
        // comment bar is hidden.
        if(oldBottom < bottom){
            mCommentEdt.setText("");
            if(mBottomRl.getVisibility() == View.VISIBLE){
                mBottomRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each call creates new listeners that capture this bean, so taps always act on the latest
     * data from the presenter.
     */
    @Override
    public void getFootprintDetailBean(final FootPrintBean bean) {
        mLoadingRl.setVisibility(View.GONE);
        mUserTv.setText(bean.getUserName());//name
        mDataTv.setText(DataTransform.transformDateAndTime(bean.getSubmitDate()));//date
        mAddressTv.setText(bean.getAddress());//地点
        sendRequest(bean.getUser_ID(),mUserIv);//头像
        getPic(bean.getPic());
        mApprovedIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until jaltelorOrComment or deleteSignReplyView re-enables
                // it, so repeated taps send only one request.
                mApprovedIv.setEnabled(false);
                // If the logged-in user already appears among the likes, the tap removes that
                // like. Otherwise it adds a new one.
                int userId = 0;
                if(bean.getGood() != null){
                    for(FootPrintBean.GoodBean goodBean : bean.getGood()){
                        userId = goodBean.getReplyUser_ID();
                        // The id is turned into a string because MyConfig.USER_ID is held as a
                        // string.
                        if((userId + "").equals(MyConfig.USER_ID)){
                            mPresenter.deleteSignReply(goodBean.getSignReply_ID(),userId);
                            return;
                        }
                    }
                }
                // The 1 marks a like, addressed to the footprint's author.
                mPresenter.jaltelorOrComment("",bean.getUser_ID(),bean.getUserName(),1,mOutUserId);
            }
        });
        mCommentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commenting from the icon addresses the footprint's author rather than a reply.
                mObjectId = bean.getUser_ID();
                mObjectName = bean.getUserName();
                showCommentView();
            }
        });
        getGood(mGoodLl,mGoodTv,bean);//点赞人
        getComment(bean);
    }

    private void getComment(FootPrintBean bean) {
        // Existing rows are cleared first so that repeated refreshes do not stack duplicate
        // comments.
        mCommentLl.removeAllViews();
        // A reply list whose first entry has null content is treated as having no comments.
        if(bean.getReply() != null && bean.getReply().get(0).getContent() != null){
            mCommentLl.setVisibility(View.VISIBLE);
            mCommentLine.setVisibility(View.VISIBLE);
            int loginId = Integer.parseInt(MyConfig.USER_ID);
            StringBuilder builder;
            int listSize = bean.getReply().size();
            for(int i = 0;i < listSize;i ++){
                final FootPrintBean.ReplyBean replyBean = bean.getReply().get(i);
                builder = new StringBuilder();
                int replyUserId = replyBean.getReplyUser_ID();
                int replyObjectId = replyBean.getReplyObject_ID();
                // A note from the user to themselves shows only the local name, followed by a
                // full-width colon.
                if(replyUserId == loginId && replyObjectId == loginId){
                    builder.append(htmlFormat(MyConfig.USER_NAME,replyBean.getIsLeader()) + "：" + encodeText(replyBean.getContent()));
                }else{
                    String userName = replyBean.getReplyUserName();
                    // If the logged-in user is on either side of the reply, their locally stored
                    // name is shown in place of the server's name.
                    if(loginId == replyBean.getReplyUser_ID()){
                        userName = MyConfig.USER_NAME;
                    }
                    String objectName = replyBean.getReplyObjectName();
                    if(loginId == replyBean.getReplyObject_ID()){
                        objectName = MyConfig.USER_NAME;
                    }
                    // The raw object name from the server is checked here, not the substituted
                    // one. An empty name gives a plain "name:content" row.
                    if(replyBean.getReplyObjectName().equals("")){
                        builder.append(htmlFormat(userName,replyBean.getIsLeader()) + ":" + encodeText(replyBean.getContent()));
                    } else {
                        // Identical names on both sides collapse to the plain form. For example, A
                        // replying to A shows "A:text".
                        if (userName.equals(objectName)) {
                            builder.append(htmlFormat(userName,replyBean.getIsLeader()) + ":" + encodeText(replyBean.getContent()));
                        } else {
                            // For example, A replying to B shows "A回复:B text", with each name
                            // coloured by its own leader flag.
                            builder.append(htmlFormat(userName,replyBean.getIsLeader()) + "回复:" + htmlFormat(objectName,replyBean.getIsObjectLeader()) + " " + encodeText(replyBean.getContent()));
                        }
                    }
                }
                View view = mInflater.inflate(R.layout.item_comment,mCommentLl,false);
                TextView textView = (TextView) view.findViewById(R.id.tv_comment);
                (view.findViewById(R.id.comment_rl)).setVisibility(View.GONE);
                // Names and content were HTML-escaped, so the font tags added by htmlFormat are
                // the only markup that Html.fromHtml interprets.
                textView.setText(Html.fromHtml(builder.toString()));
                textView.setBackgroundColor(Color.parseColor("#f6f4f5"));
                mCommentLl.addView(view);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row addresses the next comment to that row's author, using the
                        // server's name without local substitution.
                        mObjectId = replyBean.getReplyUser_ID();
                        mObjectName = replyBean.getReplyUserName();
                        showCommentView();
                    }
                });
            }
        }else{
            mCommentLl.setVisibility(View.GONE);
            mCommentLine.setVisibility(View.GONE);
        }
    }

    private void getPic(List<FootPrintBean.PicBean> picList) {
        String picUrl;
        final List<String> picUrlList = new ArrayList<>();
        List<Image> imageList = new ArrayList<>();
        // Index 0 is never shown. For example, three entries where entry 1 has a null url yield
        // one image, from entry 2.
        if(picList.size() > 1){
            for(int i = 1;i < picList.size();i ++){
                FootPrintBean.PicBean picBean = picList.get(i);
                String pic = picBean.getPicUrl();
                if(pic != null){
                    // Stored file names are joined to the base URL under the Upload/MSGSignOut/
                    // folder.
                    picUrl = MyConfig.BASE_URL + "Upload/MSGSignOut/" + picBean.getPicUrl();
                    picUrlList.add(picUrl);
                    imageList.add(new Image(picUrl, 200, 200));
                }
            }
        }
        // With no usable URLs the grid is hidden, and no click listener is set for it.
        if(picUrlList.size() == 0) {
            mNineGridView.setVisibility(View.GONE);
        }else {
            mNineGridView.setVisibility(View.VISIBLE);
            mNineGridView.setImagesData(imageList);
            mNineGridView.setmOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(FootprintDetailActivity.this,CheckSignPicNoAddressActivity.class);
                    intent.putExtra("position",position);
                    // Both lists grow together, so the tapped grid position indexes the same
                    // picture in picUrlList. An ArrayList satisfies the Serializable cast.
                    intent.putExtra("list", (Serializable) picUrlList);
                    startActivity(intent);
                }
            });
        }
    }

    private void showCommentView() {
        // The bar opens only when it is hidden, so a second tap while typing does not reset focus
        // or the keyboard.
        if(mBottomRl.getVisibility() == View.GONE){
            mBottomRl.setVisibility(View.VISIBLE);
            mCommentEdt.setFocusable(true);
            mCommentEdt.setFocusableInTouchMode(true);
            mCommentEdt.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mCommentEdt,0);
        }
    }

    @Override
    public void jaltelorOrComment(int isGood, boolean isSuccess) {
        // Re-enables the approve button that its click handler disabled. On failure nothing is
        // reloaded, and the old data stays on screen.
        mApprovedIv.setEnabled(true);
        if(isSuccess){
            mPresenter.getFootprintDetail(mOutUserId);
        }
        // Closes the comment bar after both likes and comments, whatever the result.
        hideSoftInput();
    }

    @Override
    public void deleteSignReplyView(boolean isSuccess) {
        mApprovedIv.setEnabled(true);
        if(isSuccess){
            mPresenter.getFootprintDetail(mOutUserId);
        }else{
            MyConfig.makeToast("删除点赞/评论失败！");
        }
    }

    private void hideSoftInput() {
        if(mBottomRl.getVisibility() == View.VISIBLE){
            mBottomRl.setVisibility(View.GONE);
        }
        // The keyboard is hidden only when one is reported as open.
        if(MyConfig.getSupportSoftInputHeight(this) > 0){
            mImm.hideSoftInputFromWindow(mCommentEdt.getWindowToken(),0);
        }
    }

    private void getGood(LinearLayout goodLl, TextView goodTv, FootPrintBean bean) {
        List<FootPrintBean.GoodBean> list = bean.getGood();
        // A first entry with a null name means there are no likes, and the like row is hidden.
        if(list.get(0).getReplyUserName() != null){
            goodLl.setVisibility(View.VISIBLE);
            List<FootPrintBean.GoodBean> list2 = bean.getGood();
            int listSize = list2.size();
            StringBuilder builder = new StringBuilder();
            // Names are joined with commas and no trailing comma. For example, three likers give
            // "A,B,C".
            if(listSize == 1){
                builder.append(list2.get(0).getReplyUserName());
            } else {
                for (int i = 0; i < listSize; i++) {
                    String userName = list2.get(i).getReplyUserName();
                    builder.append(i == listSize - 1 ? userName : userName + ",");
                }
            }
            goodTv.setText(builder.toString());
            // Each non-matching entry sets the plain icon, and a match sets the approved icon and
            // stops. The icon therefore ends as approved only if the user appears in the list.
            for(int i = 0;i < list2.size();i ++){
                if(list2.get(i).getReplyUser_ID() == Integer.parseInt(MyConfig.USER_ID)){
                    mApprovedIv.setImageResource(R.drawable.pic_approved);
                    break;
                }else{
                    mApprovedIv.setImageResource(R.drawable.pic_approved_new_meg);
                }
            }
        }else{
            goodLl.setVisibility(View.GONE);
        }
    }

    public void sendRequest(final int userId, final ImageView iv) {
        HttpMethods methods = HttpMethods.getInstance();
        Uri.Builder builder = new Uri.Builder();
        // The UserInfo_Get URL with the User_ID query is handed to the CacheSubscriber, while the
        // request itself goes through getUserHead with the session id.
        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/UserInfo_Get");
        builder.appendQueryParameter("User_ID", userId + "");
        // Cached and fresh answers pass through the same handler, so the avatar can be set twice,
        // first from cache and then from the network.
        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String json) {
                handleHeadPicResponse(json,iv);
            }

            @Override
            protected void onResponse(String json) {
                handleHeadPicResponse(json,iv);
            }
        };
        methods.doSubscribe(methods.getMainService().getUserHead(userId + "", MyConfig.SESSION_ID), cacheSubscriber);
    }

    private void handleHeadPicResponse(String json,ImageView iv){
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The response is expected to look like {"Jaltelor":{"HeadPic":...}}. A missing, null or
            // empty HeadPic leaves the image unchanged, and parse errors are only logged.
            jsonObject = jsonObject.getJSONObject("Jaltelor");
            String head = "";
            if(!jsonObject.isNull("HeadPic")){
                head = jsonObject.getString("HeadPic");
            }
            if(!head.equals("")){
                HeadPicUtil.getInstance().setMessageListHead(head,iv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按是否为组长给姓名设置颜色
     *
     * @param userName 姓名
     * @param isLeader 0 表示不是组长
     * @return 带颜色的 html 文本
     */
    protected String htmlFormat(String userName, int isLeader) {
        // The name is escaped before it is wrapped, so markup inside a name shows as text. A flag
        // of 0 uses #576b93, and any other value uses #f46101.
        String name = encodeText(userName);
        return isLeader == 0 ? "<font color =\"#576b93\">" + name + "</font>" :
                "<font color =\"#f46101\">" + name + "</font>";
    }

    private static String encodeText(String text) {
        // Null passes through as null, and the string concatenation in getComment then renders it
        // as the text "null".
        return text == null ? null : TextUtils.htmlEncode(text);
    }
}
