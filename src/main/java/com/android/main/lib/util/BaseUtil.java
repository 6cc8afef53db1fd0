/*
 * Static helpers for device and app information, the app's external storage root, the soft
 * keyboard, dp conversion and low-memory bitmap decoding. The telephony getters turn both a
 * missing permission and a null answer into an empty string.
 */
package com.android.main.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.main.lib.base.BaseApplication;

import java.io.InputStream;

/**
 * 基础工具：设备信息、版本、目录、软键盘、图片
 */
public class BaseUtil {

    /** 设备号，取不到（无权限或无电话功能）时为 "" */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            // SecurityException is thrown when the phone-state permission is missing; nonNull
            // covers a device that returns no id.
            return nonNull(telephony(context).getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /** SIM 卡 IMSI，取不到时为 "" */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        try {
            return nonNull(telephony(context).getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /** 本机号码，取不到时为 "" */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNum(Context context) {
        try {
            return nonNull(telephony(context).getLine1Number());
        } catch (SecurityException e) {
            return "";
        }
    }

    /** 手机型号 */
    public static String getTypes() {
        return Build.MODEL;
    }

    /** 系统版本号，如 "9" */
    public static String getSystem() {
        return Build.VERSION.RELEASE;
    }

    /** 应用版本名（manifest 的 versionName） */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for the basic package info, which already includes versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 应用名称 */
    public static String getProgramName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** 应用在外部存储上的根目录，以 "/" 结尾 */
    public static String getPath() {
        // Needs BaseApplication.getInstance() to be set, so it works only after the application's
        // onCreate has assigned it; BaseApplication calls it right after that.
        return Environment.getExternalStorageDirectory().getPath() + "/"
                + BaseApplication.getInstance().getPackageName() + "/";
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token ties the hide request to the window that holds the view; a view not yet
        // attached has no token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel for non-negative values: at
        // density 2.75, 10 dp is 27.5 + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 以 RGB_565 解码流中的图片，省内存 */
    public static Bitmap getBackgroundResouceBitMap(InputStream is) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and no alpha, half of ARGB_8888. The stream is not closed
        // here, so the caller closes it.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(is, null, opt);
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
