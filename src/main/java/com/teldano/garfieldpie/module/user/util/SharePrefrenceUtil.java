package com.teldano.garfieldpie.module.user.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.teldano.garfieldpie.common.util.SPUtils;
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

    /** Stores by the value's type, as SPUtils.put does. */
    public static void put(Context context, String key, Object object) {
        SPUtils.put(getSP(context), key, object);
    }

    /** Reads with the type of defaultObject, which is returned when the key is absent. */
    public static Object get(Context context, String key, Object defaultObject) {
        return SPUtils.get(getSP(context), key, defaultObject);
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
