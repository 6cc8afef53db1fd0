/*
 * Feeds a chat list. Each row comes from a ChatCommonMessage container chosen for its message. The
 * container is given the friend info, a decision on whether to show a time label, and this adapter
 * as its click listener. The adapter remembers the container last built for each message, so one
 * message can be refilled in place. A full refresh drops that memory because every row is rebuilt.
 * Clicks from the containers are filtered and forwarded to an optional OnMessageClickListener.
 */
package com.teldano.garfieldpie.module.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.util.CacheUtils;
import com.teldano.garfieldpie.common.util.nosure.ImageFetcher;
import com.teldano.garfieldpie.module.im.chatlistener.OnMessageClickListener;
import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.LabelMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatCommonMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatImageMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatMapMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatRedPacketMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatShareMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatTextMessage;
import com.teldano.garfieldpie.module.im.multimessage.ChatVoiceMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 聊天记录界面的adapter
 */

public class ChatAdapter extends BaseAdapter implements ChatCommonMessage.OnMessageViewClickListener {
    
    private Context context;
    /**
     * The list is used as given, so changes its owner makes show up on the next refresh.
     */
    private List<AbstractMessage> messages;
    private FriendInfo friendInfo;
    /**
     * Maps each message to the container built for it in the latest getView call. It is cleared on
     * every full refresh.
     */
    private Map<AbstractMessage, ChatCommonMessage> messageViewMap = new HashMap<AbstractMessage, ChatCommonMessage>();
    private OnMessageClickListener onMessageClickListener = null;
    private ImageFetcher mImageFetcher;
    
    public ChatAdapter(Context context, List<AbstractMessage> messages) {
        super();
        this.context = context;
        this.messages = messages;
        initImageFetcher();
    }
    
    public void setOnMessageClickListener(OnMessageClickListener l) {
        this.onMessageClickListener = l;
    }
    
    @Override
    public int getCount() {
        return messages.size();
    }
    
