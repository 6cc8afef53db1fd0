package com.teldano.garfieldpie.common.util;

import android.util.Log;

public class StringUtils {

    /**
     * Same digest as MD5.Md5, so a password hashed at login matches the one sent at registration.
     */
    public static String Md5(String plainText) {
        return MD5.Md5(plainText);
    }

    /**
     * 去掉首尾空白; null becomes "", so "  " counts as empty in the form checks.
     */
    public static String doEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * 金额保留两位小数, e.g. "12.5" gives "12.50". Text that is not a number is returned as given.
     */
    public static String formatMoney(String money) {
        try {
            return String.format("%.2f", Float.parseFloat(money));
        } catch (Exception e) {
            Log.e("StringUtils", "Failed to parse money: " + money);
            return money;
        }
    }

    public static String formatMoney(float money) {
        return String.format("%.2f", money);
    }

    /**
     * 过滤表情: drops characters outside the Basic Multilingual Plane (most emoji) and the
     * symbol/dingbat block U+2600..U+27BF, so the text can go into a chat message.
     */
    public static String EmojiFilter(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if (cp <= 0xFFFF && !(cp >= 0x2600 && cp <= 0x27BF) && cp != 0xFE0F) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
