/*
 * Shows the about screen: app name and installed version, three web pages, and an upgrade entry.
 * Each onResume sends a version check tagged "check_version_setting", and its subscriber compares
 * the installed version with the server's. It then sets the status text, the indicator dot,
 * versionInfo and clickable. A tap on the upgrade row acts only when a check has filled
 * versionInfo: it downloads the package through DownloadApkManager when the force flag is 1, opens
 * an external page when it is 0, or reports that the version is current when no newer one was
 * found.
 */
package com.teldano.garfieldpie.module.user.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.util.BaseUtil;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.AppUtils;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.vocationalwork.downloadapk.DownloadApkManager;
import com.teldano.garfieldpie.module.activities.ui.PlusActivitiesActivity;
import com.teldano.garfieldpie.module.user.model.Version;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import org.simple.eventbus.Subscriber;

public class VersionUpgradeActivity extends BaseActivity{
	
	private TextView app_name,app_version;
	private TextView go_up_version;
	/**
	 * Reused by every click branch that starts another screen.
	 */
	private Intent intent;
	private String version;
	private String type = "1";
	private ImageView circle;
	private Version versionInfo;
	//是否有新版本可更新
	private boolean clickable = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about);
		// Read before setData, which shows it, and kept for the comparisons in the subscriber.
		version = BaseUtil.getVersionName(mContext);
		initView();
		setListener();
		setData();
	}

	@Override
	public void initView() {
		initHeaderView(R.mipmap.common_default_backleft_grey,0, R.string.about,0,0,0);
		tv_title.setTextColor(ContextCompat.getColor(mContext,R.color.grey));
		app_name = (TextView)findViewById(R.id.app_name);
		app_version = (TextView)findViewById(R.id.app_version);
		go_up_version = (TextView)findViewById(R.id.go_up_version);
		circle = (ImageView)findViewById(R.id.circle_img);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, so the status is refreshed each time the screen comes back to the
		// front.
		UserRequestUtils.checkVersion(mContext, WelcomeLogic.getChannelID(mContext),"check_version_setting");
	}
	
	private void setData() {
		app_name.setText(BaseUtil.getProgramName(mContext));
		app_version.setText("V "+version);
	}
	
	@Override
	public void setListener() {
		findViewById(R.id.up_version).setOnClickListener(this);
		findViewById(R.id.official_website).setOnClickListener(this);
		findViewById(R.id.blog).setOnClickListener(this);
		findViewById(R.id.term_of_service).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(!ButtonUtils.isFastClick()){
			switch (view.getId()) {
			case R.id.up_version:
				// Before a check succeeds versionInfo is null and a tap on this row does nothing.
				if(versionInfo != null){
					if(clickable){
						if(1 == versionInfo.getIsForceUpdate()){
							DownloadApkManager apkManager = new DownloadApkManager(mContext);
							apkManager.checkUpdateInfo(mContext,versionInfo.getDownUrl(), versionInfo.getVersion());
						}else if(versionInfo.getIsForceUpdate()==0){
							intent = new Intent();
							intent.setAction("android.intent.action.VIEW");    
							Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.teldano.garfieldpie");
							intent.setData(content_url);
							startActivity(intent);
						}
					}else {
						SnackBarUtils.showShortNoOnclick(tv_left,"当前版本是最新版本");
					}
				}
				break;
			case R.id.official_website:
				intent = new Intent(mContext,PlusActivitiesActivity.class);
				intent.putExtra("url","http://www.vendor.example");
				// The title extra is the string resource id as an int, not the text itself.
				intent.putExtra("title",R.string.app_name);
				intent.putExtra("other_web",true);
				startActivity(intent);
				break;
			case R.id.blog:
				intent = new Intent(mContext,PlusActivitiesActivity.class);
				intent.putExtra("url","http://weibo.com/sampleapp");
				intent.putExtra("title",R.string.app_name);
				intent.putExtra("other_web",true);
				startActivity(intent);
				break;
			case R.id.term_of_service:
				intent = new Intent(mContext,PlusActivitiesActivity.class);
				intent.putExtra("url","http://share.vendor.example/wx/xy.html?v=2.3");
				intent.putExtra("title",R.string.term_of_service);
				intent.putExtra("other_web",true);
				startActivity(intent);
				break;
			case R.id.img_left:
				finish();
				break;
			}
		}
	}
	
	@Subscriber(tag = "check_version_setting")
	private void EventBusHttpRequest(EventBusUser ebv) {
		if (ebv.getVolleyRequestStatus() == 0) {
			if (ebv.getServerRequestStatus() == 0) {
				// Only responses of request type 2 are handled; others are ignored without
				// logging.
				if (ebv.getRequestType() == 2) {
					String recode =  CommonJsonAnlysisManager.parseJsonStatues(ebv.getResponse());
					// The status parsed from the response must equal "0000" before the version
					// data is read.
					if("0000".equals(recode)){
						versionInfo= UserJsonAnlysisUtils.parseJsonVersion(ebv.getResponse());
						if(versionInfo != null) {
							// A compareVersion result of 0 or above counts as up to date and hides
							// the dot; below 0 means the server has a newer version, so the dot is
							// shown and the upgrade tap is enabled.
							if(0 == AppUtils.compareVersion(version,versionInfo.getVersion()) || AppUtils.compareVersion(version,versionInfo.getVersion()) > 0){
								go_up_version.setText("当前版本是最新版本");
								circle.setVisibility(View.GONE);
								clickable = false;
							}else if(AppUtils.compareVersion(version,versionInfo.getVersion()) < 0){
								go_up_version.setText("检测到最新版本"+versionInfo.getVersion());
								circle.setVisibility(View.VISIBLE);
								clickable = true;
							}
							Log.i(LogTag.SYS,TAG + "————> 检查版本更新成功"+ ebv.getResponse());
						}
					}
				}
			} else {
				Log.w(LogTag.SYS,TAG + "————> 检查版本更新失败"+ ebv.getErrString());
			}
		} else {
			Log.e(LogTag.SYS,TAG + "————> 检查版本更新volley请求失败"+ ebv.getErrString());
		}
	}
}
