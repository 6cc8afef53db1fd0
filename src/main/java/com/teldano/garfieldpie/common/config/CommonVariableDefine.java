/*
 * App-wide constants grouped in nested interfaces: push page tags, cache and storage directories,
 * file names, media action codes, upload types and states, HTTP paging and response values, chat
 * long-press actions and server status codes. Most members are compile-time constants. The
 * directory paths, however, are computed when their interface is first initialised, from
 * BaseUtil.getPath(), external storage and the application package name. The application instance
 * must therefore exist before those paths are read.
 */
package com.teldano.garfieldpie.common.config;

import android.os.Environment;

import com.android.main.lib.base.BaseApplication;
import com.android.main.lib.util.BaseUtil;

import java.text.SimpleDateFormat;

/************************************************** 变量定义区 ******************************************************/
public class CommonVariableDefine {

	public static final int IMAGE_FADE_IN_DURATION = 300;// 控制动画时长

	/**
	 * Every field is separated by hyphens down to milliseconds, giving strings with no colons or
	 * spaces.
	 */
	private static SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");

	public interface Push {

		/**
		 * Page tags are the decimal strings "0" to "14" and are compared as text, so "10" is not
		 * the same as a numeric 10.
		 */
		String pageTag_Home = "0";
		String pageTag_TaskDetail = "1";
		String pageTag_TaskIApply = "2";
		String pageTag_PersonCenter_discountCoupon = "3";
		String pageTag_PersonCenter_IDAuthentication = "4";
		String pageTag_PersonCenter_newFriends = "5";
		String pageTag_PersonCenter_friendsList = "6";
		String pageTag_PersonCenter_transactionRecord = "7";
		String pageTag_PersonCenter_gold = "8";
		String pageTag_PersonCenter_richerList = "9";
		String pageTag_PersonCenter_personalData = "10";
		String pageTag_PersonCenter_chatHistory = "11";
		String pageTag_PersonCenter_nearBy = "12";
		String pageTag_PersonCenter_activities = "13";
		String pageTag_PersonCenter_wishWall = "14";
	}

	/*********************************************************************** 缓存目录 *********************************************************************************/
	public interface DeleteCachePath { // 清除缓存时要删除的目录

		/**
		 * Each path is BaseUtil.getPath() plus a sub-folder with a trailing slash, so a file name
		 * can be appended directly.
		 */
		String http_path = BaseUtil.getPath() + "http/";

		String location_cache = BaseUtil.getPath() + "locationCache/";

		String volley_path = BaseUtil.getPath() + "volley/";

		String photo_camera_path = BaseUtil.getPath() + "photo_camera/";

		String apk_path = BaseUtil.getPath() + "apk/";

		/**
		 * These two paths sit under the app's Android/data folder on external storage, not under
		 * BaseUtil.getPath(). The storage directory and the package name are read once, when the
		 * interface initialises.
		 */
		String files_path = Environment.getExternalStorageDirectory() + "/Android/data/"
				+ BaseApplication.getInstance().getPackageName() + "/files/";

		String crash_file_path = Environment.getExternalStorageDirectory() + "/Android/data/"
				+ BaseApplication.getInstance().getPackageName() + "/crashfiles/";
	}

	/*********************************************************************** 目录 *********************************************************************************/
	public interface FilePathHead { // 文件夹路径

		// 关于文件夹路径的修改需要看一下是否对解压对照文件路径造成影响

		String PHOTO_CAMERA = BaseUtil.getPath() + "photo_camera"; // 头部文件夹

		/**
		 * Unlike the paths in DeleteCachePath, these folder paths have no trailing slash, so a
		 * separator is needed before a file name.
		 */
		String VOICE_RECORD = BaseUtil.getPath() + "voice_record";

		/**
		 * USER_HEAD and USER_CARD resolve to the same folder as PHOTO_CAMERA. Their files
		 * therefore share one directory, which is the photo_camera/ folder listed for cache
		 * clearing.
		 */
		String USER_HEAD = BaseUtil.getPath() + "photo_camera"; // 用户头像存储位置
		String USER_CARD = BaseUtil.getPath() + "photo_camera"; // 用户身份证存储位置

		String GARFIELDPIE_APK = BaseUtil.getPath() + "apk"; // App安装包所在路径
		String GARFIELDPIE_VOICE_FOLDER = BaseUtil.getPath() + "voice"; // 聊天录音存储目录路径

		String TWO_DIMENSION_CODE = BaseUtil.getPath() + "two_dimension_code"; // 二维码图片

		String DEALRECORD_USER_HEAD = BaseUtil.getPath() + "dealrecord_user_head"; // 交易记录，用户头像

		String PHOTO_ALBUM = BaseUtil.getPath() + "photo_album"; // 相册

	}

	/********************************************************************* 文件名称 ********************************************************************************/
	public interface FileName { // 文件名称

