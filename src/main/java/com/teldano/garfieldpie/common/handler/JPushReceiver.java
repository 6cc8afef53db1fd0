/*
 * Handles JPush broadcasts. The custom extras JSON is read into a PushInfo together with the alert
 * text. If the app is in the foreground, the notification bar is cleared and an in-app toast is
 * shown instead. A push tagged "5" also triggers a query for the friend-application count under an
 * event-bus tag. A notification-opened action brings MainActivity to the front, whether or not
 * extras were parsed.
 */
package com.teldano.garfieldpie.common.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.teldano.garfieldpie.common.base.MainActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.PushInfo;
import com.teldano.garfieldpie.common.util.NotificationToastUtil;
import com.teldano.garfieldpie.common.util.UiUtil;
import com.teldano.garfieldpie.module.im.util.ImRequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送接受者：
 * 1、app在前台时清除通知栏通知，改为弹窗提示推送信息
 * 2、好友申请类推送刷新好友申请未处理数量
 * 3、点击通知打开主界面
 *
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";

    /**
     * Created lazily and reused by later broadcasts that reach the same receiver instance; each
     * push overwrites tag, extend and content.
     */
    private PushInfo currentPushInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (currentPushInfo == null) {
            currentPushInfo = new PushInfo();
        }
        Bundle bundle = intent.getExtras();

        try {
            // Only pushes that carry custom extras are parsed. Without extras the toast and
            // friend-count steps are skipped, but the opened-action check below still runs.
            if (!TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                JSONObject jsonE = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                currentPushInfo.setTag(jsonE.optString("tag", ""));
                currentPushInfo.setExtend(jsonE.optString("extend", ""));
                currentPushInfo.setContent(bundle.getString(JPushInterface.EXTRA_ALERT));
                // Clearing both system and local notifications while in the foreground keeps the
                // push from appearing both in the bar and as a toast.
                if (UiUtil.isApplicationActive(context)) {
                    JPushInterface.clearAllNotifications(context);
                    JPushInterface.clearLocalNotifications(context);
                    //极光推送信息弹窗
                    NotificationToastUtil.addNotificationToastForJPush(currentPushInfo);
                }
                // The tag is compared as the string "5", so a numeric tag in the JSON is read
                // through optString as text.
                if("5".equals(currentPushInfo.getTag())){
                    //IM好友申请未处理数量
                    ImRequestUtils.queryFriendApplyCount(context,"imeventbustag_queryfriendapplycount");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(LogTag.SYS, "JPushReceiver————> 获取极光推送参数错误:" + e.getMessage().toString());
        }
        // This check is independent of the try block, so a JSON error above does not stop the tap
        // from opening the app.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
                .getAction())) {
            Intent i = new Intent(context, MainActivity.class);  //自定义打开的界面
            // NEW_TASK is required when starting an activity from a receiver's non-activity
            // context. CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity at the
            // top of the task instead of stacking a new one.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(i);
        }

    }

}
