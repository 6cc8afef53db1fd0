/*
 * Signs a user in, either with a phone number and password or through a third-party platform
 * authorized by ShareSDK, then fills local state and opens MainActivity. Each request goes out
 * through a request utility with a tag string, and its reply arrives at the @Subscriber method
 * that carries the same tag. The manual path runs from the login reply to the almanac, friend
 * list, black list and sign-status requests, and the sign-status reply opens the main screen. The
 * third-party path runs from the ShareSDK callbacks to a UIHandler message, then to a binding
 * query, and to a registration when the account is unbound. The account fields are filled by
 * onClick and onComplete and read later by handleMessage and the binding reply.
 */
package com.teldano.garfieldpie.module.user.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.main.lib.views.StatusSwitchLayout;
import com.mob.tools.utils.UIHandler;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseNoLoginActivity;
import com.teldano.garfieldpie.common.base.MainActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.handler.ServiceManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.PhoneUtils;
import com.teldano.garfieldpie.common.util.SPUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.widget.ClearEditText;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.ActivitiesTipDialog;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.module.im.model.BlackListInfo;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.util.BlackListDAO;
import com.teldano.garfieldpie.module.im.util.FriendsDAO;
import com.teldano.garfieldpie.module.im.util.ImJsonAnlysisUtils;
import com.teldano.garfieldpie.module.im.util.ImRequestUtils;
import com.teldano.garfieldpie.module.show.util.ShowAdapterUtils;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.task.util.vocationalwork.TaskLogic;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 登录页面
 */
