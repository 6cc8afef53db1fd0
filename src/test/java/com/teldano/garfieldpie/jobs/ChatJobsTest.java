/*
 * Drives the app end to end under Robolectric: each test registers fresh accounts over HTTP, makes
 * them friends through the server, logs in through the real start and login screens, and plays the
 * other people with Smack XMPP connections kept in clients. The UI helpers (tap, press, longTap,
 * until, screen, shows) advance the app's main looper through AppHost.run and poll the current
 * window's view tree for text. Waiting is therefore a time-bounded polling loop rather than a
 * callback. Messages the app sends are caught in per-user inbox queues filled by Smack chat
 * listeners, and next turns each one back into an AbstractMessage through MessageFactory.
 * Server-side state is set up with post and Given, and tearDown disconnects every connection that
 * client opened.
 */
package com.teldano.garfieldpie.jobs;

import static com.teldano.garfieldpie.host.AppHost.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.base.MainActivity;
import com.teldano.garfieldpie.common.config.CommonUrlDefine;
import com.teldano.garfieldpie.common.util.Base64Util;
import com.teldano.garfieldpie.common.util.MD5;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.common.util.map.LocationChooseActivity;
import com.teldano.garfieldpie.host.AppHost;
import com.teldano.garfieldpie.host.HostContacts;
import com.teldano.garfieldpie.module.im.config.ImVariableDefine;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.CmdMessage;
import com.teldano.garfieldpie.module.im.model.message.LabelMessage;
import com.teldano.garfieldpie.module.im.model.message.MapMessage;
import com.teldano.garfieldpie.module.im.model.message.MessageFactory;
import com.teldano.garfieldpie.module.im.model.message.PictureMessage;
import com.teldano.garfieldpie.module.im.model.message.RedPacketMessage;
import com.teldano.garfieldpie.module.im.model.message.ShareMessage;
import com.teldano.garfieldpie.module.im.model.message.TextMessage;
import com.teldano.garfieldpie.module.im.model.message.VoiceMessage;
import com.teldano.garfieldpie.module.im.ui.AddNewFriendsActivity;
import com.teldano.garfieldpie.module.im.ui.ContactlistActivity;
import com.teldano.garfieldpie.module.im.ui.NearbyActivity;
import com.teldano.garfieldpie.module.im.ui.NewFriendsActivity;
import com.teldano.garfieldpie.module.im.ui.NotificationListActivity;
import com.teldano.garfieldpie.module.im.ui.SendMessageActivity;
import com.teldano.garfieldpie.module.im.ui.SendRedPacketActivity;
import com.teldano.garfieldpie.module.im.ui.TaskStatusRemindActivity;
import com.teldano.garfieldpie.module.im.util.FriendsDAO;
import com.teldano.garfieldpie.module.im.util.MessageDAO;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppConnectionManager;
import com.teldano.garfieldpie.module.user.ui.person.FriendInfoDetailsActivity;
import com.teldano.garfieldpie.module.user.ui.person.ReviseFriendRemarkDialog;
import com.teldano.garfieldpie.module.user.ui.wallet.MyWalletActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.PasswordDialogActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.LoginActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.StartPageActivity;

import cn.jpush.android.api.JPushInterface;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubs.server.Given;
import stubs.server.StubServer;

