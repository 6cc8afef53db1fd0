/*
 * Builds and fills the row view for one chat message. The static getInstance picks a subclass from
 * the message's type string and a direction: SEND when the sender id matches the app's chat id,
 * otherwise RECEIVE. It then calls init, which inflates the send or receive template, binds the
 * shared views and calls the subclass hook onInitViews to add the type-specific body. Callers set
 * the time-label flag, friend info and click listener as needed, then call fillContent. That fills
 * the timestamp, send status, the subclass body through onFillMessage, the avatar and the
 * nickname, in that order, and taps are forwarded to one OnMessageViewClickListener.
 */
package com.teldano.garfieldpie.module.im.multimessage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.util.DateFormatUtil;
import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.toolbox.ImageLoader;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.util.nosure.ImageFetcher;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.LabelMessage;

public abstract class ChatCommonMessage {

    /**
     * Set by init; it decides the template, the avatar source and whether avatar taps are
     * forwarded.
     */
    private MsgEnum.MSG_DERATION direction = MsgEnum.MSG_DERATION.RECEIVE;
    /**
     * Each instance is constructed before init runs, so subclass constructors run before any view
     * exists. Example: a "message_type_voice" message whose fromId equals the app's chat id yields
     * a ChatVoiceMessage inflated from the send template. A null fromId always counts as RECEIVE.
     */
    public static ChatCommonMessage getInstance(AbstractMessage message, Context context, ImageFetcher mImageFetcher) {
        MsgEnum.MSG_DERATION type = MsgEnum.MSG_DERATION.RECEIVE;
        if (message.getFromId() != null && message.getFromId().equals(GarfieldPieApplication.getInstance().getChatId())) {
            type = MsgEnum.MSG_DERATION.SEND;
        }
        ChatCommonMessage cMessage;
        // The constant is compared first, so a null type does not throw and falls through to the
        // final branch.
        if ("message_type_text".equals(message.getType())) {
            cMessage = new ChatTextMessage(message, context, mImageFetcher, type);
        } else if ("message_type_picture".equals(message.getType())) {
            cMessage = new ChatImageMessage(message, context, mImageFetcher);
        } else if ("message_type_voice".equals(message.getType())) {
            cMessage = new ChatVoiceMessage(message, context, mImageFetcher, type);
        } else if ("message_type_map".equals(message.getType())) {
            cMessage = new ChatMapMessage(message, context, mImageFetcher);
        } else if ("message_type_share".equals(message.getType())) {
            cMessage = new ChatShareMessage(message, context, mImageFetcher);
        } else if ("message_type_red_packages".equals(message.getType())) {
            cMessage = new ChatRedPacketMessage(message, context, mImageFetcher);
        } else if ("message_type_label".equals(message.getType())) {
            cMessage = new ChatTipMessage(message, context, mImageFetcher, type);
        } else {
            cMessage = new ChatTextMessage(message, context, mImageFetcher, type);
        }
        // Every subclass gets the computed direction here, including those whose constructors take
        // no direction argument.
        cMessage.init(type);
        return cMessage;
    }

    protected Context mContext;
    protected AbstractMessage mMsg;
    protected ImageFetcher mImageFetcher;
    protected LayoutInflater mInflater;
    /**
     * Stays null until setMessageClickListener is called; the forwarding calls in these rows check
     * it before use.
     */
    protected OnMessageViewClickListener listener = null;
    protected View mRootView;
    protected CircleImageView mIvPhotoView;

    private TextView mHtvTimeStampTime;
    private TextView nameTextView;
    private RelativeLayout mLayoutTimeStampContainer;
    private LinearLayout mLayoutStatus;
    private ImageView mStatusImageView;
    protected LinearLayout mLayoutMessageContainer;
    protected LinearLayout mLayoutTipContainer;
    private LinearLayout mLayoutRightContainer;
    /**
     * Drawable id for the bubble, chosen by init before initView applies it to the message
     * container.
     */
    protected int mBackground;

    /**
     * Read only by fillTimeStamp, so it must be set before fillContent to take effect; defaults to
     * showing the label.
     */
    protected boolean shouldShowTimeLabel = true;
    /**
     * Read by fillPhotoView for received messages, so it must be set before fillContent whenever
     * the direction is RECEIVE.
     */
    protected FriendInfo friendInfo;

    public void setMessageClickListener(OnMessageViewClickListener linsener) {
        this.listener = linsener;
    }

    /**
     * base view logic
     *
     * @param msg
     * @param ctx
     */
    public ChatCommonMessage(AbstractMessage msg, Context ctx, ImageFetcher fetcher) {
        super();
        mMsg = msg;
        mContext = ctx;
        // Created here because init and the subclasses' onInitViews inflate their layouts through
        // it.
        mInflater = LayoutInflater.from(ctx);
        mImageFetcher = fetcher;
    }

