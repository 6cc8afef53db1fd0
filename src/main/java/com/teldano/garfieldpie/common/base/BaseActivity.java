/*
 * Base screen for subclasses that gives them shared lifecycle logging, login restoration,
 * title-bar setup and toast helpers. On create it takes the application singleton and registers
 * with the EventBus, and on destroy it clears those and unregisters, so each instance keeps one
 * register/unregister pair. When a screen resumes without a login, the stored phone and password
 * either drive a silent restore or, when either is missing, a post on the "csuicideAll" tag that
 * finishes every registered screen before the start page opens. The login flag also travels
 * through saved instance state. Subclasses build the title bar through initHeaderView, where a
 * resource id of 0 hides that view.
 */
package com.teldano.garfieldpie.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.main.lib.base.BaseLibActivity;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.AppUtils;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.common.util.ToastUtils;
import com.teldano.garfieldpie.common.util.imageloader.ImageLoader;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialog;
import com.teldano.garfieldpie.module.show.model.ShowCategoryInfo;
import com.teldano.garfieldpie.module.user.ui.welcome.StartPageActivity;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements OnClickListener so header views can take this activity as their listener; the default
 * onClick does nothing, so subclasses override it to react to header taps.
 */
public class BaseActivity extends BaseLibActivity implements View.OnClickListener {
	protected MyAlertDialog alertDialog;
	protected ImageLoader imageLoader;// ImageLoader 加载图片并缓存到本地
	protected GarfieldPieApplication application;
	protected String actionUserId;
	/**
	 * When true, restoreLoginUserInfo neither restores nor redirects; a subclass must set it
	 * before onResume runs to open without a login.
	 */
	protected boolean isNoLoginClass = false;
	/**
	 * 请求页的页面名称
	 */
	protected String requestPage;

