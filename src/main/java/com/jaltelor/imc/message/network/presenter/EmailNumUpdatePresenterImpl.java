/*
 * Reads MaxNumUpdateLog_ID and, only when it is present, uses Gson to convert the entries under
 * ReceiveClassify and OuterMailAddr into inner and outer count beans. These are appended to an
 * EmailNumUpdateBean supplied by the caller. The id is kept in memory and saved to
 * SharedPreferences for each unit and user. There are two observer lists, and each notify method
 * passes the given list to one of them. Parsing never notifies, so a caller parses first and then
 * notifies.
 */
package com.jaltelor.imc.message.network.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltelor.imc.message.model.InnerEmailNumUpdateBean;
import com.jaltelor.imc.message.model.OuterMailNumUpdateBean;
import com.jaltelor.imc.message.network.bean.EmailNumUpdateBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailNumUpdatePresenterImpl implements EmailNumUpdatePresenter {

    private int mMaxNumUpdateLogId;
    private AppContext mContext;

    /**
     * These lists allow duplicates: an observer registered twice is notified twice. Each remove
     * call takes out one occurrence.
     */
    private List<InnerMailObserver> mInnerMailObserverList;
    private List<OuterMailObserver> mOuterMailObserverList;

    public EmailNumUpdatePresenterImpl(int maxNumUpdateLogId) {
        mInnerMailObserverList = new ArrayList<>();
        mOuterMailObserverList = new ArrayList<>();
        this.mMaxNumUpdateLogId = maxNumUpdateLogId;
        mContext = AppContext.getInstance();
    }

    @Override
    public void handleNumUpdateMessage(JSONObject object, final EmailNumUpdateBean emailNumUpdateBean) throws JSONException {
        // Without MaxNumUpdateLog_ID the whole message is ignored, including any ReceiveClassify
        // or OuterMailAddr entries.
        if (!object.isNull("MaxNumUpdateLog_ID")) {
            mMaxNumUpdateLogId = object.getInt("MaxNumUpdateLog_ID");
            // The id is saved before the entries are parsed, so a JSONException thrown while
            // parsing them still leaves the new id stored.
            saveMaxNumUpdateLogId(mMaxNumUpdateLogId);

            if (!object.isNull("ReceiveClassify")) {
                final Gson gson = new Gson();
                JudgeIsJsonArray.judge(object , "ReceiveClassify", new JudgeIsJsonArray.OnJudged() {// ReceiveClassify 代表内部邮箱
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        // Each entry is turned back into JSON text with toString and mapped by
                        // Gson onto fields with matching key names.
                        InnerEmailNumUpdateBean innerEmailNumUpdateBean = gson.fromJson(object.toString(), InnerEmailNumUpdateBean.class);
                        // Entries are appended, not replaced, so reusing one EmailNumUpdateBean
                        // across messages collects entries from all of them.
                        emailNumUpdateBean.getInnerList().add(innerEmailNumUpdateBean);
                    }
                });
            }
            if (!object.isNull("OuterMailAddr")) {// OuterMailAddr 代表外部邮箱
                final Gson gson = new Gson();
                JudgeIsJsonArray.judge(object , "OuterMailAddr", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        OuterMailNumUpdateBean outerMailNumUpdateBean = gson.fromJson(object.toString(), OuterMailNumUpdateBean.class);
                        emailNumUpdateBean.getOuterList().add(outerMailNumUpdateBean);
                    }
                });
            }
        }
    }


    @Override
    public int getMaxNumUpdateLogId() {
        return mMaxNumUpdateLogId;
    }

    @Override
    public void saveMaxNumUpdateLogId(int maxNumUpdateLogId) {
        SharedPreferences.Editor  editor =  AppContext.getInstance().getSharedPreferences( MyConfig.UNIT_ID + " maxNumUpdateLogId " + MyConfig.USER_ID, Context.MODE_PRIVATE).edit();
        editor.putInt("maxNumUpdateLogId" , maxNumUpdateLogId) ;
        editor.commit();
    }

    @Override
    public void registerInnerMailObserver(InnerMailObserver innerMailObserver) {
        mInnerMailObserverList.add(innerMailObserver);
    }

    @Override
    public void registerOuterMailObserver(OuterMailObserver outerMailObserver) {
        mOuterMailObserverList.add(outerMailObserver);
    }

    @Override
    public void removeInnerMailObserver(InnerMailObserver innerMailObserver) {
        // Removing an observer that was never registered does nothing.
        if (mInnerMailObserverList.contains(innerMailObserver))
        mInnerMailObserverList.remove(innerMailObserver);
    }

    @Override
    public void removeOuterMailObserver(OuterMailObserver outerMailObserver) {
        if (mOuterMailObserverList.contains(outerMailObserver))
            mOuterMailObserverList.remove(outerMailObserver);
    }

    @Override
    public void notifyInnerMailObserver(List<InnerEmailNumUpdateBean> list) {
        // Every observer receives the same list instance, in the order they registered. Observers
        // must not register or remove themselves inside this loop, because the ArrayList iterator
        // then throws ConcurrentModificationException.
        for(InnerMailObserver observer : mInnerMailObserverList){
            observer.getInnerMail(list);
        }
    }

    @Override
    public void notifyOuterMailObserver(List<OuterMailNumUpdateBean> list) {
        // Same delivery order, and the same rule against changing the list during the loop, as for
        // inner mail.
        for(OuterMailObserver observer : mOuterMailObserverList){
            observer.getOuterMail(list);
        }
    }
}
