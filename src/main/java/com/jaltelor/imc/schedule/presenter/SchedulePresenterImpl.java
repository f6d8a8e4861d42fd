/*
 * Loads the data for the schedule screen and reports it to ScheduleView. Loading terms takes two
 * stages. The term reply sets shared MyConfig values and the given views, builds one TermBean per
 * term and starts one week request per term. The view gets the whole term list only once every
 * current term's week list has had a reply, tracked through mTermBeanList, mRepliedWeekLists and
 * mTermObjectNum. Separate requests check for new schedule data, store the user's audit right in
 * MyConfig and build the plan list shown at the bottom.
 */
package com.jaltelor.imc.schedule.presenter;

import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.model.PlanBean;
import com.jaltelor.imc.schedule.model.TermBean;
import com.jaltelor.imc.schedule.view.ScheduleView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SchedulePresenterImpl implements SchedulePresenter{

    private ScheduleView mScheduleView;
    private List<TermBean> mTermBeanList;
    private HttpMethods mHttpMethods;
    /**
     * Counts terms whose week list has had at least one reply. When it reaches the number of
     * terms, the view gets the term list.
     */
    private int mTermObjectNum = 0;
    /**
     * This set compares lists by identity, so a week list counts as replied only through its own
     * instance. With equals-based hashing, two empty lists would match: once term A replied with
     * no weeks, term B's still-empty list would look replied too. Identity also keeps entries
     * findable after the lists grow.
     */
    private Set<List<Map<String, String>>> mRepliedWeekLists =
            Collections.newSetFromMap(new IdentityHashMap<List<Map<String, String>>, Boolean>());

    public SchedulePresenterImpl(ScheduleView scheduleView){
        mScheduleView = scheduleView;
        mTermBeanList = new ArrayList<>();
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendTermRequest(final TextView typeTv , final ImageView typeIv) {
        // As elsewhere in this class, the URI only goes to CacheSubscriber. The request actually
        // sent is getTermInfo, which adds the session id.
        Uri.Builder builder =new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"/EduPlate/MSGSchedule/InterfaceJson.asmx/Term_GetList");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID",MyConfig.UNIT_ID);

        CacheSubscriber<String> cacheSubscriber =new CacheSubscriber<String>(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void getCache(String cacheData) {
                handleTermResponse(cacheData,typeTv,typeIv);
            }

            @Override
            protected void onResponse(String response) {
                handleTermResponse(response,typeTv,typeIv);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().
                getTermInfo(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.UNIT_ID);
        mHttpMethods.doSubscribe(observable,cacheSubscriber);
    }

    @Override
    public void handleTermResponse(String response,final TextView typeTv ,final ImageView typeIv) {
        // The term list and the replied marks are both reset first, because this can run for the
        // cached reply and again for the live one. Week replies still arriving from the earlier
        // round fill the lists of TermBeans that are no longer in mTermBeanList, so they are not
        // counted.
        mTermBeanList.clear();
        mRepliedWeekLists.clear();
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            // Writes shared MyConfig state. UNIT_TYPE comes from the reply and BOARD_ID is picked
            // from it, and any value other than the two named types falls to the last id. Only the
            // second type changes the image.
            MyConfig.UNIT_TYPE = jsonObject.getString("VersionTypeName");
            typeTv.setText(MyConfig.UNIT_TYPE+"安排");
            if (MyConfig.UNIT_TYPE.equals("学校")) {
                MyConfig.BOARD_ID = "940";
            }else if(MyConfig.UNIT_TYPE.equals("院部")) {
                MyConfig.BOARD_ID = "941";
                typeIv.setImageResource(R.drawable.pic_schedule_lable_yuan_top);
            }else{
                MyConfig.BOARD_ID = "942";
            }
            // Each term object the handler yields becomes a TermBean with its own new empty week
            // list. That list instance later identifies the term in mRepliedWeekLists.
            new JsonHandler(response, new JsonHandler.OnJsonHandler() {
                @Override
                public void handler(JSONObject object) throws JSONException {
                    TermBean termBean = new TermBean();
                    termBean.setTermId(object.getString("Term_ID"));
                    termBean.setTermName(object.getString("TermName"));
                    termBean.setBeginDate(object.getString("BeginDate"));
                    termBean.setEndDate(object.getString("EndDate"));
                    termBean.setUnitId(object.getString("Unit_ID"));
                    termBean.setList(new ArrayList<Map<String, String>>());
                    mTermBeanList.add(termBean);
                }
            }).handler();

            // Week requests start only after every term has been added. A reply handled before the
            // loop ends therefore still counts against the full list size. If no terms were
            // parsed, nothing is sent and the view never gets a term list.
            for (int i = 0; i < mTermBeanList.size(); i++) {
                sendWeekRequest(mTermBeanList.get(i));
            }

        } catch (JSONException e) {
            // A JSONException anywhere in the block skips the week request loop and only shows a
            // toast.
            MyConfig.makeToast(AppContext.getInstance().getResources().getString(R.string.json_error));
        }
    }

    @Override
    public void sendWeekRequest(final TermBean termBean) {
        Uri.Builder builder =new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"/EduPlate/MSGSchedule/InterfaceJson.asmx/TermWeek_GetList");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID",MyConfig.UNIT_ID);
        builder.appendQueryParameter("Term_ID", termBean.getTermId());
        CacheSubscriber<String> cacheSubscriber = new CacheSubscriber<String>(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
            @Override
            protected void getCache(String cacheData) {
                // The cache path appends without clearing. Both paths mark the term as replied,
                // so the counter counts terms, not replies.
                handleWeekResponse(cacheData, termBean.getList());
            }
            @Override
            protected void onResponse(String response) {
                // A live reply first clears whatever a cached reply appended to this term's list,
                // so the network data replaces it.
                termBean.getList().clear();
                handleWeekResponse(response, termBean.getList());
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().getWeekInfo(MyConfig.SESSION_ID, MyConfig.USER_ID,
                MyConfig.UNIT_ID, termBean.getTermId());
        mHttpMethods.doSubscribe(observable,cacheSubscriber);
    }

    @Override
    public void handleWeekResponse(String response, final List<Map<String,String>> list) {
        new JsonHandler(response, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject object) throws JSONException {
                Map<String ,String> map = new HashMap<String, String>();
                map.put("Time", object.getString("Time"));
                map.put("Name",object.getString("Name"));
                map.put("IsCurrent",object.getString("IsCurrent"));
                list.add(map);
            }
        }).handler();
        // Marks this term's list as replied, then rebuilds the count from scratch over the current
        // terms. With three terms and replies for the first and third, the count is 2 and nothing
        // is sent. The second term's reply makes it 3, and the view gets the list.
        mRepliedWeekLists.add(list);
        mTermObjectNum = 0;
        for (TermBean term : mTermBeanList) {
            if (mRepliedWeekLists.contains(term.getList())) {
                mTermObjectNum++;
            }
        }
        // Once every term is counted, each later week reply passes this test again and sends the
        // list to the view again, for example a live reply after a cached one. The isEmpty check
        // stops an empty term list from matching a zero count.
        if(!mTermBeanList.isEmpty() && mTermObjectNum==mTermBeanList.size()) {
            mScheduleView.getTermWeek(mTermBeanList);
        }
    }

    @Override
    public void getLastUpdateDate() {
        Uri.Builder builder =new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"/EduPlate/MSGSchedule/InterfaceJson.asmx/Schedule_GetLastUpdateDate");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID",MyConfig.UNIT_ID);
        CacheSubscriber<String> cacheSubscriber = new CacheSubscriber<String>(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any request error is reported as no new data.
                mScheduleView.hasNewData(false);
            }

            @Override
            protected void getCache(String cacheData) {
                handleUpdateResponse(cacheData);
            }

            @Override
            protected void onResponse(String response) {
                handleUpdateResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().schedule_GetLastUpdateDate(MyConfig.SESSION_ID, MyConfig.USER_ID,
                MyConfig.UNIT_ID);
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    private void handleUpdateResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            // Only a reply with EID "0" is checked. Every dash in its date is replaced by a slash
            // before DataTransform.isUpdate decides. Any other EID, or a parse error, counts as no
            // new data.
            if(jsonObject.getString("EID").equals("0")){
                String lastUpdateTime = jsonObject.getString("LastUpdateDate");
                boolean hasNew = (DataTransform.isUpdate(lastUpdateTime.replace("-", "/")));
                mScheduleView.hasNewData(hasNew);
            }else{
                mScheduleView.hasNewData(false);
            }
        } catch (JSONException e) {
            mScheduleView.hasNewData(false);
        }
    }

    @Override
    public void isAuditSendQuestion() {
        Uri.Builder builder =new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"BasePlate/Interface/IInterfaceJson.asmx/User_CheckModuleRights");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("ModuleRightIDs",  "24068_7,24068_8");
        CacheSubscriber<String> cacheSubscriber = new CacheSubscriber<String>(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
            @Override
            protected void getCache(String cacheData) {
                handleAuditResponse(cacheData);
            }

            @Override
            protected void onResponse(String response) {

                handleAuditResponse(response);
            }
        };
        // This rights check goes through getHomePageService, unlike the schedule service used by
        // the other requests here.
        Observable<ResponseBody> observable = mHttpMethods.getHomePageService().checkModuleRights(MyConfig.SESSION_ID, MyConfig.USER_ID, "24068_7,24068_8");
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    private void handleAuditResponse(String response) {
        try {
            JSONObject json = new JSONObject(response).getJSONObject("Jaltelor");
            if(json.getString("EID").equals("0")){
                // The right counts as granted if HasRight contains a "1" anywhere. A non-zero EID
                // or bad JSON saves nothing, and the view is never told.
                boolean isAudit = json.getString("HasRight").contains("1");
                MyConfig.saveIsAudit(isAudit);
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void sendPlanBottom() {
        Uri.Builder builder =new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"/EduPlate/MSGSchedule/InterfaceJson.asmx/Plan_GetToDoList2");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        CacheSubscriber<String> cacheSubscriber = new CacheSubscriber<String>(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
            @Override
            protected void getCache(String cacheData) {
                handleBottomPlanResponse(cacheData);
            }
            @Override
            protected void onResponse(String response) {
                handleBottomPlanResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().getTopPlan(MyConfig.SESSION_ID, MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable,cacheSubscriber);
    }

    private void handleBottomPlanResponse(String response) {
        // One Gson instance serves all three groups. Plans are added group by group: Audit first
        // as type 1, then Applying as type 2, then R as type 3, so the list keeps that order.
        final Gson gson = new Gson();
        final List<PlanBean> planBeanList = new ArrayList<PlanBean>();
        try {
            JSONObject json = new JSONObject(response).getJSONObject("Jaltelor");
            // EID is read as an int here, so a non-numeric EID throws and is reported as null
            // below. A non-zero EID leads to no view call at all.
            if(json.getInt("EID")==0){
                JudgeIsJsonArray.judge(json, "Audit", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        PlanBean bean = gson.fromJson(object.toString(), PlanBean.class);
                        bean.setType(1);
                        planBeanList.add(bean);
                    }
                });
                JudgeIsJsonArray.judge(json, "Applying", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        PlanBean bean = gson.fromJson(object.toString(), PlanBean.class);
                        bean.setType(2);
                        planBeanList.add(bean);
                    }
                });
                JudgeIsJsonArray.judge(json, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        PlanBean bean = gson.fromJson(object.toString(), PlanBean.class);
                        bean.setType(3);
                        planBeanList.add(bean);
                    }
                });
                mScheduleView.getBottomPlan(planBeanList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the non-zero EID case, a parse failure does call the view, passing null
            // rather than an empty list.
            mScheduleView.getBottomPlan(null);
        }
    }
}
