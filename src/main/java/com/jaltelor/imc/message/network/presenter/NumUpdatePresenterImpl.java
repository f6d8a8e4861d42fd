/*
 * Parses the NumUpdate entries of a message into a pending list, dropping entries with a zero
 * count. The pending entries whose Remind_ID equals NOTICE_NUM_KEY or APPROVE_NUM_KEY are then
 * delivered to every registered PlanObserver. Delivery happens on notifyObserver and on each
 * registration. The pending list is cleared after delivery and at the start of each parse, so a
 * new message replaces entries that were never sent.
 */
package com.jaltelor.imc.message.network.presenter;

import com.jaltelor.imc.message.network.bean.NumUpdateBean;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NumUpdatePresenterImpl implements NumUpdatePresenter{

    private List<NumUpdateBean> mUpdateBeanList;
    public static final int NOTICE_NUM_KEY = 2303;
    public static final int APPROVE_NUM_KEY = 2304;
    public static final int PLAN_NUM_KEY = 9401;

    /**
     * Set by each registration and not cleared by removePlanObserver. notifyObserver uses it only
     * as a non-null check, so delivery needs at least one registration ever to have happened.
     */
    private PlanObserver mPlanObserver;

    private List<PlanObserver> mPlanObserverList;

    public NumUpdatePresenterImpl(){
        mUpdateBeanList = new ArrayList<>();
        mPlanObserverList = new ArrayList<>();
    }

    @Override
    public void handleNumUpdate(JSONObject object) throws JSONException {
        if(!object.isNull("NumUpdate")){
            // Undelivered entries from an earlier message are discarded here, but only when the
            // new message carries NumUpdate.
            mUpdateBeanList.clear();
            final Gson gson = new Gson();
            JudgeIsJsonArray.judge(object , "NumUpdate", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    NumUpdateBean bean = gson.fromJson(object.toString(), NumUpdateBean.class);
                    if(bean.getNum()==0)return;
                    mUpdateBeanList.add(bean);
                }
            });
        }
    }

    @Override
    public void registerPlanObserver(PlanObserver planObserver) {
        mPlanObserverList.add(planObserver);
        mPlanObserver = planObserver;
        // Registering flushes the pending entries at once, so updates parsed before any observer
        // existed reach the first observer. A later observer does not get entries that were
        // already delivered.
        notifyObserver();
    }

    @Override
    public void removePlanObserver(PlanObserver planObserver){
        if(mPlanObserverList.contains(planObserver))
            mPlanObserverList.remove(planObserver);
    }

    @Override
    public void notifyObserver() {
        if(mUpdateBeanList.size() == 0)
            return;
        for(NumUpdateBean bean : mUpdateBeanList) {
            // Example: with pending Remind_ID values 2303, 9401 and 2304, every observer receives
            // the first and the third entry, and the 9401 entry is not delivered.
            if((bean.getRemind_ID() == NOTICE_NUM_KEY || bean.getRemind_ID() == APPROVE_NUM_KEY) && mPlanObserver!=null){
                for(PlanObserver observer : mPlanObserverList){
                    observer.getPlanUpdateBean(bean);
                }
            }
        }
        // The list is cleared even of entries that matched no key, so those never wait for a later
        // call.
        mUpdateBeanList.clear();
    }
}
