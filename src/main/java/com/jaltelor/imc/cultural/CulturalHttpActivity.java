/*
 * Fetches one post on a background thread using the "Dynamics_ID" and "User_ID" intent extras,
 * then opens CulturalDetailActivity for it. The screen sets no layout of its own. Its Handler
 * receives the raw body on the main thread and parses the post with Gson into bean. It then passes
 * the post id, plus bean inside a Bundle under "extra", to the detail screen. If the body cannot
 * be parsed, a toast is shown and this screen closes instead.
 */
package com.jaltelor.imc.cultural;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.jaltelor.imc.cultural.model.CulturalBean;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CulturalHttpActivity extends AppCompatActivity {
    private int dynamics_ID;
    private int mUser_Id;
    private CulturalBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dynamics_ID = getIntent().getIntExtra("Dynamics_ID",0);
        // This id, not the logged-in user's, goes into the request's User_ID parameter; both
        // extras default to 0.
        mUser_Id = getIntent().getIntExtra("User_ID",0);
        new Thread(){
            @Override
            public void run() {
                String path = MyConfig.BASE_URL + "EduPlate/MSGCulturalRing/MSGCulturalRing.asmx/Dynamics_GetSingle?SessionID=" + MyConfig.SESSION_ID
                        + "&User_ID=" + mUser_Id
                        + "&Dynamics_ID=" + dynamics_ID;
                OkHttpClient mClient = new OkHttpClient();
                Request request = new Request.Builder().url(path).build();
                Call call = mClient.newCall(request);
                // On a network error result stays "". new JSONObject("") then throws
                // JSONException, so no screen is opened: a toast says so and this screen closes.
                String result = "";
                try {
                    result = call.execute().body().string();
                    System.out.println(result);
                } catch (IOException e) {
                    e.printStackTrace();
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
     * Built with the activity on the main thread, so the parsing, startActivity and the toast all
     * run there.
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

    private void handleCulturalDetailResponse(String result){
        final Gson gson = new Gson();
        try {
            final JSONObject jsonObject = new JSONObject(result);
            final JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            if (jaltelor.getInt("EID") == 0) {
                JudgeIsJsonArray.judge(jaltelor,"Dynamics", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jaltelor) throws JSONException {
                        // Gson maps the object given to this callback onto CulturalBean; bean
                        // stays null unless EID is 0.
                        bean = gson.fromJson(jaltelor.toString(), CulturalBean.class);
                    }
                });
            }

            // If EID is not 0, bean is still null and the detail screen is opened with a null
            // "CulturalBean" extra. The detail screen loads the post by its "Dynamics_ID".
            Intent intent = new Intent(this,CulturalDetailActivity.class);
            intent.putExtra("Dynamics_ID",dynamics_ID);
            Bundle bundle = new Bundle();
            bundle.putSerializable("CulturalBean",bean);
            intent.putExtra("extra",bundle);
            // finish is called only on the failure path below, not after the detail screen is
            // opened.
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            MyConfig.makeToast("请求失败,请重试!");
            finish();
        }
    }
}
