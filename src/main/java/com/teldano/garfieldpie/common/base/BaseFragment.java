/*
 * Base fragment that logs each lifecycle step, is registered with the default EventBus from
 * onActivityCreated until onDestroy, and keeps the shared GarfieldPieApplication login state in
 * step with the "userPhone" and "password" values in SharedPreferences. onCreate, onResume and
 * onViewStateRestored restore the login through WelcomeLogic when both stored values are
 * non-empty. When nothing is stored, onResume posts "csuicideAll" so each registered BaseFragment
 * finishes its host activity, then opens StartPageActivity in a cleared task. initHeaderView wires
 * the shared title bar to onClick. Subclasses override onClick, initLFObj and destroyLFObj, which
 * run on every resume and pause.
 */
package com.teldano.garfieldpie.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.main.lib.base.BaseLibFragment;
import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.toolbox.ImageLoader;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.AppUtils;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.common.util.ToastUtils;
import com.teldano.garfieldpie.module.show.model.ShowCategoryInfo;
import com.teldano.garfieldpie.module.user.ui.welcome.StartPageActivity;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 所有fragment的父类，控制所有fragment基础的生命周期信息。
 * 
 */
public abstract class BaseFragment extends BaseLibFragment implements
		View.OnClickListener {
	
	/**
	 * Filled once in onCreate; restoreLoginUserInfo reads hasLogin on it, so onResume depends on
	 * onCreate having run first.
	 */
	protected GarfieldPieApplication application;
	// 是否是需要登录才能查看的类，及一些特殊界面。如登录Activity、欢迎界面Activity、广告页Activity...
	protected boolean isNoLoginClass = false;
	public FragmentManager fragmentManager;
	/**
	 * Stays empty until onCreate copies TAG into it.
	 */
	public String curFragmentTag = "";
	
	/**
	 * The title-bar views are null until initHeaderView looks them up in mContentView.
	 */
	protected LinearLayout title_bar, ll_titleParent;
	protected TextView txt_left, txt_title, txt_right;
	protected ImageView img_left, img_right, img_titleImg;
	//绘制状态栏
	protected View status_bar;
	// 标题
	protected String mTitle;
	//图片加载缓存
	protected ImageLoader mImageLoader;
	/** 当前用户的id */
	protected String actionUserId;

	public BaseFragment() {
		super();
	}
	
	/**
	 * Stores only the title. A fragment that the system recreates goes through the no-argument
	 * constructor, so mTitle is null after such a recreation.
	 */
	public BaseFragment(String mTitle) {
		this.mTitle = mTitle;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		curFragmentTag = TAG;
		// The application and actionUserId are read only while application is still null, so a
		// login made later does not change actionUserId.
		if (application == null) {
			application = GarfieldPieApplication.getInstance();
			actionUserId = application.getUserId_2();
		}
		
		mImageLoader = VolleyRequestUtil.getInstance(mContext).getImageLoader();
		/**
		 * 如果存在用户数据，在SharedPreferences中恢复
		 */
		if (!application.hasLogin && !TextUtils.isEmpty((String) SPUtils.get(mContext, "userPhone", "")) && !TextUtils.isEmpty((String) SPUtils.get(mContext, "password", ""))) {
			// Runs only when the app is not logged in and both preference values are non-empty; an
			// empty default for either value skips the restore.
			WelcomeLogic.getUserInfoFromSP2APC(mContext);
			Log.w(LogTag.SYS, TAG+"————>  没有登录,有用户数据，恢复数据登录");
		}
		
		Log.i(LogTag.SYS, TAG + "————>  onCreate");
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		Log.i(LogTag.SYS, TAG + "————>  onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * 初始化view
	 */
	public void initView() {

	}

	/**
	 * 添加监听事件，例如Button点击监听等
	 */
	public void setListener() {

	}

	public void initData() {

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Subscriber methods such as csuicideMyself receive posts only between this call and the
		// unregister in onDestroy.
		EventBus.getDefault().register(this);
		Log.i(LogTag.SYS, TAG + "————>  onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(LogTag.SYS, TAG + "————>  onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(LogTag.SYS, TAG + "————>  onResume");
		// initLFObj runs on every resume, before the login check, and is paired with destroyLFObj
		// in onPause.
		initLFObj();
		// 如果非需要登录的类进入
		restoreLoginUserInfo();

	}

	/**
	 * 判断界面进入是否需要登录，需要就恢复用户的数据登录。
	 */
	private void restoreLoginUserInfo() {

		// Fragments that set isNoLoginClass, such as BaseNoLoginFrament, skip both the restore and
		// the redirect.
		if (!isNoLoginClass && !application.hasLogin) {
			// Both stored values must be non-empty; in that case the user data and the show
			// categories are restored without asking the user again.
			if (!TextUtils.isEmpty((String) SPUtils.get(mContext, "userPhone", "")) && !TextUtils.isEmpty((String) SPUtils.get(mContext, "password", ""))) {
				Log.w(LogTag.SYS, TAG+"————>  没有登录,有用户数据，恢复数据登录");
				// 用户数据恢复登录
				WelcomeLogic.getUserInfoFromSP2APC(mContext);
				
				Log.w(LogTag.SYS, TAG+"————>  没有登录,有秀场分类数据，恢复秀场分类数据");
				// 秀场分类数据恢复
				GarfieldPieApplication.getInstance().setList_showCategoryInfos(ShowCategoryInfo.all());
			} else {
				Log.e(LogTag.SYS, TAG + "————>  没有登录");
				// Posted before the start page opens. Because this fragment is already registered,
				// its own activity is finished too.
				EventBus.getDefault().post(new EventBusUser(), "csuicideAll");
				// The redirect is skipped for the two named fragment tags, and when the top
				// activity already contains "StartPageActivity", so an open start page is not
				// launched a second time.
				if(!TAG.equals("ContactlistFragment") && !TAG.equals("ChatHistoryFragment") && !AppUtils.getTopActivity(mContext).contains("StartPageActivity")) {
					intent = new Intent(mContext, StartPageActivity.class);
					// NEW_TASK with CLEAR_TASK drops the existing task, so Back cannot return to
					// the screen that required a login.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					Log.i(LogTag.SYS, TAG + "————>  没有登录,跳转登录页");
				}
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.i(LogTag.SYS, TAG + "————>  onSaveInstanceState");
		boolean isLogin = GarfieldPieApplication.getInstance().hasLogin;
		// Saves hasLogin under "IsLogin", where onViewStateRestored reads it.
		outState.putBoolean("IsLogin", isLogin);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		Log.i(LogTag.SYS, TAG + "————>  onViewStateRestored");
		super.onViewStateRestored(savedInstanceState);
		// 如果存在用户数据，在SharedPreferences中恢复
		if (savedInstanceState != null) {
			// getBoolean returns false when the key is missing. The restore therefore runs only if
			// the app was logged in when the state was saved and both stored values still exist.
			boolean isLogin = savedInstanceState.getBoolean("IsLogin");
			if (isLogin && !TextUtils.isEmpty((String) SPUtils.get(mContext, "userPhone", "")) && !TextUtils.isEmpty((String) SPUtils.get(mContext, "password", ""))) {
				// 用户数据恢复登录
				WelcomeLogic.getUserInfoFromSP2APC(mContext);
				Log.w(LogTag.SYS, TAG+"————>  没有登录,有用户数据，恢复数据登录");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(LogTag.SYS, TAG + "————>  onPause");
		// Pairs with initLFObj in onResume.
		destroyLFObj();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(LogTag.SYS, TAG + "————>  onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(LogTag.SYS, TAG + "————>  onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The unregister happens in onDestroy, not onDestroyView, so events still arrive while the
		// view is torn down.
		EventBus.getDefault().unregister(this);
		Log.i(LogTag.SYS, TAG + "————>  onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(LogTag.SYS, TAG + "————>  onDetach");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.w(LogTag.SYS, TAG + "————>  onLowMemory");
	}

	/**
	 * @param leftImgRes 左边图片id,为0,图片隐藏
	 * @param leftStr 左边字符串id,为0,字符串隐藏
	 * @param middleTitleRes 中间字符串id,为0,中间字符串隐藏
	 * @param rightImgRes 右边图片id,为0,图片隐藏
	 * @param rightStr 右边字符串id,为0,字符串隐藏
	 */
	protected void initHeaderView(int leftImgRes,int leftStr,int middleTitleRes,int rightImgRes,int rightStr) {
		// mContentView must contain every id looked up here, because the calls that follow use
		// each view. For each int, 0 hides the view; any other value sets its content, attaches
		// this fragment as its click listener and shows it. For example, a non-zero leftImgRes
		// with leftStr 0 shows only the left image.
		title_bar = (LinearLayout) mContentView.findViewById(R.id.title_bar);
		ll_titleParent = (LinearLayout) mContentView.findViewById(R.id.ll_titleParent);
		txt_title = (TextView) mContentView.findViewById(R.id.tv_title);
		img_titleImg = (ImageView) mContentView.findViewById(R.id.img_titleImg);
		img_left = (ImageView) mContentView.findViewById(R.id.img_left);
		txt_left  = (TextView) mContentView.findViewById(R.id.txt_left);
		img_right = (ImageView) mContentView.findViewById(R.id.img_right);
		txt_right  = (TextView) mContentView.findViewById(R.id.txt_right);
		status_bar = mContentView.findViewById(R.id.status_bar);
		// Taps on the whole title bar always reach onClick, whatever the arguments are.
		title_bar.setOnClickListener(this);
		if (leftImgRes == 0) {
			img_left.setVisibility(View.GONE);
		} else {
			img_left.setImageResource(leftImgRes);
			img_left.setOnClickListener(this);
			img_left.setVisibility(View.VISIBLE);
		}
		
		if (leftStr == 0) {
			txt_left.setVisibility(View.GONE);
		} else {
			txt_left.setText(leftStr);
			txt_left.setOnClickListener(this);
			txt_left.setVisibility(View.VISIBLE);
		}
		
		if (rightImgRes == 0) {
			img_right.setVisibility(View.GONE);
		} else {
			img_right.setImageResource(rightImgRes);
			img_right.setOnClickListener(this);
			img_right.setVisibility(View.VISIBLE);
		}
		
		if (rightStr == 0) {
			txt_right.setVisibility(View.GONE);
		} else {
			txt_right.setText(rightStr);
			txt_right.setOnClickListener(this);
			txt_right.setVisibility(View.VISIBLE);
		}
		if (middleTitleRes == 0) {
			txt_title.setVisibility(View.GONE);
		} else {
			txt_title.setText(middleTitleRes);
			txt_title.setOnClickListener(this);
			txt_title.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * @param leftImgRes 左边图片id,为0,图片隐藏
	 * @param leftStr 左边字符串id,为0,字符串隐藏
	 * @param middleTitleStr middleTitleImgRes 不为0 ，添加点击事件
	 * @param middleTitleImgRes 中间字符串id,为0,中间字符串隐藏
	 * @param rightImgRes 右边图片id,为0,图片隐藏
	 * @param rightStr 右边字符串id,为0,字符串隐藏
	 */
	protected void initHeaderView(int leftImgRes,int leftStr,int middleTitleStr,int middleTitleImgRes,int rightImgRes,int rightStr) {
		// Works like the five-argument version, but also controls the title image beside the title
		// text.
		title_bar = (LinearLayout) mContentView.findViewById(R.id.title_bar);
		ll_titleParent = (LinearLayout) mContentView.findViewById(R.id.ll_titleParent);
		txt_title = (TextView) mContentView.findViewById(R.id.tv_title);
		img_titleImg = (ImageView) mContentView.findViewById(R.id.img_titleImg);
		img_left = (ImageView) mContentView.findViewById(R.id.img_left);
		txt_left  = (TextView) mContentView.findViewById(R.id.txt_left);
		img_right = (ImageView) mContentView.findViewById(R.id.img_right);
		txt_right  = (TextView) mContentView.findViewById(R.id.txt_right);
		status_bar = mContentView.findViewById(R.id.status_bar);
		title_bar.setOnClickListener(this);
		if (leftImgRes == 0) {
			img_left.setVisibility(View.GONE);
		} else {
			img_left.setImageResource(leftImgRes);
			img_left.setOnClickListener(this);
			img_left.setVisibility(View.VISIBLE);
		}
		
		if (leftStr == 0) {
			txt_left.setVisibility(View.GONE);
		} else {
			txt_left.setText(leftStr);
			txt_left.setOnClickListener(this);
			txt_left.setVisibility(View.VISIBLE);
		}
		
		if (rightImgRes == 0) {
			img_right.setVisibility(View.GONE);
		} else {
			img_right.setImageResource(rightImgRes);
			img_right.setOnClickListener(this);
			img_right.setVisibility(View.VISIBLE);
		}
		
		if (rightStr == 0) {
			txt_right.setVisibility(View.GONE);
		} else {
			txt_right.setText(rightStr);
			txt_right.setOnClickListener(this);
			txt_right.setVisibility(View.VISIBLE);
		}
		if (middleTitleStr == 0) {
			txt_title.setVisibility(View.GONE);
		} else {
			txt_title.setText(middleTitleStr);
			// When a title image is given, the text gets no listener of its own; clicks go to
			// ll_titleParent instead, so the text and the image act as one target.
			if(middleTitleImgRes == 0){
				txt_title.setOnClickListener(this);
			}
			txt_title.setVisibility(View.VISIBLE);
		}
		
		if (middleTitleImgRes == 0) {
			img_titleImg.setVisibility(View.GONE);
			
		} else {
			// ll_titleParent is given this listener only in the branch where a title image exists.
			ll_titleParent.setOnClickListener(this);
			img_titleImg.setVisibility(View.VISIBLE);
			img_titleImg.setImageResource(middleTitleImgRes);
		}
		
	}
	
	/**
	 * 初始华创始人对象
	 */
	public void initLFObj() {
	}
	
	/**
	 * 隐藏或者销毁创始华创始人对象
	 */
	public void destroyLFObj() {
	}
	
	

	
	/**
	 * Empty here; subclasses tell the header views apart by v.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 自我注销
	 * @param ebv 传递参数
	 */
	@Subscriber(tag = "csuicideAll")
	public void csuicideMyself(EventBusUser ebv) {
		// Called through EventBus by the "csuicideAll" post in restoreLoginUserInfo; it finishes
		// the host activity.
		mActivity.finish();
	}

	/**
	 * 自我注销,返回主界面
	 * @param ebv 传递参数
	 */
	@Subscriber(tag = "csuicideToMain")
	public void csuicideMyselfToMain(EventBusUser ebv) {
		// Like csuicideMyself, this only finishes the host activity.
		mActivity.finish();
	}

	/**
	 * 短时间提示Toast
	 * @param 给出一个简单的提示信息
	 */
	public void ToastShow(String msg) {
		// Delegates to ToastUtils using this fragment's mContext.
		ToastUtils.ToastShow(mContext, msg);
	}

	/**
	 * 短时间提示Toast
	 * @param 给出一个简单的提示信息
	 */
	public void ToastShow(int resid) {
		ToastUtils.ToastShow(mContext, resid);
	}

}
