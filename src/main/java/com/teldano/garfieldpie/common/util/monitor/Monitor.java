/*
 * Defines the integer codes and the record type for logging user behaviour. Module, ActionType and
 * Page hold constants grouped into the numeric ranges their class comments describe, and
 * UploadMode names the upload policies. Action captures one event: the user id read from the
 * application when the object is built, a construction timestamp, page and action codes, a
 * duration and an optional string map. Action.toString turns the record into one pipe-separated
 * line, which MonitorFileManager in this package appends to its cache file.
 */
package com.teldano.garfieldpie.common.util.monitor;

import android.util.Log;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.util.DateUtils;
import com.teldano.garfieldpie.common.util.PhoneUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Monitor has no fields or methods of its own; every member is nested, so codes are reached as
 * Monitor.ActionType.X or Monitor.Page.X, and an event is recorded by building a Monitor.Action.
 */
public class Monitor {

    /** 功能模块 */
    public static class Module {
        /**
         * Module codes 1 to 9 follow the same order as the Page blocks 1001xxx to 1009xxx: Home 1
         * matches Page.Home 1001001 and Wallet 7 matches Page.Wallet 1007001. The Page blocks
         * 1010xxx and 1011xxx have no Module code here.
         */
        public static final int Home     = 1;
        public static final int Task     = 2;
        public static final int NearBy   = 3;
        public static final int Friend   = 4;
        public static final int Chat     = 5;
        public static final int User     = 6;
        public static final int Wallet   = 7;
        public static final int Activity = 8;
        /**
         * The highest module code; it lines up with the 1009xxx page block, where Page.WishWall is
         * 1009001.
         */
        public static final int WishWall = 9;
    }

    /**
     * <ul>
     * <li>2xxxx 代表用户接口或操作</li>
     * <li>3xxxx、30xxxx 代表APP消息</li>
     * <li>400xxx 代表服务器消息</li>
     * </ul>
     */
    public static class ActionType {
        /**
         * The only code between 10000 and 19999; the user-operation codes after it run without
         * gaps from 20000 to 20117, one value per constant.
         */
        public static final int ViewPage = 10000;

        /** 抢单按钮点击 */
        public static final int ScrambleBtnClicked  = 20000;
        /** 聊天按钮点击 */
        public static final int ChatBtnClicked      = 20001;
        /** 评论按钮点击 */
        public static final int CommentBtnClicked   = 20002;
        /** 过滤按钮点击 */
        public static final int FilterBtnClicked    = 20003;
        /** 排序按钮点击 */
        public static final int SortBtnClicked      = 20004;
        /** 头像点击 */
        public static final int HeadPicClicked      = 20005;
        /** 设置按钮点击  */
        public static final int SettingBtnClicked   = 20006;
        /** 邀请按钮点击 */
        public static final int InvitationBtnClicked= 20007;
        /** 排行按钮点击  */
        public static final int TopListBtnClicked   = 20008;
        /** 钱包按钮点击  */
        public static final int WalletBtnClicked    = 20009;
        /** 男按钮点击 */
        public static final int MaleBtnClicked      = 20010;
        /** 女按钮点击 */
        public static final int FemaleBtnClicked    = 20011;
        /** 所有按钮点击 */
        public static final int AllGenderBtnClicked = 20012;
        /** 漫游按钮点击 */
        public static final int RoamingBtnClicked   = 20013;
        /** 任务类型按钮点击 */
        public static final int TaskTypeBtnClicked  = 20014;
        /** 任务发布语音按钮点击 */
        public static final int TaskVoiceBtnClicked = 20015;
        /** 任务发布图片按钮点击 */
        public static final int TaskPictureBtnClicked = 20016;
        /** 任务发布摄像按钮点击 */
        public static final int TaskCameraBtnClicked= 20017;
        /** 任务发布At按钮点击 */
        public static final int TaskAtBtnClicked    = 20018;
        /** 任务发布地点按钮点击 */
        public static final int TaskLocationBtnClicked = 20019;
        /** 买家秀点赞按钮点击 */
        public static final int PraiseBtnClicked    = 20020;
        /** 支付按钮点击 */
        public static final int PayBtnClicked       = 20021;
        /** 关闭(取消)按钮点击 */
        public static final int CloseBtnClicked     = 20022;
        /** 优惠卷按钮点击 */
        public static final int CouponBtnClicked    = 20023;
        /** 帮助按钮点击 */
        public static final int HelpBtnClicked      = 20024;
        /** 充值按钮点击 */
        public static final int RechargeBtnClicked  = 20025;
        /** 余额提现按钮点击 */
        public static final int MoneyBtnClicked     = 20026;
        /** 提现按钮点击 */
        public static final int WithdrawalsBtnClicked = 20027;
        /** 广告详情点击 */
        public static final int AdDetailsBtnClicked = 20028;
        /** 推送dialog取消按钮点击 */
        public static final int PushDialogCancelBtnClicked = 20029;
        /** 推送dialog确定按钮点击 */
        public static final int PushDialogOkBtnClicked = 20030;
        /** 快递之家一键取件按钮点击 */
        public static final int GetExpressBtnClicked= 20031;
        /** 任务发布按钮点击 */
        public static final int IssureTaskBtnClicked = 20032;
        /** 许愿墙按钮点击 */
        public static final int WishWallBtnClicked  = 20033;
        /** 任务发布快递按钮点击 */
        public static final int TaskExpressBtnClicked = 20034;

