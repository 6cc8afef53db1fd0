// Stand-in for the JPush client SDK: its entry points.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

/**
 * There is no push server here: the calls are logged and alias and tag requests are accepted (code
 * 0) on the main thread. A push reaches the app as the real SDK delivers it: a broadcast to the
 * app's JPushReceiver with an action and extras named below.
 */
public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPush";

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        answer(callback, alias, tags);
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        answer(callback, null, tags);
    }

    public static void resumePush(Context context) {
        Log.i(TAG, "resumePush");
    }

    public static void stopPush(Context context) {
        Log.i(TAG, "stopPush");
    }

    public static void requestPermission(Context context) {
        Log.i(TAG, "requestPermission");
    }

    public static void clearAllNotifications(Context context) {
        Log.i(TAG, "clearAllNotifications");
    }

    public static void clearLocalNotifications(Context context) {
        Log.i(TAG, "clearLocalNotifications");
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    private static void answer(final TagAliasCallback callback, final String alias, final Set<String> tags) {
        Log.i(TAG, "alias " + alias + " tags " + tags);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
