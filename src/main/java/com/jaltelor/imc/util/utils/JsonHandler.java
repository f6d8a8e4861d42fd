/*
 * Parses a response string and passes each object under its "R" key to the OnJsonHandler given at
 * construction. It uses JudgeIsJsonArray so that "R" may hold either an array or a single object.
 */
package com.jaltelor.imc.util.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述    解析返回结果 {"Jaltelor":{"R":[...]}} 中 "R" 下的每个对象
 */
public class JsonHandler {

    public interface OnJsonHandler {
        void handler(JSONObject jsonObject) throws JSONException;
    }

    private final String mJson;
    private final OnJsonHandler mOnJsonHandler;

    public JsonHandler(String json, OnJsonHandler onJsonHandler) {
        mJson = json;
        mOnJsonHandler = onJsonHandler;
    }

    public void handler() {
        try {
            JSONObject root = new JSONObject(mJson);
            // When the wrapper object is absent, "R" is looked up on the root itself.
            JSONObject jaltelor = root.optJSONObject("Jaltelor");
            JudgeIsJsonArray.judge(jaltelor != null ? jaltelor : root, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    mOnJsonHandler.handler(object);
                }
            });
        } catch (JSONException e) {
            // A parse error or an exception from the handler is only logged, and objects after the
            // failing one are not delivered.
            LogUtils.e("JsonHandler 解析失败: " + e.getMessage());
        }
    }
}
