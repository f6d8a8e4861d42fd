/*
 * Shared form for entering an outing unit. It fills the address from the last location held in
 * MyConfig.ADDRESS and the contact name and phone from a phone-book pick. It then checks the
 * fields and passes one filled AddUnitBean to the presenter. Subclasses build the presenter in
 * initArgument, which initData calls right after creating a fresh bean, and they choose which
 * controls show. On a successful add the bean, tagged with the returned OutUserID, goes back to
 * the caller in the result intent and the screen closes.
 */
package com.jaltelor.imc.sign.sign;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.sign.model.AddUnitBean;
import com.jaltelor.imc.sign.sign.presenter.SignAddUnitPresenter;
import com.jaltelor.imc.sign.sign.view.SignAddUnitView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAddUnitActivity extends BaseActivity implements SignAddUnitView {

    private LinearLayout mReturnLl;
    protected LinearLayout mAddLl;
    protected LinearLayout mPersonInfoLl;
    protected ImageView mAddLocaltionImg;
    protected EditText mUnitNameEdt;
    protected EditText mUnitAddressEdt;
    protected EditText mPersonEdt;
    protected EditText mPersonPhoneEdt;
    protected EditText mRemarkEdt;
    public TextView mSureTv;
    protected TextView mTitleTv;
    protected SignAddUnitPresenter mPresenter;
    /**
     * One bean per screen, reused across confirm taps; each tap overwrites its fields rather than
     * creating a new one.
     */
    protected AddUnitBean mAddUnitBean;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_add_unit);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mAddLl = (LinearLayout) findViewById(R.id.ll_add_contact);
        mPersonInfoLl = (LinearLayout) findViewById(R.id.person_info_ll);
        mAddLocaltionImg = (ImageView) findViewById(R.id.add_localtion);
        mUnitNameEdt = (EditText) findViewById(R.id.edt_unit_name);
        mUnitAddressEdt = (EditText) findViewById(R.id.edt_unit_address);
        mPersonEdt = (EditText) findViewById(R.id.edt_person);
        mPersonPhoneEdt = (EditText) findViewById(R.id.edt_person_phone);
        mRemarkEdt = (EditText) findViewById(R.id.edt_remark);

        mSureTv = (TextView) findViewById(R.id.tv_sure);
        mTitleTv = (TextView) findViewById(R.id.tv_title);

    }

    @Override
    public void initData() {
        mAddUnitBean = new AddUnitBean();
        // initArgument runs after the bean exists because EditUnitActivity writes the unit id into
        // it there; it also reads views, so the views must already be found when initData runs.
        initArgument();
    }

    /**
     * Must assign mPresenter, since getBeanInfo calls it with no null check.
     */
    protected abstract void initArgument();

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mAddLocaltionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty shared address means no location fix has been stored yet, so the
                // user is told to relocate on the sign-in page instead.
                if (MyConfig.ADDRESS != null && !MyConfig.ADDRESS.equals("")) {
                    mUnitAddressEdt.setText(MyConfig.ADDRESS);
                } else {
                    MyConfig.makeToast("请进入签到页面重新定位！");
                }
            }
        });

        mAddLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 23 and up a missing permission only triggers a request with code 1; this
                // tap does not open the picker, and only a tap made once the permission is held
                // does.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(BaseAddUnitActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        //申请READ_CONTACTS权限
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
                    } else {
                        if (ContextCompat.checkSelfPermission(BaseAddUnitActivity.this, Manifest.permission.READ_CONTACTS) ==
                                PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(intent, 0);//跳转通讯录
                        } else {
                            MyConfig.makeToast("请设置读取通讯录权限！");
                        }

                    }
                } else {
                    // Below API 23 no runtime request is made; without the permission the user
                    // just gets a toast.
                    if (ContextCompat.checkSelfPermission(BaseAddUnitActivity.this, Manifest.permission.READ_CONTACTS) ==
                            PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, 0);//跳转通讯录
                    } else {
                        MyConfig.makeToast("请设置读取通讯录权限！");
                    }

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is read as a contact pick, because the request code is not checked.
        if (resultCode == RESULT_OK) {
            JSONObject object = MyConfig.readContacts(data, this);
            // Defaults stay empty when readContacts returns null or a key is missing. If
            // "phoneNum" throws, name is still "", because name is only set after both reads
            // succeed.
            String name = "";
            String phoneNum = "";
            if (object != null) {
                try {
                    String contactName = object.getString("name");
                    phoneNum = object.getString("phoneNum");
                    // Only spaces are removed, so "A B" becomes "AB" while other whitespace stays.
                    name = contactName.replace(" ", "");//去掉空格
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs even when nothing was read, which clears any contact already typed.
            mPersonEdt.setText(name);
            mPersonPhoneEdt.setText(phoneNum);
        }
    }

    /**
     * Checks fields in order and stops at the first failure with a toast; remark is optional.
     * Emptiness is tested on the raw text, so whitespace-only input passes and is then trimmed to
     * "".
     */
    public void getBeanInfo() {
        String unitName = mUnitNameEdt.getText().toString();
        if (unitName.equals("")) {
            MyConfig.makeToast("请填写单位");
            return;
        }
        String unitAddress = mUnitAddressEdt.getText().toString();
        if (unitAddress.equals("")) {
            MyConfig.makeToast("请填写地址");
            return;
        }
        String person = mPersonEdt.getText().toString();
        if (person.equals("")) {
            MyConfig.makeToast("请填写联系人");
            return;
        }
        String personPhone = mPersonPhoneEdt.getText().toString();
        if (personPhone.equals("")) {
            MyConfig.makeToast("请填写联系电话");
            return;
        } else {
            // Length counts raw characters, spaces included: "1234567" (7) is rejected, "12345678"
            // (8) passes.
            if (personPhone.length() < 8) {
                MyConfig.makeToast("请填写正确电话号码");
                return;
            }
        }
        String remark = mRemarkEdt.getText().toString();

        mAddUnitBean.setUnitName(unitName.trim());
        mAddUnitBean.setUnitAddress(unitAddress.trim());
        mAddUnitBean.setPerson(person.trim());
        // The phone is stored untrimmed, unlike the other fields.
        mAddUnitBean.setPersonPhone(personPhone);
        mAddUnitBean.setRemark(remark.trim());

        // A network type of 0 or below gets the no-network toast and nothing is sent.
        if (MyConfig.getNetType() > 0) {
            mPresenter.addUnit(mAddUnitBean);
        } else {
            MyConfig.makeToast(getString(R.string.no_net));
        }

    }

    @Override
    public void addSuccess(boolean isSuccess, String OutUserID) {
        if (isSuccess) {
            Intent intent = getIntent();
            mAddUnitBean.setOutUserID(OutUserID);
            // Reuses the starting intent, so the caller's own extras come back along with the
            // bean; the cast picks the Parcelable overload of putExtra.
            intent.putExtra("bean", (Parcelable) mAddUnitBean);

            setResult(RESULT_OK, intent);
            finish();
        } else {
            MyConfig.makeToast(OutUserID);
        }
    }
}
