/*
 * Shows a full-width bottom dialog with a text box for writing a comment to the person named in
 * its arguments, and opens the soft keyboard by itself. initData fills the recipient line and the
 * prefilled text, and initEvent wires the send button and schedules the keyboard. Both send and
 * cancel end by hiding the keyboard through HideKeyboard. The typed text reaches the caller only
 * through the onSendClickSure listener.
 */
package com.jaltelor.imc.util.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class SendCommentDialogFragment extends BaseDialogFragment {

    private EditText mSubmitEdt;
    private TextView mSendNameTv;
    private TextView mSubmitTv;
    private onSendClickSure mSendClickSure;
    /**
     * Timer whose single task requests focus and the keyboard shortly after the events are wired.
     */
    private Timer timer;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_send_comment, container, false);
    }

    @Override
    protected void initFindView(View v) {
        mSubmitEdt = (EditText) v.findViewById(R.id.edt_comment);
        mSendNameTv = (TextView) v.findViewById(R.id.tv_send_name);
        mSubmitTv = (TextView) v.findViewById(R.id.tv_submit);
    }

    @Override
    protected void initData() {
        // If the arguments lack "objectUserName", the dialog closes itself; with no arguments at
        // all, it stays open with the layout's own texts.
        if (getArguments() != null) {
            if (getArguments().containsKey("objectUserName")) {
                String objectUserName = getArguments().getString("objectUserName");
                String outUnitName = getArguments().getString("outUnitName");
                String count = getArguments().getString("count");
                // The recipient line reads name(unit), and the "count" argument prefills the
                // comment box.
                mSendNameTv.setText(objectUserName + "(" + outUnitName + ")");
                mSubmitEdt.setText(count);
            } else {
                dismiss();
            }
        }


    }

    @Override
    protected void initEvent() {
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the text is neither delivered nor cleared, yet the keyboard
                // is still hidden and the dialog still closes.
                if (mSendClickSure != null) {
                    mSendClickSure.sendClick(mSubmitEdt.getText().toString());
                    mSubmitEdt.setText("");
                }
                HideKeyboard(mSubmitEdt, getActivity());
                dismiss();
            }
        });

        mSubmitEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        timer = new Timer();
        // The 300 ms delay gives the dialog window time to show before focus and the soft keyboard
        // are requested; the request itself is posted to the main thread, which owns the views.
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               mSubmitEdt.post(new Runnable() {
                                   @Override
                                   public void run() {
                                       mSubmitEdt.setFocusable(true);
                                       mSubmitEdt.setFocusableInTouchMode(true);
                                       mSubmitEdt.requestFocus();
                                       InputMethodManager inputManager =
                                               (InputMethodManager) mSubmitEdt.getContext().
                                                       getSystemService(Context.INPUT_METHOD_SERVICE);
                                       inputManager.showSoftInput(mSubmitEdt, 0);
                                   }
                               });
                           }
                       },
                300);


    }

    @Override
    public void onStart() {
        super.onStart();
        setDialogSizeAndGrivaty(getResources().getDisplayMetrics().widthPixels, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);


    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling skips the send path, so the keyboard is hidden here as well.
        super.onCancel(dialog);
        HideKeyboard(mSubmitEdt, getActivity());

    }

    public void setOnSendClickSure(onSendClickSure mSendClickSure) {
        this.mSendClickSure = mSendClickSure;
    }

    public interface onSendClickSure {
        void sendClick(String content);
    }

    /**
     * Hides the soft keyboard by setting the activity window's mode to always hidden, then stops
     * the editText from raising the keyboard on focus. The mode change is made on the activity
     * window, so it outlives this dialog.
     */
    public static void HideKeyboard(EditText editText, Activity activity) {
        // 隐藏系统键盘

        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;
        // Picks the focus setter by API level: setShowSoftInputOnFocus from API 16,
        // setSoftInputShownOnFocus on 14 and 15, and none below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //API = 16以上提供的是 setShowSoftInputOnFocus(boolean show);
            methodName = "setShowSoftInputOnFocus";

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // 如果API < 16可以利用setSoftInputShownOnFocus
            methodName = "setSoftInputShownOnFocus";

        }
        if (methodName == null) {
            // Without a setter, the TYPE_NULL input type keeps the keyboard from appearing for
            // this field.
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            //利用反射设置setSoftInputShownOnFocus 来展现隐藏键盘
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                // The setter is looked up reflectively. If it is missing, the field falls back to
                // TYPE_NULL; the other reflective failures are only printed and leave the field
                // unchanged.
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
    }

}
