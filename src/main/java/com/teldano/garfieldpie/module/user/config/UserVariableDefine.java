/*
 * Collects fixed codes and text for the user module as constants in nested interfaces, where every
 * field is implicitly public, static and final whether or not it says so. Most groups encode
 * choices as short digit strings, while the third-party auth messages and the record types are
 * ints. Values are unique only within a group: "1" means OTHER and also PUBLISH_TASK in one group
 * and appears in many others, so a code must be read against the group it came from.
 */
package com.teldano.garfieldpie.module.user.config;

public class UserVariableDefine {
    /**
     * SHARE_TITILE carries no modifiers but, as an interface field, is as public, static and final
     * as its neighbours.
     */
    public interface Share_Variable_InviteFriend{
        String SHARE_TITILE = "来自加菲派的邀请";
        public static final String OFFICIAL_WEB_URL = "http://www.app-site.example";
        public static final String YYB_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.teldano.garfieldpie";
        /**
         * Ends in a colon, so it reads as a lead-in for a value appended after it rather than as a
         * complete message.
         */
        public static final String SHARE_TXT_HEAD = "我在加菲派等你来发任务哦，记得我的邀请码：";
    }

    public interface User {
        public static final String DEFAULT_HEADPIC = "/headpic/default11.png";
    }

    /**
     * Holds two separate pairs, MY/OTHER and PUBLISH_TASK/FINISH_TASK; OTHER and PUBLISH_TASK
     * share "1", so a "1" alone cannot tell which pair it belongs to.
     */
    public interface CompositorCode {
        public static final String MY = "0";
        public static final String OTHER = "1";
        public static final String PUBLISH_TASK = "1";
        public static final String FINISH_TASK = "2";
    }

    public interface WALLET {
        public static final String RECHARRGE_TYPE_ANDROID = "2";// 充值来源android
        /**
         * The wallet and pay values are opposite flags for where a coupon query starts: "1" from
         * the wallet, "0" from payment.
         */
        public static final String QUERY_COUPONS_FROM_WALLET = "1";// 从钱包查询
        public static final String QUERY_COUPONS_FROM_PAY = "0";
    }

    public interface COUPONTYPE {
        public static final String COUPONTYPE_CONTENT = "1";// 优惠券发放的是内容
        public static final String COUPONTYPE_NUM = "0";// 优惠券发放的是金额
    }

    public interface VERIFY_CODE_TYPE {
        public static final String VERIFY_CODE_REGISTER = "0";// 注册验证码
        public static final String VERIFY_CODE_FORGETPSW = "1";// 忘记密码时获取验证码的标志位
        public static final String VERIFY_CODE_FORGETPAYPSW = "2";// 忘记支付密码获取验证码类型
        public static final String VERIFY_CODE_CREATEPERINFO = "3";// 创建用户资料界面 验证码
    }

    /**
     * Repeats values from VERIFY_CODE_TYPE: VALID_CODE_FORGETLOGINPSW equals VERIFY_CODE_FORGETPSW
     * ("1"), and VERIFY_CODE_FORGETPAYPSW has the same name and value ("2") in both, so changing
     * one group without the other makes them disagree.
     */
    public interface VALID_CODE_TYPE {
        public static final String VALID_CODE_FORGETLOGINPSW = "1";
        public static final String VERIFY_CODE_FORGETPAYPSW = "2";
    }

    public interface GENDER {
        public static final String GENDER_MALE = "0"; // 性别属性：男
        public static final String GENDER_FEMALE = "1"; // 性别属性：女
        /**
         * A third value beside the two genders, meaning no restriction rather than a gender of its
         * own.
         */
        public static final String GENDER_ALL = "2"; // 不限
    }

    public interface THIRD_PARTY_AUTH_CODE {
        /**
         * Unlike most groups these are ints, numbered from 1 with no 0, which suits a switch over
         * message codes.
         */
        public static final int MSG_USERID_FOUND = 1;
        public static final int MSG_LOGIN = 2;
        public static final int MSG_AUTH_CANCEL = 3;
        public static final int MSG_AUTH_ERROR = 4;
        public static final int MSG_AUTH_COMPLETE = 5;
    }

    public interface THIRD_PARTY_ACCOUNT_TYPE {
        public static final String ACCOUNT_TYPE_QQ = "0";// qq登录
        public static final String ACCOUNT_TYPE_SINAWEIBO = "1";// 新浪微博登录
        public static final String ACCOUNT_TYPE_WECHAT = "2";// 微信登录
        /**
         * Phone-number login shares the numbering of the three third-party account types, taking
         * the next value "3".
         */
        public static final String ACCOUNT_TYPE_SMS = "3";// 手机号登录
    }

    /**
     * "0" and "1" match COUPON_USE_STATUS for unused and used; only this group adds "2" for
     * expired. If Coupon.status holds these values, Coupon.compareTo puts unused before used
     * before expired, since it orders by the parsed number.
     */
    public interface COUPON_STATUS {
        public static final String COUPON_STATUS_NO_USED = "0";//收到优惠券或免费获得
        public static final String COUPON_STATUS_USED = "1";
        public static final String COUPON_STATUS_OUTOFDATE = "2";
    }

    public interface COUPON_USE_STATUS {
        public static final String COUPON_NO_USE = "0"; // 去使用
        public static final String COUPON_USED = "1"; // 查看任务
    }

    public interface SIGN_STATUS {
        public static final String NO_SIGN = "0";//未签到
        public static final String HAS_SIGN = "1";
    }

