/*
 * Filters rapid repeat clicks by comparing elapsed realtime with the last accepted click.
 */
package com.teldano.garfieldpie.common.widget.sheet.sweetsheet.listener;

import android.os.SystemClock;

public class SingleClickHelper {

    private static long L_CLICK_INTERVAL = 400L;
    private long preClickTime;

    public SingleClickHelper() {
    }

    public boolean clickEnable() {
        long clickTime = SystemClock.elapsedRealtime();
        boolean flag = false;
        // Needs a gap over 400 ms; rejected clicks leave preClickTime unchanged, so the window
        // counts from the last accepted click.
        if (clickTime - preClickTime > L_CLICK_INTERVAL) {
            preClickTime = clickTime;
            flag = true;

        }
        return flag;
    }
}