        /** 预约按钮点击 */
        public static final int AppointBtnClicked   = 20035;
        /** 无分类按钮点击 */
        public static final int AppointNoTypeClicked= 20036;
        /** 跑腿按钮点击 */
        public static final int AppointShopperBtnClicked = 20037;
        /** 身份验证按钮点击 */
        public static final int AppointMasterBtnClicked = 20038;
        /** 联系好友按钮点击 */
        public static final int AppointFriendBtnClicked = 20039;
        /** 预约中的押金滑块变化 */
        public static final int AppointDepositeSliderMove = 20040;
        /** 取消预约按钮点击 */
        public static final int AppointCancelBtnClicked = 20041;
        /** 立即预约按钮点击 */
        public static final int AppointOkBtnClicked = 20042;

        /** 按距离排序按钮点击 */
        public static final int SortByDistanceBtnClicked = 20043;
        /** 按信用排序按钮点击 */
        public static final int SortByCreditBtnClicked = 20044;
        /** 按名称搜索地区按钮点击 */
        public static final int SearchAreaByNameBtnClicked = 20045;

        /** 身份验证好友取消按钮点击 */
        public static final int ShopperMasterFriendCancelBtnClicked = 20046;
        /** 身份验证好友确定按钮点击 */
        public static final int ShopperMasterFriendOkBtnClicked = 20047;
        /** 身份验证好友搜索按钮 */
        public static final int ShopperMasterFriendSearchBtnClicked = 20048;

        /** 选择快递--热门快递按钮点击 */
        public static final int HotExpressCompanyBtnClicked = 20049;
        /** 选择快递--具体公司按钮点击 */
        public static final int ExpressCompanyListItemBtnClicked = 20050;

        /** 聊天--红包按钮点击时发现版本不支持红包点击取消 */
        public static final int ChatRedPackageDialogFindVersionFailureCancelBtnClicked = 20051;
        /** 聊天--红包按钮点击时发现版本不支持红包点击继续发送 */
        public static final int ChatRedPackageDialogFindVersionStillSendBtnClicked = 20052;
        /** 聊天--红包按钮点击时，若版本不支持再次发送红包的可执行方法，点击取消按钮 */
        public static final int ChatRedPackageDialogDissupportCancelBtnClicked = 20053;
        /** 聊天--红包按钮点击时，若版本不支持再次发送红包的可执行方法，点击继续发送按钮 */
        public static final int ChatRedPackageDialogDissupportStillSendBtnClicked = 20054;
        /** 聊天--点击红包后，发送红包返回按钮 */
        public static final int ChatSendRedPackageBackBtnClicked = 20055;
        /** 聊天--红包按钮点击后，填写金额背景 */
        public static final int ChatPackageRedPackageBtnClicked = 20056;
        /** 聊天--dialog 弹出的活动按钮点击 */
        public static final int DialogActivityClicked = 20057;
        /** 聊天--banner 活动点击 */
        public static final int BannerActivityClicked = 20058;

