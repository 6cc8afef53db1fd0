/*
 * Draws a row of page dots for a ScrollLayout, at most six at a time, with the current page in
 * orange. bindScrollViewGroup records the page count once and redraws through generatePageControl
 * on every screen-change callback. Pages added after binding are therefore not counted.
 */
package com.teldano.garfieldpie.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.util.CommonUtil;

/**
 * 描述：分页控件，跟随ScrollLayout滑动
 */

public class PageControlView extends LinearLayout {
	private Context context;// 上下文对象
	private int count;// 图标总数

	// 绑定分页内容容器
	public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
		this.count = scrollViewGroup.getChildCount();
		System.out.println("count=" + count);
		this.generatePageControl(scrollViewGroup.getCurrentScreenIndex());
		scrollViewGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
			@Override
			public void onScreenChange(int currentIndex) {
				generatePageControl(currentIndex);
			}
		});
	}

	public PageControlView(Context context) {
		super(context);
		init(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	// 生成对应index图标
	private void generatePageControl(int currentIndex) {
		this.removeAllViews();

		int pageNum = 6;
		int pageNo = currentIndex + 1;
		int pageSum = this.count;

		if (pageSum > 1) {
			// currentNum is how many pages come before the window of six that holds the current
			// page. Page 7 gives 7 % 6 = 1, so 7 / 6 * 6 = 6 and pages 7 to 12 show. Page 6 leaves
			// no remainder, so (1 - 1) * 6 = 0 and pages 1 to 6 show.
			int currentNum = (pageNo % pageNum == 0 ? (pageNo / pageNum - 1) : (pageNo / pageNum)) * pageNum;
			// An index of -1 gives pageNo 0 and currentNum -6; clamping keeps the window at the
			// first page.
			currentNum = currentNum < 0 ? 0 : currentNum;

			ImageView imageView = null;
			// Grey dots at default size, before and after the window, mark pages hidden on either
			// side.
			if (pageNo > pageNum) {
				imageView = new ImageView(this.context);
				imageView.setImageResource(R.mipmap.point_grey);
				this.addView(imageView);
			}

			for (int i = 0; i < pageNum; i++) {
				if (currentNum + i + 1 > pageSum || pageSum < 2) {
					break;
				}
				imageView = new ImageView(this.context);
				LayoutParams params = new LayoutParams(20, 20);
				params.setMargins(CommonUtil.dip2px(context, 5.0F), 0, CommonUtil.dip2px(context, 5.0F), 0);
				params.height = CommonUtil.dip2px(context, 5.0F);
				params.width = CommonUtil.dip2px(context, 5.0F);
				imageView.setLayoutParams(params);
				if (currentNum + i + 1 == pageNo) {
					imageView.setImageResource(R.mipmap.point_orange);
				} else {
					imageView.setImageResource(R.mipmap.point_grey);
				}
				this.addView(imageView);
			}

			if (pageSum > (currentNum + pageNum)) {
				imageView = new ImageView(this.context);
				imageView.setImageResource(R.mipmap.point_grey);
				this.addView(imageView);
			}
		}
	}

}
