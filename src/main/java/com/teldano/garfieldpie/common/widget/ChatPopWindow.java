/*
 * Shows a small popup with a translate action and a more action just above a chat anchor view, and
 * forwards taps to a listener. The (Context, View) constructor does all the work. initView
 * inflates the layout, builds an inner PopupWindow (the one it actually shows), wires both text
 * views and displays it at once. The text setters act on views this object keeps, so they need
 * that constructor to have run. Taps read the listener only when they happen, so setting it after
 * the popup is on screen still works.
 */
package com.teldano.garfieldpie.common.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldano.garfieldpie.R;

/**
 * 描述：聊天界面的pop
 */

public class ChatPopWindow extends PopupWindow {
	private TextView translateText;// 翻译的textView
	private TextView moreText;// 更多的textView
	private OnPopWindowClickListener onPopWindowClickListener;

	public ChatPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Only this constructor inflates the views and shows the popup; the other two leave
	 * translateText and moreText null.
	 */
	public ChatPopWindow(Context mContext, View anchor) {
		super(anchor);
		initView(mContext, anchor);
	}

	public ChatPopWindow(View contentView) {
		super(contentView);
	}

	private void initView(Context mContext, View anchor) {
		// 使用LayoutInflater将XML转换为View对象。
		View popView = LayoutInflater.from(mContext).inflate(R.layout.widget_popwindow_text, null);

		translateText = (TextView) popView.findViewById(R.id.tranalate_txt);
		moreText = (TextView) popView.findViewById(R.id.more_txt);

		// 实例化PopupWindow对象。
		final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置触摸焦点。
		popupWindow.setFocusable(true);
		// 指定该popupWindow的触摸外面对触摸事件可获得响应
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
		// 设置背景Drawable
		popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.translate_more));
		translateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (onPopWindowClickListener != null) {
					onPopWindowClickListener.translateOnClick();
				}
				// Closes the inner popup after the listener runs, and also when no listener is
				// set.
				popupWindow.dismiss();
			}
		});
		moreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (onPopWindowClickListener != null) {
					onPopWindowClickListener.moreOnClick();
				}
				popupWindow.dismiss();
			}
		});
		// 获取anchor这个view在所有屏幕里面的位置。
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// 在指定位置显示PopupWindow，它的相对位置是相对于屏幕位置。
		popView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// popView is measured with unspecified specs first so its height is known before layout;
		// gravity 0 makes x and y plain screen coordinates. With the anchor at (100, 800), 200
		// wide, and a popup 60 tall, the popup's corner lands at (200, 740): horizontally at the
		// anchor's middle, with its bottom edge on the anchor's top.
		popupWindow.showAtLocation(anchor, 0, location[0] + anchor.getWidth() / 2, location[1] - popView.getMeasuredHeight());
	}

	public void setOnPopWindowClickListener(OnPopWindowClickListener popWindowClickListener) {
		this.onPopWindowClickListener = popWindowClickListener;
	}

	public void setTranslateText(CharSequence text) {
		translateText.setText(text);
	}

	public void setTranslateText(int resid) {
		translateText.setText(resid);
	}

	public void setMoreText(CharSequence text) {
		moreText.setText(text);
	}

	public void setMoreText(int resid) {
		moreText.setText(resid);
	}


	public interface OnPopWindowClickListener {
		void moreOnClick();

		void translateOnClick();
	}
}
