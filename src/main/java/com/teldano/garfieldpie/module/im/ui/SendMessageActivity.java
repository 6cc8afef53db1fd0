/*
 * Runs a one-to-one chat screen. It loads stored messages ten at a time, lets the user send text,
 * voice, picture, location and red-packet messages, and passes them to the XMPP chat manager. Each
 * outgoing message takes the same path: MessageFactory builds it, setupBaseInformation stamps it,
 * it gets a sending status, addMessageToView appends it to the shared messages list, and
 * sendChatMessage checks the black list and sends it on a new thread. Pictures are first decoded,
 * scaled, rotated and saved on a single-thread pool, then uploaded, and are sent only once the
 * upload returns a URL. Server replies arrive through event-bus subscribers whose tags match the
 * strings given to the request helpers. Incoming messages reach the list through a Handler that
 * onCreate registers with the chat manager under the friend's chat id.
 */
package com.teldano.garfieldpie.module.im.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.main.lib.util.FileHelper;
import com.android.main.lib.util.UploadFileManager;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.model.LocationInfo;
import com.teldano.garfieldpie.common.util.Base64Util;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.DensityUtils;
import com.teldano.garfieldpie.common.util.SDCardUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.map.LocationChooseActivity;
import com.teldano.garfieldpie.common.util.map.PositionMapActivity;
import com.teldano.garfieldpie.common.util.media.SoundPoolUtil;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.player.IVoiceManager;
import com.teldano.garfieldpie.common.util.player.VoicePlayer;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.util.vocationalwork.upfile.UpFileDaoImpl;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.RedPacketDialog;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.local_image.ImgFileListActivity;
import com.teldano.garfieldpie.common.widget.record.RecordButton;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.entity.MenuEntity;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.SweetSheet;
import com.teldano.garfieldpie.module.im.adapter.ChatAdapter;
import com.teldano.garfieldpie.module.im.base.BaseChatActivity;
import com.teldano.garfieldpie.module.im.chatlistener.OnMessageClickListener;
import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.model.BlackListInfo;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.model.RedPacketInfo;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.LabelMessage;
import com.teldano.garfieldpie.module.im.model.message.MapMessage;
import com.teldano.garfieldpie.module.im.model.message.MessageFactory;
import com.teldano.garfieldpie.module.im.model.message.PictureMessage;
import com.teldano.garfieldpie.module.im.model.message.RedPacketMessage;
import com.teldano.garfieldpie.module.im.model.message.ShareMessage;
import com.teldano.garfieldpie.module.im.model.message.TextMessage;
import com.teldano.garfieldpie.module.im.model.message.VoiceMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatCommonMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatImageMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatMapMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatRedPacketMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatShareMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatTextMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatVoiceMessage;
import com.teldano.garfieldpie.module.im.util.BlackListDAO;
import com.teldano.garfieldpie.module.im.util.FriendsDAO;
import com.teldano.garfieldpie.module.im.util.ImJsonAnlysisUtils;
import com.teldano.garfieldpie.module.im.util.ImRequestUtils;
import com.teldano.garfieldpie.module.im.util.MessageDAO;
import com.teldano.garfieldpie.module.im.util.RecentContactDao;
import com.teldano.garfieldpie.module.im.util.vocationalwork.ImLogic;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppChatManager;
import com.teldano.garfieldpie.module.task.ui.TaskDetailActivity;
import com.teldano.garfieldpie.module.task.util.vocationalwork.TaskLogic;
import com.teldano.garfieldpie.module.user.ui.person.ReviseFriendRemarkDialog;
import com.teldano.garfieldpie.module.user.util.ImageTools;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.Utility;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 发送信息
 *
 */
@SuppressLint("CutPasteId")
public class SendMessageActivity extends BaseChatActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, OnMessageClickListener, FriendsDAO.FriendChangeListener {

    /**
     * Bound to the inherited messages list in initData. Every change to that list is followed by
     * refreshAdapter or notifyDataSetChanged, so list and adapter stay in step.
     */
    protected ChatAdapter mAdapter;

    /**
     * initBroadCast registers the receiver for the "select.image.code" action. unRegisterReceiver
     * removes it in onDestroy.
     */
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Holds the last path list delivered by that broadcast. Each path in it becomes a separate
     * picture message.
     */
    private ArrayList<String> filePaths;

    /**
     * Filled in initData from the application's DAO map. It is null before initData runs, so no
     * method that queries it may run earlier.
     */
    private MessageDAO messageDAO;

    private RedPacketDialog redPacketDialog;
    private RecentContactDao recentContactDao;
    private BlackListDAO blackListDAO;
    private FriendsDAO friendsDAO;
    /**
     * The user's own id from getUserId_2. DAO queries and black-list checks use it as the owner
     * id, while many message builders use getChatId as the sender id.
     */
    private String userId;
    /**
     * Set from the reply to a coupon lookup and cleared on every red-packet tap. toRedPacketDetail
     * opens nothing while it is null.
     */
    private RedPacketInfo redPackageInfo;

    /** messages to be uploaded. */
    private List<PictureMessage> picMessageToBeUpload = new ArrayList<>();
    /**
     * Request codes for forwarding and remark editing. The picker, camera, location and red-packet
     * flows use the literal codes 0, 1, 4 and 6 instead.
     */
    private static final int RELAY_TO_FRIENDS = 1001;
    private static final int REVISE_FRIEND_REMARK = 1002;

    private SweetSheet sweetSheet;

    /**
     * Sent to the image picker as both allow_count and max_count, so at most five pictures can be
     * picked at once.
     */
    private static final int MAX_PICTURE_NUMBER = 5;

    /**
     * A static pool with a single thread. All instances of this screen share it, and picture jobs
     * run one after another in the order they are submitted.
     */
    private static ExecutorService sendPictureThreadPool = Executors.newFixedThreadPool(1);

    /**
     * Counts pages of ten messages. initData loads page 1, and onRefresh raises it before each
     * older-page query.
     */
    private int page = 1;
    /**
     * Goes false once a page comes back with fewer than ten messages; after that, pull-to-refresh
     * only shows a notice.
     */
    private boolean hasMoreData = true;
    /**
     * Replaced in initData by the FriendInfo serialized in the launching intent.
     */
    private FriendInfo curFriendInfo = new FriendInfo();

    private XmppChatManager mChatManager = XmppChatManager.getInstance();

    /**
     * The file the camera app was told to write to. onActivityResult reads it back for request
     * code 1.
     */
    private String mCurrentCameraPicPath = null;

    /**
     * Created on the first voice tap. currentPlayingVoiceMessage is the row that is playing now,
     * or null.
     */
    private VoicePlayer voicePlayer = null;
    private ChatVoiceMessage currentPlayingVoiceMessage = null;
    /**
     * The message that was last long-pressed. The copy and forward menu actions read it after the
     * menu closes.
     */
    private AbstractMessage currentOperationMessage = null;

    /**
     * Stays empty until the friend's client version has been fetched. onClick uses the empty value
     * to decide whether to fetch it first.
     */
    private String friendPeoCurVersion = "";

    /**
     * Passes player events to the row that is playing. Stop and error clear that row, so the next
     * tap on it starts playback again instead of counting as a toggle-off.
     */
    private IVoiceManager.OnVoiceManagerListener voiceListener = new IVoiceManager.OnVoiceManagerListener() {

        @Override
        public void onStart() {
            Log.e(TAG, "onStart");
            if (null != currentPlayingVoiceMessage) {
                currentPlayingVoiceMessage.onPlay();
            }
        }

        @Override
        public void onStop() {
            Log.e(TAG, "onStop");
            if (null != currentPlayingVoiceMessage) {
                // Clearing here lets playVoice see "nothing playing", so the next tap on the same
                // row starts it again.
                currentPlayingVoiceMessage.onStop();
                currentPlayingVoiceMessage = null;
            }
        }

        @Override
        public void onTimer(int second) {
            Log.e(TAG, "onTimer " + second);
            if (null != currentPlayingVoiceMessage) {
                currentPlayingVoiceMessage.onTimer(second);
            }
        }

        @Override
        public void onError(String error) {
            Log.e(TAG, "onError" + error);
            if (null != currentPlayingVoiceMessage) {
                currentPlayingVoiceMessage.onStop();
                currentPlayingVoiceMessage = null;
            }
        }
    };

