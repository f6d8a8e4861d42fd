/*
 * Delivers the objects stored under one key to a callback, whether the key holds a JSONArray or a
 * single JSONObject.
 */
package com.jaltelor.imc.util.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述    判断某个键下是数组还是单个对象, 把其中每个对象交给回调
 */
public class JudgeIsJsonArray {

    public interface OnJudged {
        void judged(JSONObject object) throws JSONException;
    }

    public static void judge(JSONObject jsonObject, String key, OnJudged onJudged) throws JSONException {
        Object value = jsonObject.opt(key);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                // Array elements that are not objects are skipped. A missing key or any other
                // value type delivers nothing, and an exception from the callback stops the loop
                // and reaches the caller.
                if (item instanceof JSONObject) {
                    onJudged.judged((JSONObject) item);
                }
            }
        } else if (value instanceof JSONObject) {
            onJudged.judged((JSONObject) value);
        }
    }
}
