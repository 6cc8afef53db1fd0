/*
 * Holds the user module's server address constants, grouped in nested interfaces by feature:
 * account access and binding, chat, profile, settings, payments, sharing, client info and nearby
 * users. Fields declared in an interface are implicitly public, static and final, so each is a
 * compile-time constant read as, for example, UserUrlDefine.Login.Login. Url holds absolute
 * addresses for web pages and outside links. Every other group holds host-less paths that begin
 * with the same context segment URL ends with, and that end in .do.
 */
package com.teldano.garfieldpie.module.user.config;

/**
 * The outer class is never instantiated for its own sake; its nested interfaces serve as the
 * constant holders.
 */
public class UserUrlDefine {
	/**
	 * Several entries, such as Gold_URL, Wallet_URL and Ranking_URL, repeat URL's text as a
	 * literal prefix instead of being built from it, so moving the server means editing each of
	 * them.
	 */
	public interface Url {
		/** 服务器 */
        String URL = "http://app.vendor.example:9090/mobileserver2.0";
        /**
         * Ends with an open score parameter that the caller completes: appending a score of 85
         * yields this address followed by 85.
         */
        String CREDIT_VALUE_URL="http://app.vendor.example:9090/mobileserver2.0/user/credit/creditRating.jsp?score=";

        // 金币账户地址
        String Gold_URL="http://app.vendor.example:9090/mobileserver2.0/user/gold/gold.html";
        // 钱包地址
        String Wallet_URL="http://app.vendor.example:9090/mobileserver2.0/user/wallet/index.html";
        // 发布师地址
        String PUBLISGER_MASTER_URL="http://app.vendor.example:9090/mobileserver2.0/user/talent/publisher.jsp";
        // 接收师地址
        String RECEIVER_MASTER_URL="http://app.vendor.example:9090/mobileserver2.0/user/talent/recipient.jsp";
        // 排行榜地址
        String Ranking_URL="http://app.vendor.example:9090/mobileserver2.0/user/ranking/ranking.html";

        // 官方链接
        String OFFICAL_URL="http://www.vendor.example";
        // 新浪官方链接
        String OFFICAL_SINA_URL="http://weibo.com/vendorapp";
        String HELP_URL="http://t.cn/RqSsApl";

        String TERM_OF_SERVICE_URL="http://share.vendor.example/wx/xy.html?v=2.3";

        /**
         * Its pkgname query names this app's own package, com.teldano.garfieldpie, so it must
         * change if the package name changes.
         */
        String DOWNLOAD_FROM_TENCENT_APPLICATION_TREASURE_URL="http://a.app.qq.com/o/simple.jsp?pkgname=com.teldano.garfieldpie";

    }

	/** 用户分享接口 */
	public interface UserShare {
		/**
		 * Shares its name with the parameter builder insertUserShare in UserParameterManager.
		 */
		String insertUserShare = "/mobileserver2.0/user/insertUserShare.do";
	}

	/** 获取客户端信息接口 */
	public interface ClientInfo {
		/**
		 * This ClientInfo holds only the GetProperties path and is separate from the ClientInfo
		 * builder method in UserParameterManager.
		 */
		String GetProperties = "/mobileserver2.0/user/getClientProperties.do";
	}
	/** 附近的人接口 */
	public interface NearByPeople {
		/**
		 * A group with a single constant; a related request would be added as another field here.
		 */
		String GetNearByPeople = "/mobileserver2.0/user/queryUserNearby.do";
	}

	/** 登陆，注册接口 */
	public interface Login {
		/** 登录 */
		String Login = "/mobileserver2.0/user/login.do";
		/** 微信绑定信息接口 */
		String insertWxBinding = "/mobileserver2.0/user/insertWxBinding.do";
		/** 绑定(qq,sina)接口 */
		String insertUserBinding = "/mobileserver2.0/user/insertUserBinding.do";
		/** 解绑(qq,sina,微信)接口 */
		String deleteUserBinding = "/mobileserver2.0/user/deleteUserBinding.do";
		/** 注册 */
		String Register = "/mobileserver2.0/user/register.do";
		/** 获取验证码 */
		String Getverifycode = "/mobileserver2.0/user/getverifycode.do";
		/** 验证验证码 */
		String Validcode = "/mobileserver2.0/user/validcode.do";
		/** 重置密码 */
		String Resetpwd = "/mobileserver2.0/user/resetpwd.do";
		/** 修改密码 */
		String Modifypwd = "/mobileserver2.0/user/modifypwd.do";
		/** 用户签到 */
		String UserSign = "/mobileserver2.0/user/userSign.do";
		/** 查询用户签到记录 */
		String isSignString = "/mobileserver2.0/user/queryUserSign.do";
		/** 查询日历 */
		String queryAlmanac = "/mobileserver2.0/user/queryAlmanac.do";
		/** 查询用户绑定的账号 */
		String queryUserBinding = "/mobileserver2.0/user/queryUserBinding.do";
		/** 查询用户绑定的信息 */
		String queryUserBindingInfo = "/mobileserver2.0/user/queryUserBindingInfo.do";
		/** 第三方登陆绑定手机 */
		String thirdPartBindingPhone = "/mobileserver2.0/user/thirdPartBindingPhone.do";
		/** 第三方登陆 */
		String thirdPartRegister = "/mobileserver2.0/user/thirdPartRegister.do";
		/**查询用户在线状态*/
		String queryUserStatus = "/mobileserver2.0/user/queryUserStatus.do";
		/**用户上传位置信息*/
		String upPosition = "/mobileserver2.0/user/userPosition.do";

	}

