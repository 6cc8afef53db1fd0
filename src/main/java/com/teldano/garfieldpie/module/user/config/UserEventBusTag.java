/*
 * Defines the string keys used to tag the user module's event-bus traffic. They are grouped into
 * nested interfaces by feature: login, settings, chat, client info, uploads, nearby people, user
 * center, wallet, sharing and third-party accounts. The outer class has no state and no methods.
 * Every constant is an implicitly public static final String field of an interface, so it is read
 * by qualified name without creating any instance. Every value in the file is distinct, so no two
 * constants are equal as strings. These are compile-time constants, which Java inlines into the
 * classes that read them, so a changed value reaches those classes only after they are recompiled.
 */
package com.teldano.garfieldpie.module.user.config;

/**
 * 用户模块 EventBus tag
 */

public class UserEventBusTag {
    /**
     * login Tag
     */
    public interface EventBusTag_Login {
        //        登陆tag
        String ETAG_LOGIN_MANUAL = "login_manual";
        //        注册tag
        String ETAG_LOGIN_REGISTER = "login_register";
        //        修改密码重置密码
        String ETAG_LOGIN_RESETPSW = "etag_login_resetpsw";
        //        是否签到tag 启动页
        String ETAG_IS_SIGN_STARTPAGE = "etag_is_sign_startpage";
        //        查询图片
        String ETAG_QUERYALMANAC_STARTPAGE = "etag_queryalmanac_startpage";
        //        查询图片
        String ETAG_QUERYALMANAC_STARTPAGE_LOGIN = "etag_queryalmanac_startpage_login";
        //        自动登陆tag
        String ETAG_LOGIN_AUTO = "etag_login_auto";
        //        绑定用户手机号tag
        String ETAG_BINDING_USERPHONR = "binding_user_phone";
        //        忘记密码重置
        String ETAG_FORGET_PASSWORD_LOGIN = "forget_password_login";
        //        忘记密码重置
        String ETAG_FORGET_PASSWORD_PAY = "forget_password_pay";
        //        修改密码重置
        String ETAG_REVISE_PASSWORD = "revise_password";
        //        是否签到tag 现登陆页
        String ETAG_IS_SIGN_LOGIN = "etag_is_sign_login";
        //        检查用户验证码 修改密码
        String ETAG_VALIDCODE = "validcode";
        //        签到
        String ETAG_SIGN = "hsign";
        /**
         * Both binding-query keys share the query_userbinding stem. The setting variant only
         * appends _setting, so the two values compare unequal and stay separate keys.
         */
        String ETAG_QUERY_USERBINDING = "query_userbinding";
        String ETAG_QUERY_USERBINDING_SETTING = "query_userbinding_setting";
        //        好友搜索
        String ETAG_QueryFriendList_Login = "etag_queryfriendlist";
        /**
         * Each friend-list variant appends a suffix to the base value etag_queryfriendlist, so
         * each differs from the base and from the others under equals.
         */
        String ETAG_QueryFriendList_Auth = "etag_queryfriendlist_auth";
        String ETAG_QueryFriendList_ContactList = "etag_queryfriendlist_contactlist";
        /**
         * This value extends the contactlist value by _friendchoose. A prefix test against
         * etag_queryfriendlist_contactlist would therefore also match it, while string equality
         * keeps the two apart.
         */
        String ETAG_QueryFriendList_ContactList_FriendChoose = "etag_queryfriendlist_contactlist_friendchoose";
        //        注册码
        String ETAG_GET_VERIFYCODE_REGISTER = "get_verifycode_register";
        //        查询用户状态
        String ETAG_QUERY_USER_STATUS_LOGIN = "query_user_status_chat";
        /**
         * This value shares the query_user_status_ prefix with the constant above, whose value
         * ends in chat. The two differ only in their trailing word.
         */
        String ETAG_QUERY_USER_STATUS_AD = "query_user_status_ad";
        /**
         * Verify-code keys all begin with get_verifycode_ and differ only in their trailing
         * context: register, forgetpsw_login, wallet and createperinfo.
         */
        String ETAG_GET_VERIFYCODE_FORGETPSW_LOGIN = "get_verifycode_forgetpsw_login";
        //        获取验证码
        String ETAG_GET_VERIFYCODE_WALLET = "get_verifycode_wallet";
        //        获取验证码
        String ETAG_GET_VERIFYCODE_CREATEPERINFO = "get_verifycode_createperinfo";
    }

