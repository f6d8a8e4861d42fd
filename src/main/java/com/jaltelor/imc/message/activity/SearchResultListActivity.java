/*
 * Lists the locally stored messages of one conversation that match a keyword, and opens a detail
 * screen when a row is tapped. initData reads the conversation id, match count, keyword and title
 * from the "extra" bundle, fills the header, then calls getData to query the DAO and bind the
 * rows. On a tap, the sign of other_id chooses a chat screen, or hands off to handleItemClick,
 * which routes by the message's own type.
 */
package com.jaltelor.imc.message.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.homepage.activity.ModuleListDetailActivity;
import com.jaltelor.imc.message.adapter.SearchResultListAdapter;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.notice.AuditNoticeDetailActivity;
import com.jaltelor.imc.notice.MyNoticeDetailActivity;
import com.jaltelor.imc.sign.audit.AuditedOutApplyDetailActivity;
import com.jaltelor.imc.sign.audit.WaitFotMeToAuditApplyDetailActivity;
import com.jaltelor.imc.sign.record.StaffSignDetailActivity;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.ListViewForScrollView;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;

public class SearchResultListActivity extends BaseActivity {

	private SearchResultListAdapter mAdapter;
	private  MessageSqlLiteDao mDao;
	private TextView mTitle;
	private LinearLayout mReturnLl;
	private TextView mCount;
	private String mKeyWord;
	private List<MessageBean> messageBeanList ;
	private ListViewForScrollView mListView;
	/**
	 * Conversation id from the launching bundle, or 0 when the bundle lacks it; its sign picks the
	 * screen a tapped row opens.
	 */
	private int other_id;
	private ScrollView mScrollView;
	private HttpMethods httpMethods;
	private static final int DETAIL_CODE=2;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_search_result_list);
	}

	@Override
	protected void initFindView() {
		mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mCount = (TextView) findViewById(R.id.tv_count);
		mListView = (ListViewForScrollView) findViewById(R.id.listView_search);
		mScrollView = (ScrollView)findViewById(R.id. scrollView);
		mScrollView. smoothScrollBy(0,0);
	}
	@Override
	public void initData() {
		mDao = MessageSqlLiteDao.getInstance();
		Intent intent = getIntent();
		Bundle extra = intent.getBundleExtra("extra");
		other_id = extra.getInt("other_id", 0);
		int count = extra.getInt("count", 0);
		mKeyWord = (String)extra.get("mKeyWord");
		String title = (String)extra.get("other_name");
		mTitle.setText(title);
		// The count is shown as passed in, not recounted from the query; the keyword sits inside a
		// font tag so that Html.fromHtml renders it in the highlight colour.
		mCount.setText(Html.fromHtml("共"+count+"条与  “<font color =\"#00a8f0\">"+ mKeyWord+"</font>”  相关的记录"));
		getData();
	}

	private void getData() {
		// 设置数据适配器
		messageBeanList = mDao.selectContent(other_id,mKeyWord);
		// messageBeanList keeps the query result because item clicks index into it by position, so
		// the adapter must be built from this same list.
		mAdapter = new SearchResultListAdapter(messageBeanList);
		mAdapter.setKeyWord(mKeyWord);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(null);
	}
	@Override
	protected void initEvent() {
		super.initEvent();
		mReturnLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchResultListActivity.this.finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageBean messageBean = messageBeanList.get(position);
				// Setting number to 0 and saving through the DAO updates the stored entry before
				// any screen opens, on every branch including the zero-id one.
				messageBean.setNumber(0);
				mDao.upDateMessageList(messageBean);

				// 在Activity之间传递一个序列化的对象
				Bundle bundle = new Bundle();
				bundle.putSerializable("message", messageBean);
				Intent intent=null;
				// Only the nonzero branches assign intent; the zero branch returns early, so
				// intent is never null when putExtra is reached.
				if(other_id>0){
					// 人员
					// 利用Intent传递数据
					intent = new Intent(SearchResultListActivity.this,MessageDetailActivity.class);
				}else if (other_id<0){
					// 群组
					intent = new Intent(SearchResultListActivity.this,DiscussMessageDetailActivity.class);
				}else if(other_id==0){
					// 公告
					// 跳转到详情页
					handleItemClick(position);
					return;
				}
				intent.putExtra("search", bundle);
				startActivityForResult(intent,DETAIL_CODE);
			}
		});
	}


	/**
	 * Routes a zero-id row by getOtherId2, taking the target id from the URL text after the first
	 * '='. httpMethods is assigned here because sendReadRequest depends on it.
	 */
	private void handleItemClick(final int position) {
		Intent intent = new Intent();
		// 获取item的对象
		MessageBean message = messageBeanList.get(position);
		Bundle bundle = new Bundle();
		httpMethods = HttpMethods.getInstance();
		// 消息类型
		int other_id1 = message.getOtherId2();
		int ID ;
		String ID1 = "";
		try{
			// Example: a URL ending "id=42" gives ID 42; "id=ab" fails to parse, so ID is 0 and
			// ID1 is "ab"; a URL with no '=' has no element 1, so ID is 0 and ID1 is the whole
			// URL.
			ID = Integer.parseInt(message.getUrl().split("=")[1]);
		}catch (NumberFormatException e){
			ID =0;
			ID1 = message.getUrl().split("=")[1];
		} catch (ArrayIndexOutOfBoundsException e){
			ID = 0;
			ID1 = message.getUrl();
		}
		// Types 2300 and 3000 also send a read report; 2300 and 2301 pass ID as noticeId in a
		// bundle, 3000 passes ID1 as Contents_ID, and the rest put ID on the intent as "id".
		if (other_id1 == 2300) {
			bundle.putInt("noticeId", ID);
			intent.putExtra("extra", bundle);
			intent.setClass(SearchResultListActivity.this, MyNoticeDetailActivity.class);
			sendReadRequest(message.getMessageId());
			//如果点击的条目是审核的通知
		}else if(other_id1 == 9409){
			intent.putExtra("id",ID);
			intent.setClass(SearchResultListActivity.this, WaitFotMeToAuditApplyDetailActivity.class);
			//打卡通知
		}else if(other_id1 == 9410){
			intent.putExtra("id",ID);
			intent.setClass(SearchResultListActivity.this, StaffSignDetailActivity.class);
		}
		else if (other_id1 ==2301){
			bundle.putInt("noticeId", ID);
			intent.putExtra("extra", bundle);
			intent.setClass(SearchResultListActivity.this, AuditNoticeDetailActivity.class);
		}else if(other_id1 ==3000){
			bundle.putString("Contents_ID", ID1);
			intent.putExtra("extra", bundle);
			intent.setClass(SearchResultListActivity.this, ModuleListDetailActivity.class);
			sendReadRequest(message.getMessageId());
			//调代票通知“9406”  补签通知“9407”    销假通知"9411"
		}else if(other_id1 ==9411|other_id1 ==9406|other_id1 ==9407){
			intent.putExtra("id",ID);
			intent.setClass(SearchResultListActivity.this, AuditedOutApplyDetailActivity.class);
		}
		// Any ActivityNotFoundException from the launch is caught and ignored, so the tap then
		// opens nothing.
		try {

			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Reports messageId as read using the user, session and unit ids from MyConfig; the subscriber
	 * ignores the reply.
	 */
	private void sendReadRequest(int messageId) {
		// 请求服务器  messageId
		MySubscriber subscriber = new MySubscriber() {
			@Override
			protected void onResponse(String string) {}
		};
		Observable<ResponseBody> observable =httpMethods.getMessageService().sendReadMsgRequest(MyConfig.USER_ID,MyConfig.SESSION_ID,String.valueOf(messageId),2,MyConfig.UNIT_ID);
		httpMethods.doSubscribe(observable,subscriber);
	}

}