    // 收到新消息的 id 后从数据库取出并显示
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 is handled. Its obj must be a Long message id, which is turned into a
            // string for the DAO lookup.
            switch (msg.what) {
                case 0:
                    long id = (Long) msg.obj;
                    AbstractMessage message = messageDAO.queryMessage("" + id);
                    // The stored message is appended and the list scrolls to the bottom, the same
                    // way an outgoing message is shown.
                    messages.add(message);
                    refreshAdapter(message, true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before the handler is registered, because it replaces curFriendInfo with
        // the friend from the intent, and the handler is keyed by that friend's chat id.
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        initData();
        if (curFriendInfo != null) {
            XmppChatManager.getInstance().putHandler(curFriendInfo.getChatId(), handler);
        }
        if (null == redPacketDialog) {
            // Made once here and reused by the red-packet collection dialog in
            // EventBusGetChatRedPacket.
            redPacketDialog = new RedPacketDialog(mContext, R.style.dialog);
        }
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the input bar stays above
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate and initData set up: the friend listener, the broadcast receiver
        // and the chat-manager handler. Then it lets each loaded message release its own resources
        // through onDestroy.
        super.onDestroy();
        friendsDAO.removeFriendChangeListener(this);
        unRegisterReceiver();
        if (curFriendInfo != null) {
            XmppChatManager.getInstance().removeHandler(curFriendInfo.getChatId());
        }
        if (null != redPacketDialog) {
            redPacketDialog = null;
        }
        for (AbstractMessage msg : messages) {
            msg.onDestroy();
        }
        System.gc();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // beginPage here and endPage in onPause use the same page id, so each visible stretch is
        // recorded as a pair.
        MonitorManager.getInstance().beginPage(1005001);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonUtil.hideInputMethod(this);
        MonitorManager.getInstance().endPage(1005001);
        // Leaving the screen stops any voice playback. The listener's onStop then resets the
        // playing row.
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
    }

    @Override
    public void initView() {
        super.initView();

    }

    @Override
    public void setListener() {
        super.setListener();
        // Each recorder callback resets the button background inside runOnUiThread, so the view is
        // changed on the UI thread whichever thread the recorder calls from.
        chat_voice.setRecordListener(new RecordButton.RecordListener() {
            @Override
            public void onRecorderStarted() {
                // The background resets to fully transparent.
                SendMessageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chat_voice.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                });
            }

            @Override
            public void onRecorderFailed(int reason) {
                SendMessageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chat_voice.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                });
            }

