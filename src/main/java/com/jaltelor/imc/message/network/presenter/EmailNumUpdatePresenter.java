/*
 * Contract for parsing mailbox count updates into an EmailNumUpdateBean, persisting the latest
 * update log id, and sending inner and outer mail lists to their own registered observers.
 * Notifying is separate from parsing, so the caller decides when to push the filled lists.
 */
package com.jaltelor.imc.message.network.presenter;

import com.jaltelor.imc.message.model.InnerEmailNumUpdateBean;
import com.jaltelor.imc.message.model.OuterMailNumUpdateBean;
import com.jaltelor.imc.message.network.bean.EmailNumUpdateBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface EmailNumUpdatePresenter {

    void handleNumUpdateMessage(JSONObject object, EmailNumUpdateBean emailNumUpdateBean) throws JSONException;
    int getMaxNumUpdateLogId();
    void saveMaxNumUpdateLogId(int maxNumUpdateLogId);
    void registerInnerMailObserver(InnerMailObserver innerMailObserver);
    void registerOuterMailObserver(OuterMailObserver outerMailObserver);
    void removeInnerMailObserver(InnerMailObserver innerMailObserver);
    void removeOuterMailObserver(OuterMailObserver outerMailObserver);
    void notifyInnerMailObserver(List<InnerEmailNumUpdateBean> list);
    void notifyOuterMailObserver(List<OuterMailNumUpdateBean> list);
}
