/*
 * Appends Monitor.Action records as text lines to one cache file and deletes that file on request.
 * A single instance is created when the class loads. saveAction and deleteCacheFile are
 * synchronized on it, so an append and a delete through it never interleave. Both build their path
 * through getCacheFilePath, which also creates the tmp/monitor folder under Utility.getPath().
 */
package com.teldano.garfieldpie.common.util.monitor;

import android.util.Log;

import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.module.user.util.Utility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MonitorFileManager {

    private static MonitorFileManager instance = new MonitorFileManager();

    public static MonitorFileManager getInstance() {
        return instance;
    }

    /**
     * A null action is ignored without touching the file.
     */
    public synchronized void saveAction(Monitor.Action action) {
        if (action != null) {
            FileWriter writer = null;

            try {
                String fileName = getCacheFilePath();
                File file = new File(fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                // Opened in append mode, so earlier records stay in place.
                writer = new FileWriter(fileName, true);
                // Each record ends with CR LF followed by a NUL character, so a record read back
                // ends in \r\n\0.
                writer.write(action.toString() + "\r\n" + (char) 0);
            } catch (IOException e) {
                Log.e(LogTag.SYS, "Failed to save monitor action to file.", e);
            } finally {
                // The writer is still null if building the path or creating the file threw, so
                // there is nothing to close.
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        Log.e(LogTag.SYS, "Failed to close monitor cache file.", e);
                    }
                }
            }
        }
    }

    public String getCacheFilePath() {
        // With a forward-slash separator this gives Utility.getPath() + "tmp/monitor/", and the
        // method returns that folder plus monitor.txt.
        String foldPath = Utility.getPath() + "tmp" + File.separator + "monitor" + File.separator;

        File folder = new File(foldPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        return foldPath + "monitor.txt";
    }

    /**
     * The next saveAction recreates the file, because getCacheFilePath remakes the folder and
     * saveAction creates the file when it is missing.
     */
    public synchronized void deleteCacheFile() {
        File file = new File(getCacheFilePath());
        if (file.exists()) {
            file.delete();
        }
    }
}
