/*
 * Binds a list of CulturalBean posts to feed rows, each showing avatar, name, relative time, text
 * with a three-line expand or collapse toggle, a picture grid, the names of likers and a nested
 * comment list. getView fills a recycled ViewHolder and then hands parts of the row to getPic,
 * getGood, getComment and sendRequest. sendRequest fetches the avatar, and handleHeadPicResponse
 * applies it only while the image view's tag still holds the same user id. Likes, deletes,
 * comments and taps are not acted on here but passed to listener interfaces that the host
 * registers through the setters. Expand state per position lives in mTextStateList across
 * recycling, and isGood writes dynamicsGood_id just before the unlike callback reads it.
 */
package com.jaltelor.imc.cultural.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.cultural.model.CulturalBean;
import com.jaltelor.imc.sign.footprint.NineGridlayout.Image;
import com.jaltelor.imc.sign.footprint.NineGridlayout.NineGridlayout;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.interfaces.OnItemClickListener;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.MyListView;
import com.jaltelor.imc.util.views.PopupList;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CulturalAdapter extends BaseAdapter {
    /**
     * Held by reference, so the host edits this same list and then notifies the adapter; getCount
     * and getItem read it directly.
     */
    private List<CulturalBean> mData;
    private final AppContext mAppContext;
    private final LayoutInflater mInflater;
    private OnApproveClickListener mApproveClickListener;
    private OnCommentClickListener mOnCommentClickListener;
    private OnDelReplyClickListener mOnDelReplyClickListener;
    private OnItemClickListener mOnPersonUserHeadClickListener;
    private OnItemPicClickListener mOnItemPicClickListener;
    private int delToastContent = 0;
    private OnDeleteClickListener mOnDeleteClickListener;
    private OnMyHeadClickListener mOnMyHeadClickListener;
    /**
     * Scratch value written by isGood and read at once by the like click handler; it is shared by
     * all rows, so it only holds a row's like id right after isGood ran for that row.
     */
    private int dynamicsGood_id = 0;

    /**
     * Posts longer than this many laid-out lines start collapsed to it with an expand label.
     */
    private final int MAX_LINE_COUNT = 3;// 最大显示行数
    // 未知状态
    private final int STATE_UNKNOW = -1;
    // 没有超过最大行数
    private final int STATE_NOT_OVERFLOW = 1;
    // 收起(未展开)
    private final int STATE_COLLAPSED = 2;
    // 展开
    private final int STATE_EXPANDED = 3;
    // 集合类，保存状态
    private SparseArray<Integer> mTextStateList;

    public CulturalAdapter(List<CulturalBean> data) {
        super();
        this.mData = data;
        this.mAppContext = AppContext.getInstance();
        this.mInflater = LayoutInflater.from(mAppContext);
        mTextStateList = new SparseArray<Integer>();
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
     * Caches the row's child views in the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        CircleImageView mUserImg;
        //赞
        ImageView mApprovedIv;
        ImageView mCommentIv;
        TextView mTv_rmessage_time;
        TextView mTv_rmessage_delete;
        TextView mUserName, mUserContent, mGoodTv;
        TextView expandOrCollapse;
        LinearLayout mGoodLl;
        View mCommentLine;
        MyListView mReply_listview;
        NineGridlayout mNineGridView;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertview == null) {
            convertview = mInflater.inflate(R.layout.cultural_circle_item, viewGroup, false);

            viewHolder = new ViewHolder();
            //初始化布局内容
            viewHolder.mUserImg = (CircleImageView) convertview.findViewById(R.id.img_avatar);
            viewHolder.mApprovedIv = (ImageView) convertview.findViewById(R.id.img_fav);
            viewHolder.mCommentIv = (ImageView) convertview.findViewById(R.id.img_rmessage);
            viewHolder.mUserName = (TextView) convertview.findViewById(R.id.musername);
            viewHolder.mUserContent = (TextView) convertview.findViewById(R.id.content);
            viewHolder.expandOrCollapse = (TextView) convertview.findViewById(R.id.tv_expand_or_collapse);
            viewHolder.mTv_rmessage_time = (TextView) convertview.findViewById(R.id.tv_rmessage_time);
            viewHolder.mTv_rmessage_delete = (TextView) convertview.findViewById(R.id.tv_rmessage_delete);
            viewHolder.mNineGridView = (NineGridlayout) convertview.findViewById(R.id.img_recl);
            // The grid gap comes from a dimension resource in pixels, truncated to int.
            viewHolder.mNineGridView.setGap((int) (mAppContext.getResources().getDimension(R.dimen.dp_4)));
            //点赞
            viewHolder.mGoodTv = (TextView) convertview.findViewById(R.id.tv_good);
            viewHolder.mGoodLl = (LinearLayout) convertview.findViewById(R.id.ll_good);
            viewHolder.mCommentLine = convertview.findViewById(R.id.line_comment);
            //评论列表
            viewHolder.mReply_listview = (MyListView) convertview.findViewById(R.id.ll_listview);
            convertview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertview.getTag();
        }

        // The state of this position decides whether the text must be measured on the next draw or
        // can be set up at once from the saved state.
        final int state = mTextStateList.get(position, STATE_UNKNOW);
        if (state == STATE_UNKNOW) {
            // The line count is only known after layout, so the check waits for the pre-draw pass,
            // when the text set further down has been laid out.
            viewHolder.mUserContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the measurement runs once per bind and not on every later
                    // frame.
                    viewHolder.mUserContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Example: content that wraps to 5 lines exceeds 3, so it is cut to 3 lines,
                    // the label shows and the position is stored as STATE_COLLAPSED; a 2-line post
                    // hides the label and is stored as STATE_NOT_OVERFLOW.
                    if (viewHolder.mUserContent.getLineCount() > MAX_LINE_COUNT) {
                        viewHolder.mUserContent.setMaxLines(MAX_LINE_COUNT);
                        viewHolder.expandOrCollapse.setVisibility(View.VISIBLE);
                        viewHolder.expandOrCollapse.setText("全文");
                        mTextStateList.put(position, STATE_COLLAPSED);
                    } else {
                        viewHolder.expandOrCollapse.setVisibility(View.GONE);
                        mTextStateList.put(position, STATE_NOT_OVERFLOW);
                    }
                    return true;
                }
            });
            // Lifts any limit left on a recycled view, so getLineCount measures the whole text; a
            // row that kept a 3-line limit would report 3 and be stored as not overflowing.
            viewHolder.mUserContent.setMaxLines(Integer.MAX_VALUE);
        } else {
            // Known states are applied right away without measuring again; STATE_NOT_OVERFLOW
            // leaves max lines as the recycled view had them.
            switch (state) {
                case STATE_NOT_OVERFLOW:
                    viewHolder.expandOrCollapse.setVisibility(View.GONE);
                    break;
                case STATE_COLLAPSED:
                    viewHolder.mUserContent.setMaxLines(MAX_LINE_COUNT);
                    viewHolder.expandOrCollapse.setVisibility(View.VISIBLE);
                    viewHolder.expandOrCollapse.setText("全文");
                    break;
                case STATE_EXPANDED:
                    viewHolder.mUserContent.setMaxLines(Integer.MAX_VALUE);
                    viewHolder.expandOrCollapse.setVisibility(View.VISIBLE);
                    viewHolder.expandOrCollapse.setText("收起");
                    break;
            }
        }

        final CulturalBean bean = mData.get(position);

        //userName
        viewHolder.mUserName.setText(bean.getUserName());

        //发布时间
        String old_submitDate = bean.getSubmitDate();
        // Turns the stored submit time into a relative label through dateDiff.
        final String new_submitDate = dateDiff(old_submitDate);
        viewHolder.mTv_rmessage_time.setText(new_submitDate);

        //userContent
        viewHolder.mUserContent.setText(bean.getContent());

        //把数据设置给点赞控件
        List<CulturalBean.GoodBean> good = bean.getGood();

        // The like icon is filled when any like entry's user id equals MyConfig.USER_ID, which
        // must hold a decimal integer because parseInt throws otherwise.
        boolean myGood = false;
        for (int i = 0; i < good.size(); i++) {
            if (good.get(i).getReplyUser_ID() == Integer.parseInt(MyConfig.USER_ID)) {
                myGood = true;
            }
        }
        viewHolder.mApprovedIv.setImageResource(myGood ? R.drawable.pic_approved : R.drawable.pic_approved_black);

        //删除朋友圈
        if (bean.getUser_ID() == Integer.parseInt(MyConfig.USER_ID)) {
            viewHolder.mTv_rmessage_delete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTv_rmessage_delete.setVisibility(View.GONE);
        }
        //headPic
        sendRequest(bean.getUser_ID(), viewHolder.mUserImg);

        //Pic
        getPic(viewHolder, bean.getPic());

        //Good
        getGood(viewHolder, bean);

        //comment
        getComment(viewHolder, bean);

        //点击自己的头像
        if (bean.getUser_ID() == Integer.parseInt(MyConfig.USER_ID)) {
            viewHolder.mUserImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMyHeadClickListener != null) {
                        mOnMyHeadClickListener.onMyHeadClick();
                    }
                }
            });
        }
        //删除按钮
        viewHolder.mTv_rmessage_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteClickListener != null) {
                    // Passes the post id together with the row position so the host can remove the
                    // right entry.
                    mOnDeleteClickListener.onDeleteClick(bean.getDynamics_ID(), position);
                }
            }
        });

        //点赞
        viewHolder.mApprovedIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isGood also stores the matching like id in dynamicsGood_id, which this branch
                // passes on to remove the like.
                if (isGood(bean)) {
                    if (mOnDelReplyClickListener != null) {
                        mOnDelReplyClickListener.onDelReplyClick(dynamicsGood_id, viewHolder.mApprovedIv);
                    }
                } else {
                    // A post that is not yet liked can only be liked when its author differs from
                    // MyConfig.USER_ID.
                    if (bean.getUser_ID() != Integer.parseInt(MyConfig.USER_ID)) {
                        if (mApproveClickListener != null) {
                            mApproveClickListener.onApproveClick(position, viewHolder.mApprovedIv);
                        }
                    }
                }
            }
        });

        //评论按钮
        viewHolder.mCommentIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCommentClickListener != null) {
                    // Replying to the post itself targets the post author.
                    mOnCommentClickListener.onCommentClick(bean.getUser_ID(), bean.getUserName(), bean);
                }
            }
        });

        //点击头像
        if (mOnPersonUserHeadClickListener != null) {
            viewHolder.mUserImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnPersonUserHeadClickListener.onItemClick(position);
                }
            });
        }

        //全文、收起控件
        viewHolder.expandOrCollapse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is read from the map at click time, not captured at bind time,
                // so repeated taps alternate between expanded and collapsed; rows in any other
                // state ignore the tap.
                int mCurState = mTextStateList.get(position, STATE_UNKNOW);
                if (mCurState == STATE_COLLAPSED) {
                    viewHolder.mUserContent.setMaxLines(Integer.MAX_VALUE);
                    viewHolder.expandOrCollapse.setText("收起");
                    mTextStateList.put(position, STATE_EXPANDED);
                } else if (mCurState == STATE_EXPANDED) {
                    viewHolder.mUserContent.setMaxLines(MAX_LINE_COUNT);
                    viewHolder.expandOrCollapse.setText("全文");
                    mTextStateList.put(position, STATE_COLLAPSED);
                }
            }
        });
        return convertview;

    }

    /*
    点赞
     */
    private void getGood(ViewHolder viewHolder, CulturalBean bean) {
        // Fills the likers line with the names of all like entries, each followed by a space, or
        // hides it.
        List<CulturalBean.GoodBean> good = bean.getGood();
        int size;
        // An empty like list is marked by a first entry with a null name, so get(0) requires the
        // list to hold at least one entry.
        if (good.get(0).getReplyUserName() != null) {
            viewHolder.mGoodLl.setVisibility(View.VISIBLE);
            List<CulturalBean.GoodBean> list = bean.getGood();
            size = list.size();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < size; i++) {
                CulturalBean.GoodBean replyBean = list.get(i);
                sb.append(replyBean.getReplyUserName() + " ");
            }
            viewHolder.mGoodTv.setText(sb.toString());
        } else {
            viewHolder.mGoodLl.setVisibility(View.GONE);
        }
    }

    /*
    评论
     */
    private void getComment(final ViewHolder viewHolder, final CulturalBean bean) {
        // Builds one HTML line per reply and shows them in the nested list, or hides the list and
        // its divider when there is no reply list or its first entry has null content.
        if (bean.getReply() != null) {
            final List<CulturalBean.ReplyBean> reply = bean.getReply();
            if (reply.get(0).getContent() != null) {
                viewHolder.mReply_listview.setVisibility(View.VISIBLE);
                viewHolder.mCommentLine.setVisibility(View.VISIBLE);
                int myUserId = Integer.parseInt(MyConfig.USER_ID);
                int size = bean.getReply().size();
                final List<StringBuilder> data = new ArrayList<StringBuilder>();
                for (int i = 0; i < size; i++) {
                    StringBuilder sb = new StringBuilder();
                    CulturalBean.ReplyBean replyBean = bean.getReply().get(i);
                    String replyName;
                    String responseName;
                    int replyUser_id = replyBean.getReplyUser_ID();
                    int replyObject_ID = replyBean.getReplyObject_ID();
                    String content = replyBean.getContent();
                    // A reply whose writer and target are both MyConfig.USER_ID shows as the fixed
                    // colored label, a colon and the escaped content.
                    if (replyUser_id == myUserId && replyObject_ID == myUserId) {
                        replyName = htmlFormat("我");
                        content = replyName + "：" + escapeText(content);
                        sb.append(content);
                    } else {
                        // In other cases the writer and target names are swapped for
                        // MyConfig.USER_NAME wherever their id equals MyConfig.USER_ID.
                        if (myUserId == replyBean.getReplyUser_ID()) {
                            replyName = MyConfig.USER_NAME;
                        } else {
                            replyName = replyBean.getReplyUserName();
                        }
                        if (myUserId == replyBean.getReplyObject_ID()) {
                            responseName = MyConfig.USER_NAME;
                        } else {
                            responseName = replyBean.getReplyObjectName();
                        }
                        // The target name is left out when it still equals the stored target name,
                        // which holds whenever the target is not MyConfig.USER_ID; otherwise the
                        // line reads writer, the reply label, target, then content, both names
                        // colored.
                        if (responseName.equals(replyBean.getReplyObjectName())) {
                            sb.append(htmlFormat(escapeText(replyName)) + " : " + escapeText(replyBean.getContent()));
                        } else {
                            sb.append(htmlFormat(escapeText(replyName)) + "回复：" + htmlFormat(escapeText(responseName)) + " " + escapeText(replyBean.getContent()));
                        }
                    }
                    data.add(sb);
                }
                // A new popup menu is bound to the nested list on every bind of the row.
                final PopupList popupList = new PopupList(mAppContext);

                final List<String> data1 = new ArrayList<String>();
                // Menu index 0 is copy and index 1 is delete; onPopupListClick relies on this
                // order.
                data1.add("复制");


                data1.add("删除");
                // Local adapter for the nested list; each row renders one prebuilt HTML string.
                class MyAdapter extends BaseAdapter {
                    private List<StringBuilder> list;

                    public MyAdapter(List<StringBuilder> data) {
                        super();
                        this.list = data;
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
                        // Every row reports id 0.
                        return 0;
                    }

                    /**
                     * 把数据内容初始化
                     *
                     */
                    @Override
                    public View getView(int position, View convertview, ViewGroup parent) {
                        ViewHolderLin viewHolderLin;
                        if (convertview == null) {
                            convertview = mInflater.inflate(R.layout.item_comment, parent, false);

                            viewHolderLin = new ViewHolderLin();
                            //初始化布局内容
                            viewHolderLin.mTextView = (TextView) convertview.findViewById(R.id.tv_comment);
                            viewHolderLin.mRl = (RelativeLayout) convertview.findViewById(R.id.comment_rl);

                            convertview.setTag(viewHolderLin);
                        } else {
                            viewHolderLin = (ViewHolderLin) convertview.getTag();
                        }
                        // The comment row's RelativeLayout is hidden on each bind, so only the
                        // text shows.
                        viewHolderLin.mRl.setVisibility(View.GONE);
                        // Html.fromHtml renders the font tags added by htmlFormat, while
                        // escapeText has already turned markup characters in user text into
                        // entities so they display as typed.
                        viewHolderLin.mTextView.setText(Html.fromHtml(list.get(position).toString()));
                        return convertview;
                    }

                    class ViewHolderLin {
                        TextView mTextView;
                        RelativeLayout mRl;
                    }
                }
                viewHolder.mReply_listview.setAdapter(new MyAdapter(data));

                popupList.bind(viewHolder.mReply_listview, data1, new PopupList.PopupListListener() {
                    @Override
                    public boolean showPopupList(View parent, View objView, int position) {
                        // Returning true lets the popup appear for every row.
                        return true;
                    }

                    @Override
                    public void onPopupListClick(View contextView, int position, int menuPosition) {
                        // The menu position indexes the reply list directly, since the nested list
                        // has one row per reply in the same order.
                        final CulturalBean.ReplyBean replyBean = bean.getReply().get(position);

                        MyConfig.makeToast(menuPosition == 0 ? "复制" : "删除");
                        MyConfig.makeToast("itemID为:" + position);
                        if (menuPosition == 1) {
                            // Removing a comment goes through the same OnDelReplyClickListener as
                            // removing a like, with the reply's own id.
                            int dynamicsReply_ID = replyBean.getDynamicsReply_ID();

                            // Only replies written by MyConfig.USER_ID can be removed; others get
                            // a toast instead.
                            if (replyBean.getReplyUser_ID() == Integer.parseInt(MyConfig.USER_ID)) {
                                mOnDelReplyClickListener.onDelReplyClick(dynamicsReply_ID, viewHolder.mApprovedIv);
                            } else {
                                MyConfig.makeToast("只能删除自己发布的");
                            }
                        } else {
                            ClipboardManager clipboardManager = (ClipboardManager) AppContext.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                            // Concatenation with an empty string turns a null content into the
                            // text null instead of failing.
                            clipboardManager.setText(replyBean.getContent() + "");
                            MyConfig.makeToast("复制成功，内容：" + replyBean.getContent());
                        }
                    }
                });
                viewHolder.mReply_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping a comment starts a reply to its writer. The row position matches
                        // the reply index, as in the popup.
                        mOnCommentClickListener.onCommentClick(bean.getReply().get(position).getReplyUser_ID(), bean.getReply().get(position).getReplyUserName(), bean);
                    }
                });
            } else {
                viewHolder.mReply_listview.setVisibility(View.GONE);
                viewHolder.mCommentLine.setVisibility(View.GONE);
            }
        } else {
            viewHolder.mReply_listview.setVisibility(View.GONE);
            viewHolder.mCommentLine.setVisibility(View.GONE);
        }
    }

    protected String htmlFormat(String replyName) {
        // Wraps the text in a font tag with a fixed color; the text is not escaped here, so
        // callers escape user text first.
        String str = "<font color =\"#00a8f0\">" + replyName + "</font>";
        return str;
    }

    private static String escapeText(String text) {
        // String.valueOf turns null into the text null, and htmlEncode replaces characters such as
        // angle brackets and ampersands with entities.
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /*
    Pic
     */
    private void getPic(ViewHolder viewHolder, List<CulturalBean.PicBean> picBean) {
        //list动态遍历图片地址
        final List<String> url = new ArrayList<String>();
        // url keeps the full addresses passed to the picture click listener, and list keeps the
        // same addresses as grid images of 200 by 200.
        List<Image> list = new ArrayList<Image>();
        if (picBean.size() > 0) {
            for (int i = 0; i < picBean.size(); i++) {
                CulturalBean.PicBean bean = picBean.get(i);
                // Entries with a null file name are skipped in both lists, so a grid position
                // always indexes the matching entry in url.
                if (bean.getPicUrl() != null) {
                    StringBuilder builder = new StringBuilder();
                    // Each address is built from MyConfig.BASE_URL, a fixed upload folder and the
                    // stored file name.
                    builder.append(MyConfig.BASE_URL + "Upload/MSGCulturalRing/" + bean.getPicUrl());
                    String string = builder.toString();
                    url.add(string);
                    list.add(new Image(string, 200, 200));
                }
            }
        }
        // The grid is hidden when no entry had a usable file name.
        if (list.size() == 0) {
            viewHolder.mNineGridView.setVisibility(View.GONE);
        } else {
            viewHolder.mNineGridView.setVisibility(View.VISIBLE);
            viewHolder.mNineGridView.setImagesData(list);
            viewHolder.mNineGridView.setmOnItemClickListener(new com.jaltelor.imc.util.interfaces.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (mOnItemPicClickListener != null) {
                        mOnItemPicClickListener.onItemPicClick(position, url);
                    }
                }
            });
        }
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int dynamics_id, int position);
    }

    //赞的点击事件
    public interface OnApproveClickListener {
        void onApproveClick(int postiton, ImageView approveIv);
    }

    //评论按钮的点击事件
    public interface OnCommentClickListener {
        void onCommentClick(int replyUser_Id, String replyUserName, CulturalBean bean);
    }

    //取消赞
    public interface OnDelReplyClickListener {
        void onDelReplyClick(int dynamicsGood_id, ImageView approveIv);
    }

    //点击我的头像，不用传参。
    public interface OnMyHeadClickListener {
        void onMyHeadClick();
    }
    //点击图片的点击事件

    public interface OnItemPicClickListener {
        void onItemPicClick(int position, List<String> BigPicUrl);
    }

    /*
    获取头像
     */
    public void sendRequest(final int User_ID, final CircleImageView userImg) {
        HttpMethods methods = HttpMethods.getInstance();
        Uri.Builder builder = new Uri.Builder();
        // The encoded path plus the User_ID query forms the string handed to the CacheSubscriber;
        // the request itself is made through getMainService().getUserHead with the session id.
        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/UserInfo_Get");
        builder.appendQueryParameter("User_ID", "" + User_ID);
        // Tags the avatar with the author id, so the callbacks below can tell whether the recycled
        // view still belongs to this author before drawing.
        userImg.setTag(R.id.img_avatar, User_ID);

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cacheresult) {
                // Both the getCache and onResponse results pass the same tag check, so a late
                // answer for an earlier user of this view is dropped.
                if (Integer.valueOf(User_ID).equals(userImg.getTag(R.id.img_avatar))) {
                    handleHeadPicResponse(cacheresult, userImg);
                }
            }

            @Override
            protected void onResponse(String result) {
                if (Integer.valueOf(User_ID).equals(userImg.getTag(R.id.img_avatar))) {
                    handleHeadPicResponse(result, userImg);
                }
            }
        };
        // Sends the request and routes its results into the subscriber defined above.
        methods.doSubscribe(methods.getMainService().getUserHead(User_ID + "", MyConfig.SESSION_ID), subscriber);
    }

    /*
    处理头像
     */
    private void handleHeadPicResponse(String result, CircleImageView userImg) {
        // Expects {"Jaltelor":{"HeadPic":...}}. A null or empty HeadPic falls back to the default
        // avatar. Malformed JSON is only logged.
        try {
            JSONObject object = new JSONObject(result);
            JSONObject jaltelor = object.getJSONObject("Jaltelor");
            if (!jaltelor.isNull("HeadPic")) {
                String string = jaltelor.getString("HeadPic");
                if (!string.equals("")) {
                    HeadPicUtil.getInstance().setMessageListHead(string, userImg);
                } else {
                    userImg.setImageResource(R.drawable.message_man);
                }
            } else {
                userImg.setImageResource(R.drawable.message_man);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setApproveClickListener(OnApproveClickListener approveClickListener) {
        this.mApproveClickListener = approveClickListener;
    }

    public void setmOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.mOnDeleteClickListener = onDeleteClickListener;
    }

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.mOnCommentClickListener = onCommentClickListener;
    }

    public void setOnDelReplyClickListener(OnDelReplyClickListener onDelReplyClickListener) {
        this.mOnDelReplyClickListener = onDelReplyClickListener;
    }

    public void setOnPersonUserHeadClickListener(OnItemClickListener onPersonUserHeadClickListener) {
        this.mOnPersonUserHeadClickListener = onPersonUserHeadClickListener;
    }

    public void setOnItemPicClickListener(OnItemPicClickListener onItemPicClickListener) {
        this.mOnItemPicClickListener = onItemPicClickListener;
    }

    public void setmOnMyHeadClickListener(OnMyHeadClickListener onMyHeadClickListener) {
        this.mOnMyHeadClickListener = onMyHeadClickListener;
    }

    /**
     * Turns a submit time such as "2026/12/14 9:00:00" into a relative label. If parsing fails, l
     * stays 0 and the result is "".
     */
    public String dateDiff(String startTime) {
        // Parses the pattern of year, month and day with slashes plus 24-hour time in the default
        // time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date now = new Date();
        //现在的时间
        long l = 0;
        try {
            l = now.getTime() - sdf.parse(startTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Example: l of 93,600,000 ms, 26 hours, gives day 1, hour 2 and min 1560 minus 1440 minus
        // 120, which is 0, so the result is the day label with 1.
        long day = l / (24 * 60 * 60 * 1000);
        long hour = (l % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        // min is the leftover minutes below a full hour; for a post 20 minutes old day and hour
        // are 0 and min is 20.
        long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
        //时间显示控制

        if (day > 31) {
            return startTime;
        }else if (day != 0 && day < 32){
            return day + "天前";
        }else if (day == 0 && hour != 0){
            return hour + "小时前";
        }else if (day == 0 && hour == 0 && min != 0 && min >= 15){
            return min + "分钟前";
        }else if (day == 0 && hour == 0 && min != 0 && min < 15){
            return "刚刚";
        }
        return "";
    }

    /**
     * Returns whether any like entry belongs to MyConfig.USER_ID and, on the first match, stores
     * its reply id in dynamicsGood_id for the unlike callback.
     */
    private boolean isGood(CulturalBean bean) {
        List<CulturalBean.GoodBean> good = bean.getGood();
        for (CulturalBean.GoodBean bean1 : good) {
            if (bean1.getReplyUser_ID() == Integer.parseInt(MyConfig.USER_ID)) {
                dynamicsGood_id = bean1.getDynamicsReply_ID();
                return true;
            }
        }
        return false;
    }
}
