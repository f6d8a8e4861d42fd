/*
 * Screen for picking several people from a unit tree that UnitGroupSelPersonUtil draws into a
 * LinearLayout, and then acting on them. Each of the two header buttons sets mSendKind and calls
 * getUnitPerson. The listener receives the chosen people and joins their IDs and names into
 * comma-separated strings. It then either opens GroupAddToActivity for a result or opens
 * SendInnerEmailActivity. An OK return from GroupAddToActivity copies its "Kind" into this
 * screen's result and closes the screen.
 */
package com.jaltelor.imc.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.send.SendInnerEmailActivity;
import com.jaltelor.imc.group.model.UnitGroupBean;
import com.jaltelor.imc.group.presenter.UnitGroupSelPersonUtil;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;
import java.util.Map;

public class GroupSelectMultiPersonActivity extends BaseActivity {
    private LinearLayout mReturnLl;
    private TextView mEmailTv;
    private TextView mMoreTv;
    private LinearLayout mLinearLayout;

    private UnitGroupSelPersonUtil mUnitGroupSelPersonUtil;
    private UnitGroupBean mUnitGroupBean;
    private static final int SELECT_CODE = 1;
    /**
     * The listener compares this value, so a button must set it before getUnitPerson is called.
     */
    private String mSendKind;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_group_select_person);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mEmailTv = (TextView) findViewById(R.id.tv_email);
        mMoreTv = (TextView) findViewById(R.id.tv_more);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll);
    }

    @Override
    public void initData() {
        mUnitGroupBean = new UnitGroupBean();
        // The root gets a detached ImageView because setStateSingle does nothing on a node whose
        // mAddIv is null.
        mUnitGroupBean.setAddIv(new ImageView(this));
        mUnitGroupSelPersonUtil = new UnitGroupSelPersonUtil(mLinearLayout, mUnitGroupBean);
        mUnitGroupSelPersonUtil.setOnAllPersonGetListener(new UnitGroupSelPersonUtil.OnAllPersonGetListener() {
            @Override
            public void onAllPersonGet(List<Map<String, Object>> list) {
                // With nobody chosen, only a prompt toast is shown.
                if (list.size() > 0) {
                    String id = "", name = "";
                    // Rows are joined in list order. For example, IDs 7 and 9 with names A and B
                    // give id "7,9" and name "A,B". Values are joined by string concatenation, so
                    // a missing key yields "null".
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            id += list.get(i).get("User_ID");
                            name += list.get(i).get("UserName");
                        } else {
                            id += "," + list.get(i).get("User_ID");
                            name += "," + list.get(i).get("UserName");
                        }
                    }
                    // This branch runs only when the "more" button set this exact text; every
                    // other kind goes to the email screen.
                    if (mSendKind.equals("添加到个人组")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putString("name", name);
                        bundle.putString("Kind", "多选");
                        Intent intent = new Intent(GroupSelectMultiPersonActivity.this, GroupAddToActivity.class);
                        intent.putExtra("extra", bundle);
                        // Started for a result so that the SELECT_CODE branch in onActivityResult
                        // can close this screen afterwards.
                        startActivityForResult(intent, SELECT_CODE);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("Kind", mSendKind);
                        bundle.putString("id", id);
                        bundle.putString("name", name);
                        Intent intent = new Intent(GroupSelectMultiPersonActivity.this, SendInnerEmailActivity.class);
                        intent.putExtra("extra", bundle);
                        // The email screen is started without asking for a result, so this screen
                        // stays open underneath it.
                        startActivity(intent);
                    }
                } else {
                    MyConfig.makeToast("请选人");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_CODE) {
                Intent intent = getIntent();
                // Unlike GroupSearchActivity, "Kind" is put straight onto the intent rather than
                // inside an "extra" bundle.
                intent.putExtra("Kind", data.getStringExtra("Kind"));
                setResult(RESULT_OK, intent);
                finish();
            }
        }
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
        mMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSendKind = "添加到个人组";
                mUnitGroupSelPersonUtil.getUnitPerson();
            }
        });
        mEmailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSendKind = "多选发送邮件";
                mUnitGroupSelPersonUtil.getUnitPerson();
            }
        });
    }
}
