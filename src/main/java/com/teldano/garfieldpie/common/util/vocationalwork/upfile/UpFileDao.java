/*
 * Declares the upload operations for single files, photos, photo lists, show images and videos.
 * Each takes an EventBusTag string, except one uploadFile overload that takes a progress listener
 * instead. destroyObj is the call the implementation uses to drop the uploaders it holds.
 */
package com.teldano.garfieldpie.common.util.vocationalwork.upfile;

import com.android.main.lib.util.UploadFileManager;

import java.util.List;

public abstract interface UpFileDao {
	public abstract void uploadFile(UploadFileManager.OnProgressListener listener, String photoPaths, int iii, String isCutSmall);
	public abstract void uploadFile(String EventBusTag, String photoPaths, int iii, String isCutSmall);
	public abstract void upPhotos(String EventBusTag, List<String> photoPaths, int iii, String isCutSmall);
	public abstract void upShowImage(String EventBusTag, List<String> photoPaths, String tagList);
	public abstract void upVideo(String EventBusTag, String videoAddress);
	public abstract void upPhoto(String EventBusTag, String picAddress, int iii, String isCutSmall);
	public abstract void destroyObj();
}
