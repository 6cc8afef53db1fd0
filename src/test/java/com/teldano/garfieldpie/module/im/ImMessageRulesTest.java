/*
 * Exercises the instant-message layer. Every message kind built by MessageFactory must rebuild
 * from its own JSON body into the same class with its sender fields. Some bodies are rewritten
 * into another kind on reading. The message and blacklist DAOs store and query rows. A chat
 * history upload records where the next upload should resume. The helper back does the body round
 * trip for the first test, and the upload test pairs StubServer with a faked Wi-Fi connection.
 */
package com.teldano.garfieldpie.module.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;

import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.model.BlackListInfo;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.CmdMessage;
import com.teldano.garfieldpie.module.im.model.message.LabelMessage;
import com.teldano.garfieldpie.module.im.model.message.MapMessage;
import com.teldano.garfieldpie.module.im.model.message.MessageFactory;
import com.teldano.garfieldpie.module.im.model.message.NotificationMessage;
import com.teldano.garfieldpie.module.im.model.message.PictureMessage;
import com.teldano.garfieldpie.module.im.model.message.RedPacketMessage;
import com.teldano.garfieldpie.module.im.model.message.ShareMessage;
import com.teldano.garfieldpie.module.im.model.message.TaskStatusFlowMessage;
import com.teldano.garfieldpie.module.im.model.message.TextMessage;
import com.teldano.garfieldpie.module.im.model.message.VoiceMessage;
import com.teldano.garfieldpie.module.im.util.ChatHistoryManager;
import com.teldano.garfieldpie.module.im.util.impl.BlackListDaoImpl;
import com.teldano.garfieldpie.module.im.util.impl.MessageDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImMessageRulesTest {

    /**
     * F is the sender id; T fills both of the id arguments the factory takes after the sender.
     */
    private static final String F = "200001";
    private static final String T = "200002";

    /**
     * Sets the sender fields, rebuilds the message from its body with the sender given as
     * "F@host/res", and checks that the class and all three sender fields survive. The fromId
     * comes back as plain F, so the part from "@" on is dropped.
     */
    private static <M extends AbstractMessage> M back(M msg) {
        // Nickname and header picture have to travel inside the body, because getMesssage gets
        // only the ids and the body.
        msg.setFromNickname("Tom");
        msg.setFromHeaderPic("/headpic/t.png");
        @SuppressWarnings("unchecked")
        M read = (M) MessageFactory.getMesssage(F + "@host/res", T, T, msg.getBody());
        assertEquals(msg.getClass(), read.getClass());
        assertEquals(F, read.getFromId());
        assertEquals("Tom", read.getFromNickname());
        assertEquals("/headpic/t.png", read.getFromHeaderPic());
        return read;
    }

    @Test
    public void everyMessageTypeSurvivesItsJsonBody() throws Exception {
        assertEquals("你好, hi", back(MessageFactory.getTextMesssage(F, T, T, "你好, hi")).getTextContent());

        PictureMessage picture = MessageFactory.getPictureMesssage(F, T, T);
        picture.setUrl("/upload/p.jpg");
        picture.setWidth(640);
        PictureMessage pictureBack = back(picture);
        assertEquals("/upload/p.jpg", pictureBack.getUrl());
        assertEquals(640, pictureBack.getWidth());

        // The voice factory takes a file path, so a four-byte file is written to the cache dir
        // first. The round trip is then checked on the Base64 text and on the 2.5 duration.
        File voiceFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.amr");
        FileOutputStream out = new FileOutputStream(voiceFile);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        VoiceMessage voice = MessageFactory.getVoiceMesssage(F, T, T, voiceFile.getPath(), 2.5f);
        VoiceMessage voiceBack = back(voice);
        assertEquals(voice.getBase64Voice(), voiceBack.getBase64Voice());
        assertEquals(2.5f, voiceBack.getDuration(), 0f);

        MapMessage mapBack = back(MessageFactory.getMapMesssage(F, T, T, "Park", "1 Road", 30.5, 120.25));
        assertEquals("Park", mapBack.getTitle());
        // A zero delta works because 120.25 is exactly representable as a double.
        assertEquals(120.25, mapBack.getCoordinate().longitude, 0);

        ShareMessage share = MessageFactory.getShareMessage(F, T, T);
        share.setTitle("Task");
        share.setUrl("app://task/7");
        assertEquals("app://task/7", back(share).getUrl());

        RedPacketMessage packetBack = back(MessageFactory.getRedPacketMessage(F, T, T, "hb", "c9", F, T, "5.0", "1"));
        assertEquals("c9", packetBack.getRedPackagesId());
        assertEquals("5.0", packetBack.getMoney());

        assertEquals("标签", back(MessageFactory.getLabelMesssage(F, T, T, "标签")).getContent());
        assertEquals("1001", back(MessageFactory.getCmdMesssage(F, T, T, "1001")).getCmd());

        // The task status flow kind is built from raw JSON with sender "10001". The back helper
        // then sends it again as F.
        TaskStatusFlowMessage flow = (TaskStatusFlowMessage) MessageFactory.getMesssage("10001", T, T,
                "{\"type\":\"message_type_task_status_flow\",\"message_onwer_name\":\"n\",\"message_onwer_header_pic\":\"\","
                        + "\"task_status_flow\":{\"title\":\"任务\",\"task_flow_type\":3,\"item_id\":\"t1\"}}");
        TaskStatusFlowMessage flowBack = back(flow);
        assertEquals("t1", flowBack.getItemId());
        assertEquals(3, flowBack.getTaskFlowType());

        NotificationMessage notice = new NotificationMessage(F, T, T);
        notice.setTitle("公告");
        notice.setContent("内容");
        notice.setNotificationType(4);
        notice.setItemId("s1");
        NotificationMessage noticeBack = back(notice);
        assertEquals("公告", noticeBack.getTitle());
        assertEquals(4, noticeBack.getNotificationType());
    }

    @Test
    public void packetTakenFromMeAndUnknownTypesAreRewritten() {
        // This packet is addressed back to "a", the reader. Reading its body yields a LabelMessage
        // whose text is the sender's nickname plus a fixed phrase, not a RedPacketMessage.
        RedPacketMessage taken = MessageFactory.getRedPacketMessage("b", "a", "a", "hb", "c9", "a", "b", "5.0", "2");
        taken.setFromNickname("Bob");
        taken.setFromHeaderPic("");
        AbstractMessage label = MessageFactory.getMesssage("b", "a", "a", taken.getBody());
        assertTrue(label instanceof LabelMessage);
        assertEquals("Bob领取了你的红包", ((LabelMessage) label).getContent());

        // An unrecognised type falls back to a TextMessage whose text holds the messageName in
        // square brackets, so a kind this code does not know still shows something.
        AbstractMessage unknown = MessageFactory.getMesssage("b", "a", "a",
                "{\"type\":\"message_type_future\",\"message_onwer_name\":\"Bob\",\"message_onwer_header_pic\":\"\",\"messageName\":\"新\"}");
        assertTrue(unknown instanceof TextMessage);
        assertTrue(((TextMessage) unknown).getTextContent().contains("[新]"));
    }

    @Test
    public void savedMessageIsReadBackInTheConversation() {
        MessageDaoImpl dao = new MessageDaoImpl(RuntimeEnvironment.getApplication());
        TextMessage msg = MessageFactory.getTextMesssage("300001", "300002", "300002", "hello");
        msg.setFromNickname("Tom");
        msg.setFromHeaderPic("");
        msg.setStatus(MsgEnum.MSG_STATE.ARRIVED);
        // A positive return means the row was stored. The row read back must carry the same id as
        // msg.
        assertTrue(dao.save(msg) > 0);

        // Only the conversation between these two ids is returned; the same sender paired with an
        // unrelated id gives an empty list.
        List<AbstractMessage> read = dao.queryMessage(1, 20, "300001", "300002");
        assertEquals(1, read.size());
        assertEquals("hello", ((TextMessage) read.get(0)).getTextContent());
        assertEquals(msg.getId(), read.get(0).getId());
        assertTrue(dao.queryMessage(1, 20, "300001", "300009").isEmpty());
    }

    @Test
    public void chatHistoryUploadResumesAtTheNextMessage() throws Exception {
        // The upload goes to StubServer. The user id is set first because progress is stored under
        // it as the preferences key.
        StubServer.start();
        GarfieldPieApplication app = GarfieldPieApplication.getInstance();
        app.setUserId("300011");
        // The shadow connectivity manager reports a connected Wi-Fi network for the duration of
        // the upload.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        MessageDaoImpl dao = new MessageDaoImpl(app);
        TextMessage last = null;
        for (String text : new String[]{"one", "two"}) {
            last = MessageFactory.getTextMesssage("300012", "300011", "300011", text);
            last.setFromNickname("Tom");
            last.setFromHeaderPic("");
            last.setStatus(MsgEnum.MSG_STATE.ARRIVED);
            dao.save(last);
        }
        ChatHistoryManager.getInstance().uploadChatHistory();
        SharedPreferences progress = app.getSharedPreferences("chat_history", Context.MODE_PRIVATE);
        // The upload finishes asynchronously, so the main looper is idled in 100 ms steps until
        // the "chat_history" preferences hold the user's key. The loop gives up after 15 s of wall
        // time.
        for (long end = System.currentTimeMillis() + 15000; !progress.contains("300011") && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The next upload starts at the message right after the last one uploaded.
        assertEquals(last.getId() + 1, progress.getLong("300011", 0));
    }

    @Test
    public void blackFriendIsOneWay() {
        BlackListDaoImpl dao = new BlackListDaoImpl(RuntimeEnvironment.getApplication());
        BlackListInfo info = new BlackListInfo();
        info.setFromId("400001");
        info.setToId("400002");
        dao.save(info);
        // The block runs one way only: a row saved from 400001 to 400002 blocks that ordered pair,
        // not its reverse.
        assertTrue(dao.isBlackFriend("400001", "400002"));
        assertFalse(dao.isBlackFriend("400002", "400001"));
        // Delete takes the pair in the same order as it was saved.
        dao.delete("400001", "400002");
        assertFalse(dao.isBlackFriend("400001", "400002"));
    }
}
