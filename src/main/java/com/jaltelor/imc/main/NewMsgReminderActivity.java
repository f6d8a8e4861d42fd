/*
 * Edits the ring and vibrate reminder switches, kept as "true"/"false" strings in the "login"
 * preferences. Each key joins a prefix with the current unit ID and user ID, so every unit/user
 * pair has its own settings. On opening, a missing ring value shows as on and is saved as "true";
 * a missing vibrate value shows as off and is saved as "false". Every toggle change writes its new
 * value at once.
 */
package com.jaltelor.imc.main;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

public class NewMsgReminderActivity extends BaseActivity {

    private LinearLayout ll_return;
    private ToggleButton mTb_reply, mTb_sing, mTb_shake;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_new_msg_reminder);

    }


    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mTb_reply = (ToggleButton) findViewById(R.id.tb_reply);
        mTb_sing = (ToggleButton) findViewById(R.id.tb_sing);
        mTb_shake = (ToggleButton) findViewById(R.id.tb_shake);

    }

    @Override
    public void initData() {
        SharedPreferences mCommonSP = getSharedPreferences("login", MODE_PRIVATE);
        SharedPreferences.Editor edit = mCommonSP.edit();

        // The key is prefix + UNIT_ID + USER_ID with nothing between them; for example, unit "3"
        // and user "12" give "IS_RING312".
        String is_ring = mCommonSP.getString("IS_RING" + MyConfig.UNIT_ID + MyConfig.USER_ID , "");
        // Only the exact string "false" turns ringing off; an empty value means no setting yet,
        // and any other value counts as on.
        if (is_ring.equals("false") ){
            mTb_sing.setChecked(false);

        }else if (is_ring.equals("")) {
            mTb_sing.setChecked(true);
            edit.putString("IS_RING" + MyConfig.UNIT_ID + MyConfig.USER_ID , "true");
        }else {
            mTb_sing.setChecked(true);
        }

        String is_shake = mCommonSP.getString("IS_SHAKE" + MyConfig.UNIT_ID + MyConfig.USER_ID , "");
        // Vibrate defaults the other way: an empty value means off, and only a value other than ""
        // or "false" turns it on.
        if (is_shake.equals("")) {
            mTb_shake.setChecked(false);
            edit.putString("IS_SHAKE" + MyConfig.UNIT_ID + MyConfig.USER_ID, "false");
        }else if(is_shake.equals("false")){
            mTb_shake.setChecked(false);
        }else {
            mTb_shake.setChecked(true);
        }
        // One commit saves whichever defaults were put above; if both keys already existed,
        // nothing was changed.
        edit.commit();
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
        // The quick-reply switch does not store anything.
        mTb_reply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 快速回复

            }
        });

        // The same key as in initData is rebuilt from the current unit and user IDs each time, so
        // writes always go to the active account.
        mTb_sing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences mCommonSP = getSharedPreferences("login", MODE_PRIVATE);
                SharedPreferences.Editor edit = mCommonSP.edit();
                String value = "";
                if (isChecked) {
                    value = "true";
                } else {
                    value = "false";
                }
                edit.putString("IS_RING" + MyConfig.UNIT_ID + MyConfig.USER_ID, value);
                edit.commit();
            }
        });

        mTb_shake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences mCommonSP = getSharedPreferences("login", MODE_PRIVATE);
                SharedPreferences.Editor edit = mCommonSP.edit();
                String value = "";
                if (isChecked) {
                    value = "true";

                } else {
                    value = "false";
                }

                edit.putString("IS_SHAKE" + MyConfig.UNIT_ID + MyConfig.USER_ID, value);
                edit.commit();
            }
        });
    }



}
