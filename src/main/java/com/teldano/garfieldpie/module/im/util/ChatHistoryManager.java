/*
 * Uploads the signed-in user's local chat messages to the server, at most once a day and only over
 * wifi. uploadChatHistory checks these conditions, marks an upload as running, then on a new
 * thread reads the user's last uploaded message id from SharedPreferences, queries the newer
 * messages, writes them one JSON object per line to a temporary text file and hands that file to
 * UpFileDaoImpl. The server's answer arrives later as an EventBus event tagged "up_chat_history",
 * and the subscriber clears the running flag and, on status "0000", saves the new time and next
 * message id. The worker thread and the event callback share isUploading, curUserId and
 * curLastMessageId.
 */
package com.teldano.garfieldpie.module.im.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.NetUtils;
import com.teldano.garfieldpie.common.util.vocationalwork.upfile.UpFileDaoImpl;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.user.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ChatHistoryManager {

    /**
     * Created eagerly when the class loads; the constructor registers with EventBus and reads
     * "MessageDAO" from the application's map, so that entry must exist before first use.
     */
    private static ChatHistoryManager instance = new ChatHistoryManager();
    private static String TAG = "ChatHistoryManager";

    // 聊天历史上传间隔为一天
    private static final long CHAT_UPLOAD_TIME_INTERVAL = 24 * 60 * 60 * 1000;

    /**
     * In this preferences file each user id key holds that user's next message id to upload, while
     * the upload-time key is a single value shared by all users.
     */
    private static final String CHAT_HISTOYR_PREF_FILE = "chat_history";
    private static final String CHAT_HISTOYR_LAST_UPLOAD_TIME = "chat_history_last_upload_time";

    /**
     * Stops a second upload from starting; it stays true from the start of a run until the worker
     * returns early or the upload result event arrives.
     */
    private boolean isUploading = false;

    private String curUserId = "";
    /**
     * One past the id of the last message written to the file; it is persisted only after the
     * server confirms the upload.
     */
    private long curLastMessageId = 0;

    private MessageDAO messageDAO;

    private ChatHistoryManager() {

        EventBus.getDefault().register(this);

        messageDAO = (MessageDAO) GarfieldPieApplication.getInstance().dababases
                        .get("MessageDAO");
    }

    public static synchronized ChatHistoryManager getInstance() {
        return instance;
    }

    public void uploadChatHistory() {

        String userId = GarfieldPieApplication.getInstance().getUserId_2();

        // Without a signed-in user there is nothing to upload.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (!NetUtils.isWifi(GarfieldPieApplication.getInstance()
                .getApplicationContext())) {
            Log.i(TAG, "Network is not wifi, do not upload chat history.");
            return;
        }

        // Also true while waiting for the server's reply, so repeated calls in that window do
        // nothing.
        if (isUploading) {
            return;
        }

        // Set before the thread starts so the worker and the later event handler both use this
        // user.
        curUserId = userId;
        isUploading = true;

        Runnable uploadThread = new Runnable() {

            @Override
            public void run() {

                Context context = GarfieldPieApplication.getInstance()
                        .getApplicationContext();
                SharedPreferences chatHistoryPref = context
                        .getSharedPreferences(CHAT_HISTOYR_PREF_FILE,
                                Context.MODE_PRIVATE);

                // Defaults to 0 when this user has never completed an upload.
                long lastUploadMessageId = chatHistoryPref.getLong(
                        curUserId, 0);
                long lastSuccesTime = chatHistoryPref
                        .getLong(CHAT_HISTOYR_LAST_UPLOAD_TIME, 0);

                // The interval is 86,400,000 ms; for example, a success 10 hours ago gives
                // 36,000,000 ms, which is less, so the run ends without uploading.
                if ((System.currentTimeMillis() - lastSuccesTime) < CHAT_UPLOAD_TIME_INTERVAL) {
                    isUploading = false;
                    return;
                }

                List<AbstractMessage> chatMessageHistoryList = messageDAO
                        .queryMessageFromId(lastUploadMessageId, curUserId);

                // With nothing new, the time is still stamped so the next attempt waits another
                // day.
                if (chatMessageHistoryList.size() == 0) {
                    updateLastUploadTime(curUserId, lastUploadMessageId);
                    isUploading = false;
                    Log.i(TAG,
                            "There is no more chat history data to be uploaded.");
                    return;
                }

                OutputStreamWriter osw = null;
                FileOutputStream fos = null;
                String fileName = null;
                try {

                    // Any existing directory is emptied and recreated, so only this run's file is
                    // left in it.
                    String path = Utility.getPath() + "tmp/chat_history/";
                    File pathFile = new File(path);
                    if (!pathFile.exists()) {
                        pathFile.mkdirs();
                    } else {
                        File[] oldFiles = pathFile.listFiles();
                        if (oldFiles != null) {
                            for (File oldFile : oldFiles) {
                                oldFile.delete();
                            }
                        }
                        pathFile.delete();
                        pathFile.mkdirs();
                    }
                    // The file is named after the current time in milliseconds, e.g.
                    // 1700000000000.txt.
                    fileName = path + System.currentTimeMillis()
                            + ".txt";

                    fos = new FileOutputStream(fileName);
                    osw = new OutputStreamWriter(fos);

                    for (AbstractMessage chatMessage : chatMessageHistoryList) {

                        // Each message becomes one JSON object written on its own line and flushed
                        // right away.
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("fromId", chatMessage.getFromId());
                            jo.put("fromHeaderPic",
                                    chatMessage.getFromHeaderPic());
                            jo.put("fromNickname",
                                    chatMessage.getFromNickname());
                            jo.put("toId", chatMessage.getToId());
                            jo.put("timestamp", chatMessage.getTimestamp());
                            jo.put("body", chatMessage.getBody());
                            jo.put("status", chatMessage.getStatus());
                            jo.put("ownerId", chatMessage.getOwnerId());

                            String str = jo.toString() + "\n";
                            osw.write(str, 0, str.length());
                            osw.flush();
                        } catch (JSONException e) {
                            // A message that cannot be wrapped ends the run without uploading; the
                            // partly written file is left in place.
                            isUploading = false;
                            Log.i(TAG,
                                    "Failed to wrap Message to JSONArray.");
                            return;
                        }

                    }
                } catch (IOException e) {
                    isUploading = false;
                    Log.i(TAG,
                            "IOException + There is no more chat history data to be uploaded.");
                    return;
                } finally {
                    // 关闭IO流
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (osw != null) {
                            osw.close();
                        }
                    } catch (IOException e) {
                        Log.i(TAG,
                                "IOException + Failed to close File stream.");
                    }
                }

                // For example, if the last queried message has id 57, the next run starts from 58
                // once this upload succeeds.
                curLastMessageId = chatMessageHistoryList.get(chatMessageHistoryList.size() - 1)
                        .getId() + 1;

                // The upload is asynchronous, so isUploading stays true until the result event
                // comes back.
                uploadChatMessageHistoryFile(curUserId, fileName);
            }
        };

        Thread thread = new Thread(uploadThread);
        thread.start();

    }

    /**
     * Stamps the shared upload time and this user's next message id in one synchronous commit.
     */
    private void updateLastUploadTime(String curChatId, long lastIndex) {
        Context context = GarfieldPieApplication.getInstance()
                .getApplicationContext();
        SharedPreferences chatHistoryPref = context.getSharedPreferences(
                CHAT_HISTOYR_PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = chatHistoryPref.edit();
        edit.putLong(CHAT_HISTOYR_LAST_UPLOAD_TIME, System.currentTimeMillis());
        edit.putLong(curChatId, lastIndex);
        edit.commit();
    }

    public void downloadChatHistory() {

    }

    private void uploadChatMessageHistoryFile(String userId,
            String chatMessageHistoryFilePath) {

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(chatMessageHistoryFilePath)) {
            Log.w(TAG, "Failed to upload chat message history. FilePath is "
                + chatMessageHistoryFilePath + ", userId = " + userId);
        }

        // The first argument is the event tag the result is posted under, and it matches the
        // subscriber below.
        UpFileDaoImpl upFileDaoImpl = new UpFileDaoImpl();
        upFileDaoImpl.uploadFile("up_chat_history", chatMessageHistoryFilePath,
                4, "0");
    }

    /**
     * Receives the upload result: tag 0 carries the server response and tag 1 means the request
     * failed. Either way the running flag is cleared, so a later call can retry.
     */
    @Subscriber(tag = "up_chat_history")
    private void EventBus(EventBusUser ebv) {
        switch (ebv.getTagInt()) {
        // 上传成功
        case 0:
            isUploading = false;
            Log.i(LogTag.UPFILE, "返回值 = " + ebv.getTagStr());

            String statues = CommonJsonAnlysisManager.parseJsonStatues(ebv
                    .getTagStr());
            // Only a "0000" status saves progress; any other status leaves the stored id
            // unchanged, so the same messages are sent again on the next run.
            if (statues.equals("0000")) {
                // 获得聊天记录文件的URL
                String resultUpfileInfo = CommonJsonAnlysisManager
                        .parseJsonArrayUpFileInfo(ebv.getTagStr());
                Log.i(TAG, "Succeed to save chat history file. URL: "
                        + resultUpfileInfo);

                updateLastUploadTime(curUserId, curLastMessageId);
            }
            break;
        case 1:
            isUploading = false;
            Log.d(TAG, "Failed to upload chat history file");
            break;
        default:
            break;
        }
    }
}