        /** 住进去集市--服务人员上传公告对话框取消按钮点击 */
        public static final int GetTaskDialogCancelBtnClicked = 20059;
        /** 住进去集市--服务人员上传公告对话框确定按钮点击 */
        public static final int GetTaskDialogOkBtnClicked = 20060;
        /** 任务发布信用不足对话框点击信用信息 */
        public static final int DisapproveGetTaskDialogCreditBtnClicked = 20061;
        /** 拆开红包--领取 */
        public static final int GetRedPackageBtnClicked = 20062;
        /** 拆开红包--查看大家的手气 */
        public static final int LookRedPackageEnvelopeBtnClicked = 20063;
        /** 点击任务完成对话框完成 */
        public static final int ConfirmTaskCompletedDialogYESBtnClicked = 20064;
        /** 点击任务完成对话框取消 */
        public static final int ConfirmTaskCompletedDialogNoBtnClicked = 20065;
        /** 取消任务按钮点击 */
        public static final int CancelTaskBtnClicked = 20066;
        /** 投诉按钮点击 */
        public static final int ComplaintBtnClicked = 20067;
        /** 确定取消任务对话框 */
        public static final int CancelTaskConfirmBtnClicked = 20068;
        /** 聊天--红包点击 */
        public static final int ChatRedPackageClicked = 20069;
        /** 聊天--弹窗添加好友按钮点击 */
        public static final int ChatPopAddFriendBtnClicked = 20070;
        /** 聊天--弹窗删除好友按钮点击 */
        public static final int ChatPopDeleteFriendBtnClicked = 20071;
        /** 聊天--弹窗修改备注按钮点击 */
        public static final int ChatPopModefyFriendBtnClicked = 20072;
        /** 聊天--弹窗拉黑好友按钮点击 */
        public static final int ChatPopBlackListBtnClicked = 20073;
        /** 聊天--弹窗清空消息按钮点击 */
        public static final int ChatPopClearAllRecordsBtnClicked = 20074;

        /** 订单管理--详情删除评论按钮点击 */
        public static final int TaskDetailDeleteCommentBtnClicked = 20075;
        /** 吐司页面确定按钮点击 */
        public static final int ToastBtnClicked = 20076;

        /** 晒买家秀--分类按钮点击 */
        public static final int ShowCatogetyBtnClicked = 20077;
        /** 晒买家秀--more按钮点击 */
        public static final int ShowDetailMoreBtnClicked = 20078;
        /** 晒买家秀--detail领取按钮点击 */
        public static final int ShowDetailReceiveBtnClicked = 20079;
        /** 晒买家秀--上传图片点赞按钮点击 */
        public static final int ShowDetailThumbBtnClicked = 20080;
        /** 晒买家秀--detail打赏按钮点击 */
        public static final int ShowDetailRewardBtnClicked = 20081;
        /** 晒买家秀--detail评论按钮点击 */
        public static final int ShowDetailCommentBtnClicked = 20082;
        /** 晒买家秀--detail分享按钮点击 */
        public static final int ShowDetailShareBtnClicked = 20083;
        /** 晒买家秀--detail删除评论按钮点击 */
        public static final int ShowDetailDeleteCommnetBtnClicked = 20084;
        /** 晒买家秀--detail点赞数字点击 */
        public static final int ShowDetailThumbNumerBtnClicked = 20085;
        /** 晒买家秀--detail打赏最高金额数字点击 */
        public static final int ShowDetailRewardMoneyNumerBtnClicked = 20086;
        /** 晒买家秀--detail打赏点赞展开点击 */
        public static final int ShowDetailRewardOrThumbExpendBtnClicked = 20087;
        /** 晒买家秀--detail发布描述展开点击 */
        public static final int ShowDetailShowDescExpendBtnClicked = 20088;
        /** 晒买家秀--detail收到的赏钱点击 */
        public static final int ShowDetailReciveRewardBtnClicked = 20089;
        /** 晒买家秀--detail充值点击 */
        public static final int ShowDetailRechargeBtnClicked = 20090;
        /** 晒买家秀--detail打钱(收到的.) 点击 */
        public static final int ShowDetailAddRewardOtherBtnClicked = 20091;
        /** 晒买家秀--detail打钱(有赏) 点击 */
        public static final int ShowDetailAddRewardRewardBtnClicked = 20092;

