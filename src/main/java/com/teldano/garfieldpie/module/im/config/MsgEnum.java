/*
 * Enums for chat messages. MSG_STATE stores its int code in each constant and maps a code back to
 * a state; the other enums are plain labels for direction, broadcast target and user info source.
 */
package com.teldano.garfieldpie.module.im.config;

public class MsgEnum {

	public enum MSG_STATE {
		//消息状态，已经到达，正在发送消息体，正在发送资源，消息发送失败，资源发送失败
		ARRIVED(0), SENDDING_MESSAGE(1), SENDDING_RESOURCE(2),MESSAGE_FAILED(3),SOUCRCE_FAILED(4);
		private int index = 0;
		private MSG_STATE(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * The int code maps back to its state. Code 4 and any unknown code, such as valueOf(7) or
		 * valueOf(-1), give SOUCRCE_FAILED. This int overload is separate from the enum's built-in
		 * valueOf(String).
		 */
		public static MSG_STATE valueOf(int index) {
			switch (index) {
				case 0:
					return ARRIVED;
				case 1:
					return SENDDING_MESSAGE;
				case 2:
					return SENDDING_RESOURCE;
				case 3:
					return MESSAGE_FAILED;
				case 4:
				default:
					return SOUCRCE_FAILED;
			}
		}
	}
	
	public enum MSG_DERATION {
		RECEIVE, SEND
	}
	
	public enum BORCAST_RECEIVER{
		SINGLE_PEOPLE,GROUP
	}
	
	public enum USERINFO_TYPE{
		CHATTING,FRIEND_NEAR
	}
}
