/*
 * Lazily creates one process-wide holder of the library's private preferences file and reads
 * string values from it.
 */
package com.android.main.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 库的 SharedPreferences 存取（单例）
 */
public class SharedPreferenceService {

    private static final String PREFS_NAME = "lib_preferences";
    private static SharedPreferenceService instance;
    private final SharedPreferences mPreferences;

    private SharedPreferenceService(Context context) {
        // Only the first caller's context is used, through its application context; later
        // getInstance calls ignore their argument.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferenceService getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceService(context);
        }
        return instance;
    }

    public String get(String key, String defValue) {
        // Returns defValue when the key is absent.
        return mPreferences.getString(key, defValue);
    }
}
