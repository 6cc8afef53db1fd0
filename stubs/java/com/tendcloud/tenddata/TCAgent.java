// Stand-in for the TalkingData analytics SDK: there is no analytics server here, so each call is logged.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    private static final String TAG = "TCAgent";

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void setGlobalKV(String key, Object value) {
        Log.i(TAG, "global " + key + "=" + value);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> data) {
        Log.i(TAG, "event " + eventId + " " + label + " " + data);
    }

    public static void onPageStart(Context context, String page) {
        Log.i(TAG, "page start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.i(TAG, "page end " + page);
    }
}
