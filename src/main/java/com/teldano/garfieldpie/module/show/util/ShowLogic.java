/*
 * Helpers for publishing a show. One starts the upload of the show's images behind a loading
 * dialog. The other checks the required fields and shows a snackbar for the first one that is
 * empty.
 */
package com.teldano.garfieldpie.module.show.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.vocationalwork.upfile.UpFileDaoImpl;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;

import java.util.List;

public class ShowLogic {

	/**
	 * 上传图片集
	 */
	public static void upShowImages(Context mContext,UpFileDaoImpl upFile, List<String> urlList,
			String mTapJson) {
		// Nothing happens for an empty list. Otherwise the HUD is dismissed and reopened as a
		// loading dialog before the upload starts.
		if (urlList.size() > 0) {
			SimpleHUD.dismiss();
			SimpleHUD.showLoadingDialog(mContext);
			upFile.upShowImage("show_issue_uploadshowimage", urlList, mTapJson);
		}
	}

	/**
	 * 秀发布信息校验
	 * 
	 * @param type
	 * @param title
	 * @param desc
	 * @param latLng
	 * @return boolean
	 */
	public static boolean CheckShowIssueInfo(View v, String type, String title, String desc,
			String userId, String latLng) {
		boolean isHasValue = false;

		// The checks run in order: type, title, then userId. Only the first empty field is
		// reported, and desc and latLng are accepted without checks.
		if (TextUtils.isEmpty(type)) {
			SnackBarUtils.showShortNoOnclick(v, "请选择秀的分类！");
			Log.e(LogTag.SYS, "ShowLogic————>秀分类为空:");
		} else if (TextUtils.isEmpty(title)) {
			SnackBarUtils.showShortNoOnclick(v, "请输入秀的标题！");
			Log.e(LogTag.SYS, "ShowLogic————>秀标题为空:");
		} else if (TextUtils.isEmpty(userId)) {
			SnackBarUtils.showShortNoOnclick(v, "用户信息错误！");
			Log.e(LogTag.SYS, "ShowLogic————>用户ID为空:");

		} else {
			isHasValue = true;
		}
		return isHasValue;
	}

}
