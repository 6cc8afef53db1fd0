/*
 * Push-to-talk recording button. A press starts the injected RecordImp and a timer thread, sliding
 * the finger up marks the take as canceled, and releasing stops it. Every 100 ms the timer thread
 * adds 0.1 s, samples the amplitude and posts to recordHandler, which updates the dialog image and
 * time label on the view's thread and stops the take once the limit passes. stopRecorder ends
 * every take: it joins the timer, stops the recorder, and then either deletes the file or reports
 * the application's stored voice path to the RecordListener.
 */
package com.teldano.garfieldpie.common.widget.record;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.main.lib.util.FileHelper;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;

import java.io.File;

public class RecordButton extends Button {
    /**
     * Sent to onRecorderFailed when a take is released before MIN_RECORD_TIME.
     */
    public static int STATUS_CODE_TIME_NOT_ENOUTH = -1;
    public static int STATUS_CODE_CREATE_FILE_ERRRO = -2;

    private static final String TAG = "RecordButton";

    private static final int RECORD_OFF = 0; // 不在录音
    private static final int RECORD_ON = 1; // 正在录音

    /**
     * The timer stops the take on the first tick after the count exceeds this, so a take runs just
     * over 20 seconds.
     */
    private static final int MAX_RECORD_TIME = 20;  // 最长录制时间，单位秒
    /**
     * A take released with recodeTime below this is deleted and reported as failed.
     */
    private static final int MIN_RECORD_TIME = 1;  // 最短录制时间，单位秒

    private Dialog mRecordDialog;
    private Thread mRecordThread;

    private RecordImp mAudioRecorder;
    private RecordListener listener;

    /**
     * Written on the view's thread and read by the timer loop, which exits once it is no longer
     * RECORD_ON.
     */
    private int recordState = 0; // 录音状态
    /**
     * Goes up by 0.1 per 100 ms sleep, so it counts ticks rather than exact wall-clock time, and
     * it is zeroed at each start.
     */
    private float recodeTime = 0f; // 录音时长，如果录音时长太短，则录音失败
    /**
     * Last amplitude sampled by the timer thread, which setDialogImage maps to one of fourteen
     * level images.
     */
    private double voiceValue = 0.0; // 录音的音量值
    /**
     * Y of the press in view coordinates, compared with each later MOVE to decide cancel.
     */
    private float downY;
    private Context mContext;
    /**
     * While true, the timer skips amplitude sampling, and stopRecorder deletes the take instead of
     * reporting it.
     */
    private boolean isCanceled = false;//是否取消录音
    /**
     * voiceView and voiceCancelView are made visible after a kept take and invisible after a
     * cancel; voiceFatherView is only set GONE on cancel.
     */
    private View voiceView;
    private View voiceCancelView;
    private View voiceFatherView;
    private TextView voiceTime;
    private String voiceTimeStr = "00:00";  //录音时间 格式为00:00
    private ImageView dialogImg;
    private TextView dialogTextView;

