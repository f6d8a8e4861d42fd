/*
 * Contract for parsing count updates from a message, holding them, and pushing them to plan
 * observers when notified or when an observer registers.
 */
package com.jaltelor.imc.message.network.presenter;

import org.json.JSONException;
import org.json.JSONObject;

public interface NumUpdatePresenter {
    void handleNumUpdate(JSONObject object) throws JSONException;
    void registerPlanObserver(PlanObserver planObserver);
    void removePlanObserver(PlanObserver planObserver);
    void notifyObserver();
}
