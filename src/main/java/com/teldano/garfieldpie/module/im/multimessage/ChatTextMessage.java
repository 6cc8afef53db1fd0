/*
 * Shows a plain text chat bubble. The text and its colour are set once in onInitViews from the
 * message and from the direction given to the constructor, so onFillMessage has nothing left to
 * do. Click and long click are passed on to the inherited listener.
 */
package com.teldano.garfieldpie.module.im.multimessage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.util.nosure.ImageFetcher;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconTextView;
import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.config.MsgEnum.MSG_DERATION;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.TextMessage;

public class ChatTextMessage extends ChatCommonMessage implements OnLongClickListener,OnClickListener {

	private EmojiconTextView mEtvContent;
	private MSG_DERATION msgDirection;
	
	public ChatTextMessage(AbstractMessage msg, Context context, ImageFetcher imageFetcher, MSG_DERATION direction) {
		super(msg, context, imageFetcher);
		msgDirection = direction;
	}

	@Override
	public boolean onLongClick(View view) {
		// Reports the long press as consumed only when a listener was notified.
		boolean isConsumed = false;
		if(listener!=null){
			listener.onMessageViewLongClicked(this);
			isConsumed = true;
		}
		return isConsumed;
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_text, null);
		mLayoutMessageContainer.addView(view);
		
		mEtvContent = (EmojiconTextView) view.findViewById(R.id.message_etv_msgtext);
		// Command-type messages skip the cast to TextMessage and keep the layout's default text;
		// any other type must be a TextMessage, or the cast throws.
		if(!"message_type_cmd".equals(mMsg.getType())){
			String content = ((TextMessage)mMsg).getTextContent();
			mEtvContent.setText(content);	
		}
		
		// Received bubbles get black text; every other direction, null included, gets white.
		if (MsgEnum.MSG_DERATION.RECEIVE == msgDirection) {
			mEtvContent.setTextColor(Color.BLACK);
		}else {
			mEtvContent.setTextColor(Color.WHITE);
		}	
		
		view.setOnLongClickListener(this);
		view.setOnClickListener(this);
	}

	@Override
	protected void onFillMessage() {

	}

	@Override
	public void onClick(View view) {
		if(listener!=null){
			listener.onMessageViewClicked(this);
		}
	}

	/**
	 * Gives callers the text view so they can read or restyle the shown text.
	 */
	public EmojiconTextView getmEtvContent() {
		return mEtvContent;
	}

}
