/*
 * Shows a system tip in place of a normal bubble: the message container and the avatar are hidden
 * and the tip container is shown instead. The text comes from a LabelMessage, and each JSON
 * attribute whose range fits becomes a colored clickable span. Tapping a span reports that
 * attribute through OnAttributeStringClicked, and tapping elsewhere on the view reports the whole
 * message. All of this is done in onInitViews.
 */
package com.teldano.garfieldpie.module.im.multimessage;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.util.nosure.ImageFetcher;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconTextView;
import com.teldano.garfieldpie.module.im.config.MsgEnum.MSG_DERATION;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.LabelMessage;
import com.teldano.garfieldpie.module.im.model.message.LabelMessage.Attribute;

import org.json.JSONArray;

public class ChatTipMessage extends ChatCommonMessage implements OnLongClickListener,OnClickListener {

	private MSG_DERATION msgDirection;
	private EmojiconTextView mEtvContent;

	public ChatTipMessage(AbstractMessage msg, Context context, ImageFetcher imageFetcher, MSG_DERATION direction) {
		super(msg, context, imageFetcher);
		msgDirection = direction;
	}

	@Override
	public boolean onLongClick(View view) {
		// Counts the long press as consumed whenever a listener is set, but does not notify the
		// listener.
		return (listener == null ? false : true);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_tip, null);

		mLayoutMessageContainer.setVisibility(View.GONE);
		mLayoutTipContainer.setVisibility(View.VISIBLE);
		mLayoutTipContainer.addView(view);
		mIvPhotoView.setVisibility(View.GONE);
		
		mEtvContent = (EmojiconTextView) view.findViewById(R.id.message_etv_msgtext);
		mEtvContent.setTextColor(Color.WHITE);
		mEtvContent.setTextSize(15);
		// LinkMovementMethod is what sends taps on a ClickableSpan to its onClick; without it the
		// spans would only show color.
		mEtvContent.setMovementMethod(LinkMovementMethod.getInstance());
		
		String content = ((LabelMessage)mMsg).getContent();
		JSONArray tagArray = ((LabelMessage)mMsg).getAttributes();
		
		SpannableString sp = new SpannableString(content);
		ForegroundClickableSpan fcs;

		if (tagArray != null) {
			for (int i = 0 ; i < tagArray.length(); i++) {
				final Attribute attribute = LabelMessage.getAttribute(tagArray.optJSONObject(i));
				// Entries that LabelMessage cannot turn into an Attribute are skipped.
				if (attribute == null) {
					continue;
				}
				// Ranges that run past the end are skipped so setSpan does not throw; for example,
				// with content length 10, rangeFrom 6 and rangeLength 5 the end is 11, which
				// exceeds 10. A negative start is not checked here.
				if (attribute.rangeFrom + attribute.rangeLength > content.length()) {
					continue;
				}
				// attribute is final and declared inside the loop, so each span keeps its own
				// entry and reports that entry when tapped.
				fcs = new ForegroundClickableSpan(attribute.color) {
					@Override
					public void onClick(View widget) {
						if (listener != null) {
							listener.OnAttributeStringClicked(attribute);
						}
					}
				};
				// EXCLUSIVE_INCLUSIVE means text inserted at the span's end would join it, while
				// text inserted at its start would not.
				sp.setSpan(fcs, attribute.rangeFrom, attribute.rangeFrom + attribute.rangeLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		mEtvContent.setText(sp);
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

}
