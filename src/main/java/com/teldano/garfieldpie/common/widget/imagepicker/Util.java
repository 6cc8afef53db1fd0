package com.teldano.garfieldpie.common.widget.imagepicker;

import android.content.Context;

/**
 * 图片选择工具类
 */
public class Util {

    /** dp to whole pixels, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