            @Override
            public void onRecorderCanceled() {
                SendMessageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chat_voice.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                });
            }

            @Override
            public void onRecorderComplete(String wavFilePath, float fakeSecond, int amplitude) {
                // The voice message is built and sent before the background is reset.
                chatWithVoice(wavFilePath, fakeSecond);
                SendMessageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chat_voice.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                });
            }
        });
    }

    /**
     * Builds a voice message with userId as both sender and owner, stamps it, marks it as sending,
     * shows it, and starts sending it on a background thread.
     */
    protected void chatWithVoice(String wavFilePath, float fakeSecond) {
        Log.i("read audio tmp file:", wavFilePath);
        AbstractMessage message = MessageFactory.getVoiceMesssage(userId, curFriendInfo.getChatId(), userId,
                wavFilePath, fakeSecond);
        // When the factory returns null, only a toast is shown. Nothing is added to the list or
        // stored.
        if (message == null) {
            ToastShow("无法确定消息对象，发送消息失败！");
            return;
        }
        setupBaseInformation(message);
        message.setStatus(MsgEnum.MSG_STATE.SENDDING_MESSAGE);
        addMessageToView(message);
        sendChatMessage(message);
        MonitorManager.getInstance().action(30004, 1005001, null);
    }

    @Override
    public void initData() {
        super.initData();
        // Read before anything else because the black-list checks and message queries below depend
        // on it.
        userId = application.getUserId_2();

        // Registered early, so pictures picked through the broadcast path can arrive once the
        // screen exists.
        initBroadCast();
        // The intent must carry extras with a "friendInfo" entry, because the lines below
        // dereference curFriendInfo without further checks.
        curFriendInfo = (FriendInfo) getIntent().getExtras().getSerializable("friendInfo");

        if (curFriendInfo != null && null != curFriendInfo) {
            // An empty display name gives an empty title, not the text "null".
            tv_title.setText(TextUtils.isEmpty(curFriendInfo.getNameForShow()) ? "" : curFriendInfo.getNameForShow());
        }
        // DAOs are looked up by simple class name or by fixed implementation keys, so these keys
        // must match how the application filled its map.
        messageDAO = (MessageDAO) application.dababases.get(MessageDAO.class.getSimpleName());
        recentContactDao = (RecentContactDao) application.dababases.get("RecentContactDaoImpl");
        blackListDAO = (BlackListDAO) application.dababases.get("BlackListDaoImpl");
        friendsDAO = (FriendsDAO) application.dababases.get(FriendsDAO.class.getSimpleName());
        friendsDAO.addFriendChangeListener(this);
        // The first load asks page 1 for page * 10 = 10 rows of this conversation.
        messages.addAll(messageDAO.queryMessage(1, page * 10, curFriendInfo.getChatId(), userId));
        // Opening the chat marks every recent-contact entry with this friend as read.
        recentContactDao.setRecentContactAllRead(userId, curFriendInfo.getChatId());
        mAdapter = new ChatAdapter(this, messages);
        mAdapter.setFriendInfo(curFriendInfo);
        mAdapter.setOnMessageClickListener(this);
        list.setAdapter(mAdapter);
        // Scrolls to the end one second after setup, once the adapter has been attached to the
        // list.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                list.setSelection(list.getBottom());
            }
        }, 1000);
        // For friend id "10000" the right-hand menu button is hidden, so the friend, remark and
        // black-list menu cannot be opened.
        if ("10000".equals(curFriendInfo.getFriendId())) {
            txt_right.setVisibility(View.GONE);
        } else {
            txt_right.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A click that isButtonUtils.isFastClick reports as too fast skips the whole switch, so
        // one tap cannot open two pickers.
        if (!ButtonUtils.isFastClick())
            switch (v.getId()) {
                case R.id.tv_sendmsg_plus_img:
                    // Opens the picker in mode 1. The chosen path comes back under request code 0.
                    intent = new Intent(mContext, ImgFileListActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("allow_count", MAX_PICTURE_NUMBER);
                    intent.putExtra("max_count", MAX_PICTURE_NUMBER);
                    startActivityForResult(intent, 0);
                    break;
                case R.id.tv_sendmsg_plus_camera:
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The folder and name are used for both the stored path and the File handed to
                    // the camera, so they point to the same file. For example, a time of 12345
                    // gives "<folder>/12345.jpg".
                    String folderPath = Utility.getPath();
                    String fileName = System.currentTimeMillis() + ".jpg";
                    mCurrentCameraPicPath = folderPath + File.separator + fileName;
                    File file = new File(Utility.getPath(), fileName);
                    Uri photoUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.tv_sendmsg_plus_redPacket:
                    // If the friend has blocked this user, only a local notice label is added and
                    // the red-packet page is not opened.
                    if (blackListDAO.isBlackFriend(curFriendInfo.getFriendId(), userId)) {
                        sendBlackFriendMessage("对方拒绝接收你的消息");
                        break;
                    }

                    // The first tap fetches the friend's version, and EventBusGetFriendVersion
                    // then opens the send page. Later taps use the cached version directly.
                    if (TextUtils.isEmpty(friendPeoCurVersion)) {
                        UserRequestUtils.queryUserCurVersion(mContext, "imeventbustag_sendmsg_getuservertion",
                                curFriendInfo.getFriendId());
                    } else {
                        ImLogic.toSendRedPacketPage(mContext, 6, curFriendInfo.getFriendId(),
                                friendPeoCurVersion);
                    }
                    break;
                case R.id.tv_sendmsg_plus_location:
                    // The picked LocationInfo comes back under request code 4 as a map message.
                    intent = new Intent(SendMessageActivity.this, LocationChooseActivity.class);
                    intent.putExtra("isForChat", true);
                    startActivityForResult(intent, 4);
                    break;
                case R.id.txt_right:
                    setSweetSheet();
                    break;
            }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public void onRefresh() {
        // The page grows before the check, so it also grows on pulls that find nothing more.
        page++;
        if (hasMoreData) {
            // Although the names are swapped, the query receives the friend's chat id and then the
            // user's own id, the same order initData uses. A null chat id becomes "".
            String chatId = application.getUserId_2();
            String myChatId = curFriendInfo.getChatId() == null ? "" : curFriendInfo.getChatId();
            List<AbstractMessage> moreData = messageDAO.queryMessage(page, 10, myChatId, chatId);
            // A short page marks the end. For example, with 23 stored messages, pages 1 and 2
            // return 10 each, page 3 returns 3, and refreshing is then turned off.
            if (moreData.size() < 10) {
                hasMoreData = false;
                srfl_im.setEnabled(false);
            }
            // Older messages are put at index 0, so the list stays oldest first.
            messages.addAll(0, moreData);
            // A zero delay still defers the redraw and the stop of the spinner to the handler's
            // next turn.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    srfl_im.setRefreshing(false);
                }
            }, 0);
        } else {
            ToastShow("已经刷新到最后");
            srfl_im.setRefreshing(false);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is handled only on RESULT_OK. A cancelled picker, camera or dialog
        // has no effect.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 0) {
                // Gets the file path from the picker's result intent and sends it like a camera
                // shot.
                String selectedPath = SDCardUtils.getPictureSelectedPath(data, this);
                createAndSendPictureMessage(selectedPath);
            } else if (requestCode == 1) {
                createAndSendPictureMessage(mCurrentCameraPicPath);
            } else if (requestCode == 4) {
                if (data != null) {
                    LocationInfo locationInfo = (LocationInfo) data.getSerializableExtra("locationInfo");
                    // Location messages use getChatId for both the sender and the owner id.
                    String chatId = application.getChatId();
                    AbstractMessage message = MessageFactory.getMapMesssage(chatId, curFriendInfo.getChatId(), chatId,
                            locationInfo.getLocationName(), locationInfo.getFormatedAddress(),
                            locationInfo.getLatitude(), locationInfo.getLongitude());
                    if (message == null) {
                        ToastShow("无法确定消息对象，发送消息失败！");
                        return;
                    }
                    setupBaseInformation(message);
                    message.setStatus(MsgEnum.MSG_STATE.SENDDING_MESSAGE);
                    addMessageToView(message);
                    sendChatMessage(message);
                    MonitorManager.getInstance().action(30002, 1005001, null);
                }
            } else if (requestCode == 6) {
                String packageID = data.getStringExtra("RedPackagesId");
                Float packageMoney = data.getFloatExtra("RedPackageMoney", 0);
                String packageDesc = data.getStringExtra("RedPackageDesc");
                Log.i(LogTag.SYS, "红包Id:" + packageID + "红包金额:" + packageMoney + "红包描述:" + packageDesc);
                // A red packet is announced only if it has a non-empty id and an amount above
                // zero. For example, an amount of 0 sends nothing.
                if (packageID != null && !TextUtils.isEmpty(packageID) && !(packageMoney <= 0)) {
                    sendRedPackageMessage(packageID, packageMoney, packageDesc, "1");
                }

            } else if (requestCode == RELAY_TO_FRIENDS) {
                // Forwarding copies the body of the long-pressed message into a new message to the
                // chosen friend. It shows in this list only when that friend is the current one.
                FriendInfo friendInfo = (FriendInfo) data.getSerializableExtra("friendInfo");
                if (friendInfo != null && null != currentOperationMessage) {
                    String chatId = application.getUserId_2();
                    AbstractMessage tmpMessage = MessageFactory.getMesssage(chatId, friendInfo.getFriendId(), chatId,
                            currentOperationMessage.getBody());
                    setupBaseInformation(tmpMessage);
                    tmpMessage.setStatus(MsgEnum.MSG_STATE.SENDDING_MESSAGE);
                    if (friendInfo.getFriendId().equals(curFriendInfo.getFriendId())) {
                        addMessageToView(tmpMessage);
                    }

                    // When the chosen friend has blocked the user, the copy is stored as failed
                    // and not sent. Otherwise it is sent asynchronously.
                    if (blackListDAO.isBlackFriend(friendInfo.getFriendId(), userId)) {
                        tmpMessage.setStatus(MsgEnum.MSG_STATE.MESSAGE_FAILED);
                        sendBlackFriendMessage("对方拒绝接收你的消息");
                        mChatManager.insertOrUpdateMessageInDB(tmpMessage, friendInfo, true);
                    } else {
                        XmppChatManager.getInstance().sendMessageAsync(tmpMessage, false, friendInfo, true);
                    }
                }
            } else if (requestCode == REVISE_FRIEND_REMARK) {
                // The remark is applied to curFriendInfo at once. The title and the local friend
                // record change only after the server confirms in EventBusHttpRequestMpdifyRemark.
                if (data.getExtras().containsKey("remark")) {
                    String remark = data.getExtras().getString("remark");
                    curFriendInfo.setRemarkName(remark);
                    if (curFriendInfo.getFriendId() != null) {
                        UserRequestUtils.modifyRemark(mContext, curFriendInfo.getFriendId(), remark,
                                "modify_remark_sendmessage");
                    }
                }
            }
        }
    }

    /**
     * Uses updateMessageStatus, not setStatus, so the sending status is also passed to
     * messageDAO.updateMessage before the message is shown.
     */
    private void sendRedPackageMessage(String redPackageId, float money, String mark, String status) {
        String chatId = application.getChatId();
        AbstractMessage message = MessageFactory.getRedPacketMessage(chatId, curFriendInfo.getChatId(), chatId, mark, redPackageId,
                userId, curFriendInfo.getFriendId(), String.valueOf(money), status);
        if (message == null) {
            Log.e(TAG, "Failed to create label message for redpackages.");
            ToastShow("无法确定消息对象，发送消息失败！");
            return;
        }
        setupBaseInformation(message);
        updateMessageStatus(message, MsgEnum.MSG_STATE.SENDDING_MESSAGE);
        addMessageToView(message);
        sendChatMessage(message);
    }

    /**
     * Collecting a red packet makes two labels: one kept only on this device and one sent only to
     * the friend.
     */
    private void sendGetRedPackageMessage(String redpackageId) {
        addGetRedPackageMessageForSelf(redpackageId);
        sendGetRedPackageMessageToOthers(redpackageId);
    }

    private void addGetRedPackageMessageForSelf(String redpackageId) {
        String chatId = application.getChatId();
        // The local label names the friend, while the label sent to the friend names the user.
        String content = "你领取了" + curFriendInfo.getNameForShow() + "的 红包";
        LabelMessage message = MessageFactory.getLabelMesssage(chatId, curFriendInfo.getChatId(), chatId, content);
        if (message == null) {
            Log.e(TAG, "Failed to create label message for redpackage.");
            ToastShow("无法确定消息对象，发送消息失败！");
            return;
        }

        // Marks the last occurrence of the red-packet word as a clickable span of length 2, with
        // attribute type 6 and the packet id. For example, with display name "A" the text is
        // "你领取了A的 红包", so the span starts at index 7. OnAttributeStringClicked reacts to type 6.
        JSONObject attribute = LabelMessage.createAttribute(content.lastIndexOf("红包"), "红包".length(), "FFF68B2E",
                6, redpackageId);
        // When createAttribute returns null, the label is kept as plain text with no clickable
        // span.
        if (attribute != null) {
            JSONArray attributes = new JSONArray();
            attributes.put(attribute);
            message.setAttributes(attributes);
        }

        setupBaseInformation(message);
        // Set to ARRIVED right away because this label is never sent; it is only shown and stored.
        message.setStatus(MsgEnum.MSG_STATE.ARRIVED);
        addMessageToView(message);
        mChatManager.insertOrUpdateMessageInDB(message, curFriendInfo, true);
    }

    private void sendGetRedPackageMessageToOthers(String redpackageId) {
        String chatId = application.getChatId();
        String content = application.getNickname() + "领取了你的红包";
        LabelMessage message = MessageFactory.getLabelMesssage(chatId, curFriendInfo.getChatId(), chatId, content);
        if (message == null) {
            Log.e(TAG, "Failed to create label message for redpackage.");
            ToastShow("无法确定消息对象，发送消息失败！");
            return;
        }

        // Same span rule as the local label. For nickname "B" the text "B领取了你的红包" has its span at
        // index 6.
        JSONObject attribute = LabelMessage.createAttribute(content.lastIndexOf("红包"), "红包".length(), "FFF68B2E",
                6, redpackageId);
        if (attribute != null) {
            JSONArray attributes = new JSONArray();
            attributes.put(attribute);
            message.setAttributes(attributes);
        }

        setupBaseInformation(message);
        message.setStatus(MsgEnum.MSG_STATE.ARRIVED);
        // Sent through the chat manager without being added to this list, so only the friend sees
        // this label.
        mChatManager.sendMessage(message, true, curFriendInfo, false);
    }

    /**
     * Adds a status label that is stored and shown but never sent. sendChatMessage calls it
     * through runOnUiThread, because it changes the list.
     */
    private void sendBlackFriendMessage(String smg) {
        String chatId = application.getChatId();
        AbstractMessage message = MessageFactory.getLabelMesssage(chatId, curFriendInfo.getChatId(), chatId, smg);
        if (message == null) {
            Log.e(TAG, "Failed to create text message.");
            ToastShow("无法确定消息对象，发送消息失败！");
            return;
        }
        setupBaseInformation(message);
        message.setStatus(MsgEnum.MSG_STATE.ARRIVED);
        mChatManager.insertOrUpdateMessageInDB(message, curFriendInfo, true);
        addMessageToView(message);
    }

    /**
     * 发送透传消息
     */
    private void sendCmdMessage(String smg) {
        String chatId = application.getChatId();
        // The command text comes from the callers: addFriendBlack passes "1001" and
        // deleteFriendBlackByUserId passes "1002".
        AbstractMessage message = MessageFactory.getCmdMesssage(chatId, curFriendInfo.getChatId(), chatId, smg);
        if (message == null) {
            Log.e(TAG, "Failed to create text message.");
            ToastShow("无法确定消息对象，发送消息失败！");
            return;
        }
        setupBaseInformation(message);
        message.setStatus(MsgEnum.MSG_STATE.ARRIVED);
        // A command message goes out without ever being added to the list or stored in the
        // database.
        sendChatMessageNotShowOnViewOrDB(message);
    }

    @Override
    public void onEmojiconSendClicked() {
        super.onEmojiconSendClicked();
        String msg;
        if (et_chat_msg.getText() == null) {
            msg = "";
        } else {
            msg = et_chat_msg.getText().toString();
        }
        if ("".equals(msg)) {
            ToastShow("先输入信息");
        } else {
            if (msg.length() > 1024) {
                ToastShow("字数超过上限");
            } else {
                String chatId = application.getChatId();
                AbstractMessage message = MessageFactory.getTextMesssage(chatId, curFriendInfo.getChatId(), chatId,
                        msg);
                if (message == null) {
                    Log.e(TAG, "Failed to create text message.");
                    ToastShow("无法确定消息对象，发送消息失败！");
                } else {
                    setupBaseInformation(message);
                    updateMessageStatus(message, MsgEnum.MSG_STATE.SENDDING_MESSAGE);
                    et_chat_msg.setText("");
                    addMessageToView(message);
                    sendChatMessage(message);
                }
            }
        }
    }

    @Override
    public void onFailedMessageClicked(ChatCommonMessage ccm) {
        AbstractMessage message = ccm.getMessage();

        // Only the user's own failed messages, or ones with no sender id, are resent. Tapping a
        // friend's failed message does nothing.
        if (null == message.getFromId() || message.getFromId()
                .equals(GarfieldPieApplication.getInstance().getChatId())) {
            sendFailedChatMessage(message);
        }
    }

    private void sendFailedChatMessage(AbstractMessage message) {
        // If it is a picture message and we failed to send at the last time
        if (message instanceof PictureMessage && message.getStatus() == MsgEnum.MSG_STATE.SOUCRCE_FAILED) {
            // A picture that failed before its upload finished goes through the whole decode and
            // upload job again. Any other failed message is only sent again.
            updateMessageStatus(message, MsgEnum.MSG_STATE.SENDDING_RESOURCE);
            PictureMessage picMessage = (PictureMessage) message;
            executeSendPictureMessageRunnable(picMessage);
        } else {
            updateMessageStatus(message, MsgEnum.MSG_STATE.SENDDING_MESSAGE);
            sendChatMessage(message);
        }
    }

    @Override
    public void onTextMessageClicked(ChatTextMessage ctm) {

    }

    @Override
    public void onPictureMessageClicked(ChatImageMessage cim) {
        PictureMessage picMsg = (PictureMessage) cim.getMessage();
        // The viewer opens only if the picture has a remote URL or a local file that still exists.
        if (!TextUtils.isEmpty(picMsg.getUrl()) || FileHelper.fileExist(picMsg.getLocalPath())) {
            Pair<ArrayList<String>, Integer> result = getImageUrls(picMsg);
            ArrayList<String> urls = result.first;
            int index = result.second;

            if (urls != null && !urls.isEmpty()) {
                CommonLogic.showBigImg(mActivity, urls, index);
            }
        } else {
            ToastShow("打开大图失败！");
        }
    }

    /**
     * Goes through the loaded messages and collects one entry per picture, oldest first. It
     * prefers an existing local file, then the full remote URL, then the local path anyway. The
     * returned index is the clicked picture's position among pictures, found by object identity.
     * For example, in [text, picA, text, picB], tapping picB gives index 1.
     */
    private Pair<ArrayList<String>, Integer> getImageUrls(PictureMessage currentPicMesage) {
        ArrayList<String> urlList = new ArrayList<>();
        int index = 0;
        int count = 0;
        for (int i = 0; i < messages.size(); i++) {
            AbstractMessage temp = messages.get(i);
            if (temp instanceof PictureMessage) {
                count++;
                if (currentPicMesage == temp) {
                    index = count - 1;
                }
                String url = ((PictureMessage) temp).getUrl();
                String tempUrl = ((PictureMessage) temp).getLocalPath();
                if (FileHelper.fileExist(tempUrl)) {
                    urlList.add(tempUrl);
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        urlList.add(CommonLogic.getFullUrl(url));
                    } else {
                        urlList.add(tempUrl);
                    }
                }
            }
        }
        return new Pair<>(urlList, index);
    }

    @Override
    public void onMapMessageClicked(ChatMapMessage cmm) {
        // Passes the coordinates and the sender's head picture to the map screen.
        MapMessage mapMessage = (MapMessage) cmm.getMessage();
        Intent intent = new Intent();
        intent.setClass(mContext, PositionMapActivity.class);
        intent.putExtra("lat", mapMessage.getCoordinate().latitude);
        intent.putExtra("lng", mapMessage.getCoordinate().longitude);
        intent.putExtra("headImage", mapMessage.getFromHeaderPic());
        mContext.startActivity(intent);

    }

    @Override
    public void onRedPacketMessageClicked(ChatRedPacketMessage crpm) {
        // Clearing first means a failed lookup opens no detail page, instead of one for an older
        // packet. The loading dialog is closed by EventBusCheckRedPacketInfo.
        redPackageInfo = null;
        RedPacketMessage redPacketMessage = (RedPacketMessage) crpm.getMessage();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("couponId", redPacketMessage.getRedPackagesId());
        MonitorManager.getInstance().action(20069, 1005001, params);
        SimpleHUD.showLoadingDialog(mContext);
        ImRequestUtils.queryCouponInfo(mContext, "imeventbustag_querycouponinfo", redPacketMessage.getRedPackagesId());
    }

    @Override
    public void OnAttributeStringClicked(LabelMessage.Attribute attribute) {
        // Type 6 is the attribute type given to red-packet labels, so tapping that span looks up
        // the packet again. Unlike a tap on the packet itself, it does not clear redPackageInfo
        // first.
        if (null != attribute && attribute.type == 6 && attribute.itemId != null) {
            ImRequestUtils.queryCouponInfo(mContext, "imeventbustag_querycouponinfo", attribute.itemId);
        }
    }

    @Override
    public void onVoiceMessageClicked(ChatVoiceMessage cvm) {
        playVoice(cvm);
    }

    @Override
    public void onShareMessageClicked(ChatShareMessage csm) {
        ShareMessage shareMessage = (ShareMessage) csm.getMessage();
        if (null != shareMessage.getUrl()) {
            // For a task-link prefix, the rest of the URL is the task id. For example, the prefix
            // followed by "42" opens task "42". URLs with any other prefix are ignored.
            if (shareMessage.getUrl().startsWith("garfieldpie://task/")) {
                String taskId = shareMessage.getUrl().substring("garfieldpie://task/".length());
                if (!TextUtils.isEmpty(taskId)) {
                    intent = new Intent(mContext, TaskDetailActivity.class);
                    intent.putExtra("taskid", taskId);
                    startActivity(intent);
                }
            } else if (shareMessage.getUrl().startsWith("garfieldpie://user/")) {
                // This local userId hides the field of the same name. It holds the id taken from
                // the shared link.
                String userId = shareMessage.getUrl().substring("garfieldpie://user/".length());
                if (!TextUtils.isEmpty(userId)) {
                    UserLogic.toShowUserInfoPage(this, userId, 1005001);
                }
            }
        }
    }

    @Override
    public void onMessageLongClicked(ChatCommonMessage ccm) {
        // Text messages get copy and forward. Pictures without an uploaded URL get no menu. Other
        // types, apart from voice and red packets, get forward only. The sheet that sweetSheetMenu
        // builds is then toggled open.
        currentOperationMessage = ccm.getMessage();
        if (currentOperationMessage instanceof VoiceMessage || currentOperationMessage instanceof RedPacketMessage) {

        } else if (currentOperationMessage instanceof TextMessage) {
            int[] res = new int[] { 0, 0 };
            String[] strs = new String[] { "复制", "转发" };
            sweetSheetMenu(res, strs);
        } else {
            if (currentOperationMessage instanceof PictureMessage
                    && TextUtils.isEmpty(((PictureMessage) currentOperationMessage).getUrl())) {
                return;
            }
            int[] res = new int[] { 0 };
            String[] strs = new String[] { "转发" };
            sweetSheetMenu(res, strs);
        }
        sweetSheet.toggle();
        CommonUtil.hideInputMethod(mActivity);
    }

    private void playVoice(ChatVoiceMessage cvm) {
        // The player and its listener are created once and reused for every voice row.
        if (null == voicePlayer) {
            voicePlayer = new VoicePlayer(null);
            voicePlayer.setOnVoiceManagerListener(voiceListener);
        }
        // Any running playback stops first, so only one row plays at a time.
        if (voicePlayer.isPlaying()) {
            voicePlayer.stop();
            if (null != currentPlayingVoiceMessage) {
                currentPlayingVoiceMessage.onStop();
            }
        }

        // A different row, or no current row, starts playback. Tapping the row that is playing
        // stops it and clears the current row.
        if (null == currentPlayingVoiceMessage || cvm != currentPlayingVoiceMessage) {
            currentPlayingVoiceMessage = cvm;
            VoiceMessage voiceMessage = (VoiceMessage) cvm.getMessage();
            // The voice data is held inside the message as base64 and is written to a cache file
            // before it can be played.
            if (TextUtils.isEmpty(voiceMessage.getBase64Voice())) {
                ToastShow("播放语音失败！");
            } else {
                String tempFilePath = saveBase64VoiceToFile(voiceMessage.getBase64Voice(), voiceMessage.getTimestamp());
                if (TextUtils.isEmpty(tempFilePath)) {
                    ToastShow("播放语音失败！");
                    currentPlayingVoiceMessage = null;
                    return;
                }
                // 在播放并且语音消息已经处理好了，才会返回播放成功
                voicePlayer.setVoicePath(tempFilePath);
                // If start fails, a toast is shown but the row stays current, so the next tap on
                // it counts as a stop.
                if (!voicePlayer.start(null)) {
                    ToastShow("播放语音失败！");
                }
            }
        } else {
            currentPlayingVoiceMessage.onStop();
            currentPlayingVoiceMessage = null;
        }
    }

    /**
     * Writes the decoded audio to "up_cache/chat/voice/tmp_<timestamp>.aac" under the app folder.
     * For example, timestamp 12345 gives tmp_12345.aac. The file is decoded only if it is not
     * there yet, so later plays reuse it.
     */
    private String saveBase64VoiceToFile(String encodeString, long timestamp) {
        String retFilePath;
        try {
            String folderName = Utility.getPath() + "up_cache/chat/voice/";

            File folderFile = new File(folderName);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }

            String fileName = "tmp_" + timestamp + ".aac";

            String filePath = folderName + fileName;

            File voiceFile = new File(filePath);
            if (!voiceFile.exists()) {
                Base64Util.decoderBase64File(encodeString, filePath);
            }
            retFilePath = filePath;
        } catch (Exception e) {
            Log.e(TAG, "Failed to save base64 voice to file.");
            retFilePath = null;
        }
        return retFilePath;
    }

    @Override
    public void onHeadPicClicked(ChatCommonMessage ccm) {
        // Opens the profile of the message's sender, which is either the user or the friend.
        UserLogic.toShowUserInfoPage(this, ccm.getMessage().getFromId(), 1005001);
    }

    /**
     * Stamps the user's nickname, head picture and current time on an outgoing message. Every send
     * path calls it before setting a status. A null message is ignored.
     */
    private void setupBaseInformation(AbstractMessage message) {
        if (null != message) {
            message.setFromNickname(application.getNickName());
            message.setFromHeaderPic(application.getHeadPic());
            message.setTimestamp(System.currentTimeMillis());
        }
    }

    /**
     * Changes the status in three places in order: the object in memory, the visible row on the UI
     * thread, then the stored record.
     */
    private void updateMessageStatus(final AbstractMessage message, final MsgEnum.MSG_STATE status) {
        message.setStatus(status);
        refreshAdapter(message, false);
        messageDAO.updateMessage(message);
    }

    /**
     * Runs on the UI thread, so worker threads and upload callbacks can call it. With
     * isScrollBottom the list jumps to its last row.
     */
    private void refreshAdapter(final AbstractMessage message, final boolean isScrollBottom) {
        SendMessageActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.refreshForMessage(message);
                if (isScrollBottom) {
                    list.setSelection(list.getBottom());
                }
            }
        });
    }

    /**
     * 将消息加入列表并刷新界面
     */
    private boolean addMessageToView(AbstractMessage message) {
        messages.add(message);
        refreshAdapter(message, true);
        return true;
    }

    /**
     * 发送消息
     */
    private synchronized void sendChatMessage(final AbstractMessage msg) {
        if (null != msg) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // 被对方拉黑时不发送，标记为发送失败
                    if (blackListDAO.isBlackFriend(curFriendInfo.getFriendId(), userId)) {
                        msg.setStatus(MsgEnum.MSG_STATE.MESSAGE_FAILED);
                        SendMessageActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendBlackFriendMessage("对方拒绝接收你的消息");
                            }
                        });
                        mChatManager.insertOrUpdateMessageInDB(msg, curFriendInfo, true);
                        refreshAdapter(msg, true);
                    } else {
                        mChatManager.sendMessage(msg, curFriendInfo);
                        refreshAdapter(msg, false);
                    }
                }
            }).start();
        }
    }

    /**
     * Like sendChatMessage but without the black-list check. The message is sent asynchronously
     * and is not added to the list or stored.
     */
    private synchronized void sendChatMessageNotShowOnViewOrDB(final AbstractMessage msg) {
        if (null != msg) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (null != msg || !TextUtils.isEmpty(msg.getToId())) {
                        msg.setStatus(MsgEnum.MSG_STATE.SENDDING_MESSAGE);
                        mChatManager.sendMessageAsync(msg, true, curFriendInfo, false);
                    }
                }
            }).start();
        }
    }

    /**
     * The picture message is stored before any image work. If the friend has blocked the user, it
     * is stored as failed and a label is added. Otherwise it is marked as sending its resource and
     * queued on the picture pool.
     */
    private void createAndSendPictureMessage(String pictureLocalPath) {
        String chatId = application.getChatId();
        PictureMessage picMessage = MessageFactory.getPictureMesssage(chatId, curFriendInfo.getChatId(), chatId);
        if (null == picMessage) {
            ToastShow("无法确定消息对象，发送消息失败！");
        } else {
            setupBaseInformation(picMessage);
            picMessage.setLocalPath(pictureLocalPath);

            if (blackListDAO.isBlackFriend(curFriendInfo.getFriendId(), userId)) {
                picMessage.setStatus(MsgEnum.MSG_STATE.MESSAGE_FAILED);
                addMessageToView(picMessage);
                XmppChatManager.getInstance().insertOrUpdateMessageInDB(picMessage, curFriendInfo, true);
                sendBlackFriendMessage("对方拒绝接收你的消息");
            } else {
                picMessage.setStatus(MsgEnum.MSG_STATE.SENDDING_RESOURCE);
                addMessageToView(picMessage);
                XmppChatManager.getInstance().insertOrUpdateMessageInDB(picMessage, curFriendInfo, true);
                executeSendPictureMessageRunnable(picMessage);
            }
            MonitorManager.getInstance().action(30003, 1005001, null);
        }
    }

    /**
     * The job holds the activity's lock while it runs. The synchronized send methods use the same
     * lock, so any call to them waits until the current picture job is finished.
     */
    private void executeSendPictureMessageRunnable(final PictureMessage picMessage) {
        Runnable sendPictureMessageRunnable = new Runnable() {

            @Override
            public void run() {
                synchronized (SendMessageActivity.this) {
                    Bitmap msgBmp = null;
                    Bitmap smallBmp = null;

                    try {
                        // read from disk
                        String scaledImagePath = null;

                        // Decoding is skipped only when the scaled file exists and the scaled
                        // bitmap is still in memory. This lets a retry after a failed upload reuse
                        // the earlier work.
                        if (!FileHelper.fileExist(picMessage.getScaledPath()) || picMessage.getScaledImage() == null) {

                            if (!TextUtils.isEmpty(picMessage.getLocalPath())) {
                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                // A sample size of 2 halves each side while decoding. For example,
                                // a 4000x3000 file is read as 2000x1500.
                                opts.inSampleSize = 2;
                                msgBmp = BitmapFactory.decodeFile(picMessage.getLocalPath(), opts);
                            }
                            // If decoding fails, the message is marked as a resource failure and
                            // the job returns. The finally block still refreshes the row and
                            // stores the status.
                            if (msgBmp == null) {
                                picMessage.setStatus(MsgEnum.MSG_STATE.SOUCRCE_FAILED);
                                Log.i("SendMessageActivity", "msgBmp == null");
                                SnackBarUtils.showShortNoOnclick(list, "发送失败，无法读取图片");
                                return;
                            }

                            // Each scaled copy gets a name with the current time in milliseconds,
                            // in the send-image folder, which is created if missing.
                            String scaledImageFileName = "send_image_tmp_" + System.currentTimeMillis() + ".jpg";
                            scaledImagePath = ImLogic.documentFilePath(ImLogic.DOC_FILEPATH.K_SEND_IMAGE) + File.separator + scaledImageFileName;

                            File folder = new File(ImLogic.documentFilePath(ImLogic.DOC_FILEPATH.K_SEND_IMAGE));
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                            // zoom to small
                            smallBmp = ImageTools.zoomBitmap(msgBmp, 1024, 1024);
                            // 防止两次回收
                            if (smallBmp == msgBmp) {
                                // When zoomBitmap returns the same object, the bitmap is then held
                                // only through smallBmp, so the finally block recycles it at most
                                // once.
                                msgBmp = null;
                            }

                            // Reads the rotation of the original file, so the saved copy shows the
                            // right way up.
                            int degree = ImageTools.getBitmapDegree(picMessage.getLocalPath());

                            Bitmap saveBitmap = null;

                            // With no rotation, the scaled bitmap becomes the saved one and
                            // smallBmp is cleared, so the finally block does not recycle a bitmap
                            // the message still uses. With rotation, the rotated copy is kept and
                            // smallBmp is recycled afterwards.
                            if (degree == 0) {
                                saveBitmap = smallBmp;
                                smallBmp = null;
                            } else {
                                // rotate to display right
                                saveBitmap = ImageTools.rotateBitmapByDegree(smallBmp, degree);
                            }

                            // The saved file is the one that is uploaded later, and its path is
                            // kept on the message for retries.
                            FileHelper.savBitmap(saveBitmap, 80, scaledImagePath);
                            picMessage.setScaledImage(saveBitmap);
                            picMessage.setScaledPath(scaledImagePath);
                        }

                        // A missing scaled image only shows a notice here. The job does not stop
                        // at this point.
                        if (picMessage.getScaledImage() == null) {
                            Log.i("SendMessageActivity", "picMessage.getScaledImage() == null");
                            SnackBarUtils.showShortNoOnclick(list, "发送失败，无法读取图片");
                        }

                        // The thumbnail is built once from the scaled image, as a 240 by 240 zoom,
                        // and later retries keep it.
                        if (picMessage.getThumbnail() == null) {
                            Bitmap thumbnail = ImageTools.zoomBitmap(picMessage.getScaledImage(), 240, 240);
                            picMessage.setThumbnail(thumbnail);
                        }

                        if (picMessage.getScaledImage() != null) {
                            // Landscape pictures: the width in dp is capped at 240 and the height
                            // is scaled to keep the aspect ratio, using whole-number division. For
                            // example, 1024x768 px that px2dp turns into 512 dp is capped at 240,
                            // giving a height of 768*240/1024 = 180.
                            if (picMessage.getScaledImage().getWidth() > picMessage.getScaledImage().getHeight()) {
                                int picWidth = (int) DensityUtils.px2dp(SendMessageActivity.this,
                                        picMessage.getScaledImage().getWidth());
                                picWidth = Math.min(picWidth, 240);
                                int picHeight = 0;
                                // If the dp width comes out as 0, the height is left at 0 instead
                                // of being scaled.
                                if (picWidth > 0) {
                                    picHeight = picMessage.getScaledImage().getHeight() * picWidth
                                            / picMessage.getScaledImage().getWidth();
                                }
                                picMessage.setWidth(picWidth);
                                picMessage.setHeight(picHeight);
                            } else {
                                // Portrait and square pictures: the height is capped at 160 dp
                                // instead. For example, 768x1024 px becoming 512 dp is capped at
                                // 160, giving a width of 768*160/1024 = 120.
                                int picHeight = (int) DensityUtils.px2dp(SendMessageActivity.this,
                                        picMessage.getScaledImage().getHeight());
                                picHeight = Math.min(picHeight, 160);
                                int picWidth = 0;
                                if (picHeight > 0) {
                                    picWidth = picMessage.getScaledImage().getWidth() * picHeight
                                            / picMessage.getScaledImage().getHeight();
                                }
                                picMessage.setWidth(picWidth);
                                picMessage.setHeight(picHeight);
                            }
                        }

                        // Shows the new size, stores it, and then uploads the scaled file, not the
                        // original.
                        refreshAdapter(picMessage, false);
                        XmppChatManager.getInstance().insertOrUpdateMessageInDB(picMessage, curFriendInfo, true);
                        uploadPictureForPictureMessage(picMessage, picMessage.getScaledPath());
                    } catch (Exception e) {
                        // Each kind of failure, including running out of memory, sets the
                        // resource-failure status. Tapping the row then retries through
                        // sendFailedChatMessage.
                        Log.e(LogTag.XMPP, "Read bitmap from disk error. Failed to send picture message. Error: " + e);
                        picMessage.setStatus(MsgEnum.MSG_STATE.SOUCRCE_FAILED);
                    } catch (OutOfMemoryError e) {
                        Log.e(LogTag.XMPP,
                                "Read bitmap from disk error. Failed to send picture message. OutOfMemoryError: " + e);
                        picMessage.setStatus(MsgEnum.MSG_STATE.SOUCRCE_FAILED);
                    } catch (Throwable e) {
                        Log.e(LogTag.XMPP,
                                "Read bitmap from disk error. Failed to send picture message. Throwable: " + e);
                        picMessage.setStatus(MsgEnum.MSG_STATE.SOUCRCE_FAILED);
                    } finally {
                        // Only temporary bitmaps still held in these locals are recycled. Bitmaps
                        // handed to the message are not.
                        if (msgBmp != null && !msgBmp.isRecycled()) {
                            msgBmp.recycle();
                        }
                        if (smallBmp != null && !smallBmp.isRecycled()) {
                            smallBmp.recycle();
                        }
                        // The list scrolls to the bottom only when this picture is the newest row,
                        // so finishing an older retry does not move the view.
                        if (messages.size() > 0 && picMessage == messages.get(messages.size() - 1)) {
                            refreshAdapter(picMessage, true);
                        } else {
                            refreshAdapter(picMessage, false);
                        }
                        // The final status is stored whatever the outcome, so a retry after a
                        // restart sees the right state.
                        messageDAO.updateMessage(picMessage);
                        System.gc();
                    }
                }
            }
        };
        // Queued on the single-thread pool, so pictures are processed and uploaded in the order
        // they were picked.
        sendPictureThreadPool.submit(sendPictureMessageRunnable);
    }

    /**
     * A message already in picMessageToBeUpload is not uploaded again. It leaves that list when
     * the upload finishes or fails. The values 5 and "0" are passed to uploadFile as they stand.
     */
    private void uploadPictureForPictureMessage(final PictureMessage message, final String fileName) {
        if (null != message && FileHelper.fileExist(fileName)) {
            if (!picMessageToBeUpload.contains(message)) {
                picMessageToBeUpload.add(message);
                XmppChatManager.getInstance().insertOrUpdateMessageInDB(message, curFriendInfo, true);

                // 上传文件
                UpFileDaoImpl fileDao = new UpFileDaoImpl();
                fileDao.uploadFile(new UploadFileManager.OnProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        Log.i(LogTag.UPFILE, ">>>>>文件上传中" + progress);
                    }

                    @Override
                    public void onFinished(String response) {
                        // The scaled file is deleted on every completion. A later retry then fails
                        // the file check at the top of the job and decodes the original again.
                        FileHelper.deleteFile(fileName);
                        Log.i(LogTag.UPFILE, ">>>>>文件上传成功！" + response);
                        picMessageToBeUpload.remove(message);

                        String recode = CommonJsonAnlysisManager.parseJsonStatues(response);

                        // Only status "0000" counts as success. The first entry of the response's
                        // "result" array becomes the message URL, and then the chat message is
                        // sent. Any other status, or a parse error, marks the resource as failed.
                        if ("0000".equals(recode)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                JSONArray urls = jsonObj.getJSONArray("result");
                                String url = urls.getString(0);
                                message.setUrl(url);
                                updateMessageStatus(message, MsgEnum.MSG_STATE.SENDDING_MESSAGE);
                                sendChatMessage(message);
                            } catch (JSONException exception) {
                                updateMessageStatus(message, MsgEnum.MSG_STATE.SOUCRCE_FAILED);
                            }
                        } else {
                            updateMessageStatus(message, MsgEnum.MSG_STATE.SOUCRCE_FAILED);
                        }
                    }

                    @Override
                    public void onFailure(String response) {
                        Log.w(LogTag.UPFILE, ">>>>>文件上传失败！" + response);
                        // After a failed upload the scaled file is kept, so a retry can skip
                        // decoding while the scaled bitmap is still in memory.
                        if (picMessageToBeUpload.contains(message)) {
                            picMessageToBeUpload.remove(message);
                        }
                        updateMessageStatus(message, MsgEnum.MSG_STATE.SOUCRCE_FAILED);
                    }
                }, fileName, 5, "0");
            }
        } else {
            // 文件不存在，则给出提示
            ToastShow("发送失败，无法读取图片资源！");
            // A missing scaled file marks the message as failed right away, without an upload.
            updateMessageStatus(message, MsgEnum.MSG_STATE.SOUCRCE_FAILED);
        }
    }

    // 初始化广播
    private void initBroadCast() {
        // A local broadcast with a "filepath" string list sends each path as its own picture
        // message, in list order.
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("select.image.code");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                filePaths = intent.getStringArrayListExtra("filepath");

                for (String selectedPath : filePaths) {
                    createAndSendPictureMessage(selectedPath);
                }
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void unRegisterReceiver() {
        // Skipped when initBroadCast never ran, so onDestroy does not try to unregister a missing
        // receiver.
        if (localBroadcastManager != null && broadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    @Subscriber(tag = "imeventbustag_querycouponinfo")
    private void EventBusCheckRedPacketInfo(EventBusUser ebv) {
        // Closes the loading dialog opened by onRedPacketMessageClicked. Only both status codes
        // being 0 counts as a successful lookup.
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0) {
            // http请求成功返回
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>查询红包信息成功:" + ebv.getResponse());
                String bodypart = CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse());
                redPackageInfo = ImJsonAnlysisUtils.parseJsonRedPacketInfo(bodypart);
                // Status "1" either collects the packet or shows details. "2" and "3" show
                // details. Any other value does nothing.
                switch (redPackageInfo.getCouponStatus()) {
                    case "1":
                        // 领取人是自己则自动领取，否则查看详情
                        if (null != redPackageInfo.getCollectUser() && null != userId
                                && userId.equals(redPackageInfo.getCollectUser().getUserid())) {
                            // When the user is the packet's collector, a collect request is sent
                            // with the packet's "_id". Its reply comes to
                            // EventBusGetChatRedPacket.
                            ImRequestUtils.chatCollectCoupon(
                                    mContext,
                                    "imeventbustag_getchatcoupon",
                                    CommonJsonAnlysisManager.parseJsonjsonString("_id",
                                            CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse())), userId);
                        } else {
                            toRedPacketDetail();
                        }
                        break;
                    case "2":
                        // 已领取，跳转到详情界面
                        toRedPacketDetail();
                        break;
                    case "3":
                        toRedPacketDetail();
                        break;
                }
            } else {
                Log.w(LogTag.SYS, TAG + "————>查询红包信息失败:" + ebv.getResponse());
                // On failure, the detail page opens only if redPackageInfo is still set. After a
                // tap on the packet itself it was cleared, so nothing opens.
                toRedPacketDetail();
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>查询红包信息失败:" + ebv.getErrString());
            toRedPacketDetail();
        }
    }

    @Subscriber(tag = "imeventbustag_getchatcoupon")
    private void EventBusGetChatRedPacket(EventBusUser ebv) {
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0) {
            // http请求成功返回
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>领红包成功:" + ebv.getResponse());
                // A successful collection marks the packet as "2" locally, shows the amount
                // dialog, posts both collection labels and plays sound number 5.
                redPackageInfo.setCouponStatus("2");
                TaskLogic.showRedPacketDialog(mContext, mActivity, redPacketDialog, "2",
                        redPackageInfo.getCouponBlance(), false, "", 1005001);
                sendGetRedPackageMessage(redPackageInfo.getRedPacketId());
                SoundPoolUtil.SoundPoolPay(5);
            } else {
                Log.w(LogTag.SYS, TAG + "————>领红包失败:" + ebv.getResponse());
                toRedPacketDetail();
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>领红包失败:" + ebv.getErrString());
            toRedPacketDetail();
        }
    }

    @Subscriber(tag = "etag_to_redpacketdetail")
    private void EventToRedPacketDetail(EventBusUser ebv) {
        // Lets other screens ask for the detail page of the packet looked up last.
        toRedPacketDetail();
    }

    private void toRedPacketDetail() {
        // The whole RedPacketInfo is passed under "RedPackages". Nothing opens when no lookup has
        // filled it.
        if (null != redPackageInfo) {
            intent = new Intent(mContext, ChatRedPacketDetail.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("RedPackages", redPackageInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void sweetSheetMenu(int[] res, String[] strs) {
        // Builds the long-press sheet into the sweetSheet field, which onMessageLongClicked then
        // toggles. Menu items are matched by their titles, so the strings passed in must equal
        // these case labels.
        sweetSheet = UserLogic.setSweetSheet(chat_rel, res, strs);
        sweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                switch (String.valueOf(menuEntity.title)) {
                    case "复制":
                        if (currentOperationMessage instanceof TextMessage) {
                            // Copies the text to the clipboard through the application's clipboard
                            // manager, with no label.
                            application.cmb.setPrimaryClip(ClipData.newPlainText(null,
                                    ((TextMessage) currentOperationMessage).getTextContent()));
                            ToastShow("已经复制到剪贴板！");
                        }
                        break;
                    case "转发":
                        // The friend picked from the contact list comes back in onActivityResult
                        // as RELAY_TO_FRIENDS.
                        Intent intent = new Intent(mContext, ContactlistActivity.class);
                        startActivityForResult(intent, RELAY_TO_FRIENDS);
                        break;
                }
                return true;
            }
        });
    }

    @Subscriber(tag = "imeventbustag_sendmsg_getuservertion")
    private void EventBusGetFriendVersion(EventBusUser eventBusUser) {
        if (eventBusUser.getVolleyRequestStatus() == 0) {
            if (eventBusUser.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>请求好友客户端版本成功:" + eventBusUser.getResponse());
                friendPeoCurVersion = CommonJsonAnlysisManager.parseJsonjsonString("strobj",
                        CommonJsonAnlysisManager.parseJsonResult(eventBusUser.getResponse()));
                if (CommonUtil.compareVersion(friendPeoCurVersion, "2.3") < 0) {
                    String fromId = application.getChatId();
                    String message = "对方准备给你发红包，请更新加菲派版本。链接：http://a.app.qq.com/o/simple.jsp?pkgname=com.teldano.garfieldpie";
                    AbstractMessage msg = MessageFactory.getTextMesssage(fromId, curFriendInfo.getChatId(), fromId,
                            message);
                    if (msg == null) {
                        Log.e(TAG, "Failed to create text message.");
                        return;
                    }
                    setupBaseInformation(msg);
                    updateMessageStatus(msg, MsgEnum.MSG_STATE.SENDDING_MESSAGE);
                    this.sendChatMessageNotShowOnViewOrDB(msg);
                }
                ImLogic.toSendRedPacketPage(mContext, 6, curFriendInfo.getFriendId(),
                        friendPeoCurVersion);

            } else {
                ImLogic.toSendRedPacketPage(mContext, 6, curFriendInfo.getFriendId(),
                        friendPeoCurVersion);
                Log.w(LogTag.SYS, TAG + "————>请求好友客户端版本失败:" + eventBusUser.getResponse());
            }

        } else {
            ImLogic.toSendRedPacketPage(mContext, 6, curFriendInfo.getFriendId(),
                    friendPeoCurVersion);
            Log.e(LogTag.SYS, TAG + "————>请求好友客户端版本失败:" + eventBusUser.getErrString());
        }
    }

    @Subscriber(tag = "modify_remark_sendmessage")
    private void EventBusHttpRequestMpdifyRemark(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                // Only request type 2 with status "0000" updates the title and the local remark.
                // Other types end silently.
                if (ebv.getRequestType() == 2) {
                    String recode = CommonJsonAnlysisManager.parseJsonStatues(ebv.getResponse());
                    if ("0000".equals(recode)) {
                        ToastShow("修改好友备注成功");
                        // getNameForShow now shows the remark set in onActivityResult, so the
                        // title changes to it.
                        tv_title.setText(curFriendInfo.getNameForShow());
                        FriendsDAO friendDao = (FriendsDAO) application.dababases.get(FriendsDAO.class
                                .getSimpleName());
                        friendDao.updateFriendRemarkName(curFriendInfo.getRemarkName(), curFriendInfo.getFriendId(),
                                application.getUserId_2());
                    }
                }
            } else {
                ToastShow("修改好友备注失败");
                Log.w(LogTag.SYS, TAG + "————>修改好友备注失败" + ebv.getErrString());
            }
        } else {
            ToastShow("修改好友备注失败");
            Log.e(LogTag.SYS, TAG + "————>修改好友备注失败" + ebv.getErrString());
        }
    }

    @Subscriber(tag = "apply_friend_send_msg")
    private void EventBusHttpRequestApplyFriend(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>添加好友成功：" + ebv.getResponse());
                SnackBarUtils.showShortNoOnclick(tv_left, "添加好友请求发送成功");
            } else {
                // Codes 3003 and 3001 each get their own notice. Any other server code gets the
                // general failure notice.
                if ("3003".equals(ebv.getServerRecode())) {
                    Log.i(LogTag.SYS, TAG + "————>添加好友失败：" + ebv.getResponse());
                    SnackBarUtils.showShortNoOnclick(tv_left, "你们已经是好友了");
                } else if ("3001".equals(ebv.getServerRecode())) {
                    Log.i(LogTag.SYS, TAG + "————>添加好友失败：" + ebv.getResponse());
                    SnackBarUtils.showShortNoOnclick(tv_left, "已经提交好友申请，请等待确认！");
                } else {
                    SnackBarUtils.showShortNoOnclick(tv_left, "添加好友请求发送失败");
                    Log.w(LogTag.SYS, TAG + "————>添加好友失败：" + ebv.getResponse());
                }
            }
        } else {
            SnackBarUtils.showShortNoOnclick(tv_left, "添加好友请求发送失败");
            Log.e(LogTag.SYS, TAG + "————>添加好友volley请求错误：" + ebv.getErrString());
        }
    }

    // 添加黑名单
    @Subscriber(tag = "addFriendBlack")
    private void addFriendBlack(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            // http请求成功返回
            if (ebv.getServerRequestStatus() == 0) {
                // The record stores the user as fromId and the friend as toId. That is the
                // direction setSweetSheet checks with isBlackFriend(userId, friendId) to choose
                // its black-list item.
                BlackListInfo blackListInfo = new BlackListInfo();
                blackListInfo.setFromId(userId);
                blackListInfo.setToId(curFriendInfo.getFriendId());
                blackListDAO.save(blackListInfo);
                sendBlackFriendMessage("你已拒绝接收Ta的消息");
                // After saving locally, a local label is added and command "1001" is sent to the
                // friend.
                sendCmdMessage("1001");

            } else if ("3006".equals(ebv.getServerRecode())) {
                // Code 3006 adds only a local label. Other codes are only logged.
                sendBlackFriendMessage("对方已在你的黑名单中");
            } else if ("3007".equals(ebv.getServerRecode())) {
                Log.w(LogTag.SYS, TAG + "————>操作失败" + ebv.getErrString());
            } else {
                Log.w(LogTag.SYS, TAG + "————>修改好友备注失败" + ebv.getErrString());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>修改好友备注失败" + ebv.getErrString());
        }
    }

    // 删除黑名单
    @Subscriber(tag = "deleteFriendBlackByUserId")
    private void deleteFriendBlackByUserId(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            // http请求成功返回
            if (ebv.getServerRequestStatus() == 0) {
                // Removes the local record, sends command "1002" and then adds the local label.
                blackListDAO.delete(userId, curFriendInfo.getFriendId());
                sendCmdMessage("1002");
                sendBlackFriendMessage("你已允许接收Ta的消息");
            } else {
                Log.w(LogTag.SYS, TAG + "————>取消拉黑好友失败" + ebv.getErrString());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>取消拉黑好友失败" + ebv.getErrString());
        }
    }


    /**
     * Builds the friend menu. For a friend it is delete, remark, the black-list toggle and clear
     * history; for a non-friend it is add friend, remark and clear history. This sheet is a local
     * variable, so the long-press sheet kept in the field is untouched.
     */
    private void setSweetSheet() {
        CommonUtil.hideInputMethod(this);
        List<String> list = new ArrayList<>();
        if (curFriendInfo.getIsFriend() == 0) {
            list.add("删除好友");
            if (blackListDAO.isBlackFriend(userId, curFriendInfo.getFriendId())) {
                list.add("取消黑名单");
            } else {
                list.add("加入黑名单");
            }
        } else {
            list.add("添加好友");
        }
        // Put at index 1, so the remark item is always second, after delete or add.
        list.add(1, "修改备注");
        list.add("清空聊天记录");

        SweetSheet sweetSheet = UserLogic.setSweetSheet(chat_rel, list.toArray(new String[list.size()]));
        sweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                switch (String.valueOf(menuEntity.title)) {
                    case "添加好友":
                        UserRequestUtils.friendApply(mContext, userId, curFriendInfo.getFriendId(),
                                "apply_friend_send_msg");
                        MonitorManager.getInstance().action(20070, 1005001, null);
                        break;
                    case "修改备注":
                        intent = new Intent(mContext, ReviseFriendRemarkDialog.class);
                        if (!TextUtils.isEmpty(curFriendInfo.getRemarkName())) {
                            intent.putExtra("remark", curFriendInfo.getRemarkName());
                        } else {
                            if (curFriendInfo.getNickName() != null) {
                                intent.putExtra("remark", curFriendInfo.getNickName());
                            }
                        }
                        startActivityForResult(intent, REVISE_FRIEND_REMARK);
                        MonitorManager.getInstance().action(20072, 1005001, null);
                        break;
                    case "清空聊天记录":
                        // Clears the stored messages, empties the recent-contact summary and then
                        // the list in memory.
                        messageDAO.clearMessage(curFriendInfo.getFriendId(), userId);
                        recentContactDao.updataContactInfo(null, null, "", curFriendInfo.getFriendId(), userId);
                        messages.clear();
                        mAdapter.notifyDataSetChanged();
                        MonitorManager.getInstance().action(20074, 1005001, null);
                        break;
                    case "删除好友":
                        MonitorManager.getInstance().action(20071, 1005001, null);
                        // The confirmation dialog appears after 500 ms. Confirming sends the
                        // delete request, whose reply comes to EventBusHttpRequestDeleteFriend.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("确定要删除好友？").setContentText("删除好友将解除你们的好友关系！").setCancelText("取消")
                                        .setConfirmText("确定").showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                                UserRequestUtils.deleteFriend(mContext,
                                                        application.getUserId_2(), curFriendInfo.getFriendId(),
                                                        "delete_friend_send_message");
                                            }
                                        }).show();
                            }
                        }, 500);
                        break;
                    case "加入黑名单":
                        // Only sends the request. The local black-list record is saved in
                        // addFriendBlack once the server agrees.
                        ImRequestUtils.addFriendBlack(mContext, "addFriendBlack", userId,
                                curFriendInfo.getFriendId());
                        HashMap<String, String> param = new HashMap<>();
                        param.put("switch", "0");
                        MonitorManager.getInstance().action(20073, 1005001, param);
                        break;
                    case "取消黑名单":
                        ImRequestUtils.deleteFriendBlackByUserId(mContext, "deleteFriendBlackByUserId",
                                userId, curFriendInfo.getFriendId());
                        HashMap<String, String> paramAdd = new HashMap<>();
                        paramAdd.put("switch", "1");
                        MonitorManager.getInstance().action(20073, 1005001, paramAdd);
                        break;
                }
                return true;
            }
        });
        sweetSheet.toggle();
    }

    @Subscriber(tag = "delete_friend_send_message")
    private void EventBusHttpRequestDeleteFriend(EventBusUser ebv) {
        // Only full success returns early. Every other path, including a request type other than 2
        // or a status other than "0000", ends with the failure toast below.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                if (ebv.getRequestType() == 2) {
                    String recode = CommonJsonAnlysisManager.parseJsonStatues(ebv.getResponse());
                    if ("0000".equals(recode)) {
                        ToastShow("删除好友成功");
                        String myChatId = GarfieldPieApplication.getInstance().getUserId_2();

                        // The recent contact and the messages are removed only if the local friend
                        // record was actually deleted. The screen closes either way.
                        boolean bRet = friendsDAO.deleteFriend(curFriendInfo.getFriendId(), myChatId);
                        if (bRet) {
                            recentContactDao.removeRecentContact(myChatId, curFriendInfo.getFriendId());
                            messageDAO.clearMessage(curFriendInfo.getFriendId(), myChatId);
                        }
                        finish();
                        return;
                    }
                }
            } else {
                Log.w(LogTag.SYS, TAG + "————>删除好友失败" + ebv.getErrString());
            }
        } else {
            Log.w(LogTag.SYS, TAG + "————>删除好友失败" + ebv.getErrString());
        }
        ToastShow("删除好友失败");
    }

    @Override
    public void onFriendDataSetChanged() {

    }

    @Override
    public void onFriendInfoChanged(FriendInfo info) {
        // Only changes for the friend shown here are applied, and only nickname and head picture
        // are copied. The title is not refreshed.
        if (info != null && curFriendInfo.getFriendId() != null && curFriendInfo.getFriendId().equals(info.getFriendId())) {
            curFriendInfo.setNickName(info.getNickName());
            curFriendInfo.setHeadPic(info.getHeadPic());
        }
    }

}
