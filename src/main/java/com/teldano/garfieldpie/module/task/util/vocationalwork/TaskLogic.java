/*
 * Static helpers for the task screens: they check a new task's input, start voice and photo
 * uploads, draw task-label tags and the task action button, configure a family of tip dialogs, and
 * run the action that a task's status calls for. Label metadata is shared through SPUtils as JSON
 * stored under "KEY_TASKLABEL_HEAD_" plus the label, and both showTaskTypeByNum and
 * setDefaultTaskTypeTag read it. The signed-in user's id, phone and credit data come from
 * GarfieldPieApplication. The grab-confirm and deposit dialogs lead into setTaskActionRequest,
 * which calls TaskRequestUtils, and for status "5" it goes through showConfirmTaskCompletedDialog
 * first. Each dialog helper sets the text and callbacks before calling show, and it only logs when
 * the dialog passed in is null.
 */
package com.teldano.garfieldpie.module.task.util.vocationalwork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.model.LocationInfo;
import com.teldano.garfieldpie.common.util.FastJsonUtil;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.util.vocationalwork.upfile.UpFileDaoImpl;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.ActivitiesDialog;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.ActivitiesTipDialog;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialog;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialogActivity;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.RedPacketDialog;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.xlistview.XListView;
import com.teldano.garfieldpie.module.activities.ui.PlusActivitiesActivity;
import com.teldano.garfieldpie.module.im.util.vocationalwork.ImLogic;
import com.teldano.garfieldpie.module.task.model.CommentInfo;
import com.teldano.garfieldpie.module.task.model.TaskInfo;
import com.teldano.garfieldpie.module.task.model.TaskTypeTagInfo;
import com.teldano.garfieldpie.module.task.ui.EvaluateActivity;
import com.teldano.garfieldpie.module.task.util.TaskRequestUtils;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.ui.identification.CertificationActivity;
import com.teldano.garfieldpie.module.user.ui.identification.CertificationAuditingActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.EditUserInfoAfterRegisterActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.LoginActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.SetPerInfoActivity;

import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

/** 
 * 任务模块业务逻辑
 */
public class TaskLogic {
	/**
	 * Prefix added to LogTag.SYS messages by most helpers here. setSignDialogPar,
	 * setGetTaskDialogPar and setCouponsDialogPar log with the caller's printTag instead.
	 */
	private static String TAG = "TaskLogic";

	/** 验证任务发布信息 */
    public static boolean CheckIssueInfo(View view,Context mContext,String taskdesc,String paynum,LocationInfo location,String tasklabel, Float MinTaskFee){
		// The checks run in a fixed order and stop at the first failure, so one call shows at most
		// one snackbar, and true comes back only when every check passes. TextUtils.isEmpty treats
		// null and "" alike, so a null description is reported as empty and does not throw.
		if (TextUtils.isEmpty(taskdesc)) {
			SnackBarUtils.showShortNoOnclick(view, "任务描述不能为空!");
		} else if (taskdesc.length()>500) {
			// A 501-character description ends up here, while exactly 500 characters passes on to
			// the fee check.
			SnackBarUtils.showShortNoOnclick(view, "任务描述字数不能超过500");
		} else if (Float.parseFloat(paynum) < MinTaskFee) {
			// paynum must parse as a float, or parseFloat throws NumberFormatException, and
			// MinTaskFee is unboxed, so it must not be null. Example: with MinTaskFee 2.0 and
			// paynum "1.5", the message reads "心意不能低于2.0元" and the method returns false.
			SnackBarUtils.showShortNoOnclick(view, "心意不能低于"+MinTaskFee+"元");
		}
		else if (location==null || (!location.isAvailable())) {
				// A null location and a location whose isAvailable() is false get the same
				// message.
				SnackBarUtils.showShortNoOnclick(view, "任务地址无效,请重新选择");
		}
		else if (TextUtils.isEmpty(tasklabel)) {
				SnackBarUtils.showShortNoOnclick(view, "任务标签不能为空");
		} else {
			return true;
		}
	return false;
	}
    
    /** 上传图片和录音 */
	public static void upFileOfTask(UpFileDaoImpl upfile, List<String> photoPaths, String videoPath,Context mContext) {
		// Only a non-empty path ending in ".aac" is uploaded as voice and gets a loading dialog; a
		// path with any other extension is skipped without a message. The voice and photo uploads
		// both pass the tag string "taskdetail_up_file_tag".
		if (!TextUtils.isEmpty(videoPath)) {
			if (videoPath.endsWith(".aac")) {
				SimpleHUD.showLoadingDialog(mContext);
				upfile.upVideo("taskdetail_up_file_tag", videoPath);// 上传语音
			}
		}
 
		// photoPaths must be non-null, because size() is called on it directly. Any loading dialog
		// opened for the voice upload is dismissed before a new one is shown for the photos.
		if (photoPaths.size() > 0) {
			SimpleHUD.dismiss();
			SimpleHUD.showLoadingDialog(mContext);
			upfile.upPhotos("taskdetail_up_file_tag", photoPaths, 0, "1");// 上传照片
		}
	}
	
	/** 封装评论对象*/
	public static CommentInfo AddOneCommentInfo(String commentId, String Retext,
			boolean IsCommented, String CommentedUserName) {
		// Builds the comment for the signed-in user from the id, nickname and head picture held by
		// GarfieldPieApplication, with no network call; commentId and Retext are stored exactly as
		// given.
		CommentInfo commentInfo = new CommentInfo();
		UserInfo userInfo = new UserInfo();
		userInfo.setUserid(GarfieldPieApplication.getInstance().getUserId_2());
		userInfo.setNickname(GarfieldPieApplication.getInstance().getNickname());
		userInfo.setHeadPic(GarfieldPieApplication.getInstance().getHeadPic());
		commentInfo.setCommentUser(userInfo);
		commentInfo.setCommentId(commentId);
		commentInfo.setRetext(Retext);
		commentInfo.setIsCommented(IsCommented);
		// A commented-on user is attached only for a reply, and it carries just the nickname with
		// an empty user id; for a top-level comment it is left unset.
		if (IsCommented) {
			UserInfo reUserInfo = new UserInfo();
			reUserInfo.setUserid("");
			reUserInfo.setNickname(CommentedUserName);
			commentInfo.setCommentedUser(reUserInfo);
		}
		return commentInfo;
	}
	
