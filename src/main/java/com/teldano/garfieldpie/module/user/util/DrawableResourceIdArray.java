/*
 * Holds eight tag background drawable resource ids in one public static array that is not final,
 * so any code can change or replace it.
 */
package com.teldano.garfieldpie.module.user.util;

import com.teldano.garfieldpie.R;

public class DrawableResourceIdArray{
	public static int [] tagres={R.drawable.tag_blue_bg,R.drawable.tag_green_bg,R.drawable.tag_organge_bg,R.drawable.tag_purple_bg,R.drawable.tag_red_bg,R.drawable.tag_yellow_bg,R.drawable.tag_orgensea_bg,R.drawable.tag_skyblue_bg};
}