        /** 晒买家秀--发布+号 点击 */
        public static final int PlusIssureShowBtnClicked = 20093;
        /** 晒买家秀--发布选择图片--相册 按钮点击 */
        public static final int IssureShowChoosePicAlbumBtnClicked = 20094;
        /** 晒买家秀--发布选择图片--连续选照 按钮点击 */
        public static final int IssureShowChoosePicContineBtnClicked = 20095;
        /** 晒买家秀--发布选择图片--选择 按钮点击 */
        public static final int IssureShowChoosePicChooseBtnClicked = 20096;
        /** 晒买家秀--发布选择图片--剪切 按钮点击 */
        public static final int IssureShowChoosePicCutBtnClicked = 20097;
        /** 晒买家秀--发布选择图片--缩放 按钮点击 */
        public static final int IssureShowChoosePicScaleBtnClicked = 20098;
        /** 晒买家秀--发布选择图片--拍照 按钮点击 */
        public static final int IssureShowChoosePicTakePhotoBtnClicked = 20099;
        /** 晒买家秀--发布选择图片--拍摄 按钮点击 */
        public static final int IssureShowChoosePicTakeVideoBtnClicked = 20100;
        /** 晒买家秀--发布编辑图片--互换图片 按钮点击 */
        public static final int IssureShowEditPicExchangePicBtnClicked = 20101;
        /** 晒买家秀--发布编辑图片--点击图片添加标签 按钮点击 */
        public static final int IssureShowEditPicClickPicAddLableBtnClicked = 20102;
        /** 晒买家秀--发布编辑图片--点击标签更换标签 按钮点击 */
        public static final int IssureShowEditPicClickLableChangeLableBtnClicked = 20103;
        /** 晒买家秀--发布编辑图片--点击标签更换文字描述 按钮点击 */
        public static final int IssureShowEditPicClickLableChangeLableDescBtnClicked = 20104;
        /** 晒买家秀--发布编辑图片--长按标签删除标签 按钮点击 */
        public static final int IssureShowEditPicLongClickLableDeleteLableBtnClicked = 20105;
        /** 晒买家秀--发布编辑图片--更换标签内未选点击图片 按钮点击 */
        public static final int IssureShowEditPicEditLableChooseLableClickPicBtnClicked = 20106;
        /** 晒买家秀--发布编辑图片--标签取消 按钮点击 */
        public static final int IssureShowEditPicEditLableCancelBtnClicked = 20107;
        /** 晒买家秀--发布编辑图片--标签确定放到图片 按钮点击 */
        public static final int IssureShowEditPicEditLableOkBtnClicked = 20108;
        /** 晒买家秀--发布编辑消息--点击发布 按钮点击 */
        public static final int IssureShowEditMsgIssureBtnClicked = 20109;
        /** 晒买家秀--发布编辑消息--点击发布 视频大小阻止 按钮点击 */
        public static final int IssureShowEditMsgVideoSizeTipCancelBtnClicked = 20110;
        /** 晒买家秀--发布编辑消息--点击发布 视频大小继续 按钮点击 */
        public static final int IssureShowEditMsgVideoSizeTipSubBtnClicked = 20111;
        /** 晒买家秀--发布编辑编辑--点击主返回 暂时保存 按钮点击 */
        public static final int IssureShowEditPicCancelTempSaveBtnClicked = 20112;
        /** 晒买家秀--发布编辑编辑--点击返回 重新选择 按钮点击 */
        public static final int IssureShowEditPicCancelReSelectionBtnClicked = 20113;
        /** 晒买家秀--发布编辑编辑--点击主返回 退出 按钮点击 */
        public static final int IssureShowEditPicCancelQuitBtnClicked = 20114;
        /** 晒买家秀--发布编辑编辑--点击主返回 取消 按钮点击 */
        public static final int IssureShowEditPicCancelCancelBtnClicked = 20115;
        /** 晒买家秀--发布编辑消息--领取任务按钮 */
        public static final int ShowReceiveRewardReceiveBtnClicked = 20116;
        /** 晒买家秀--发布编辑消息--提交任务按钮 */
        public static final int ShowReceiveRewardSendBtnClicked = 20117;

        /**
         * At 900000 this lies outside every range in the class comment, so it cannot collide with
         * a user, app or server code.
         */
        public static final int CrashException      = 900000;

        /** TigaseConnected */
        public static final int TigaseConnectedFailure = 400004;
        /**
         * In every server success/failure pair the success code is the lower one: 400001/400002,
         * 400003/400004, 400005/400006 and 400009/400010. The two XMPP codes take 400007 and
         * 400008.
         */
        public static final int TigaseConnectedSuccess = 400003;
        /** TigaseLogin */
        public static final int TigaseLoginSuccess = 400005;
        public static final int TigaseLoginFailure = 400006;

