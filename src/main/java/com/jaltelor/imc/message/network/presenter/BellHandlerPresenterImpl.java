/*
 * Takes the entry objects under "B", which JudgeIsJsonArray.judge hands one by one to a callback,
 * and turns each into a BellBean that HandleLocalRemind adds, edits or deletes as a local
 * reminder. Each entry's BellLog_ID is stored in memory and in SharedPreferences before any
 * filtering. Entries that are filtered out therefore still advance the saved id. LogType chooses
 * the action. An entry whose BellDate passes DataTransform.isDate2Bigger is skipped, and addBell
 * also skips dates earlier than now.
 */
package com.jaltelor.imc.message.network.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltelor.imc.remind.model.BellBean;
import com.jaltelor.imc.remind.presenter.HandleLocalRemind;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BellHandlerPresenterImpl implements BellHandlePresenter{

    /**
     * Starts from the constructor value and is overwritten by each handled entry, so it ends as
     * the id of the last entry processed.
     */
    private int mMaxBellLogId;
    /**
     * Parses BellDate in addBell, using the pattern from MyDateFormat.getDateTimeFormat2.
     */
    private SimpleDateFormat mDateFormat;

    public BellHandlerPresenterImpl(int maxBellLogId) {
        this.mMaxBellLogId = maxBellLogId;
        mDateFormat = MyDateFormat.getDateTimeFormat2();
    }

    @Override
    public int getMaxBellLogId() {
        return mMaxBellLogId;
    }

    @Override
    public void saveMaxBellLogId(int maxBellLogId) {
        // The preference file name joins MyConfig.UNIT_ID and MyConfig.USER_ID, so each unit and
        // user pair keeps its own saved id. commit writes before returning.
        SharedPreferences.Editor editor = AppContext.getInstance().getSharedPreferences(MyConfig.UNIT_ID + " maxBellLogId " + MyConfig.USER_ID, Context.MODE_PRIVATE).edit();
        editor.putInt("maxBellLogId",maxBellLogId);
        editor.commit();
    }

    @Override
    public void handleBellMessage(JSONObject object)  throws JSONException  {
        // isNull is true both for a missing key and for JSON null, so a message without bells does
        // nothing.
        if (!object.isNull("B")) {
            JudgeIsJsonArray.judge(object , "B", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException  {
                    // A missing BellLog_ID throws JSONException out of the callback before
                    // anything is saved for this entry.
                    mMaxBellLogId = object.getInt("BellLog_ID");
                    // The id is saved before the date check, so an entry skipped below still moves
                    // the stored id forward.
                    saveMaxBellLogId(mMaxBellLogId);
                    // BellDate is optional at this point. Without it, the entry always goes on to
                    // dispatch.
                    if (object.has("BellDate")) {
                        String bellDate = object.getString("BellDate");
                        if (DataTransform.isDate2Bigger(bellDate))
                            return ;
                    }

                    int logType = object.getInt("LogType");
                    extractKindFromLogType(object, logType);

                }
            });
        }
    }

    // 1: add, 2: edit, 3: delete
    private void extractKindFromLogType(JSONObject object, int logType) throws JSONException  {
        // Any LogType other than 1, 2 or 3 matches no case, and the entry is ignored.
        switch (logType) {
            case 1:
                addBell(object);
                break;
            case 2:
                editBell(object);
                break;
            case 3:
                deleteBell(object);
                break;
        }
    }

    @Override
    public void addBell(JSONObject object) throws JSONException  {

        // Only ParseException from an unparseable BellDate is caught here, and such an entry is
        // dropped. A JSONException for a missing key still goes to the caller.
        try {
            //用于判断日期 如果是过期了 就不设置了
            String bellDate = object.getString("BellDate");
            Date bellDateDate = mDateFormat.parse(bellDate);
            Date currentDate = new Date();
            // Example: a BellDate one minute in the past makes compareTo negative, so no reminder
            // is set. A date equal to the current millisecond gives 0 and is still added.
            if (bellDateDate.compareTo(currentDate) < 0)//代表bellDateDate小于当前时间
                return;

            BellBean bellBean = new BellBean();
            bellBean.setLogType(object.getInt("LogType"));
            bellBean.setBellLogId(object.getInt("BellLog_ID"));
            bellBean.setBellId(object.getInt("Bell_ID"));
            bellBean.setIsRepeat(object.getInt("IsRepeat"));

            // The raw string is stored, not the parsed Date, so the bean keeps the server's text
            // format.
            bellBean.setBellDate(object.getString("BellDate"));
            bellBean.setBellName(object.getString("BellName"));
            bellBean.setBellContent(object.getString("BellCont"));
            HandleLocalRemind.addRemindToLocal(bellBean);

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void editBell(JSONObject object)  throws JSONException {
        // Unlike addBell, there is no date check here, so an edit with a past BellDate is still
        // passed on. All seven keys are required, and a missing one throws JSONException before
        // editRemind runs.
        BellBean bellBean = new BellBean();
        bellBean.setLogType(object.getInt("LogType"));
        bellBean.setBellLogId(object.getInt("BellLog_ID"));
        bellBean.setBellId(object.getInt("Bell_ID"));
        bellBean.setBellName(object.getString("BellName"));
        bellBean.setBellContent(object.getString("BellCont"));
        bellBean.setBellDate(object.getString("BellDate"));
        bellBean.setIsRepeat(object.getInt("IsRepeat"));
        HandleLocalRemind.editRemind(bellBean);
    }

    @Override
    public void deleteBell(JSONObject object)   throws JSONException {
        // Only the three ids are read, so name, content and date may be absent from a delete
        // entry.
        BellBean bellBean = new BellBean();
        bellBean.setLogType(object.getInt("LogType"));
        bellBean.setBellLogId(object.getInt("BellLog_ID"));
        bellBean.setBellId(object.getInt("Bell_ID"));
        HandleLocalRemind.deleteRemind(bellBean);
    }

}