	/** 获取缓存的任务标签图片URL并显示(获取与任务标签对应的背景图片URL) */
	public static void showTaskTypeByNum(final Context mContext,
			ImageLoader mImageLoader, final Button btn, final NetworkImageView img,String taskLabel) {
		// With either view missing there is nothing to toggle, so the method returns before
		// reading SPUtils.
		if (btn==null || img==null) {return;}
		// With no cached entry for this label, e.g. no key "KEY_TASKLABEL_HEAD_9" for label "9",
		// the image is hidden and the text button from setDefaultTaskTypeTag is shown instead.
		if (SPUtils.contains(mContext, "KEY_TASKLABEL_HEAD_"
				+ taskLabel)) {
			String data = (String) SPUtils.get(mContext,
					"KEY_TASKLABEL_HEAD_" + taskLabel, "");
			final TaskTypeTagInfo taskTypeTagInfo = FastJsonUtil
					.getObject(data, TaskTypeTagInfo.class);
			// The remote icon is requested only when the parsed info has a square icon URL that
			// does not start with "task_type" and that HttpUtils_2.isErrorUrl does not reject.
			// Every other case gets the same text-button fallback as a missing cache entry.
			// CommonLogic.getFullUrl builds the address that Volley loads from the stored URL.
			if (taskTypeTagInfo != null && taskTypeTagInfo.getSquareIconUrl()!=null  &&
					! taskTypeTagInfo.getSquareIconUrl().startsWith("task_type") && !HttpUtils_2.isErrorUrl(taskTypeTagInfo.getSquareIconUrl())) {
				mImageLoader.get(
						CommonLogic.getFullUrl(taskTypeTagInfo
								.getSquareIconUrl()),
						new ImageLoader.ImageListener() {
							@Override
							public void onErrorResponse(
									VolleyError error) {
								// When the load fails, the fallback picks the button text and
								// color from the label id stored in the cached info, not from the
								// taskLabel argument.
								setDefaultTaskTypeTag(mContext, btn,taskTypeTagInfo.getLabelId());
								img.setVisibility(View.GONE);
							}

							// setBackground was added in API 16, which is why the NewApi lint
							// check is suppressed here.
							@SuppressLint("NewApi")
							@Override
							public void onResponse(
									ImageLoader.ImageContainer response,
									boolean isImmediate) {
								// Volley's ImageLoader can call this first with isImmediate true
								// and a null bitmap while the request is still running, and then
								// again with the loaded bitmap. Each call shows the image and
								// hides the button. The bitmap is set as the view's background
								// rather than through NetworkImageView's own URL loading.
								Bitmap btm = response.getBitmap();
								img.setBackground(new BitmapDrawable(mContext.getResources(), btm));
								img.setVisibility(View.VISIBLE);
								btn.setVisibility(View.GONE);
							}
						});
				} else {
				img.setVisibility(View.GONE);
				setDefaultTaskTypeTag(mContext, btn, taskLabel);   
			}
		} else {
			img.setVisibility(View.GONE);
			setDefaultTaskTypeTag(mContext, btn, taskLabel);
		}
	}
	
	/** 根据tasklabel获取icon图标 */
	public static int getResourceOfIcon(String taskLabel) {
		// Maps a label to its icon. Unlisted labels, "8" among them, keep the task_tag_other
		// default. taskLabel must be non-null, because a Java switch on a null String throws
		// NullPointerException. Example: "9" gives task_tag_expressage and "12" gives
		// task_tag_other.
		int SourceIcon = R.mipmap.task_tag_other;
		switch (taskLabel) {
		case "1":
			SourceIcon = R.mipmap.task_tag_log_work;
			break;
		case "2":
			SourceIcon = R.mipmap.task_tag_used;
			break;
		case "3":
			SourceIcon = R.mipmap.task_tag_wish;
			break;
		case "4":
			SourceIcon = R.mipmap.task_tag_pull_strings;
			break;
		case "5":
			SourceIcon = R.mipmap.task_tag_appointment;
			break;
		case "6":
			SourceIcon = R.mipmap.task_tag_super_scholar;
			break;
		case "7":
			SourceIcon = R.mipmap.task_tag_partner_training;
			break;
		case "9":
			SourceIcon = R.mipmap.task_tag_expressage;
			break;
		case "100":
			SourceIcon = R.mipmap.task_tag_redpackages;
			break;
		case "101":
			SourceIcon = R.mipmap.task_tag_ad;
			break;
		}
		return SourceIcon;
	}
	
	 /** 设置任务标签的默认背景 */
	public static void setDefaultTaskTypeTag(Context mContext,Button btn,String taskType){
		
		// The fixed labels "1" to "9", "100" and "101" get fixed text and a colored rounded
		// background. As in getResourceOfIcon, a null taskType throws at the switch. Every branch
		// makes the button visible, which showTaskTypeByNum depends on after it hides the image.
		switch (taskType) {
		case "1":
			btn.setText("跑腿");
			btn.setBackgroundResource(R.drawable.shape_corner_no_blue);
			btn.setVisibility(View.VISIBLE);
			break;
		case "2":
			btn.setText("二手");
			btn.setBackgroundResource(R.drawable.shape_corner_no_yellow);
			btn.setVisibility(View.VISIBLE);
			break;
		case "3":
			btn.setText("心愿");
			btn.setBackgroundResource(R.drawable.shape_corner_no_lightred);
			btn.setVisibility(View.VISIBLE);
			break;
		case "100":
			btn.setText("红包");
			btn.setBackgroundResource(R.drawable.shape_corner_no_red);
			btn.setVisibility(View.VISIBLE);
			break;
		case "101":
			btn.setText("广告");
			btn.setBackgroundResource(R.drawable.shape_corner_no_bluedark);
			btn.setVisibility(View.VISIBLE);
			break;
		case "4":
			btn.setText("牵线");
			btn.setBackgroundResource(R.drawable.shape_corner_no_green);
			btn.setVisibility(View.VISIBLE);
			break;
		case "5":
			btn.setText("表白");
			btn.setBackgroundResource(R.drawable.shape_corner_no_purple);
			btn.setVisibility(View.VISIBLE);
			break;
		case "6":
			btn.setText("学习");
			btn.setBackgroundResource(R.drawable.shape_corner_no_lightblue);
			btn.setVisibility(View.VISIBLE);
			break;
		case "7":
			btn.setText("技能");
			btn.setBackgroundResource(R.drawable.shape_corner_no_brown);
			btn.setVisibility(View.VISIBLE);
			break;
		case "9":
			btn.setText("快递");
			btn.setBackgroundResource(R.drawable.shape_corner_no_greendark);
			btn.setVisibility(View.VISIBLE);
			break;
		case "8":
			btn.setText("其他");
			btn.setBackgroundResource(R.drawable.shape_corner_no_whitegrey);
			btn.setVisibility(View.VISIBLE);
			break;
		default:
			// Labels outside the fixed set take their display name from the cached TaskTypeTagInfo
			// JSON. Example: label "12" with a cached name shows that name, and with no cache
			// entry or an empty name it shows "其他". This branch always uses the white-grey
			// background.
			String labelTypeName;
			if (SPUtils.contains(mContext, "KEY_TASKLABEL_HEAD_"
					+ taskType)) {
				String data = (String) SPUtils.get(mContext,
						"KEY_TASKLABEL_HEAD_" + taskType, "");
				final TaskTypeTagInfo taskTypeTagInfo = FastJsonUtil
						.getObject(data, TaskTypeTagInfo.class);
				labelTypeName =taskTypeTagInfo.getLabelName();
			}
			else{labelTypeName =  "其他";}
			if(TextUtils.isEmpty(labelTypeName)){
				labelTypeName = "其他";
			}
			btn.setText(labelTypeName);
			btn.setVisibility(View.VISIBLE);
			btn.setBackgroundResource(R.drawable.shape_corner_no_whitegrey);	
			break;
		}
	}
	
