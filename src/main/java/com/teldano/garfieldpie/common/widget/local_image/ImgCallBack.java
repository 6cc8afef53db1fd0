/*
 * Callback that takes an image view and a bitmap to show in it.
 */
package com.teldano.garfieldpie.common.widget.local_image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
* Function  : 自定义显示回调
*/


public interface ImgCallBack {
  void resultImgCall(ImageView img, Bitmap bitmap);
}
