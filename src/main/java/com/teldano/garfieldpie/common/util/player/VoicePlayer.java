/*
 * Plays a voice clip with IjkMediaPlayer from a local file or an http URL. An http path maps to a
 * cache file under the app directory, named from the Base64 of the URL plus ".aac". start plays
 * that file if it exists, or else downloads it on a new thread and plays it afterwards.
 * Preparation is asynchronous: the prepared callback starts the player, the one-second timer and
 * the animation, and the completion and error callbacks stop them. interceptFlag, set by stop,
 * cancels a running download and a pending start.
 */
package com.teldano.garfieldpie.common.util.player;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.CommonVariableDefine;
import com.teldano.garfieldpie.common.util.Base64Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VoicePlayer implements IVoiceManager {
	private final String TAG = VoicePlayer.class.getName();

	private IjkMediaPlayer mPlayer;

	private AnimationDrawable anim;
	private OnVoiceManagerListener voiceManagerlistener;
	/**
	 * volatile because stop writes it on the caller's thread while the download thread reads it in
	 * its loop.
	 */
	private volatile boolean interceptFlag = false;
	private String httpUrl;//后台返回文件地址
	private String localPath;//真实播放的本地地址

	private int curSecond = 0;
	/**
	 * new Handler() binds to the Looper of the constructing thread. The runnable reposts itself
	 * every 1000 ms until stopTimer removes it, so the first onTimer call reports 1.
	 */
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			curSecond = curSecond + 1;
			if (voiceManagerlistener != null) {
				voiceManagerlistener.onTimer(curSecond);
			}
			handler.postDelayed(this, 1000);
		}
	};

	public VoicePlayer(String path) {
		setVoicePath(path);
		mPlayer = new IjkMediaPlayer();
	}

	public int getDuration() {
		return mPlayer != null ? (int) mPlayer.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return mPlayer != null ? (int) mPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void setVoicePath(String path) {
		// Any path starting with "http", https included, is mapped to its cache file name; other
		// paths are played as given.
		if(null != path && path.startsWith("http")){
			httpUrl = path;
			//拼接地址
			localPath = CommonVariableDefine.FilePathHead.GARFIELDPIE_APK + Base64Util.encodeToBase64String(httpUrl)+".aac";
		}else{
			localPath = path;
		}
	}

	private void startTimer() {
		curSecond = 0;
		handler.postDelayed(runnable, 0);
	}

	private void stopTimer() {
		curSecond = 0;
		handler.removeCallbacks(runnable);
	}

	@Override
	public boolean start(AnimationDrawable anim) {
		this.anim = anim;
		interceptFlag = false;
		boolean isStart = false;
		//先判断本地是否已下载过文件
		if(new File(localPath).exists()){
			isStart = playLocalPath(localPath);
		}else{
			//没有则开线程去下载文件
			new Thread(mdownloadRunnable).start();
			isStart = true;
		}
		return isStart;
	}

	private boolean playLocalPath(String localPath){
		boolean isStart = false;
		// The path needs a dot-separated part after the name, one of the listed extensions:
		// "voice.mp3" passes, "voice" does not.
		if (judgePathFromUrl(localPath)) {
			if (mPlayer != null) {
				try {
					// reset lets the one player instance take a new source on every start; the
					// listeners are attached right after prepareAsync is requested.
					mPlayer.reset();
					mPlayer.setDataSource(GarfieldPieApplication.getInstance(), Uri.parse(localPath));
					mPlayer.prepareAsync();//异步加载

					mPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(IMediaPlayer mp) {
							// stop during preparation sets the flag, so the prepared clip is not
							// started.
							if (interceptFlag)
								return;
							try {
								mPlayer.start();
							} catch (Exception e) {
								if (voiceManagerlistener != null)
									voiceManagerlistener.onError(e.getMessage());

								return;
							}
							startTimer();
							if (voiceManagerlistener != null)
								voiceManagerlistener.onStart();

							if (VoicePlayer.this.anim != null)
								VoicePlayer.this.anim.start();
						}
					});
					mPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(IMediaPlayer mediaPlay) {
							if (VoicePlayer.this.anim != null)
								VoicePlayer.this.anim.stop();
							if (mediaPlay != null && mediaPlay.isPlaying()) {
								mediaPlay.stop();
							}
							stopTimer();
							if (voiceManagerlistener != null)
								voiceManagerlistener.onStop();
						}
					});
					mPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

						@Override
						public boolean onError(IMediaPlayer mediaPlay, int what, int extra) {
							if (VoicePlayer.this.anim != null)
								VoicePlayer.this.anim.stop();
							if (mediaPlay != null && mediaPlay.isPlaying()) {
								mediaPlay.stop();
							}

							if (voiceManagerlistener != null)
								voiceManagerlistener.onError(what + "");

							stopTimer();
							return false;
						}
					});

					// true means preparation was requested, not that sound has begun; that is
					// signalled by onStart.
					isStart = true;
				} catch (Exception ex) {
					Log.e(TAG, "prepare() failed");
				}
			}
		} else {
			Log.i("mTest", "url 无效");
		}

		return isStart;
	}

	@Override
	public boolean stop() {
		// The flag also ends a download in progress, whose partial file is then deleted. The
		// method returns false in every case.
		interceptFlag = true;
		if (this.anim != null)
			this.anim.stop();
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.reset();
		}
		stopTimer();
		return false;
	}

	@Override
	public void destroy() {
		if (this.anim != null)
			this.anim.stop();
		if (mPlayer != null) {
			if (mPlayer.isPlaying())
				mPlayer.stop();
			mPlayer.release();
		}
		stopTimer();
	}

	@Override
	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	/**
	 * Splits on dots and compares the last piece exactly with the list, so "Mp3" fails, and
	 * "/a.b/voice" fails because its last piece is "b/voice".
	 */
	public static boolean judgePathFromUrl(String path) {
		if (TextUtils.isEmpty(path))
			return false;
		boolean result = false;
		String[] temp = path.split("\\.");
		String[] voiceModel = new String[]{"mp3", "MP3", "amr", "AMR", "wma", "WMA", "wav", "WAV", "AAC", "aac"};// 后缀名
		if (temp.length > 1) {
			for (int i = 0; i < voiceModel.length; i++) {
				if (temp[temp.length - 1].equals(voiceModel[i]))
					result = true;
			}
		}
		return result;
	}

	@Override
	public void setOnVoiceManagerListener(OnVoiceManagerListener listener) {
		this.voiceManagerlistener = listener;
	}
	/**
	 * 从网络上下载文件
	 */
	private Runnable mdownloadRunnable = new Runnable() {

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			File aacFile = null;
			boolean complete = false;
			try {
				// Cleared again here, so a stop that came before the thread ran does not cancel
				// this download.
				interceptFlag = false;
				URL url = new URL(httpUrl);
				//创建连接
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				//获取文件大小
				conn.getContentLength();
				//创建输入流
				is = conn.getInputStream();

				File file = new File(CommonVariableDefine.FilePathHead.GARFIELDPIE_APK);
				//判断文件目录是否存在
				if (!file.exists()) {
					// mkdir creates only the last directory level.
					file.mkdir();
				}
				String aacFilePath = CommonVariableDefine.FilePathHead.GARFIELDPIE_APK + Base64Util.encodeToBase64String(httpUrl)+".aac";
				aacFile = new File(aacFilePath);
				//创建输出流
				fos = new FileOutputStream(aacFile);
				//记录下读取的个数
				int count = 0;
				//创建缓存
				byte[] buf = new byte[1024];
				//写入到文件中
				do{
					// The loop ends at end of stream, when read returns -1, or once interceptFlag
					// is seen after a write.
					int numread = is.read(buf);
					count += numread;
					if (numread <= 0) {
						break;
					}
					//写入文件
					fos.write(buf, 0, numread);
				} while (!interceptFlag);//点击取消停止下载
				//关闭流
				fos.close();
				is.close();
				// false when cancelled; the finally block then deletes the partial file. An
				// exception also leaves it false, so no truncated cache file is played later.
				complete = !interceptFlag;

				if(!interceptFlag){
					// localPath now points at the downloaded file, so the next start finds it and
					// plays it without downloading.
					localPath = aacFilePath;
					playLocalPath(localPath);
				}
			} catch (MalformedURLException e) {
				if (voiceManagerlistener != null) {
					voiceManagerlistener.onError(e.getMessage());
				}
			} catch (IOException e) {
				if (voiceManagerlistener != null) {
					voiceManagerlistener.onError(e.getMessage());
				}
			}catch (Exception e){
				if (voiceManagerlistener != null) {
					voiceManagerlistener.onError(e.getMessage());
				}
			} finally {
				// These closes repeat the ones above to cover early exits by exception; a second
				// close is harmless.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ignored) {
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException ignored) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
				if (!complete && aacFile != null) {
					aacFile.delete();
				}
			}
		}
	};

}
