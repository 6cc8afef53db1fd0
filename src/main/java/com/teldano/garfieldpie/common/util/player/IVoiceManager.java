/*
 * Contract for a voice clip player: set a path, start with an optional animation, stop, query
 * state and release, with start, per-second timer, stop and error callbacks.
 */
package com.teldano.garfieldpie.common.util.player;

import android.graphics.drawable.AnimationDrawable;

public interface IVoiceManager {
	/**
	 * 播放录音, 每次播放需要显示的动画
	 */
	public boolean start(AnimationDrawable anim);

	/**
	 * 停止播放
	 */
	public boolean stop();

	public void destroy();

	/**
	 * 播放状态
	 */
	public boolean isPlaying();

	/**
	 * 设置播放录音的地址
	 */
	public void setVoicePath(String path);

	public void setOnVoiceManagerListener(OnVoiceManagerListener listener);

	public interface OnVoiceManagerListener {
		// 开始播放
		public void onStart();

		// 播放计时
		public void onTimer(int curSecond);

		// 播放终止
		public void onStop();

		// 异常
		public void onError(String error);
	}


}
