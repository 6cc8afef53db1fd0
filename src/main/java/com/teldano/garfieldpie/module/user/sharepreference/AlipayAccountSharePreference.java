/*
 * Stores a user's Alipay account, name and user ID, plus a first-use tip, in a private
 * SharedPreferences file named after the current user's phone number. Loading copies the saved
 * account back into the application object. The file name is read once, when the class first
 * loads, so a later change of phone number does not switch files. Each method reopens the file
 * into the shared static preferences field before using it.
 */
package com.teldano.garfieldpie.module.user.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;

public class AlipayAccountSharePreference {

    public static SharedPreferences preferences;
    public static int MODE = Context.MODE_PRIVATE;
    // 保存到本地的文件名
    public static final String PREFERENCE_NAME = GarfieldPieApplication
            .getInstance().getUserPhone();

    /**
     * save alipay account
     * @param mContext
     * @param alipayAccount
     * @param alipayName
     * @param alipayUserId
     */
    public static void SaveAlipayAccountSharePreference(Context mContext, String alipayAccount, String alipayName, String alipayUserId) {
        preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("alipayAccount", alipayAccount);
        editor.putString("alipayName", alipayName);
        editor.putString("alipayUserId", alipayUserId);
        // commit writes synchronously, and its success result is ignored.
        editor.commit();
    }
    /**
     * load alipay account
     * @param mContext
     */
    public static void LoadeAlipayAccountSharePreference(Context mContext) {
        preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
        // Missing keys read as "", so with nothing saved the application's Alipay values are set
        // to "" instead of keeping earlier ones.
        String alipayAccount = preferences.getString("alipayAccount", "");
        String alipayName = preferences.getString("alipayName", "");
        String alipayUserId = preferences.getString("alipayUserId", "");
        GarfieldPieApplication.getInstance().setAliPayAccount(alipayAccount);
        GarfieldPieApplication.getInstance().setAlipayName(alipayName);
        GarfieldPieApplication.getInstance().setAlipayUserId(alipayUserId);
    }

    /**
     * @param mContext
     * @param firstUseTip
     */
    public static void saveFirstUseTip(Context mContext, String firstUseTip) {
        preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
        SharedPreferences.Editor editor = preferences.edit();
        // The tip is stored under the key "two", which no other method here reads.
        editor.putString("two", firstUseTip);
        editor.commit();
    }
    /**
     * 清除数据
     *
     * @param mContext
     */
    public static void clearData(Context mContext) {
        preferences = mContext.getSharedPreferences(PREFERENCE_NAME, MODE);
        // Removes every key in this user's file, the first-use tip as well as the Alipay details.
        preferences.edit().clear().commit();
    }
}