    /**
     * setting Tag
     */
    public interface EventBusTag_Setting {
        //        意见反馈Tag
        String ETAG_USER_FEEDBACK = "user_feedback";
        //        检查版本更新-设置中
        String ETAG_CHECKVERSION_SETTING = "check_version_setting";
        //        检查版本更新-开机页
        String ETAG_CHECKVERSION_START_PAGE = "check_version_start_page";
    }

    /**
     * chat Tag
     */
    public interface EventBusTag_Chat {
        //        删除好友
        String ETAG_DELETE_FRIEND = "delete_friend";
        //        删除好友User请求tag
        String ETAG_DELETE_FRIEND_FROM_USER = "delete_friend_user";
        //        删除好友tab 向会话列表发送请求
        String ETAG_DELETE_FRIEND_SEND_MESSAGE = "delete_friend_send_message";
        //        申请加为好友的请求tag
        String ETAG_FRIEND_APPLY = "apply_friend";
        //        向同一后台发送消息的Tag
        String ETAG_FRIEND_APPLY_SEND = "apply_friend_send_msg";
        //        在好友页面向会话页面发送修改备注请求
        String ETAG_MODIFY_REMARK = "modify_remark";
        //        在好友页面向会话页面发送修改备注返回数据的Tag
        String ETAG_MODIFY_REMARK_BACK = "modify_remark_back";
        //        在好友页面向主页面会话列表发送消息
        String ETAG_MODIFY_REMARK_SENDMESSAGE = "modify_remark_sendmessage";
        //        在好友页面向USER修改备注
        String ETAG_MODIFY_REMARK_USER = "modify_remark_user";
        //        查询某用户间的好友关系
        String ETAG_QUERY_ALREADY_FRIEND = "query_already_friend";
        //        添加好友到黑名单
        String ETAG_addFriendBlack = "addFriendBlack_user";
        //        从黑名单移除好友
        String ETAG_deleteFriendBlackByUserId = "deleteFriendBlackByUserId_user";




    }

    /**
     * clientInfo Tag
     */
    public interface EventBusTag_ClientInfo {
        /**
         * This is the only constant in its group. Being nested still gives it its own qualified
         * name, UserEventBusTag.EventBusTag_ClientInfo.ETAG_CLIENT_INFO.
         */
        String ETAG_CLIENT_INFO = "client_info";
    }

    /**
     * UpFile Tag
     */
    public interface EventBusTag_UpFile {
        //        行为照片tag
        String ETAG_UP_USEALBUM = "up_useralbum";
        //        名片tag
        String ETAG_UP_USERCARD = "up_usercard";
        //        用户头像tag
        String ETAG_UP_USERHEAD = "up_userhead";
        //        用户头像tag
        String ETAG_UP_USERHEAD_FROM_REGISTER = "up_userhead_from_register";
    }

    /**
     * NearbyPeople Tag
     */
    public interface EventBusTag_NearByPeople {
        //        上传定位tag
        String ETAG_UP_LOCATION = "etag_up_location";
        //        更新定位时间tag
        String ETAG_UP_RESET_LOCATION_TIME = "etag_up_reset_location_time";
        //        获取附近的人tag
        String ETAG_Get_NEARBY_PEOPLE = "get_nearby_people";
    }

    /**
     * UserCenter Tag
     */
    public interface EventBusTag_UserCenter {
        //        个人中心查询tag
        String ETAG_ONESELF_USERINFO = "userinfo_request";
        /**
         * Unlike its neighbours, this value is query_userlvtoplist and does not share the
         * userinfo_request stem.
         */
        String ETAG_QUERY_USER_LVTOP = "query_userlvtoplist";
        /**
         * The wallet and setting variants append a context word to userinfo_request, giving
         * userinfo_request_wallet and userinfo_request_setting.
         */
        String ETAG_ONESELF_USERINFO_WALLET = "userinfo_request_wallet";
        String ETAG_ONESELF_USERINFO_SETTING = "userinfo_request_setting";
        /**
         * Here the context word comes before _request, producing userinfo_details_request. This
         * value therefore does not start with userinfo_request, unlike the two constants above.
         */
        String ETAG_ONESELF_USERINFO_DETAILS = "userinfo_details_request";
        //        增加用户举报
        String ETAG_ADD_REPORT = "add_report";

