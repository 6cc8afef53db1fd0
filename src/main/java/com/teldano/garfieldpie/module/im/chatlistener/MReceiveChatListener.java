/*
 * Handles incoming one-to-one XMPP chat messages for the logged-in user. Each chat gets a
 * MsgProcessListener. That listener drops echoes and messages not addressed to the owner, applies
 * blacklist commands, and otherwise stores the message. It then hands the message to a registered
 * chat handler or raises a sound and notification toast, and updates the recent-contact list. The
 * four DAOs come from the application's DAO map by key and are shared by every listener this
 * instance creates.
 */
package com.teldano.garfieldpie.module.im.chatlistener;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.util.NotificationToastUtil;
import com.teldano.garfieldpie.common.util.media.SoundPoolUtil;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.module.im.config.ImVariableDefine;
import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.model.BlackListInfo;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.CmdMessage;
import com.teldano.garfieldpie.module.im.model.message.MessageFactory;
import com.teldano.garfieldpie.module.im.util.BlackListDAO;
import com.teldano.garfieldpie.module.im.util.FriendsDAO;
import com.teldano.garfieldpie.module.im.util.MessageDAO;
import com.teldano.garfieldpie.module.im.util.RecentContactDao;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppChatManager;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppConnectionManager;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;

/**
 * 消息监听
 */
public class MReceiveChatListener implements ChatManagerListener {

	public static int notifyID = 1;
	XmppConnectionManager xManager;
	MessageDAO messageDAO;
	FriendsDAO friendDao;
	RecentContactDao recentContactDao;
	BlackListDAO blackListDAO;

	public MReceiveChatListener() {
		xManager = XmppConnectionManager.getInstance();
		// These keys are the same strings as the ImVariableDefine.DAO_TYPE constants; a key that
		// is not in the map leaves the field null.
		messageDAO = (MessageDAO) GarfieldPieApplication.getInstance().dababases.get("MessageDAO");
		friendDao = (FriendsDAO) GarfieldPieApplication.getInstance().dababases.get("FriendsDAO");
		recentContactDao = (RecentContactDao) GarfieldPieApplication.getInstance().dababases.get("RecentContactDaoImpl");
		blackListDAO = (BlackListDAO) GarfieldPieApplication.getInstance().dababases.get("BlackListDaoImpl");
	}

	@Override
	public void chatCreated(Chat chat, boolean able) {
		// Chats created locally (able true) get one too: Smack 3.2.1 hands a message to the chat
		// already open with its sender's bare JID, which is the one we created to write to them.
		chat.addMessageListener(new MsgProcessListener());
	}

	@SuppressWarnings("deprecation")
	public class MsgProcessListener implements MessageListener {

		@Override
		public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message msg) {
			if (msg.getError() == null) {
				// JIDs are cut at "@", so "alice@host/res" becomes "alice". The compare below then
				// works on bare user names.
				String from = msg.getFrom().split("@")[0];
				String to = msg.getTo().split("@")[0];
				String owner = GarfieldPieApplication.getInstance().getChatId();
				// This skips messages the owner sent, which can come back as echoes, and messages
				// meant for another account.
				if (from.equals(owner) || !to.equals(owner)) {
					return;
				}
				AbstractMessage comMsg = MessageFactory.getMesssage(from, to, owner,msg.getBody());
				String type = comMsg.getType();
				// Command messages only change the blacklist and are not stored or shown. 1001
				// saves the from/to pair and 1002 deletes it. Any other command code falls through
				// the switch and does nothing.
				if ("message_type_cmd".equals(type)) {
					BlackListInfo blackListInfo=new BlackListInfo();
					blackListInfo.setToId(to);
					blackListInfo.setFromId(from);
					CmdMessage cMessage=(CmdMessage)comMsg;
					switch (cMessage.getCmd()) {
						case "1001":
							blackListDAO.save(blackListInfo);
							break;
						case "1002":
							blackListDAO.delete(from,to);
							break;
					}
				}else{
					// The argument order is (to, from), the owner and then the sender. Messages
					// from a sender on the owner's blacklist are dropped without being saved.
					if(!blackListDAO.isBlackFriend(to,from)){
						comMsg.setStatus(MsgEnum.MSG_STATE.ARRIVED);
						boolean isRead = false;
						FriendInfo chattingFriend = friendDao.queryFriend(from, owner);
						if (chattingFriend != null) {
							String friendUrl = chattingFriend.getHeadPic();
							String friendNickname = chattingFriend.getNickName();
							// The stored friend's avatar and nickname are refreshed from the
							// profile that arrives with the message whenever either differs.
							if (!friendUrl.equals(comMsg.getFromHeaderPic()) || !friendNickname.equals(comMsg.getFromNickname())) {
								friendDao.updateFriendInfo(comMsg.getFromNickname(), null, comMsg.getFromHeaderPic(), from, owner);
							}
							// The shown name is the remark name if one is set, else the friend's
							// nickname. An empty result keeps the nickname carried by the message.
							String remarkName = null;
							if (chattingFriend.getRemarkName() != null) {
								remarkName = chattingFriend.getRemarkName();
							} else {
								remarkName = chattingFriend.getNickName();
							}
							if (!TextUtils.isEmpty(remarkName)) {
								comMsg.setFromNickname(remarkName);
							}
						}
						//保存新消息
						long id = messageDAO.save(comMsg);
						// The message is saved first, because the row id it gets is what the chat
						// handler receives.
						comMsg.setId(id);
						XmppChatManager.addChat(from, chat);
						// If a handler is registered for this sender, it gets the new row id and
						// the message counts as read. Otherwise a sound plays and a notification
						// toast is shown, and the message stays unread. The recent-contact update
						// that follows runs in both cases.
						Handler handler = XmppChatManager.getInstance().getHandler(from);
						if (handler != null) {
							handChatActivity(handler, id);
							isRead = true;
						} else {
							SoundPoolUtil.SoundPoolPay(4);
							NotificationToastUtil.addNotificationToastForMessage(comMsg);
						}
						recentContactDao.updateRecentContactByNewMessage(comMsg, owner, comMsg.getFromId(), comMsg.getFromNickname(), comMsg.getFromHeaderPic(), isRead);
					}
				}
			} else {
				// A message that carries an error is only logged and reported to the monitor under
				// code 400008, with the error text under "error".
				Log.w(LogTag.XMPP, "Receive chat msg  -> " + msg.getError());
				Map<String, String> data = new HashMap<String, String>();
				data.put("error", msg.getError().toString());
				MonitorManager.getInstance().action(400008, 0, data);
			}
		}
	}

	/**
	 * Posts a message with what HANDLER_MGS_ADD and, as obj, the saved message's row id boxed as a
	 * Long. The handler is expected to load the message by that id.
	 */
	public void handChatActivity(Handler handler,long mMsg) {
		Message osMsg = new Message();
		osMsg.what = ImVariableDefine.HANDLER_MGS_ADD;
		osMsg.obj = mMsg;
		handler.sendMessage(osMsg);
	}
	
}
