/*
 * Sends and tracks XMPP chat messages through a Smack ChatManager taken from
 * XmppConnectionManager, in a lazily created singleton. It keeps a static cache of Chat objects by
 * JID, Handlers by chat id, and the listener for incoming chats. An outgoing message goes through
 * createChat, which reuses or creates the Chat for the JID, and then sendMessageSync, which sends
 * only the body; failed sends are retried. Status moves from SENDDING_MESSAGE to ARRIVED or
 * MESSAGE_FAILED and, when saving is asked for, is written to the message and recent-contact
 * tables by insertOrUpdateMessageInDB. dispose clears the caches and removes the incoming
 * listener.
 */
package com.teldano.garfieldpie.module.im.util.xmpp;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.module.im.chatlistener.MReceiveChatListener;
import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.util.MessageDAO;
import com.teldano.garfieldpie.module.im.util.RecentContactDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPException;

public class XmppChatManager {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static XmppChatManager instance;
    /**
     * Static and synchronized, keyed by JID; dispose empties it through clearChats.
     */
    private static Map<String, Chat> mJIDChats =
            Collections.synchronizedMap(new TreeMap<String, Chat>());
    private ChatManager chatManager;
    private MReceiveChatListener chatManagerListener;
    /**
     * Messages currently inside sendMessageSync. A second attempt to send an equal message while
     * one is in flight fails at once.
     */
    private List<AbstractMessage> messageToBeSend =
            Collections.synchronizedList(new ArrayList<AbstractMessage>());

    /**
     * WeakHashMap holds keys weakly, so an entry can vanish once the chat id string is no longer
     * referenced elsewhere.
     */
    private Map<String, Handler> chatHandlerMap = new WeakHashMap<String, Handler>();
    /**
     * One worker thread: async sends run one at a time in submission order. A message in its retry
     * loop (10 × 5 s = 50 s of sleep) holds up later ones.
     */
    private ExecutorService service = Executors.newSingleThreadExecutor();

    /**
     * Both DAOs are looked up by key in the application's map once, when the singleton is built.
     */
    private MessageDAO messageDAO = (MessageDAO) GarfieldPieApplication.getInstance().dababases
            .get("MessageDAO");
    private RecentContactDao recentContactDao =
            (RecentContactDao) GarfieldPieApplication.getInstance().dababases
                    .get("RecentContactDaoImpl");

    private XmppChatManager() {
        // Can be null if the connection has no chat manager yet; createChat and startChatLinstener
        // fetch it again later.
        chatManager = XmppConnectionManager.getInstance().getChatManager();
    }

    public static XmppChatManager getInstance() {
        if (instance == null) {
            instance = new XmppChatManager();
        }
        return instance;
    }

    public static void clearChats() {
        mJIDChats.clear();
    }

    public static void addChat(String jid, Chat chat) {
        // The first Chat stored for a JID wins; later ones are ignored.
        if (!mJIDChats.containsKey(jid)) {
            mJIDChats.put(jid, chat);
        }
    }

    public static Chat getChat(String jid) {
        if (mJIDChats.containsKey(jid))
            return mJIDChats.get(jid);
        else
            return null;
    }

    public static void removeChat(String jid) {
        mJIDChats.remove(jid);
    }

    public void dispose() {
        // Caches and the listener are cleared while chatManager is still set, because
        // stopChatListener does nothing once it is null.
        clearChats();
        clearHandler();
        stopChatListener();
        chatManager = null;
        chatManagerListener = null;
    }

    /**
     * 创建对话
     *
     * @param threadID
     * @param jid
     * @param mi
     * @return
     */
    public Chat createChat(String threadID, String jid,
                           MessageListener mi) {
        Chat chat;
        // Reuses the chat bound to an existing thread id; otherwise it creates one that uses jid
        // as its thread id too. The JID cache is not touched.
        if (threadID != null && chatManager.getThreadChat(threadID) != null) {
            chat = chatManager.getThreadChat(threadID);
        } else {
            chat = chatManager.createChat(jid, jid, mi);
        }
        return chat;
    }

