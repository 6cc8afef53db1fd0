// Stand-in for the TuSDK camera and filter SDK: nothing to set up, so the calls are logged.
package org.lasque.tusdk.core;

import android.content.Context;
import android.util.Log;

public class TuSdk {
    public static void enableDebugLog(boolean enable) {
        Log.i("TuSdk", "debug log " + enable);
    }

    public static void init(Context context, String appKey, String devType) {
        Log.i("TuSdk", "init " + devType);
    }
}
