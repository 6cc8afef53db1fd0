/*
 * Converts between dp, sp and pixels using the context's display metrics; conversions to pixels
 * are truncated to int.
 */
package com.teldano.garfieldpie.common.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸单位换算
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpVal) {
        // applyDimension multiplies by the density and the cast truncates: at density 1.5, 3 dp
        // gives 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
                context.getResources().getDisplayMetrics());
    }

    public static float px2dp(Context context, float pxVal) {
        return pxVal / context.getResources().getDisplayMetrics().density;
    }
}
