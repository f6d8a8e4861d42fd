/*
 * Lets the user edit a binding record that another screen passes in, then sends the changes
 * through a presenter. initData relies on the views found in initFindView. It reads a serialized
 * BindBean from the "bundle" extra and fills the form. Sex is chosen with two selectable labels,
 * and only those labels are read back. The finish button runs handleInputInfo, which validates the
 * form, copies it into the same bean, stamps identity fields from MyConfig and calls sendRequest.
 * The presenter answers through onEditSucceed or onEditFailed.
 */
package com.jaltelor.imc.bind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.model.BindBean;
import com.jaltelor.imc.bind.presenter.BindEditPresenter;
import com.jaltelor.imc.bind.presenter.BindEditPresenterImpl;
import com.jaltelor.imc.bind.view.BindEditView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

public class BindEditActivity extends BaseActivity implements BindEditView {
    /*************** 控件 ***************/
    private LinearLayout mReturnLl;
    private TextView mFinishTv;

    private EditText mNameEdt;
    private TextView mManTv;
    private TextView mWonMan;
    private RadioButton mManRadioButton;
    private RadioButton mWomanRadioButton;
    /**
     * Declared as a TextView, not an EditText, yet handleInputInfo still copies its text back into
     * the record's id number.
     */
    private TextView mNumberEdt;
    private EditText mUnitEdt;
    private EditText mJobEdt;
    private EditText mWorkAddressEdt;
    private EditText mHomeAddress;
    /**
     * Shows the mobile phone, but handleInputInfo does not copy it back, so the bean keeps the
     * number it arrived with.
     */
    private TextView mPhoto;

    private BindEditPresenter mPresenter;
    /**
     * The record received in initData; handleInputInfo edits this same object in place before
     * sending it.
     */
    private BindBean mBean;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_bind_edit);
    }

    @Override
    protected void initFindView() {
        mNameEdt = (EditText) findViewById(R.id.edt_name);
        mManTv = (TextView) findViewById(R.id.tv_man);
        mWonMan = (TextView) findViewById(R.id.tv_woman);
        // Preselecting the man label means a fresh form already passes checkSexTv; initData swaps
        // the selection for a record that is not sex 1.
        mManTv.setSelected(true);
        mManRadioButton = (RadioButton) findViewById(R.id.radio_man);
        mWomanRadioButton = (RadioButton) findViewById(R.id.radio_woman);
        mNumberEdt = (TextView) findViewById(R.id.edt_number);
        mUnitEdt = (EditText) findViewById(R.id.edt_unit);
        mJobEdt = (EditText) findViewById(R.id.edt_job);
        mWorkAddressEdt = (EditText) findViewById(R.id.edt_work_address);
        mHomeAddress = (EditText) findViewById(R.id.edt_home_address);
        mPhoto = (TextView) findViewById(R.id.edt_photo);

        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mFinishTv = (TextView) findViewById(R.id.tv_finish);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();

        Bundle bundle = intent.getBundleExtra("bundle");
        mPresenter = new BindEditPresenterImpl(this);
        if (bundle != null) {
            // mBean is assigned only on this path; handleInputInfo writes into it later.
            mBean = (BindBean) bundle.getSerializable("bindBean");
            mNameEdt.setText(mBean.getUserName());
            // Only 1 counts as man; any other value, such as 2 or 0, puts the form on woman.
            if (mBean.getSex() == 1) {
                mManRadioButton.setChecked(true);
            } else {
                mWomanRadioButton.setChecked(true);
                // The sex labels are what handleInputInfo reads, so they follow the record too.
                mWonMan.setSelected(true);
                mManTv.setSelected(false);
            }
            mNumberEdt.setText(mBean.getIdNum());
            mUnitEdt.setText(mBean.getUnitName());
            mJobEdt.setText(mBean.getTitle());
            mWorkAddressEdt.setText(mBean.getUnitAddress());
            mHomeAddress.setText(mBean.getHomeAddress());
            mPhoto.setText(mBean.getMobilePhone());

        }
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The two labels work as a pair: each click selects one and clears the other, so after any
        // click exactly one is selected.
        mManTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManTv.setSelected(true);
                mWonMan.setSelected(false);
            }
        });

        mWonMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWonMan.setSelected(true);
                mManTv.setSelected(false);
            }
        });
        mFinishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleInputInfo();
            }
        });
    }

    @Override
    public void onEditSucceed() {
        // BindManageDetailActivity reloads its data only on this result.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onEditFailed() {
        // Only a toast; the form stays open with its input so the user can press finish again.
        MyConfig.makeToast("编辑失败");
    }

    //条件校验
    private void handleInputInfo() {
        // && stops at the first failing check, so only one prompt shows; with an empty name only
        // "请填写姓名" appears. Job and the two addresses are not validated.
        if (checkInfo(mNameEdt, "姓名", 25) && checkSexTv(mManTv, mWonMan, "性别") &&
                checkInfo(mUnitEdt, "工作单位", 25)) {
            mBean.setUserName(mNameEdt.getText().toString());
            // Sex is written back as 1 when the man label is selected and 2 otherwise, matching
            // the 1 test in initData.
            if (mManTv.isSelected()) {
                mBean.setSex(1);
            } else {
                mBean.setSex(2);
            }
            mBean.setIdNum(mNumberEdt.getText().toString());
            mBean.setUnitName(mUnitEdt.getText().toString());
            mBean.setTitle(mJobEdt.getText().toString());
            mBean.setUnitAddress(mWorkAddressEdt.getText().toString());
            mBean.setHomeAddress(mHomeAddress.getText().toString());

            // These identity fields come from MyConfig globals and replace whatever the record
            // carried; appId is fixed at 1.
            mBean.setAppId(1);
            mBean.setDeviceCode(MyConfig.CLIENT_CODE);
            mBean.setUnitId(MyConfig.UNIT_ID);
            mBean.setUserId(MyConfig.USER_ID);
            mBean.setDeviceName(MyConfig.DEVICE_NAME);
            mBean.setUserTypeId(MyConfig.USER_TYPE_ID);
            mBean.setLoginId(MyConfig.ACCOUNT);
            // The outcome arrives later through onEditSucceed or onEditFailed.
            mPresenter.sendRequest(mBean);
        }
    }

    //性别检查
    private boolean checkSex(RadioButton mMan, RadioButton mWoman, String text) {
        // Fails only when neither radio button is checked; the text argument is not used in the
        // prompt.
        if (!mMan.isChecked() && !mWoman.isChecked()) {
            MyConfig.makeToast("请填写正确");
            return false;
        }
        return true;
    }

    //性别检查
    private boolean checkSexTv(TextView mMan, TextView mWoman, String text) {
        // Fails only when neither label is selected; text is the field name added to the prompt,
        // here "请选择性别".
        if (!mMan.isSelected() && !mWoman.isSelected()) {
            MyConfig.makeToast("请选择" + text);
            return false;
        }
        return true;
    }

    /**
     * Passes when the text is non-empty and at most length characters; with length 25, a
     * 25-character name passes and 26 fails. Spaces count as characters and are not trimmed.
     */
    private boolean checkInfo(EditText textView, String message, int length) {
        if (textView.getText().toString().equals("")) {
            MyConfig.makeToast("请填写" + message);
            return false;
        }

        if (textView.getText().toString().length() > length) {
            MyConfig.makeToast("请填写正确" + message);
            return false;

        }
        return true;
    }
}