	/** 弹出活动对话框(签到等)*/
	public static void showActivitiesDialog(final ActivitiesDialog activitiesDialog) {
		// Touching outside this dialog cancels it, and its cancel callback dismisses it; a null
		// dialog is only logged.
		if (activitiesDialog !=null) {
		activitiesDialog.setCanceledOnTouchOutside(true);
		activitiesDialog.setDialogClickCallBack(new ActivitiesDialog.ActivitiesDialogClickCallBack() {
			@Override
			public void setOnCancelButton() {
				activitiesDialog.dismiss();
			}
		});
		activitiesDialog.show();
		}else{
			Log.e(LogTag.SYS, TAG + "————> 无法设置签到弹框参数,activitiesDialog is null");
		}
	}
	
	/** 弹出红包对话框(拆红包等)*/
	public static void showRedPacketDialog(final Context mContext,final Activity mActivity, final RedPacketDialog redPacketDialog,final String redPacketType,String redPacketMoney,final boolean haveGot,final String rankListUrl, final int page) {
		if (redPacketDialog !=null) {
			// The amount is set before the callback and before show, so the dialog opens with it
			// already filled in; haveGot is passed on to RedPacketDialog unchanged.
			redPacketDialog.setRedPacketMoney(redPacketType, redPacketMoney,haveGot);
			redPacketDialog.setDialogClickCallBack(new RedPacketDialog.RedPacketDialogClickCallBack() {
				@Override
				public void setOnCancelButton() {
					redPacketDialog.dismiss();
				}
				
				@Override
				public void setOnCheckRankList() {
					// What the rank-list action does depends on redPacketType. "1" records a
					// monitor action for page and opens rankListUrl in PlusActivitiesActivity. "2"
					// posts an empty EventBusUser under the "etag_to_redpacketdetail" tag. Any
					// other type does nothing, and the dialog stays open.
					switch (redPacketType) {
					case "1":
						MonitorManager.getInstance().action(20063, page, null);
						Intent intent = new Intent(mActivity, PlusActivitiesActivity.class);
						intent.putExtra("url", rankListUrl);
						// The title extra is stored as the int resource id, not as the resolved
						// string, so the activity that receives it has to read it as an int.
						intent.putExtra("title", R.string.task_redpacket_rank_title);
						mActivity.startActivity(intent);
						redPacketDialog.dismiss();
						break;
					case "2":
						EventBusUser eventBusUser = new EventBusUser();
						EventBus.getDefault().post(eventBusUser, "etag_to_redpacketdetail");
						redPacketDialog.dismiss();
						break;
					default:
						break;
					}
				}
			});
			// Outside touches do not close this dialog, so only its callbacks dismiss it.
			redPacketDialog.setCanceledOnTouchOutside(false);
			redPacketDialog.show();
		}else{
			Log.e(LogTag.SYS, TAG + "————> 无法设置签到弹框参数,redPacketDialog is null");
		}
	}
	
	/** 设置签到Dialog参数*/
	public static void setSignDialogPar(final ActivitiesTipDialog activitiesDialog,String printTag,final XListView xList,final LinearLayout parent,String titleStr) {
		
		// Fills the shared ActivitiesTipDialog layout for a sign-in reward: a green title with the
		// caller's text, one grey message and an outlined OK button, with 0 passed for the parts
		// this variant does not set. Only the OK button and the clear image dismiss the dialog;
		// the cancel and text callbacks are empty.
		if (activitiesDialog != null) {
			//标题图片
			activitiesDialog.setTitleImg(R.mipmap.user_sign_gold);
			//关闭图片
			activitiesDialog.setClearImg(R.mipmap.task_issue_error_clear);
			activitiesDialog.setTitleStr(titleStr,
					R.color.bg_green);
			activitiesDialog.setMsgOne(R.string.sign_msgOne,R.color.word_grey);
			activitiesDialog.setMsgTwo(0,0);
			
			activitiesDialog.setBtnOkBg(R.drawable.shape_corner_green_white, R.string.sign_btnOkStr, R.color.word_green);
			
			activitiesDialog.setBtnCancelBg(0,0,0);
			activitiesDialog.setTxtOk(0,0);
 
			activitiesDialog
					.setDialogClickCallBack(new ActivitiesTipDialog.ActivitiesTipDialogClickCallBack() {
						@Override
						public void setOnOKButton() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnCancelButton() {
						}

						@Override
						public void setOnClearImg() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnOkText() {
						}

						@Override
						public void setOnCancelText() {
						}
					});
			activitiesDialog.show();
		} else {
			Log.e(LogTag.SYS, printTag + "————> 无法设置签到弹框参数,activitiesTipDialog is null");
		}
	}
	
	/** 设置抢单Dialog参数*/
	public static void setGetTaskDialogPar(final ActivitiesTipDialog activitiesDialog,String printTag) {
		
		// Uses the same layout as the sign-in dialog, but with fixed grab-task resources and a
		// solid green OK button. Again, only the OK button and the clear image close it.
		if (activitiesDialog != null) {
			//标题图片
			activitiesDialog.setTitleImg(R.mipmap.task_gettask_dialog);
			//关闭图片
			activitiesDialog.setClearImg(R.mipmap.task_issue_error_clear);
			activitiesDialog.setTitleStr(R.string.task_gettask_dialog_title,
					R.color.bg_green);
			activitiesDialog.setMsgOne(R.string.task_gettask_dialog_msgOne,R.color.word_black);
			activitiesDialog.setMsgTwo(0,0);
			
			activitiesDialog.setBtnOkBg(R.drawable.shape_corner_no_green, R.string.ok, R.color.white);
			
			activitiesDialog.setBtnCancelBg(0,0,0);
			activitiesDialog.setTxtOk(0,0);
 
			activitiesDialog
					.setDialogClickCallBack(new ActivitiesTipDialog.ActivitiesTipDialogClickCallBack() {
						@Override
						public void setOnOKButton() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnCancelButton() {
						}

						@Override
						public void setOnClearImg() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnOkText() {
						}

						@Override
						public void setOnCancelText() {
						}
					});
			activitiesDialog.show();
		} else {
			Log.e(LogTag.SYS, printTag + "————> 无法设置抢单成功弹框参数,activitiesDialog is null");
		}
	}
	