        /** XMPP 收到错误消息 */
        public static final int XMPPReceiveErrorMsg = 400008;
        /** XMPP 另一个地方也登录了帐号 */
        public static final int XMPPConfliction = 400007;

        /* 服务器消息 */
        /** 服务器Http 请求成功 */
        public static final int HttpSuccess = 400001;
        public static final int HttpError = 400002;
        public static final int SendChatMsgFailure = 400010;
        public static final int SendChatMsgSussess = 400009;

        /** 充值 平台生成订单 */
        public static final int RechargeRequestOrderSuccess = 300018;
        /**
         * The order request pairs success 300018 with failure 300019; the payment outcome itself
         * is logged under the separate code 300020.
         */
        public static final int RechargeRequestOrderFailed = 300019;
        /** 充值 充值结果 */
        public static final int RechargeAlipayResult = 300020;
        /** 提现 */
        public static final int WithdrawalsSuccess = 300021;
        /**
         * Follows WithdrawalsSuccess 300021, the same success-then-failure order used by the
         * recharge and red-package pairs.
         */
        public static final int WithdrawalsError = 300022;
        /** 优惠券使用  */
        public static final int CouponSelected = 30009;
        /** 发送红包 */
        public static final int SendChatRedPackageSuccess = 300023;
        /**
         * Pairs with SendChatRedPackageSuccess 300023.
         */
        public static final int SendChatRedPackageFailure = 300024;
        /** 设置--prushSwitch */
        public static final int PushSwitch = 30001;
        /**
         * The six-digit app codes pick up where the five-digit ones stop: CouponSelected is 30009
         * and this is 300010. So 300010 looks like 30001 with a trailing zero, yet it is a
         * different code from PushSwitch.
         */
        public static final int PayPasswordError = 300010;
        /**
         * For the pay password the error code 300010 is the lower one, the reverse of the
         * recharge, withdrawal and red-package pairs.
         */
        public static final int PayPasswordSuccess = 300011;
        /** 邀请  */
        public static final int Invitation = 30006;
        /**
         * Sits in the five-digit app block 30001 to 30009 with Invitation 30006 and
         * RecommendFriend 30008.
         */
        public static final int RecommendTask = 30007;
        public static final int RecommendFriend = 30008;

        /**
         * Upload and task-publish results each pair an error code with a success code one above
         * it: 300012/300013 and 300014/300015.
         */
        public static final int UploadResoruceError = 300012;
        public static final int UploadResoruceSuccess = 300013;

        public static final int TaskPublishError = 300014;
        public static final int TaskPublishSuccess = 300015;

        /** 支付密码设置 */
        public static final int TaskSetPayPasswordCancel = 300017;
        /**
         * Declared after TaskSetPayPasswordCancel but one below it numerically (300016 vs 300017);
         * the recorded value is the number, not the declaration order.
         */
        public static final int TaskSetPayPasswordOK = 300016;

        /** 地图 */
        public static final int SendMap = 30002;
        /** 图片 */
        public static final int SendPic = 30003;
        /** 语音  */
        public static final int SendVoice = 30004;
        /** 任务分享  */
        public static final int ShareTask = 30005;

        /** 撤入删除语音【任务发布】 */
        public static final int IssureShowDeleteVoice = 300026;
        /** 打开分享 */
        public static final int IssureShowOpenShare = 300027;
        /** 关闭分享 */
        public static final int IssureShowCloseShare = 300028;
        /** 撤入录制语音【任务发布】 */
        public static final int IssureShowVoice = 300025;
    }

    /**
     * <ul>
     * <li>0 代表没有页面</li>
     * <li>1001001 - 1001999 代表首页</li>
     * <li>1002001 - 1002999 代表任务相关</li>
     * <li>1003001 - 1003999 代表附近</li>
     * <li>1004001 - 1004999 代表好友</li>
     * <li>1005001 - 1005999 代表聊天</li>
     * <li>1006001 - 1006999 代表用户</li>
     * <li>1007001 - 1007999 代表钱包</li>
     * <li>1008001 - 1008999 代表活动</li>
     * <li>1009001 - 1009999 代表许愿墙</li>
     * <li>1010001 - 1010999 代表发红包</li>
     * <li>1011001 - 1011999 代表晒买家秀</li>
     * </ul>
     */
    public static class Page {
        /** 用户未进入Activity     */
        public static final int None                = 0;

