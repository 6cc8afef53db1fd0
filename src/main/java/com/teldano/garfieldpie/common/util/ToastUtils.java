/*
 * Shows a short-duration toast from either literal text or a string resource id, one overload
 * each.
 */
package com.teldano.garfieldpie.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void ToastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void ToastShow(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
