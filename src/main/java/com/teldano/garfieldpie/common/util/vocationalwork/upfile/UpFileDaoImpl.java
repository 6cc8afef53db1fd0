/*
 * Uploads local files as multipart HTTP requests and reports how each one ends on the event bus.
 * Each upload method builds a new uploader for the shared upload URL; upShowImage uses its own URL
 * instead. Most methods add part parameters built from the type number, the current user id and
 * isCutSmall, and every method that starts an upload adds the application's shared header map. A
 * new EventBusUser for each call carries the status: tagInt is 2 while in progress, 0 with the
 * server result on finish, and 1 with the result on failure. Only finish and failure post the
 * status under the caller's tag and record a monitor action. Fields keep the latest uploader and
 * status object of each kind until destroyObj clears them.
 */
package com.teldano.garfieldpie.common.util.vocationalwork.upfile;

import android.text.TextUtils;
import android.util.Log;

import com.android.main.lib.util.CustomMultipartEntity;
import com.android.main.lib.util.UploadFileManager;
import com.android.main.lib.util.UploadFilesManager;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.CommonHttpParameterManager;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class UpFileDaoImpl implements UpFileDao {
	/**
	 * Endpoint for every upload method except upShowImage, which posts to its own show-image
	 * address.
	 */
	String url = "http://app.upload-server.example:9090/mobileserver2.0/task/uploadFile.do";
	/**
	 * Each uploader field holds only the one created by the latest call of its method; a new call
	 * overwrites it and calls nothing on the one it replaces.
	 */
	UploadFileManager uploadVideoManager = null;
	UploadFileManager uploadPhotoManager = null;
	UploadFilesManager uploadFilesManager = null;
	UploadFilesManager uploadShowImageManager = null;
	UploadFileManager uploadFileManager = null;
	/**
	 * Status objects that get posted on the event bus; every method that builds one, except
	 * upShowImage, also keeps it in a final local, so its callbacks use their own call's object
	 * even after the field is replaced or cleared.
	 */
	EventBusUser user_up_photos = null;
	EventBusUser user_up_photo = null;
	EventBusUser user_up_video = null;
	EventBusUser user_up_files = null;
	EventBusUser user_up_showImage = null;
	
	/**
	 * Sends one file with the caller's listener attached directly, so no EventBusUser is built,
	 * nothing is posted on the event bus and no monitor action is recorded; the caller handles
	 * progress, finish and failure itself.
	 */
	@Override
	public void uploadFile(UploadFileManager.OnProgressListener listener,
			String photoPaths, int iii, String isCutSmall) {
		// Part parameters come from the type number as text, the current user id and isCutSmall;
		// for example, iii 3 is sent as the string "3".
		HashMap<String, String> requestHashMap = CommonHttpParameterManager.UpFile(
				String.valueOf(iii), GarfieldPieApplication.getInstance().getUserId_2(), isCutSmall);
		uploadFileManager = new UploadFileManager(url);
		uploadFileManager.setPartParams(requestHashMap);
		uploadFileManager.setHeaderParams(GarfieldPieApplication.getInstance().headerParagramMap);
		Log.i(LogTag.UPFILE, "requestHashMap = " + requestHashMap);
		Log.i(LogTag.UPFILE, "photoPaths = " + photoPaths);
		uploadFileManager.setOnProgressListener(listener);
		// The file goes under the multipart field name filepath, which every method here uses.
		uploadFileManager.startUploadFile("filepath", photoPaths);
	}
	
	/**
	 * Sends the same request as the listener overload, but reports status through a new
	 * EventBusUser posted under EventBusTag.
	 */
	@Override
	public void uploadFile(final String EventBusTag, String photoPaths, int iii, String isCutSmall) {
		// The callbacks use this final local; a later call points the field at a new object, but
		// this call's callbacks still post their own.
		final EventBusUser user_up_files = this.user_up_files = new EventBusUser();
		HashMap<String, String> requestHashMap = CommonHttpParameterManager.UpFile(
				String.valueOf(iii), GarfieldPieApplication.getInstance().getUserId_2(), isCutSmall);
		uploadFileManager = new UploadFileManager(url);
		uploadFileManager.setPartParams(requestHashMap);
		uploadFileManager.setHeaderParams(GarfieldPieApplication.getInstance().headerParagramMap);
		Log.i(LogTag.UPFILE, "requestHashMap = " + requestHashMap);
		Log.i(LogTag.UPFILE, "photoPaths = " + photoPaths);
		uploadFileManager.setOnProgressListener(new UploadFileManager.OnProgressListener() {
			

			@Override
			public void onProgress(int currentProgress) {
				Log.i(LogTag.UPFILE, ">>>>>文件上传中" + currentProgress);
				Log.i(LogTag.SYS, ">>>>>文件上传中" + currentProgress);
				// Progress only sets the status to 2 and is not posted, so subscribers hear only
				// the final result.
				user_up_files.setTagInt(2);
			}
			
			@Override
			public void onFinished(String result) {
				Log.i(LogTag.UPFILE, ">>>>>文件上传成功！" + result);
				Log.i(LogTag.SYS, ">>>>>文件上传成功！" + result);
				// 0 marks success, and tagStr carries the raw server response before the object is
				// posted on the tag.
				user_up_files.setTagInt(0);
				user_up_files.setTagStr(result);
				EventBus.getDefault().post(user_up_files, EventBusTag);
				
				//300013	0	上传文件/photo等的成功
				MonitorManager.getInstance().action(300013, 0, null);
			}
			
			@Override
			public void onFailure(String result) {
				Log.w(LogTag.UPFILE, ">>>>>文件上传失败！" + result);
				Log.i(LogTag.SYS, ">>>>>文件上传失败！" + result);
				// 1 marks failure, with the failure text in tagStr; it is posted on the same tag
				// as success, so subscribers tell the two apart by tagInt.
				user_up_files.setTagInt(1);
				user_up_files.setTagStr(result);
				EventBus.getDefault().post(user_up_files, EventBusTag);
				
				//300012	0	上传文件/photo等的失败
				MonitorManager.getInstance().action(300012, 0, null);
			}
		});
		uploadFileManager.startUploadFile("filepath", photoPaths);
	}

	/**
	 * Uploads several paths through UploadFilesManager with the same part parameters, headers and
	 * status codes as the single-file uploadFile.
	 */
	@Override
	public void upPhotos(final String EventBusTag, List<String> photoPaths, int iii, String isCutSmall) {
		final EventBusUser user_up_photos = this.user_up_photos = new EventBusUser();
		HashMap<String, String> requestHashMap = CommonHttpParameterManager.UpFile(
				String.valueOf(iii), GarfieldPieApplication.getInstance().getUserId_2(), isCutSmall);
		uploadFilesManager = new UploadFilesManager(url);
		uploadFilesManager.setPartParams(requestHashMap);
		uploadFilesManager.setHeaderParams(GarfieldPieApplication.getInstance().headerParagramMap);
		Log.i(LogTag.UPFILE, "requestHashMap = " + requestHashMap);
		Log.i(LogTag.UPFILE, "photoPaths = " + photoPaths);
		// Here the upload starts before the listener is set, the reverse of the order in
		// uploadFile; the three trailing numbers are passed to the library as they stand.
		uploadFilesManager.startUploadFile("filepath", photoPaths, 0, 0, 50);
		uploadFilesManager.setOnProgressListener(new UploadFilesManager.OnUpProgressListener() {
			

			// Left empty: nothing extra is done as each part is added.
			@Override
			public void onAddPart(CustomMultipartEntity multipartContent, int currentUpFilesIndex) {
			}
			
			@Override
			public void onProgress(int currentProgress) {
				Log.i(LogTag.UPFILE, ">>>>>文件上传中" + currentProgress);
				Log.i(LogTag.SYS, ">>>>>文件上传中" + currentProgress);
				user_up_photos.setTagInt(2);
			}
			
			@Override
			public void onFinished(String result) {
				Log.i(LogTag.UPFILE, ">>>>>文件上传成功！" + result);
				Log.i(LogTag.SYS, ">>>>>文件上传成功！" + result);
				user_up_photos.setTagInt(0);
				user_up_photos.setTagStr(result);
				EventBus.getDefault().post(user_up_photos, EventBusTag);
				
				//300013	0	上传文件/photo等的成功
				MonitorManager.getInstance().action(300013, 0, null);
			}
			
			@Override
			public void onFailure(String result) {
				Log.w(LogTag.UPFILE, ">>>>>文件上传失败！" + result);
				Log.i(LogTag.SYS, ">>>>>文件上传失败！" + result);
				user_up_photos.setTagInt(1);
				user_up_photos.setTagStr(result);
				EventBus.getDefault().post(user_up_photos, EventBusTag);
				
				//300012	0	上传文件/photo等的失败
				MonitorManager.getInstance().action(300012, 0, null);
			}
		});
	}

	/**
	 * Uploads show images to a separate endpoint; no CommonHttpParameterManager parameters are
	 * built here, so no type, user id or isCutSmall part is set, only the headers and, when given,
	 * tagsJson.
	 */
	@Override
	public void upShowImage(final String EventBusTag,  List<String> photoPaths,String tagList ) {
		// No final local copy is taken here, so the callbacks read this field when they run and
		// update whichever object the latest upShowImage call stored.
		user_up_showImage = new EventBusUser();
		uploadShowImageManager = new UploadFilesManager("http://app.upload-server.example:9090/mobileshow/show/uploadShowImage.do");
		// tagsJson is added only for a non-empty tagList; for null or an empty string,
		// setPartParams is never called.
		if (!TextUtils.isEmpty(tagList)) {
			Map<String,String> params = new HashMap<String, String>();
			params.put("tagsJson", tagList);
			uploadShowImageManager.setPartParams(params);
		}
	
		uploadShowImageManager.setHeaderParams(GarfieldPieApplication.getInstance().headerParagramMap);
		Log.i(LogTag.UPFILE, "photoPaths = " + photoPaths);
		uploadShowImageManager.startUploadFile("filepath", photoPaths, 0, 0, 50);
		uploadShowImageManager.setOnProgressListener(new UploadFilesManager.OnUpProgressListener() {

			@Override
			public void onAddPart(CustomMultipartEntity multipartContent,int currentUpFilesIndex) {
			}
			
			@Override
			public void onProgress(int currentProgress) {
				Log.i(LogTag.UPFILE, ">>>>>秀场图片上传中" + currentProgress);
				Log.i(LogTag.SYS, ">>>>>秀场图片上传中" + currentProgress);
				user_up_showImage.setTagInt(2);
			}
			
			@Override
			public void onFinished(String result) {
				Log.i(LogTag.UPFILE, ">>>>>秀场图片上传成功！" + result);
				Log.i(LogTag.SYS, ">>>>>秀场图片上传成功！" + result);
				user_up_showImage.setTagInt(0);
				user_up_showImage.setTagStr(result);
				EventBus.getDefault().post(user_up_showImage, EventBusTag);
				
				//300013	0	上传文件/photo等的成功
				MonitorManager.getInstance().action(300013, 0, null);
			}
			
			@Override
			public void onFailure(String result) {
				Log.w(LogTag.UPFILE, ">>>>>秀场图片上传失败！" + result);
				Log.i(LogTag.SYS, ">>>>>秀场图片上传失败！" + result);
				user_up_showImage.setTagInt(1);
				user_up_showImage.setTagStr(result);
				EventBus.getDefault().post(user_up_showImage, EventBusTag);
				
				//300012	0	上传文件/photo等的失败
				MonitorManager.getInstance().action(300012, 0, null);
			}
		});
	
	}

	/**
	 * Sends one audio or video file; the status object is created and the listener attached even
	 * when no upload is started.
	 */
	@Override
	public void upVideo(final String EventBusTag,String videoAddress) {
		final EventBusUser user_up_video = this.user_up_video = new EventBusUser();
		uploadVideoManager = new UploadFileManager(url);
		// Only a non-empty path ending in .aac or .mp4 is uploaded; any other path, such as
		// clip.mov, skips both the headers and the start call.
		if(!TextUtils.isEmpty(videoAddress) && (videoAddress.endsWith(".aac") || videoAddress.endsWith(".mp4"))){
			// An .aac file gets part parameters built with 0 as the first argument, the user id
			// and "0" for isCutSmall; an .mp4 file is sent with headers only.
			if(videoAddress.endsWith(".aac")){
				//上传语音
				HashMap<String, String> requestHashMap = CommonHttpParameterManager.UpFile(
						String.valueOf(0), GarfieldPieApplication.getInstance().getUserId_2(), "0");
				uploadVideoManager.setPartParams(requestHashMap);
			}
			uploadVideoManager.setHeaderParams(GarfieldPieApplication.getInstance().headerParagramMap);
			uploadVideoManager.startUploadFile("filepath", videoAddress);
		}
		// These callbacks log nothing, unlike the other methods, but use the same 0, 1 and 2
		// status codes and the same monitor actions.
		uploadVideoManager.setOnProgressListener(new UploadFileManager.OnProgressListener() {
			@Override
			public void onFinished(String result) {
				user_up_video.setTagInt(0);
				user_up_video.setTagStr(result);
				EventBus.getDefault().post(user_up_video, EventBusTag);
				
				//300013	0	上传文件/photo等的成功
				MonitorManager.getInstance().action(300013, 0, null);
			}
			@Override
			public void onFailure(String result) {
				user_up_video.setTagInt(1);
				user_up_video.setTagStr(result);
				EventBus.getDefault().post(user_up_video, EventBusTag);
				
				//300012	0	上传文件/photo等的失败
				MonitorManager.getInstance().action(300012, 0, null);
			}
			@Override
			public void onProgress(int currentProgress) {
				user_up_video.setTagInt(2);
			}
		});
	}

	/**
	 * Single-file upload that matches the event-bus uploadFile, except that the upload starts
	 * before the listener is attached.
	 */
	@Override
	public void upPhoto(final String EventBusTag,String picAddress, int iii, String isCutSmall) {
		final EventBusUser user_up_photo = this.user_up_photo = new EventBusUser();
		uploadPhotoManager = new UploadFileManager(url);
		HashMap<String, String> requestHashMap = CommonHttpParameterManager.UpFile(
				String.valueOf(iii), GarfieldPieApplication.getInstance().getUserId_2(), isCutSmall);
		uploadPhotoManager.setPartParams(requestHashMap);
		uploadPhotoManager.setHeaderParams(GarfieldPieApplication.getInstance().headerParagramMap);
		Log.i(LogTag.UPFILE, "requestHashMap = " + requestHashMap);
		Log.i(LogTag.UPFILE, "picAddress = " + picAddress);
		uploadPhotoManager.startUploadFile("filepath", picAddress);
		uploadPhotoManager.setOnProgressListener(new UploadFileManager.OnProgressListener() {
			@Override
			public void onFinished(String result) {
				Log.i(LogTag.UPFILE, ">>>>>文件上传成功！" + result);
				Log.i(LogTag.SYS, ">>>>>文件上传成功！" + result);
				user_up_photo.setTagInt(0);
				user_up_photo.setTagStr(result);
				EventBus.getDefault().post(user_up_photo, EventBusTag);
				
				//300013	0	上传文件/photo等的成功
				MonitorManager.getInstance().action(300013, 0, null);
			}
			@Override
			public void onFailure(String result) {
				Log.w(LogTag.UPFILE, ">>>>>文件上传失败！" + result);
				Log.i(LogTag.SYS, ">>>>>文件上传失败！" + result);
				user_up_photo.setTagInt(1);
				user_up_photo.setTagStr(result);
				EventBus.getDefault().post(user_up_photo, EventBusTag);
				
				//300012	0	上传文件/photo等的失败
				MonitorManager.getInstance().action(300012, 0, null);
			}
			@Override
			public void onProgress(int currentProgress) {
				Log.i(LogTag.UPFILE, ">>>>>文件上传中" + currentProgress);
				Log.i(LogTag.SYS, ">>>>>文件上传中" + currentProgress);
				user_up_photo.setTagInt(2);
			}
		});
	}

	/**
	 * Only drops references: nothing is cancelled on the uploaders, and callbacks still pending
	 * keep their status objects through the captured locals. uploadFileManager and
	 * user_up_showImage are not cleared here.
	 */
	@Override
	public void destroyObj() {
		//将实例化过的变量置空
		if (uploadVideoManager != null) {
			uploadVideoManager = null;
		}
		if (uploadPhotoManager != null) {
			uploadPhotoManager = null;
		}
		if (uploadFilesManager != null) {
			uploadFilesManager= null;
		}
		if (uploadShowImageManager != null) {
			uploadShowImageManager= null;
		}
		if (user_up_photos != null) {
			user_up_photos = null;
		}
		if (user_up_photo != null) {
			user_up_photo = null;
		}
		if (user_up_video != null) {
			user_up_video = null;
		}
		if (user_up_files != null) {
			user_up_files = null;
		}
	}
}
