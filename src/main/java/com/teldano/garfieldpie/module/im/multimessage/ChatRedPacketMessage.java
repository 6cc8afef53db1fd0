/*
 * Shows a red-packet message with a title and a status label whose wording depends on the current
 * user's role. onInitViews adds the layout and routes clicks on the layout and both text views to
 * the listener. It sets the title, falling back to a fixed default, and chooses the status label
 * by comparing the app's getUserId_2 with the packet's creator and recipient ids. onFillMessage
 * later refreshes the title, or the status when the title is null.
 */
package com.teldano.garfieldpie.module.im.multimessage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.util.CacheUtils;
import com.teldano.garfieldpie.common.util.nosure.ImageFetcher;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.RedPacketMessage;

public class ChatRedPacketMessage extends ChatCommonMessage implements View.OnClickListener {

    private TextView tv_redPacket_title;
    private TextView tv_redPacket_statue;
    private Context mContext;

    public ChatRedPacketMessage(AbstractMessage msg, Context ctx, ImageFetcher fetcher) {
        super(msg, ctx, fetcher);
        mContext = ctx;
    }

    protected void initImageFetcher() {
        //ImageFetcher参数
        mImageFetcher = new ImageFetcher(mContext, 140, 67);
        mImageFetcher.setImageCache(CacheUtils.getImageCache(mContext, "imageCache/"));
        mImageFetcher.setLoadingImage(R.mipmap.im_sendmsg_def_map);
        mImageFetcher.setImageFadeIn(true);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onInitViews() {
        View v1 = mInflater.inflate(R.layout.message_redpacket, null);
        v1.setOnClickListener(this);
        mLayoutMessageContainer.addView(v1);


        tv_redPacket_title = (TextView) v1.findViewById(R.id.tv_redPacket_title);
        tv_redPacket_statue = (TextView) v1.findViewById(R.id.tv_redPacket_statue);
        tv_redPacket_title.setOnClickListener(this);
        tv_redPacket_statue.setOnClickListener(this);
        // An empty or null title falls back to a fixed default text.
        tv_redPacket_title.setText(TextUtils.isEmpty(((RedPacketMessage) mMsg).getTitle()) ? "恭喜发财！" : ((RedPacketMessage) mMsg).getTitle());
        // The creator check comes first, so a user who is both creator and recipient gets the
        // creator's labels. A user who is neither keeps the layout's own status text.
        if (GarfieldPieApplication.getInstance().getUserId_2().equals(((RedPacketMessage) mMsg).getCreatorId())) {
            // For the creator, codes "1" and "3" give the same label and "2" a different one; any
            // other code leaves the label unchanged.
            switch (((RedPacketMessage) mMsg).getRedPackagesStatus()) {
                case "1"://"可领"
                    tv_redPacket_statue.setText("查看红包");
                    break;
                case "2"://"已领"
                    tv_redPacket_statue.setText("已领取红包");
                    break;
                case "3":
                    tv_redPacket_statue.setText("查看红包");
                    break;
            }
        } else if (GarfieldPieApplication.getInstance().getUserId_2().equals(((RedPacketMessage) mMsg).getRecipientId())) {
            // For the recipient, each of the three codes gets its own label; the labels for "2"
            // and "3" match the creator's wording.
            switch (((RedPacketMessage) mMsg).getRedPackagesStatus()) {
                case "1"://"可领"
                    tv_redPacket_statue.setText("领取红包");
                    break;
                case "2"://"已领"
                    tv_redPacket_statue.setText("已领取红包");
                    break;
                case "3":
                    tv_redPacket_statue.setText("查看红包");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap on the packet is forwarded and does nothing without a listener.
        if (listener != null) {
            listener.onMessageViewClicked(this);
        }
    }

    @Override
    protected synchronized void onFillMessage() {
        if (mMsg != null) {
            RedPacketMessage redPacketMessage = (RedPacketMessage) mMsg;
            // A non-null title is rewritten, and the status label keeps what onInitViews set. Only
            // when the title is null is the status label replaced with the raw status string.
            if (redPacketMessage.getTitle() != null) {
                tv_redPacket_title.setText(TextUtils.isEmpty(redPacketMessage.getTitle()) ? "恭喜发财！" : redPacketMessage.getTitle());
            } else if (redPacketMessage.getRedPackagesStatus() != null) {
                tv_redPacket_statue.setText(redPacketMessage.getRedPackagesStatus());
            }
        }
    }
}