    public boolean isShouldShowTimeLabel() {
        return shouldShowTimeLabel;
    }

    public void setShouldShowTimeLabel(boolean shouldShowTimeLabel) {
        this.shouldShowTimeLabel = shouldShowTimeLabel;
    }

    public FriendInfo getFriendInfo() {

        return friendInfo;
    }

    public void setFriendInfo(FriendInfo friendInfo) {
        this.friendInfo = friendInfo;
    }


    /**
     * Applies the same sender-id rule as getInstance, for callers that hold a message but no row
     * object.
     */
    public static MsgEnum.MSG_DERATION getDirection(AbstractMessage msg) {
        if (msg.getFromId() != null && msg.getFromId().equals(GarfieldPieApplication.getInstance().getChatId())) {
            return MsgEnum.MSG_DERATION.SEND;
        }
        return MsgEnum.MSG_DERATION.RECEIVE;

    }

    public AbstractMessage getMessage() {
        return mMsg;
    }

    /**
     * init items context
     *
     * @param type
     */
    private void init(MsgEnum.MSG_DERATION type) {
        // Stored before inflation so that the avatar click handler and fillPhotoView see the final
        // direction.
        direction = type;
        switch (type) {
            case RECEIVE:
                mBackground = R.drawable.chat_from_msg_background_selector;
                mRootView = mInflater.inflate(R.layout.message_group_receive_template, null);
                break;
            case SEND:
                mBackground = R.drawable.chat_to_msg_background_selector;
                mRootView = mInflater.inflate(R.layout.message_group_send_template, null);
                break;
        }
        // Only RECEIVE and SEND are handled; for any other value mRootView stays null and no views
        // are bound.
        if (mRootView != null)
            initView(mRootView);

    }