        /** 首页   */
        public static final int Home                = 1001001;

        /** 任务详情 */
        public static final int TaskDetails         = 1002001;
        /** 任务发布页 */
        public static final int TaskPublish         = 1002002;
        /** 任务填写收藏地地址界面  */
        public static final int TaskPublishPay      = 1002003;
        /** 任务帮助协助界面 */
        public static final int TaskPublishHelp     = 1002004;
        /** 任务填写收藏地地址界面 */
        public static final int TaskPublishCommercialTenant      = 1002005;
        /** 任务发布页/// 跑腿 */
        public static final int AppointShopper            = 1002005;
        /** 任务发布页/// 身份验证 */
        public static final int AppointMaster             = 1002006;
        /** 任务发布页/// 联系好友 */
        public static final int AppointFriend             = 1002007;
        /** 任务发布界面--选择快递 */
        public static final int ExpressCompanyChoose  = 1002008;
        /** 订单管理--取消订单 */
        public static final int CancelTask       = 1002009;

        /** 附近界面   */
        public static final int NearBy                  = 1003001;

        /** 好友   */
        public static final int FriendList             = 1004002;
        /** 好友   */
        public static final int NewFriend               = 1004001;
        public static final int AddFriend               = 1004002;
        /** 好友   */
        public static final int InviteFriend            = 1004003;

        /** 聊天   */
        public static final int ChatWithFriend =  1005001;
        /**ChatTaskNotification*/
        public static final int ChatTaskNotification =  1005002;
        /**
         * Continues the chat block after ChatWithFriend 1005001 and ChatTaskNotification 1005002,
         * taking 1005003, with MyMessage at 1005004.
         */
        public static final int ChatHistroy =  1005003;
        public static final int MyMessage               =  1005004;

        /** 个人中心   */
        public static final int PersonCenter            =  1006001; //others page
        /**
         * User-area pages are numbered in declaration order from PersonCenter 1006001 to Help
         * 1006006.
         */
        public static final int PersonDetails           =  1006002;
        public static final int PersonZone              =  1006003;
        public static final int TopList                 =  1006004;
        public static final int Settings                =  1006005;
        public static final int Help                    =  1006006;

        /** 钱包  */
        public static final int Wallet                  =  1007001;
        /** 交易记录   */
        public static final int TradeRecord             =  1007002;
        /** 充值   */
        public static final int WalletRecharge          =  1007003;
        /** 提现    */
        public static final int WalletWithdrawals       =  1007004;
        /** 金币介绍   */
        public static final int WalletIntroduce         =  1007005;
        /**
         * The last wallet page; the wallet block uses 1007001 to 1007006 of its 1007001 to 1007999
         * range.
         */
        public static final int GoldIntroduce           =  1007006;

        /** 活动*/
        public static final int Activity                =  1008001;

        /** 许愿墙 */
        public static final int WishWall                =  1009001;

        /** 发红包/// 转增 */
        public static final int ChatSendRedPackage     =  1010001;
        /** 发红包/// 明细 */
        public static final int ChatRedPackageDetails     =  1010002;

        /** 晒买家秀--晒买家秀页面 */
        public static final int ShowListPage            =  1011001;
        /** 晒买家秀--分类页面 */
        public static final int ShowCategotyListPage    =  1011002;
        /** 晒买家秀--晒买家秀detail页面 */
        public static final int ShowDetailPage          =  1011003;
        /** 晒买家秀--领取红包页面 */
        public static final int ShowReceiveRewardPage   =  1011004;
        /** 晒买家秀--加赏页面 */
        public static final int ShowAddRewardPage       =  1011005;
        /** 晒买家秀--发布-相册选照或拍照Page */
        public static final int IssureShowChoosePicPage =  1011006;
        /** 晒买家秀--发布-拍视频Page */
        public static final int IssureShowTakeVideoPage =  1011007;
        /** 晒买家秀--发布-拍照Page */
        public static final int IssureShowTakePhotoPage =  1011008;
        /** 晒买家秀--发布-视频下载Page */
        public static final int IssureShowVideoDownloadPage =  1011009;
        /** 晒买家秀--发布-编辑图片 添加标签Page */
        public static final int IssureShowEditPicAddLablePage =  1011010;
        /** 晒买家秀--发布-选择标签Page */
        public static final int IssureShowEditLablePage =  1011011;
        /** 晒买家秀--发布-编辑消息Page */
        public static final int IssureShowEditMessagePage =  1011012;
        /** 晒买家秀--个人秀Page */
        public static final int IssureShowPersonShowPage =  1011013;
    }


