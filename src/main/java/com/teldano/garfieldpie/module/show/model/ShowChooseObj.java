/*
 * Holds the state of one chosen image slot: its path, whether the slot is empty, the
 * GestureImageView showing it, its rotation and whether an artwork is shown. It only stores these
 * values and has no logic of its own.
 */
package com.teldano.garfieldpie.module.show.model;

import com.teldano.garfieldpie.common.widget.imageview.gesture.GestureImageView;

/**
 * Description:用于记录选择结果的对象
 * @className ShowChooseObj
 */
public class ShowChooseObj {
	/**
	 * 图片的路径
	 */
	private String imgPath;
	/**
	 * 是否为空
	 */
	private boolean isEmpty;
	
	/**
	 * 对应的imageview
	 */
	private GestureImageView imageView;
	
	/**
	 * 图片的旋转角度
	 */
	private float imgRotation = 0;
	
	/**
	 * 当前显示的是否为画作
	 */
	private boolean isShowArtwork;
	
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public boolean isEmpty() {
		return isEmpty;
	}
	public void setEmpty(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}
	public GestureImageView getImageView() {
		return imageView;
	}
	public void setImageView(GestureImageView imageView) {
		this.imageView = imageView;
	}
	/**
	 * Rotation starts at 0 until setImgRotation is called, while the other fields start at the
	 * Java defaults of null or false.
	 */
	public float getImgRotation() {
		return imgRotation;
	}
	public void setImgRotation(float imgRotation) {
		this.imgRotation = imgRotation;
	}
	public boolean isShowArtwork() {
		return isShowArtwork;
	}
	public void setShowArtwork(boolean isShowArtwork) {
		this.isShowArtwork = isShowArtwork;
	}
}