    /**
     * Both templates must contain every id used here without a null check; only the status image
     * is optional and stays null when absent.
     */
    protected void initView(View v) {
        mLayoutTimeStampContainer = (RelativeLayout) v.findViewById(R.id.message_layout_timecontainer);
        mHtvTimeStampTime = (TextView) v.findViewById(R.id.message_timestamp_htv_time);
        mLayoutStatus = (LinearLayout) v.findViewById(R.id.message_layout_status);

        if (v.findViewById(R.id.message_status_view) != null) {
            mStatusImageView = (ImageView) v.findViewById(R.id.message_status_view);
        }
        // The status and tip areas start hidden; fillState shows the status area only for failed
        // or sending messages.
        mLayoutStatus.setVisibility(View.GONE);
        mLayoutMessageContainer = (LinearLayout) v.findViewById(R.id.message_layout_messagecontainer);
        mLayoutMessageContainer.setBackgroundResource(mBackground);
        mLayoutTipContainer = (LinearLayout) v.findViewById(R.id.message_layout_tipcontainer);
        mLayoutTipContainer.setVisibility(View.GONE);
        mLayoutRightContainer = (LinearLayout) v.findViewById(R.id.message_layout_rightcontainer);

        mIvPhotoView = (CircleImageView) v.findViewById(R.id.message_iv_userphoto);
        nameTextView = (TextView) v.findViewById(R.id.name_text);

        // The subclass hook runs after the shared containers are bound, because subclasses add
        // their body into mLayoutMessageContainer.
        onInitViews();
        mIvPhotoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Avatar taps are forwarded only for received messages, so tapping one's own
                // avatar does nothing.
                if (listener != null && direction == MsgEnum.MSG_DERATION.RECEIVE) {
                    listener.onHeadPicClicked(ChatCommonMessage.this);
                }
            }
        });
        mLayoutStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStatusButtonClicked(ChatCommonMessage.this);
                }
            }
        });
    }

    /**
     * Called once from initView; subclasses inflate their body into mLayoutMessageContainer and
     * keep references to its views.
     */
    protected abstract void onInitViews();

    /**
     * set time and status view and display msg view
     */
    public void fillContent() {
        // Requires init to have run, since every step writes to views bound in initView.
        fillTimeStamp();
        fillState();
        fillMessage();
        fillPhotoView();
        fillNickName();
    }

    protected void fillMessage() {
        onFillMessage();
    }

    /**
     * fill the items date
     */
    protected void fillTimeStamp() {
        // When the flag is false, the whole container collapses instead of showing an empty label.
        if (shouldShowTimeLabel) {
            mLayoutTimeStampContainer.setVisibility(View.VISIBLE);

            mHtvTimeStampTime.setText(DateFormatUtil.getRefreshTime(mMsg.getTimestamp()));
        } else {
            mLayoutTimeStampContainer.setVisibility(View.GONE);
        }
    }

    /**
     * fill send fail view
     */
    public void fillState() {
        // Failed states show a static resend icon and stop any spinner left over from an earlier
        // sending state. Sending states show a spinning icon, and every other state hides the
        // area, so the status area is tappable only while it is visible.
        if (mMsg.getStatus() == MsgEnum.MSG_STATE.MESSAGE_FAILED || mMsg.getStatus() == MsgEnum.MSG_STATE.SOUCRCE_FAILED) {
            if (mStatusImageView != null) {
                Animation ani = mStatusImageView.getAnimation();
                if (ani != null) {
                    ani.cancel();
                }
                mStatusImageView.setImageResource(R.mipmap.im_sendmsg_message_resend);
            }
            mLayoutStatus.setVisibility(View.VISIBLE);
        } else if (mMsg.getStatus() == MsgEnum.MSG_STATE.SENDDING_MESSAGE || mMsg.getStatus() == MsgEnum.MSG_STATE.SENDDING_RESOURCE) {
            if (mStatusImageView != null) {
                mStatusImageView.setImageResource(R.mipmap.im_sendmsg_message_sending);
                // Turns a full circle about the icon's centre every 3000 ms; a repeat count of -1
                // equals Animation.INFINITE, so it spins until cancelled.
                RotateAnimation mStartRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                mStartRotateAnimation.setDuration(3000);

                mStartRotateAnimation.setRepeatCount(-1);
                mStatusImageView.startAnimation(mStartRotateAnimation);
            }
            mLayoutStatus.setVisibility(View.VISIBLE);
        } else {
            mLayoutStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Run from fillMessage to write the message's own data into the views created in onInitViews.
     */
    abstract protected void onFillMessage();

    protected void fillPhotoView() {
        mLayoutRightContainer.setVisibility(View.VISIBLE);
        ImageLoader mImageLoader = VolleyRequestUtil.getInstance(mContext).getImageLoader();
        // A sender id of "10000" is handled separately: only the picture carried in the message is
        // used, with its own fallback icon, and friend or own profile pictures are ignored.
        if ("10000".equals(mMsg.getFromId())) {
            if (!TextUtils.isEmpty(mMsg.getFromHeaderPic())) {
                String path = CommonLogic.getFullUrl(mMsg.getFromHeaderPic());
                mIvPhotoView.setImageUrl(path, mImageLoader);
            } else {
                mIvPhotoView.setImageResource(R.mipmap.im_servers_chat);
            }
            return;
        }
        String path = null;
        switch (direction) {
            case RECEIVE:
                // For received messages the friend's stored picture wins over the message's.
                // Example: the friend's picture is empty and the message carries one, so the
                // message's picture is loaded.
                if (TextUtils.isEmpty(friendInfo.getHeadPic())) {
                    path = mMsg.getFromHeaderPic();
                } else {
                    path = friendInfo.getHeadPic();
                }
                break;
            case SEND:
                // For sent messages the app's current own picture wins, with the message's picture
                // as the fallback.
                path = GarfieldPieApplication.getInstance().getHeadPic();
                if (TextUtils.isEmpty(path)) {
                    path = mMsg.getFromHeaderPic();
                }
                break;
        }
        // A non-empty path is expanded with CommonLogic.getFullUrl and loaded through the shared
        // Volley ImageLoader; a null or empty path shows the default head image.
        if (path != null && !path.isEmpty()) {
            path = CommonLogic.getFullUrl(path);
            mIvPhotoView.setImageUrl(path, mImageLoader);
        } else {
            mIvPhotoView.setImageResource(R.mipmap.common_default_head);
        }
    }

    protected void fillNickName() {
        // Shows a fixed placeholder label when the message has no nickname.
        nameTextView.setText(TextUtils.isEmpty(mMsg.getFromNickname()) ? "未知" : mMsg.getFromNickname());
    }

    public View getRootView() {
        return mRootView;
    }


    /**
     * Row callbacks receive the row object, so a handler can reach the message through getMessage.
     */
    public interface OnMessageViewClickListener {
        void onStatusButtonClicked(ChatCommonMessage chatMessage);

        void onMessageViewClicked(ChatCommonMessage chatMessage);

        void onMessageViewLongClicked(ChatCommonMessage chatMessage);

        void onHeadPicClicked(ChatCommonMessage chatCommonMessage);

        /**
         * Receives a LabelMessage attribute instead of a row.
         */
        void OnAttributeStringClicked(LabelMessage.Attribute attribute);
    }

}