/**
 * The chat and friend jobs from the app's start, against the stand-in backend and prosody (bash
 * stubs/prosody/start.sh): the app's user deals with others who run their own XMPP clients.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ChatJobsTest {
    /**
     * One shared generator varies phones, passwords and message texts, so accounts and texts
     * differ from test to test and run to run.
     */
    private static final Random RANDOM = new Random();
    /**
     * Appended to a user id to form a bare JID, so id "123" becomes "123" followed by this suffix;
     * send, system and clientOf all build or match addresses this way.
     */
    private static final String DOMAIN = "@" + ImVariableDefine.Xmpp.DOMAIN;
    private AppHost host;
    /**
     * Every connection opened by client, including system senders. clientOf looks here first so
     * one user is not logged in twice, and tearDown closes them all.
     */
    private final List<XMPPConnection> clients = new ArrayList<>();
    /**
     * Wall-clock time of the last press. It starts at 0, so the first press of a test never waits.
     */
    private long lastTap;

    /**
     * The property is set before AppHost is created, and tearDown clears it so it does not stay
     * set in the shared JVM after this class.
     */
    @Before
    public void setUp() throws Exception {
        System.setProperty("stub.xmpp.register", "true");
        host = new AppHost();
    }

    /**
     * Disconnecting every client also ends their Smack reader threads, which readers() would
     * otherwise count in a later test.
     */
    @After
    public void tearDown() {
        System.clearProperty("stub.xmpp.register");
        for (XMPPConnection c : clients) {
            c.disconnect();
        }
    }

    /** The account logging in elsewhere (XMPP conflict) logs the app out and, once told, closes it. */
    @Test
    public void forcedLogoutWhenTheAccountLogsInElsewhere() throws Exception {
        User me = user();
        // Taken before login, this snapshot lets a set difference pick out the one packet-reader
        // thread the app's own login starts.
        List<Thread> earlier = readers();
        login(me);
        List<Thread> appReaders = readers();
        appReaders.removeAll(earlier);
        // A second login with the same credentials from a plain Smack client is what produces the
        // XMPP conflict the app must react to.
        client(me);
        until(() -> dialogShows("您的账号已经在另一台设备上登录！如果不是您本人操作，请尽快修改密码。"));
        // the app's connection thread that reported the error is not held
        assertEquals(1, appReaders.size());
        // The join is bounded at 5 s; if the app still held its reader thread, isAlive would stay
        // true and the next assertion fails.
        appReaders.get(0).join(5000);
        assertFalse(appReaders.get(0).isAlive());
        // The session is wiped: chat id and saved phone become empty strings and the chat manager
        // is gone.
        assertEquals("", application().getChatId());
        assertEquals("", SPUtils.get(application(), "userPhone", ""));
        assertNull(XmppConnectionManager.getInstance().getChatManager());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(host.current().isFinishing());
        // ShadowProcess only records the kill, so the test process keeps running and can check it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Text with emoji both ways (screen and MessageDAO), copied and forwarded; an empty text is refused. */
    @Test
    public void chatWithTextAndEmoji() throws Exception {
        User me = user();
        User other = user();
        friends(me, other);
        BlockingQueue<Message> inbox = inbox(other);
        Activity chat = openChat(me, other);
        // going from screen to screen does not take the app to the background and back
        assertEquals(1, ShadowLog.getLogsForTag("JPush").stream().filter(l -> l.msg.equals("clearAllNotifications")).count());

        // Tapping send with the field still empty checks the refusal toast before any real text is
        // sent.
        tap(chat, R.id.tv_chat_send);
        assertEquals("先输入信息", ShadowToast.getTextOfLatestToast());
        // The code point is above U+FFFF, so Character.toChars gives a surrogate pair; this checks
        // that two-char emoji survive the JSON body both ways.
        String text = "hello " + new String(Character.toChars(0x1F604)) + " " + RANDOM.nextInt();
        ((EditText) chat.findViewById(R.id.et_chat_msg)).setText(text);
        tap(chat, R.id.tv_chat_send);
        // next runs the app until the other's Smack client receives the message, then parses the
        // body as the app would.
        AbstractMessage got = next(inbox, other);
        assertEquals(text, ((TextMessage) got).getTextContent());
        assertEquals(me.id, got.getFromId());

        String reply = "reply " + RANDOM.nextInt();
        send(other, me, MessageFactory.getTextMesssage(other.id, me.id, other.id, reply));
        until(() -> shows(reply));
        assertTrue(shows(text));
        // The chat screen's own storage must end with the reply, so the incoming message was
        // persisted as well as shown.
        List<AbstractMessage> stored = messages().queryMessage(1, 10, other.id, me.id);
        assertEquals(reply, ((TextMessage) stored.get(stored.size() - 1)).getTextContent());

        longTap(chat, text);
        tap(chat, "复制");
        // The copied text is read back from the application's clipboard field, not from the
        // screen.
        assertEquals(text, application().cmb.getPrimaryClip().getItemAt(0).getText().toString());
        longTap(chat, reply);
        tap(chat, "转发");
        // Forwarding goes through the contact picker: pick the other, then confirm with the title
        // bar's right button.
        tap(screen(ContactlistActivity.class), other.nickName);
        tap(host.current(), R.id.txt_right);
        assertEquals(reply, ((TextMessage) next(inbox, other)).getTextContent());
    }

    /** A voice take (RecordButton, AudioRecorder), a camera photo and a chosen place reach the other. */
    @Test
    public void chatWithVoiceImageAndLocation() throws Exception {
        User me = user();
        User other = user();
        friends(me, other);
        BlockingQueue<Message> inbox = inbox(other);
        Activity chat = openChat(me, other);

        tap(chat, R.id.iv_chat_voice);
        View record = chat.findViewById(R.id.chat_voice);
        // Holding the record button down starts the take; the up event below at event time 1300
        // ends it.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        byte[] take = {1, 2, 3, 4, 5};
        // The recorder's output file is written by hand, so the bytes the other receives can be
        // compared exactly after Base64 decoding.
        Files.write(new File(application().getTaskVoiceAddress()).toPath(), take); // the microphone's part
        // Keeps the button held for 1.3 s of app time before release.
        host.run(1300);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1300, MotionEvent.ACTION_UP, 10, 10, 0));
        assertArrayEquals(take, Base64.decode(((VoiceMessage) next(inbox, other)).getBase64Voice(), Base64.DEFAULT));

        // A second tap on the voice toggle leaves voice mode, so the media panel can be opened.
        tap(chat, R.id.iv_chat_voice);
        tap(chat, R.id.iv_chat_media);
        press(chat.findViewById(R.id.tv_sendmsg_plus_camera));
        // The camera is not run. The capture intent is taken from the shadow application, and its
        // EXTRA_OUTPUT Uri names the file the app expects the photo in.
        Intent camera = shadowOf(application()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 64x48 black JPEG is written to that path before the result is delivered.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot); // the camera's part
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        PictureMessage picture = (PictureMessage) next(inbox, other);
        // The picture message carries a relative URL; a 200 from the server shows the upload
        // happened.
        assertEquals(200, ((HttpURLConnection) new URL(CommonUrlDefine.HEAD_URL + picture.getUrl()).openConnection()).getResponseCode());

        tap(chat, R.id.tv_sendmsg_plus_location);
        Activity choose = screen(LocationChooseActivity.class);
        until(() -> ((ListView) choose.findViewById(R.id.list)).getChildCount() > 0);
        tap(((ListView) choose.findViewById(R.id.list)).getChildAt(0));
        // The drag below moves the map 200 px down, after the first list row was picked, so
        // confirming right after must be refused with a toast.
        View map = choose.findViewById(R.id.map); // moving the map after a pick drops the pick
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 300, 0));
        tap(choose, R.id.txt_right);
        assertEquals("请选择地址或直接返回！", ShadowToast.getTextOfLatestToast());
        // The list reloads after the drag, so a row is picked again and its name kept to compare
        // with the map message's title.
        until(() -> ((ListView) choose.findViewById(R.id.list)).getChildCount() > 0);
        View place = ((ListView) choose.findViewById(R.id.list)).getChildAt(0);
        String name = ((TextView) place.findViewById(R.id.locationName)).getText().toString();
        tap(place);
        tap(choose, R.id.txt_right);
        assertEquals(name, ((MapMessage) next(inbox, other)).getTitle());
        assertTrue(host.current() instanceof SendMessageActivity);
        // Voice, picture and place make three stored messages in this chat.
        assertEquals(3, messages().queryMessage(1, 10, other.id, me.id).size());
    }

    /** A red packet paid with the payment password reaches the other; one from the other is collected here. */
    @Test
    public void sendAndCollectARedPacket() throws Exception {
        User me = user();
        User other = user();
        friends(me, other);
        // Balances are set on the server: 10.00 for the sender and 5.00 for the other.
        Given.balance(me.id, "10.00");
        Given.balance(other.id, "5.00");
        // The payment password is saved as its MD5 digest; the password dialog below is given the
        // plain digits.
        post(me, "/pay/savePayPass.do", "userid", me.id, "password", MD5.Md5("135790"));
        BlockingQueue<Message> inbox = inbox(other);
        Activity chat = openChat(me, other);

        tap(chat, R.id.iv_chat_media);
        tap(chat, R.id.tv_sendmsg_plus_redPacket);
        Activity packet = screen(SendRedPacketActivity.class);
        // With no amount typed, sending is refused with a toast before any payment.
        tap(packet, R.id.tv_send_redPacket);
        assertEquals("红包金额不得小于0", ShadowToast.getTextOfLatestToast());
        ((EditText) packet.findViewById(R.id.et_redpacket_money)).setText("2.5");
        ((EditText) packet.findViewById(R.id.ed_couponDesc)).setText("Lucky");
        tap(packet, R.id.tv_send_redPacket);
        ((EditText) screen(PasswordDialogActivity.class).findViewById(R.id.EditText01)).setText("135790");
        RedPacketMessage sent = (RedPacketMessage) next(inbox, other);
        assertEquals("Lucky", sent.getTitle());
        assertEquals(other.id, sent.getRecipientId());

        // The other's packet is created on the server first; the strobj in its result is the id
        // the red-packet message must carry for collecting to work.
        JSONObject coupon = post(other, "/coupon/chatSendCoupon.do", "sendUserid", other.id, "collectUserid", me.id,
                "couponDesc", "Thanks", "couponBalance", "1.2");
        send(other, me, MessageFactory.getRedPacketMessage(other.id, me.id, other.id, "Thanks",
                coupon.getJSONObject("result").getString("strobj"), other.id, me.id, "1.2", "1"));
        until(() -> shows("领取红包"));
        tap(chat, "领取红包");
        until(() -> dialogShows("1.2"));
        assertTrue(((LabelMessage) next(inbox, other)).getContent().endsWith("领取了你的红包"));
        host.start(new Intent(application(), MyWalletActivity.class));
        // The wallet total is 10.00 − 2.50 sent + 1.20 collected = 8.70.
        until(() -> shows("8.70\n总金额"));
    }

    /** From the chat's menu: a remark, blacklist on (the other's messages are dropped) and off, clear, delete. */
    @Test
    public void manageAFriendFromTheChatMenu() throws Exception {
        User me = user();
        User other = user();
        friends(me, other);
        BlockingQueue<Message> inbox = inbox(other);
        Activity chat = openChat(me, other);
        send(other, me, MessageFactory.getTextMesssage(other.id, me.id, other.id, "hello there"));
        until(() -> shows("hello there"));

        // The chat's title-bar menu opens the remark dialog, and remark types and confirms the new
        // name.
        menu(chat, "修改备注");
        remark("Buddy");
        until(() -> "修改好友备注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Buddy", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Buddy", friends().queryFriend(other.id, me.id).getRemarkName());

        menu(chat, "加入黑名单");
        until(() -> shows("你已拒绝接收Ta的消息"));
        // Blacklisting is announced to the other as a command message with cmd "1001"; lifting it
        // below sends "1002".
        assertEquals("1001", ((CmdMessage) next(inbox, other)).getCmd());
        send(other, me, MessageFactory.getTextMesssage(other.id, me.id, other.id, "blocked"));
        // One second of app time is given for the blocked text to arrive; it must not appear on
        // screen.
        host.run(1000);
        assertFalse(shows("blocked"));
        menu(chat, "取消黑名单");
        until(() -> shows("你已允许接收Ta的消息"));
        assertEquals("1002", ((CmdMessage) next(inbox, other)).getCmd());

        menu(chat, "清空聊天记录");
        // Clearing affects both the screen and the stored messages.
        assertFalse(shows("hello there"));
        assertTrue(messages().queryMessage(1, 10, other.id, me.id).isEmpty());

        menu(chat, "删除好友");
        until(() -> dialogShows("确定"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        until(() -> "删除好友成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(chat.isFinishing());
        assertNull(friends().queryFriend(other.id, me.id));
        View contacts = screen(MainActivity.class).findViewById(R.id.friendsinfo_rll);
        // After the deletion the chat screen finishes and MainActivity's contacts panel must list
        // neither the nickname nor the remark.
        until(() -> contacts.isShown() && find(contacts, other.nickName) == null && find(contacts, "Buddy") == null);
    }

    /** Recent conversations, unread counts on the message tab, the task-notice and announcement threads, a thread deleted. */
    @Test
    public void recentConversationsAndSystemThreads() throws Exception {
        User me = user();
        User other = user();
        friends(me, other);
        Activity main = login(me);
        send(other, me, MessageFactory.getTextMesssage(other.id, me.id, other.id, "first"));
        send(other, me, MessageFactory.getTextMesssage(other.id, me.id, other.id, "second"));
        JSONObject flow = JSON.parseObject("{type:'message_type_task_status_flow',message_onwer_name:'任务通知',task_status_flow:{"
                + "title:'Task taken',content:'Someone took your task',task_flow_date:'2026-01-02 10:00',task_flow_type:1,item_id:'t1',forwardedNum:''}}");
        // The task-notice sender is a separate XMPP account that sends raw JSON, not an
        // AbstractMessage body.
        system("10001").getChatManager().createChat(me.id + DOMAIN, null).sendMessage(flow.toJSONString());
        JSONObject notice = JSON.parseObject("{type:'message_type_notification',message_onwer_name:'公告提醒',notification:{"
                + "notificationType:0,date:'2026-01-02 10:00:00'}}");
        // The announcement's title and content are Base64-encoded in the JSON; the list screen
        // must show them decoded ("Back at noon").
        notice.getJSONObject("notification").put("title", Base64Util.encodeToBase64String("Maintenance"));
        notice.getJSONObject("notification").put("content", Base64Util.encodeToBase64String("Back at noon"));
        system("10003").getChatManager().createChat(me.id + DOMAIN, null).sendMessage(notice.toJSONString());
        // Tab index 3 is the message tab, the same one messageTab taps.
        TextView badge = ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).findViewById(R.id.unread_msg_number);
        // Two texts + one task notice + one announcement = 4 unread.
        until(() -> "4".equals(badge.getText().toString()));

        messageTab(main);
        tap(main, "任务通知");
        screen(TaskStatusRemindActivity.class);
        until(() -> shows("Task taken") && shows("Someone took your task"));
        back();
        tap(main, "公告提醒");
        screen(NotificationListActivity.class);
        until(() -> shows("Back at noon"));
        back();
        tap(main, "second");
        screen(SendMessageActivity.class);
        assertTrue(shows("first"));
        back();
        // Opening each of the three threads clears its unread count, leaving the badge text empty.
        until(() -> "".equals(badge.getText().toString()));

        longTap(main, "second");
        until(() -> dialogShows("确定删除聊天记录？"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertFalse(shows("second"));
        // Deleting the conversation row also removes the stored messages with that friend.
        assertTrue(messages().queryMessage(1, 10, other.id, me.id).isEmpty());
    }

    /** The contacts list follows the server (pull to refresh); a remark and a deletion from it; customer service. */
    @Test
    public void contactsList() throws Exception {
        User me = user();
        User bob = user();
        User gone = user();
        friends(me, bob);
        friends(me, gone);
        Activity main = login(me);
        messageTab(main);
        until(() -> shows(bob.nickName) && shows(gone.nickName));
        // The friendship is removed from the other side on the server; the app only learns of it
        // when the list is refreshed by pulling.
        post(gone, "/chat/deleteFriend.do", "userId", gone.id, "friendId", me.id);
        pull(gone.nickName);
        until(() -> !shows(gone.nickName));

        longTap(main, bob.nickName);
        tap(main, "修改备注");
        remark("Bob");
        until(() -> "修改好友备注成功".equals(ShadowToast.getTextOfLatestToast()) && shows("Bob"));
        assertEquals("Bob", friends().queryFriend(bob.id, me.id).getRemarkName());

        longTap(main, "Bob");
        tap(main, "删除好友");
        until(() -> dialogShows("确定"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        until(() -> "删除好友成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shows("Bob"));
        assertTrue(friends().queryAllFriends(me.id).isEmpty());

        // The customer-service row opens a chat screen titled with the official account's name and
        // with no title-bar menu button.
        tap(main, R.id.im_service_rel);
        Activity service = screen(SendMessageActivity.class);
        assertEquals("加菲派官方客服", ((TextView) service.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(service.findViewById(R.id.txt_right).isShown());
    }

    /** People found by phone and in the address book; a request sent to one; a malformed search refused. */
    @Test
    public void addAFriend() throws Exception {
        User me = user();
        User found = user();
        User known = user();
        // The address-book entry gives known's phone under a contact name, so the add screen lists
        // known under both the nickname and that name.
        HostContacts.add("Aunt May", known.phone);
        messageTab(login(me));
        tap(host.current(), "添加好友");
        Activity add = screen(AddNewFriendsActivity.class);
        until(() -> shows(known.nickName) && shows("Aunt May"));

        ((EditText) add.findViewById(R.id.query)).setText("1234");
        tap(add, R.id.tv_search);
        assertTrue(shows("请输入5-6-7位加菲派ID或11位手机号进行查找!"));
        ((EditText) add.findViewById(R.id.query)).setText(found.phone);
        tap(add, R.id.tv_search);
        until(() -> shows(found.nickName));
        tap(row(add, found.nickName), "邀请");
        until(() -> dialogShows("添加好友申请成功!"));
        assertTrue(shows("已申请"));
        // found's pending applications on the server include the requester's id.
        assertTrue(post(found, "/chat/queryFriendApplyList.do", "userId", found.id, "resultType", "0").toJSONString().contains(me.id));
    }

    /** Requests counted on the message tab and on 新的朋友 (one told by a push, tag 5); one agreed (then greeted over XMPP), one refused. */
    @Test
    public void handleFriendRequests() throws Exception {
        User me = user();
        User agreed = user();
        User refused = user();
        // The request is made before login, so the first badge count comes from what the app loads
        // at login.
        post(agreed, "/chat/friendApply.do", "proposerId", agreed.id, "invitedId", me.id);
        BlockingQueue<Message> inbox = inbox(agreed);
        Activity main = login(me);
        TextView badge = ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).findViewById(R.id.unread_msg_number);
        until(() -> "1".equals(badge.getText().toString()));
        messageTab(main);
        TextView newFriends = (TextView) main.findViewById(R.id.unread_msg_number_new_friend);
        assertTrue(newFriends.isShown() && "1".equals(newFriends.getText().toString()));
        // Screen positions: the count's right edge must lie at or left of the side index's left
        // edge, so the two do not overlap.
        int[] count = new int[2], index = new int[2];
        newFriends.getLocationOnScreen(count);
        main.findViewById(R.id.sidebar).getLocationOnScreen(index);
        assertTrue("the A-Z index covers the count", count[0] + newFriends.getWidth() <= index[0]);
        post(refused, "/chat/friendApply.do", "proposerId", refused.id, "invitedId", me.id);
        // The broadcast stands for JPush delivering a notification; the extra's tag 5 is the
        // friend-request kind that makes the app reload the counts.
        application().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"tag\":\"5\"}").putExtra(JPushInterface.EXTRA_ALERT, "New friend request"));
        until(() -> "2".equals(badge.getText().toString()));
        until(() -> "2".equals(newFriends.getText().toString()));
        tap(main, "新的朋友");
        Activity requests = screen(NewFriendsActivity.class);
        until(() -> shows(agreed.nickName) && shows(refused.nickName));

        tap(row(requests, agreed.nickName), "同意");
        until(() -> dialogShows("同意申请成功!"));
        // Agreeing sends the requester a greeting text over XMPP.
        assertEquals("我同意了你的好友申请，可以开始聊天了", ((TextMessage) next(inbox, agreed)).getTextContent());
        tap(row(requests, refused.nickName), "拒绝");
        until(() -> dialogShows("拒绝好友申请成功!"));
        // The requests screen finishes itself after the refusal, and the contacts then show only
        // the one agreed.
        until(requests::isFinishing);
        until(() -> shows(agreed.nickName) && !shows(refused.nickName));
        assertNotNull(friends().queryFriend(agreed.id, me.id));
        assertNull(friends().queryFriend(refused.id, me.id));
    }

    /** People near the phone, nearest first; moving the map asks again; only women; a row opens the profile. */
    @Test
    public void nearbyPeopleOnTheMap() throws Exception {
        User me = user();
        // positionlat is sent at registration; the two accounts share a longitude and differ by
        // 0.004° of latitude.
        User woman = user("positionlat", "31.233416,121.473701");
        User man = user("positionlat", "31.229416,121.473701");
        // gender "1" is what the women-only filter keeps; man is registered without a gender
        // field.
        post(woman, "/user/updateuserinfo.do", "userid", woman.id, "gender", "1");
        messageTab(login(me));
        tap(host.current(), "附近的人");
        Activity nearby = screen(NearbyActivity.class);
        until(() -> shows(woman.nickName) && shows(man.nickName));
        // Row positions: a lower index is nearer the top, so man is listed first here.
        assertTrue(rowIndex(nearby, man.nickName) < rowIndex(nearby, woman.nickName));

        tap(nearby, R.id.txt_right);
        View map = nearby.findViewById(R.id.map);
        // Drags the map 400 px down: DOWN at y=100, t=0, then MOVE at y=200..500 with t=50..200;
        // the UP comes after at t=300.
        for (int y = 100, t = 0; y <= 500; y += 100, t += 50) {
            map.dispatchTouchEvent(MotionEvent.obtain(0, t, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 100, 500, 0));
        // Moving the map asks again from the new centre, after which woman ranks ahead of man.
        until(() -> rowIndex(nearby, woman.nickName) < rowIndex(nearby, man.nickName));

        // The title bar opens the filter choices.
        tap(nearby, R.id.ll_titleParent);
        tap(nearby, "只看女生");
        until(() -> !shows(man.nickName));
        tap(nearby, woman.nickName);
        screen(FriendInfoDetailsActivity.class);
        until(() -> shows(woman.nickName));
    }

    /** A friend's profile from their chat avatar: details, a remark, recommended to another friend. */
    @Test
    public void anotherUsersProfile() throws Exception {
        User me = user();
        User other = user();
        User third = user();
        friends(me, other);
        post(other, "/user/updateuserinfo.do", "userid", other.id, "signature", "Gone fishing");
        BlockingQueue<Message> inbox = inbox(third);
        Activity chat = openChat(me, other);
        send(other, me, MessageFactory.getTextMesssage(other.id, me.id, other.id, "look at me"));
        until(() -> shows("look at me"));
        // The avatar inside the message row opens that sender's profile.
        tap(row(chat, "look at me").findViewById(R.id.message_iv_userphoto));
        Activity profile = screen(FriendInfoDetailsActivity.class);
        until(() -> shows(other.nickName) && shows("Gone fishing"));

        tap(profile, R.id.other_remarks_rl);
        remark("Fisher");
        until(() -> "Fisher".equals(((TextView) profile.findViewById(R.id.other_remarks_tv)).getText().toString()));
        assertEquals("Fisher", friends().queryFriend(other.id, me.id).getRemarkName());

        tap(profile, R.id.txt_right);
        tap(profile, "推荐给好友");
        // Confirming the picker with nobody chosen returns to the same profile instance and sends
        // nothing.
        tap(screen(ContactlistActivity.class), R.id.txt_right);
        assertSame(profile, screen(FriendInfoDetailsActivity.class)); // nobody chosen: nothing sent
        tap(profile, R.id.txt_right);
        tap(profile, "推荐给好友");
        Activity picker = screen(ContactlistActivity.class);
        // The friendship is made on the server after the picker has loaded, so the picker only
        // lists third after a pull.
        friends(me, third); // a friend since the picker opened: pulling the list shows them
        // The list is found through a row already in it; "Fisher" is the remark shown for other.
        pull("Fisher");
        tap(picker, third.nickName);
        tap(host.current(), R.id.txt_right);
        // A recommendation is a share message whose URL carries the recommended user's id.
        assertEquals("garfieldpie://user/" + other.id, ((ShareMessage) next(inbox, third)).getUrl());
    }

    // ---- the app's screens

    /** Logs in from the app's start page as LoginActivity does; returns MainActivity once chat is connected. */
    private Activity login(User u) {
        // Starts the app from its launcher activity, so every test's login goes through the start
        // page.
        host.launch();
        tap(screen(StartPageActivity.class), R.id.btn_welcome_startPg_login);
        Activity login = screen(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_welcome_login_pNum)).setText(u.phone);
        ((EditText) login.findViewById(R.id.edt_welcome_login_psw)).setText(u.password);
        tap(login, R.id.btn_welcome_login_toLogin);
        Activity main = screen(MainActivity.class);
        // A non-null chat manager is the sign that XMPP login finished, not only the HTTP login.
        until(() -> XmppConnectionManager.getInstance().getChatManager() != null);
        return main;
    }

    /** The message tab: recent conversations and, beside them, the contacts. */
    private void messageTab(Activity main) {
        tap(((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3));
        // The customer-service row is always on the message tab, so its text shows the tab has
        // loaded.
        until(() -> shows("加菲派官方客服"));
    }

    /** Message tab, the friend's row among the contacts: the chat screen. */
    private Activity openChat(User me, User friend) {
        Activity main = login(me);
        messageTab(main);
        tap(main, friend.nickName);
        return screen(SendMessageActivity.class);
    }

    private void menu(Activity chat, String item) {
        // The chat's title-bar right button opens its menu; the item is then tapped by its text.
        tap(chat, R.id.txt_right);
        tap(chat, item);
    }

    /** Types the remark in ReviseFriendRemarkDialog and confirms it. */
    private void remark(String text) {
        Activity dialog = screen(ReviseFriendRemarkDialog.class);
        // Because shows joins texts with "\n", this matches the two button labels in adjacent
        // views.
        assertTrue(shows("取消\n确定"));
        ((EditText) dialog.findViewById(R.id.et_remark)).setText(text);
        tap(dialog, R.id.btn_remark_ok);
    }

    private void back() {
        // Finishing the current activity and running 300 ms lets the previous screen resume before
        // the next step.
        host.current().finish();
        host.run(300);
    }

    /** Pulls down the list showing that text, to refresh it. */
    private void pull(String text) {
        // Climbs from the view showing the text to the enclosing ListView, which receives the
        // gesture.
        View list = find(host.current().getWindow().getDecorView(), text);
        while (!(list instanceof ListView)) {
            list = (View) list.getParent();
        }
        // Down at y=10, moves every 60 px from 60 to 600, up at 600: a 590 px pull with event
        // times equal to y.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 600; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    /** Runs the app until the condition holds (15 s at most). */
    private void until(BooleanSupplier condition) {
        // The deadline is wall-clock time. The condition is checked before any run, so one already
        // true returns at once; otherwise the app runs 100 ms per failed check.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("the app did not get there", System.currentTimeMillis() < end);
            host.run(100);
        }
    }

    private Activity screen(Class<? extends Activity> type) {
        // Waits until the foreground activity is of that type and returns it; the type is only
        // checked by isInstance.
        until(() -> type.isInstance(host.current()));
        return host.current();
    }

    /** Whether the current screen shows that text (within one view's text). */
    private boolean shows(String text) {
        // Texts are joined with "\n", so a pattern with "\n" can match two adjacent views, as in
        // "8.70\n总金额".
        return String.join("\n", host.texts()).contains(text);
    }

    /** The live threads of Smack's packet readers, one for each open connection. */
    private static List<Thread> readers() {
        List<Thread> readers = new ArrayList<>();
        // getAllStackTraces lists live threads, and Smack names each connection's reader thread
        // with this prefix.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Smack Packet Reader")) {
                readers.add(t);
            }
        }
        return readers;
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog is null when none was shown, and a dismissed one fails isShowing.
        return d != null && d.isShowing() && String.join("\n", texts(d.getWindow().getDecorView())).contains(text);
    }

    private void tap(View v) {
        press(v);
        // Runs 150 ms of app time after the click so its handlers and follow-up posts take effect.
        host.run(150);
    }

    /** Taps like a finger: a second apart at least, as the app's double-tap guards want. */
    private void press(View v) {
        // With lastTap at 5000 and now at 5400, the app runs 600 ms before clicking, keeping
        // clicks at least 1000 ms apart.
        long wait = lastTap + 1000 - System.currentTimeMillis();
        if (wait > 0) {
            host.run(wait);
        }
        v.performClick();
        lastTap = System.currentTimeMillis();
    }

    private void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        tap(v);
    }

    private void tap(Activity a, String text) {
        // Waits for the text to appear before looking it up, so taps right after a screen change
        // do not fail.
        until(() -> find(a.getWindow().getDecorView(), text) != null);
        tap(a.getWindow().getDecorView(), text);
    }

    /** Taps the visible view showing that text, or its nearest ancestor that takes taps (a list row). */
    private void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        // Climbs until a view with a click listener or a direct child of an AdapterView, i.e. a
        // list row, whichever comes first.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            tap(v);
        } else {
            // Rows are clicked through the AdapterView, with the row's position and item id, so
            // the list's item listener fires.
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
            host.run(150);
        }
    }

    private void longTap(Activity a, String text) {
        until(() -> find(a.getWindow().getDecorView(), text) != null);
        View v = find(a.getWindow().getDecorView(), text);
        // The same climb as tap, but for long-clickable views; rows call the list's long-click
        // listener directly with position and id.
        while (!v.isLongClickable() && !(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.isLongClickable()) {
            v.performLongClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
        }
        // Long taps skip press, so they do not update lastTap or wait for the tap spacing.
        host.run(300);
    }

    /** The list row showing that text. */
    private static View row(Activity a, String text) {
        // Climbs to the direct child of the nearest AdapterView; the text must be inside a list.
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static int rowIndex(Activity a, String text) {
        View row = row(a, text);
        // The adapter position of that row, which ranks rows regardless of scrolling.
        return ((AdapterView<?>) row.getParent()).getPositionForView(row);
    }

    /**
     * Depth-first, a parent's text before its children's, in child order; non-text views add
     * nothing themselves.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static GarfieldPieApplication application() {
        return GarfieldPieApplication.getInstance();
    }

    private static FriendsDAO friends() {
        // Both DAOs come from the application's map keyed by class name, so they read the same
        // database the screens write.
        return (FriendsDAO) application().dababases.get("FriendsDAO");
    }

    private static MessageDAO messages() {
        return (MessageDAO) application().dababases.get("MessageDAO");
    }

    // ---- the others: their accounts on the stand-in server, their own XMPP clients

    private static class User {
        /**
         * Filled by user(): id and nickName from the register response, phone and plain password
         * as generated.
         */
        String id;
        String phone;
        String password;
        String nickName;
    }

    /** A new account, made as the register screen makes one (verify code, register.do with those extra fields). */
    private static User user(String... fields) throws Exception {
        User u = new User();
        // "137" plus an eight-digit number from 10000000 to 99999999, e.g. 2345678 gives
        // "13712345678", an 11-digit phone.
        u.phone = "137" + (10000000 + RANDOM.nextInt(90000000));
        u.password = "pw" + RANDOM.nextInt(100000);
        // A verify code is requested first, and StubServer's lastCode for that phone supplies it
        // to the register form.
        post("/user/getverifycode.do", "phone", u.phone, "type", "0");
        String md5 = MD5.Md5(u.password);
        // The form is a flat key/value list; the extra fields are appended pairwise, so
        // user("positionlat", "…") adds one field.
        List<String> form = new ArrayList<>(Arrays.asList("phone", u.phone, "loginPwd", md5, "confirmPwd", md5,
                "verifyCode", StubServer.start().lastCode(u.phone)));
        form.addAll(Arrays.asList(fields));
        JSONObject r = post("/user/register.do", form.toArray(new String[0])).getJSONObject("result");
        u.id = r.getString("userId");
        u.nickName = r.getString("nickName");
        return u;
    }

    /** Friends already: the other asked, the user agreed. */
    private static void friends(User me, User other) throws Exception {
        // The other applies with their own headers, then the agreement is posted with no user
        // header and operate "0".
        post(other, "/chat/friendApply.do", "proposerId", other.id, "invitedId", me.id);
        post("/chat/agreeFriendApply.do", "userId", me.id, "applyId", other.id, "operate", "0");
    }

    private XMPPConnection client(User u) throws Exception {
        return client(u.id, MD5.Md5(u.password));
    }

    /**
     * TLS and SASL are both off, so login uses plain credentials; for app users the password is
     * the same MD5 digest the register form sent.
     */
    private XMPPConnection client(String id, String password) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration(CommonUrlDefine.TigaseHOST,
                ImVariableDefine.Xmpp.Client_Ports, ImVariableDefine.Xmpp.DOMAIN);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setSASLAuthenticationEnabled(false);
        XMPPConnection c = new XMPPConnection(config);
        c.connect();
        c.login(id, password);
        clients.add(c);
        return c;
    }

    /** The backend's own sender of task notices (10001) or announcements (10003), with an account on prosody. */
    private XMPPConnection system(String id) throws Exception {
        // The prosodyctl config path can be overridden by a system property; a non-zero exit fails
        // the test before any connection.
        String config = System.getProperty("stub.xmpp.config", "stubs/prosody/prosody.cfg.lua");
        assertEquals(0, new ProcessBuilder("prosodyctl", "--config", config, "register", id, ImVariableDefine.Xmpp.DOMAIN, "backend")
                .redirectErrorStream(true).start().waitFor());
        return client(id, "backend");
    }

    private XMPPConnection clientOf(User u) throws Exception {
        // Matches on the JID's local part, e.g. "123@…" for id "123", and reuses an existing
        // connection; only when none exists does it log in.
        for (XMPPConnection c : clients) {
            if (c.getUser().startsWith(u.id + "@")) {
                return c;
            }
        }
        return client(u);
    }

    private BlockingQueue<Message> inbox(User u) throws Exception {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        // Each chat created on this connection, by either side, gets a listener that appends every
        // message to the queue.
        clientOf(u).getChatManager().addChatListener((chat, local) -> chat.addMessageListener((c, m) -> inbox.add(m)));
        return inbox;
    }

    /** Sends as the app does: a new chat (thread) to the bare JID, the message's JSON as body. */
    private void send(User from, User to, AbstractMessage message) throws Exception {
        // Sender nickname and an empty avatar are set before getBody serializes the message.
        message.setFromNickname(from.nickName);
        message.setFromHeaderPic("");
        // A new chat with no listener: only the send is needed here, replies are read through
        // inbox.
        clientOf(from).getChatManager().createChat(to.id + DOMAIN, null).sendMessage(message.getBody());
    }

    /** The next message to the receiver, as the app reads one; the app runs while waiting. */
    private AbstractMessage next(BlockingQueue<Message> inbox, User receiver) throws Exception {
        // Polls once, then runs the app 100 ms per empty poll for up to 15 s of wall-clock time;
        // an empty result fails the test.
        long end = System.currentTimeMillis() + 15000;
        Message m = inbox.poll();
        while (m == null && System.currentTimeMillis() < end) {
            host.run(100);
            m = inbox.poll();
        }
        assertNotNull("nothing arrived", m);
        // The sender id is the From JID's local part; receiver.id is passed for both the receiver
        // and the owner arguments.
        return MessageFactory.getMesssage(m.getFrom().split("@")[0], receiver.id, receiver.id, m.getBody());
    }

    private static JSONObject post(String path, String... kv) throws Exception {
        // Without a user, no identifying headers are sent, as for registration before login.
        return post(null, path, kv);
    }

    /** A request to the stand-in server; with a user, as that user's own app sends it (user id and version headers). */
    private static JSONObject post(User as, String path, String... kv) throws Exception {
        // Keys go as given and values URL-encoded, e.g. ("a", "x y", "b", "1") gives "a=x+y&b=1";
        // kv must have even length, or kv[i + 1] throws ArrayIndexOutOfBoundsException.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        String url = CommonUrlDefine.HEAD_URL + CommonUrlDefine.FIXED_HEAD + path;
        // With a user, the current_userid and version headers are added the way that user's app
        // would send them.
        return as == null ? Given.post(url, body.toString()) : Given.post(url, body.toString(), "current_userid", as.id, "version", "2.4");
    }
}