    public interface COUPON_CATEGORY {
        /**
         * "0" stands for all categories; task categories use the 1000 block with task labels 1001
         * to 1009, and the remaining categories step by 1000 from 10000 to 19000, so a new entry
         * takes the next free number in its block.
         */
        public static final String COUPON_CATEGORY_ALL = "0";
        public static final String COUPON_CATEGORY_TASK = "1000";
        public static final String COUPON_CATEGORY_TASKLABEL_LOGWORK = "1001";
        public static final String COUPON_CATEGORY_TASKLABEL_USED = "1002";
        public static final String COUPON_CATEGORY_TASKLABEL_WISH = "1003";
        public static final String COUPON_CATEGORY_TASKLABEL_PULLSTRINGS ="1004";
        public static final String COUPON_CATEGORY_TASKLABEL_EXPRESS ="1005";
        public static final String COUPON_CATEGORY_TASKLABEL_STUDY ="1006";
        public static final String COUPON_CATEGORY_TASKLABEL_SKILLS ="1007";
        public static final String COUPON_CATEGORY_TASKLABEL_OTHER ="1008";
        public static final String COUPON_CATEGORY_TASKLABEL_EXPRESSAGE ="1009";
        public static final String COUPON_CATEGORY_ELECTRONIC_BUSINESS ="10000";
        public static final String COUPON_CATEGORY_COMMERCIAL_TENANT ="11000";
        public static final String COUPON_CATEGORY_IMPORT_FOOD ="12000";
        public static final String COUPON_CATEGORY_CLOTHING ="13000";
        public static final String COUPON_CATEGORY_MAQUILLAGE ="14000";
        public static final String COUPON_CATEGORY_SHOESCASE ="15000";
        public static final String COUPON_CATEGORY_BAGS ="16000";
        public static final String COUPON_CATEGORY_GLASSES ="17000";
        public static final String COUPON_CATEGORY_TT ="18000";
        public static final String COUPON_CATEGORY_SPORTING_GOODS ="19000";
    }

    public interface RedPacketType{
        public static final String RedPacketType_Task = "1";
        public static final String RedPacketType_Chat_Single = "2";
    }
    /**
     * Record types run without gaps from 1 to 21, so a new one takes 22; the chat red packet and
     * show reward codes come in send, receive and refund groups.
     */
    public interface DerecordStatus{
        public static final int PAYTYPE_FROZEN = 1;
        public static final int PAYTYPE_PAY_SUCCESS = 2;
        public static final int PAYTYPE_RECHARGE = 3;
        public static final int PAYTYPE_WITHDRAW = 4;
        public static final int PAYTYPE_REFUND = 5;
        public static final int PAYTYPE_COUNTER_FEE = 6;
        public static final int PAYTYPE_EXCHANGE_GOLD = 7;
        public static final int PAYTYPE_SYSTEM_RECHARGE = 8;// 上游系统给客户加钱
        public static final int PAYTYPE_SYSTEM_TRANSFER = 9;
        public static final int PAYTYPE_ACTIVITY_DEDUCTION = 10;//特惠任务扣金币
        public static final int PAYTYPE_ACTIVITY_PLUS_MONEY = 11; // 特惠任务返回金币
        public static final int PAYTYPE_CHAT_REDPACKET_SEND = 12; // 聊天红包发送
        public static final int PAYTYPE_CHAT_REDPACKET_GET = 13; // 聊天红包获得
        public static final int PAYTYPE_CHAT_REDPACKET_REFUND = 14; // 聊天红包退款
        public static final int PAYTYPE_TASK_REDPACKET_GET = 15;//任务红包获得
        public static final int PAYTYPE_TASK_DEPOSITE_REFUND = 16;//任务保证金退回
        public static final int PAYTYPE_TASK_DEPOSITE_PAY = 17;//发布任务扣除保证金
        public static final int PAYTYPE_SHOW_REWARD_TO = 18; // 秀场打赏
        public static final int PAYTYPE_SHOW_REWARD_TO_SUCCESS = 19; // 秀场打赏成功
        public static final int PAYTYPE_SHOW_REWARD_REFUND = 20; // 秀场打赏退款
        public static final int PAYTYPE_SHOW_REWARD_GET = 21; // 秀场打赏收益

    }
    /**
     * 实名认证状态
     */
    public interface IsCredauth {
        /**
         * Codes rise with progress through the check: 0 not submitted, 1 in review, 2 failed, 3
         * passed.
         */
        public static final String IsCredauth_NOT_AUDIT = "0";//未认证
        public static final String IsCredauth_AUDITING = "1";
        public static final String IsCredauth_AUDIT_FAILURE = "2";
        public static final String IsCredauth_AUDIT_SUCCESS = "3";
    }

    public interface UserStatus {
        /**
         * Each state after NORMAL is its own restriction with one code, not a flag that can be
         * combined with the others.
         */
        public static final String NORMAL = "0";//正常
        public static final String PULL_BLACK = "1";
        public static final String FORBID_CHAT = "2";
        public static final String FORBID_LOGIN = "3";
    }

    public interface UserShare{
        public static final String SHARE_FRIEND = "0";//推荐好友
        public static final String SHARE_TASK = "1";//任务
        public static final String SHARE_ACTIVITY = "2";//活动
        public static final String SHARE_SHOW = "3";//秀场
    }

    public interface SwitchState{
        /**
         * The only group whose values are words rather than digits, so matches must be against
         * "on" and "off" exactly.
         */
        public static final String ON="on";
        public static final String OFF="off";
    }
}
