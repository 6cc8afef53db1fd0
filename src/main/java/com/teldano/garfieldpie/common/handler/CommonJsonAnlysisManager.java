/*
 * Static helpers that pull single values out of a JSON response string: the status code under
 * "recode", the "result" field, any named key, or a "result" array joined with "|". No helper
 * throws on bad JSON; parse failures are caught and turned into an empty string.
 */
package com.teldano.garfieldpie.common.handler;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用json解析管理类 1、response返回状态解析 2、返回结果通用格式解析
 *
 */
public class CommonJsonAnlysisManager {
    /**
     * 1、获取返回 response的状态码
     *
     * @param jsonStr
     */
    public static String parseJsonStatues(String jsonStr) {
        StringBuffer msg = new StringBuffer();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // A missing "recode" yields "NO_TAG:recode", not "", so a caller comparing against
            // "0000" treats it as a failure; unparseable input returns "" from the catch below.
            msg.append(jsonObj.optString("recode",
                    "NO_TAG:recode"));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return msg.toString();
    }

    /**
     * 2、获取通用返回结果格式解析
     *
     * @param jsonStr
     */
    public static String parseJsonResult(String jsonStr) {
        StringBuffer msg = new StringBuffer();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Both a missing key and malformed JSON give "", so callers cannot tell those cases
            // apart from an empty value.
            msg.append(jsonObj.optString("result", ""));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return msg.toString();
    }

    /**
     * 3、通用结果指定key解析
     *
     * @param key
     * @param jsonStr
     */
    public static String parseJsonjsonString(String key, String jsonStr) {
        StringBuffer msg = new StringBuffer();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            msg.append(jsonObj.optString(key, ""));
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return msg.toString();
    }

    /**
     * 4、解析result数组，各项以"|"拼接
     *
     * @param str
     */
    public static String parseJsonArrayUpFileInfo(String str) {
        StringBuffer msg = new StringBuffer();
        try {
            JSONObject JsonObject = new JSONObject(str);
            // getJSONArray throws if "result" is absent or not an array; the catch then returns
            // whatever was built so far, which is "" at this point.
            JSONArray jsonList = JsonObject.getJSONArray("result");
            for (int i = 0; i < jsonList.length(); i++) {
                msg.append(jsonList.get(i).toString() + "|");
            }
            // Drops the one trailing separator: a result of [1,"a"] builds "1|a|" and returns
            // "1|a". An empty array builds nothing, so this step is skipped and "" is returned.
            if (msg.toString().endsWith("|")) {
                int index = msg.toString().lastIndexOf('|');
                msg.deleteCharAt(index);
            }
        } catch (JSONException e) {
            Log.w("JSONException",
                    "Failed to parse task list. Response:" + str);
        }
        return msg.toString();
    }

}
