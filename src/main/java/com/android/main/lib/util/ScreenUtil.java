/*
 * Static screen helpers: cache display width, height and density in Variable, read the status bar
 * height, and query or force orientation and the fullscreen flag.
 */
package com.android.main.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.main.lib.variable.Variable;

/**
 * 屏幕相关工具
 */
public class ScreenUtil {

    /** 把屏幕宽高（像素）和密度存入 Variable */
    public static void initScreenProperties(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Values are in pixels for the orientation at call time and are not refreshed here after a
        // rotation.
        Variable.WIDTH = dm.widthPixels;
        Variable.HEIGHT = dm.heightPixels;
        Variable.DENSITY = dm.density;
    }

    /** 状态栏高度（像素），取不到时为 0 */
    public static int getStatusBarHeight(Context context) {
        // Looked up by name in the android package at run time; 0 means the system has no such
        // resource.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static boolean isVerticalScreen(Context context) {
        // Both checks can be false for an orientation value that is neither portrait nor
        // landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isHorizontalScreen(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setVerticalScreen(Activity activity) {
        // Keeps the activity in portrait until another orientation is requested.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setHorizontalScreen(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** hide 为 true 时全屏隐藏状态栏，为 false 时显示状态栏 */
    public static void setStatusBarShowOrHide(Activity activity, boolean hide) {
        if (hide) {
            // FLAG_FULLSCREEN applies to this activity's window only.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