    /**
     * Returns the cached Chat for userJID or creates and caches one. The lookup and insert share
     * the map's lock, so two threads cannot create two chats for one JID. Returns null when no
     * ChatManager can be obtained.
     */
    public Chat createChat(String userJID, MessageListener msgListener) {
        Chat mChat = null;
        if (chatManager == null) {
            chatManager = XmppConnectionManager.getInstance().getChatManager();
        }
        synchronized (mJIDChats) {
            if (mJIDChats.get(userJID) == null) {
                if (chatManager == null) {
                    return mChat = null;
                } else {
                    mChat = chatManager.createChat(userJID, msgListener);
                    mJIDChats.put(userJID, mChat);
                }
            } else {
                mChat = mJIDChats.get(userJID);
            }
        }
        return mChat;
    }

    public void startChatLinstener() {
        // Refreshes chatManager from the connection first, so a reconnect gets the current
        // manager.
        chatManager = XmppConnectionManager.getInstance().getChatManager();
        if (chatManager != null) {
            // Any registered listener, including one added elsewhere, means no
            // MReceiveChatListener is added.
            if (!chatManager.getChatListeners().isEmpty()
                    ) {

            } else {
                chatManagerListener = new MReceiveChatListener();
                chatManager.addChatListener(chatManagerListener);
            }
        }

    }

    public void stopChatListener() {
        if (chatManager != null) {
            // Removes only the listener this class registered.
            chatManager.removeChatListener(chatManagerListener);
            chatManagerListener = null;
        }
    }

    public void putHandler(String chatId, Handler chatHandler) {
        if (chatId != null)
            this.chatHandlerMap.put(chatId, chatHandler);
    }

    public void removeHandler(String chatId) {
        if (chatId != null)
            this.chatHandlerMap.remove(chatId);
    }

    public void clearHandler() {
        chatHandlerMap.clear();
    }

    public Handler getHandler(String chatId) {
        if (chatId == null)
            return null;
        else
            return chatHandlerMap.get(chatId);
    }


