package com.teldano.garfieldpie.module.user.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.teldano.garfieldpie.common.model.LocationInfo;

/**
 * Settings that outlive a logout (guides, per-user locations, the server's client properties), in
 * a file of their own: logout clears only SPUtils' file.
 */
public class SharePrefrenceUtil {

    private static final String FILE_NAME = "garfieldpie_settings";

    private static final String KEY_LAST_UPDATE_LBS_PROPERTIES = "last_update_lbs_properties_time";
    private static final String KEY_TASK_COMMON_LOCATION = "task_common_location_";
    private static final String KEY_USER_COMMON_LOCATION = "user_common_location_";

    /** Client properties the server sends (getClientProperties.do); absent keys keep the defaults. */
    private static final String KEY_MIN_TASK_FEE = "min_task_fee_";
    private static final String KEY_DEFAULT_TASK_FEE = "default_task_fee_";
    private static final String KEY_EXPRESS_SMALL_FEE = "express_small_fee";
    private static final String KEY_EXPRESS_NORMAL_FEE = "express_normal_fee";
    private static final String KEY_EXPRESS_LARGE_FEE = "express_large_fee";
    /** "1" when taking a task needs a verified identity. */
    private static final String KEY_TASK_IDENTITY_VERIFY_LIMIT = "task_identity_verify_limit";

    /**
     * Stores by the value's type: String, Integer, Boolean, Float and Long as themselves; any other
     * object as its JSON text.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSP(context).edit();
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
        editor.commit();
    }

    /**
     * Reads with the type of defaultObject, which is returned when the key is absent.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSP(context);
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

    public static String getString(Context context, String key, String defValue) {
        return getSP(context).getString(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSP(context).getLong(key, defValue);
    }

    public static boolean contains(Context context, String key) {
        return getSP(context).contains(key);
    }

    public static long getLastUpdateLbsPropertiesTime(Context context) {
        return getLong(context, KEY_LAST_UPDATE_LBS_PROPERTIES, 0L);
    }

    public static void setLastUpdateLbsPropertiesTime(Context context, long time) {
        put(context, KEY_LAST_UPDATE_LBS_PROPERTIES, time);
    }

    public static void putTaskCommonLocation(Context context, LocationInfo locationInfo, String userId) {
        put(context, KEY_TASK_COMMON_LOCATION + userId, locationInfo);
    }

    /** Null when this user has saved no task location. */
    public static LocationInfo getTaskCommonLocation(Context context, String userId) {
        return getLocation(context, KEY_TASK_COMMON_LOCATION + userId);
    }

    public static void putUserCommonLocation(Context context, LocationInfo locationInfo, String userId) {
        put(context, KEY_USER_COMMON_LOCATION + userId, locationInfo);
    }

    /** Null when this user has saved no common location. */
    public static LocationInfo getUserCommonLocation(Context context, String userId) {
        return getLocation(context, KEY_USER_COMMON_LOCATION + userId);
    }

    public static Integer getMinTaskFee(Context context, String taskLabel) {
        return getInt(context, KEY_MIN_TASK_FEE + taskLabel, 3);
    }

    public static Integer getDefaultTaskFee(Context context, String taskLabel) {
        return getInt(context, KEY_DEFAULT_TASK_FEE + taskLabel, 3);
    }

    public static Integer getTaskSmallExpressFee(Context context) {
        return getInt(context, KEY_EXPRESS_SMALL_FEE, 3);
    }

    public static Integer getTaskNormalExpressFee(Context context) {
        return getInt(context, KEY_EXPRESS_NORMAL_FEE, 5);
    }

    public static Integer getTaskLargeExpressFee(Context context) {
        return getInt(context, KEY_EXPRESS_LARGE_FEE, 8);
    }

    public static boolean getTaskIdentityVerifyLimit(Context context) {
        return "1".equals(getString(context, KEY_TASK_IDENTITY_VERIFY_LIMIT, "0"));
    }

    /** Client properties arrive as text; a value that is not a whole number keeps the default. */
    private static int getInt(Context context, String key, int defValue) {
        try {
            return Integer.parseInt(getString(context, key, String.valueOf(defValue)).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private static LocationInfo getLocation(Context context, String key) {
        String json = getString(context, key, "");
        return json.isEmpty() ? null : JSON.parseObject(json, LocationInfo.class);
    }

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
