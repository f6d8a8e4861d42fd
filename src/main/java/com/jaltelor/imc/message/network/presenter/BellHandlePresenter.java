/*
 * Contract for handling bell log entries from a server message: track and persist the bell log id,
 * and send each entry to add, edit or delete.
 */
package com.jaltelor.imc.message.network.presenter;

import org.json.JSONException;
import org.json.JSONObject;

public interface BellHandlePresenter {

    int getMaxBellLogId();

    void saveMaxBellLogId(int maxBellLogId);

    void handleBellMessage(JSONObject object)  throws JSONException ;

    void addBell(JSONObject object)  throws JSONException ;

    void editBell(JSONObject object)  throws JSONException ;

    void deleteBell(JSONObject object)  throws JSONException ;
}
