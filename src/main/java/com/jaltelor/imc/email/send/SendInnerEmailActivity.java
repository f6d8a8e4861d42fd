/*
 * Opens a blank internal-mail compose screen that can be pre-addressed from the intent. A "Kind"
 * value selects either one group recipient or a comma-separated multiple selection, and an "out"
 * bundle can supply a list into childList. The body starts as an empty editable HTML page.
 */
package com.jaltelor.imc.email.send;

import android.os.Bundle;

import com.jaltelor.imc.email.presenter.SendInnerEmailPresenterImpl;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内部邮箱发送邮件
 */
public class SendInnerEmailActivity extends BaseSendInnerEmailActivity {


    @Override
    protected void getInfoFromArgument() {
        Bundle extras = getIntent().getBundleExtra("extra");
        if (extras != null) {
            if (extras.containsKey("Kind")) {

                String kind = extras.getString("Kind");
                // A present "Kind" key with a null value would throw here; any other kind leaves
                // the recipients empty.
                if (kind.equals("群组发送邮件")) {
                    String name = extras.getString("name");
                    mBean.setToName(name);
                    // The group id is read as an int and built into the same "id|0|name|默认邮箱" form
                    // that replies use.
                    mBean.setToIds(extras.getInt("id") + "|0|" + name + "|默认邮箱");
                    mToEdt.setText(name);
                } else if (kind.equals("多选发送邮件")) {
                    String name = extras.getString("name");
                    String id = extras.getString("id");
                    // Ids and names are paired by position, e.g. id "3,5" with name "A,B" adds {3,
                    // A} and {5, B}; fewer names than ids throws ArrayIndexOutOfBoundsException.
                    String[] ids = id.split(",");
                    String[] names = name.split(",");
                    for (int i = 0; i < ids.length; i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("User_ID", ids[i]);
                        map.put("UserName", names[i]);
                        mToList.add(map);
                        showPerson();
                    }
                }
            }
        }
        Bundle out = getIntent().getBundleExtra("out");
        if (out != null) {
            childList = (List) out.getSerializable("mList");
        }

        mTitleTv.setText("发电函");
        // Starts from an empty white body with an 80-pixel minimum height, converted to editable
        // HTML before loading.
        String html = DataTransform.outEmailTransformHtmlToEditable("<html><body style=\"background: white;width: 100%;min-height: 80px\"></body></html>");
        mWebView.loadData(html, "text/html; charset=UTF-8", null);
    }

    @Override
    protected void getPresenter() {
        LogUtils.e("电函发送----------------------------SendInnerEmailActivity");
        mPresenter = new SendInnerEmailPresenterImpl(this);
    }

}