    /**
     * Marks the message as sending and, if save is set, stores it before any network work. The
     * send then runs on the executor. A null message or empty target returns without effect.
     */
    public void sendMessageAsync(final AbstractMessage msg, final boolean saveChat,
                                 final FriendInfo friendInfo, final boolean save) {
        if (msg == null || TextUtils.isEmpty(msg.getToId()))
            return;
        msg.setStatus(MsgEnum.MSG_STATE.SENDDING_MESSAGE);
        if (save) {
            insertOrUpdateMessageInDB(msg, friendInfo, true);
        }
        // The executor calls run on its own worker; the Thread object serves only as the Runnable.
        service.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                sendMessage(msg, saveChat, friendInfo, save);
            }
        }));
    }

    public boolean sendMessage(final AbstractMessage msg, final boolean saveChat,
                               final FriendInfo friendInfo, final boolean save) {
        if (msg == null || TextUtils.isEmpty(msg.getToId()))
            return false;

        String barJid = msg.getToId();
        // A bare id gets the server domain appended, e.g. "1001" becomes "1001@" + DOMAIN; an id
        // that already contains '@' is used as is.
        if (!msg.getToId().contains("@"))
            barJid = msg.getToId() + "@"
                    + XmppConnectionManager.DOMAIN;
        Chat chat = createChat(barJid, null);
        if (chat != null) {
            boolean isOk = sendMessageSync(msg, chat, friendInfo);
            int c = 0;
            // With post-increment the loop runs while c is 0 to 9, giving at most 10 retries
            // logged as 1 to 10, so 11 attempts and 50 s of sleep in the worst case.
            while (c++ < 10 && !isOk) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
                Log.w(LogTag.XMPP, "发送消息失败，重试:" + c);
                chat = createChat(barJid, null);
                // If no chat can be obtained on a retry, the message fails at once without using
                // the remaining attempts.
                if (chat == null) {
                    msg.setStatus(MsgEnum.MSG_STATE.MESSAGE_FAILED);
                    if (save) {
                        insertOrUpdateMessageInDB(msg, friendInfo, true);
                    }
                    return false;
                } else {
                    isOk = sendMessageSync(msg, chat, friendInfo);
                }
            }
            // Final status after the retries, saved when save is set.
            msg.setStatus(isOk ? MsgEnum.MSG_STATE.ARRIVED
                    : MsgEnum.MSG_STATE.MESSAGE_FAILED);
            if (save) {
                insertOrUpdateMessageInDB(msg, friendInfo, true);
            }
            return isOk;
        } else {
            msg.setStatus(MsgEnum.MSG_STATE.MESSAGE_FAILED);
            if (save) {
                insertOrUpdateMessageInDB(msg, friendInfo, true);
            }
            return false;
        }
    }

    /**
     * 发送消息,失败时每5s重试,最多重试10次
     * 不写入数据库
     *
     * @param msg
     * @param saveChat 是否需要保存对话
     * @return 消息发送结果
     */
    public boolean sendMessageNoShowViewAndDB(AbstractMessage msg, boolean saveChat, FriendInfo friendInfo) {
        if (msg == null || TextUtils.isEmpty(msg.getToId()))
            return false;

        String barJid = msg.getToId();
        if (!msg.getToId().contains("@"))
            barJid = msg.getToId() + "@"
                    + XmppConnectionManager.DOMAIN;
        Chat chat = createChat(barJid, null);
        if (chat != null) {
            boolean isOk = sendMessageSync(msg, chat, friendInfo);
            int c = 0;
            while (c++ < 10 && !isOk) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
                Log.w(LogTag.XMPP, "发送消息失败，重试:" + c);
                // Unlike sendMessage, the retries reuse the same Chat object.
                isOk = sendMessageSync(msg, chat, friendInfo);
            }
            // Status is set on the message but never written to the database.
            msg.setStatus(isOk ? MsgEnum.MSG_STATE.ARRIVED
                    : MsgEnum.MSG_STATE.MESSAGE_FAILED);
            return isOk;
        } else {
            msg.setStatus(MsgEnum.MSG_STATE.MESSAGE_FAILED);
            return false;
        }
    }

    /**
     * 发送消息
     *
     * @param msg
     * @return 消息发送结果
     */
    private boolean sendMessageSync(AbstractMessage msg, Chat chat, FriendInfo friendInfo) {
        boolean isSuccess = false;
        boolean added = false;
        try {
            synchronized (messageToBeSend) {
                // The same message already in flight on another thread counts as a failure here,
                // and the caller retries it 5 s later.
                if (messageToBeSend.contains(msg)) {
                    return false;
                } else {
                    messageToBeSend.add(msg);
                    added = true;
                }
            }
            chat.sendMessage(msg.getBody());
            isSuccess = true;
            // Success and failure report different monitor codes; a failure includes the exception
            // message.
            MonitorManager.getInstance().action(400009, 0, null);
        } catch (XMPPException e) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("error", e.getMessage());
            MonitorManager.getInstance().action(400010, 0, data);
        } catch (IllegalStateException e) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("error", e.getMessage());
            MonitorManager.getInstance().action(400010, 0, data);
        } finally {
            // Removes the entry only when this call added it.
            if (added) {
                messageToBeSend.remove(msg);
            }
        }

        return isSuccess;
    }

    /**
     * Runs entirely on the caller's thread and can block for about 50 seconds of retries. It saves
     * the message as sending, then sends with saving on.
     */
    public boolean sendMessage(AbstractMessage msg, FriendInfo friendInfo) {
        if (msg == null || TextUtils.isEmpty(msg.getToId()))
            return false;
        msg.setStatus(MsgEnum.MSG_STATE.SENDDING_MESSAGE);
        insertOrUpdateMessageInDB(msg, friendInfo, true);
        return sendMessage(msg, true, friendInfo, true);
    }

    public void insertOrUpdateMessageInDB(AbstractMessage message, FriendInfo friendInfo, boolean isRead) {

        if (message != null) {
            // An id > 0 means the row already exists and is updated. Otherwise the message is
            // inserted, and only an insert with a non-null friendInfo refreshes the recent contact
            // entry, using isRead.
            if (message.getId() > 0) {
                messageDAO.updateMessage(message);
            } else {
                messageDAO.save(message);
                if (friendInfo != null) {
                    String userId = GarfieldPieApplication
                            .getInstance().getUserId_2();
                    recentContactDao.updateRecentContactByNewMessage(message, userId,
                            friendInfo.getFriendId(), friendInfo.getNickName(),
                            friendInfo.getHeadPic(), isRead);
                }
            }
        }
    }

}
