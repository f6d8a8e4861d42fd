/*
 * Unit picker for the outing form: row 0 is the add-unit entry and does nothing here, and row n
 * returns unit n-1 as the "bean" extra with RESULT_OK.
 */
package com.jaltelor.imc.sign.out;

import android.content.Intent;

import com.jaltelor.imc.sign.sign.SignSelUnitActivity;

/**
 * 出差申请选择单位界面
 */

public class OutApplySelUnitActivity extends SignSelUnitActivity{

    /**
     * 条目点击事件(第一条条目为添加单位)
     * @param position 点击条目的位置
     */
    @Override
    protected void onItemClick(int position) {
        if (position > 0) {
            Intent intent = getIntent();
            intent.putExtra("bean",mUnitBeanList.get(position - 1));
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
