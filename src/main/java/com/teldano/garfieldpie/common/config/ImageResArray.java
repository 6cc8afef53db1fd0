/*
 * Int arrays that map an index to an image. creditArray holds the credit badge drawables, and
 * taskCircleLableArray holds the circle label values, with 0 meaning no label.
 */
package com.teldano.garfieldpie.common.config;

import com.teldano.garfieldpie.R;

public class ImageResArray {
	/**
	 * The nine numbered badges occupy indexes 0 to 8, and the 30, 60 and 90 superscript badges
	 * occupy indexes 9 to 11.
	 */
	public static int[] creditArray = { 
		R.mipmap.widget_credauth_1,
		R.mipmap.widget_credauth_2,
		R.mipmap.widget_credauth_3,
		R.mipmap.widget_credauth_4,
		R.mipmap.widget_credauth_5,
		R.mipmap.widget_credauth_6,
		R.mipmap.widget_credauth_7,
		R.mipmap.widget_credauth_8,
		R.mipmap.widget_credauth_9,
		R.mipmap.widget_credauth_30_superscript, 
		R.mipmap.widget_credauth_60_superscript,
		R.mipmap.widget_credauth_90_superscript
	};

	// 第一项为0，表示无标签
	public static int[] taskCircleLableArray = {
			0, 2130904100, 2130904106, 2130904107,
			2130904103, 2130904098, 2130904105,
			2130904102, 2130904101, 2130904099
	};

}
