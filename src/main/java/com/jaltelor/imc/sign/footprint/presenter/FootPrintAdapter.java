/*
 * Binds a list of FootPrintBean records to list rows. Each row shows the poster's name, formatted
 * date, address, avatar, an image grid, a like row and a nested comment list. getView inflates or
 * recycles a row and fills it through getPic, getGood and getComment. Its click handlers pass
 * every action to listeners the caller sets and do not act on their own. Avatars load
 * asynchronously through sendRequest, which tags each ImageView with the user ID so that a late
 * response for a recycled row is ignored. MyConfig.USER_ID and USER_NAME identify the current user
 * and decide the like icon, name substitution in comments, and who may delete a comment.
 */
package com.jaltelor.imc.sign.footprint.presenter;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.footprint.NineGridlayout.Image;
import com.jaltelor.imc.sign.footprint.NineGridlayout.NineGridlayout;
import com.jaltelor.imc.sign.footprint.model.FootPrintBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.interfaces.OnItemClickListener;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.MyListView;
import com.jaltelor.imc.util.views.PopupList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list is held by reference and getCount reads it on each call, so a caller that changes it
 * must call notifyDataSetChanged. Item IDs are plain positions.
 */
public class FootPrintAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<FootPrintBean> mData;
    private AppContext mAppContext;

    /**
     * The inflater and resources come from the AppContext singleton rather than from an Activity,
     * so the adapter can be built without one.
     */
    public FootPrintAdapter(List<FootPrintBean> data) {
        super();
        this.mData = data;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Child views are looked up once per inflated row and kept in the tag. A recycled row
        // reuses its holder, so every view state set below must be reset on each bind, or it leaks
        // from the previous item.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_foot_print, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mUserIv = (ImageView) convertView.findViewById(R.id.iv_user);
            viewHolder.mUserTv = (TextView) convertView.findViewById(R.id.tv_user);
            viewHolder.mDataTv = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.mNineGridView = (NineGridlayout) convertView.findViewById(R.id.nineGridView);
            viewHolder.mAddressTv = (TextView) convertView.findViewById(R.id.tv_address);
            // The gap is the dp_4 dimension converted to pixels and truncated to an int. It is set
            // only when the row is inflated, because it does not depend on the item.
            viewHolder.mNineGridView.setGap((int) mAppContext.getResources().getDimension(R.dimen.dp_4));
            viewHolder.mApprovedIv = (ImageView) convertView.findViewById(R.id.iv_approved);
            viewHolder.mCommentIv = (ImageView) convertView.findViewById(R.id.iv_comment);
            viewHolder.mGoodTv = (TextView) convertView.findViewById(R.id.tv_good);
            viewHolder.mCommentLl = (LinearLayout) convertView.findViewById(R.id.sign_comment);
            viewHolder.mGoodLl = (LinearLayout) convertView.findViewById(R.id.ll_good);
            viewHolder.mReply_listview = (MyListView) convertView.findViewById(R.id.ll_comment);
            viewHolder.mCommentLine = convertView.findViewById(R.id.line_comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final FootPrintBean bean = mData.get(position);
        // The like list is captured here so the click handler below sees this bind's data even
        // after the row is recycled.
        final List<FootPrintBean.GoodBean> goodBeanList = bean.getGood();
        viewHolder.mUserTv.setText(bean.getUserName());
        viewHolder.mDataTv.setText(DataTransform.transformDateAndTime(bean.getSubmitDate()));
        viewHolder.mAddressTv.setText(bean.getAddress());

        // The avatar is fetched again on every bind, including binds of recycled rows, which first
        // drop the row's old avatar.
        ImageLoader.getInstance().cancelDisplayTask(viewHolder.mUserIv);
        viewHolder.mUserIv.setImageDrawable(null);
        sendRequest(bean.getUser_ID(), viewHolder.mUserIv);
        getPic(viewHolder, bean.getPic());

        // 处理评论和赞以及分割线
        if (bean.getGood().get(0).getReplyUser_ID() == 0 && (bean.getReply() == null || bean.getReply().get(0).getReplyUser_ID() == 0)) {
            viewHolder.mCommentLl.setVisibility(View.GONE);
        } else {
            viewHolder.mCommentLl.setVisibility(View.VISIBLE);
        }
        getGood(viewHolder, bean);
        getComment(viewHolder, bean);

        // Listeners are replaced on every bind so that they capture this row's position and bean
        // rather than those of the item the row last showed.
        viewHolder.mApprovedIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before dispatch and nothing here enables it again. The
                // ImageView is handed to the listener instead.
                viewHolder.mApprovedIv.setEnabled(false);
                if (mApproveClickListener != null) {
                	//遍历有没有我
                    for(int i = 0;i < goodBeanList.size();i++){
                    	if(goodBeanList.get(i).getReplyUser_ID() == Integer.parseInt(MyConfig.USER_ID)){
                    		mApproveClickListener.onApproveClick(false, position, goodBeanList.get(i).getSignReply_ID(), viewHolder.mApprovedIv);
                    		return;
                    	}
                    }
                    mApproveClickListener.onApproveClick(true, position, 0, viewHolder.mApprovedIv);
                }
            }
        });

        viewHolder.mCommentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCommentClickListener != null) {
                	// The comment icon addresses the post's author, so it passes the author's ID
                	// and an empty name.
                	mOnCommentClickListener.onCommentClick(bean.getUser_ID(), "", bean.getOutUser_ID(),bean);
                }
            }
        });

        // The head listener is attached only if one is set when the row binds.
        if (mOnPersonUserHeadClickListener != null) {
            viewHolder.mUserIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnPersonUserHeadClickListener.onItemClick(position);

                }
            });
        }

        return convertView;
    }

    /**
     * Turns the bean's replies into HTML lines for a nested MyAdapter. A long-press menu offers
     * copy or delete, and a tap replies to the comment's author.
     */
    private void getComment(ViewHolder holder, final FootPrintBean bean) {
        
        // A null reply list or a first reply with null content means there are no comments, so the
        // list and its divider are hidden.
        if (bean.getReply()== null||bean.getReply().get(0).getContent() == null) {
            holder.mReply_listview.setVisibility(View.GONE);
            holder.mCommentLine.setVisibility(View.GONE);
        } else {
            holder.mReply_listview.setVisibility(View.VISIBLE);
            // The divider separates likes from comments, so it appears only when there are likes
            // as well.
            holder.mCommentLine.setVisibility(bean.getGood().get(0).getReplyUser_ID() != 0? View.VISIBLE : View.GONE);

            int my = Integer.parseInt(MyConfig.USER_ID);
            int len = bean.getReply().size();
            List<StringBuilder> list = new ArrayList<>();

            for (int i = 0; i < len; i++) {
            	FootPrintBean.ReplyBean commentBean;
                commentBean = bean.getReply().get(i);
                StringBuilder content = new StringBuilder();
                int replyUser = commentBean.getReplyUser_ID();
                int replyObj = commentBean.getReplyObject_ID();
                String msg = commentBean.getContent();
                // A comment the current user addressed to themselves uses the stored USER_NAME and
                // a full-width colon. The other branches use an ASCII colon.
                if(replyUser == my && replyObj == my){
                	//回复自己
                	content.append(htmlFormat(MyConfig.USER_NAME,commentBean.getIsLeader()) + "：" + msg);
                }else {
                	 // When an ID matches the current user, the name is replaced by
                	 // MyConfig.USER_NAME in place of the name the server sent.
                	 String replyName = my == commentBean.getReplyUser_ID() ? MyConfig.USER_NAME
                     : commentBean.getReplyUserName();
                     String ReplyObjName = my == commentBean.getReplyObject_ID() ? MyConfig.USER_NAME
                     : commentBean.getReplyObjectName();
                     if(commentBean.getReplyObjectName().equals("")){
                    	 content.append(htmlFormat(replyName,commentBean.getIsLeader()) + ":" + commentBean.getContent());
                     }else if(replyName.equals(ReplyObjName)){
                    	 content.append(htmlFormat(replyName,commentBean.getIsLeader()) + ":" + commentBean.getContent());
                     }else{
                    	 // Example: user 5 answering user 8, named Li, with "ok" gives the colored
                    	 // replier name, then 回复:, then Li in the object's color, a space and ok.
                    	 content.append(htmlFormat(replyName,commentBean.getIsLeader()) + "回复:" + htmlFormat(ReplyObjName, commentBean.getIsObjectLeader()) + " " + commentBean.getContent());
                     }
                }
                
                list.add(content);
            }

            // A new PopupList and a new MyAdapter are created on every bind of the row.
            PopupList popupList = new PopupList(mAppContext);
            List<String> paramMenu = new ArrayList<>();
            paramMenu.add("复制");
            paramMenu.add("删除");

            MyAdapter adapter = new MyAdapter(list);
            holder.mReply_listview.setAdapter(adapter);
            popupList.bind(holder.mReply_listview, paramMenu, new PopupList.PopupListListener() {

                @Override
                public boolean showPopupList(View adapterView, View contextView, int position) {
                    return true;
                }

                @Override
                public void onPopupListClick(View contextView, int contextPosition, int position) {
                    // contextPosition is the comment's index in getReply(), and position is the
                    // menu entry. Index 1 is the second entry, delete, and any other index copies
                    // the comment.
                    FootPrintBean.ReplyBean commentBean = bean.getReply().get(contextPosition);

                    if (position == 1) {
                        int ID = commentBean.getSignReply_ID();

                        // Only the author's own comment can be deleted. The deletion goes through
                        // onApproveClick with false, the footprint's row and the reply's SignReply_ID.
                        if (commentBean.getReplyUser_ID() == Integer.parseInt(MyConfig.USER_ID)) {
                            if (mApproveClickListener != null) {
                                // The row is found with mData.indexOf(bean) at click time, which
                                // matches by equals, rather than by a position captured at bind
                                // time.
                                mApproveClickListener.onApproveClick(false, mData.indexOf(bean), ID, null);
                            }
                        } else {
                            MyConfig.makeToast("只能删除自己发布的");
                        }
                    } else {
                        ClipboardManager clipboard = (ClipboardManager) AppContext.getInstance()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        // Concatenating with "" turns a null content into a string before it
                        // reaches the clipboard.
                        clipboard.setText(commentBean.getContent() + "");
                        MyConfig.makeToast("复制成功，内容:" + commentBean.getContent());
                    }
                }
            });

            holder.mReply_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  FootPrintBean.ReplyBean commentBean = bean.getReply().get(position);

                    // Tapping your own comment does nothing. Tapping anyone else's starts a reply
                    // addressed to that comment's author.
                    if (commentBean.getReplyUser_ID() != Integer.parseInt(MyConfig.USER_ID)) {
                        if (mOnCommentClickListener != null) {
                            mOnCommentClickListener.onCommentClick(commentBean.getReplyUser_ID(), commentBean.getReplyUserName(), bean.getOutUser_ID(),bean);
                        }
                    }
                }
            });
        }
    }

    

    /**
     * Builds the grid's image list and a parallel URL list, so a tapped grid index also indexes
     * picUrlList.
     */
    private void getPic(ViewHolder holder, List<FootPrintBean.PicBean> picList) {

        final List<Image> images = new ArrayList<>();
        final List<String> picUrlList = new ArrayList<>();
        if (picList.size() > 0) {
            for (int i = 0; i < picList.size(); i++) {
            	FootPrintBean.PicBean picBean = picList.get(i);
                // Pictures with a null URL are skipped, so the grid can hold fewer images than
                // picList.
                if(picBean.getPicUrl()!=null){
                	// Example: a PicUrl of a.jpg becomes BASE_URL + "Upload/MSGSignOut/a.jpg".
                	String PicUrl=MyConfig.BASE_URL+"Upload/MSGSignOut/" + picBean.getPicUrl();
                	picUrlList.add(PicUrl);
                    // Every image is declared as 200 by 200, whatever its real size.
                    images.add(new Image(PicUrl,200,200));
                }
            }
        }
        // With no usable URL the grid is hidden, so a recycled row shows none of its old images.
        if (images.size()<1) {
            holder.mNineGridView.setVisibility(View.GONE);
        } else {
            holder.mNineGridView.setVisibility(View.VISIBLE);
            holder.mNineGridView.setImagesData(images);
            holder.mNineGridView.setmOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // 图片点击事件
                    if (mOnItemPicClickListener != null) {
                        mOnItemPicClickListener.onItemPicClick(position, picUrlList);
                    }
                }
            });
        }
    }

    /**
     * Fills the like row with a comma-joined list of names and sets the like icon from whether the
     * current user appears in that list.
     */
    private void getGood(final ViewHolder holder, final FootPrintBean bean) {
        // A null name on the first like entry marks a post with no likes.
        if (bean.getGood().get(0).getReplyUserName() == null) {
            holder.mApprovedIv.setImageResource(R.drawable.pic_approved_new_meg);
            holder.mGoodLl.setVisibility(View.GONE);
        } else {
            holder.mGoodLl.setVisibility(View.VISIBLE);
            List<FootPrintBean.GoodBean> goodList = bean.getGood();
            int listSize = goodList.size();

            StringBuilder sb = new StringBuilder();
            // Example: names A, B and C give "A,B,C". No comma follows the last name, and a single
            // like is just the name.
            if (listSize == 1) {
                sb.append(goodList.get(0).getReplyUserName());
            } else {
                for (int k = 0; k < listSize; k++) {
                    if (k == listSize - 1) {
                        sb.append(goodList.get(k).getReplyUserName());
                    } else {
                        sb.append(goodList.get(k).getReplyUserName() + ",");
                    }
                }
            }

            holder.mGoodTv.setText(sb.toString());
            // The loop stops at the current user's entry with the approved icon set. If no entry
            // matches, the icon stays pic_approved_new_meg.
            for (int i = 0; i < goodList.size(); i++) {
                if (goodList.get(i).getReplyUser_ID() == Integer.parseInt(MyConfig.USER_ID)) {
                    holder.mApprovedIv.setImageResource(R.drawable.pic_approved);
                    break;
                }else {
               	 holder.mApprovedIv.setImageResource(R.drawable.pic_approved_new_meg);
				}
            }
         
        }
    }

    /**
     * The avatar fetch is public, so it can also be called for ImageViews outside this adapter.
     */
    public void sendRequest(final int userId, final ImageView imegeIv) {
        HttpMethods httpMethods = HttpMethods.getInstance();
        Uri.Builder builder = new Uri.Builder();
        // This URI string is passed to the CacheSubscriber constructor, while the request itself
        // goes out through getUserHead with the session ID.
        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/UserInfo_Get");
        builder.appendQueryParameter("User_ID", userId + "");
        // The tag records which user this ImageView is now waiting for. A later bind overwrites
        // it, so earlier responses fail the check below.
        imegeIv.setTag(R.id.iv_user, userId);

        CacheSubscriber s = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String json) {
                // Both the cached result and the network result are dropped if the view has since
                // been rebound to another user.
                if (!Integer.valueOf(userId).equals(imegeIv.getTag(R.id.iv_user))) {
                    return;
                }
                handleHeadPicResponse(json, imegeIv);
            }

            @Override
            protected void onResponse(String json) {
                if (!Integer.valueOf(userId).equals(imegeIv.getTag(R.id.iv_user))) {
                    return;
                }
                handleHeadPicResponse(json, imegeIv);
            }
        };
        httpMethods.doSubscribe(httpMethods.getMainService().getUserHead(userId + "", MyConfig.SESSION_ID), s);
    }

    /**
     * Expects {"Jaltelor":{"HeadPic":...}}. A null HeadPic or a JSONException leaves the ImageView
     * unchanged. An empty HeadPic sets the default head image.
     */
    private void handleHeadPicResponse(String json, ImageView imegeIv) {
        try {
            JSONObject root = new JSONObject(json);

            JSONObject jaltelor = root.getJSONObject("Jaltelor");

            if (!jaltelor.isNull("HeadPic")) {
                String picUrl = jaltelor.getString("HeadPic");
                if (!picUrl.equals("")) {
                    HeadPicUtil.getInstance().setMessageListHead(picUrl, imegeIv);
                } else {
                    imegeIv.setImageResource(R.drawable.message_man);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the name in a font tag. IsLeader 0 gives #576b93 and any other value gives #f46101.
     * The text is inserted as is and rendered later by Html.fromHtml.
     */
    protected String htmlFormat(String msg, int IsLeader) {  
        StringBuilder sb = new StringBuilder();  
        if(IsLeader==0){
            sb.append("<font color =\"#576b93\">"+msg+"</font>"); 
        }else {
            sb.append("<font color =\"#f46101\">"+msg+"</font>"); 
        }
        return sb.toString();  
    }  

    /**
     * Holds the views of one footprint row so that they are looked up only once.
     */
    class ViewHolder {
        ImageView mUserIv,mApprovedIv,mCommentIv;
        TextView mUserTv, mDataTv, mAddressTv, mGoodTv;
        NineGridlayout mNineGridView;
        LinearLayout mCommentLl, mGoodLl;
        View mCommentLine;
        MyListView mReply_listview;
    }

    // 评论列表的适配器，内容为HTML格式
    class MyAdapter extends BaseAdapter {
        private List<StringBuilder> list;

        public MyAdapter(List<StringBuilder> list) {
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
            // Every row reports ID 0, so item IDs cannot tell the comments apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderLin holderLin;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_comment, parent, false);
                holderLin = new ViewHolderLin();
                holderLin.mTextView = (TextView) convertView.findViewById(R.id.tv_comment);
                holderLin.mRl = (RelativeLayout) convertView.findViewById(R.id.comment_rl);
                convertView.setTag(holderLin);
            } else {
                holderLin = (ViewHolderLin) convertView.getTag();
            }
            // The RelativeLayout in each comment row is always hidden, so only the text shows.
            holderLin.mRl.setVisibility(View.GONE);
            holderLin.mTextView.setText(Html.fromHtml(list.get(position).toString()));
            return convertView;
        }

        class ViewHolderLin {
            RelativeLayout mRl;
            TextView mTextView;
        }
    }




    public void setApproveClickListener(OnApproveClickListener mApproveClickListener) {
        this.mApproveClickListener = mApproveClickListener;
    }

    /**
     * A single listener handles liking, unliking and deleting a comment. Deletion arrives with
     * isApprove false and a null ImageView.
     */
    private OnApproveClickListener mApproveClickListener;

    /**
     * isApprove true means add a like, with signReply_ID 0. False carries the SignReply_ID of the
     * like or comment to remove.
     */
    public interface OnApproveClickListener {
        void onApproveClick(boolean isApprove, int position, int signReply_ID, ImageView imageView);
    }

    private OnCommentClickListener mOnCommentClickListener;

    public interface OnCommentClickListener {
        /**
         * The ID and name identify the person being answered. The comment icon sends the author's
         * ID with an empty name, and a tapped comment sends its author's ID and name.
         */
        void onCommentClick(int commentPersonId, String commentPersonName, int outUserId,FootPrintBean mBean);
    }

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        mOnCommentClickListener = onCommentClickListener;
    }

    /**
     * Receives the row position when the avatar is tapped.
     */
    private OnItemClickListener mOnPersonUserHeadClickListener;

    public void setOnPersonUserHeadClickListener(OnItemClickListener onPersonUserHeadClickListener) {
        mOnPersonUserHeadClickListener = onPersonUserHeadClickListener;
    }

    private OnItemPicClickListener mOnItemPicClickListener;

    public void setOnItemPicClickListener(OnItemPicClickListener onItemPicClickListener) {
        mOnItemPicClickListener = onItemPicClickListener;
    }

    public interface OnItemPicClickListener {
        /**
         * position indexes picUrlList, which holds only the pictures with non-null URLs.
         */
        void onItemPicClick(int position, List<String> picUrlList);
    }

}
