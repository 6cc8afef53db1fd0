/*
 * Constants for the IM module: the XMPP server settings, the DAO map keys, the presence state
 * codes, handler message codes, the page size, and the string codes the server uses for friend
 * requests, red packets and friendship.
 */
package com.teldano.garfieldpie.module.im.config;

public class ImVariableDefine {
	public interface Xmpp {
        static final String DOMAIN="star-cloud.xmpp.com";
        /**
         * 5222 is the standard XMPP client-to-server port.
         */
        static final int Client_Ports=5222;
	}
	/**
	 * Keys in the application's DAO map; MReceiveChatListener looks the DAOs up with these same
	 * strings.
	 */
	public interface DAO_TYPE {
		public static final String DAO_MESSAGE = "MessageDAO";
		public static final String DAO_FRIENDS = "FriendsDAO";
		public static final String DAO_RECENTCONTACT = "RecentContactDaoImpl";
		public static final String DAO_BLACK_LIST="BlackListDaoImpl";
		public static final String DAO_CHATTING = "ChattingPeopleDAO";
	}

	public interface XMPP_USER_STATE {
		// Available
		public static final int USER_STATE_ONLINE = 0;
		public static final int USER_STATE_Q_ME = 1;
		// 请勿打扰 DND
		public static final int USER_STATE_BUSY = 2;
		// 离开 Away
		public static final int USER_STATE_AWAY = 3;
		// 设置隐身
		public static final int USER_STATE_SETSELFOFFLINE = 4;
		// 存在于好友中的离线
		public static final int USER_STATE_OFFLINE = 5;
	}

	/**
	 * This is the Message.what that MReceiveChatListener.handChatActivity sends, with the saved
	 * message's row id as obj.
	 */
	public static final int HANDLER_MGS_ADD = 0;
	public static final int MESSAGE_PAGESIZE = 10;

	public interface FriendApplyType {
		public static final String FriendApplyType_All="0";
		public static final String FriendApplyType_Num="1";
	}

	/**
	 * Red packet states as string codes: "1" not opened, "2" opened, "3" expired.
	 */
	public interface RedPacketStatues{
		public static final String RedPackageStatusNotOpen="1";
		public static final String RedPackageStatusOpen="2";
		public static final String RedPackageStatusExpired="3";
	}

    /**
     * The values are the reverse of a boolean reading: 0 means already friends and 1 means not
     * friends.
     */
    public interface Friend{
        public static final int NOTFRIEND=1;
        public static final int ISFRIEND=0;
    }
}
