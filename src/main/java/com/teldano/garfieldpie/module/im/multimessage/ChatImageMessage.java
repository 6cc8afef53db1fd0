/*
 * Shows a picture message as a thumbnail, sized from the message's stored dimensions. onInitViews
 * adds the image layout to the shared message container and registers this object for clicks and
 * long clicks on the image. onFillMessage then sets the bitmap and the container size. A tap goes
 * to the listener when one is set; otherwise a full-screen viewer opens for the picture's URL.
 */
package com.teldano.garfieldpie.module.im.multimessage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.util.DensityUtils;
import com.teldano.garfieldpie.common.util.nosure.ImageFetcher;
import com.teldano.garfieldpie.common.widget.imageview.showbigview.ShowBigImageActivity;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.PictureMessage;

import java.util.ArrayList;

public class ChatImageMessage extends ChatCommonMessage implements View.OnClickListener, View.OnLongClickListener {

    private ImageView mIvImage;
    private RelativeLayout message_image_container;

    public ChatImageMessage(AbstractMessage msg, Context ctx, ImageFetcher fetcher) {
        super(msg, ctx, fetcher);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true only when a listener took the event; otherwise false reports it as
        // unhandled.
        boolean handle = false;
        if (listener != null) {
            listener.onMessageViewLongClicked(this);
            handle = true;
        }
        return handle;
    }

    @Override
    public void onClick(View v) {
        // Only the image view is registered with this handler, so its id is the only case.
        switch (v.getId()) {
            case R.id.message_iv_msgimage:
                if (listener != null) {
                    listener.onMessageViewClicked(ChatImageMessage.this);
                } else {
                    // Without a listener, the viewer gets a one-item list holding the remote URL
                    // at position 0, flagged as not local with an empty local path. Nothing opens
                    // when the URL is empty.
                    Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                    ArrayList<String> imgs = new ArrayList<String>();
                    // The cast relies on getInstance creating this class only for
                    // "message_type_picture" messages.
                    PictureMessage message = (PictureMessage) mMsg;
                    int curPosition = 0;
                    if (!TextUtils.isEmpty(message.getUrl())) {
                        imgs.add(message.getUrl());
                        intent.putStringArrayListExtra("imgs", imgs);
                        intent.putExtra("position", curPosition);
                        intent.putExtra("isLocal", false);
                        intent.putExtra("localPath", "");
                        mContext.startActivity(intent);
                    }

                }
                break;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onInitViews() {
        View v = mInflater.inflate(R.layout.message_image, null);
        mLayoutMessageContainer.addView(v);
        message_image_container = (RelativeLayout) v.findViewById(R.id.message_image_container);
        mIvImage = (ImageView) v.findViewById(R.id.message_iv_msgimage);
        mIvImage.setOnClickListener(this);
        mIvImage.setOnLongClickListener(this);
    }

    /**
     * A thumbnail is used only if it exists and is not recycled, since drawing a recycled Bitmap
     * throws; otherwise a placeholder image is shown.
     */
    @Override
    protected synchronized void onFillMessage() {

        PictureMessage msg = (PictureMessage) mMsg;

        Bitmap mBitmap = msg.getThumbnail();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mIvImage.setImageBitmap(mBitmap);
        } else {
            mIvImage.setImageResource(R.mipmap.common_default_img1_1_small);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) message_image_container.getLayoutParams();
        // Both stored dimensions must be positive to be converted with DensityUtils.dp2px. For
        // example, width 0 with height 100 takes the wrap-content branch.
        if (msg.getWidth() > 0 && msg.getHeight() > 0) {
            params.width = DensityUtils.dp2px(mContext, msg.getWidth());
            params.height = DensityUtils.dp2px(mContext, msg.getHeight());
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        message_image_container.setLayoutParams(params);
    }


}
