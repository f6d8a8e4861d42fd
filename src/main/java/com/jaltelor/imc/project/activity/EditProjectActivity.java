/*
 * Prefills the shared project form from the row map passed in the "extra" bundle, and after a
 * successful save writes the edited values back into that map for the caller. The map stores
 * participants as parallel strings, with names joined by 、 and IDs joined by commas. initData
 * splits them into mSendList, and succeed rebuilds them in the same format.
 */
package com.jaltelor.imc.project.activity;

import android.os.Bundle;

import com.jaltelor.imc.project.presenter.EditProjectPresenterImpl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EditProjectActivity extends BaseAddProjectActivity{
    @Override
    public void initData() {
        // Must run first: it creates mSendList, mProjectBean and the edit presenter that the
        // prefill below uses.
        super.initData();
        Bundle bundle = getIntent().getBundleExtra("extra");
        if(bundle != null){
            Map<String, Object> map = (Map<String, Object>) bundle.getSerializable("map");
            // Names and IDs are paired by index, and the name count drives the loop: "A、B" with
            // "3,8" gives two entries. Fewer IDs than names throws ArrayIndexOutOfBoundsException.
            String[] aryName = ((String)map.get("InvolveName")).split("、");
            String[] aryID = ((String)map.get("InvolveIDs")).split(",");
            for (int i = 0; i < aryName.length; i++) {
                Map<String, Object> personMap = new HashMap<>();
                personMap.put("User_ID", aryID[i]);
                personMap.put("UserName", aryName[i]);
                mSendList.add(personMap);
            }
            getInvolveNames();
            mNameEdt.setText((CharSequence) map.get("CaseName"));
            mContentEdt.setText((CharSequence) map.get("Content"));
            setKindTvText((String)map.get("IsOrg"));
            setLevelTvText((String)map.get("Level"));
            // The label helpers only set text, so the bean's kind, level and Case_ID are filled
            // here.
            mProjectBean.setIsOrg(Integer.parseInt((String) map.get("IsOrg")));
            mProjectBean.setLevel(Integer.parseInt((String) map.get("Level")));
            mProjectBean.setCase_ID((String) map.get("Case_ID"));
        }
    }

    /**
     * The detail screen keeps the returned "map" for its next edit, so it gets the saved values.
     */
    @Override
    public void succeed() {
        Map<String, Object> map = (Map<String, Object>) getIntent().getBundleExtra("extra").getSerializable("map");
        map.put("CaseName", mProjectBean.getCaseName());
        map.put("Content", mProjectBean.getContent());
        // Stored as strings because initData casts these entries to String before parsing; an
        // Integer here would fail that cast on the next edit.
        map.put("IsOrg", mProjectBean.getIsOrg() + "");
        map.put("Level", mProjectBean.getLevel() + "");
        map.put("InvolveIDs", mProjectBean.getInvolveIDs());
        // Joined without the label prefix, so splitting on 、 in initData yields bare names again.
        String names = "";
        for (int i = 0; i < mSendList.size(); i++) {
            names += (i == 0 ? "" : "、") + mSendList.get(i).get("UserName");
        }
        map.put("InvolveName", names);
        getIntent().putExtra("map", (Serializable) map);
        super.succeed();
    }

    @Override
    protected void setPresenter() {
        mPresenter = new EditProjectPresenterImpl(this);
    }
}
