/*
 * Base chat screen: it sets up a message list inside a pull-to-refresh container and an input bar
 * that switches between text, voice recording, an emoji panel and a media panel. initView must run
 * before setListener, because the listeners are attached to the views that initView looks up.
 * Panel state lives in view visibility plus the mIsEmotionMode flag, which onClick and onTouch
 * keep in step with the emoji button's icon. Typing swaps the send button for the media button.
 * The send button and the keyboard's send action both call onEmojiconSendClicked, which is empty
 * here.
 */
package com.teldano.garfieldpie.module.im.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconEditText;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconGridFragment;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconsFragment;
import com.teldano.garfieldpie.common.widget.emojicon.emoji.Emojicon;
import com.teldano.garfieldpie.common.widget.record.AudioRecorder;
import com.teldano.garfieldpie.common.widget.record.RecordButton;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：聊天界面基类
 */
public class BaseChatActivity extends BaseActivity implements View.OnTouchListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconsFragment.OnEmojiconSendListener, SwipeRefreshLayout.OnRefreshListener {
    protected SwipeRefreshLayout srfl_im;
    protected FrameLayout mLayoutEmotionMedia;            //表情添加布局
    protected LinearLayout mLayoutTextInput;              //文本输入布局
    protected RelativeLayout mLayoutVoiceInput;           //语音输入布局
    protected ImageView iv_chat_voice;                    //语音按钮
    protected ImageView iv_chat_media;                    //多媒体按钮
    protected ImageView iv_chat_emotion;                  //表情按钮
    protected TextView tv_chat_send;                      //发送按钮
    protected RecordButton chat_voice;                    //长按录制声音按钮
    protected RelativeLayout chat_rel;
    protected EmojiconEditText et_chat_msg;
    protected LinearLayout mLayoutMedia;                  //多媒体布局
    protected EmojiconsFragment mEmojisFragment;
    protected TextView tv_sendmsg_plus_img;
    protected TextView tv_sendmsg_plus_camera;
    protected TextView tv_sendmsg_plus_location;
    protected TextView tv_sendmsg_plus_redpacket;
    protected ListView list;
    /**
     * True while the emoji grid is open in place of the soft keyboard. It picks the branch the
     * emoji button takes, and a touch on the list or the input field resets it to false.
     */
    protected boolean mIsEmotionMode = false;
    /**
     * Only its size is read here: the media button scrolls to position size-1, which is -1 for an
     * empty list.
     */
    protected List<AbstractMessage> messages = new ArrayList<AbstractMessage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view that initView looks up comes from this layout, so it must be set before
        // initView runs.
        setContentView(R.layout.activity_im_base_sendmsg);
    }

    @Override
    public void initView() {
        initHeaderView(
                R.mipmap.common_default_backleft_grey,
                0,
                R.string.im_sendmsg_title,
                0,
                0,
                R.string.more);
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.word_black));
        // The emoji picker is a fragment declared in the layout, so it exists once setContentView
        // has inflated it.
        mEmojisFragment = (EmojiconsFragment) getSupportFragmentManager().findFragmentById(R.id.emojicons);
        mEmojisFragment.setShowSendButton(true);
        srfl_im = (SwipeRefreshLayout) findViewById(R.id.srfl_im);
        list = (ListView) findViewById(R.id.lv_im_chatContent);
        mLayoutEmotionMedia = (FrameLayout) findViewById(R.id.fl_emotion_media);
        tv_sendmsg_plus_img = (TextView) findViewById(R.id.tv_sendmsg_plus_img);
        tv_sendmsg_plus_camera = (TextView) findViewById(R.id.tv_sendmsg_plus_camera);
        tv_sendmsg_plus_location = (TextView) findViewById(R.id.tv_sendmsg_plus_location);
        tv_sendmsg_plus_redpacket = (TextView) findViewById(R.id.tv_sendmsg_plus_redPacket);
        iv_chat_voice = (ImageView) findViewById(R.id.iv_chat_voice);
        chat_voice = (RecordButton) findViewById(R.id.chat_voice);
        et_chat_msg = (EmojiconEditText) findViewById(R.id.et_chat_msg);
        iv_chat_media = (ImageView) findViewById(R.id.iv_chat_media);
        iv_chat_emotion = (ImageView) findViewById(R.id.iv_chat_emotion);
        mLayoutVoiceInput = (RelativeLayout) findViewById(R.id.chat_voice_input_relayout);
        chat_rel = (RelativeLayout) findViewById(R.id.chat_rel);
        mLayoutTextInput = (LinearLayout) findViewById(R.id.chat_text_input_relayout);
        mLayoutMedia = (LinearLayout) findViewById(R.id.ll_chat_plusbar);
        tv_chat_send = (TextView) findViewById(R.id.tv_chat_send);
    }

    @Override
    public void setListener() {
        img_left.setOnClickListener(this);
        tv_sendmsg_plus_img.setOnClickListener(this);
        tv_sendmsg_plus_camera.setOnClickListener(this);
        tv_sendmsg_plus_location.setOnClickListener(this);
        tv_sendmsg_plus_redpacket.setOnClickListener(this);
        iv_chat_voice.setOnClickListener(this);
        chat_voice.setAudioRecord(new AudioRecorder(), null, null, null);
        iv_chat_media.setOnClickListener(this);
        iv_chat_emotion.setOnClickListener(this);
        et_chat_msg.setOnTouchListener(this);
        list.setOnTouchListener(this);
        tv_chat_send.setOnClickListener(this);
        srfl_im.setOnRefreshListener(this);
        srfl_im.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Jumps toward the end only when the refresh container gets shorter. For example,
                // a height of 900 before and 500 after gives 500 < 900, so the jump runs. A taller
                // or equal height leaves the scroll position alone.
                if (bottom - top < oldBottom - oldTop) {
                    list.setSelection(list.getBottom());
                }
            }
        });
        et_chat_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text, even a single space, shows Send and hides the media button, and an
                // empty box does the reverse. Each run of this handler leaves exactly one of the
                // two visible.
                if (s.length() > 0) {
                    if (tv_chat_send != null && iv_chat_media != null) {
                        tv_chat_send.setVisibility(View.VISIBLE);
                        iv_chat_media.setVisibility(View.GONE);
                    }
                } else {
                    if (tv_chat_send != null && iv_chat_media != null) {
                        tv_chat_send.setVisibility(View.GONE);
                        iv_chat_media.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_chat_msg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME send action is consumed. Any other action returns false, so the
                // editor's default handling still runs.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        Log.i(LogTag.SYS, "==聊天界面：点击键盘发送==");
                        onEmojiconSendClicked();
                        handled = true;
                        break;
                }
                return handled;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first. An id not listed below does nothing more here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_left:
                goBack();
                break;
            case R.id.iv_chat_voice://语音按钮
                // Swaps voice input and text input. Either way the emoji/media panel closes and
                // the keyboard hides, but mIsEmotionMode and the emoji icon stay as they were.
                if (mLayoutTextInput.isShown()) {
                    mLayoutTextInput.setVisibility(View.GONE);
                    mLayoutVoiceInput.setVisibility(View.VISIBLE);
                } else {
                    mLayoutTextInput.setVisibility(View.VISIBLE);
                    mLayoutVoiceInput.setVisibility(View.GONE);
                }
                if (mLayoutEmotionMedia.isShown()) {
                    mLayoutEmotionMedia.setVisibility(View.GONE);
                }
                CommonUtil.hideInputMethod(mActivity);
                break;
            case R.id.iv_chat_emotion:
                // Opening emoji mode shows the grid in the shared panel, hides the media bar and
                // turns the icon into a keyboard. Closing does the opposite, then focuses the
                // input so the keyboard comes back.
                if (!mIsEmotionMode) {
                    iv_chat_emotion.setImageResource(R.mipmap.chat_sendbar_keyboard_icon);
                    mIsEmotionMode = true;
                    mLayoutMedia.setVisibility(View.GONE);
                    mEmojisFragment.setVisibility(View.VISIBLE);
                    mLayoutEmotionMedia.setVisibility(View.VISIBLE);
                    CommonUtil.hideInputMethod(mActivity);
                } else {
                    iv_chat_emotion.setImageResource(R.mipmap.chat_sendbar_emotion_icon);
                    mIsEmotionMode = false;
                    mLayoutMedia.setVisibility(View.VISIBLE);
                    mLayoutEmotionMedia.setVisibility(View.GONE);
                    mEmojisFragment.setVisibility(View.INVISIBLE);
                    et_chat_msg.requestFocus();
                    CommonUtil.showInputMethod(mContext);
                }
                break;
            case R.id.iv_chat_media:
                // If the shared panel is already open, for example with emojis, this only switches
                // its content to the media bar. Otherwise it scrolls to the last message, hides
                // the keyboard and opens the panel on the media bar. Neither branch resets
                // mIsEmotionMode.
                if (mLayoutEmotionMedia.isShown()) {
                    mLayoutMedia.setVisibility(View.VISIBLE);
                    mEmojisFragment.setVisibility(View.INVISIBLE);
                } else {
                    list.setSelection(messages.size() - 1);
                    CommonUtil.hideInputMethod(mActivity);
                    mLayoutEmotionMedia.setVisibility(View.VISIBLE);
                    mLayoutMedia.setVisibility(View.VISIBLE);
                    mEmojisFragment.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.tv_chat_send://发送按钮
                onEmojiconSendClicked();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.lv_im_chatContent:
                // Acts only when the gesture ends, on up or cancel. It closes the panel, hides the
                // keyboard and resets emoji mode and its icon.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mLayoutEmotionMedia.isShown()) {
                        mLayoutEmotionMedia.setVisibility(View.GONE);
                    }
                    CommonUtil.hideInputMethod(mActivity);
                    mIsEmotionMode = false;
                    iv_chat_emotion.setImageResource(R.mipmap.chat_sendbar_emotion_icon);
                }
                break;
            case R.id.et_chat_msg:
                // Same reset as for the list. The keyboard is hidden here, then the false return
                // lets the field's own touch handling run afterwards.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mLayoutEmotionMedia.isShown()) {
                        mLayoutEmotionMedia.setVisibility(View.GONE);
                    }
                    CommonUtil.hideInputMethod(mActivity);
                    mIsEmotionMode = false;
                    iv_chat_emotion.setImageResource(R.mipmap.chat_sendbar_emotion_icon);
                }
                break;
        }
        // Returning false passes every touch on to the view's own handling, so the list still
        // scrolls and the field still takes focus.
        return false;
    }


    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the chosen emoji into the message field through the picker's static helper.
        EmojiconsFragment.input(et_chat_msg, emojicon);
    }

    /**
     * The Send button, the keyboard send action and the picker's send listener all land here. A
     * subclass that overrides this method therefore handles every send path in this class.
     */
    @Override
    public void onEmojiconSendClicked() {
    }


    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes from the message field through the picker's helper.
        EmojiconsFragment.backspace(et_chat_msg);
    }

    /**
     * setListener registers this with srfl_im, but no loading happens in this base class.
     */
    @Override
    public void onRefresh() {

    }
}