    @Override
    public Object getItem(int arg0) {
        return messages.get(arg0);
    }
    
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }
    
    protected void initImageFetcher() {
        
        // The fetcher is created with 80 for both sizes, caches under imageCache/, shows the
        // default head while loading, and fades images in.
        int mImageThumbSize = 80;
        
        mImageFetcher = new ImageFetcher(context, mImageThumbSize, mImageThumbSize);
        mImageFetcher.setImageCache(CacheUtils.getImageCache(context, "imageCache/"));
        mImageFetcher.setLoadingImage(R.mipmap.common_default_head);
        mImageFetcher.setImageFadeIn(true);
    }
    
    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        
        // A new container is built on every call; the recycled view arg1 is not reused.
        AbstractMessage msg = (AbstractMessage) getItem(arg0);
        ChatCommonMessage viewContainer = ChatCommonMessage.getInstance(msg, context, mImageFetcher);
        
        // Every row gets the current friend info, so a later setFriendInfo affects only rows built
        // after it.
        viewContainer.setFriendInfo(friendInfo);
        boolean shouldShowTimeLabel = true;
        
        // 如果信息不是第一条，通过时间判断是否需要显示时间
        if (arg0 > 0) {
            AbstractMessage prevMsg = (AbstractMessage) getItem(arg0 - 1);
            // The label is hidden when this message is within 120000 ms of the one above. For
            // example, with the previous message at 1,000,000 and this one at 1,120,000, the gap
            // is 120000 and no label shows; at 1,120,001 the label appears. The first row always
            // shows a label.
            if (msg.getTimestamp() - prevMsg.getTimestamp() <= 120000L) {
                shouldShowTimeLabel = false;
            }
        }
        
        viewContainer.setShouldShowTimeLabel(shouldShowTimeLabel);
        viewContainer.setMessageClickListener(this);
        
        viewContainer.fillContent();
        View view = viewContainer.getRootView();
        
        // Null messages are not recorded, so refreshForMessage cannot refill them in place.
        if (msg != null) {
            messageViewMap.put(msg, viewContainer);
        }
        
        return view;
        
    }
    
    public void refreshForMessage(AbstractMessage message) {
        
        // A null or unknown message forces a full rebuild. A known message is refilled only if a
        // container was recorded for it; otherwise nothing happens until the next rebuild.
        if (message == null || !messages.contains(message)) {
            this.notifyDataSetChanged();
        } else {
            ChatCommonMessage viewContainer = messageViewMap.get(message);
            if (viewContainer != null) {
                viewContainer.fillContent();
            }
        }
    }
    
    @Override
    public void notifyDataSetChanged() {
        
        // Old containers are dropped before rebuilding, because getView creates fresh containers
        // for the rebuilt rows.
        messageViewMap.clear();
        
        super.notifyDataSetChanged();
    }
    
    @Override
    public void onStatusButtonClicked(ChatCommonMessage messageViewContainer) {
        if (this.onMessageClickListener != null) {
            AbstractMessage msg = messageViewContainer.getMessage();
            // Only messages in either failed state are forwarded; taps on the status button of any
            // other message are ignored.
            if (msg.getStatus() == MsgEnum.MSG_STATE.SOUCRCE_FAILED || msg.getStatus() == MsgEnum.MSG_STATE.MESSAGE_FAILED) {
                this.onMessageClickListener.onFailedMessageClicked(messageViewContainer);
            }
        }
    }
    
    @Override
    public void onMessageViewClicked(ChatCommonMessage messageViewContainer) {
        // The first container type that matches wins. A container of any type not listed here is
        // dropped without notice.
        if (this.onMessageClickListener != null) {
            // 图片
            if (messageViewContainer instanceof ChatImageMessage) {
                this.onMessageClickListener.onPictureMessageClicked((ChatImageMessage) messageViewContainer);
            } // 语音
            else if (messageViewContainer instanceof ChatVoiceMessage) {
                this.onMessageClickListener.onVoiceMessageClicked((ChatVoiceMessage) messageViewContainer);
            } // 地图
            else if (messageViewContainer instanceof ChatMapMessage) {
                this.onMessageClickListener.onMapMessageClicked((ChatMapMessage) messageViewContainer);
            } // 文本
            else if (messageViewContainer instanceof ChatTextMessage) {
                this.onMessageClickListener.onTextMessageClicked((ChatTextMessage) messageViewContainer);
            } // 名片分享
            else if (messageViewContainer instanceof ChatShareMessage) {
                this.onMessageClickListener.onShareMessageClicked((ChatShareMessage) messageViewContainer);
                // 红包
            } else if (messageViewContainer instanceof ChatRedPacketMessage) {
                this.onMessageClickListener.onRedPacketMessageClicked((ChatRedPacketMessage) messageViewContainer);
            }
            
        }
    }
    
    @Override
    public void onMessageViewLongClicked(ChatCommonMessage messageViewContainer) {
        // This and the handlers below forward the event only when a listener has been set.
        if (this.onMessageClickListener != null) {
            this.onMessageClickListener.onMessageLongClicked(messageViewContainer);
        }
        
    }
    
    @Override
    public void onHeadPicClicked(ChatCommonMessage messageViewContainer) {
        if (this.onMessageClickListener != null) {
            this.onMessageClickListener.onHeadPicClicked(messageViewContainer);
        }
    }
    
    @Override
    public void OnAttributeStringClicked(LabelMessage.Attribute attribute) {
        if (this.onMessageClickListener != null) {
            this.onMessageClickListener.OnAttributeStringClicked(attribute);
        }
    }
    
    class ViewHolder {
        ImageView chat_icon;
        TextView chat_name, chat_content, chat_lastTime;
    }
    
    public FriendInfo getFriendInfo() {
        return friendInfo;
    }
    
    /**
     * This does not refresh existing rows; notifyDataSetChanged has to run before they show the
     * new info.
     */
    public void setFriendInfo(FriendInfo mFriendInfo) {
        this.friendInfo = mFriendInfo;
    }
    
}