	/** 设置抢单成功Dialog参数*/
	public static void setGetTaskSuccessDialogPar(final ActivitiesTipDialog activitiesDialog,final Activity mActivity,final UserInfo publisher) {
		
		// The OK button closes the dialog and then passes publisher and mActivity straight to
		// ImLogic.toSendMessagePage to open a chat. The clear image only dismisses the dialog.
		if (activitiesDialog != null) {
			//标题图片
			activitiesDialog.setTitleImg(R.mipmap.task_gettask_sucess_dialog);
			//关闭图片
			activitiesDialog.setClearImg(R.mipmap.task_issue_error_clear);
			activitiesDialog.setTitleStr(R.string.task_gettask_sucess_dialog_title,
					R.color.bg_green);
			activitiesDialog.setMsgOne(R.string.task_gettask_success_dialog_msgOne,R.color.word_black);
			activitiesDialog.setMsgTwo(0,0);
			activitiesDialog.setBtnOkBg(R.drawable.shape_corner_no_green,R.string.task_gettask_success_dialog_btnOk,R.color.white);
			activitiesDialog.setBtnCancelBg(0,0,0);
			activitiesDialog.setTxtOk(0,0);
			activitiesDialog.setTxtCancel(0,0);
 
			activitiesDialog
					.setDialogClickCallBack(new ActivitiesTipDialog.ActivitiesTipDialogClickCallBack() {
						@Override
						public void setOnOKButton() {
							activitiesDialog.dismiss();
							ImLogic.toSendMessagePage(mActivity, publisher);
							Log.i(LogTag.SYS, TAG + "————> 跳转聊天界面成功");
						}

						@Override
						public void setOnCancelButton() {
						}

						@Override
						public void setOnClearImg() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnOkText() {
						}

						@Override
						public void setOnCancelText() {
						}
					});
			activitiesDialog.show();
		} else {
			Log.e(LogTag.SYS, TAG + "————> 无法设置抢单成功弹框参数,activitiesDialog is null");
		}
	}
	
	/** 设置确认抢单界面Dialog参数*/
	public static void setMakeSureGetTaskDialogPar(final Context mContext,final Activity mActivity,final TaskInfo taskInfo,final ActivitiesTipDialog activitiesDialog,final int EventTag, final int page) {
		
		// Confirmation step before a task is grabbed. The title is the signed-in user's phone in
		// red, and the clear image is set to 0. Only the OK and cancel text callbacks do anything:
		// each records its own monitor action for page, and OK then calls setTaskActionRequest
		// with EventTag, which chooses the home or detail event tags for the request.
		if (activitiesDialog != null) {
			//标题图片
			activitiesDialog.setTitleImg(R.mipmap.task_cash_deposit_icon);
			//关闭图片
			activitiesDialog.setClearImg(0);
			activitiesDialog.setTitleStr(GarfieldPieApplication.getInstance().getUserPhone(),
					R.color.red);
			activitiesDialog.setMsgOne(R.string.task_cash_deposit_zero_dialog_msgOne,R.color.word_grey);
			activitiesDialog.setMsgTwo(R.string.task_makesure_gettask_dialog,R.color.red);
			// The second message view is fetched after setMsgTwo so that its size can be raised to
			// 20; TextView.setTextSize(float) takes scaled pixels.
			activitiesDialog.getmMessageTwo().setTextSize(20.0f);
			activitiesDialog.setBtnOkBg(0,0,0);
			activitiesDialog.setBtnCancelBg(0,0,0);
			activitiesDialog.setTxtOk(R.string.ok,R.color.black);
			activitiesDialog.setTxtCancel(R.string.cancel,R.color.black);
 
			activitiesDialog
					.setDialogClickCallBack(new ActivitiesTipDialog.ActivitiesTipDialogClickCallBack() {
						@Override
						public void setOnOKButton() {
						}

						@Override
						public void setOnCancelButton() {
						}

						@Override
						public void setOnClearImg() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnOkText() {
							activitiesDialog.dismiss();
							MonitorManager.getInstance().action(20060, page, null);
							setTaskActionRequest(mContext, mActivity, taskInfo, EventTag);
						}

						@Override
						public void setOnCancelText() {
							MonitorManager.getInstance().action(20059, page, null);
							activitiesDialog.dismiss();
						}
					});
			// With outside touches disabled, the dialog closes only through its callbacks.
			activitiesDialog.setCanceledOnTouchOutside(false);
			activitiesDialog.show();
		} else {
			Log.e(LogTag.SYS, TAG + "————> 无法设置抢单成功弹框参数,activitiesDialog is null");
		}
	}
	
	/** 设置没抢到单列表Dialog参数*/
	public static void setNotGetTaskDialogPar(final ActivitiesTipDialog activitiesDialog) {
		
		// Notice shown when a grab is lost; every callback, both text callbacks included, just
		// dismisses it.
		if (activitiesDialog != null) {
			//标题图片
			activitiesDialog.setTitleImg(R.mipmap.task_notgettask_icon);
			//关闭图片
			activitiesDialog.setClearImg(R.mipmap.task_issue_error_clear);
			activitiesDialog.setTitleStr(R.string.task_notgettask_dialog_title,
					R.color.bg_green_notgettask_title);
			activitiesDialog.setMsgOne(R.string.task_notgettask_dialog_msgOne,R.color.word_black);
			activitiesDialog.setMsgTwo(0,0);
			
			activitiesDialog.setBtnOkBg(0,0,0);
			
			activitiesDialog.setBtnCancelBg(0,0,0);
			activitiesDialog.setTxtOk(0,0);
			activitiesDialog.setTxtCancel(0,0);
 
			activitiesDialog
					.setDialogClickCallBack(new ActivitiesTipDialog.ActivitiesTipDialogClickCallBack() {
						@Override
						public void setOnOKButton() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnCancelButton() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnClearImg() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnOkText() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnCancelText() {
							activitiesDialog.dismiss();
						}
					});
			activitiesDialog.show();
		} else {
			Log.e(LogTag.SYS, TAG + "————> 无法设置没抢到单弹框参数,activitiesDialog is null");
		}
	}
	
