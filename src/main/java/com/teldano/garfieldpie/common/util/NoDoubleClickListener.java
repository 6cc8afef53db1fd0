/*
 * Debounce with a 1000 ms window. isFastClick returns true within one second of the last accepted
 * call, and its static timestamp is shared by every instance and kept apart from ButtonUtils' 800
 * ms one.
 */
package com.teldano.garfieldpie.common.util;

import android.view.View;

public class NoDoubleClickListener implements View.OnClickListener {

    private static long lastClickTime;

    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            //双击事件失效
        }
    }

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
