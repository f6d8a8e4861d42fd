/*
 * Lets the user edit the content of a sent notice and submit it to the server. initData reads the
 * notice id and current content from the "update" bundle that SendNoticeDetailActivity sends, and
 * pre-fills the editor. Tapping the confirm text sends the whole edited text with the user and
 * session ids, and the screen closes only when the server reports success.
 */
package com.jaltelor.imc.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class UpdateNoticeActivity extends BaseActivity {

    private LinearLayout ll_return;
    private EditText mEdit;
    private TextView mSure;

    private int notice_id;
    /**
     * Current notice content, used only to pre-fill mEdit.
     */
    private String count;
    private HttpMethods mHttpMethods;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_update_notice);
    }

    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mEdit = (EditText) findViewById(R.id.edit_count);
        mSure = (TextView) findViewById(R.id.tv_sure);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra("update");
        count = bundle.getString("count");
        notice_id = bundle.getInt("Notice_Id");
        mEdit.setText(count);
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sentRequest();
            }
        });

    }

    private void sentRequest() {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Network and other stream errors show the same failure toast as a bad response.
                MyConfig.makeToast("修改失败");
            }

            @Override
            protected void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Expects a body like {"Jaltelor":{"EID":0}}; a missing object or field throws
                    // JSONException and shows the failure toast.
                    JSONObject json = object.getJSONObject("Jaltelor");
                    int EID = json.getInt("EID");
                    if (EID == 0) {
                        // EID 0 means success; closing returns to the detail screen, whose
                        // onResume reloads the notice.
                        finish();
                    } else {
                        // Any non-zero EID shows the server's ErrorMessage and keeps the screen
                        // open for another try.
                        MyConfig.makeToast(json.getString("ErrorMessage"));
                    }
                } catch (JSONException e) {
                    MyConfig.makeToast("修改失败");
                }
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService()
                .updateNotice(MyConfig.USER_ID, MyConfig.SESSION_ID,
                        notice_id, mEdit.getText().toString());
        mHttpMethods.doSubscribe(observable, subscriber);
    }
}
