/*
 * Splash screen that starts automatic login on each resume and, when a login was started, fetches
 * a launch ad image; otherwise it opens the start page. Event-bus subscribers handle the replies.
 * The login-image subscriber shows the image and, on click, copies its link into the
 * application-wide ad URL. The auto-login subscriber opens the login page, shows a
 * forbidden-account dialog, or moves toward the main page. A null or empty ad URL sends the user
 * to MainActivity at once; otherwise a handler-posted runnable opens it after 3 seconds. The
 * handler and runnable come from initObj, and destroyObj cancels any pending post.
 */
package com.teldano.garfieldpie.module.activities.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.MainActivity;
import com.teldano.garfieldpie.common.base.amap.BaseAmapLocationActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.handler.ServiceManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.AppUtils;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.ActivitiesTipDialog;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.module.activities.config.ActivitiesEventBusTag;
import com.teldano.garfieldpie.module.activities.model.ActivitiesInfo;
import com.teldano.garfieldpie.module.activities.util.ActivitiesJsonAnlysisUtils;
import com.teldano.garfieldpie.module.activities.util.ActivitiesRequestUtils;
import com.teldano.garfieldpie.module.task.util.vocationalwork.TaskLogic;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.ui.welcome.LoginActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.StartPageActivity;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.simple.eventbus.Subscriber;

