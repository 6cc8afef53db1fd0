/*
 * Shows a location message as its title text inside the shared bubble. onInitViews adds the map
 * layout, sets the title and makes the whole inflated layout the target for clicks and long
 * clicks. onFillMessage writes the title again from the current message. Both gestures are
 * forwarded to the listener and do nothing without one.
 */
package com.teldano.garfieldpie.module.im.multimessage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.util.CacheUtils;
import com.teldano.garfieldpie.common.util.nosure.ImageFetcher;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.MapMessage;

public class ChatMapMessage extends ChatCommonMessage implements View.OnClickListener, View.OnLongClickListener {


    /**
     * Holds the same context the constructor passes to the inherited field.
     */
    private Context mContext;


    private TextView addressTV;

    public ChatMapMessage(AbstractMessage msg, Context ctx, ImageFetcher fetcher) {
        super(msg, ctx, fetcher);
        mContext = ctx;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true only when a listener took the event.
        boolean handle = false;
        if (listener != null) {
            listener.onMessageViewLongClicked(this);
            handle = true;
        }
        return handle;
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
        View v1 = mInflater.inflate(R.layout.message_map, null);
        mLayoutMessageContainer.addView(v1);
        addressTV = (TextView) v1.findViewById(R.id.message_tv_address);
        // The title is set here too, so the row shows text even before fillContent runs.
        addressTV.setText(((MapMessage) mMsg).getTitle());
        // The inflated layout, not the text view, gets the gestures, so a tap anywhere on the map
        // body counts.
        v1.setOnClickListener(this);
        v1.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onMessageViewClicked(this);
        }
    }

    @Override
    protected synchronized void onFillMessage() {
        // The cast relies on the factory creating this class only for "message_type_map" messages.
        if (mMsg != null) {
            addressTV.setText(((MapMessage) mMsg).getTitle());
        }
    }
}
