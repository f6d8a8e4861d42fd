/*
 * Shows an editable list of groups in which each entry of mList becomes a row with a name field, a
 * delete toggle and an add-member button, and hands every action to a GroupManagePresenter, which
 * reports back through the GroupManageView callbacks. initData creates the lists and reads the
 * "extra" bundle before setPresenter runs, so subclasses can use the bundle values when they build
 * the presenter. Adding members runs as a chain: getGroupUserList opens the multi-person picker,
 * onActivityResult passes the picked people to the presenter, and isAddSuccess closes the screen.
 * The edit, delete and add callbacks send the "Kind" value back to the caller when they return
 * RESULT_OK.
 */
package com.jaltelor.imc.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.SelectMultiPersonActivity;
import com.jaltelor.imc.group.presenter.GroupManagePresenter;
import com.jaltelor.imc.group.view.GroupManageView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseManageGroupActivity extends BaseActivity implements GroupManageView {
    private LinearLayout mReturnLl;
    private TextView mSureTv;
    private LinearLayout mContentLl;
    private LayoutInflater mInflater;
    protected List<Map<String, Object>> mList;
    private List<EditText> mEditTextList;
    private String mKind;
    //这个存在的意义就是让点击返回时，是否刷新上一个页面，如果对本页面没有任何的删除等操作，是不需要刷新上页面的
    private boolean mIsChanged;
    /**
     * Request code for the member picker, and the only request code onActivityResult acts on.
     */
    protected final static int ADD_CODE = 1;
    /**
     * Neither text is assigned in this class; mDeleteText labels each row's confirm button and
     * mFailText is toasted when a delete fails.
     */
    protected String mDeleteText;
    protected String mFailText;
    protected GroupManagePresenter mPresenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_CODE:
                    // The picker returns the chosen people under "listSend" and echoes back the
                    // "Group_ID" string that getGroupUserList put on its intent.
                    List<Map<String, Object>> listSend = (List<Map<String, Object>>) data.getSerializableExtra("listSend");
                    String groupId = data.getStringExtra("Group_ID");
                    mPresenter.sendAddGroupPersonRequest(listSend, groupId);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_group_manage);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mSureTv = (TextView) findViewById(R.id.tv_sure);
        mContentLl = (LinearLayout) findViewById(R.id.ll_content);
    }

    @Override
    public void initData() {
        // initData has to run before any getContent call, because getContent uses the inflater and
        // the edit-text list created here.
        mInflater = LayoutInflater.from(this);
        mList = new ArrayList<>();
        mEditTextList = new ArrayList<>();
        Intent intent = getIntent();
        Bundle extra = intent.getBundleExtra("extra");
        mKind = extra.getString("Kind");
        // Subclasses read their own values from the same bundle here, before setPresenter runs.
        getInfoFromArgument(extra);
        setPresenter();
    }

    /**
     * 从上页传过来的bundle中取数据
     *
     * @param extra bundle
     */
    protected abstract void getInfoFromArgument(Bundle extra);

    /**
     * 设置presenter
     */
    protected abstract void setPresenter();

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The caller gets RESULT_OK plus "Kind" only when a delete response has arrived;
                // otherwise the screen just closes.
                if (mIsChanged) {
                    Intent intent = getIntent();
                    intent.putExtra("Kind", mKind);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //将输入名字写入数据库及显示
                mPresenter.sendEditRequest(mEditTextList, mList);
            }
        });
    }

    /**
     * Clears the container and rebuilds one row per map, so position i in mEditTextList always
     * matches position i in the list passed in, which is the pairing sendEditRequest receives.
     */
    protected void getContent(List<Map<String, Object>> array) {
        mContentLl.removeAllViews();
        mEditTextList.clear();
        for (int i = 0; i < array.size(); i++) {
            final Map<String, Object> map = array.get(i);
            View inflate = mInflater.inflate(R.layout.listview_item_group_manage, mContentLl, false);
            mContentLl.addView(inflate);
            final EditText nameEdt = (EditText) inflate.findViewById(R.id.edt_name);
            nameEdt.setText((CharSequence) map.get("GroupName"));
            mEditTextList.add(nameEdt);
            final ImageView deleteIv = (ImageView) inflate.findViewById(R.id.iv_delete);
            final TextView quitTv = (TextView) inflate.findViewById(R.id.tv_delete_sure);
            quitTv.setText(mDeleteText);
            final ImageView addIv = (ImageView) inflate.findViewById(R.id.iv_add);
            deleteIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The delete icon works as a toggle: the first tap shows the confirm text and
                    // hides the add icon, and a second tap restores the row.
                    if (quitTv.getVisibility() == View.GONE) {
                        quitTv.setVisibility(View.VISIBLE);
                        deleteIv.setImageResource(R.drawable.pic_delete_column);
                        addIv.setVisibility(View.GONE);
                    } else {
                        quitTv.setVisibility(View.GONE);
                        deleteIv.setImageResource(R.drawable.pic_delete_row);
                        addIv.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The position is copied into a final local so the click listener can use it;
            // getDeleteResponse rebuilds the rows after each response, so the captured positions
            // stay in line with mList.
            final int index = i;
            quitTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPresenter.sendQuitRequest(index, "" + map.get("Group_ID"), "" + map.get("Group_ID"));
                }
            });
            addIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Group_ID is cast straight to Integer, so this row's map must hold it as an
                    // Integer.
                    mPresenter.getGroupUserList((Integer) map.get("Group_ID"));
                }
            });
        }
    }

    @Override
    public void editSuccess() {
        Intent intent = getIntent();
        intent.putExtra("Kind", mKind);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void getDeleteResponse(String result, int index) {
        // The flag is set as soon as any delete response arrives, before the result is parsed.
        if (!mIsChanged) {
            mIsChanged = true;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            jsonObject = jsonObject.getJSONObject("Jaltelor");
            String eid = jsonObject.getString("EID");
            // EID "0" means the server removed the group, so the row at the captured index is
            // removed; any other EID, or JSON that fails to parse, leaves mList unchanged and
            // shows mFailText.
            if (eid.equals("0")) {
                mList.remove(index);
            } else {
                MyConfig.makeToast(mFailText);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyConfig.makeToast(mFailText);
        }
        // The rows are rebuilt in every case so the views and their positions match mList again.
        getContent(mList);
    }

    @Override
    public void isAddSuccess(boolean b) {
        // Success returns "Kind" to the caller and closes; failure keeps the screen open with a
        // toast.
        if (b) {
            Intent intent = getIntent();
            intent.putExtra("Kind", mKind);
            setResult(RESULT_OK, intent);
            finish();
        } else
            MyConfig.makeToast("添加失败，成员已存在");

    }

    @Override
    public void getGroupUserList(List<Map<String, Object>> list, int GroupId) {
        Intent intent2 = new Intent(this, SelectMultiPersonActivity.class);
        Bundle bundle = new Bundle();
        // The current members are passed to the picker under "addPerson" so it can exclude them.
        bundle.putSerializable("addPerson", (Serializable) list);// 在list集合存上要排除的数据
        intent2.putExtra("extra", bundle);
        // The group id is sent as a string, and onActivityResult reads it back as "Group_ID".
        intent2.putExtra("Group_ID", GroupId + "");
        startActivityForResult(intent2, ADD_CODE);
    }
}