	/** CHAT 相关接口 */
	public interface Chat {
		/** 查看好友是否已经添加 */
		String QueryAlreadyFriend = "/mobileserver2.0/chat/queryAlreadyFriend.do";
		/** 删除好友接口 */
		String DeleteFriend = "/mobileserver2.0/chat/deleteFriend.do";
		/** 添加好友接口 */
		String FriendApply = "/mobileserver2.0/chat/friendApply.do";
		/** 修改好友备注 */
		String ModifyRemark = "/mobileserver2.0/chat/modifyRemark.do";
	}

	/** 用户相关接口 */
	public interface User {
		/** 获取用户信息 */
		String Query_UserInfo = "/mobileserver2.0/user/queryuserinfo.do";
		/** 修改用户信息 */
		String Update_UserInfo = "/mobileserver2.0/user/updateuserinfo.do";
		/** 获取标签配置信息 */
		String Query_LabelInfo = "/mobileserver2.0/user/queryLabelInfo.do";
		/** 修改用户总标签 */
		String Update_UserLabel = "/mobileserver2.0/user/updateUserLabel.do";
		/** 实名认证 */
		String Certauth = "/mobileserver2.0/user/certauth.do";
		/** 举报 */
		String AddReport = "/mobileserver2.0/user/addReport.do";
		/** 获取二维码图片 */
		String QueryCodeImg = "/mobileserver2.0/task/qrcodeImgNew.do";
		/** 获取大图 **/
		String GetBigImg = "/mobileserver2.0/task/queryBigImg.do";
		/** 查询等级排行榜列表 */
		String QueryUserLvTopList = "/mobileserver2.0/user/queryUserLvTopList.do";
		/** 查询用户历史版本信息 */
		String QueryUserCurVersion = "/mobileserver2.0/task/queryUserCurVersion.do";
	}

	/** 设置模块 */
	public interface Setting {
		/** 检查版本更新 */
		String CheckVersion = "/mobileserver2.0/user/checkversion.do";
		/** 意见反馈 */
		String Feedback = "/mobileserver2.0/user/feedback.do";
	}

	/** 支付模块 */
	public interface Pay {
		/** 获取支付宝支付参数 */
		String Parameter = "/mobileserver2.0/pay/paramter.do";
		/** 获取手机充值和流量充值的优惠券 */
		String Query_User_Coupons = "/mobileserver2.0/pay/queryUserCoupons.do";
		/** 获取支付回调提示 */
		String Notify_url = "/mobileserver2.0/pay/notify_url.do";
		/** 获取用户提现列表 */
		String GetUserTakeMoney = "/mobileserver2.0/pay/getUserTakeMoney.do";
		/** 获取用户提现次数 */
		String GetUserTakeMoneyCount = "/mobileserver2.0/pay/getUserTakeMoneyCount.do";
		/** 获取用户收支记录 */
		String GetUserPayRecord = "/mobileserver2.0/pay/getUserPayRecord.do";
		/** 获取用户余额 */
		String GetUserBalance = "/mobileserver2.0/pay/getUserBalance.do";
		/** 获取用户设置的支付密码 */
		String GetPayPass = "/mobileserver2.0/pay/getPayPass.do";
		/** 保存设置的支付密码 */
		String SavePayPass = "/mobileserver2.0/pay/savePayPass.do";
		/** 修改支付密码 */
		String UpdatePayPass = "/mobileserver2.0/pay/updatePayPass.do";
		/** 获取用户充值列表 */
		String QueryUserDepositList = "/mobileserver2.0/pay/queryUserDepositList.do";
	}
}
