/*
 * Settings screen: each row click in onClick opens another screen, clears cache folders or asks to
 * log out, and a toggle turns push notifications on or off. onResume requests the user's own
 * profile each time the screen becomes visible. The "userinfo_request_setting" subscriber parses
 * that reply into userInfo and saves it, and the certification row does nothing until this has
 * happened. initData sets the certification badge from the application and the toggle from the
 * stored "key_notification_state" value. onCheckedChanged writes that value back, so both share
 * one stored setting.
 */
package com.teldano.garfieldpie.module.user.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.CommonVariableDefine;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.jpush.JPushUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.module.activities.ui.PlusActivitiesActivity;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.ui.identification.CertificationActivity;
import com.teldano.garfieldpie.module.user.ui.identification.CertificationAuditingActivity;
import com.teldano.garfieldpie.module.user.ui.person.EditPersonInfoActivity;
import com.teldano.garfieldpie.module.user.ui.welcome.StartPageActivity;
import com.teldano.garfieldpie.module.user.util.ImageTools;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.util.ArrayList;
import java.util.HashMap;

import org.simple.eventbus.Subscriber;

/**
 * 设置界面
 *
 * @内容： 用户设置，绑定账号，身份认证，帮助反馈，应用更新，清除缓存，推送开关，退出登录 ① 调用极光推送的暂停或恢复功能
 *       ② 并将开关状态存入SharedPreference ③ DialogTip提示退出登录操作
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Null until the first profile reply in EventBusHttpRequest succeeds; the certification row
     * reads it.
     */
    private UserInfo userInfo;
    private ToggleButton notification_switch;
    private ImageView img_certification;
    /**
     * Filled only when the clear-cache row is clicked, then handed to ImageTools.deleteCache.
     */
    private ArrayList<String> pathList = new ArrayList<>();// 存放需要清除缓存路径的集合
    /**
     * Marks the screen opened for the already-certified case, so onActivityResult refreshes the
     * badge only when returning from that screen.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
    }

    /**
     * @方法说明：初始化view
     */
    @Override
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.settings, 0, 0, 0);
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.grey));

        notification_switch = (ToggleButton) findViewById(R.id.notification_switch);
        img_certification = (ImageView) findViewById(R.id.img_certification);

        // Listeners are attached before initData. So when initData changes the toggle's checked
        // state, onCheckedChanged runs too, resuming or stopping push and saving the same value
        // again.
        setListener();

        // 初始化相关数据
        initData();

    }

    @Override
    public void initData() {
        // "3" 表示已认证
        if ("3".equals(application.getIsCredauth())) {
            img_certification.setVisibility(View.VISIBLE);
        } else {
            img_certification.setVisibility(View.GONE);
        }
        // Defaults to an empty string when nothing is saved. That value matches neither case, so
        // the toggle keeps its state from the layout.
        String key = (String) WelcomeLogic.getObject(mContext, "key_notification_state", "");
        switch (key) {
        case "on":
            // 推送打开,推送按钮打开
            notification_switch.setChecked(true);
            break;
        case "off":
            // 推送关闭，推送按钮关闭
            notification_switch.setChecked(false);
            break;
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.user_settings_rl).setOnClickListener(SettingActivity.this);
        findViewById(R.id.binding_account_rl).setOnClickListener(SettingActivity.this);
        findViewById(R.id.up_version_rl).setOnClickListener(SettingActivity.this);
        findViewById(R.id.help_rl).setOnClickListener(SettingActivity.this);
        findViewById(R.id.feed_back_rl).setOnClickListener(SettingActivity.this);
        findViewById(R.id.clear_cache_rl).setOnClickListener(SettingActivity.this);
        findViewById(R.id.logout_rl).setOnClickListener(SettingActivity.this);
        findViewById(R.id.certification_rl).setOnClickListener(SettingActivity.this);

        // 设置推送按钮监听事件
        notification_switch.setOnCheckedChangeListener(SettingActivity.this);
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        // 防止用户点击过快
        if (!ButtonUtils.isFastClick()) {

            switch (v.getId()) {
            case R.id.img_left: // 返回
            goBack();
            break;
            case R.id.user_settings_rl: // 用户设置
            intent = new Intent(mContext, EditPersonInfoActivity.class);
            startActivity(intent);
            break;
            case R.id.binding_account_rl: // 绑定账号
            intent = new Intent(mContext, BindingAccountActivity.class);
            startActivity(intent);
            break;
            case R.id.certification_rl: // 身份认证
            // Until the profile query answers, userInfo is null and this click has no effect. The
            // current profile is saved again before the next screen opens.
            if (userInfo != null) {
                WelcomeLogic.saveLoginUserInfo(userInfo, mContext);
                // Status "0" or "2" opens the certification form and "1" opens the auditing
                // screen. Only "3" waits for a result, so the badge can change on return. Any
                // other value opens nothing.
                switch (userInfo.getIscredauth()) {
                case "0":// 未认证
                    intent = new Intent(mContext, CertificationActivity.class);
                    startActivity(intent);
                    break;
                case "1":// 审核中
                    intent = new Intent(mContext, CertificationAuditingActivity.class);
                    startActivity(intent);
                    break;
                case "2":// 审核失败
                    intent = new Intent(mContext, CertificationActivity.class);
                    startActivity(intent);
                    break;
                case "3":// 已认证
                    intent = new Intent(mContext, CertificationAuditingActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                }
            }
            break;
            case R.id.up_version_rl: // 应用更新
            intent = new Intent(mContext, VersionUpgradeActivity.class);
            startActivity(intent);
            break;
            case R.id.help_rl: // 帮助
            intent = new Intent(mContext, PlusActivitiesActivity.class);
            intent.putExtra("url", "http://t.cn/RqSsApl");
            intent.putExtra("title", R.string.help);
            intent.putExtra("other_web", true);
            startActivity(intent);
            break;
            case R.id.feed_back_rl: // 反馈
            intent = new Intent(mContext, FeedBackActivity.class);
            startActivity(intent);
            break;
            case R.id.clear_cache_rl: // 清除缓存
            // 构建清除缓存路径集合，同时调用清除缓存的方法进行清除
            pathList.add(CommonVariableDefine.DeleteCachePath.apk_path);
            pathList.add(CommonVariableDefine.DeleteCachePath.files_path);
            pathList.add(CommonVariableDefine.DeleteCachePath.http_path);
            pathList.add(CommonVariableDefine.DeleteCachePath.location_cache);
            pathList.add(CommonVariableDefine.DeleteCachePath.photo_camera_path);
            pathList.add(CommonVariableDefine.DeleteCachePath.volley_path);
            // A message appears only when deleteCache returns true; a false result stays silent.
            if (ImageTools.deleteCache(pathList)) {
                SnackBarUtils.showShortNoOnclick(tv_left, "清除缓存成功");
            }
            break;
            case R.id.logout_rl: // 退出登录
            // The dialog's cancel button carries the confirm label and runs the logout. The
            // confirm button carries the stay label and only dismisses.
            new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE).setTitleText("确定要退出登录吗?")
            .setContentText("点击确定退出登录").setCancelText(" 确定  ").setConfirmText("不退出").showCancelButton(true)
            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismiss();
                    application.logOut();
                    // 跳转至StartPageActivity
                    intent = new Intent(mContext, StartPageActivity.class);
                    // Starting in a new task and clearing the old one removes this screen and all
                    // others in its task after logout.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            }).show();
            break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from the edit or certification screens,
        // so userInfo follows the latest server state. The same id is passed twice, and the reply
        // comes back under the tag given as the last argument.
        UserRequestUtils.queryUserInfo(mContext, application.getUserId_2(), application.getUserId_2(),
                "0", "userinfo_request_setting");
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQUEST_CODE reloads the badge and toggle; other returns rely on
        // the onResume query.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                initData();
                Log.i(LogTag.SYS, "身份认证： = " + application.getIsCredauth());
            }
        }
    }

    /***
     * 设置推送按钮的响应，并控制极光推送的开关，保存推送开关相关状态到SharedPreference
     * 
     * 开或关已经在initData方法中根据SharedPreference中相关设置置好，这里只做是否启动推送的响应。
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.notification_switch:
            // Each change resumes or stops the push service and persists "on" or "off" for
            // initData to read. It also reports the new state as "1" or "0" under the "switch"
            // key.
            if (isChecked) {
                // 推送打开
                JPushUtils.resumeJPush(mContext);
                Log.e(LogTag.SYS, TAG + "————> 打开通知");
                WelcomeLogic.saveObject(mContext, "key_notification_state", "on");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("switch", "1");
                MonitorManager.getInstance().action(30001, 1006005, map);
            } else {
                // 推送关闭
                JPushUtils.stopJPush(mContext);
                Log.e(LogTag.SYS, TAG + "————> 关闭通知");
                WelcomeLogic.saveObject(mContext, "key_notification_state", "off");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("switch", "0");
                MonitorManager.getInstance().action(30001, 1006005, map);
            }
            break;
        }
    }

    /**
     * 用户信息请求返回
     */
    @Subscriber(tag = "userinfo_request_setting")
    private void EventBusHttpRequest(EventBusUser ebv) {
        // 请求正确
        if (ebv.getVolleyRequestStatus() == 0) {
            // 服务器请求成功
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>查询自己信息请求成功：" + ebv.getResponse());
                // Parsed from the "result" field of the response and saved as the login user info,
                // which later certification clicks reuse.
                userInfo = UserJsonAnlysisUtils.parseJsonUserInfo("result", ebv.getResponse());
                WelcomeLogic.saveLoginUserInfo(userInfo, mContext);
            }
            // 服务器请求失败
            else {
                // A failed server or network reply leaves userInfo unchanged, so an earlier value
                // or null stays in use.
                Log.w(LogTag.SYS, TAG + "————>查询自己信息请求错误：" + ebv.getResponse());
            }
        }
        // 请求错误
        else {
            Log.e(LogTag.SYS, TAG + "————>查询自己信息volley请求错误：" + ebv.getErrString());
        }
    }
}
