package com.teldano.garfieldpie.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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
import com.teldano.garfieldpie.module.im.ui.SendMessageActivity;
import com.teldano.garfieldpie.module.im.util.FriendsDAO;
import com.teldano.garfieldpie.module.im.util.MessageDAO;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppConnectionManager;
import com.teldano.garfieldpie.module.user.ui.person.FriendInfoDetailsActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.MyWalletActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.StartPageActivity;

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
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stubs.server.Given;
import stubs.server.StubServer;

/**
 * The chat and friend jobs from the app's start, against the stand-in backend and prosody (bash
 * stubs/prosody/start.sh): the app's user talks with a second XMPP client, "the other".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ChatJobsTest {
    private static final Random RANDOM = new Random();
    private AppHost host;
    private final List<XMPPConnection> clients = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        System.setProperty("stub.xmpp.register", "true");
        host = new AppHost();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("stub.xmpp.register");
        for (XMPPConnection c : clients) {
            c.disconnect();
        }
        // The app's connection outlives the test's Application: close it as the process would end.
        XmppConnectionManager.getInstance().closeConnection();
        for (int i = 0; i < 50 && XmppConnectionManager.getInstance().getChatManager() != null; i++) {
            Thread.sleep(100);
        }
    }

    /** Job 9: the same account logging in elsewhere (XMPP conflict) logs the app out and closes it. */
    @Test
    public void forcedLogoutWhenTheAccountLogsInElsewhere() throws Exception {
        User me = user();
        login(me);
        XMPPConnection elsewhere = client(me);
        host.run(2000);
        assertTrue(elsewhere.isAuthenticated());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您的账号已经在另一台设备上登录！如果不是您本人操作，请尽快修改密码。"));
        assertEquals("", GarfieldPieApplication.getInstance().getChatId());
        assertNull(XmppConnectionManager.getInstance().getChatManager());
        click(dialog.getWindow().getDecorView(), "确定");
        host.run(500);
        assertTrue(host.current().isFinishing());
    }

    /** Job 23: text and emoji over XMPP both ways, shown in the chat and kept in MessageDAO; an empty text is refused. */
    @Test
    public void chatWithTextAndEmoji() throws Exception {
        User me = user();
        User other = user();
        friends(me, other);
        BlockingQueue<Message> inbox = inbox(other);
        Activity chat = openChat(me, other);

        click(chat, R.id.tv_chat_send);
        assertEquals("先输入信息", ShadowToast.getTextOfLatestToast());

        String text = "hello " + new String(Character.toChars(0x1F604)) + " " + RANDOM.nextInt();
        ((EditText) chat.findViewById(R.id.et_chat_msg)).setText(text);
        click(chat, R.id.tv_chat_send);
        AbstractMessage got = parse(inbox.poll(10, TimeUnit.SECONDS), other);
        assertEquals(text, ((TextMessage) got).getTextContent());
        assertEquals(me.id, got.getFromId());

        String reply = "reply " + RANDOM.nextInt();
        send(other, me, MessageFactory.getTextMesssage(other.id, me.id, other.id, reply));
        host.run(2000);
        assertTrue(host.texts().containsAll(Arrays.asList(text, reply)));
        List<AbstractMessage> stored = messages().queryMessage(1, 10, other.id, me.id);
        assertEquals(reply, ((TextMessage) stored.get(stored.size() - 1)).getTextContent());

        longClick(chat, text);
        click(chat, "复制");
        assertEquals(text, application().cmb.getPrimaryClip().getItemAt(0).getText().toString());
        longClick(chat, reply);
        click(chat, "转发");
        click(host.current(), other.nickName);
        click(host.current(), R.id.txt_right);
        host.run(1000);
        assertEquals(reply, ((TextMessage) parse(inbox.poll(10, TimeUnit.SECONDS), other)).getTextContent());
    }

    /** Job 23: a voice take (RecordButton, AudioRecorder), a camera photo and a chosen place reach the other over XMPP. */
    @Test
    public void chatWithVoiceImageAndLocation() throws Exception {
        User me = user();
        User other = user();
        friends(me, other);
        BlockingQueue<Message> inbox = inbox(other);
        Activity chat = openChat(me, other);

        click(chat, R.id.iv_chat_voice);
        View record = chat.findViewById(R.id.chat_voice);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        byte[] take = {1, 2, 3, 4, 5};
        Files.write(new File(application().getTaskVoiceAddress()).toPath(), take); // the microphone's part
        host.run(1500);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        VoiceMessage voice = (VoiceMessage) parse(inbox.poll(10, TimeUnit.SECONDS), other);
        assertArrayEquals(take, Base64.decode(voice.getBase64Voice(), Base64.DEFAULT));

        click(chat, R.id.iv_chat_voice);
        click(chat, R.id.iv_chat_media);
        chat.findViewById(R.id.tv_sendmsg_plus_camera).performClick();
        Intent camera = shadowOf(application()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        BufferedImage photo = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(photo, "jpg", new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        host.run(1000);
        PictureMessage picture = (PictureMessage) parse(inbox.poll(10, TimeUnit.SECONDS), other);
        assertEquals(200, ((HttpURLConnection) new URL(CommonUrlDefine.HEAD_URL + picture.getUrl()).openConnection()).getResponseCode());

        click(chat, R.id.tv_sendmsg_plus_location);
        Activity choose = host.run(1000);
        ListView places = choose.findViewById(R.id.list);
        String place = ((TextView) places.getChildAt(0).findViewById(R.id.locationName)).getText().toString();
        places.getChildAt(0).performClick();
        click(choose, R.id.txt_right);
        MapMessage map = (MapMessage) parse(inbox.poll(10, TimeUnit.SECONDS), other);
        assertEquals(place, map.getTitle());
        assertTrue(host.current() instanceof SendMessageActivity);
        assertEquals(3, messages().queryMessage(1, 10, other.id, me.id).size());
    }

    /** Job 24: a red packet paid with the payment password reaches the other; one from the other is collected here. */
    @Test
    public void sendAndCollectARedPacket() throws Exception {
        User me = user();
        User other = user();
        friends(me, other);
        Given.balance(me.id, "10.00");
        Given.balance(other.id, "5.00");
        post(me, "/pay/savePayPass.do", "userid", me.id, "password", MD5.Md5("135790"));
        BlockingQueue<Message> inbox = inbox(other);
        Activity chat = openChat(me, other);

        click(chat, R.id.iv_chat_media);
        click(chat, R.id.tv_sendmsg_plus_redPacket);
        Activity packet = host.run(500);
        click(packet, R.id.tv_send_redPacket);
        assertEquals("红包金额不得小于0", ShadowToast.getTextOfLatestToast());
        ((EditText) packet.findViewById(R.id.et_redpacket_money)).setText("2.5");
        ((EditText) packet.findViewById(R.id.ed_couponDesc)).setText("Lucky");
        click(packet, R.id.tv_send_redPacket);
        Activity password = host.run(500);
        ((EditText) password.findViewById(R.id.EditText01)).setText("135790");
        host.run(2000);
        RedPacketMessage sent = (RedPacketMessage) parse(inbox.poll(10, TimeUnit.SECONDS), other);
        assertEquals("Lucky", sent.getTitle());
        assertEquals(other.id, sent.getRecipientId());

        JSONObject coupon = post(other, "/coupon/chatSendCoupon.do", "sendUserid", other.id, "collectUserid", me.id,
                "couponDesc", "Thanks", "couponBalance", "1.2");
        send(other, me, MessageFactory.getRedPacketMessage(other.id, me.id, other.id, "Thanks",
                coupon.getJSONObject("result").getString("strobj"), other.id, me.id, "1.2", "1"));
        host.run(2000);
        click(chat, "领取红包");
        host.run(1000);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("1.2"));
        LabelMessage got = (LabelMessage) parse(inbox.poll(10, TimeUnit.SECONDS), other);
        assertTrue(got.getContent().endsWith("领取了你的红包"));
        host.start(new Intent(application(), MyWalletActivity.class));
        host.run(1500);
        assertTrue(shows("8.70\n总金额"));
    }

    /** Job 25: from the chat's menu: remark, blacklist on (the other's messages are dropped) and off, clear history, delete. */
    @Test
    public void manageAFriendFromTheChatMenu() throws Exception {
        User me = user();
        User other = user();
        friends(me, other);
        BlockingQueue<Message> inbox = inbox(other);
        Activity chat = openChat(me, other);
        send(other, me, MessageFactory.getTextMesssage(other.id, me.id, other.id, "hello there"));
        host.run(1500);

        menu(chat, "修改备注");
        Activity remark = host.run(300);
        ((EditText) remark.findViewById(R.id.et_remark)).setText("Buddy");
        click(remark, R.id.btn_remark_ok);
        host.run(1000);
        assertEquals("修改好友备注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Buddy", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Buddy", friends().queryFriend(other.id, me.id).getRemarkName());

        menu(chat, "加入黑名单");
        host.run(1000);
        assertTrue(shows("你已拒绝接收Ta的消息"));
        assertEquals("1001", ((CmdMessage) parse(inbox.poll(10, TimeUnit.SECONDS), other)).getCmd());
        send(other, me, MessageFactory.getTextMesssage(other.id, me.id, other.id, "blocked"));
        host.run(1500);
        assertFalse(shows("blocked"));
        menu(chat, "取消黑名单");
        host.run(1000);
        assertTrue(shows("你已允许接收Ta的消息"));
        assertEquals("1002", ((CmdMessage) parse(inbox.poll(10, TimeUnit.SECONDS), other)).getCmd());

        menu(chat, "清空聊天记录");
        assertFalse(shows("hello there"));
        assertTrue(messages().queryMessage(1, 10, other.id, me.id).isEmpty());

        menu(chat, "删除好友");
        host.run(600);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        host.run(1500);
        assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
        assertNull(friends().queryFriend(other.id, me.id));
    }

    /** Job 26: recent conversations with unread counts on the message tab, the task-notice and announcement threads, deleting a thread. */
    @Test
    public void recentConversationsAndSystemThreads() throws Exception {
        User me = user();
        User other = user();
        friends(me, other);
        Activity main = login(me);
        send(other, me, MessageFactory.getTextMesssage(other.id, me.id, other.id, "first"));
        send(other, me, MessageFactory.getTextMesssage(other.id, me.id, other.id, "second"));
        JSONObject flow = JSON.parseObject("{type:'message_type_task_status_flow',message_onwer_name:'任务通知',task_status_flow:{title:'Task taken',"
                + "content:'Someone took your task',task_flow_date:'2026-01-02 10:00',task_flow_type:1,item_id:'t1'}}");
        system("10001").getChatManager().createChat(me.id + "@" + ImVariableDefine.Xmpp.DOMAIN, null).sendMessage(flow.toJSONString());
        JSONObject notice = JSON.parseObject("{type:'message_type_notification',message_onwer_name:'公告提醒',notification:{notificationType:0,date:'2026-01-02 10:00:00'}}");
        notice.getJSONObject("notification").put("title", Base64Util.encodeToBase64String("Maintenance"));
        notice.getJSONObject("notification").put("content", Base64Util.encodeToBase64String("Back at noon"));
        system("10003").getChatManager().createChat(me.id + "@" + ImVariableDefine.Xmpp.DOMAIN, null).sendMessage(notice.toJSONString());
        host.run(2000);
        TextView badge = ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).findViewById(R.id.unread_msg_number);
        assertEquals("4", badge.getText().toString());

        messageTab(main);
        click(host.current(), "任务通知");
        host.run(500);
        assertTrue(shows("Task taken") && shows("Someone took your task"));
        host.current().finish();
        host.run(500);
        click(host.current(), "公告提醒");
        host.run(500);
        assertTrue(shows("Back at noon"));
        host.current().finish();
        host.run(500);
        assertTrue(shows("second"));
        click(host.current(), other.nickName);
        assertTrue(host.current() instanceof SendMessageActivity && shows("first"));
        host.current().finish();
        host.run(1000);
        assertEquals("", badge.getText().toString());

        longClick(host.current(), other.nickName);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        host.run(500);
        assertFalse(shows("second"));
        assertTrue(messages().queryMessage(1, 10, other.id, me.id).isEmpty());
    }

    /** Job 27: the contacts list follows the server (pull to refresh), a friend's remark and deletion from it, customer service. */
    @Test
    public void contactsList() throws Exception {
        User me = user();
        User bob = user();
        User gone = user();
        friends(me, bob);
        friends(me, gone);
        Activity main = login(me);
        messageTab(main);
        assertTrue(shows(bob.nickName) && shows(gone.nickName));
        post(gone, "/chat/deleteFriend.do", "userId", gone.id, "friendId", me.id);
        pull(gone.nickName);
        assertFalse(shows(gone.nickName));

        longClick(main, bob.nickName);
        click(main, "修改备注");
        Activity remark = host.run(300);
        ((EditText) remark.findViewById(R.id.et_remark)).setText("Bob");
        click(remark, R.id.btn_remark_ok);
        host.run(1000);
        assertEquals("修改好友备注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shows("Bob"));
        assertEquals("Bob", friends().queryFriend(bob.id, me.id).getRemarkName());

        longClick(main, "Bob");
        click(main, "删除好友");
        host.run(600);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        host.run(1500);
        assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
        assertFalse(shows("Bob"));
        assertTrue(friends().queryAllFriends(me.id).isEmpty());

        click(main, R.id.im_service_rel);
        Activity service = host.run(500);
        assertTrue(service instanceof SendMessageActivity);
        assertEquals("加菲派官方客服", ((TextView) service.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(service.findViewById(R.id.txt_right).isShown());
    }

    /** Job 28: find people by phone and in the address book, and ask one to be a friend; a malformed search is refused. */
    @Test
    public void addAFriend() throws Exception {
        User me = user();
        User found = user();
        User known = user();
        HostContacts.add("Aunt May", known.phone);
        messageTab(login(me));
        click(host.current(), "Add friends");
        Activity add = host.run(1500);
        assertTrue(shows(known.nickName) && shows("Aunt May"));

        ((EditText) add.findViewById(R.id.query)).setText("1234");
        add.findViewById(R.id.tv_search).performClick();
        host.run(100);
        assertTrue(shows("请输入5-6-7位加菲派ID或11位手机号进行查找!"));
        host.run(1500);
        ((EditText) add.findViewById(R.id.query)).setText(found.phone);
        click(add, R.id.tv_search);
        host.run(1000);
        assertTrue(shows(found.nickName));
        click(add, "邀请");
        host.run(1000);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("添加好友申请成功!"));
        assertTrue(shows("已申请"));
        assertTrue(post(found, "/chat/queryFriendApplyList.do", "userId", found.id, "resultType", "0").toJSONString().contains(me.id));
    }

    /** Job 29: requests from two people: one agreed (a friend now, greeted over XMPP), one refused. */
    @Test
    public void handleFriendRequests() throws Exception {
        User me = user();
        User agreed = user();
        User refused = user();
        post(agreed, "/chat/friendApply.do", "proposerId", agreed.id, "invitedId", me.id);
        post(refused, "/chat/friendApply.do", "proposerId", refused.id, "invitedId", me.id);
        BlockingQueue<Message> inbox = inbox(agreed);
        Activity main = login(me);
        messageTab(main);
        assertEquals("2", ((TextView) ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).findViewById(R.id.unread_msg_number)).getText().toString());
        click(main, "New friends");
        Activity requests = host.run(1500);
        assertTrue(shows(agreed.nickName) && shows(refused.nickName));

        click(row(requests, agreed.nickName), "Accept");
        host.run(1500);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("同意申请成功!"));
        assertEquals("我同意了你的好友申请，可以开始聊天了", ((TextMessage) parse(inbox.poll(10, TimeUnit.SECONDS), agreed)).getTextContent());
        click(row(requests, refused.nickName), "Decline");
        host.run(2500);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("拒绝好友申请成功!"));
        assertTrue(requests.isFinishing());
        assertTrue(shows(agreed.nickName) && !shows(refused.nickName));
        assertNotNull(friends().queryFriend(agreed.id, me.id));
        assertNull(friends().queryFriend(refused.id, me.id));
    }

    /** Job 30: people near the phone's position, nearest first; the map moved re-asks; only women; a row opens the profile. */
    @Test
    public void nearbyPeopleOnTheMap() throws Exception {
        User me = user();
        User woman = user("positionlat", "31.233416,121.473701");
        User man = user("positionlat", "31.229416,121.473701");
        post(woman, "/user/updateuserinfo.do", "userid", woman.id, "gender", "1");
        messageTab(login(me));
        click(host.current(), "People nearby");
        Activity nearby = host.run(2000);
        assertTrue(rowIndex(nearby, man.nickName) < rowIndex(nearby, woman.nickName));

        click(nearby, R.id.txt_right);
        View map = nearby.findViewById(R.id.map);
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 100, 500, 0));
        host.run(1500);
        assertTrue(rowIndex(nearby, woman.nickName) < rowIndex(nearby, man.nickName));

        click(nearby, R.id.ll_titleParent);
        click(nearby, "只看女生");
        host.run(1000);
        assertTrue(shows(woman.nickName) && !shows(man.nickName));
        click(nearby, woman.nickName);
        Activity profile = host.run(1500);
        assertTrue(profile instanceof FriendInfoDetailsActivity && shows(woman.nickName));
    }

    /** Job 31: a friend's profile from their chat avatar: their details, a remark, recommending them to another friend. */
    @Test
    public void anotherUsersProfile() throws Exception {
        User me = user();
        User other = user();
        User third = user();
        friends(me, other);
        friends(me, third);
        post(other, "/user/updateuserinfo.do", "userid", other.id, "signature", "Gone fishing");
        BlockingQueue<Message> inbox = inbox(third);
        Activity chat = openChat(me, other);
        send(other, me, MessageFactory.getTextMesssage(other.id, me.id, other.id, "look at me"));
        host.run(1500);
        row(chat, "look at me").findViewById(R.id.message_iv_userphoto).performClick();
        Activity profile = host.run(1500);
        assertTrue(profile instanceof FriendInfoDetailsActivity);
        assertTrue(shows(other.nickName) && shows("Gone fishing"));

        click(profile, R.id.other_remarks_rl);
        Activity remark = host.run(300);
        ((EditText) remark.findViewById(R.id.et_remark)).setText("Fisher");
        click(remark, R.id.btn_remark_ok);
        host.run(1000);
        assertEquals("Fisher", ((TextView) profile.findViewById(R.id.other_remarks_tv)).getText().toString());
        assertEquals("Fisher", friends().queryFriend(other.id, me.id).getRemarkName());

        click(profile, R.id.txt_right);
        click(profile, "推荐给好友");
        click(host.current(), third.nickName);
        click(host.current(), R.id.txt_right);
        ShareMessage shared = (ShareMessage) parse(inbox.poll(10, TimeUnit.SECONDS), third);
        assertEquals("garfieldpie://user/" + other.id, shared.getUrl());
    }

    // ---- the app's screens

    /** Logs in from the app's start page as LoginActivity does; returns MainActivity. */
    private Activity login(User u) {
        host.launch();
        Activity start = host.run(2500);
        assertTrue(start instanceof StartPageActivity);
        click(start, R.id.btn_welcome_startPg_login);
        Activity login = host.run(300);
        ((EditText) login.findViewById(R.id.edt_welcome_login_pNum)).setText(u.phone);
        ((EditText) login.findViewById(R.id.edt_welcome_login_psw)).setText(u.password);
        click(login, R.id.btn_welcome_login_toLogin);
        Activity main = host.run(3000);
        assertTrue(main instanceof MainActivity);
        for (int i = 0; i < 50 && XmppConnectionManager.getInstance().getChatManager() == null; i++) {
            host.run(100);
        }
        assertNotNull(XmppConnectionManager.getInstance().getChatManager());
        return main;
    }

    /** Messages tab, contacts page, the friend's row: the chat screen. */
    private Activity openChat(User me, User friend) {
        Activity main = login(me);
        messageTab(main);
        click(host.current(), friend.nickName);
        Activity chat = host.run(1000);
        assertTrue(chat instanceof SendMessageActivity);
        return chat;
    }

    private void messageTab(Activity main) {
        ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
        host.run(1500);
    }

    /** Whether the current screen shows that text (within one view's text). */
    private boolean shows(String text) {
        return String.join("\n", host.texts()).contains(text);
    }

    private static GarfieldPieApplication application() {
        return GarfieldPieApplication.getInstance();
    }

    private void longClick(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        while (!v.isLongClickable()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                host.run(900);
                return;
            }
            v = (View) v.getParent();
        }
        v.performLongClick();
        host.run(900);
    }

    /** Pulls down the list showing that text, to refresh it. */
    private void pull(String text) {
        View list = find(host.current().getWindow().getDecorView(), text);
        while (!(list instanceof ListView)) {
            list = (View) list.getParent();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 600; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, 50, 600, 0));
        host.run(1500);
    }

    /** The list row showing that text. */
    private static View row(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The position in its list of the row showing that text. */
    private static int rowIndex(Activity a, String text) {
        View row = row(a, text);
        return ((AdapterView<?>) row.getParent()).getPositionForView(row);
    }

    private void menu(Activity chat, String item) {
        click(chat, R.id.txt_right);
        click(chat, item);
    }

    private static FriendsDAO friends() {
        return (FriendsDAO) GarfieldPieApplication.getInstance().dababases.get("FriendsDAO");
    }

    private static MessageDAO messages() {
        return (MessageDAO) GarfieldPieApplication.getInstance().dababases.get("MessageDAO");
    }

    private void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        host.run(900);
    }

    private void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
        host.run(900);
    }

    /** Clicks the visible view showing that text, or the nearest ancestor that takes clicks. */
    private static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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

    // ---- the other side: its own account on the stand-in server and its own XMPP client

    private static class User {
        String id;
        String phone;
        String password;
        String nickName;
    }

    /** A new account, made as the register screen makes one (verify code, then register.do, with those extra fields). */
    private static User user(String... fields) throws Exception {
        User u = new User();
        u.phone = "137" + (10000000 + RANDOM.nextInt(90000000));
        u.password = "pw" + RANDOM.nextInt(100000);
        post("/user/getverifycode.do", "phone", u.phone, "type", "0");
        String md5 = MD5.Md5(u.password);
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
        post(other, "/chat/friendApply.do", "proposerId", other.id, "invitedId", me.id);
        post("/chat/agreeFriendApply.do", "userId", me.id, "applyId", other.id, "operate", "0");
    }

    private XMPPConnection client(User u) throws Exception {
        return client(u.id, MD5.Md5(u.password));
    }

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
        String config = System.getProperty("stub.xmpp.config", "stubs/prosody/prosody.cfg.lua");
        assertEquals(0, new ProcessBuilder("prosodyctl", "--config", config, "register", id, ImVariableDefine.Xmpp.DOMAIN, "backend")
                .redirectErrorStream(true).start().waitFor());
        return client(id, "backend");
    }

    private XMPPConnection clientOf(User u) throws Exception {
        for (XMPPConnection c : clients) {
            if (c.getUser().startsWith(u.id + "@")) {
                return c;
            }
        }
        return client(u);
    }

    private BlockingQueue<Message> inbox(User u) throws Exception {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        clientOf(u).getChatManager().addChatListener((chat, local) -> chat.addMessageListener((c, m) -> inbox.add(m)));
        return inbox;
    }

    /** Sends as the app does: a new chat (thread) to the bare JID, the message's JSON as body. */
    private void send(User from, User to, AbstractMessage message) throws Exception {
        message.setFromNickname(from.nickName);
        message.setFromHeaderPic("");
        clientOf(from).getChatManager().createChat(to.id + "@" + ImVariableDefine.Xmpp.DOMAIN, null).sendMessage(message.getBody());
    }

    private static AbstractMessage parse(Message m, User receiver) {
        assertNotNull("nothing arrived", m);
        return MessageFactory.getMesssage(m.getFrom().split("@")[0], receiver.id, receiver.id, m.getBody());
    }

    private static JSONObject post(String path, String... kv) throws Exception {
        return post(null, path, kv);
    }

    /** A request of the other's own app (its user id and version in the headers). */
    private static JSONObject post(User as, String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(CommonUrlDefine.HEAD_URL + CommonUrlDefine.FIXED_HEAD + path).openConnection();
        c.setDoOutput(true);
        if (as != null) {
            c.setRequestProperty("current_userid", as.id);
            c.setRequestProperty("version", "2.4");
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int n; (n = in.read()) >= 0; ) {
                buf.write(n);
            }
        }
        return JSON.parseObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
    }
}
