package com.teldano.garfieldpie.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * SharedPreferences读写. Every value lives in one file, which logout clears as a whole.
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";

    /**
     * Stores by the value's type: String, Integer, Boolean, Float and Long as themselves; any other
     * object as its JSON text (read it back with FastJsonUtil.getObject).
     */
    public static void put(Context context, String key, Object object) {
        put(getSP(context), key, object);
    }

    /** put() on another preferences file. */
    public static void put(SharedPreferences sp, String key, Object object) {
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, JSON.toJSONString(object));
        }
        // commit, not apply: logout clears the file right before the process may be killed.
        editor.commit();
    }

    /**
     * Reads with the type of defaultObject, which is returned when the key is absent; e.g.
     * (Long) get(context, name, (long) 0).
     */
    public static Object get(Context context, String key, Object defaultObject) {
        return get(getSP(context), key, defaultObject);
    }

    /** get() from another preferences file. */
    public static Object get(SharedPreferences sp, String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static boolean contains(Context context, String key) {
        return getSP(context).contains(key);
    }

    public static void clear(Context context) {
        getSP(context).edit().clear().commit();
    }

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
