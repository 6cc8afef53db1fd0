/*
 * Static helpers for the IM screens. They open the chat page for a friend, building a FriendInfo
 * from a UserInfo and sending a user who is not logged in to the login screen instead. They read
 * phone numbers and names from the device contacts, reload the friend list sorted by name header
 * and broadcast ACTION_FRIEND_CHANGED. They also resolve a storage directory for each DOC_FILEPATH
 * constant and set up the confirm dialogs for deleting a chat history and sending a red packet.
 * Every contact number passes through formatPhoneNumber before it is joined into a string or used
 * as a map key.
 */
package com.teldano.garfieldpie.module.im.util.vocationalwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.util.CacheUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.ToastUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialog;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.module.im.adapter.HistoryAdapter;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.model.RecentContact;
import com.teldano.garfieldpie.module.im.ui.SendMessageActivity;
import com.teldano.garfieldpie.module.im.ui.SendRedPacketActivity;
import com.teldano.garfieldpie.module.im.util.FriendsDAO;
import com.teldano.garfieldpie.module.im.util.MessageDAO;
import com.teldano.garfieldpie.module.im.util.RecentContactDao;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.ui.welcome.LoginActivity;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ImLogic {
	/**
	 * Log prefix used by getPNumsAddPNameFromAddressBook.
	 */
	private static String TAG = "ImLogic";
	/**
	 * Action sent by sendFriendListChangedBroadcase; receivers must register for this exact
	 * string.
	 */
	public static final String ACTION_FRIEND_CHANGED = "action_friend_changed";
	/**
	 * 文件存储的子目录类型
	 */
	public enum DOC_FILEPATH {
		/**
		 * 根目录/images
		 */
		K_IMAGE,

		/**
		 * 根目录/videos
		 */
		K_VIDEO,
		/**
		 * 根目录/receiveimages
		 */
		K_RECEIVE_IMAGE,

		/**
		 * 根目录/sendimages
		 */
		K_SEND_IMAGE,

		/**
		 * 根目录/receiveaudios
		 */
		K_RECEIVE_AUDIO,

		/**
		 * 根目录/sendaudios
		 */
		K_SEND_AUDIO,

		/**
		 * 根目录/database
		 */
		K_DATABASE,

		/**
		 * 根目录/myrecord
		 */
		K_RECORD,
		/**
		 * 根目录/activityrecord
		 */
		K_ACTIVITY_RECORD,
		
	}
	
	/**
	   * @Description：进入与好友聊天页面
	   * @Return： void
	   * @param friendInfo
	   *            聊天好友信息
	   */
	public static void toSendMessagePage(Activity mActivity,
			FriendInfo friendInfo) {
		Intent mSendMessageActivityIntent = new Intent(mActivity,
				SendMessageActivity.class);
		Bundle bundle = new Bundle();
		// The friend travels as a Serializable extra under the key "friendInfo", so the chat
		// screen must read that same key.
		bundle.putSerializable("friendInfo", friendInfo);
		Intent intent = new Intent(mActivity, SendMessageActivity.class);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}
	
	/**
	 * 跳转至与某个好友聊天页面
	 * 
	 * @param mActivity
	 * @param userInfo
	 */
	public static void toSendMessagePage(Activity mActivity, UserInfo userInfo) {
		// A user who is not logged in goes straight to LoginActivity and none of the checks below
		// run.
		if(WelcomeLogic.IsLogin()){
			// A null user or an empty id does nothing at all: no toast and no navigation.
			if (userInfo != null
					&& userInfo.getUserid() != null
					&& !TextUtils.isEmpty(userInfo.getUserid())) {

				String friendId = userInfo.getUserid();
				String friendName = userInfo.getNickname();
				String friendHeadPic = userInfo.getHeadPic();
				// The target id is compared with the current user's id from the application, so a
				// user cannot open a chat with themselves.
				if (userInfo.getUserid().equals(
						GarfieldPieApplication.getInstance().getUserId_2())) {
					ToastUtils.ToastShow(mActivity, "不能和自己聊天");
				} else {
					FriendInfo friendInfo = new FriendInfo();
					friendInfo.setFriendId(friendId);
					// For a one-to-one chat the chat id is the friend id.
					friendInfo.setChatId(friendId);
					friendInfo.setNickName(friendName);
					friendInfo.setHeadPic(friendHeadPic);
					// isFriend arrives as a string; Integer.valueOf throws NumberFormatException
					// if it is not numeric.
					if (!TextUtils.isEmpty(userInfo.getIsFriend())) {
						friendInfo.setIsFriend(Integer.valueOf(userInfo
								.getIsFriend()));
					}
					// Delegates to the FriendInfo overload, which builds and starts the intent.
					toSendMessagePage(mActivity, friendInfo);
				}
			}
		}else{
			Intent loginIntent = new Intent(mActivity, LoginActivity.class);
			mActivity.startActivity(loginIntent);
		}
		
	}
	
	/**
	 * Joins every cleaned contact number with commas and keeps duplicates. For example, rows "138
	 * 0013-8000" and "(010) 1234" give "13800138000,0101234". Tag only prefixes the log lines.
	 */
	public static String getPNumsFromAddressBook(Context mContext,String Tag) {
		String pNums = "";
		// 得到通讯录中的数据
		Cursor cursor = mContext.getContentResolver().query(Phone.CONTENT_URI,
				null, null, null, null);
		while (cursor.moveToNext()) {
			String phoneNumber = formatPhoneNumber(cursor.getString(cursor
					.getColumnIndex(Phone.NUMBER)));
			cursor.getString(cursor
					.getColumnIndex(Phone.DISPLAY_NAME));
			// Each row appends a trailing comma; only the final comma is cut off after the loop.
			pNums += phoneNumber + ",";
			Log.i(LogTag.SYS,Tag + "———>手机号：" + pNums);
		}
		cursor.close();
		// With no rows pNums stays "", so nothing is cut.
		if (pNums.endsWith(",")) {
			pNums = pNums.substring(0, pNums.length() - 1);
		}
		return pNums;
	}
	
	/**
	 * Shared static map, replaced by a new instance on every call of
	 * getPNumsAddPNameFromAddressBook.
	 */
	private static HashMap<String, String> requestHashMap;
	
	/**
	 * Maps each cleaned number to its contact's display name.
	 */
	public static HashMap<String, String> getPNumsAddPNameFromAddressBook(Context mContext){
		requestHashMap = new HashMap<String, String>();
		Cursor cursor = mContext.getContentResolver().query(Phone.CONTENT_URI,null, null, null, null);
		while (cursor.moveToNext()) {
			String phoneNumber = formatPhoneNumber(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
			String peopleName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
			// If two rows clean to the same number, such as "138-0013" and "138 0013", the later
			// row's name wins.
			requestHashMap.put(phoneNumber, peopleName);
			Log.i(LogTag.SYS,TAG + "———>手机号：" + phoneNumber + "联系人姓名：" + peopleName);
		}
		cursor.close();
		return requestHashMap;
	}
	
	// 手机号码格式化,去除手机号中的–、空格等
	private static String formatPhoneNumber(String phoneNo) {
		// A null or empty number is returned unchanged.
		if (!TextUtils.isEmpty(phoneNo)) {
			// Character class of ASCII and full-width punctuation, the hyphen and the space; each
			// match is deleted. Because '+' is in the class, "+86 138" becomes "86138".
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\- ]"; 
			
			Pattern p = Pattern.compile(regEx);
			// trim then drops leading or trailing whitespace that is not in the class, such as
			// tabs.
			String rt = p.matcher(phoneNo).replaceAll("").trim();
			phoneNo = rt;
		}
		return phoneNo;
	}

	/**
	 * Refills the caller's list in place with all of the current user's friends, sorted ascending
	 * by name header. It returns that same list object, so an adapter holding it sees the new
	 * contents.
	 */
	public static List<FriendInfo> getNewestFriends(
			List<FriendInfo> kContactList, FriendsDAO friendDAO) {
		kContactList.clear();
		List<FriendInfo> contactList = friendDAO.queryAllFriends(GarfieldPieApplication
				.getInstance().getUserId_2());
		Collections.sort(contactList, new Comparator<FriendInfo>() {
			@Override
			public int compare(FriendInfo lhs, FriendInfo rhs) {
				return lhs.getNameHeader().compareTo(rhs.getNameHeader());
			}
		});
		kContactList.addAll(contactList);
		return kContactList;
	}

	/**
	 * 
	 * 方法名称：sendFriendListChangedBroadcase
	 * 方法功能描述： 发送好友列表数据变化的广播消息
	 * 入参：@param activity
	 * 返回值：void 返回值类型
	 */
	public static void sendFriendListChangedBroadcase(Activity activity){
		// A null activity sends nothing.
		if (activity != null) {
			Intent intent = new Intent();
			intent.setAction(ACTION_FRIEND_CHANGED);
			activity.sendBroadcast(intent);
		}
	}
	
	/**
	 * 获取文件夹路径
	 * 
	 * @param documentName
	 *            文件夹类型:图片/声音/视频/数据库等
	 * 
	 * @return 文件夹的路径
	 */
	public static String documentFilePath(DOC_FILEPATH documentName) {
		String fileName = null;
		// Each constant has a case, so fileName is set for any non-null argument; a null argument
		// throws NullPointerException at the switch.
		switch (documentName) {

		case K_IMAGE:
			fileName = "images";
			break;

		case K_VIDEO:
			fileName = "videos";
			break;
		case K_RECEIVE_IMAGE:
			fileName = "receiveimages";
			break;
		case K_SEND_IMAGE:
			fileName = "sendimages";
			break;
		case K_RECEIVE_AUDIO:
			fileName = "receiveaudios";
			break;
		case K_SEND_AUDIO:
			fileName = "sendaudios";
			break;
		case K_DATABASE:
			fileName = "database";
			break;
		case K_RECORD:
			fileName = "myrecord";
			break;
		case K_ACTIVITY_RECORD:
			fileName = "activityrecord";
			break;
		}
		// Only the path is built here; nothing creates the directory on disk.
		File dir;
		// 判断SDCard是否存在:存在则使用SD卡下以应用程序包名命名的目录,否则使用应用数据目录
		if (CacheUtils.isSDCardExist()) {
			// For example, an external root "/storage/emulated/0", package "com.example.app" and
			// K_IMAGE give "/storage/emulated/0/com.example.app/images".
			dir = new File(Environment.getExternalStorageDirectory().getPath()
					+ "/"
					+ GarfieldPieApplication.getInstance().getPackageName()
					+ "/" + fileName);
		} else {
			dir = new File(
					CacheUtils.getDataPath(GarfieldPieApplication.getInstance())
							+ "/" + fileName);
		}
		return dir.getPath();
	}
	
	/**
	 * <pre>
	 * 方法体功能说明   设置 删除好友聊天记录 对话框 属性
	 * <b>参数:</b>
	 * @param dialog             对话框
	 * @param recentContacts     最近联系人list集合
	 * @param adapter            历史信息adapter
	 * @param position           List点击位置
	 </pre>
	 */
	public static void showDeleteFriendChatHistoryDialog(
			final MyAlertDialog dialog,
			final List<RecentContact> recentContacts,
			final HistoryAdapter adapter, final int position) {
		dialog.setTitle("确定删除聊天记录？");
		// The dialog shows only the title; the message line is hidden.
		dialog.getMessageTextView().setVisibility(View.GONE);
		dialog.setPositiveText("确定");
		dialog.setNegativeText("取消");
		dialog.setDialogClickCallBack(new MyAlertDialog.DialogClickCallBack() {

			@Override
			public void setOnOKButton() {
				// Removes by position from the list the adapter shows, so position must still be
				// valid when OK is pressed, otherwise IndexOutOfBoundsException.
				RecentContact obj = recentContacts.remove(position);
				RecentContactDao recentContactDao = (RecentContactDao) GarfieldPieApplication
						.getInstance().dababases.get("RecentContactDaoImpl");
				// The two DAO calls take the ids in opposite orders: user then friend here, friend
				// then user in clearMessage.
				recentContactDao.removeRecentContact(obj.getUserId(),
						obj.getFriendId());
				MessageDAO messageDao = (MessageDAO) GarfieldPieApplication
						.getInstance().dababases.get("MessageDAO");
				messageDao.clearMessage(obj.getFriendId(), obj.getUserId());
				// Refreshes the list only after the row is gone from memory and from both tables.
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}

			@Override
			public void setOnCancelButton() {
				dialog.dismiss();
			}

		});
		dialog.show();
	}

	/**
	 * 进入发红包页面,对方版本低于2.3时先提示确认
	 * 
	 * @param context
	 * @param RequestCode
	 * @param ReceivePeoId
	 * @param friendPeoCurVersion
	 */
	public static void toSendRedPacketPage(final Context context,final int RequestCode,String ReceivePeoId,String friendPeoCurVersion) {
		final String sendPeoId = GarfieldPieApplication.getInstance().getUserId_2();
		final String receivePeoId = ReceivePeoId;
		// A null context, or an empty sender or receiver id, does nothing.
		if (context != null && !TextUtils.isEmpty(sendPeoId) && !TextUtils.isEmpty(receivePeoId)) {
			final Intent intent = new Intent(context,
					SendRedPacketActivity.class);
			intent.putExtra("redpackage_senduserid", sendPeoId);
			intent.putExtra("redpackage_collectuserid", receivePeoId);
			// compareVersion >= 0 means the friend's version is at least "2.3". "2.5" opens the
			// page directly, while "2.2" or an empty version shows the warning first. context must
			// be an Activity for the cast to succeed.
			if(!TextUtils.isEmpty(friendPeoCurVersion)&&CommonUtil.compareVersion(friendPeoCurVersion, "2.3")>=0){
				((Activity) context).startActivityForResult(intent, RequestCode);
			}else{
				// Confirm starts the same prepared intent for a result. Each button also reports
				// its own monitor event before or after dismissing.
				new SweetAlertDialog(context,
						3)
						.setTitleText("确定发送红包吗?")
						.setContentText("对方版本过低，无法收到您的红包")
						.setCancelText("取消").setConfirmText("继续发")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
								MonitorManager.getInstance().action(20053, 1005001, null);
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								((Activity) context).startActivityForResult(intent, RequestCode);
								sDialog.dismiss();
								MonitorManager.getInstance().action(20054, 1005001, null);
							}
						}).show();
				
			}	
		}
	}
}