    /**
     * 数据上传模式
     * <ul>
     * <li>Day 每一天自动上传一次</li>
     * <li>Manual 每隔一定时间或收到一定数量的行为数据自动上传一次</li>
     * <li>Immediately 客户端每操作一次立即上传日志</li>
     * </ul>
     */
    public static enum UploadMode {
        /**
         * Declaration order fixes ordinal() and values(): Day is 0, Immediately 1 and Manual 2.
         * This differs from the order the comment above lists them in.
         */
        Day,
        Immediately,
        Manual
    }

    /**
     * 用户行为纪录实体
     */
    public static class Action {

        /**
         * The field initializer runs before the constructor body, so the id is read from the
         * application once per Action. A later change of user does not reach an Action that
         * already exists, and the application instance has to exist when an Action is created.
         */
        private String userId = GarfieldPieApplication.getInstance().getUserId_2();

        /**
         * Milliseconds since the epoch, taken in the constructor; toString formats it as the first
         * pipe-separated field.
         */
        private long timestamp;
        /**
         * 操作持续时间
         */
        private double duration;
        /**
         * 用户当前所处的页面
         */
        private int page;
        /**
         * 用户操作类型
         */
        private int actionType;
        /**
         * 操作时收集到的关联信息
         */
        private Map<String, String> data;

        /**
         * Can be null when the application gave null or setUserId(null) was called; toString then
         * writes an empty field.
         */
        public String getUserId() {
            return userId;
        }

        /**
         * Replaces the id captured at construction; within this class only toString reads it.
         */
        public void setUserId(String userId) {
            this.userId = userId;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * Overrides the construction time; toString formats whichever value is current.
         */
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public double getDuration() {
            return duration;
        }

        /**
         * Stays 0.0 if never set, which toString writes as the text 0.0.
         */
        public void setDuration(double duration) {
            this.duration = duration;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        /**
         * Returns the map instance the action holds, not a copy, so edits through it change what
         * toString prints.
         */
        public Map<String, String> getData() {
            return data;
        }

        /**
         * Keeps the caller's map by reference, so later changes to that map show up in toString;
         * null is allowed and gives an empty data field.
         */
        public void setData(Map<String, String> data) {
            this.data = data;
        }

        /**
         * Takes an ActionType code and then a Page code; both are plain ints, so swapping them
         * still compiles. userId was already filled by its initializer, while duration stays 0.0
         * and data null until set.
         */
        public Action(int _actionType, int _page) {
            actionType = _actionType;
            page = _page;
            timestamp = System.currentTimeMillis();
        }

        /**
         * Builds one line of nine pipe-separated fields: time, duration, userId, page, actionType,
         * data JSON, then three values from PhoneUtils. For new Action(20000, 1001001) with no
         * data and a null user id, the middle reads |0.0||1001001|20000||, where the empty slots
         * are the user id and the data.
         */
        @Override
        public String toString() {

            String dataStr = "";
            // A null map skips JSON building entirely, while an empty map gives {}.
            if (data != null) {
                try {
                    JSONObject jsonObj = new JSONObject();
                    for (String key : data.keySet()) {
                        // Each value goes in as a string, so a map of id to 42 becomes
                        // {"id":"42"}.
                        jsonObj.put(key, data.get(key));
                    }
                    // Assigned only after every entry is put, so a JSONException part-way through
                    // leaves dataStr empty rather than half filled.
                    dataStr = jsonObj.toString();
                } catch (JSONException e) {
                    // Only a warning is logged; the action is still rendered, just without data.
                    Log.w(LogTag.SYS, "Failed to parse monitor action to Json String.");
                }
            }

            String dateStr = DateUtils.formatDateTimeMillis("yyyy-MM-dd HH:mm:ss", timestamp);

            // A null userId becomes an empty string, so the line keeps all nine fields; the
            // PhoneUtils values are fetched again on every call.
            return dateStr + "|" + duration + "|" + (userId == null ? "" : userId) + "|" + page + "|" + actionType
                    + "|" + dataStr + "|" + PhoneUtils.getTypes() + "|" + PhoneUtils.getSystem() + "|" + PhoneUtils.getVersionName(GarfieldPieApplication.getInstance().getApplicationContext());
        }
    }
}