public class AdPageActivity extends BaseAmapLocationActivity {
	/**
	 * Page codes for toNextPage; any other value does nothing, since its switch has no default.
	 */
	public static final int TO_MAINPAG = 1;
	public static final int TO_LOGINPAG = 2;
	private NetworkImageView img_welcome_adpage;
	private ImageView iv_slogan;
	/**
	 * Sent as the type parameter of the login-image query.
	 */
	private String imgType="1";
	/**
	 * Link from the last login-image response, copied into the ad URL when the image is clicked.
	 */
	private String imgClickUrl = "";
	/**
	 * Handler and runnable open MainActivity after a delay; they are created in initObj and
	 * cleared in destroyObj.
	 */
	private Handler handler;
	private Runnable runnable;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNoLoginClass = true;
		// 软键盘弹出时平移窗口内容
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome_adpage);

		// Views are looked up first, because setListener attaches to them.
		initView();
		setListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Runs on every resume, so auto-login and the image query restart each time the activity
		// returns to the foreground.
		showAdPageAndLogin(); 
	}

	@Override
	public void initObj() {
		super.initObj();
		// Null checks keep the existing handler and runnable if initObj runs more than once.
		if (handler == null) {
			handler = new Handler();
		}if (runnable == null) {
			runnable = new Runnable() {
				@Override
				public void run() {
					intent = new Intent(mContext, MainActivity.class);
					startActivityNoAnim(intent);
					finish();
				}
			};
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void destroyObj() {
		super.destroyObj();
		if (null != handler) {
			// Removing the pending runnable before dropping the handler stops a delayed
			// MainActivity launch after this activity is gone.
			handler.removeCallbacks(runnable);
			handler = null;
		}
		if (runnable != null) {
			runnable = null;
		}
	}

	@Override
	public void initView() {
		super.initView();
		img_welcome_adpage = (NetworkImageView) findViewById(R.id.img_welcome_adpage);
		iv_slogan=(ImageView)findViewById(R.id.iv_slogan);
	}

	@Override
	public void setListener() {
		super.setListener();
		// Routes to onClick, which handles no ids; a successful login-image reply replaces this
		// listener.
		img_welcome_adpage.setOnClickListener(this);

	}

	@Override
	public void initData() {
		super.initData();

		// Reset here, so toNextPage goes straight to MainActivity unless the ad image is clicked.
		application.setAdURL("");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			default:
				return;
		}
	}

	@Subscriber(tag = ActivitiesEventBusTag.ActivitiesEventBusTag_Login)
	private void EventBusQueryLoginImage(EventBusUser ebv) {
		// Volley status 0 means the call went through; server status 0 then marks a successful
		// query.
		if (ebv.getVolleyRequestStatus() == 0) {
			// 查询成功
			if (ebv.getServerRequestStatus() == 0) {
				Log.i(LogTag.SYS, TAG + "————> 查询登录启动图片成功:" + ebv.getResponse());

				// Pulls the result field out of the response as a JSON string before parsing.
				String json = CommonJsonAnlysisManager.parseJsonjsonString("result", ebv.getResponse());
				// 解析数据
				ActivitiesInfo activitiesInfo = ActivitiesJsonAnlysisUtils.parseJsonLoginActivitiesInfo(json);
				// Stored before the expiry check, so an expired ad still updates imgClickUrl even
				// though its image is never shown.
				imgClickUrl = activitiesInfo.getHrefurl();

				Log.i(LogTag.SYS, TAG + "————>图片url:" + CommonLogic.getFullUrl(activitiesInfo.getImgurl()));
				// The end date is parsed as yyyy-MM-dd, giving local midnight at its start, so the
				// ad counts as expired as soon as that day begins.
				if (activitiesInfo.getEndtime() != null) {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Date time;
					try {
						time = formatter.parse(activitiesInfo.getEndtime());
						if (null != time) {
							// 当前系统时间
							long nowtime = new Date().getTime();
							// 启动图片已过期
							if (nowtime > time.getTime()) {
								
								// A null ad URL sends toNextPage straight to MainActivity; return
								// skips loading the image.
								application.setAdURL(null);
								return;
							}
						}
					} catch (ParseException e) {
						// An unparsable end time is only logged, and the image is still shown.
						Log.w(LogTag.SYS, TAG + "————>格式化开机画面有效时间" + ebv.getResponse());
					}
				}
				img_welcome_adpage.setImageUrl(CommonLogic.getFullUrl(activitiesInfo.getImgurl()), mImageLoader);
				// Clicking records the ad link, so a later toNextPage(TO_MAINPAG) posts the
				// 3-second delayed launch instead of opening MainActivity at once.
				img_welcome_adpage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						application.setAdURL(imgClickUrl);
					}
				});
			} else {
				// 查询失败
				Log.w(LogTag.SYS, TAG + "————>查询登录启动图片失败" + ebv.getResponse());
			}
		} else {
			Log.w(LogTag.SYS, TAG + "————>查询登录启动图片失败" + ebv.getResponse());
		}
	}
	/**
	 * The tag must match the one passed to WelcomeLogic.autoLogin in showAdPageAndLogin.
	 */
	@Subscriber(tag = "etag_login_auto")
	private void EventBusAuthLogin(EventBusUser ebv) {

		if (ebv.getVolleyRequestStatus() == 0) {
			// 自动登录成功
			if (ebv.getServerRequestStatus() == 0) {

				// Parses the user from the result field; a status of "3" below means the account
				// is forbidden, and the user stays here with a dialog instead of navigating.
				UserInfo user = UserJsonAnlysisUtils.parseJsonUserInfo("result", ebv.getResponse());
				
				//禁用的处理 
				if("3".equals(user.getStatus())){
					//禁用了,提示对话框
					SimpleHUD.dismissLoadingDialog();
					// 设置对话框参数
					TaskLogic.setForbidLoginDialogPar(new ActivitiesTipDialog(mContext, R.style.dialog), user.getForbidCountTime(), user.getForbidCountRes(), mContext, mActivity, false);

				} else {
					// 自动登录成功
					Log.i(LogTag.SYS, TAG + "————> 自动登录成功:" + ebv.getResponse());
					// Marks the user as logged in, saves the user and registers services before
					// heading for the main page.
					application.setHasLogin(true);
					WelcomeLogic.saveLoginUserInfo(user, mContext);
					ServiceManager.regiserServiceManager(mContext);
					toNextPage(TO_MAINPAG);
				}

			} else {
				// Code 1004 only changes the log message; every server failure shows a toast and
				// opens the login page.
				if (ebv.getServerRecode().equals("1004")) {
					// 用户名或密码错误
					Log.w(LogTag.SYS, TAG + "————> 用户名或密码错误");
				} else {
					// 自动登录错误
					Log.w(LogTag.SYS, TAG + "————> 自动登录错误" + ebv.getResponse());
				}
				ToastShow("自动登录失败，请重新登录！");
				toNextPage(TO_LOGINPAG);
			}
		} else {

			// 自动登录错误
			Log.w(LogTag.SYS, TAG + "————> 自动登录错误" + ebv.getResponse());
			ToastShow("自动登录失败，请重新登录！");
			toNextPage(TO_LOGINPAG);
		}
	}
	/**
	 * 
	 * @param toPageTag
	 *            TO_MAINPAG:MainActivity TO_LOGINPAG:LoginActivity
	 */
	private void toNextPage(int toPageTag) {
		switch (toPageTag) {
			case TO_MAINPAG:
				// For example, a value of "" from initData opens MainActivity now, while a clicked
				// ad's link waits 3 seconds.
				if(application.getAdURL()==null || TextUtils.isEmpty(application.getAdURL())){
					intent = new Intent(mContext, MainActivity.class);
					startActivityNoAnim(intent);
					finish();
					break;
				}
				// Relies on the handler and runnable from initObj; the runnable starts
				// MainActivity and finishes this activity.
				handler.postDelayed(runnable, 3000);
				break;
			case TO_LOGINPAG:
				intent = new Intent(mContext, LoginActivity.class);
				startActivityNoAnim(intent);
				finish();
				break;
		}

	}
	/**
	 * @Description:自动登录及获取启动图片
	 */
	private void showAdPageAndLogin() {

		
		// 自动登录
		if (!WelcomeLogic.autoLogin(mContext, "etag_login_auto")) {
			
			// Auto-login was not started: hide the slogan and go to the start page.
			iv_slogan.setVisibility(View.GONE);
			
			// 避免重复打开引导页
			if(!AppUtils.getTopActivity(mContext).contains("StartPageActivity")){
				intent = new Intent(mContext, StartPageActivity.class);
				startActivityNoAnim(intent);
				finish();
			}

			
		} else {
			// 已发起自动登录，请求广告页
		
			ActivitiesRequestUtils.queryLoginImage(mContext, imgType);
			// The slogan stays visible while the login and image replies are pending.
			iv_slogan.setVisibility(View.VISIBLE);
			
		}
	}

}
