/*
 * Records user actions while monitoring is switched on and uploads them in batches at most once a
 * day. Each instant action goes to TCAgent and is then stored through MonitorFileManager. Timed
 * actions wait in a list until the matching end call adds their duration. While an upload runs,
 * new actions are held in a pending list and written after the EventBus result for
 * "up_user_monitor" arrives. The time of the last upload is kept in SharedPreferences.
 */
package com.teldano.garfieldpie.common.util.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.vocationalwork.upfile.UpFileDaoImpl;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MonitorManager {
    private static final String USER_MONITOR_PREF_FILE = "user_monitor";
    private static final String USER_MONITOR_LAST_UPLOAD_TIME = "user_monitor_last_upload_time";

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the int product fits before it widens to long.
     */
    private static final long USER_MONITOR_TIME_INTERVAL = 24 * 60 * 60 * 1000;

    /**
     * Eager singleton: the constructor registers it with EventBus once, so the upload-result
     * subscriber stays live for the whole process.
     */
    private static MonitorManager instance = new MonitorManager();

    /**
     * saveAction keeps actions only in Day or Manual mode; in any other mode they are dropped.
     */
    private Monitor.UploadMode uploadMode = Monitor.UploadMode.Day;
    private boolean isMonitoring = false;
    /**
     * Set just before an upload starts and cleared only in flushPendingActions. While it is true,
     * actions are queued so none are written into the file being sent.
     */
    private boolean isUploading = false;
    private List<Monitor.Action> pendingActionArray = new ArrayList<Monitor.Action>();

    /**
     * Open timed actions from beginAction, waiting for endAction; entries with the same key and
     * source may pile up.
     */
    List<Monitor.Action> beginActionArray;

    public static MonitorManager getInstance() {
        return instance;
    }

    private MonitorManager() {
        beginActionArray = new ArrayList<Monitor.Action>();
        EventBus.getDefault().register(this);
    }

    public void startMonitor() {
        this.isMonitoring = true;
    }

    public void stopMonitor() {
        this.isMonitoring = false;
    }

    public void setUploadMode(Monitor.UploadMode uploadMode) {
        this.uploadMode = uploadMode;
    }

    /**
     * Does nothing unless startMonitor was called; the key and source go to TCAgent as strings
     * before the action is saved locally.
     */
    public void action(int eventKey, int source, Map<String, String> data) {
        if (isMonitoring) {
            TCAgent.onEvent(GarfieldPieApplication.getInstance()
                    .getApplicationContext(), String.valueOf(eventKey), String
                    .valueOf(source), data);
            Monitor.Action action = new Monitor.Action(eventKey, source);
            action.setData(data);

            saveAction(action);
        }
    }

    /**
     * Unlike action, this reports nothing to TCAgent; the action is saved only when endAction
     * closes it.
     */
    public void beginAction(int eventKey, int source, Map<String, String> data) {
        if (isMonitoring) {
            Monitor.Action action = new Monitor.Action(eventKey, source);
            action.setData(data);
            beginActionArray.add(action);
        }
    }

    public void endAction(int eventKey, int source) {
        if (isMonitoring) {
            Monitor.Action targetAction = null;
            // Takes the first match in insertion order, so with duplicate begins the oldest one is
            // closed first.
            for (Monitor.Action action : beginActionArray) {
                if (action.getActionType() == eventKey && action.getPage() == source) {
                    targetAction = action;
                    break;
                }
            }

            if (targetAction != null) {
                long curTime = System.currentTimeMillis();
                long duration = curTime - targetAction.getTimestamp();
                // Milliseconds become seconds as a float, e.g. 2500 ms gives 2.5.
                targetAction.setDuration(duration / 1000.f);

                saveAction(targetAction);

                // Removed after saving, so a second endAction without a new begin finds nothing
                // and does nothing.
                beginActionArray.remove(targetAction);
            }
        }
    }

    /**
     * Event key 10000 with the page as source times the page; the TCAgent page start is sent even
     * when monitoring is off.
     */
    public void beginPage(int page) {
        beginAction(10000, page, null);
        TCAgent.onPageStart(GarfieldPieApplication.getInstance().getApplicationContext(),
                String.valueOf(page));
    }

    public void endPage(int page) {
        endAction(10000, page);
        TCAgent.onPageEnd(GarfieldPieApplication.getInstance().getApplicationContext(),
                String.valueOf(page));
    }

    private void saveAction(Monitor.Action action) {
        if (uploadMode == Monitor.UploadMode.Day
                || uploadMode == Monitor.UploadMode.Manual) {
            if (isUploading) {
                pendingActionArray.add(action);
            } else {
                MonitorFileManager.getInstance().saveAction(action);
            }
        }
    }

    /**
     * isUploading is cleared first so later saves go straight to the file; queued actions are then
     * written in arrival order.
     */
    private void flushPendingActions() {
        isUploading = false;
        for (Monitor.Action action : pendingActionArray) {
            MonitorFileManager.getInstance().saveAction(action);
        }
        pendingActionArray.clear();
    }

    public void uploadMonitorFile() {
        SharedPreferences sp = GarfieldPieApplication.getInstance().getSharedPreferences(
                USER_MONITOR_PREF_FILE, Context.MODE_PRIVATE);
        long lastTime = sp.getLong(USER_MONITOR_LAST_UPLOAD_TIME, 0);
        long curTime = System.currentTimeMillis();

        // interval 1day
        if (curTime - lastTime >= USER_MONITOR_TIME_INTERVAL) {
            String filePath = MonitorFileManager.getInstance().getCacheFilePath();
            File file = new File(filePath);
            // With no file or an empty file there is nothing to send, so only the time is recorded
            // and the next try waits another day.
            if (!file.exists()) {
                updateUploadTime();
            } else {
                long fileLength = file.length();
                if (fileLength == 0) {
                    updateUploadTime();
                } else {
                    UpFileDaoImpl mUpFileDao = new UpFileDaoImpl();
                    // Set before uploadFile so actions saved while the request runs are queued;
                    // only the subscriber clears it.
                    isUploading = true;
                    mUpFileDao.uploadFile("up_user_monitor", filePath, 3, "0");
                }
            }
        }
    }

    /**
     * Tag int 0 carries a server reply and 1 a failure. The cache is deleted and the time recorded
     * only when the status equals "0000", so any other reply leaves the time unchanged and the
     * next call retries. Pending actions are flushed in both cases.
     */
    @Subscriber(tag = "up_user_monitor")
    private void EventBus(EventBusUser ebv) {
        switch (ebv.getTagInt()) {
            case 0: {
                Log.i(LogTag.UPFILE, "返回值 = " + ebv.getTagStr());
                String status = CommonJsonAnlysisManager.parseJsonStatues(ebv
                        .getTagStr());
                if (status.equals("0000")) {
                    String url = CommonJsonAnlysisManager.parseJsonArrayUpFileInfo(ebv
                            .getTagStr());
                    Log.i(LogTag.SYS, "Succeed to save user monitor file. URL: " + url);
                    MonitorFileManager.getInstance().deleteCacheFile();
                    updateUploadTime();
                }
                flushPendingActions();
            }
            break;
            case 1: {
                Log.d(LogTag.SYS, "Failed to upload user monitor file");
                flushPendingActions();
            }
            break;
            default:
                break;
        }
    }

    private void updateUploadTime() {
        SharedPreferences sp = GarfieldPieApplication.getInstance().getSharedPreferences(
                USER_MONITOR_PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(USER_MONITOR_LAST_UPLOAD_TIME, System.currentTimeMillis());
        // commit writes synchronously, so the new time is stored before this returns.
        editor.commit();
    }
}