		/**
		 * Each name equals the last segment of the FilePathHead path with the same role, e.g.
		 * GARFIELDPIE_APK "apk" matches the path ending in apk.
		 */
		String PHOTO_CAMERA = "photo_camera";

		String VOICE_RECORD = "voice_record"; // 录音存储路径

		String DEALRECORD_USER_HEAD = "dealrecord_user_head";

		String TWO_DIMENSION_CODE = "two_dimension_code";
		String GARFIELDPIE_APK = "apk";
		String GARFIELDPIE_VOICE = "voice";

		String PHOTO_ALBUM = "photo_album";
	}

	/********************************************************************** 媒体 *****************************************************************************************/

	public interface MediaAction { // 媒体操作码

		/* 最多一次选取的照片数目 */
		int MAX_IMAGE = 3;
		/**
		 * Album picks allow up to 6 images, double the general limit of 3.
		 */
		int MAX_ALBUM_IMAGE = 6;

		/**
		 * Action codes 0 to 9 are all distinct, so each action can be told apart by its value.
		 */
		int ALBUM = 0;
		int CAMERA = 1;
		int PHOTO_CUT_OUT = 2;
		int RECORD = 3;
		int MAP = 4;

		int ALIPAY = 5;
		int REDPACKET = 6;

		/**
		 * The same pick-one-picture action has separate codes for before and after KitKat.
		 */
		int SELECET_A_PICTURE_AFTER_KIKAT = 7; // 选择一张照片
		int SELECET_A_PICTURE_BEFORE_KIKAT = 8; // 选择一张照片
		int TAKE_A_PICTURE = 9; // 拍一张照片
	}

	/************************************************************************* 文件上传 *******************************************************************/
	public interface UpFileStatus {
		/**
		 * These flags are strings, "1" and "0", while the upload types below are ints.
		 */
		String CutSmall = "1";

		String NoCutSmall = "0";

		/**
		 * Upload types run from 0 to 6, with no two types sharing a value.
		 */
		int UP_TASK = 0; // 任务图片上传(发布任务)

		int UP_HEAD = 1; // 头部图像上传

		int UP_ALBUM = 2; // 相册图像上传

		int UP_DOT = 3; // 会话图片上传

		int UP_CHAT_HISTORY = 4; // 聊天记录上传(聊天语音与聊天图片)

		int UP_CHAT_RESOURCE = 5; // 聊天资源上传

		int UP_CREDAUTH = 6; // 身份认证
	}

	public interface UpFile {
		/**
		 * Upload states: 0 is success, 1 is failure and 2 is in progress.
		 */
		int UPLOAD_SUCCESS = 0; // 上传成功

		int UPLOAD_FAILURE = 1; // 上传失败

		int UPLOADING = 2; // 正在上传
	}

	/******************************************************************** Http请求配置 *******************************************************************************/
	public interface HttpRequest {
		/**
		 * Success is 0 and failure is 1, each given as an int and as a string, so either form of a
		 * result can be compared directly.
		 */
		int RESPONSE_FAIL_INT = 1; // 失败

		int RESPONSE_SUCCESS_INT = 0; // 成功

		String RESPONSE_FAIL_STR = "1"; // 失败

		String RESPONSE_SUCCESS_STR = "0"; // 成功

		/**
		 * Paging starts at 1, not 0. With REQUEST_PAGESIZE of 10, page n covers items 10(n-1)+1 to
		 * 10n, so page 2 covers items 11 to 20.
		 */
		int INIT_PAGE_NUM = 1; // 初始的页码数

		/**
		 * Request modes: 0 for pull-to-refresh, 1 for loading the next page, 2 for reloading the
		 * current page.
		 */
		int REQUEST_REFRESH = 0; // 下拉刷新

		int REQUEST_MORE = 1; // 上拉加载更多

		int NOR_REQUEST = 2; // 普通当前页请求

		int VERIFY_CODE_TIME = 60000; // 验证码60s倒计时

		int REQUEST_PAGESIZE = 10; // 每次返回条数

		int MAX_PAGE_NUM_ONE = 15; // 首次获取最大任务

		int MAX_PAGE_NUM_NEARBY_PEOPLE = 10; // 同上

		int MAX_PAGE_NUM_DEALRECORD = 5;
	}

	/****************************************************************** 聊天内容项操作 ************************************************************************************/
	public interface ChatMsgAction {

		int COPY = 0; // 复制

		int RELAY = 1; // 转发

		int CALL = 2; // 呼叫

		/**
		 * 100 lies outside the 0 to 2 range of the item actions, so the long-press code cannot be
		 * mistaken for one of them.
		 */
		int CHAT_MSG_ACTION = 100; // 聊天内容长按动作

	}

	/******************************************************** 服务器返回码(Code)配置 ***************************************************************/
	public interface ServerStatusCode {

		/**** 公共常用 ****/
		String RESPONSE_SUCCESS = "0000"; // 正常返回

