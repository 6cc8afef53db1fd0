/*
 * Renders a shared link as a card in the chat and picks its form from the URL prefix: a user card
 * or a recommended task. onInitViews inflates the card, keeps its four views and sends clicks and
 * long clicks to this object. onFillMessage then fills those views from the ShareMessage, so it
 * relies on onInitViews having run first. Both click kinds are passed on to the inherited
 * listener.
 */
package com.teldano.garfieldpie.module.im.multimessage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.util.nosure.ImageFetcher;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.ShareMessage;
import com.teldano.garfieldpie.module.task.config.TaskVariableDefine;

public class ChatShareMessage extends ChatCommonMessage implements OnClickListener,OnLongClickListener{
	private TextView share_type;   //查看详情  或  个人名片
	private CircleImageView share_img;
	private TextView share_title;
	private TextView share_desc;
	
	public ChatShareMessage(AbstractMessage msg, Context context, ImageFetcher imageFetcher) {
		super(msg, context, imageFetcher);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_share, null);
	    share_type = (TextView) view.findViewById(R.id.tv_message_share_title);
	    share_img = (CircleImageView) view.findViewById(R.id.common_head_normal);
	    share_title = (TextView) view.findViewById(R.id.txt_common_widget_personinfo_name);
	    share_desc = (TextView) view.findViewById(R.id.txt_common_widget_personinfo_time);
	    
	    view.setOnClickListener(this);
	    view.setOnLongClickListener(this);
	    
	    mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {
		ShareMessage msg = (ShareMessage)mMsg;
		// A null URL, or one matching neither prefix, leaves the inflated card unchanged.
		if (msg.getUrl() != null) {
			if (msg.getUrl().startsWith("garfieldpie://user/")) {
				share_type.setText("个人名片");
				// The icon is stored as a path and is turned into a full URL before the image
				// fetcher loads it into the round image view.
				String url = CommonLogic.getFullUrl(msg.getIcon());
				mImageFetcher.loadImage(url, share_img);
				share_title.setText(msg.getTitle());
				share_desc.setText("加菲号:"+msg.getContent());
			}else if(msg.getUrl().startsWith("garfieldpie://task/")) {
				share_type.setText("查看详情");
				// With a null icon the image view keeps whatever it already shows.
				if (msg.getIcon() != null) {
					// Icons starting with "task_type_" name a bundled task-type drawable, which is
					// set directly; any other value is fetched as an image path.
					if (msg.getIcon().startsWith("task_type_")) {
						share_img.setImageResource(TaskVariableDefine.TaskType.getResourceOfIcon(msg.getIcon()));
					}else {
						String url = CommonLogic.getFullUrl(msg.getIcon());
						mImageFetcher.loadImage(url, share_img);
					}
				}
				
				share_title.setText("推荐了一个任务");
				share_desc.setText(msg.getContent());
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (listener != null) {
			listener.onMessageViewClicked(this);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Returns true only when a listener took the event, so with no listener the system goes on
		// with its default long-press handling.
		boolean isConsumed = false;
		if (listener != null) {
			listener.onMessageViewLongClicked(this);
			isConsumed = true;
		} 
		return isConsumed;
	}

}
