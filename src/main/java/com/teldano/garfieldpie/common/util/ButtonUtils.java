/*
 * Global debounce: isFastClick returns true for any call within 800 ms of the last accepted one;
 * only accepted calls move the shared timestamp.
 */
package com.teldano.garfieldpie.common.util;

/**
 * 短时间内多次点击一个按钮会进入多次点击事件中问题
 * * 在用户进行操作的程序中经常存在双击或者多次点击产生的问题 * <p/>
 * * 下面的方法可以避免800毫秒内多次点击按钮，重复触发点击事件，导致程序进入错误的流程
 */
public class ButtonUtils {
    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 800L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
