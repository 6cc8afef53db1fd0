/*
 * Plays short sound effects through one shared static SoundPool. initSoundPool builds the pool and
 * queues the raw sound resources for loading, storing each pool sample id in a map under the
 * public int constants. SoundPoolPay looks up the sample for a constant and plays it, at most once
 * per 1500 ms across all sounds. initSoundPool has to run first, because the pool field is only
 * assigned there.
 */
package com.teldano.garfieldpie.common.util.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.teldano.garfieldpie.R;

import java.util.HashMap;

public class SoundPoolUtil {
    public static final int refresh_start = 0;
    public static final int refresh_end = 0;
    public static final int push = 2;
    public static final int send_msg = 3;
    public static final int receive_msg = 4;
    public static final int show_reward = 5;

    private static SoundPool sp;
    private static int music;
    /**
     * Map集合
     */
    private static HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();

    /**
     * Written only by the load-complete listener, so it holds the status of the most recently
     * finished load, or -1 before any load has finished.
     */
    private static int initStatus = -1;
    private static int payStatus = -1;

    /**
     * Shared by every sound, so playing one sound blocks all others for 1500 ms; the starting
     * value of 0 lets the first call through.
     */
    private static long lastPlayTime = 0L;

    public static int initSoundPool(Context context) {

        //设置最多可容纳2个音频流，系统音频流，音频的品质为0
        sp = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
        //载入音频流，返回在池中的id 参数 Context,要加载的资源ID，加载的优先级
        soundPoolMap.put(refresh_start, sp.load(context, R.raw.refresh_start, 1));
        soundPoolMap.put(push, sp.load(context, R.raw.push, 1));
        soundPoolMap.put(send_msg, sp.load(context, R.raw.send_msg, 1));
        soundPoolMap.put(receive_msg, sp.load(context, R.raw.receive_msg, 1));
        soundPoolMap.put(show_reward, sp.load(context, R.raw.show_reward, 1));

        //加载完成监听
        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            //该回调会发生多次的调用
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                //status:加载成功返回0
                initStatus = status;
                Log.i("SoundPool", "声音加载成功" + initStatus);
            }
        });

        return initStatus;
    }


    /**
     * 播放指定的音频
     * 返回播放的流ID，播放失败或距上次播放不足1500毫秒时返回0
     */
    public static int SoundPoolPay(int SoundPoolIndex) {
        long thisPlayTime = System.currentTimeMillis();
        // Example: if the last play was at 10000 and now is 11200, the gap is 1200, so it returns
        // 0 and lastPlayTime stays at 10000; a call at 11500 plays.
        if ((thisPlayTime - lastPlayTime) < 1500) {
            return 0;
        }

        // Updated before play, so a play that fails still starts a new 1500 ms window.
        lastPlayTime = thisPlayTime;
        // Arguments are full left and right volume, priority 0, loop 0 (play once) and normal rate
        // 1.0; SoundPool returns the stream id, or 0 on failure.
        payStatus = sp.play(soundPoolMap.get(SoundPoolIndex), 1.0f, 1.0f, 0, 0, 1.0f);
        Log.i("SoundPool", payStatus + "");

        return payStatus;
    }




}
