/*
 * Runs a launch screen: it shows a welcome layout, waits two seconds, then either shows an ad
 * image or hands off to the subclass. Subclasses supply init(), go2Main() and startGuide().
 * Control passes from onCreate through displayWelcome to displayAddPicture, with delayed Handler
 * posts choosing between the guide and the main screen based on Variable.IS_FIRST_OPEN. A
 * broadcast receiver registered in onCreate and unregistered in finish() kills the whole process
 * when system dialogs are closed.
 */
package com.android.main.lib.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.main.lib.R;
import com.android.main.lib.util.BaseUtil;
import com.android.main.lib.util.FileHelper;
import com.android.main.lib.util.SharedPreferenceService;
import com.android.main.lib.variable.Variable;
import com.android.main.lib.views.CustomToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 欢迎画面\引导画面\广告画面
 */
public abstract class  BaseWelcomeActivity extends  BaseLibActivity {

	/** 存SharedPreference资料 */
	private SharedPreferenceService mSharedPreferenceService = null;

	
	/** 引导画面背景图盘 */
	private Bitmap mWelcomeBitmap;
	/** 引导画面资源 */
	private View mWelcomeLayout;
	
	/** 广告图档资源 */
	private FrameLayout mAdLayout;
	/**
	 * Receives the decoded ad.png bitmap in displayAddPicture.
	 */
	private ImageView mAdImg;

	/**
	 * Saves a timestamped copy of the current ad image when tapped.
	 */
	private ImageView mAdDownloadBtn;
	/** context对象 */
	protected Context mContext;
	
	
	/**
	 * 初始化
	 */
	protected abstract void init();


	
	/**
	 * 点击跳过或是等待广告时间过后引导页消失时转向的位置
	 */
	protected abstract void go2Main();

	/**
	 * 当为第一次使用时，点击跳过或是等待广告时间过后引导页消失时显示的引导页面
	 */
	protected abstract void startGuide();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;		
		// The layout must be set before initViews looks up its views, and init() runs after the
		// layout is in place.
		setContentView(R.layout.welcome);
		
		mSharedPreferenceService = SharedPreferenceService.getInstance(this);
		
		init();
       initViews();
       
		// 显示欢迎画面
       displayWelcome();
       
       // Listens for the system close-dialogs broadcast; the receiver is unregistered only in
       // finish().
       IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
       registerReceiver(mReceiver, mFilter);
       
	}

	private void initViews()
	{
		mWelcomeLayout = findViewById(R.id.welcome_layout);
		mAdLayout = (FrameLayout)findViewById(R.id.ad_layout);
        mAdImg = (ImageView)findViewById(R.id.ad_img);
       
        mAdDownloadBtn = (ImageView)findViewById(R.id.ad_download);
        mAdDownloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The copy is named by the current millisecond count plus ".png", so each tap
				// writes a new file rather than overwriting an earlier one.
				String imageName = System.currentTimeMillis() + ".png";
				// The toast appears only when copyFile reports success.
				if (FileHelper.copyFile(Variable.AD_PATH, "ad.png", Variable.FILE_PATH, imageName)) {
					showToast("图片已保存到" + Variable.FILE_PATH + imageName);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 清除bitmap
		if (mWelcomeBitmap != null) {
			// Recycling is skipped if the bitmap is already recycled, and the field is cleared
			// only after an actual recycle.
			if (!mWelcomeBitmap.isRecycled()) {
				mWelcomeBitmap.recycle();
				mWelcomeBitmap = null;
			}
		}
	}

	private Handler mHandler = new Handler();
	/** 标记是否结束欢迎画面 */
	private boolean mIsFinishWelcome = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the flag on each resume, so a pending ad timer will navigate unless something
		// sets the flag again.
		mIsFinishWelcome = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/** 显示欢迎画面 */
	private void displayWelcome() {
		mWelcomeLayout.setVisibility(View.VISIBLE);
		mAdLayout.setVisibility(View.GONE);

		// After 2000 ms, the existence of ad.png decides the path: ad screen if present, otherwise
		// the guide on first open or the main screen.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// 是否显示广告画面
				boolean isShowAddPic = FileHelper.fileExist(
						Variable.AD_PATH, "ad.png");

				// 不显示广告
				if (!isShowAddPic) {
					// 第一次，显示引导画面
					if (Variable.IS_FIRST_OPEN) {
						startGuide();
					}
					// 不是第一次
					else {
						// 正常流程
						go2Main();
					}
				}
				// 显示广告
				else {
					// 显示广告画面
					displayAddPicture();
				}
			}
		}, 2000);
	}

	/**
	 * 显示广告画面
	 */
	protected void displayAddPicture() {
		Animation anim_fade_in = AnimationUtils.loadAnimation(mContext,
				R.anim.abc_fade_in);
		Animation anim_fade_out = AnimationUtils.loadAnimation(mContext,
				R.anim.abc_fade_out);
		
		mWelcomeLayout.setVisibility(View.GONE);
		mWelcomeLayout.setAnimation(anim_fade_out);
		mAdLayout.setVisibility(View.VISIBLE);
		mAdLayout.setAnimation(anim_fade_in);
		
		File file = new File(Variable.AD_PATH, "ad.png");
		// The ad duration is stored as a string in seconds and defaults to "3".
		String time = mSharedPreferenceService.get("AD_TIME", "3");
		
		InputStream is;
		try {
			is = new FileInputStream(file);
			Bitmap bitmap = BaseUtil.getBackgroundResouceBitMap(is);
			mAdImg.setImageBitmap(bitmap);
			
			int displayTime = 3;
			try {
				// A value that fails to parse keeps the 3-second default; for example, "5" gives a
				// delay of 5 * 1000 = 5000 ms.
				displayTime = Integer.parseInt(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHandler.postDelayed(new Runnable() {
				public void run() {
					// When set, the timer only clears the first-open flag and does not navigate.
					if (mIsFinishWelcome) {
						// 第一次，修改状态
						if (Variable.IS_FIRST_OPEN) {
							Variable.IS_FIRST_OPEN = false;
						}
					}
					// 没结束欢迎画面
					else {
						// 第一次，显示引导画面
						if (Variable.IS_FIRST_OPEN) {
							startGuide();
						}
						// 不是第一次
						else {
							// 正常流程
							go2Main();
						}
					}
				}
			}, displayTime * 1000);	
			
		} catch (FileNotFoundException e1) {
		}
		
	}

	@Override
	public void showToast(String msg) {
		CustomToast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showToast(int resId) {
		CustomToast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
		}
		// Returns false for every key, so no key event is consumed here.
		return false;
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		  if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			  // Ends the entire process, not just this activity.
			  android.os.Process.killProcess(android.os.Process.myPid());
		  }
			
		}
	};
	
	@Override
	public void finish()
	{
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		super.finish();
	}

}
