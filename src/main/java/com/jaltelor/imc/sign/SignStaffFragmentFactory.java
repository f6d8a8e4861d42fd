/*
 * Maps bottom-bar positions 0 to 2 to the staff pages. SignActivity uses this factory when the
 * user is not an approver.
 */
package com.jaltelor.imc.sign;

import com.jaltelor.imc.sign.footprint.FootPrintFragment;
import com.jaltelor.imc.sign.out.OutApplyFragment;
import com.jaltelor.imc.sign.sign.SignFragment;

/**
 * 按底部位置创建普通员工的页面
 */
public class SignStaffFragmentFactory extends SignFragmentFactory {
    public final static int SIGN = 0;//外出签到
    public final static int SIGN_add = 1;//外出申请
    public final static int FOOT_PRINT = 2;//足迹圈


    @Override
    public BaseSignFragment createFragment(int position) {

        switch (position) {
            case SIGN:
                return new SignFragment();
            case SIGN_add:
                return new OutApplyFragment();
            case FOOT_PRINT:
                return new FootPrintFragment();
            // Any other position, such as 3 or -1, falls back to a new SignFragment rather than
            // failing.
            default:
                return new SignFragment();

        }
    }
}
