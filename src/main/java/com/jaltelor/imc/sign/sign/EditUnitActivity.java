/*
 * Screen for viewing and editing an existing outing unit passed in as the UnitBean extra "bean".
 * An "id" extra of 1 makes name and address editable, hides the contact block and sends confirm to
 * getUnitDetail. Any other value locks name and address and requires a contact. In that second
 * mode a unit whose OutUser_ID is empty gets a contact added through the presenter, while one with
 * an OutUser_ID returns the bean at once.
 */
package com.jaltelor.imc.sign.sign;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.jaltelor.imc.sign.sign.model.UnitBean;
import com.jaltelor.imc.sign.sign.presenter.SignEditUnitPresenterImpl;
import com.jaltelor.imc.util.utils.MyConfig;

public class EditUnitActivity extends BaseAddUnitActivity {


    private boolean isMyUnit;
    /**
     * Stays -1 when the "id" extra is absent, which selects the contact mode.
     */
    private int intExtra = -1;
    private UnitBean unitBean;

    @Override
    protected void initArgument() {
        mTitleTv.setText("外出单位");

        // A missing "bean" extra leaves unitBean null, and the getPhoneNew call below then throws.
        unitBean = getIntent().getParcelableExtra("bean");
        intExtra = getIntent().getIntExtra("id", -1);

        if (intExtra == 1) {
            mUnitNameEdt.setEnabled(true);
            mUnitAddressEdt.setEnabled(true);
            mPersonInfoLl.setVisibility(View.GONE);
        } else {
            mUnitNameEdt.setEnabled(false);
            mUnitAddressEdt.setEnabled(false);
        }

        // A non-empty PhoneNew marks the unit as the user's own. This prefills the contact fields
        // and hides the contact picker in initEvent; other units start with those fields empty.
        isMyUnit = !unitBean.getPhoneNew().equals("");

        mUnitNameEdt.setText(unitBean.getOutUnitName());
        // Puts the cursor at the end of the prefilled name.
        mUnitNameEdt.setSelection(unitBean.getOutUnitName().length());
        mUnitAddressEdt.setText(unitBean.getAddress());
        // A ContactsNew of a single space falls back to Contacts: ContactsNew " " with Contacts
        // "A" shows "A".
        mPersonEdt.setText(isMyUnit ? (unitBean.getContactsNew().equals(" ") ? unitBean.getContacts() : unitBean.getContactsNew()) : "");
        mPersonPhoneEdt.setText(isMyUnit ? unitBean.getPhoneNew() : "");
        mRemarkEdt.setText(isMyUnit ? unitBean.getRemarkNew() : "");

        mAddUnitBean.setOutUnitId(unitBean.getOutUnit_ID());
        // Built after unitBean is read because the presenter takes that bean.
        mPresenter = new SignEditUnitPresenterImpl(this,unitBean);

    }

    @Override
    protected void initEvent() {
        // Needs isMyUnit from initArgument, so initData must have run before this.
        super.initEvent();

        // Hidden so the unit's stored address is not replaced from the current location.
        mAddLocaltionImg.setVisibility(View.GONE);
        mAddLl.setVisibility(isMyUnit ? View.GONE : View.VISIBLE);


        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unitName = mUnitNameEdt.getText().toString();
                if (unitName.equals("")) {
                    MyConfig.makeToast("请填写单位名称");
                    return;
                }
                String unitAddress = mUnitAddressEdt.getText().toString();
                if (unitAddress.equals("")) {
                    MyConfig.makeToast("请填写单位地址");
                    return;
                }

                // In mode 1 these stay "" and are sent empty, since the contact block is hidden.
                String person = "";
                String personPhone = "";
                if (intExtra != 1) {
                    person = mPersonEdt.getText().toString();
                    if (person.equals("")) {
                        MyConfig.makeToast("请填写联系人");
                        return;
                    }
                    personPhone = mPersonPhoneEdt.getText().toString();
                    if (personPhone.equals("")) {
                        MyConfig.makeToast("请填写联系电话");
                        return;
                    }else{
                        if (personPhone.length()<8){
                            MyConfig.makeToast("请填写正确电话号码");
                            return;
                        }
                    }

                }
                String remark = mRemarkEdt.getText().toString();

                mAddUnitBean.setUnitName(unitName.trim());
                mAddUnitBean.setUnitAddress(unitAddress.trim());
                mAddUnitBean.setPerson(person.trim());
                mAddUnitBean.setPersonPhone(personPhone);
                mAddUnitBean.setRemark(remark.trim());
                mAddUnitBean.setOutUnitId(unitBean.getOutUnit_ID());

                if (intExtra == 1) {
                    mPresenter.getUnitDetail(mAddUnitBean);
                } else {
                    if (unitBean.getOutUser_ID().equals("")) {//不是自己的单位
                        // The presenter's reply arrives in addContactSuccess.
                        mPresenter.addSignRecordContact(mAddUnitBean);
                    } else {//是自己的单位
                        mAddUnitBean.setOutUserID(unitBean.getOutUser_ID());//设置外出用户id
                        //向上返回信息
                        Intent intent = getIntent();
                        intent.putExtra("bean", (Parcelable) mAddUnitBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

    }

    @Override
    public void editUnitSuccess(boolean isSuccess, String msg) {
        // The toast shows in both cases; on failure the screen stays open for another try.
        if (isSuccess) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
        MyConfig.makeToast(msg);
    }

    @Override
    public void addContactSuccess(boolean isSuccess, int id) {
        // The bean returns with id as OutUserID only when isSuccess is true.
        if (!isSuccess) {
            return;
        }
        // The numeric id becomes the OutUserID text, for example 57 becomes "57".
        mAddUnitBean.setOutUserID(String.valueOf(id));

        //向上返回信息
        Intent intent = getIntent();
        intent.putExtra("bean", (Parcelable) mAddUnitBean);
        setResult(RESULT_OK, intent);
        finish();
    }

}
