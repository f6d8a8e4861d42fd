package com.jaltelor.imc.message.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改讨论组名界面
 */
public class EditDiscussNameActivity extends BaseActivity {

    private String discuss_name;
    private int mDiscuss_id;
    /**
     * Kept as the update marker for this screen.
     */
    private static final int UPDATE_CODE = 2;    //更新标识
    private LinearLayout mReturnLl;
    private TextView mSubmit;
    private EditText mEditName;
    private MessageSqlLiteDao mDao;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_edit_discuss_name);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mSubmit = (TextView) findViewById(R.id.tv_submit);
        mEditName = (EditText) findViewById(R.id.edit_discuss_name);
    }

    @Override
    public void initData() {
        mDao = MessageSqlLiteDao.getInstance();
        try {
            Intent intent = getIntent();
            discuss_name = intent.getStringExtra("discuss_name");
            mDiscuss_id = intent.getIntExtra("discuss_id", 0);
        } catch (Exception e) {
            discuss_name ="";
            mDiscuss_id=0;
        }
        mEditName.setText(discuss_name);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String edit_name = mEditName.getText().toString();
                // An unchanged name closes the screen without any request.
                if (!discuss_name.equals(edit_name)) {      // 如果讨论组名不同，则修改
                    sendEditRequest();
                }else{
                    finish();
                }
            }
        });

    }
    private void sendEditRequest(){
        HttpMethods httpMethods = HttpMethods.getInstance();
        final String groupName = mEditName.getText().toString();
        // The server gets the positive id while local rows are keyed by the negative one. For
        // example, id -37 sends "37" and updates local rows for -37. A positive input 37 gives the
        // same result.
        final int absId = Math.abs(mDiscuss_id);
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                // Every outcome closes the screen. Only success also sets RESULT_OK.
                MyConfig.makeToast("修改失败！请检查网络。");
                finish();
            }

            @Override
            protected void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonObjectJaltelor = jsonObject.getJSONObject("Jaltelor");
                    // EID "0" means success. Both local name tables and the GROUP_UPDATE flag are
                    // updated before RESULT_OK is returned, so a caller that reloads the name from
                    // the database sees the new one.
                    if(jsonObjectJaltelor.getString("EID").equals("0")){
                        mDao.updateGroupName(-absId, groupName);
                        mDao.updateGroupName__my(-absId, groupName);
                        MyConfig.GROUP_UPDATE = true;
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        MyConfig.makeToast(jsonObjectJaltelor.getString("ErrorMessage"));
                        finish();
                    }
                } catch (JSONException e) {
                    MyConfig.makeToast("修改失败！数据异常。");
                    finish();
                }
            }
        };
        httpMethods.doSubscribe(httpMethods.getMoreService()
                .editGroup(MyConfig.USER_ID,MyConfig.SESSION_ID,""+ absId,groupName),subscriber);
    }
}