	/** 设置拒绝抢单列表Dialog参数*/
	public static void setDisapproveGetTaskDialogPar(final ActivitiesTipDialog activitiesDialog,final int StrRes,final int TextOkStr, final Activity mActivity, final int page) {
		
		// Shown when a grab is refused. StrRes supplies the message and TextOkStr decides the OK
		// button. 0 leaves the OK button unstyled and makes OK just dismiss;
		// task_need_identityverify_dialog_msgBtnOk routes to identity verification; any other id
		// opens the credit-level web page.
		if (activitiesDialog != null) {
			//标题图片
			activitiesDialog.setTitleImg(R.mipmap.task_disapprovegettask_icon);
			//关闭图片
			activitiesDialog.setClearImg(R.mipmap.task_issue_error_clear);
			activitiesDialog.setTitleStr(R.string.task_disapprovegettask_dialog_title,
					R.color.bg_green_disapprovegettask_title);
			activitiesDialog.setMsgOne(StrRes,R.color.word_grey_light);
			activitiesDialog.getmTitleStr().setTextSize(20);
			activitiesDialog.setMsgTwo(0, 0);
			activitiesDialog.setTxtOk(0, 0);
			if (TextOkStr == 0) {
				activitiesDialog.setBtnOkBg(0, 0, 0);
			} else {
				activitiesDialog.setBtnOkBg(R.drawable.shape_cornernomal_green_white,TextOkStr, R.color.bg_green_disapprovegettask_title);
			}

			activitiesDialog.setBtnCancelBg(0, 0, 0);
			activitiesDialog.setTxtCancel(0, 0);

			activitiesDialog
					.setDialogClickCallBack(new ActivitiesTipDialog.ActivitiesTipDialogClickCallBack() {
						@Override
						public void setOnOKButton() {
							if (TextOkStr == 0) {
								activitiesDialog.dismiss();
							} else if (R.string.task_need_identityverify_dialog_msgBtnOk == TextOkStr) {
								// 认证未激活
								Intent intent;
								// Routes on the cached credential status: "0" and "2" open
								// CertificationActivity, "1" opens CertificationAuditingActivity,
								// and any other value starts nothing. The dialog is dismissed in
								// every case.
								switch (GarfieldPieApplication.getInstance().getIsCredauth()) {
								case "0":
									intent = new Intent(mActivity, CertificationActivity.class);
									mActivity.startActivity(intent);
									break;
								case "1":
									intent = new Intent(mActivity, CertificationAuditingActivity.class);
									mActivity.startActivity(intent);
									break;
								case "2":
									intent = new Intent(mActivity, CertificationActivity.class);
									mActivity.startActivity(intent);
									break;

								default:
									break;
								}
								activitiesDialog.dismiss();
							} else {
								// 去观察等级
								Intent intent = new Intent(mActivity, PlusActivitiesActivity.class);
								// other_web is set to true, and the user's credit value from
								// GarfieldPieApplication is appended as the score query parameter
								// when OK is clicked. The monitor action is recorded after the
								// dialog is dismissed.
								intent.putExtra("other_web", true);
								intent.putExtra("url","http://app.example:9090/mobileserver2.0/user/credit/creditRating.jsp?score="
										+ GarfieldPieApplication.getInstance().getCreditValue());

								intent.putExtra("title", R.string.credit_level);
								mActivity.startActivity(intent);
								activitiesDialog.dismiss();
								MonitorManager.getInstance().action(20061, page, null);
							}
						}

						@Override
						public void setOnCancelButton() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnClearImg() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnOkText() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnCancelText() {
							activitiesDialog.dismiss();
						}
					});
			activitiesDialog.setCanceledOnTouchOutside(false);
			activitiesDialog.show();
		} else {
			Log.e(LogTag.SYS, TAG + "————> 无法设置没抢到单弹框参数,activitiesDialog is null");
		}
	}
	
	/** 小费不足Dialog参数*/
	public static void seLittleCashDollerDialogPar(final ActivitiesTipDialog activitiesDialog) {
		
		// Low-tip notice: the title size is set to 20 after setTitleStr, the clear image is set to
		// 0, and every callback just dismisses the dialog.
		if (activitiesDialog != null) {
			//标题图片
			activitiesDialog.setTitleImg(R.mipmap.task_cash_deposit_icon);
			//关闭图片
			activitiesDialog.setClearImg(0);
			activitiesDialog.setTitleStr(R.string.task_little_cashdoller_dialog_title, R.color.red);
			activitiesDialog.setMsgOne(R.string.task_little_cashdoller_dialog_msgOne,R.color.word_grey_light);
			activitiesDialog.getmTitleStr().setTextSize(20);
			activitiesDialog.setMsgTwo(0, 0);
			activitiesDialog.setBtnOkBg(0, 0, 0);
			activitiesDialog.setBtnCancelBg(0, 0, 0);
			activitiesDialog.setTxtOk(0, 0);
 
			activitiesDialog
					.setDialogClickCallBack(new ActivitiesTipDialog.ActivitiesTipDialogClickCallBack() {
						@Override
						public void setOnOKButton() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnCancelButton() {
							 activitiesDialog.dismiss();
						}

						@Override
						public void setOnClearImg() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnOkText() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnCancelText() {
							activitiesDialog.dismiss();
						}
					});
			activitiesDialog.show();
		} else {
			Log.e(LogTag.SYS, TAG + "————> 无法设置没抢到单弹框参数,activitiesDialog is null");
		}
	}
	
	/** 设置抢单时填写保证金Dialog参数*/
	public static void setCashDepositDialogPar(final ActivitiesTipDialog activitiesDialog,final Context mContext,final Activity mActivity, final TaskInfo taskInfo, final int EventTag) {
		
		if (activitiesDialog != null) {
			//标题图片
			activitiesDialog.setTitleImg(R.mipmap.task_cash_deposit_icon);
			// taskInfo must be non-null, because the deposit amount is read into the title here;
			// for example, a getCashDollor() of 5 shows "保证金 ￥5". Only the OK text starts the grab
			// request, and every other callback just closes the dialog.
			activitiesDialog.setTitleStr("保证金 ￥"+taskInfo.getCashDollor(), R.color.red);
			activitiesDialog.getmTitleStr().setTextSize(22f);
			activitiesDialog.setMsgOne(R.string.task_cash_deposit_dialog_msgOne,R.color.word_grey);
			//关闭图片
			activitiesDialog.setClearImg(0);
			activitiesDialog.setMsgTwo(R.string.task_makesure_gettask_dialog,R.color.red);
			activitiesDialog.getmMessageTwo().setTextSize(25f);
			activitiesDialog.setBtnOkBg(0,0,0);
			activitiesDialog.setBtnCancelBg(0,0,0);
			activitiesDialog.setTxtOk(R.string.ok,R.color.black);
			activitiesDialog.setTxtCancel(R.string.cancel,R.color.black);
 
			activitiesDialog
					.setDialogClickCallBack(new ActivitiesTipDialog.ActivitiesTipDialogClickCallBack() {
						@Override
						public void setOnOKButton() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnCancelButton() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnClearImg() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnOkText() {
							// The dialog is dismissed before the request, so it is gone whether or
							// not setTaskActionRequest does anything for the task's current
							// status.
							activitiesDialog.dismiss();
							setTaskActionRequest(mContext, mActivity, taskInfo, EventTag);
						}

						@Override
						public void setOnCancelText() {
							activitiesDialog.dismiss();
						}
					});
			activitiesDialog.show();
		} else {
			Log.e(LogTag.SYS, TAG + "————> 无法设置没抢到单弹框参数,activitiesDialog is null");
		}
	}
	
