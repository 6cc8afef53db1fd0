/*
 * Click callbacks for items in the chat message list. There is one callback for each message kind:
 * text, voice, picture, map, red packet and share. Others cover a long press on any message, a tap
 * on the sender's avatar, a tap on a failed message, and a tap on an attribute span inside a label
 * message.
 */
package com.teldano.garfieldpie.module.im.chatlistener;

import com.teldano.garfieldpie.module.im.model.message.LabelMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatCommonMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatImageMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatMapMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatRedPacketMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatShareMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatTextMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatVoiceMessage;

/**
 * 消息监听
 */
public interface OnMessageClickListener {
	void onMessageLongClicked(ChatCommonMessage message);
	void onTextMessageClicked(ChatTextMessage chatTextMessage);
	void onVoiceMessageClicked(ChatVoiceMessage chatVoiceMessage);
	void onPictureMessageClicked(ChatImageMessage chatImageMessage);
	void onMapMessageClicked(ChatMapMessage chatMapMessage);
	void onHeadPicClicked(ChatCommonMessage abstractMessage);
	/**
	 * The name begins with a capital letter, unlike its siblings. Implementers must use it exactly
	 * as written.
	 */
	void OnAttributeStringClicked(LabelMessage.Attribute attribute);
	void onFailedMessageClicked(ChatCommonMessage message);
	void onRedPacketMessageClicked(ChatRedPacketMessage chatRedPacketMessage);
	void onShareMessageClicked(ChatShareMessage chatShareMessage);
}