public class LoginActivity extends BaseNoLoginActivity implements PlatformActionListener, Handler.Callback {
    /**
     * Friend table access, taken from the application's database map in initData. The friend-list
     * reply deletes and saves rows through it, so initData must have run before that reply
     * arrives.
     */
    private FriendsDAO friendDao;
    private TextView txt_welcome_login_forgetPsw,
            txt_welcome_login_getNewAccount;
    private ClearEditText edt_welcome_login_pNum,
            edt_welcome_login_psw;
    private Button btn_welcome_login_toLogin;
    private ImageView img_welcome_login_loginByWeibo,
            img_welcome_login_loginWechat,
            img_welcome_login_loginByQq;
    /**
     * Both start with the values loaded from shared preferences in initData. A login click
     * overwrites both with the trimmed field text before sending.
     */
    private String pNum = "";
    private String psw = "";
    /**
     * Third-party account data filled by onComplete and sent by queryUserBinding and
     * thirdPartRegister. The values stay until the next authorization overwrites them.
     */
    private String accountId = "";
    /**
     * Platform code set in onClick: "1" for SinaWeibo, "2" for Wechat, "0" for QQ. onComplete
     * reads it to pick where the id comes from, so it must be set before authorize runs.
     */
    private String accountType = "";
    private String accountName = "";
    private String accountHeadPic = "";
    private String accountGender = "";
    /**
     * Result of the manual login reply, kept for its status and forbid values.
     */
    private UserInfo userInfo;
    /**
     * mFormatter gives the date with time to seconds for the sign-status query, and mFormatter2
     * gives the date alone for the almanac query.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat mFormatter2 = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_welcome_login);

        // Views must be found before listeners are attached and before initData writes the stored
        // phone number into its field.
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        initHeaderView(R.mipmap.common_default_backleft_white, 0, R.string.welcome_login_toLogin, R.color.transparent, 0, 0);
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.white));
        //隐藏横线
        lineBottom.setVisibility(View.GONE);
        edt_welcome_login_pNum = (ClearEditText) findViewById(R.id.edt_welcome_login_pNum);
        edt_welcome_login_psw = (ClearEditText) findViewById(R.id.edt_welcome_login_psw);

        txt_welcome_login_forgetPsw = (TextView) findViewById(R.id.txt_welcome_login_forgetPsw);
        txt_welcome_login_getNewAccount = (TextView) findViewById(R.id.txt_welcome_login_getNewAccount);

        btn_welcome_login_toLogin = (Button) findViewById(R.id.btn_welcome_login_toLogin);

        img_welcome_login_loginByWeibo = (ImageView) findViewById(R.id.img_welcome_login_loginByWeibo);
        img_welcome_login_loginWechat = (ImageView) findViewById(R.id.img_welcome_login_loginWechat);
        img_welcome_login_loginByQq = (ImageView) findViewById(R.id.img_welcome_login_loginByQq);
    }

    @Override
    public void setListener() {

        btn_welcome_login_toLogin.setOnClickListener(this);
        img_welcome_login_loginByWeibo.setOnClickListener(this);
        img_welcome_login_loginWechat.setOnClickListener(this);
        img_welcome_login_loginByQq.setOnClickListener(this);
        txt_welcome_login_getNewAccount.setOnClickListener(this);
        txt_welcome_login_forgetPsw.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //初始化数据库实例
        friendDao = (FriendsDAO) application.dababases.get("FriendsDAO");
        pNum = (String) SPUtils.get(mContext, "userPhone", "");
        psw = (String) SPUtils.get(mContext, "password", "");
        // Only the phone number is shown. The stored password stays in psw but its field stays
        // empty, so the user types it again.
        edt_welcome_login_pNum.setText(pNum);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The header's left image is handled here as a back action.
            case R.id.img_left:
                goBack();
                break;
            case R.id.txt_welcome_login_forgetPsw:
                intent = new Intent(mContext, ReSetPwdActivity.class);
                // Passes the phone number typed so far, trimmed, to the reset screen; it may be
                // empty.
                intent.putExtra("phone_number",edt_welcome_login_pNum.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.txt_welcome_login_getNewAccount:
                intent = new Intent(mContext, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_welcome_login_toLogin:
                pNum = edt_welcome_login_pNum.getText().toString().trim();
                psw = edt_welcome_login_psw.getText().toString().trim();
                // When both fields are empty only the phone field shakes, because the password
                // check sits in an else branch. For example, a filled phone and an empty password
                // shakes only the password field.
                if (TextUtils.isEmpty(pNum) || TextUtils.isEmpty(psw)) {
                    if (TextUtils.isEmpty(pNum)) {
                        edt_welcome_login_pNum.setShakeAnimation();
                    } else if (TextUtils.isEmpty(psw)) {
                        edt_welcome_login_psw.setShakeAnimation();
                    }
                } else {
                    // A non-empty number that PhoneUtils rejects shakes the phone field and shows
                    // a snackbar, and nothing is sent.
                    if (PhoneUtils.isPhoneNumber(pNum)) {
                        SimpleHUD.showLoadingDialog(mContext);
                        // The password is sent as the StringUtils.Md5 hash of the trimmed text.
                        // The loading HUD shown above is dismissed by the reply handlers.
                        UserRequestUtils.login(mContext, pNum, StringUtils.Md5(psw),"login_manual");

                    } else {
                        edt_welcome_login_pNum.setShakeAnimation();
                        SnackBarUtils.showShortNoOnclick(tv_left, "请输入有效手机号码！");
                    }
                }

                break;
            case R.id.img_welcome_login_loginByWeibo:
                accountType = "1";
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                // authorize returns at once for a null platform, but accountType has already been
                // changed.
                authorize(sina);
                break;
            case R.id.img_welcome_login_loginWechat:
                accountType = "2";
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat);
                break;
            case R.id.img_welcome_login_loginByQq:
                accountType = "0";
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                authorize(qq);
                break;
        }

    }

    @Override
    public void onCancel(Platform platform, int action) {
        //清空授权
        platform.removeAccount();
        // Only the user-info action posts a cancel message. A cancel of any other action just
        // clears the account.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only the ACTION_USER_INFOR result started by showUser in authorize is handled; results
        // for other actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            // Posted before the account fields below are filled. Its handling starts the almanac
            // request and shows the completion snackbar.
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            // For type "2" the id is the "unionid" entry of the result map; the other types use
            // the platform database user id. With a null database, accountId keeps its previous
            // value and no login message is posted.
            if (null!=platform.getDb()&&accountType.equals("2")){
                accountId = (String)res.get("unionid");
            }else if(null!=platform.getDb()){
                accountId = platform.getDb().getUserId();
            }
            if (null!=platform.getDb()) {
                accountGender = platform.getDb().getUserGender();
                accountHeadPic = platform.getDb().getUserIcon();
                accountName = platform.getDb().getUserName();
                // login posts MSG_USERID_FOUND, whose handling sends the binding query with the
                // fields set just above.
                login(platform.getName(), platform.getDb().getUserId(), res);
            }

        }

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // As in onCancel, only the user-info action is reported to the user. The account is
        // cleared and the stack trace is printed for every action.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        platform.removeAccount();
        t.printStackTrace();

    }

    // 执行授权,获取用户信息
    private void authorize(Platform plat) {
        // A null platform gets no listener and no request, so no callback follows.
        if (plat == null) {
            return;
        }

        // The listener must be set before showUser so that onComplete, onCancel and onError call
        // back into this activity.
        plat.setPlatformActionListener(this);
        //获取用户资料
        plat.showUser(null);
    }

    // 执行登录流程
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        // Only the platform name goes into the message. handleMessage reads the account fields
        // rather than the message object.
        Message msg = new Message();
        msg.what = MSG_USERID_FOUND;
        msg.obj = plat;

        UIHandler.sendMessage(msg, this);
    }

    /**
     * Distinct what codes for the UIHandler messages that come back to handleMessage.
     */
    private static final int MSG_USERID_FOUND = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                // The HUD shown here is dismissed first thing in the "query_userbinding" reply.
                SimpleHUD.showLoadingDialog(mContext);
                //查询是否与其它账号绑定
                UserRequestUtils.queryUserBinding(mContext, accountId, accountType, "query_userbinding");
            }
            break;
            case MSG_AUTH_CANCEL: {
                System.out.println("-------MSG_AUTH_CANCEL--------");
                SnackBarUtils.showShortNoOnclick(txt_right, this.getString(R.string.auth_cancel));
            }
            break;
            case MSG_AUTH_ERROR: {
                System.out.println("-------MSG_AUTH_ERROR--------");
                SnackBarUtils.showShortNoOnclick(txt_right, this.getString(R.string.auth_error));
            }
            break;
            case MSG_AUTH_COMPLETE: {
                System.out.println("--------MSG_AUTH_COMPLETE-------");
                // Uses the same tag as the manual path, so EventBusQueryAlmanac stores this reply
                // the same way.
                UserRequestUtils.queryAlmanac(mContext, mFormatter2.format(new Date(System.currentTimeMillis())), "etag_queryalmanac_startpage_login");
                SnackBarUtils.showShortNoOnclick(txt_right, this.getString(R.string.auth_complete));
            }
            break;

        }
        // Returning false follows the Handler.Callback contract for a message not fully consumed,
        // so the Handler's own handling may still run.
        return false;
    }

    //登录请求的返回
    @Subscriber(tag = "login_manual")
    private void EventBusLogin(EventBusUser ebv) {
        // There are three outcomes: network failure, server failure or success. Only a success
        // whose status is not "3" signs the user in.
        if (ebv.getVolleyRequestStatus() == 0)//http200
        {

            if (ebv.getServerRequestStatus() == 0)//后台交互成功
            {
                userInfo = UserJsonAnlysisUtils.parseJsonUserInfo("result", ebv.getResponse());
                // Status "3" marks a forbidden account. The HUD is dismissed, a dialog shows the
                // forbid time and reason, and no login state is saved.
                if (userInfo.getStatus().equals("3")) {
                    SimpleHUD.dismissLoadingDialog();
                    TaskLogic.setForbidLoginDialogPar(new ActivitiesTipDialog(mContext, R.style.dialog),
                            userInfo.getForbidCountTime(), userInfo.getForbidCountRes(), mContext, mActivity, true);
                } else {


                // The login flag, the saved user info and the service registration come before the
                // follow-up requests. The user id checked below is read after saveLoginUserInfo
                // has run.
                application.setHasLogin(true);
                WelcomeLogic.saveLoginUserInfo(userInfo, mContext);
                ServiceManager.regiserServiceManager(mContext);
                //获取黄历
                UserRequestUtils.queryAlmanac(mContext, mFormatter2.format(new Date(System.currentTimeMillis())), "etag_queryalmanac_startpage_login");
                // The friend list, black list and sign-status requests all need the user id, and
                // none is sent when it is empty. Of the three, only the sign-status reply opens
                // MainActivity.
                if (!TextUtils.isEmpty(application.getUserId_2())) {
                    ImRequestUtils.queryFriendList(mContext, "etag_queryfriendlist");
                    // 从服务器获取黑名单列表
                    ImRequestUtils.queryFriendBlackByUserIdList(mContext, "queryFriendBlackByUserIdList", application.getUserId_2());
                    UserRequestUtils.isSign(mContext, application.getUserId_2(), mFormatter.format(new Date(System.currentTimeMillis())), "etag_is_sign_login");
                }
            }

            } else//后台交互失败
            {
                SimpleHUD.dismissLoadingDialog();
                // Server code "1004" shows the wrong-credentials message, and any other server
                // code shows the retry message.
                if (ebv.getServerRecode().equals("1004")) {
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("登录失败...")
                            .setContentText("登录用户名或密码错误!")
                            .show();
                } else {
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("登录失败...")
                            .setContentText("请稍后再试!")
                            .show();
                }
            }
        } else {
            SimpleHUD.dismissLoadingDialog();

            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("登录失败...")
                    .setContentText("请检查网络连接!")
                    .show();
        }
    }

    //查询是否与其它账号绑定的返回
    @Subscriber(tag = "query_userbinding")
    private void EventBusQueryUserbinding(EventBusUser ebv) {
        // The HUD is dismissed for every outcome. Both failure branches only log, so the user
        // stays on this screen.
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                // An empty result or the literal "{}" means no account is bound to this platform
                // id. A registration is then sent with the collected platform fields and two empty
                // strings.
                if (TextUtils.isEmpty(CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse())) || CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse()).equals("{}")) {//用户没有绑定过该账号
                    Log.i(LogTag.SYS, TAG + "————>  用户没有绑定过该账号:" + ebv.getResponse());
                    UserRequestUtils.thirdPartRegister(mContext, accountHeadPic, accountId, accountName, accountType, accountGender, "", "", "thirdpart_register");
                } else {//用户绑定过该账号
                    Log.i(LogTag.SYS, TAG + "————>  用户绑定过该账号:" + ebv.getResponse());
                    // A bound account is saved and signed in directly, without the friend, black
                    // list or sign-status requests of the manual path.
                    WelcomeLogic.saveLoginUserInfo(UserJsonAnlysisUtils.parseJsonUserInfo("result", ebv.getResponse()),mContext);
                    ServiceManager.regiserServiceManager(mContext);
                    application.setHasLogin(true);
                    intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                Log.i(LogTag.SYS, TAG + "————>  查询用户是否绑定过该账号失败:" + ebv.getResponse());
            }
        } else {
            Log.i(LogTag.SYS, TAG + "————>  查询用户是否绑定过该账号失败:" + ebv.getResponse());
        }
    }

    //获取好友列表
    @Subscriber(tag = "etag_queryfriendlist")
    private void EventBusQueryFriendList(EventBusUser ebv) {
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {

                Log.i(LogTag.SYS, TAG + "————> 获取好友列表成功:" + ebv.getResponse());
                ArrayList<FriendInfo> friendsList = TaskJsonAnlysisUtils.parseJsonArrayFriendInfo(ebv.getResponse());
                List<String> friendIds = new ArrayList<>();
                // Entries with empty friend ids are logged and left out of the id list.
                for (FriendInfo info : friendsList) {
                    if (TextUtils.isEmpty(info.getFriendId())) {
                        Log.w("ContactlistFragment", "Friend id is empty.");
                        continue;
                    }
                    friendIds.add(info.getFriendId());
                }

                // Local friends of this user whose ids are missing from the server list are
                // deleted, and then the whole parsed list is passed to saveFriendsToDatabase. For
                // example, with local ids a, b, c and server ids b, c, d, only a is deleted.
                friendDao.deleteFriendsNotIn(friendIds, application.getUserId_2());

                WelcomeLogic.saveFriendsToDatabase(friendsList, friendDao);
            } else {
                // Both failure branches only show a snackbar; the local friend table is left
                // untouched.
                SnackBarUtils.showShortNoOnclick(tv_left, "获取好友信息失败！");
            }
        } else {
            SnackBarUtils.showShortNoOnclick(tv_left, "获取好友信息失败！");
        }
    }

    @Subscriber(tag = "etag_is_sign_login")
    private void EventBusQueryIsSign(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {//http200
            if (ebv.getServerRequestStatus() == 0) {//后台交互成功
                Log.i(LogTag.SYS, TAG + "————>  查询是否签到成功" + ebv.getResponse());
                // "0" clears the sign flag and "1" sets it. Any other value leaves the flag as it
                // was.
                String signStatus = CommonJsonAnlysisManager.parseJsonResult(ebv.getResponse());
                if (signStatus.equals("0")) {
                    application.setSign(false);
                } else if (signStatus.equals("1")) {
                    application.setSign(true);
                }
            } else {//后台交互失败
                Log.e(LogTag.SYS, TAG + "————>  查询是否签到失败");
            }
        } else {//http failed
            Log.e(LogTag.SYS, TAG + "————>  查询是否签到失败");
        }
        // Runs after every outcome, so even a failed sign query ends on MainActivity. finish takes
        // the login screen off the back stack.
        SimpleHUD.dismissLoadingDialog();
        intent = new Intent(mContext, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Subscriber(tag = "etag_queryalmanac_startpage_login")
    private void EventBusQueryAlmanac(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {//http200
            if (ebv.getServerRequestStatus() == 0) {//后台交互成功
                Log.i(LogTag.SYS, TAG + "————>  查询万年历成功" + ebv.getResponse());
                // Only a non-empty response overwrites "key_calendar". Failures only log and keep
                // any earlier stored value.
                if (!TextUtils.isEmpty(ebv.getResponse())) {
                    SPUtils.put(mContext, "key_calendar", ebv.getResponse());
                }
            } else {//后台交互失败
                Log.e(LogTag.SYS, TAG + "————>  查询是万年历失败");
            }
        } else {//http failed
            Log.e(LogTag.SYS, TAG + "————>  查询是万年历失败");
        }
    }

    //第三方用户注册的返回
    @Subscriber(tag = "thirdpart_register")
    private void thridpartRegister(EventBusUser ebv) {
        // Only a success callback and a null layout are passed in. Nothing in this method acts on
        // a failed registration.
        ShowAdapterUtils.RequestStatusOperate(ebv, null, new ShowAdapterUtils.OnDataOperateListener() {
            @Override
            public void OnRequestSuccess(EventBusUser ebv, final StatusSwitchLayout statusSwitchLayout) {
                //用户信息加入SP
                UserInfo userInfo = UserJsonAnlysisUtils.parseJsonUserInfo("result", ebv.getResponse());
                WelcomeLogic.saveLoginUserInfo(userInfo, mContext);
                // The new-register flag is cleared and the login flag set before MainActivity
                // starts. insertRegisterWelcome and the service registration run after
                // startActivity but before finish.
                application.setNewRegister(false);
                application.setHasLogin(true);
                intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                UserLogic.insertRegisterWelcome(userInfo);
                ServiceManager.regiserServiceManager(mContext);
                finish();
            }
        });
    }


    //查询该用户黑名单的返回
    @Subscriber(tag = "queryFriendBlackByUserIdList")
    private void queryFriendBlackByUserIdList(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {//http200
            if (ebv.getServerRequestStatus() == 0) {//后台交互成功
                ArrayList<BlackListInfo> list = ImJsonAnlysisUtils.parseJsonArrayBlackListInfos(ebv.getResponse());
                // The key "BlackListDaoImpl" must match the key under which the application stored
                // this DAO.
                BlackListDAO blackListDAO = (BlackListDAO) application.dababases.get("BlackListDaoImpl");
                // All stored entries for this user are deleted before the parsed list is saved, so
                // the local black list is replaced, not merged. An empty reply list leaves it
                // empty.
                blackListDAO.deleteAll(application.getUserId_2());
                for (BlackListInfo blackListInfo : list) {
                    blackListDAO.save(blackListInfo);
                }
            } else {//http200,但服务器返回的失败
                // Both failure branches only log, and the local black list stays as it was.
                Log.w(LogTag.SYS, TAG + "————>取消拉黑好友失败" + ebv.getErrString());
            }
        } else {//http request failed
            Log.e(LogTag.SYS, TAG + "————>取消拉黑好友失败" + ebv.getErrString());
        }
    }
}