	/** 设置冻结登陆Dialog参数*/
	public static void setForbidLoginDialogPar(final ActivitiesTipDialog activitiesDialog, final String forbidTime, final String forbidRes, final Context mContext,final Activity mActivity, final boolean isLoginActivity) {
		
		if (activitiesDialog != null) {
			//标题图片
			activitiesDialog.setTitleImg(R.mipmap.task_cash_deposit_icon);
			activitiesDialog.setTitleStr("您的账号已被封号", R.color.red);
			// Puts the ban reason and the unban time on separate lines, both in red.
			activitiesDialog.setMsgOne("封号原因："+forbidRes+"\n解封时间："+forbidTime,R.color.red);
			activitiesDialog.setMsgTwo("如有疑问请联系客服：400-000-0000", R.color.word_grey);
			activitiesDialog.getmMessageOne().setTextSize(18f);
			activitiesDialog.getmMessageTwo().setTextSize(18);
			activitiesDialog.setClearImg(0);
			activitiesDialog.setBtnOkBg(0,0,0);
			activitiesDialog.setBtnCancelBg(0,0,0);
			activitiesDialog.setTxtOk(R.string.ok,R.color.blue);
			activitiesDialog.setTxtCancel(0,0);
 
			activitiesDialog
					.setDialogClickCallBack(new ActivitiesTipDialog.ActivitiesTipDialogClickCallBack() {
						@Override
						public void setOnOKButton() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnCancelButton() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnClearImg() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnOkText() {
							// On any screen other than login, the OK text opens LoginActivity and
							// finishes the current activity; on the login screen itself it only
							// dismisses the dialog.
							if (!isLoginActivity) {
								Intent intent = new Intent(mContext, LoginActivity.class);
								mActivity.startActivity(intent);
								mActivity.finish();
							}
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnCancelText() {
							activitiesDialog.dismiss();
						}
					});
			activitiesDialog.show();
		} else {
			Log.e(LogTag.SYS, TAG + "————> 无法设置没抢到单弹框参数,activitiesDialog is null");
		}
	}
	
	/** 设置优惠券获得Dialog参数*/
	public static void setCouponsDialogPar(final ActivitiesTipDialog activitiesDialog,String printTag) {
		
		// Coupon notice with both the OK and cancel buttons styled. Each button and the clear
		// image dismiss the dialog, and the text callbacks are empty.
		if (activitiesDialog != null) {
			//标题图片
			activitiesDialog.setTitleImg(R.mipmap.task_coupon_dialog);
			//关闭图片
			activitiesDialog.setClearImg(R.mipmap.common_cancel);
			activitiesDialog.setTitleStr(R.string.coupon_dialog_title,
					R.color.bg_green);
			activitiesDialog.setMsgOne(R.string.coupon_dialog_msgOne,R.color.word_grey);
			activitiesDialog.setMsgTwo(R.string.coupon_dialog_msgTwo,R.color.word_grey);
			
			activitiesDialog.setBtnOkBg(R.drawable.shape_corner_green_white, R.string.coupon_dialog_btnOk, R.color.word_green);
			
			activitiesDialog.setBtnCancelBg(R.drawable.shape_corner_green_white,R.string.coupon_dialog_btnCancel,R.color.word_green);
			activitiesDialog.setTxtOk(0,0);
 
			activitiesDialog
					.setDialogClickCallBack(new ActivitiesTipDialog.ActivitiesTipDialogClickCallBack() {
						@Override
						public void setOnOKButton() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnCancelButton() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnClearImg() {
							activitiesDialog.dismiss();
						}

						@Override
						public void setOnOkText() {
						}

						@Override
						public void setOnCancelText() {
						}
					});
			activitiesDialog.show();
		} else {
			Log.e(LogTag.SYS, printTag + "————> 无法设置签到弹框参数,activitiesDialog is null");
		}
	}
	
	/** 设置编辑个人资料界面*/
	public static void setEditPerInfoPage(final Context context,final MyAlertDialog dialog) {
		// dialog must be non-null, because this helper has no null check. Empty strings are passed
		// for the message and the negative text, and the divider returned by getLine is hidden.
		dialog.setTitle("去设置个人资料");
		dialog.setMessage("");
		dialog.setNegativeText("");
		dialog.setPositiveText("去设置");
		dialog.setTitleColor(ContextCompat.getColor(context, R.color.word_green_dark));
		dialog.setOKButtonColor(ContextCompat.getColor(context, R.color.word_grey));
		dialog.setCanclButtonColor(ContextCompat.getColor(context, R.color.word_grey));
		dialog.getLine().setVisibility(View.GONE);

		dialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
			@Override
			public void setOnOKButton() {
				dialog.dismiss();
				// 编辑个人资料
				Intent intent = new Intent();
				// FLAG_ACTIVITY_NEW_TASK lets context be a non-Activity context, which Android
				// otherwise rejects when an activity is started from it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context.getApplicationContext(), EditUserInfoAfterRegisterActivity.class);
				context.startActivity(intent);
			}
			@Override
			public void setOnCancelButton() {
				dialog.dismiss();
			}
		});
		dialog.show();
		// setCancelable(false) is called after show, so back presses do not close the dialog and
		// the user can leave only through its two buttons.
		dialog.setCancelable(false);
	}
	
	/** Jpush Dialog*/
	public static void setJPushDialogActivity(Context context, String msg, String type, String taskId) {
		// Shows a push message as an activity. FLAG_ACTIVITY_NEW_TASK allows it to be started from
		// a non-Activity context. The extras are keyed "taskId", "msg" and "type", and the
		// receiver must use these exact keys.
		Intent intent = new Intent(context, MyAlertDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("taskId", taskId);
		//message
		intent.putExtra("msg", msg);
		//任务status
		intent.putExtra("type", type);
		
		context.startActivity(intent);
	}
	
	/** 根据任务状态执行任务操作请求*/
	public static void setTaskActionRequest(Context mContext,Activity mActivity,TaskInfo taskInfo, int taskActionCall){
		
		// Dispatches the action for the task's status. It compares the signed-in user id with the
		// publisher and receiptor ids, using "" when either party is missing. Statuses other than
		// "1", "4", "5" and "51" do nothing, and a null status throws at the string switch.
		String taskStatus = taskInfo.getTaskstatus();
				
		String taskId  = taskInfo.get_id();
		String publisherid = taskInfo.getPublisher()==null?"":taskInfo.getPublisher().getUserid();
 		String receiptorid = taskInfo.getReceiptor()==null?"":taskInfo.getReceiptor().getUserid();
		String myId = GarfieldPieApplication.getInstance().getUserId_2();
				
		boolean isPublisher = publisherid.equals(myId);
		boolean isReceiptor = receiptorid.equals(myId);
		Log.i(LogTag.SYS, TAG + "———> 根据任务状态执行请求:>>状态：" + taskStatus + ">>任务ID"
				+ taskId + ">>发布人ID" + publisherid + ">>执行人ID"
				+ receiptorid+">>通知到"+taskActionCall);
		// taskActionCall 0 selects the home-screen event tags, and any other value selects the
		// task-detail tags. Example: status "1", a user who is not the publisher and
		// taskActionCall 1 send ApplyTask with "taskdetail_apply_task".
		switch (taskStatus) {
		case "1":
					if (!publisherid.equals(myId)) {
						TaskRequestUtils.ApplyTask(mContext,
								publisherid, taskId,
								taskStatus,taskActionCall==0?"etag_taskhome_apply_task":"taskdetail_apply_task");   
					}
			break;
		case "4":
					// 确认完成(执行人)
					if (receiptorid.equals(myId)) {
						// Status "4": only the receiptor can confirm, and "1" is passed as the
						// second argument. With taskActionCall 0 the tag is
						// "etag_confirmtask_home".
						TaskRequestUtils.ConfirmTask(
								mContext, "1", taskId,
								taskStatus,receiptorid, taskActionCall==0?"etag_confirmtask_home":"etag_confirmtask_taskdetail");
					}
			break;
		case "5":
					// 确定确认完成(发起人)
					if (publisherid.equals(myId)) {
						// Status "5": the publisher is asked first, and the confirm request is
						// sent only from that dialog's confirm button.
						showConfirmTaskCompletedDialog(
							mContext, taskId,
							publisherid, taskStatus,receiptorid,taskActionCall);
					}
			break;
		case "51":
					// Status "51": with no judge info, EvaluateActivity opens without a role
					// check. With judge info, the receiptor is checked before the publisher, and
					// each one is sent to evaluate only while their own comment (getRecomment or
					// getPubcomment) is empty. Every launch uses request code 6, which the
					// caller's onActivityResult receives.
					if (taskInfo.getTaskJudgeInfo() == null) {
						// 任务未评价(完成)-跳转评价页面
						Intent intent = new Intent();
						intent.setClass(mContext, EvaluateActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("taskInfo", taskInfo);
						intent.putExtras(bundle);
						mActivity.startActivityForResult(intent,6);
						
						Log.i(LogTag.SYS, TAG + "————> 跳转评价页面");
					} else {
						// 执行人
						if (isReceiptor)
						{
							if (TextUtils.isEmpty(taskInfo.getTaskJudgeInfo().getRecomment())) {
								// 任务未评价(完成)-跳转评价页面
								Intent intent = new Intent();
								intent.setClass(mContext, EvaluateActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("taskInfo", taskInfo);
								intent.putExtras(bundle);
								mActivity.startActivityForResult(intent,6);
								Log.i(LogTag.SYS, TAG + "————> 跳转评价页面");
							}
						}
								// 发布人
						else if (isPublisher)
						{
							
							if (TextUtils.isEmpty(taskInfo.getTaskJudgeInfo().getPubcomment())) {
								// 任务未评价(完成)-跳转评价页面
								Intent intent = new Intent();
								intent.setClass(mContext, EvaluateActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("taskInfo", taskInfo);
								intent.putExtras(bundle);
								mActivity.startActivityForResult(intent,6);
								Log.i(LogTag.SYS, TAG + "————> 跳转评价页面");
							}
						}
					}
				break;
		default:
			break;
		}
				
	}

	/** 确认完成对话框(发起人) */
	private static void showConfirmTaskCompletedDialog(final Context mContext,
			final String taskId, final String publisherid, final String taskStatus,final String receiptorid, 
			final int taskActionCall) {
		// The taskId map is captured by both listeners, and each one records its own monitor
		// action with it.
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("taskId", taskId);
		  new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
	        .setTitleText("确定确认完成吗？")
	        .setContentText("确定完成后，小费将直接打给对方")
	        .setCancelText("取消")
	        .setConfirmText("继续")
	        .showCancelButton(true)
	        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sDialog) {
					sDialog.dismiss();
					
					//监控
					MonitorManager.getInstance().action(20065, 1002001, map);
				}
			})
	        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
	            @Override
				public void onClick(SweetAlertDialog sDialog) {
	            	// Confirm dismisses the dialog first, then sends ConfirmTaskByPublisher with
	            	// the home or detail tag chosen by taskActionCall, the same way as in
	            	// setTaskActionRequest.
	            	sDialog.dismiss();
					TaskRequestUtils.ConfirmTaskByPublisher(
							mContext, publisherid, taskId,
							taskStatus, receiptorid,taskActionCall==0?"etag_confirmtask_home":"etag_confirmtask_taskdetail");
					
					//监控
					MonitorManager.getInstance().action(20064, 1002001, map);
	            }
	        }).show();
	}
	
	/** 任务操作按钮样式*/
	public static void setTaskActionButtonStyle(LinearLayout btn,TextView tv_taskAction,TaskInfo taskInfo) {
		// Chooses the action button's background and text from the status, the user's role and the
		// label. taskInfo, its status and its label must be non-null for the string comparisons.
		// myId is set to "" when the stored id is empty, so the role checks never compare against
		// a null user id.
		String taskStatus = taskInfo.getTaskstatus();
		String taskType = taskInfo.getTasklabel();
		String receiptorid = taskInfo.getReceiptor()==null?"":taskInfo.getReceiptor().getUserid();
		String publisherid = taskInfo.getPublisher()==null?"":taskInfo.getPublisher().getUserid();
		
		String myId = TextUtils.isEmpty(GarfieldPieApplication.getInstance().getUserId_2())?"":GarfieldPieApplication.getInstance().getUserId_2();
				
		boolean isPublisher = publisherid.equals(myId);
		boolean isReceiptor = receiptorid.equals(myId);
		Log.i(LogTag.SYS, TAG + "———> 根据任务状态显示任务操作按钮:>>任务状态：" + taskStatus + ">>发布人ID"
				+ publisherid + ">>执行人ID" + receiptorid);
		
		// With a null btn nothing changes, tv_taskAction included; a status with no case also
		// leaves both views as they were.
		if (btn != null) {
			switch (taskStatus) {
			// Status "4": the receiptor sees the confirm-completed style, and everyone else, the
			// publisher included, sees the in-progress style.
			case "4":
					// 已抢到单(任务执行中)
					if (isReceiptor) {
						btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_sure_completed);
						tv_taskAction.setText(R.string.task_status_makeSureCompeleted);
					} else {
						btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_execute);
						tv_taskAction.setText(R.string.task_status_execute);
					}

					break;
			// Status "5": the publisher gets confirm-completed, the receiptor gets
			// waiting-for-confirmation, and anyone else sees in-progress. Example: a receiptor
			// viewing the task gets shape_corner_taskactionbtn_wait_makesure.
			case "5":
					// 确认完成
					if (isPublisher) {
						btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_sure_completed);
						tv_taskAction.setText(R.string.task_status_makeSureCompeleted);
					} else {
						if (receiptorid.equals(GarfieldPieApplication.getInstance().getUserId_2())) {
							btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_wait_makesure);
							tv_taskAction.setText(R.string.task_status_wait_makeSureCompeleted);
						} else {
							btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_execute);
							tv_taskAction.setText(R.string.task_status_execute);
						}
					}
					break;
			case "51":
				// Status "51" follows the same rules as setTaskActionRequest. Without judge info,
				// both parties see evaluate and others see completed. With judge info, each party
				// sees evaluate until their own comment is filled in. The red-packet completed
				// text for label "100" appears only for non-parties without judge info and for a
				// receiptor who has already commented.
				if (taskInfo.getTaskJudgeInfo() == null) {
					// 任务未评价(完成)
					if (isReceiptor || isPublisher) {
						btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_evaluate);
						tv_taskAction.setText(R.string.task_status_evaluate);
					} else {
											
						if (taskType.equals("100")){
							btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_completed);
							tv_taskAction.setText(R.string.task_status_redpacket_compeleted);
						} else {
							btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_completed);
							tv_taskAction.setText(R.string.task_status_compeleted);
						}
					}
				} else {
					// 已有评价信息
					if (isReceiptor) {
						if (TextUtils.isEmpty(taskInfo.getTaskJudgeInfo().getRecomment())) {
							// 未评价(执行人)
							btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_evaluate);
							tv_taskAction.setText(R.string.task_status_evaluate);
						} else {
							// 已评(执行人)
							if (taskType.equals("100")){
								btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_completed);
								tv_taskAction.setText(R.string.task_status_redpacket_compeleted);
							} else {
								btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_completed);
								tv_taskAction.setText(R.string.task_status_compeleted);
							}
						}
					} else if (isPublisher) {
						if (TextUtils.isEmpty(taskInfo.getTaskJudgeInfo().getPubcomment())) {
							// 未评价(发布者)
							btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_evaluate);
							tv_taskAction.setText(R.string.task_status_evaluate);
						} else {
							// 已评(发布者)			
							btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_completed);
							tv_taskAction.setText(R.string.task_status_compeleted);
						}
					} else {
						// 已完成
						btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_completed);
						tv_taskAction.setText(R.string.task_status_compeleted);
					}
				}
				break;
			// "71" and "31" both show the cancelled text on the completed style.
			case "71":
				// 已取消
				btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_completed);
				tv_taskAction.setText(R.string.task_status_cancel);
				break;
			case "31":
				// 已取消
				btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_completed);
				tv_taskAction.setText(R.string.task_status_cancel);
				break;
			// Status "1": the publisher sees waiting-for-a-taker. Everyone else sees try-luck for
			// red-packet label "100" and grab-task for any other label.
			case "1":
				// 未完成
				if (isPublisher) {
					btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_waittoget);
					tv_taskAction.setText(R.string.task_status_waitToGet);
				} else {
					if (taskType.equals("100")){
						btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_wait_redpacket);
						tv_taskAction.setText(R.string.task_status_tryluck);
					} else {
						btn.setBackgroundResource(R.drawable.shape_corner_taskactionbtn_get_task);
						tv_taskAction.setText(R.string.task_status_getTask);
					}
				}
				break;
			default:
				break;
			}
		} else {
			Log.i(LogTag.SYS, TAG + "————> 无法设置任务操作按钮样式：btn is null");
		}
	}
	
	/** 根据任务标签获取优惠券类型：  
	 * 1001	跑腿 ，1002	二手<br/> 
	 * 1003	心愿 ，1004	牵线<br/>
	 * 1005	表白 ，1006	学习<br/>
	 * 1007	技能 ，1008	其他<br/>
	 * 1009	快递*/
	public static String getCouponCategoryByTasklabel(String taskLabel) {
		String couponCategory;
		// Labels "1" to "9" map to "100" followed by the label, so "9" gives "1009". Anything
		// else, such as "100" or "101", falls back to "1008", the same as label "8". taskLabel
		// must be non-null.
		switch (taskLabel) {
		case "5":
			couponCategory = "1005";
			break;
		case "1":
			couponCategory = "1001";
			break;
		case "9":
			couponCategory = "1009";
			break;
		case "4":
			couponCategory = "1004";
			break;
		case "2":
			couponCategory = "1002";
			break;
		case "3":
			couponCategory = "1003";
			break;
		case "7":
			couponCategory = "1007";
			break;
		case "6":
			couponCategory = "1006";
			break;
		case "8":
			couponCategory = "1008";
			break;
		default:
			couponCategory ="1008";
			break;
		}
		return couponCategory;
	}
	
	 /** 绑定手机号Dialog */
	 public static boolean bindTelPhoneDialog(final Context mContext){
		 // Returns true when the bind-phone dialog is shown and false when a phone number looks
		 // bound. A number counts as bound only when it is non-empty and exactly 11 characters
		 // long, so a 10-character value still shows the dialog.
		 boolean b = true;
			if (TextUtils.isEmpty(GarfieldPieApplication.getInstance().getUserPhone()) || GarfieldPieApplication.getInstance().getUserPhone().length() != 11) {
				final MyAlertDialog alertDialog = new MyAlertDialog(mContext, R.style.dialog);
				alertDialog.getMessageTextView().setVisibility(View.GONE);
				alertDialog.setTitle("您还没有绑定手机号");
				alertDialog.setNegativeText("取消");
				alertDialog.setPositiveText("去绑定");
				alertDialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {
					@Override
					public void setOnCancelButton() {
						alertDialog.dismiss();
					}

					@Override
					public void setOnOKButton() {
						// OK starts SetPerInfoActivity from mContext without
						// FLAG_ACTIVITY_NEW_TASK, so mContext is expected to be an Activity.
						Intent intent = new Intent(mContext,SetPerInfoActivity.class);
						mContext.startActivity(intent);
						alertDialog.dismiss();
					}
				});
				alertDialog.setCanceledOnTouchOutside(true);
				if (alertDialog !=null) alertDialog.show();
			}else{
				b = false;
			}
		 return b;
	 }
}
