/*
 * Shows a voice bubble whose width grows with the clip length, with separate icon and seconds
 * label for sent and received messages, and an upload overlay driven by a Handler. onInitViews
 * inflates the layout and shows the views for the direction. onFillMessage sets the duration and
 * width, then sends code 0 to start the overlay while the message is still sending, or code 2 to
 * hide it. Playback is driven from outside through onPlay, onTimer and onStop, which start or
 * rewind the icon's background animation and update the seconds label. Taps on the bubble are
 * passed to the listener.
 */
package com.teldano.garfieldpie.module.im.multimessage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.util.nosure.ImageFetcher;
import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.config.MsgEnum.MSG_DERATION;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.VoiceMessage;

public class ChatVoiceMessage extends ChatCommonMessage implements OnClickListener,
		OnLoadCompleteListener {

	private ImageView mIvLoading;

	private FrameLayout mLayoutLoading;

	private TextView mHtvLoadingText;

	// 数据 --
	private long voiceTime = 0;
	/**
	 * Percent shown in the loading text; it rises by 5 per step and goes back to 0 on reaching
	 * 100.
	 */
	private int mProcess;
	/**
	 * Looping upload spinner; null when none is running, which also cancels a start still waiting
	 * in the queue.
	 */
	private AnimationDrawable mAnimation;

	// 接收消息
	private ImageView receiveIV;
	private TextView receiveTV;
	/**
	 * Non-null only while playing, so onPlay does not start the animation twice and onStop knows
	 * there is something to rewind.
	 */
	private AnimationDrawable adReceive;

	// 发送消息
	private ImageView sendIV;
	private TextView sendTV;
	private AnimationDrawable adSend;

	private MSG_DERATION msgDirection;
	/**
	 * Kept for resource decoding and for the screen density used in width math.
	 */
	private Context mContext;

	private RelativeLayout voiceRelayOut;

	public ChatVoiceMessage(AbstractMessage msg, Context context,
			ImageFetcher imageFetcher, MSG_DERATION direction) {
		super(msg, context, imageFetcher);
		mContext = context;
		msgDirection = direction;
	}


	@Override
	public void onClick(View view) {
		if (listener != null) {
			listener.onMessageViewClicked(this);
		}
	}

	/**
	 * A Handler made with no arguments is bound to the Looper of the thread that builds this
	 * object. Code 0 starts the overlay, 1 advances the percent, and 2 stops the overlay and hides
	 * it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				startLoadingAnimation();
				break;

			case 1:
				updateLoadingProcess();
				break;

			case 2:
				stopLoadingAnimation();
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	private Drawable getDrawable(int resInt) {
		// Decodes a new bitmap from resources on every call, so each spinner build decodes all
		// four frames again.
		return new BitmapDrawable(BitmapFactory.decodeResource(
				mContext.getResources(), resInt));
	}

	// 开始上传的动画
	private void startLoadingAnimation() {
		mAnimation = new AnimationDrawable();
		mAnimation.addFrame(getDrawable(R.mipmap.im_sendmsg_loading_msgplus_01), 300);
		mAnimation.addFrame(getDrawable(R.mipmap.im_sendmsg_loading_msgplus_02), 300);
		mAnimation.addFrame(getDrawable(R.mipmap.im_sendmsg_loading_msgplus_03), 300);
		mAnimation.addFrame(getDrawable(R.mipmap.im_sendmsg_loading_msgplus_04), 300);
		mAnimation.setOneShot(false);
		mLayoutLoading.setVisibility(View.VISIBLE);
		mHtvLoadingText.setVisibility(View.VISIBLE);
		// The spinner image is attached only when the sender id equals the current user's chat id;
		// for other senders the overlay and the text are shown without it.
		if(mMsg.getFromId()!=null&&mMsg.getFromId().equals(GarfieldPieApplication.getInstance().getChatId())){
			mIvLoading.setImageDrawable(mAnimation);
		}
		// The start is posted and checked for null when it runs, so a stop handled before then
		// leaves the animation unstarted.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mAnimation != null) {
					mAnimation.start();
				}
			}
		});
	}

	private void stopLoadingAnimation() {
		if (mAnimation != null) {
			mAnimation.stop();
			mAnimation = null;
		}
		// 隐藏layout
		mLayoutLoading.setVisibility(View.GONE);
		mHtvLoadingText.setVisibility(View.GONE);

	}

	private void updateLoadingProcess() {
		// Starting from 0, twenty steps of 5 reach 100, each queued 1 ms after the last. The next
		// call resets to 0 and sends code 2 to hide the overlay.
		if (mProcess < 100) {
			mProcess += 5;
			mHtvLoadingText.setText(mProcess + "%");
			mHandler.sendEmptyMessageDelayed(1, 1);
		} else {
			mProcess = 0;
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Shows the icon and label pair for one direction and hides the other pair. A null direction
	 * would make the enum switch throw NullPointerException.
	 */
	private void msgView(MSG_DERATION msgDirection) {
		switch (msgDirection) {
		case RECEIVE:
			sendIV.setVisibility(View.GONE);
			sendTV.setVisibility(View.GONE);
			sendTV.setTextColor(Color.BLACK);
			receiveTV.setVisibility(View.VISIBLE);
			receiveIV.setVisibility(View.VISIBLE);
			receiveTV.setTextColor(Color.BLACK);
			break;

		case SEND:
			sendIV.setVisibility(View.VISIBLE);
			sendTV.setVisibility(View.VISIBLE);
			sendTV.setTextColor(Color.WHITE);
			receiveTV.setVisibility(View.GONE);
			receiveIV.setVisibility(View.GONE);
			receiveTV.setTextColor(Color.WHITE);
			break;
		}
	}

	@Override
	@SuppressLint("InflateParams")
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_voice, null);
		mLayoutMessageContainer.addView(view);

		voiceRelayOut = (RelativeLayout) view.findViewById(R.id.voice_relayout);
		
		receiveTV = (TextView) view.findViewById(R.id.voice_receive_time_text);
		receiveIV = (ImageView) view.findViewById(R.id.voice_receive_image_icon);

		sendIV = (ImageView) view.findViewById(R.id.voice_send_image_icon);
		sendTV = (TextView) view.findViewById(R.id.voice_send_time_text);
		
		// Needs only the four direction views, so it can run before the loading views are looked
		// up.
		msgView(msgDirection);

		mLayoutLoading = (FrameLayout) view.findViewById(R.id.message_layout_loading);
		mIvLoading = (ImageView) view.findViewById(R.id.message_iv_loading);
		mHtvLoadingText = (TextView) view.findViewById(R.id.message_loading_text);
		
		voiceRelayOut.setOnClickListener(this);
	}

	@Override
	protected void onFillMessage() {
		mLayoutLoading.setVisibility(View.GONE);
		mHtvLoadingText.setVisibility(View.GONE);
		
		float time = ((VoiceMessage) mMsg).getDuration();
		// Rounds half up: 2.4 s gives 2 and 2.5 s gives 3.
		voiceTime = (long) (time+ 0.5);
		if (msgDirection == MSG_DERATION.RECEIVE) {
			receiveTV.setText("" + voiceTime + "s");
		} else if (msgDirection == MSG_DERATION.SEND) {
			sendTV.setText("" + voiceTime + "s");
		}
		
		// Width in dp is 80 plus 4 per second, capped at 200. For example, 10 s gives 80 + 1200/30
		// = 120, 30 s gives exactly 200, and 45 s gives 260, which is cut to 200.
		long voiceWidth = 80 + voiceTime*120/30;
		if (voiceWidth > 200) {
			voiceWidth = 200;
		}
		float density = mContext.getResources().getDisplayMetrics().density;
		// Converts dp to pixels with rounding; 120 dp at density 2.0 gives 240 px.
		int width = (int) (voiceWidth * density +0.5f);
		// The cast holds only while the bubble's parent is a RelativeLayout; otherwise it throws
		// ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) voiceRelayOut.getLayoutParams();
		params.width = width;
		voiceRelayOut.setLayoutParams(params);

		msgView(msgDirection);
		
		// Both sending states show the spinner; any other state hides the overlay.
		if (mMsg.getStatus() == MsgEnum.MSG_STATE.SENDDING_MESSAGE || mMsg.getStatus() == MsgEnum.MSG_STATE.SENDDING_RESOURCE) {
			mHandler.sendEmptyMessage(0);
		} else {
			mHandler.sendEmptyMessage(2);
		}
		msgView(msgDirection);
	}

	@Override
	public void onLoadComplete(SoundPool arg0, int arg1, int arg2) {
	}

	public void onDestroy() {
	}

	/**
	 * Resets the label to 1s and starts the icon's background, which the layout must supply as an
	 * AnimationDrawable for the cast to succeed.
	 */
	public void onPlay() {
		if (msgDirection == MSG_DERATION.RECEIVE) {
			receiveTV.setText("1s");
			if (adReceive == null) {
				adReceive = (AnimationDrawable) receiveIV.getBackground();
				adReceive.start();
			}
		} else if (msgDirection == MSG_DERATION.SEND) {
			sendTV.setText("1s");
			if (adSend == null) {
				adSend = (AnimationDrawable) sendIV.getBackground();
				adSend.start();
			}
		}
	}

	/**
	 * Stops the animation, rewinds it to the first frame and clears the reference, so the next
	 * onPlay fetches and starts it again; the label goes back to the full duration.
	 */
	public void onStop() {
		if (msgDirection == MSG_DERATION.RECEIVE) {
			receiveTV.setText("" + voiceTime + "s");
			if (adReceive != null) {
				adReceive.stop();
				adReceive.selectDrawable(0);
				adReceive = null;
			}
		} else if (msgDirection == MSG_DERATION.SEND) {
			sendTV.setText("" + voiceTime + "s");
			if (adSend != null) {
				adSend.stop();
				adSend.selectDrawable(0);
				adSend = null;
			}
		}
	}

	/**
	 * The shown value never exceeds the clip length; with voiceTime 3, second 5 shows "3s".
	 */
	public void onTimer(int second) {
		if (msgDirection == MSG_DERATION.RECEIVE) {
			receiveTV.setText("" + (second > voiceTime ? voiceTime : second) + "s");
		} else if (msgDirection == MSG_DERATION.SEND) {
			sendTV.setText("" + (second > voiceTime ? voiceTime : second) + "s");
		}
	}
}
