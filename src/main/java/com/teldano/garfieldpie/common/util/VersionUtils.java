package com.teldano.garfieldpie.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.module.user.model.Version;

/**
 * 版本升级提示: keeps the server's latest version answer and decides when the upgrade dialog shows.
 */
public class VersionUtils {

    private static final String KEY_NEW_VERSION = "key_new_version";
    private static final String KEY_LAST_REMIND_TIME = "key_version_last_remind_time";
    /**
     * An optional upgrade is offered again at most once a day (86400000 ms).
     */
    private static final long REMIND_INTERVAL = 24 * 60 * 60 * 1000L;

    public static void saveNewVersion(Version version) {
        SPUtils.put(getContext(), KEY_NEW_VERSION, version);
    }

    /**
     * The last saved answer, or null before the first one.
     */
    public static Version getNewVersion() {
        return FastJsonUtil.getObject((String) SPUtils.get(getContext(), KEY_NEW_VERSION, ""), Version.class);
    }

    public static void setLastRemindTime(long time) {
        SPUtils.put(getContext(), KEY_LAST_REMIND_TIME, time);
    }

    /**
     * True when the saved version is newer than the installed one and the update is forced, or the
     * last reminder is more than a day old.
     */
    public static boolean shouldShowVersionUpDialog() {
        Context context = getContext();
        Version version = getNewVersion();
        if (version == null || TextUtils.isEmpty(version.getVersion())
                || AppUtils.compareVersion(PhoneUtils.getVersionName(context), version.getVersion()) >= 0) {
            return false;
        }
        if (version.getIsForceUpdate() == 1) {
            return true;
        }
        long lastRemindTime = (Long) SPUtils.get(context, KEY_LAST_REMIND_TIME, 0L);
        return System.currentTimeMillis() - lastRemindTime > REMIND_INTERVAL;
    }

    private static Context getContext() {
        return GarfieldPieApplication.getInstance();
    }
}