    public RecordButton(Context context,
                        AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordButton(Context context) {
        super(context);
        init(context);
    }

    /**
     * Holds the last take's count after stop until the next press zeroes it.
     */
    public float getRecordTime() {
        return recodeTime;
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Without a recorder set, a press shows the dialog but starts nothing. This overload keeps any
     * time label set earlier.
     */
    public void setAudioRecord(RecordImp record, View voiceView, View voiceCancelView, View voiceFatherView) {
        this.mAudioRecorder = record;
        this.voiceView = voiceView;
        this.voiceFatherView = voiceFatherView;
        this.voiceCancelView = voiceCancelView;
    }

    public void setAudioRecord(RecordImp record, View voiceView, View voiceCancelView, View voiceFatherView, TextView voiceTime) {
        this.mAudioRecorder = record;
        this.voiceView = voiceView;
        this.voiceFatherView = voiceFatherView;
        this.voiceCancelView = voiceCancelView;
        this.voiceTime = voiceTime;
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the stored path too, so the application no longer points at the deleted file.
     */
    public void deletRecord() {
        FileHelper.deleteFile(GarfieldPieApplication.getInstance().getTaskVoiceAddress());
        GarfieldPieApplication.getInstance().setTaskVoiceAddress("");
    }

    /**
     * The limit is checked before each sleep, and this thread never stops the recorder itself; it
     * only posts what 2.
     */
    private Runnable recordThread = new Runnable() {

        @Override
        public void run() {
            recodeTime = 0;
            while (recordState == RECORD_ON) {
                if (recodeTime > MAX_RECORD_TIME) {
                    recordHandler.sendEmptyMessage(2);
                    break;
                }
                try {
                    Thread.sleep(100);
                    recodeTime += 0.1;
                    if (!isCanceled) {
                        voiceValue = mAudioRecorder.getAmplitude();
                        recordHandler.sendEmptyMessage(1);
                    }
                } catch (InterruptedException e) {
                    // An interrupt from stopRecorder cuts the sleep short without adding 0.1; the
                    // loop then sees recordState already OFF and exits.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Bound to the looper of the thread that builds the view, so messages from the timer thread
     * are handled there. what 1 refreshes level and time; what 2 means the time limit was reached,
     * and it stops the take here.
     */
    @SuppressLint("HandlerLeak")
    private Handler recordHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setDialogImage();
                // The level image is already updated, so a missing label only skips the text.
                if (voiceTime == null)
                    return;
                // The value is truncated, not rounded: 7.3 shows 00:07 and 12.9 shows 00:12.
                if (recodeTime < MAX_RECORD_TIME) {
                    if (recodeTime < 10) {
                        voiceTime.setText("00:0" + (int) recodeTime);
                    } else {
                        voiceTime.setText("00:" + (int) recodeTime);
                    }
                }
            } else if (msg.what == 2) {
                Toast.makeText(mContext, "录音时长不能超过" + MAX_RECORD_TIME + "s。", Toast.LENGTH_SHORT)
                        .show();
                clearFocus();
                // If the finger was already lifted, recordState is OFF, and both this block and
                // stopRecorder do nothing for a late message.
                if (recordState == RECORD_ON && !isCanceled) {
                    if (voiceView != null) {
                        voiceView.setVisibility(View.VISIBLE);
                    }
                    if (voiceCancelView != null) {
                        voiceCancelView.setVisibility(View.VISIBLE);
                    }
                }
                stopRecorder();
            }
        };
    };

    /**
     * The dialog is built once and reused. Flag 1 shows the release-to-cancel hint, and any other
     * value shows the slide-up hint.
     */
    private void showVoiceDialog(int flag) {
        if (mRecordDialog == null) {
            mRecordDialog = new Dialog(mContext,
                    R.style.Dialogstyle);
            mRecordDialog.setContentView(R.layout.dialog_record);
            dialogImg = (ImageView) mRecordDialog.findViewById(R.id.record_dialog_img);
            dialogTextView = (TextView) mRecordDialog.findViewById(R.id.record_dialog_txt);
        }
        switch (flag) {
            case 1:
                dialogImg.setImageResource(R.mipmap.widget_recordbtn_cancel);
                dialogTextView.setText("松开手指可取消录音");
                break;
            default:
                dialogImg.setImageResource(R.mipmap.widget_recordbtn_animate_01);
                dialogTextView.setText("向上滑动可取消录音");
                break;
        }
        dialogTextView.setTextSize(14);

        mRecordDialog.show();
    }

    /**
     * A centered toast built from toast_warn; empty or null text leaves the layout's own text.
     */
    private void showWarnToast(String toastText) {
        Toast toast = new Toast(mContext);
        View warnView = LayoutInflater.from(mContext).inflate(R.layout.toast_warn, null);
        if (!TextUtils.isEmpty(toastText)) {
            TextView textView = (TextView) warnView.findViewById(R.id.toast_text);
            textView.setText(toastText);
        }
        toast.setView(warnView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Each take needs a new Thread, since a Thread can be started only once.
     */
    private void callRecordTimeThread() {
        recodeTime = 0;
        mRecordThread = new Thread(recordThread);
        mRecordThread.start();
    }

    // 根据音量切换录音动画图片
    private void setDialogImage() {
        // Example: 1500 lies between 1400 and 1600 and selects image 05, 250 selects 01, and 15000
        // selects 14.
        if (voiceValue < 600.0) {
            dialogImg.setImageResource(R.mipmap.widget_recordbtn_animate_01);
        } else if (voiceValue > 600.0 && voiceValue < 1000) {
            dialogImg.setImageResource(R.mipmap.widget_recordbtn_animate_02);
        } else if (voiceValue > 1000.0 && voiceValue < 1200) {
            dialogImg.setImageResource(R.mipmap.widget_recordbtn_animate_03);
        } else if (voiceValue > 1200.0 && voiceValue < 1400) {
            dialogImg.setImageResource(R.mipmap.widget_recordbtn_animate_04);
        } else if (voiceValue > 1400.0 && voiceValue < 1600) {
            dialogImg.setImageResource(R.mipmap.widget_recordbtn_animate_05);
        } else if (voiceValue > 1600.0 && voiceValue < 1800) {
            dialogImg.setImageResource(R.mipmap.widget_recordbtn_animate_06);
        } else if (voiceValue > 1800.0 && voiceValue < 2000) {
            dialogImg.setImageResource(R.mipmap.widget_recordbtn_animate_07);
        } else if (voiceValue > 2000.0 && voiceValue < 3000) {
            dialogImg.setImageResource(R.mipmap.widget_recordbtn_animate_08);
        } else if (voiceValue > 3000.0 && voiceValue < 4000) {
            dialogImg.setImageResource(R.mipmap.widget_recordbtn_animate_09);
        } else if (voiceValue > 4000.0 && voiceValue < 6000) {
            dialogImg.setImageResource(R.mipmap.widget_recordbtn_animate_10);
        } else if (voiceValue > 6000.0 && voiceValue < 8000) {
            dialogImg.setImageResource(R.mipmap.widget_recordbtn_animate_11);
        } else if (voiceValue > 8000.0 && voiceValue < 10000) {
            dialogImg.setImageResource(R.mipmap.widget_recordbtn_animate_12);
        } else if (voiceValue > 10000.0 && voiceValue < 12000) {
            dialogImg.setImageResource(R.mipmap.widget_recordbtn_animate_13);
        } else if (voiceValue > 12000.0) {
            dialogImg.setImageResource(R.mipmap.widget_recordbtn_animate_14);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Fires on every press, even when a take is running or the recorder fails to open.
                if (listener != null) {
                    listener.onRecorderStarted();
                }
                if (recordState != RECORD_ON) {
                    showVoiceDialog(0);
                    downY = event.getY();
                    try {
                        if (mAudioRecorder != null) {
                            // ready runs before the state turns ON, so a failure there leaves it
                            // OFF. The state must be ON before the timer starts, or the timer loop
                            // exits at once.
                            mAudioRecorder.ready();
                            recordState = RECORD_ON;
                            mAudioRecorder.start();
                            callRecordTimeThread();
                        }
                    } catch (Exception e) {
                        // Forcing OFF makes the later UP a no-op in stopRecorder, and the dialog
                        // is closed here instead.
                        clearFocus();
                        recordState = RECORD_OFF;
                        showWarnToast("打开录音设备失败。请检查录音权限是否被关闭了。");
                        if (mRecordDialog != null && mRecordDialog.isShowing()) {
                            mRecordDialog.dismiss();
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (recordState == RECORD_ON) {
                    float moveY = event.getY();
                    // With downY 300, a move to 240 cancels and a move to 290 restores; between 20
                    // and 50 pixels up, the last choice stays.
                    if (downY - moveY > 50) {
                        isCanceled = true;
                        showVoiceDialog(1);
                    }
                    if (downY - moveY < 20) {
                        isCanceled = false;
                        showVoiceDialog(0);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL end the take alike; isCanceled, not the action, decides whether it
                // is kept.
                stopRecorder();
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    // 松手后停止录音
    private void stopRecorder() {
        // Repeat calls, such as an UP after the time-limit stop, do nothing.
        if (recordState == RECORD_ON) {
            recordState = RECORD_OFF;
            // The dialog exists here because DOWN shows it before the state turns ON.
            if (mRecordDialog.isShowing()) {
                mRecordDialog.dismiss();
            }
            // The interrupt wakes the 100 ms sleep so join returns promptly.
            mRecordThread.interrupt();
            try {
                // The timer thread has ended before the recorder stops, so it samples no
                // amplitude after stop.
                mRecordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mAudioRecorder.stop();
            voiceValue = 0.0;
            // Cancel is checked before duration, so a canceled take is never reported as too
            // short.
            if (isCanceled) {
                mAudioRecorder.deleteOldFile();
                if (voiceView != null) {
                    voiceView.setVisibility(View.INVISIBLE);
                }
                if (voiceCancelView != null) {
                    voiceCancelView.setVisibility(View.INVISIBLE);
                }
                if (voiceFatherView != null) {
                    voiceFatherView.setVisibility(View.GONE);
                }
                GarfieldPieApplication.getInstance().setTaskVoiceAddress("");
                if (listener != null) {
                    listener.onRecorderCanceled();
                }
            } else if (recodeTime < MIN_RECORD_TIME) {
                showWarnToast("时间太短  录音失败");
                mAudioRecorder.deleteOldFile();
                GarfieldPieApplication.getInstance().setTaskVoiceAddress("");
                if (listener != null) {
                    listener.onRecorderFailed(STATUS_CODE_TIME_NOT_ENOUTH);
                }
            } else {
                if (voiceView != null) {
                    voiceView.setVisibility(View.VISIBLE);
                }
                if (voiceCancelView != null) {
                    voiceCancelView.setVisibility(View.VISIBLE);
                }
                if (listener != null) {
                    // The path comes from the application object, not RecordImp. recordSeconds is
                    // truncated, so 5.7 gives 5.
                    listener.onRecorderComplete(GarfieldPieApplication.getInstance().getTaskVoiceAddress(),
                            recodeTime, (int) recodeTime);
                    File file = new File(GarfieldPieApplication.getInstance().getTaskVoiceAddress());
                    Log.i(LogTag.SYS, "RecordButton" + "Succeed to recorder, audio file size: "
                            + file.length() + "B");
                }
            }
            // Resets cancel so the next press starts uncanceled even if this finger ended in the
            // cancel zone.
            isCanceled = false;
        }
    }

    /**
     * After a take reaches RECORD_ON, exactly one of complete, canceled or failed follows. All
     * callbacks come from onTouchEvent or recordHandler, never the timer thread.
     */
    public interface RecordListener {
        // 录音开始
        void onRecorderStarted();

        // 录音完成
        void onRecorderComplete(String mAudioPath, float recordTime, int recordSeconds);

        // 取消录音
        void onRecorderCanceled();

        // 录音失败
        void onRecorderFailed(int statusCode);
    }

}
