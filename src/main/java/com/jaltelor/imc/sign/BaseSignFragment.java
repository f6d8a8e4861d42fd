/*
 * Shared dialog helpers for the sign module's fragments. Each helper builds a new dialog fragment,
 * passes its text through an argument Bundle and shows it under the tag "dialogFragment". Its
 * confirm and cancel callbacks dismiss it and, where needed, call the presenter, open a system
 * settings page, start the offline sign or unit selection activity, or chain into
 * showSignDialogFragment. That method is empty here, so it acts only where a subclass overrides
 * it. Only the sign notice is kept in a field, so a new notice replaces the old one.
 */
package com.jaltelor.imc.sign;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.jaltelor.imc.sign.sign.OfflineSignActivity;
import com.jaltelor.imc.sign.sign.SignSelUnitActivity;
import com.jaltelor.imc.sign.sign.model.SignInfoBean;
import com.jaltelor.imc.sign.sign.presenter.SignPresenter;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.dialog.LocationNetNoticeFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.dialog.SignToOfflineFragment;
import com.jaltelor.imc.util.dialog.popwindow.SignNoticeDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;

public abstract class BaseSignFragment extends BaseFragment {

    /**
     * Request code for the location settings screen opened from showOpenGPSDialogFragement. The
     * result comes back to this fragment's onActivityResult with this value.
     */
    protected static final int GPS_REQUEST_CODE = 16;
    /**
     * The last sign notice shown, kept so the next call can dismiss it first. It is null until the
     * first notice.
     */
    protected SignNoticeDialogFragment showSigndialogFragment;

    protected void showSignNoticeDialogFragment(String content) {
        // Close any notice still on screen so repeated failures do not stack dialogs.
        if (showSigndialogFragment != null) {
            showSigndialogFragment.dismiss();
        }
        showSigndialogFragment = new SignNoticeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "签到未完成");
        bundle.putString("content", content);
        showSigndialogFragment.setArguments(bundle);
        showSigndialogFragment.show(getFragmentManager(), "dialogFragment");
        showSigndialogFragment.setCancelable(true);
    }


    /**
     * Does nothing in this class. The confirm path of showLocaltionDialogFragment therefore has an
     * effect only where a subclass overrides this method.
     */
    protected void showSignDialogFragment(String title, String content, int i) {
    }

    /**
     * Asks before deleting a picture. Only the confirm button calls mPresenter.deletePic; cancel
     * just closes. The dialog is not cancelable by back press or outside touch, so the user must
     * pick one of the two buttons.
     */
    protected void showDeletePicDialogFragment(final SignInfoBean.JaltelorBean.PicBean picBean, final SignPresenter mPresenter) {
        final MakeSureDialogFragment mDeletePicDialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "删除图片");
        bundle.putString("content", "确定删除图片？");
        mDeletePicDialogFragment.setArguments(bundle);
        mDeletePicDialogFragment.show(getFragmentManager(), "dialogFragment");
        mDeletePicDialogFragment.setCancelable(false);
        mDeletePicDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                mPresenter.deletePic(picBean);
                mDeletePicDialogFragment.dismiss();
            }
        });
        mDeletePicDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {

            @Override
            public void cancel() {
                mDeletePicDialogFragment.dismiss();
            }
        });
    }

    /**
     * Shown when the address has changed. Confirm goes on to showSignDialogFragment with type 1.
     * Cancel opens SignSelUnitActivity for a result with request code 3, so the chosen unit
     * returns through onActivityResult.
     */
    protected void showLocaltionDialogFragment() {
        final MakeSureDialogFragment dialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "提醒");
        bundle.putString("content", "您的地址有变，是否为当前外出单位？");
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getFragmentManager(), "dialogFragment");
        dialogFragment.setCancelable(false);
        dialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                dialogFragment.dismiss();
                showSignDialogFragment("签到", "确定签到？", 1);
            }
        });
        dialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {

            @Override
            public void cancel() {
                Intent intent = new Intent(getContext(),
                        SignSelUnitActivity.class);
                startActivityForResult(intent, 3);
                dialogFragment.dismiss();
            }
        });
    }

    /**
     * Closes the whole hosting activity, not just this fragment. It is an inner class, so it needs
     * an enclosing fragment instance.
     */
    public class OnReturnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View paramView) {
            getActivity().finish();
        }
    }


    protected void showOpenGPSDialogFragement(final String msg) {

        final LocationNetNoticeFragment mpenGPSDialogFragment = new LocationNetNoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", msg);
        mpenGPSDialogFragment.setArguments(bundle);
        mpenGPSDialogFragment.show(getFragmentManager(), "dialogFragment");
        mpenGPSDialogFragment.setCancelable(false);
        mpenGPSDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                // Only a message containing "位置" opens the location source settings; any other
                // message just closes on confirm.
                if (msg.contains("位置")) {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, GPS_REQUEST_CODE);
                }
                mpenGPSDialogFragment.dismiss();
            }
        });

    }


    /**
     * 提示签到和离线签到
     *
     * @param cancelText
     */
    protected void showSignToOfflineFragment(final int type, String cancelText) {
        // type goes into the dialog's arguments and also decides what cancel does. With type 1,
        // cancel opens the system settings; any other type only closes. Confirm always opens
        // OfflineSignActivity.
        final SignToOfflineFragment dialogFragment = new SignToOfflineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("cancel", cancelText);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getFragmentManager(), "dialogFragment");
        dialogFragment.setCancelable(true);
        dialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                startActivity(new Intent(getActivity(),
                        OfflineSignActivity.class));
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {

            @Override
            public void cancel() {
                if (type == 1) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
                dialogFragment.dismiss();
            }
        });
    }

    /**
     * Same flow as showSignToOfflineFragment, but also passes the dialog body under "content".
     */
    protected void showSignOffFragment(final int type, String cancelText, String content) {
        final SignToOfflineFragment dialogFragment = new SignToOfflineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("cancel", cancelText);
        bundle.putString("content", content);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getFragmentManager(), "dialogFragment");
        dialogFragment.setCancelable(true);
        dialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                startActivity(new Intent(getActivity(),
                        OfflineSignActivity.class));
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {

            @Override
            public void cancel() {
                if (type == 1) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
                dialogFragment.dismiss();
            }
        });
    }
}
