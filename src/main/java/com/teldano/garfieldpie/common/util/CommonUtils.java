package com.teldano.garfieldpie.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.teldano.garfieldpie.common.config.LogTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonUtils {

    /**
     * Screens of a multi-step flow that the last step closes together (see clearActivity).
     */
    private static final List<Activity> activityList = new ArrayList<>();

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * 打印请求参数, one "key = value" line each.
     */
    public static void printHashMap(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.i(LogTag.Http, entry.getKey() + " = " + entry.getValue());
        }
    }

    /**
     * 是否长按: the finger moved at most 10 px from where it went down and stayed at least
     * longPressTime ms.
     */
    public static boolean isLongPressed(float lastX, float lastY, float thisX, float thisY,
                                        long lastDownTime, long thisEventTime, long longPressTime) {
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);
        long intervalTime = thisEventTime - lastDownTime;
        return offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime;
    }

    /**
     * Registers a screen for clearActivity, e.g. the album list that leads to the photo grid.
     */
    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭已登记的界面 and forgets them.
     */
    public static void clearActivity() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
