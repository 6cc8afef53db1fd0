/*
 * Defines a tab-indicator slider that sizes itself from the tab's height and width, supplies its
 * view and placement, and follows page scrolling.
 */
package com.teldano.garfieldpie.common.widget.indicator;

import android.view.View;

/**
 * 滚动条接口定义
 */
public interface ScrollBar {
	//位置
	enum Gravity {
		TOP,TOP_FLOAT,
		BOTTOM,BOTTOM_FLOAT,
		CENTENT,CENTENT_BACKGROUND
	}

	
	public int getHeight(int tabHeight);
	public int getWidth(int tabWidth);
	
	//具体滚动条View
	public View getSlideView();
	
	//ScrollBar的位置
	public Gravity getGravity();
	
	//响应页面滚动事件onPageScrolled
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