	// 公共标头
	protected LinearLayout title_bar;
	protected RelativeLayout titBar_background;
	protected LinearLayout ll_titleParent;
	protected ImageView img_left, img_right, img_titleImg;
	protected TextView tv_left, tv_title, txt_right;
	protected View lineBottom,status_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LogTag.SYS, TAG + "————>  onCreate");
		// initObj has to run before the login check below, because that check reads
		// application.hasLogin and application is null until initObj sets it.
		initObj();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		// Restores only when not logged in and both stored phone and password are non-empty;
		// TextUtils.isEmpty treats null and "" alike, so a missing key also skips the restore.
		if (!application.hasLogin
				&& (!TextUtils.isEmpty((String) SPUtils.get(mContext,
						"userPhone", ""))
						&& !TextUtils.isEmpty((String) SPUtils.get(mContext,
								"password", ""))
				)) {
			WelcomeLogic.getUserInfoFromSP2APC(mContext);
			Log.w(LogTag.SYS, TAG + "————>  没有登录,有用户数据，恢复数据登录");
		}
		imageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(LogTag.SYS, TAG + "————>  onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		//推送统计 激活
		JPushInterface.onResume(this);
		Log.i(LogTag.SYS, TAG + "————>  onResume");
		// Runs on every resume, not only on create, so returning to any screen after the login
		// state was lost triggers either a restore or a redirect.
		restoreLoginUserInfo();
	}

	/**
	 * 恢复登录用户信息
	 */
	private void restoreLoginUserInfo() {
		// Example: logged out, phone stored but password empty, so the else branch runs: every
		// registered screen finishes and the start page opens unless it is already on top.
		if (!isNoLoginClass && !application.hasLogin) {
			if (!TextUtils.isEmpty((String) SPUtils.get(mContext,
					"userPhone", ""))
					&& !TextUtils.isEmpty((String) SPUtils.get(mContext,
							"password", ""))
					) {

				Log.w(LogTag.SYS, TAG + "————>  没有登录,有用户数据，恢复数据登录");
				WelcomeLogic.getUserInfoFromSP2APC(mContext);
				Log.w(LogTag.SYS,
						TAG + "————>  没有登录,有秀场分类数据，恢复秀场分类数据");
				// Reloads the show category list into the application alongside the user data so
				// screens that read it are not left empty.
				GarfieldPieApplication.getInstance().setList_showCategoryInfos(
						ShowCategoryInfo.all());
			} else {
				Log.i(LogTag.SYS, TAG + "————>  没有登录,跳转登录页");
				// Every EventBus-registered BaseActivity, this one included, receives this post in
				// csuicideMyself and finishes.
				EventBus.getDefault().post(new EventBusUser(), "csuicideAll");
				// Skips the launch when the start page is already the top activity, so repeated
				// resumes do not stack copies of it.
				if(!AppUtils.getTopActivity(mContext).contains("StartPageActivity")){
					intent = new Intent(mContext, StartPageActivity.class);
					// NEW_TASK with CLEAR_TASK empties the current task, so Back cannot return to
					// a screen that needs a login.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i(LogTag.SYS, TAG + "————>  onRestoreInstanceState");
		if (savedInstanceState != null) {
			// 获取用户信息
			boolean isLogin = savedInstanceState.getBoolean("IsLogin");
			// Restores only when the saved flag says the user was logged in and both credentials
			// are still in preferences.
			if(isLogin&&
					(!TextUtils.isEmpty((String) SPUtils.get(mContext,
							"userPhone", ""))
							&& !TextUtils.isEmpty((String) SPUtils.get(mContext,
									"password", ""))
					)){
				WelcomeLogic.getUserInfoFromSP2APC(mContext);
				Log.w(LogTag.SYS, TAG + "————>  没有登录,有用户数据，恢复数据登录");
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i(LogTag.SYS, TAG + "————>  onSaveInstanceState");

		// 保存用户信息
		boolean isLogin = GarfieldPieApplication.getInstance().hasLogin;
		// The "IsLogin" key must match the one read in onRestoreInstanceState; it is written
		// before super.onSaveInstanceState so both go into the same bundle.
		outState.putBoolean("IsLogin", isLogin);
		// 调用父类方法
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(LogTag.SYS, TAG + "————>  onPause");
		JPushInterface.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(LogTag.SYS, TAG + "————>  onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(LogTag.SYS, TAG + "————>  onDestroy");
		// Unregisters from EventBus; without this the bus would keep delivering csuicide events to
		// an activity that has already finished.
		destroyObj();
		// 设置空界面，以便垃圾回收
		setContentView(R.layout.common_empty);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.w(LogTag.SYS, TAG + "————>  onTrimMemory");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.w(LogTag.SYS, TAG + "————>  onLowMemory");
	}

	// 设置 左视图 ，中间标题，右视图
	protected void initHeaderView(int left, int leftStr, int title,
			int titleBg, int right, int rightStr) {
		// Every int is a resource id and 0 hides that view; a non-zero id sets the resource, makes
		// this activity the click listener and shows the view. Example: initHeaderView(icon, 0,
		// titleRes, 0, 0, 0) shows the left icon and the title and hides the left text and both
		// right views.
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_left = (ImageView) findViewById(R.id.img_left);
		tv_left = (TextView) findViewById(R.id.txt_left);
		img_right = (ImageView) findViewById(R.id.img_right);
		txt_right = (TextView) findViewById(R.id.txt_right);
		lineBottom = findViewById(R.id.lineBottom);
		status_bar = findViewById(R.id.status_bar);
		titBar_background = (RelativeLayout) findViewById(R.id.rl_titleBar_bg);

		// With titleBg 0 the background is left as the layout defines it rather than cleared.
		if (titleBg != 0) {
			titBar_background.setBackgroundResource(titleBg);
			titBar_background.setOnClickListener(this);
		}

		if (left == 0)
			img_left.setVisibility(View.GONE);
		else {
			img_left.setImageResource(left);
			img_left.setOnClickListener(this);
			img_left.setVisibility(View.VISIBLE);
		}
		if (leftStr == 0)
			tv_left.setVisibility(View.GONE);
		else {
			tv_left.setText(leftStr);
			tv_left.setOnClickListener(this);
			tv_left.setVisibility(View.VISIBLE);
		}

		if (right == 0)
			img_right.setVisibility(View.GONE);
		else {
			img_right.setImageResource(right);
			img_right.setOnClickListener(this);
			img_right.setVisibility(View.VISIBLE);
		}
		if (rightStr == 0)
			txt_right.setVisibility(View.GONE);
		else {
			txt_right.setText(rightStr);
			txt_right.setOnClickListener(this);
			txt_right.setVisibility(View.VISIBLE);
		}
		if (title == 0)
			tv_title.setVisibility(View.GONE);
		else {
			tv_title.setText(title);
			tv_title.setOnClickListener(this);
			tv_title.setVisibility(View.VISIBLE);
		}
	}

	// 设置 左视图 ，中间标题，中间图标, 右视图 ,背景
	protected void initHeaderView(int left, int leftStr, int title,
			int titleIMg, int right, int rightStr, int titleBar) {
		// Unlike the six-argument version, this also wires title_bar and the centre icon, and it
		// does not look up lineBottom.
		title_bar = (LinearLayout) findViewById(R.id.title_bar);
		ll_titleParent = (LinearLayout) findViewById(R.id.ll_titleParent);
		tv_title = (TextView) findViewById(R.id.tv_title);
		img_titleImg = (ImageView) findViewById(R.id.img_titleImg);
		img_left = (ImageView) findViewById(R.id.img_left);
		tv_left = (TextView) findViewById(R.id.txt_left);
		img_right = (ImageView) findViewById(R.id.img_right);
		txt_right = (TextView) findViewById(R.id.txt_right);
		status_bar = findViewById(R.id.status_bar);
		titBar_background = (RelativeLayout) findViewById(R.id.rl_titleBar_bg);

		// title_bar always gets the listener, even when every id is 0, so onClick still sees taps
		// on the bar.
		title_bar.setOnClickListener(this);
		if (titleBar != 0) {
			titBar_background.setBackgroundResource(titleBar);
			titBar_background.setOnClickListener(this);
		}
		if (left == 0)
			img_left.setVisibility(View.GONE);
		else {
			img_left.setImageResource(left);
			img_left.setOnClickListener(this);
			img_left.setVisibility(View.VISIBLE);
		}

		if (leftStr == 0)
			tv_left.setVisibility(View.GONE);
		else {
			tv_left.setText(leftStr);
			tv_left.setOnClickListener(this);
			tv_left.setVisibility(View.VISIBLE);
		}

		if (right == 0)
			img_right.setVisibility(View.GONE);
		else {
			img_right.setImageResource(right);
			img_right.setOnClickListener(this);
			img_right.setVisibility(View.VISIBLE);
		}

		if (rightStr == 0)
			txt_right.setVisibility(View.GONE);
		else {
			txt_right.setText(rightStr);
			txt_right.setOnClickListener(this);
			txt_right.setVisibility(View.VISIBLE);
		}

		if (title == 0)
			tv_title.setVisibility(View.GONE);
		else {
			tv_title.setText(title);
			// With a title icon the click goes to ll_titleParent instead of tv_title, so the title
			// and the icon act as one tap target.
			if (titleIMg == 0)
				tv_title.setOnClickListener(this);
			tv_title.setVisibility(View.VISIBLE);
		}

		if (titleIMg == 0)
			img_titleImg.setVisibility(View.GONE);
		else {
			ll_titleParent.setOnClickListener(this);
			img_titleImg.setVisibility(View.VISIBLE);
			img_titleImg.setImageResource(titleIMg);
		}
	}

	protected void setTxtSubmitButton(boolean isClick, int txtColor,
			int submitName) {
		// Needs txt_right from an earlier initHeaderView call; txtColor is a colour value, not a
		// resource id, and a submitName of 0 keeps the current text while still updating
		// clickability and colour.
		if (isClick) {
			txt_right.setClickable(true);
		} else {
			txt_right.setClickable(false);
		}
		txt_right.setTextColor(txtColor);
		if (submitName != 0) {
			txt_right.setText(submitName);
		}
	}

	/**
	 * @Description:自我了断->自我毁灭
	 */
	@Subscriber(tag = "csuicideAll")
	public void csuicideMyself(EventBusUser ebv) {
		// The event payload is ignored; only the tag decides which screens close.
		finish();
	}
	/**
	 * @Description:自我了断->自我毁灭
	 */
	@Subscriber(tag = "csuicideToMain")
	public void csuicideMyselfToMain(EventBusUser ebv) {
		// Listens on the separate csuicideToMain tag, so a subclass can override this method alone
		// to stay open when that tag is posted.
		finish();
	}

	public void initView() {

	}

	public void initData() {
		// requestPage is set only when the launching intent has extras containing that key;
		// otherwise it keeps its earlier value, null at first.
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("requestPage")) {
				requestPage = getIntent().getStringExtra("requestPage");
			}
		}
	}

	public void setListener() {
	}

	public void initObj() {
		// Fetches the application and the user id once per instance; destroyObj nulls application,
		// so a later initObj would fetch both again.
		if (application == null) {
			application = GarfieldPieApplication.getInstance();
			actionUserId = application.getUserId_2();
		}
		// Paired with the unregister in destroyObj, which onDestroy calls.
		EventBus.getDefault().register(this);
	}

	public void destroyObj() {
		// Reset to an empty string rather than null.
		actionUserId = "";
		if (application != null) {
			application = null;
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * @param msg
	 * @功能描述 : Toast显示提示消息 ( 内容为String )
	 */
	public void ToastShow(String msg) {
		// Both overloads pass the inherited mContext to ToastUtils along with the message.
		ToastUtils.ToastShow(mContext, msg);
	}

	/**
	 * @param resid
	 * @功能描述 :Toast显示提示消息 (内容为ResId)
	 */
	public void ToastShow(int resid) {
		ToastUtils.ToastShow(mContext, resid);
	}
}
