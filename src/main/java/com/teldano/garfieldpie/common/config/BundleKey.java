/*
 * String keys for passing values between screens in Bundles, grouped loosely by feature: rewards,
 * wallet, user detail, red packets, shared web view, express, QR scan and tasks. The sender and
 * the receiver must use the same constant. The key text is what gets stored, so changing a value
 * stops old and new code finding each other's entries.
 */
package com.teldano.garfieldpie.common.config;

public class BundleKey {
	public static final String RewardId = "rewardId";// 打赏交易Id

	public static final String MENU = "menu";
	public static final String INDEX = "index";
	public static final String TITLE = "title";

	public static final String PushInfo = "pushInfo";

	public static final String TotalDoller = "totalDoller";// 可提取的余额
	/**
	 * The key text is depositDollor while the constant name ends in DOLLER. Lookups match on the
	 * text, so use the constant rather than retyping the string.
	 */
	public static final String WALLET_DEPOSITDOLLER = "depositDollor";// 保证金余额
	public static final String WALLET_GOLDVALUE = "goldvalue";// 分值

	public static final String isShowTaskActionBtn = "isShowTaskActionBtn";// 是否显示下方：聊一聊，接单按钮
	/**
	 * A separate flag from isShowAddFriendBtn. Each flag is read under its own key text.
	 */
	public static final String isShowChatActionBtn = "isShowChatActionBtn";// 是否显示下方：加好友，发消息按钮
	public static final String isShowAddFriendBtn = "isShowAddFriendBtn";// 是否显示下方：加好友，发消息按钮

	public static final String WALLET_BALANCE = "balance";// 余额

	public static final String DepositList = "depositList";// 保证余列表

	public static final String OTHER_ID = "otherId";

	public static final String CommonBundleKey_RequestPage = "requestPage";// 请求的页码

	public static final String COUPON_CATEGORY = "couponCategory";// 优惠券分类

	public static final String HASDATA = "hasData";// 是否需要重新请求数据

	public static final String ShowCategoryType = "ShowCategoryType";

	public static final String ShowInfo = "show_info";

	public static final String ToContactList = "to_contactlist";// 去联系人列表

	/********** 个人中心-用户详情 ***********/

	public static final String USERINFO_DETAILS_TYPE = "userinfo_details_type";// 加为好友，聊一聊，发消息

	/********** 红包领取列表 ***********/
	public static final String RedPackages = "RedPackages";
	/**
	 * Sender and collector ids use different keys, so one Bundle can carry both at once.
	 */
	public static final String RedPackage_SendUserId = "redpackage_senduserid";
	public static final String RedPackage_CollectUserId = "redpackage_collectuserid";
	public static final String RedPackageDesc = "RedPackageDesc";
	public static final String RedPackageMoney = "RedPackageMoney";
	public static final String RedPackagesId = "RedPackagesId"; // 当前查看的红包id

	/**
	 * Deposit and Deposite differ in spelling and case ("Deposit" vs "deposite"), so they address
	 * two distinct entries.
	 */
	public static final String Deposit = "Deposit";
	public static final String Deposite = "deposite";

	/********** 公共的WebView ***********/
	public static final String CommonWebViewTitile = "commonwebview_titile";
	public static final String CommonWebViewRigthTxtMenu = "commonwebview_rigthtxtmenu";

	/************** 快递 **********/
	public static final String ExpressInfo = "expressInfo";
	public static final String StartActivityToExpress = "to_express";

	/********* 扫描二维码 *********/
	public static final String ToWhichPage = "to_which_page";

	public static final String ClientInfoConfigName = "clientInfoConfigName";
	public static final String ClientInfoConfigValue = "clientInfoConfigValue";

	public static final String TASKID = "taskid";
	public static final String TASKINFO = "taskInfo";
	public static final String USERINFO = "userInfo";
	public static final String CameraPath = "cameraPath";
	public static final String TASKTYPE = "tasktype";
	public static final String URL = "url";
	/**
	 * Latitude and longitude use separate keys, so a coordinate travels as two values.
	 */
	public static final String LAT = "lat";
	public static final String LGN = "lgn";

	public static final String AppointType = "appointtype"; // 预约类型（0->快速办理;1->约会)
	public static final String OtherWeb = "other_web";// 网页类型的菜单
	
	//新增的清单消息发给我显示任务详情
	public static final String ToShowComplainTaskWithCashDialog="toshowcomplaintaskwithcashdialog";
}
