/*
 * Wraps the JPush API for this app: initialisation, registering the signed-in user's id as the
 * alias, setting tags, and stopping or resuming push. Alias and tag requests share one callback
 * that only logs the result code. setAlias also applies the notification switch stored under
 * "key_notification_state" through WelcomeLogic. An empty stored value is first saved as "on" and
 * push is resumed, "off" stops push, and any other value leaves push unchanged.
 */
package com.teldano.garfieldpie.common.util.jpush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.util.Set;

/**
 * 通知工具类
 */
public class JPushUtils {
    private static String TAG = "JPushUtils";

    public static void initJPush(Context mContext) {
        JPushInterface.init(mContext);
        // Debug logging from the push library is switched on every time init runs.
        JPushInterface.setDebugMode(true);
    }


    /**
     * This one callback serves both alias and tag calls, and it only logs, so this class never
     * retries a failed registration.
     */
    private static final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(LogTag.SYS, logs);
                    break;

                // Per its own log text, 6002 means a timeout, and the log advises retrying after
                // 60 seconds.
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.e(LogTag.SYS, TAG + logs);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("JPush", TAG + logs);
                    break;
            }
        }
    };

    /**
     * 设置别名
     */
    public static void setAlias() {
        String alias = GarfieldPieApplication.getInstance().getUserId_2();
        // An empty user id skips alias registration, but the notification switch below is still
        // applied.
        if (!TextUtils.isEmpty(alias) && alias != null) {
            JPushInterface.setAliasAndTags(GarfieldPieApplication.getInstance().getApplicationContext(), alias, null, mAliasCallback);
        }
        //设置通知开关开
        if (TextUtils.isEmpty((String) WelcomeLogic.getObject(GarfieldPieApplication.getInstance().getApplicationContext(), "key_notification_state", ""))) {
            WelcomeLogic.saveObject(GarfieldPieApplication.getInstance().getApplicationContext(), "key_notification_state", "on");
            JPushInterface.resumePush(GarfieldPieApplication.getInstance().getApplicationContext());
        } else if (((String) WelcomeLogic.getObject(GarfieldPieApplication.getInstance().getApplicationContext(), "key_notification_state", "")).equals("off")) {
            JPushInterface.stopPush(GarfieldPieApplication.getInstance().getApplicationContext());
        }
    }


    /**
     * 设置Tag
     *
     * @param tag
     */
    public static void setTag(Set<String> tag) {
        // Tag calls reuse the alias callback, so its "Set tag and alias success" message is logged
        // for tag-only calls too.
        JPushInterface.setTags(GarfieldPieApplication.getInstance().getApplicationContext(), tag, mAliasCallback);
    }


    /**
     * 关闭通知，停止推送
     */
    public static void stopJPush(Context mContext) {
        JPushInterface.stopPush(mContext);
    }

    public static void resumeJPush(Context mContext) {
        // Resuming asks for permission first, while stopJPush does not.
        JPushInterface.requestPermission(mContext);
        JPushInterface.resumePush(mContext);
    }
}