        //        修改用户信息tag
        String ETAG_USERINFO_UPDATE = "userinfo_update";
        //        修改用户信息tag进阶系统使用
        String ETAG_USERINFO_UPDATE_AFTER_REGISTER_NEXT = "userinfo_update_after_register_next";
        //        修改用户信息tag从注册页面
        String ETAG_USERINFO_UPDATE_AFTER_REGISTER = "userinfo_update_after_register";
        //        修改用户头像tag从注册页面
        String ETAG_USERHEAD_UPDATE_FROM_REGISTER = "userhead_update_from_register";
        String ETAG_QUERY_QRCODEIMG = "query_qrcodeImg";
        //          更新用户认证信息tag
        String ETAG_USER_CREDAUTH = "user_credauth";
    //修改用户信息tag从选择定位页面
        String ETAG_USERINFO_UPDATE_CHOOSELOCATION = "etag_userinfo_update_chooselocation";
    //        修改用户头像tag
        String ETAG_USERHEAD_UPDATE = "userhead_update";
        /**
         * The value is friend_request, which shares no stem with the userinfo_ keys in this group.
         */
        String ETAG_FRIEND_USERINFO = "friend_request";
        //        增加用户标签
        String ETAG_UPDATE_LABLE = "update_lable";
        //        user用于查询用户可添加的tag
        String ETAG_QUERY_LABLE = "query_lable";
        //        用户任务
        String ETAG_USERCENTER_TASK = "usercenter_task";
    }

    /**
     * Wallet Tag
     */
    public interface EventBusTag_Wallet {
        //        查询用户余额
        String ETAG_GET_USER_BALANCE = "get_user_balance";
        //        查询用户可用优惠券
        String ETAG_QUERY_COUPONS_LIST = "query_conpons_list";
        //        查询用户可用优惠券数量
        String ETAG_QUERY_COUPONS_COUNT = "query_conpons_count";
        //        查询余额将展示
        String ETAG_GET_USER_BALANCE_SHOW = "get_user_balance_show";
        //        查询用户余额任务
        String ETAG_GET_USER_BALANCE_TASK = "get_user_balance_task";
        //        查询用户余额任务详情
        String ETAG_GET_USER_BALANCE_TASK_DETAILS = "get_user_balance_task_details";
        //        查询用户余额记录
        String ETAG_GET_USER_PAYRECORD = "get_user_payrecord";
        //        获取用户是否设置支付密码
        String ETAG_GET_PAYPASS = "get_paypass";
        //        设置支付密码
        String ETAG_SAVE_PAYPASS = "save_paypass";
        //        修改支付密码
        String ETAG_UPDATE_PAYPASS = "update_paypass";
        //        PSWDialog 刷新优惠券
        String ETAG_PSWDIALOG_COUPONS_REFRESH = "pswdialog_coupons_refresh";
        //        PSWDialog 使用更多优惠券
        String ETAG_PSWDIALOG_COUPONS_MORE = "pswdialog_coupons_more";
        //        查询用户的提现入账明细
        String ETAG_QueryUserDepositList = "QueryUserDepositList";
        //        查询用户的累计收益账户余额，累计付款账户余额和累计收款账户余额
        String ETAG_getUserTakeMoneyCount = "getUserTakeMoneyCount";
        /**
         * The value is the bare word paramter, with no prefix naming the wallet group. Its text
         * alone does not show which group it belongs to; only the qualified constant name does.
         */
        String ETAG_RECHARGE_PARAMTER = "paramter";
        /**
         * This is the last wallet key. For example,
         * UserEventBusTag.EventBusTag_Wallet.ETAG_WITHDRAW_MONEY yields the string withdraw_money.
         */
        String ETAG_WITHDRAW_MONEY = "withdraw_money";
    }

    /**
     * UserShare Tag
     */
    public interface EventBusTag_UserShare {
        //        分享任务
        String ETAG_USER_SHARE_TASK_DETAILS = "user_share_task_details";
        //        分享活动
        String ETAG_USER_SHARE_ACTIVITY = "user_share_activity";
        //        邀请好友
        String ETAG_USER_SHARE_INVITE_FRIEND = "user_share_invite_friend";
        //        结果上传
        String ETAG_USER_SHARE_RESULT = "user_share_result";
    }

    /**
     * Third_Account Tag
     */
    public interface EventBusTag_Third_ACCOUNT {
        //        微信绑定
        String ETAG_INSERT_WX_BINDING = "insert_WxBinding";
        //        插入用户第三方账号
        String ETAG_INSERT_USER_BINDING = "insert_UserBinding";
        //        删除用户第三方账号
        String ETAG_DELETE_USER_BINDING = "delete_UserBinding";
        //        查询用户第三方账号
        String ETAG_QYERY_USER_BINDING_INFO = "query_UserBindingInfo";
        //        第三方注册账号
        String ETAG_THRIDPART_REGISTER = "thirdpart_register";

    }
}
