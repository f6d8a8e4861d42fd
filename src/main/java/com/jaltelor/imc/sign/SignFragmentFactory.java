/*
 * Maps a bottom-tab position to a new BaseSignFragment subclass, one per tab, and builds a fresh
 * instance on every call.
 */
package com.jaltelor.imc.sign;

import com.jaltelor.imc.sign.audit.AuditFragment;
import com.jaltelor.imc.sign.comment.RecordCommentFragment;
import com.jaltelor.imc.sign.footprint.FootPrintFragment;
import com.jaltelor.imc.sign.out.OutApplyFragment;
import com.jaltelor.imc.sign.sign.SignFragment;

/**
 * 按底部位置创建审批人的页面
 */
public class SignFragmentFactory {
    /**
     * Positions follow the order of mBottomTexts in SignActivity.
     */
    public final static int SIGN = 0;//外出签到
    public final static int AUDIT = 1;//审批
    public final static int SIGN_ADD = 2;//外出申请
    public final static int COMMENT = 3;//点评
    public final static int FOOT_PRINT = 4;//足迹圈

    /**
     * Any position outside 0 to 4, such as -1 or 5, falls through to default and yields a
     * SignFragment, the same as position 0. A bad index therefore never returns null.
     */
    public BaseSignFragment createFragment(int position) {
        switch (position) {
            case SIGN:
                return new SignFragment();
            case AUDIT:
                return new AuditFragment();
            case SIGN_ADD:
                return new OutApplyFragment();
            case COMMENT:
                return new RecordCommentFragment();
            case FOOT_PRINT:
                return new FootPrintFragment();
            default:
                return new SignFragment();
        }
    }
}
