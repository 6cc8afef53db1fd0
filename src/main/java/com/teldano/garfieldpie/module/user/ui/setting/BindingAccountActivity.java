/*
 * Shows which QQ, Weibo and WeChat accounts are linked to the signed-in user, and whether a phone
 * number is stored. onCreate asks the server for the bound list. The reply arrives as a tagged
 * event, replaces thirdAccountInfolist, and initData redraws the three toggles from it. A tap on a
 * toggle sets accountType. Checking a toggle opens that platform's authorization through ShareSDK;
 * unchecking it drops the local authorization and asks the server to delete the binding. A
 * successful authorization reaches onComplete, which sends the bind request. Bind and unbind
 * replies query the list again on success and redraw from the old list on failure.
 */
package com.teldano.garfieldpie.module.user.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.module.user.model.ThirdAccountInfo;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.ui.welcome.SetPerInfoActivity;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.simple.eventbus.Subscriber;

/**
 * 账户绑定界面Activity
 *
 */
public class BindingAccountActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        PlatformActionListener {
    private ToggleButton togglebtn_sina, togglebtn_wechat, togglebtn_qq;
    private TextView text_binding_sina, text_binding_wechat, text_binding_qq, txt_bind_tel;
    private RelativeLayout bind_tel_rel;
    private UserInfo userInfo;
    /**
     * Bound accounts from the latest successful query. Each reply replaces the list rather than
     * merging into it. It starts empty, so all toggles show unbound until the first reply.
     */
    private ArrayList<ThirdAccountInfo> thirdAccountInfolist = new ArrayList<>();
    /**
     * Filled from the platform's stored profile in onComplete; only accountId is passed on to the
     * bind request.
     */
    private String accountId = "";// 第三方用户ID
    /**
     * Set by onCheckedChanged on every toggle change, tapped or not: "0" QQ, "1" Weibo, "2"
     * WeChat, "" for any other view. onComplete, onCancel and onError read it to know which
     * platform answered, so it must still name the tapped platform when ShareSDK calls back.
     */
    private String accountType = "";// 第三方账号类型
    private String accountName = "";// 用户昵称
    private String accountHeadPic = "";// 用户头像
    private String accountGender = "";// 用户性别

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_account);
        initView();
        // The reply is handled by the "query_UserBindingInfo" subscriber, which then redraws the
        // toggles.
        UserRequestUtils.queryUserBindingInfo(mContext);
    }

    @Override
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.binding_account, 0, 0, 0);
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
        togglebtn_sina = (ToggleButton) findViewById(R.id.togglebtn_sina);
        togglebtn_wechat = (ToggleButton) findViewById(R.id.togglebtn_wechat);
        togglebtn_qq = (ToggleButton) findViewById(R.id.togglebtn_qq);
        text_binding_sina = (TextView) findViewById(R.id.text_binding_sina);
        text_binding_wechat = (TextView) findViewById(R.id.text_binding_wechat);
        text_binding_qq = (TextView) findViewById(R.id.text_binding_qq);
        txt_bind_tel = (TextView) findViewById(R.id.txt_bind_tel);
        bind_tel_rel = (RelativeLayout) findViewById(R.id.bind_tel_rel);
        setListener();
        // Only a stored value of exactly 11 characters counts as a bound phone. Null, empty or,
        // for example, a 10-character value shows the bind prompt instead.
        if (TextUtils.isEmpty(application.getUserPhone()) || application.getUserPhone().length() != 11) {
            txt_bind_tel.setText("绑定手机号");
        } else {
            txt_bind_tel.setText(application.getUserPhone());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the cached list each time the screen returns, for example after the
        // platform's authorization page closes; it does not query the server again.
        initData();
    }

    @Override
    public void initData() {
        // All three are reset to unbound first, so a platform absent from the list stays unbound.
        // A duplicate entry just sets the same toggle twice.
        text_binding_qq.setText("连接");
        togglebtn_qq.setChecked(false);
        text_binding_wechat.setText("连接");
        togglebtn_wechat.setChecked(false);
        text_binding_sina.setText("连接");
        togglebtn_sina.setChecked(false);
        for (int i = 0; i < thirdAccountInfolist.size(); i++) {
            // Entries with a null type are skipped. Any type other than "0", "1" or "2" falls
            // through the switch and changes nothing.
            if (thirdAccountInfolist.get(i).getAccounttype() != null) {
                switch (thirdAccountInfolist.get(i).getAccounttype()) {
                    case "0":// QQ
                        text_binding_qq.setText("取消关联");
                        togglebtn_qq.setChecked(true);
                        break;
                    case "1":// 微博
                        text_binding_sina.setText("取消关联");
                        togglebtn_sina.setChecked(true);
                        break;
                    case "2":// 微信
                        text_binding_wechat.setText("取消关联");
                        togglebtn_wechat.setChecked(true);
                        break;
                }
                Log.i(LogTag.SYS, "getAccounttype = "
                        + thirdAccountInfolist.get(i).getAccounttype());
            }
        }
    }

    @Override
    public void setListener() {
        togglebtn_sina.setOnCheckedChangeListener(this);
        togglebtn_wechat.setOnCheckedChangeListener(this);
        togglebtn_qq.setOnCheckedChangeListener(this);
        // The phone row goes through the Activity's onClick and its fast-click guard; the toggles
        // report through onCheckedChanged instead.
        bind_tel_rel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps that ButtonUtils.isFastClick reports as too quick are ignored entirely.
        if (!ButtonUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.bind_tel_rel:
                    // Same 11-character rule as initView: when a phone is already stored, tapping
                    // the row does nothing.
                    if (TextUtils.isEmpty(application.getUserPhone()) || application.getUserPhone().length() != 11) {
                        intent = new Intent(mContext, SetPerInfoActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.togglebtn_sina:
                    togglebtn_sina.setOnCheckedChangeListener(this);
                    break;
                case R.id.togglebtn_wechat:
                    togglebtn_wechat.setOnCheckedChangeListener(this);
                    break;
                case R.id.togglebtn_qq:
                    togglebtn_qq.setOnCheckedChangeListener(this);
                    break;
                // The header's back image closes the screen.
                case R.id.img_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.togglebtn_sina:
                accountType = "1";
                break;
            case R.id.togglebtn_wechat:
                accountType = "2";
                break;
            case R.id.togglebtn_qq:
                accountType = "0";
                break;
            default:
                accountType = "";
                break;
        }
        // 未绑定手机号时，唯一绑定的第三方账号不能取消关联
        if (!isChecked && compoundButton.isPressed() && thirdAccountInfolist.size() == 1 && accountType
                .equals(thirdAccountInfolist.get(0).getAccounttype())
                && (application.getUserPhone() == null || application.getUserPhone().length() != 11)) {
            // The user may not unbind when all of these hold: this is the only bound third-party
            // account, it is the one being unchecked, and no 11-digit phone is stored. Without
            // this check the user would be left with no way to log in. setChecked(true) puts the
            // toggle back with the listener detached, so no authorization starts.
            SnackBarUtils.showShortNoOnclick(compoundButton, "当前账户是您唯一登陆账户，无法取消关联。");
            compoundButton.setOnCheckedChangeListener(null);
            compoundButton.setChecked(true);
            compoundButton.setOnCheckedChangeListener(this);
        } else {
            switch (accountType) {
                case "0":// QQ
                    if (isChecked) {
                        text_binding_qq.setText("取消关联");
                        // Only a real tap starts authorization. initData, onCancel and onError
                        // call setChecked from code, which fires this listener too. For those
                        // calls isPressed() is false, so only the label changes.
                        if (compoundButton.isPressed()) {
                            // showUser(null) opens the platform's authorization and fetches the
                            // user profile. The outcome comes back to this Activity through
                            // onComplete, onCancel or onError.
                            Platform qq = ShareSDK.getPlatform(mContext, QQ.NAME);
                            qq.setPlatformActionListener(this);
                            qq.showUser(null);
                        }
                    } else {
                        // The label switches at once. A tapped unbind clears ShareSDK's stored
                        // authorization only while it is still valid, then always asks the server
                        // to delete the binding for accountType. The reply handler later redraws
                        // from the server's list.
                        text_binding_qq.setText("连接");
                        if (compoundButton.isPressed()) {
                            Platform qq = ShareSDK.getPlatform(mContext, QQ.NAME);
                            if (qq.isValid()) {
                                qq.removeAccount();
                            }
                            UserRequestUtils.deleteUserBinding(mContext, accountType);
                        }
                    }
                    break;
                case "1":// 微博
                    if (isChecked) {
                        text_binding_sina.setText("取消关联");
                        if (compoundButton.isPressed()) {
                            Platform weibo = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
                            weibo.setPlatformActionListener(this);
                            weibo.showUser(null);
                        }
                    } else {
                        text_binding_sina.setText("连接");
                        if (compoundButton.isPressed()) {
                            Platform weibo = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
                            if (weibo.isValid()) {
                                weibo.removeAccount();
                            }
                            UserRequestUtils.deleteUserBinding(mContext, accountType);
                        }
                    }
                    break;
                case "2":// 微信
                    if (isChecked) {
                        text_binding_wechat.setText("取消关联");
                        if (compoundButton.isPressed()) {
                            Platform wechat = ShareSDK.getPlatform(mContext, Wechat.NAME);
                            wechat.setPlatformActionListener(this);
                            wechat.showUser(null);
                        }
                    } else {
                        text_binding_wechat.setText("连接");
                        if (compoundButton.isPressed()) {
                            Platform wechat = ShareSDK.getPlatform(mContext, Wechat.NAME);
                            if (wechat.isValid()) {
                                wechat.removeAccount();
                            }
                            UserRequestUtils.deleteUserBinding(mContext, accountType);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only the user-info action started by showUser is handled. setChecked(false) fires
        // onCheckedChanged without a press, so no unbind request is sent; only the label and
        // toggle go back to unbound.
        if (action == Platform.ACTION_USER_INFOR) {
            switch (accountType) {
                case "0":// QQ
                    togglebtn_qq.setChecked(false);
                    text_binding_qq.setText("连接");
                    break;
                case "1":// 微博
                    togglebtn_sina.setChecked(false);
                    text_binding_sina.setText("连接");
                    break;
                case "2":// 微信
                    togglebtn_wechat.setChecked(false);
                    text_binding_wechat.setText("连接");
                    break;
            }
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Runs only after a tapped toggle called showUser. The bind request sends the platform
        // user id, the stored phone (which the checks above show may be null or short) and
        // accountType. Its reply arrives at the "insert_UserBinding" subscriber.
        if (action == Platform.ACTION_USER_INFOR) {
            // 调用绑定接口
            if (platform.getDb() != null) {
                // 执行账户链接。
                accountId = platform.getDb().getUserId();
                accountGender = platform.getDb().getUserGender();
                accountHeadPic = platform.getDb().getUserIcon();
                accountName = platform.getDb().getUserName();
                UserRequestUtils.insertUserBinding(mContext, accountId, application.getUserPhone(), accountType);
            }

        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Same reset as onCancel. The stack trace is printed for every action, not only user-info.
        if (action == Platform.ACTION_USER_INFOR) {
            switch (accountType) {
                case "0":// QQ
                    togglebtn_qq.setChecked(false);
                    text_binding_qq.setText("连接");
                    break;
                case "1":// 微博
                    togglebtn_sina.setChecked(false);
                    text_binding_sina.setText("连接");
                    break;
                case "2":// 微信
                    togglebtn_wechat.setChecked(false);
                    text_binding_wechat.setText("连接");
                    break;
            }
        }
        throwable.printStackTrace();
    }

    /**
     * 查询已绑定的第三方账户
     *
     * @param ebv
     */
    @Subscriber(tag = "query_UserBindingInfo")
    private void EventBusHttpRequest(EventBusUser ebv) {
        // Status 0 at both the transport and the server level means success; only then is the list
        // replaced by the parsed response.
        if (ebv.getVolleyRequestStatus() == 0) {// volley请求OK
            if (ebv.getServerRequestStatus() == 0) {// 服务器请求OK
                Log.i(LogTag.SYS, TAG + "————>" + "查询用户已绑定的第三方账户成功：" + ebv.getResponse());
                thirdAccountInfolist.clear();
                thirdAccountInfolist = UserJsonAnlysisUtils
                        .parseJsonThirdAccountInfoList(ebv.getResponse());
            } else {
                Log.w(LogTag.SYS, TAG + "————>" + "查询用户已绑定的第三方账户失败：" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>" + "查询用户已绑定的第三方账户volley请求错误：" + ebv.getErrString());
        }
        // Runs on success and on failure alike, so a failed query redraws from the previous list,
        // which may still be empty.
        initData();
    }

    /**
     * 账户绑定
     *
     * @param ebv
     */
    @Subscriber(tag = "insert_UserBinding")
    private void EventBusHttpRequestBinding(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {// volley请求OK
            if (ebv.getServerRequestStatus() == 0) {// 服务器请求OK
                Log.i(LogTag.SYS, TAG + "————>" + "账户绑定成功:" + ebv.getResponse());
                SnackBarUtils.showShortNoOnclick(tv_left, "账户绑定成功");
                // On success the list is fetched again rather than edited locally, and the return
                // skips the redraw below. The toggle stays checked until the query reply redraws
                // it.
                UserRequestUtils.queryUserBindingInfo(mContext);
                return;
            } else {
                Log.w(LogTag.SYS, TAG + "————>" + "账户绑定失败:" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>" + "账户绑定volley请求失败:" + ebv.getErrString());
        }
        // Any failure redraws from the unchanged list, which has no entry for the new platform, so
        // the just-checked toggle turns back off.
        SnackBarUtils.showShortNoOnclick(tv_left, "账户绑定失败");
        initData();
    }

    /**
     * 账户解绑
     *
     * @param ebv
     */
    @Subscriber(tag = "delete_UserBinding")
    private void EventBusHttpRequestDeleteBinding(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {// volley请求OK
            if (ebv.getServerRequestStatus() == 0) {// 服务器请求OK
                Log.i(LogTag.SYS, "————>" + "解除账户绑定成功:" + ebv.getResponse());
                SnackBarUtils.showShortNoOnclick(tv_left, "解除账户绑定成功");
                // Success queries the list again, as the bind handler does; the toggle was already
                // unchecked by the tap.
                UserRequestUtils.queryUserBindingInfo(mContext);
                return;
            } else {
                Log.w(LogTag.SYS, "————>" + "解除账户绑定失败:" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.SYS, "————>" + "解除账户绑定volley请求失败:" + ebv.getErrString());
        }
        SnackBarUtils.showShortNoOnclick(tv_left, "解除账户绑定失败");
        // On failure the redraw checks the toggle again, because the unchanged list still holds
        // the binding.
        initData();
    }

}