		/**
		 * Server codes are strings compared as text, so leading zeros matter: "0001" differs from
		 * "1".
		 */
		String EXCP_SYS = "4001"; // 不包含必要参数

		String EXCP_USER = "1009"; // 用户不存在异常

		String EXCP_CACHE = "1008"; // 缓存异常

		/**
		 * A five-digit code, unlike the four-digit codes around it.
		 */
		String EXCP_DATABASE_OPERATION = "99999"; // 数据库操作异常

		/**** 红包 ****/

		String EXCP_REDPACKET_NSF = "4039"; // 余额不足

		String EXCP_REDPACKET_HAVE_GOT = "4040"; // 已领取

		String EXCP_REDPACKET_NOT_MATCH_CREATER = "4041"; // 金额不满足任务约定

		String EXCP_REDPACKET_NOT_REDPACKETTASK = "4042"; // 当任务不为红包类型时

		/**
		 * excpRedPacketMoneyErro 红包金额异常
		 */
		String EXCP_REDPACKET_MONEYERRO = "4044";

		/**
		 * failGetRedPacket 抢红包不成功
		 */
		String FAIL_GET_REDPACKET = "4043";

		/*** redisclient ***/

		/**
		 * ERR_MODIFY_PSW_NOT_SAME 修改密码时前后新密码不一致异常
		 */
		String ERR_MODIFY_PSW_NOT_SAME = "1006";

		/**
		 * ERR_RESET_PSW_NOT_SAME 忘记密码时前后新密码不一致异常
		 */
		String ERR_RESET_PSW_NOT_SAME = "1005";

		/**
		 * ERR_NAME_OR_PSW 用户名或者密码错误
		 */
		String ERR_NAME_OR_PSW = "1004";

		/**
		 * ERR_NO_USER 系统中不存在该用户
		 */
		String ERR_NO_USER = "1007";

		/**
		 * ERR_WRONG_CODE 验证码错误
		 */
		String ERR_WRONG_CODE = "1002";

		/**
		 * ERR_HAS_USER 用户已存在
		 */
		String ERR_HAS_USER = "1003";
		/*** redisclient end ***/

		/**** quicktask ****/

		String EXCP_TASK_STATUS_INCONFORMITY = "4023"; // 状态不一致(没有或则错误)

		String EXCP_NO_NECESSITY_PARAMETER = "4002"; // 非必要的参数
		/**
		 * excpVerificationCodeIsValid 验证码无效或者过期
		 */
		String EXCP_VERIFICATION_CODE_VALID = "1016";

		/**
		 * Despite the EXCP_ prefix, 4012 reports a successful grab. A code other than "0000" is
		 * therefore not always a failure.
		 */
		String EXCP_TASK_ROB_SUCCESS = "4012"; // 抢单成功

		String EXCP_TASK_NOT_GETTASKSTATUE = "4013"; // 没取到任务状态

		String EXCP_TASK_NOT_EXIST = "4014"; // 没此任务

		String EXCP_TASK_ROBED = "4015"; // 任务已被抢

		String FAIL_TASK_ROB = "4016"; // 抢单失败(错误原因由UserInfoDO确定)

		/**
		 * 4018 blocks grabbing because of a complaint, which is a different case from 4015, where
		 * the task was already taken.
		 */
		String FAIL_TASK_HAS_COMPLAINED = "4018"; // 任务已投诉状态，不可进行抢单操作

		/**
		 * 4037 refuses the grab outright. 4038 refuses it but leaves grabbing with a cash deposit
		 * open.
		 */
		String REFUSE_TASK_ROBE_LITTLE_CREDAUTH = "4037"; // 分值不够，无权抢单

		String REFUSE_TASK_ROBE_LITTLE_CREDAUTH_CASHDEPOSIT = "4038"; // 分值不够，可保证金抢单

		/**** 添加好友 ****/

		/**
		 * failHasUser 此用户已是好友
		 */
		String FAIL_ALREADY_FRIEND = "3003";

		/*** 投诉任务 ***/
		/**
		 * FAIL_OPERATION 操作失败
		 */
		String FAIL_OPERATION = "4010";

		/*** process 任务进展 ***/
		/**
		 * excpHasSign 已存在签到
		 */
		String EXCP_HASSIGN = "10012";

		// 投诉提交出错
		String EXCP_COMPLAIN_REPEAT = "4031";

		/**
		 * EXCP_NOT_SUFFICIENT_FUNDS 余额不足
		 */
		String EXCP_NOT_SUFFICIENT_FUNDS = "4004";
		/******************************************************/

		/**
		 * failHeadPrm 头部缺失
		 */
		String FAIL_HEAD_PRM = "0002";

		/**
		 * failNorPrm 加解密校验，包含非必要参数
		 */
		String FAIL_NOR_PRM = "0003";

		/**
		 * failEmptyValue 参数为空
		 */
		String FAIL_EMPTY_VALUE = "0001";
	}

}
