/*
 * Shared form for creating or editing a project: name, content, kind, level and a participant list
 * picked in SelectMultiPersonActivity. Subclasses supply the AddProjectPresenter through
 * setPresenter, which initData calls after creating mSendList and mProjectBean. mProjectBean
 * collects the form as the user goes: kind and level come from the popups, the participant label
 * from the picker's return, and name, content and the comma-joined IDs at submit. Submit validates
 * the form, disables the button and hands the bean to the presenter. The presenter reports back
 * through succeed or failed, and both re-enable the button.
 */
package com.jaltelor.imc.project.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.SelectMultiPersonActivity;
import com.jaltelor.imc.project.model.ProjectBean;
import com.jaltelor.imc.project.presenter.AddProjectPresenter;
import com.jaltelor.imc.project.view.AddProjectView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.popwindow.AddProjectPopUpWindow;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseAddProjectActivity extends BaseActivity implements AddProjectView {
    /**
     * Request code for the participant picker, checked in onActivityResult.
     */
    private static final int SELECT_PERSON_CODE = 1;
    private LinearLayout mReturnLl;
    private TextView mRightTv;
    private TextView mNameTv;
    protected EditText mNameEdt;
    protected EditText mContentEdt;
    private TextView mKindTv;
    private TextView mLevelTv;
    private RelativeLayout mKindRl;
    private RelativeLayout mLevelRl;
    private LinearLayout mSelectPersonLl;
    /**
     * Participant maps keyed by User_ID and UserName; read by the label builder and the ID joiner,
     * and replaced wholesale when the picker returns.
     */
    protected List<Map<String,Object>> mSendList;
    protected AddProjectPresenter mPresenter;
    /**
     * Form state sent on submit; this class leaves kind and level unset unless a popup or a
     * subclass sets them.
     */
    protected ProjectBean mProjectBean;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's list replaces the whole selection, and data is expected to be non-null
        // here.
        if(resultCode == RESULT_OK && requestCode == SELECT_PERSON_CODE){
            mSendList = (List<Map<String, Object>>) data.getSerializableExtra("listSend");
            // Rebuilds the label and the bean's involve name; the ID string is only rebuilt at
            // submit.
            getInvolveNames();
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_project_add);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mRightTv = (TextView) findViewById(R.id.tv_right);
        mSelectPersonLl = (LinearLayout) findViewById(R.id.ll_select_person);
        mNameTv = (TextView) findViewById(R.id.tv_name);
        mNameEdt = (EditText) findViewById(R.id.edt_name);
        mKindRl = (RelativeLayout) findViewById(R.id.rl_kind);
        mLevelRl = (RelativeLayout) findViewById(R.id.rl_level);
        mContentEdt = (EditText) findViewById(R.id.edt_content);
        mKindTv = (TextView) findViewById(R.id.tv_kind);
        mLevelTv = (TextView) findViewById(R.id.tv_level);
    }

    @Override
    public void initData() {
        mSendList = new ArrayList<>();
        mProjectBean = new ProjectBean();
        // Called last so the subclass presenter and any prefill can use the list and bean just
        // created.
        setPresenter();
    }

    protected abstract void setPresenter();

    protected void setKindTvText(String itemIsOrg) {
        // Integer.parseInt throws NumberFormatException on null or non-numeric input, and values
        // other than 0 and 1 leave the label unchanged. Only the label is set here, not
        // mProjectBean.
        switch (Integer.parseInt(itemIsOrg)){
            case 0:
                mKindTv.setText("类型：普通");
                break;
            case 1:
                mKindTv.setText("类型：组内");
                break;
        }
    }

    protected void setLevelTvText(String itemLevel) {
        // Works like setKindTvText for levels 1 to 3, the values the level popup writes; other
        // numbers leave the label alone, and the bean is not touched.
        switch (Integer.parseInt(itemLevel)){
            case 1:
                mLevelTv.setText("级别：校级");
                break;
            case 2:
                mLevelTv.setText("级别：部门");
                break;
            case 3:
                mLevelTv.setText("级别：个人");
                break;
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
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IDs, name and content are copied into the bean before validation, so the bean
                // reflects the form even when submission is refused.
                getInvolveIDs();
                String name = mNameEdt.getText().toString();
                String content = mContentEdt.getText().toString();
                mProjectBean.setCaseName(name);
                mProjectBean.setContent(content);
                // Only an exactly empty name is refused; the text is not trimmed, so a name made
                // of spaces passes.
                if(name.equals("") || name == null){
                    MyConfig.makeToast("请输入项目名称");
                    return;
                }
                if(mSendList.size() == 0){
                    MyConfig.makeToast("请选择参与人");
                    return;
                }
                if(!name.equals("") && mSendList.size() > 0){
                    // Stays disabled until succeed or failed re-enables it, so repeated taps
                    // cannot send the bean again while a request is pending.
                    mRightTv.setEnabled(false);
                    mPresenter.sendRequest(mProjectBean);
                }
            }
        });
        mSelectPersonLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseAddProjectActivity.this, SelectMultiPersonActivity.class);
                Bundle bundle = new Bundle();
                // The current selection goes out under the same listSend key the result is read
                // back from, inside the extra bundle.
                bundle.putSerializable("listSend", (Serializable) mSendList);
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, SELECT_PERSON_CODE);
            }
        });
        mKindRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getKindPopupWindow();
            }
        });
        mLevelRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLevelPopUpWindow();
            }
        });
    }

    //选择项目类型的弹窗
    private void getKindPopupWindow() {
        // A fresh popup view is inflated on every open, so listeners are never stacked on an old
        // one.
        View view = LayoutInflater.from(BaseAddProjectActivity.this).inflate(R.layout.popupwindow_kind, null);
        final AddProjectPopUpWindow addProjectPopUpWindow = new AddProjectPopUpWindow(BaseAddProjectActivity.this, view);
        addProjectPopUpWindow.show();
        TextView tvFormal = (TextView) view.findViewById(R.id.tv_formal);
        TextView tvIn = (TextView) view.findViewById(R.id.tv_in);
        tvFormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKindTv.setText("类型：普通");
                // Label and bean are set together; 0 and 1 are the same codes setKindTvText reads
                // back.
                mProjectBean.setIsOrg(0);
                addProjectPopUpWindow.dismiss();
            }
        });
        tvIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKindTv.setText("类型：组内");
                mProjectBean.setIsOrg(1);
                addProjectPopUpWindow.dismiss();
            }
        });
    }
    //选择等级的弹窗
    private void getLevelPopUpWindow() {
        View view = LayoutInflater.from(BaseAddProjectActivity.this).inflate(R.layout.popupwindow_level, null);
        final AddProjectPopUpWindow addProjectPopUpWindow = new AddProjectPopUpWindow(BaseAddProjectActivity.this, view);
        addProjectPopUpWindow.show();
        TextView tvSchool = (TextView) view.findViewById(R.id.tv_school);
        TextView tvDepartment = (TextView) view.findViewById(R.id.tv_department);
        TextView tvPerson = (TextView) view.findViewById(R.id.tv_person);
        tvSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLevelTv.setText("级别：校级");
                // Levels 1, 2 and 3 written here are the codes setLevelTvText maps back to labels.
                mProjectBean.setLevel(1);
                addProjectPopUpWindow.dismiss();
            }
        });
        tvDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLevelTv.setText("级别：部门");
                mProjectBean.setLevel(2);
                addProjectPopUpWindow.dismiss();
            }
        });
        tvPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLevelTv.setText("级别：个人");
                mProjectBean.setLevel(3);
                addProjectPopUpWindow.dismiss();
            }
        });
    }
    //选择完成后,获取要传递的involves ID
    protected void getInvolveIDs(){
        // Joins User_ID values with commas and no trailing comma: IDs 7 and 9 give "7,9", and an
        // empty list gives an empty string. A null ID is appended as the text null.
        String IDs = "";
        for (int i = 0; i < mSendList.size(); i++) {
            if(i == 0){
                IDs += mSendList.get(0).get("User_ID");
            }else{
                IDs = IDs + "," + mSendList.get(i).get("User_ID");
            }
        }
        mProjectBean.setInvolveIDs(IDs);
    }

    protected void getInvolveNames(){
        int len = mSendList.size();
        String names = "参与人：";
        // With more than two participants, only the first two are named, followed by a count: A, B
        // and C yield the prefix, then "A、B等3人". An empty list keeps the bare prefix.
        if(len > 2){
            names = "参与人：" + mSendList.get(0).get("UserName") +
                    "、" + mSendList.get(1).get("UserName") +
                    "等" + mSendList.size() + "人";
        }else if(mSendList.size() == 2){
            names = "参与人：" + mSendList.get(0).get("UserName") +
                    "、" + mSendList.get(1).get("UserName");
        }else if(mSendList.size() == 1){
            names = "参与人：" + mSendList.get(0).get("UserName");
        }
        mNameTv.setText(names);
        // The stored involve name includes the 参与人： prefix; EditProjectActivity writes bare joined
        // names back to its map instead.
        mProjectBean.setInvolveName(names);
    }

    @Override
    public void succeed() {
        // The launching intent itself is returned, so extras a subclass puts on it, such as
        // EditProjectActivity's map, reach the caller.
        setResult(RESULT_OK, getIntent());
        finish();
        // finish() only schedules closing, so re-enabling the button afterwards still takes
        // effect.
        mRightTv.setEnabled(true);
    }

    @Override
    public void failed() {
        MyConfig.makeToast("添加失败");
        // Re-enabled so the user can retry after the toast.
        mRightTv.setEnabled(true);
    }
}
