/*
 * Tells whether this app's process currently has foreground importance, by scanning the running
 * processes the system reports.
 */
package com.teldano.garfieldpie.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class UiUtil {

    /**
     * 应用是否在前台: this app's process is the foreground one.
     */
    public static boolean isApplicationActive(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // The system may return null for the list; that counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named after the package is checked, and the first match decides.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
