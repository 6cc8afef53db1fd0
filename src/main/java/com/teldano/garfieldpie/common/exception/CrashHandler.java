package com.teldano.garfieldpie.common.exception;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.teldano.garfieldpie.common.config.CommonVariableDefine;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.util.PhoneUtils;
import com.teldano.garfieldpie.common.util.monitor.Monitor;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 全局异常捕获: an uncaught exception is written to a file in the crash folder and to the behaviour
 * log, then handed to the handler that was installed before, which ends the app as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        // Set up again (a second start in the same process), it keeps the handler from before.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(thread, ex);
            Map<String, String> data = new HashMap<String, String>();
            data.put("error", ex.toString());
            MonitorManager.getInstance().action(Monitor.ActionType.CrashException, 0, data);
        } catch (Throwable e) {
            Log.e(LogTag.SYS, "CrashHandler————> failed to record the crash", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * One file per crash, named by its time ("crash-2016-05-04-13-22-41-075.log"): app and device
     * versions, then the thread and the stack trace.
     */
    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        StringWriter stackTrace = new StringWriter();
        ex.printStackTrace(new PrintWriter(stackTrace));
        String info = "appVersion=" + PhoneUtils.getVersionName(mContext) + "\n"
                + "model=" + Build.MODEL + "\n"
                + "androidVersion=" + Build.VERSION.RELEASE + "\n"
                + "thread=" + thread.getName() + "\n\n"
                + stackTrace;
        Log.e(LogTag.SYS, info);

        File folder = new File(CommonVariableDefine.DeleteCachePath.crash_file_path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date());
        FileOutputStream out = new FileOutputStream(new File(folder, "crash-" + time + ".log"));
        try {
            out.write(info.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
