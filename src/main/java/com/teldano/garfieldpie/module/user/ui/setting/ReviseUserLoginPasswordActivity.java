/*
 * Lets the signed-in user change the login password. A click on the confirm button runs local
 * checks in getData, which keeps the user id and the three inputs in fields. It then sends MD5
 * hashes of the new, repeated and old passwords through UserRequestUtils and shows a loading
 * dialog. The reply arrives as an EventBusUser tagged "revise_password". The subscriber closes the
 * dialog, maps the result code to a SnackBar message and, on success, saves the hashed new
 * password from the kept field and closes the screen.
 */
package com.teldano.garfieldpie.module.user.ui.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.main.lib.util.BaseUtil;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.MD5;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import org.simple.eventbus.Subscriber;

/**
 * @类描述：修改用户登录密码界面
 * 
 * @内容： ① 输入旧密码，新密码，确定新密码，进行相关校验 ② 密码错误,SnackBar提示
 *          ③ 修改时联网，不进行离线修改
 */
public class ReviseUserLoginPasswordActivity extends BaseActivity {

	private Button reset_pwd_ok;
	private EditText inputOldPwd, inputNewPwd, inputNewPwdAgain;
	/**
	 * Filled by getData on each confirm click and read again by the event subscriber, so the
	 * success path stores the password the request was sent with.
	 */
	private String oldPassword, newPassword, confirmPassword, userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_revise_pwd);

		initView();
		setListener();
	}

	/**
	 * @方法说明： 初始化控件布局
	 */
	@SuppressLint("NewApi")
	@Override
	public void initView() {

		initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.revise_password, 0, 0, 0);
		tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.grey));

		inputOldPwd = (EditText) findViewById(R.id.reset_input_old_pwd);
		inputNewPwd = (EditText) findViewById(R.id.reset_password);
		inputNewPwdAgain = (EditText) findViewById(R.id.confirm_password_again);
		reset_pwd_ok = (Button) findViewById(R.id.reset_pwd_ok);
	}

	/**
	 * @方法说明：设置监听器
	 */
	@Override
	public void setListener() {
		reset_pwd_ok.setOnClickListener(this);
	}

	/**
	 * @方法说明： 隐藏键盘,监听控件点击事件
	 */
	@Override
	public void onClick(View v) {

		super.onClick(v);
		BaseUtil.hideSoftInput(v);// 隐藏键盘

		// 防止用户点击过快
		if (!ButtonUtils.isFastClick()) {
			switch (v.getId()) {

			case R.id.reset_pwd_ok:
				getData();
				break;
			case R.id.img_left: // 左箭头返回
				finish();
				break;
			}
		}

	}

	/**
	 * @方法说明：获取数据
	 */
	private void getData() {

		userid = application.getUserId_2();
		oldPassword = inputOldPwd.getText().toString();
		newPassword = inputNewPwd.getText().toString();
		confirmPassword = inputNewPwdAgain.getText().toString();

		// 校验是否修改
		if ((TextUtils.isEmpty(oldPassword)) || (TextUtils.isEmpty(newPassword))
				|| (TextUtils.isEmpty(confirmPassword))) {
			// Checked first, so with all three fields empty the user sees only this message.
			SnackBarUtils.showShortNoOnclick(tv_left, "密码不能为空");
		} else if (!newPassword.equals(confirmPassword)) {
			// Reached only when all three are non-empty. The comparison is exact, so "abc" and
			// "abc " differ and no request is sent.
			SnackBarUtils.showShortNoOnclick(tv_left, "两次输入的密码不同,请重新输入");
		} else {
			// Without a user id nothing is sent, no message is shown and the loading dialog never
			// opens.
			if (!TextUtils.isEmpty(userid)) {

				SimpleHUD.showLoadingDialog(mContext);// 显示dialog
				// Each value goes out as an MD5 hash of the typed text, with the old password
				// last. The outcome is not returned here but delivered later to the
				// "revise_password" subscriber.
				UserRequestUtils.reviseUserPassword(mContext, userid, MD5.Md5(newPassword), MD5.Md5(confirmPassword),
						MD5.Md5(oldPassword));

			}
		}

	}

	// 修改用户登录密码的eventbus响应事件
	@Subscriber(tag = "revise_password")
	private void EventBusHttpRequest(EventBusUser ebv) {

		// Dismissed first so every outcome, including network errors and unlisted result codes,
		// clears the dialog opened in getData.
		SimpleHUD.dismissLoadingDialog();// 结束dialog

		if (ebv.getVolleyRequestStatus() == 0) {
			// 请求正确，服务器请求成功
			if (ebv.getServerRequestStatus() == 0) {
				// 解析修改请求返回的json，正确情况
				String recode = CommonJsonAnlysisManager.parseJsonStatues(ebv.getResponse());

				// Result codes other than the three listed fall through with no message, and the
				// screen stays open.
				switch (recode) {
				// 0000代表修改成功
				case "0000":
					SnackBarUtils.showShortNoOnclick(tv_left, "修改密码成功");
					// 将SharedPreference保存的密码修改为新密码
					UserInfo user = new UserInfo();
					// Uses the newPassword field kept from getData; the fresh UserInfo carries
					// only this hash.
					user.setPassword(MD5.Md5(newPassword));// 加密后的新密码
					WelcomeLogic.saveLoginUserInfo(user, mContext);
					finish();
					break;
				case "0006":// 修改密码两次密码不一致
					SnackBarUtils.showShortNoOnclick(tv_left, "修改密码两次密码不一致");
					break;
				case "1001":// 修改密码旧密码错误
					SnackBarUtils.showShortNoOnclick(tv_left, "修改密码旧密码错误");
					break;
				}

			}
			// 请求正确，服务器请求失败
			else {
				Log.w(LogTag.SYS, "————>修改登录密码失败:" + ebv.getResponse());
				SnackBarUtils.showShortNoOnclick(tv_left, "修改用户登录密码失败");
			}
		}
		// 请求错误
		else {
			Log.e(LogTag.SYS, "————>修改登录密码volley请求失败:" + ebv.getErrString());
			SnackBarUtils.showShortNoOnclick(tv_left, "修改用户登录密码失败");
		}
	}
}
