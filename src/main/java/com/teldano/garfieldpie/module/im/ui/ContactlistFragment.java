/*
 * Shows the signed-in user's friend list below a header of shortcut rows (add friend, new friends
 * with an unread badge, nearby people, official support), backed by kContactList and a local
 * friend store. A network query started by onRefresh answers on the event bus; its result is
 * written to the store, and updateFriendList then reloads kContactList on the UI thread. Store
 * listener callbacks and an "action_friend_changed" broadcast also trigger reloads. A long press
 * stores the row in curSelFriendInfo and opens a menu to edit the remark or delete the friend, and
 * the later event bus handlers for those requests read that selection.
 */
package com.teldano.garfieldpie.module.im.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.entity.MenuEntity;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.SweetSheet;
import com.teldano.garfieldpie.module.im.adapter.ContactAdapter;
import com.teldano.garfieldpie.module.im.base.BaseContactListFragment;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.util.FriendsDAO;
import com.teldano.garfieldpie.module.im.util.ImRequestUtils;
import com.teldano.garfieldpie.module.im.util.MessageDAO;
import com.teldano.garfieldpie.module.im.util.RecentContactDao;
import com.teldano.garfieldpie.module.im.util.vocationalwork.ImLogic;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.ui.person.ReviseFriendRemarkDialog;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class ContactlistFragment extends BaseContactListFragment implements FriendsDAO.FriendChangeListener {

	/**
	 * Never reassigned, so the adapter built in onCreate and every later reader share this one
	 * list.
	 */
	private List<FriendInfo> kContactList = new ArrayList<>();

	private RelativeLayout friendsinfo_rll;//基本信息或资料
	private RelativeLayout contactlist_add_friend;//添加好友
	private RelativeLayout contactlist_new_friend;//新的好友
	private RelativeLayout contactlist_near_people;//附近的人
	private RelativeLayout im_service_rel;//官方客服
	private TextView unread_msg_number_new_friend;
	
	/**
	 * Used for both the new-friends and nearby pages; onActivityResult acts on neither.
	 */
	private final static int TO_NEW_FRIENDS = 1;
	/**
	 * onActivityResult matches this code to send the edited remark to the server.
	 */
	private final static int REQUEST_FEVISE_FRIEND_REMARK_ACTIVITY = 2003;
	/**
	 * Set only by a long press and read by the remark and delete handlers; it stays null until a
	 * long press happens.
	 */
	private FriendInfo curSelFriendInfo=null;
	
	private FriendsDAO friendDao;
    /**
     * Row id of the last click; the remark callback uses it to update the matching entry in
     * kContactList.
     */
    private int clickIndex = 0;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ContactAdapter(mContext, R.layout.row_contact, kContactList);// 初始化
		// The friend store comes from the application's shared registry; while registered, store
		// changes arrive at onFriendDataSetChanged and onFriendInfoChanged until onDestroy removes
		// this listener.
		friendDao = (FriendsDAO) application.dababases.get("FriendsDAO");
		friendDao.addFriendChangeListener(this);
		registerFriendChangedBoradcastReceiver();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated once and cached in mContentView, so initView, setListener and
		// initData run a single time per instance even when the view is requested again.
		if (mContentView == null) {
			mInflater = inflater;
			mContentView = inflater.inflate(R.layout.fragment_contactlist, container, false);
			initView();
			setListener();
			initData();
		}
		// A cached view may still be attached to its old container; detaching it avoids the error
		// for adding a view that already has a parent.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}

		return mContentView;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		updateFriendList();
	}

	@Override
	public void initView() {
		friendsinfo_rll = (RelativeLayout) mContentView.findViewById(R.id.friendsinfo_rll);
		statusInitType = 0;
		initXListView();
		// Everything is loaded in one go, so automatic load-more is off and only pull-to-refresh
		// starts a reload.
		xList.setFooterReady(true);
		xList.setAutoLoadMoreEnable(false);
		// The header is added here, before initData sets the adapter, which older ListView
		// versions require.
		xList.addHeaderView(getHeadView());
		initSideBarAddQueryBar();
		// The count saved before this page was made shows at once; later ones come as posts.
		EventBusUser saved = new EventBusUser();
		saved.setResponse(WelcomeLogic.Get_NewFriendNum(mContext));
		updateFriendCount(saved);
	}
	
	private View getHeadView() {
		// The header is inflated once and cached in headerView, so repeated calls return the same
		// rows and the fields stay bound to them.
		if (headerView == null) {
			View view = mInflater.inflate(R.layout.row_contact_header, null);
	        contactlist_add_friend = (RelativeLayout) view.findViewById(R.id.contactlist_add_friend);
	        contactlist_new_friend = (RelativeLayout) view.findViewById(R.id.contactlist_new_friend);
	        contactlist_near_people = (RelativeLayout) view.findViewById(R.id.contactlist_near_people);
	        im_service_rel = (RelativeLayout) view.findViewById(R.id.im_service_rel);
	        unread_msg_number_new_friend = (TextView) view.findViewById(R.id.unread_msg_number_new_friend);
	        
	        headerView = view;
		}
		return headerView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		updateFriendList();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes both registrations made in onCreate.
		unregisterFriendChangedBoradcastReceiver();
		friendDao.removeFriendChangeListener(this);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A match starts a full network refresh, not just a reload from the local store.
			if (intent.getAction().equals("action_friend_changed")) {
				onRefresh();
			}
		}
	};
	
	private void registerFriendChangedBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_friend_changed");
        // Registration is skipped when no activity is attached; unregistering uses the same guard.
        if (getActivity() != null) {
        	getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
	}

	private void unregisterFriendChangedBoradcastReceiver() {
        if (getActivity() != null) {
        	getActivity().unregisterReceiver(mBroadcastReceiver);
        }
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks that come too quickly after the last one are ignored.
		if (!ButtonUtils.isFastClick()) {
			switch (v.getId()) {
				case R.id.contactlist_add_friend: { //添加好友  
					startActivity(new Intent(mContext, AddNewFriendsActivity.class));
				}
				break;
				case R.id.contactlist_new_friend: { //新朋友
					unread_msg_number_new_friend.setVisibility(View.GONE);
					// Resetting the stored count to "0" means initView shows no badge the next
					// time the page is built.
					WelcomeLogic.Save_NewFriendNum(mContext, "0");
					
					adapter.notifyDataSetInvalidated();
					
		        	intent = new Intent(mContext, NewFriendsActivity.class); 
		        	getActivity().startActivityForResult(intent, TO_NEW_FRIENDS);
				}
				break;
				case R.id.contactlist_near_people: { //附近的人
					intent = new Intent(mContext, NearbyActivity.class); 
		        	getActivity().startActivityForResult(intent, TO_NEW_FRIENDS);
				}
				break;
				case R.id.im_service_rel: { //官方客服
					// The support contact is built locally with a fixed id and isFriend 0, then
					// opened in chat the same way a tapped row is.
					FriendInfo officailService = new FriendInfo();
					officailService.setFriendId("10000");
					officailService.setNickName("加菲派官方客服");
					officailService.setIsFriend(0);
					Log.i(LogTag.SYS,TAG + "————> 点“点好友发消息”"+officailService);

					MonitorManager.getInstance().action(20001, 1004002, null);

					ImLogic.toSendMessagePage(mActivity, officailService);
				}
				break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		xList.setAdapter(adapter);
		// The first fill comes from the local store; the network is queried only on refresh.
		updateFriendList();
	}
	
    /**
     * 刷新重新网络请求
     */
    @Override
	public void onRefresh() {
        super.onRefresh();
        // The reply is posted under this tag and handled by EventBusQueryFriendList.
        ImRequestUtils.queryFriendList(mContext, "etag_queryfriendlist_contactlist");
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(LogTag.SYS, "requestCode:" + requestCode);
		// Only RESULT_OK is handled; a cancelled editor changes nothing.
		switch(resultCode) {
			case Activity.RESULT_OK:{
				switch (requestCode) {
				case REQUEST_FEVISE_FRIEND_REMARK_ACTIVITY:
				
					// The remark is set on curSelFriendInfo at once, but the store is written only
					// when the "modify_remark" reply reports success.
					if (data.getExtras().containsKey("remark")) {
						String remark = data.getExtras()
								.getString("remark");
						curSelFriendInfo.setRemarkName(remark);
						if (curSelFriendInfo.getFriendId() != null) {
							UserRequestUtils.modifyRemark(mContext, curSelFriendInfo.getFriendId(), remark, "modify_remark");
						}
					}
					break;

				default:
					break;
				}
				
			break;
			}
				
			default:
				break;
		}
	}
	
    /**
     * 接受到好友信息时
     * ***/
    @Subscriber(tag="etag_queryfriendlist_contactlist")
    private void EventBusQueryFriendList(EventBusUser ebv){
    	// Failure at either level, transport or server, shows the same toast; each path calls
    	// stopRefresh so the pull-to-refresh indicator always ends.
    	if (ebv.getVolleyRequestStatus() == 0) {// 网络请求成功
			if (ebv.getServerRequestStatus() == 0) {
				Log.i(LogTag.SYS,TAG + "————> 获取好友列表成功:" + ebv.getResponse());
				ArrayList<FriendInfo> friendsList = TaskJsonAnlysisUtils.parseJsonArrayFriendInfo(ebv.getResponse());
				
				//更新数据库
				List<String> friendIds = new ArrayList<String>();
				// Entries with an empty id are left out of friendIds but stay in friendsList,
				// which is still passed to saveFriendsToDatabase.
				for (FriendInfo info : friendsList) {
					if (TextUtils.isEmpty(info.getFriendId())) {
						Log.w("ContactlistFragment", "Friend id is empty.");
						continue;
					}
					
					friendIds.add(info.getFriendId());
				}
				
				// Local friends of this user whose ids are missing from the server reply are
				// removed before the reply is saved: local A, B, C with reply B, C, D removes A,
				// then B, C, D are saved.
				friendDao.deleteFriendsNotIn(friendIds, application.getUserId_2());
				
				WelcomeLogic.saveFriendsToDatabase(friendsList, friendDao);
				xList.stopRefresh();
				updateFriendList();
				
			} else {
				ToastShow("获取好友信息失败！");
				xList.stopRefresh();
			}
		} else {
			ToastShow("获取好友信息失败！");
			xList.stopRefresh();
		}
    }
    
    @Subscriber(tag="etag_refresh_contactlist")
    private void EventRefresh(EventBusUser ebv){
    	// Other code can post "etag_refresh_contactlist" to force a network reload.
    	onRefresh();
    }
    
    /**
     * Subscribed to "csuicideToMain" with an empty body, so that event does nothing in this
     * fragment.
     */
    @Override()
    @Subscriber(tag="csuicideToMain")
    public void csuicideMyselfToMain(EventBusUser ebv){
    }
    
    /**新好友数量的回调*/
    @Subscriber(tag="new_friend_count")
    public void updateFriendCount(EventBusUser ebv){
    	// Null, empty or "0" hides the badge and any other text is shown as is; for example "3"
    	// shows a badge reading 3. initView calls this directly, so the header views must already
    	// exist.
    	String newFriendNum = ebv.getResponse();
    	if (!TextUtils.isEmpty(newFriendNum)) {
    		if(newFriendNum.equals("0")){
    			unread_msg_number_new_friend.setVisibility(View.GONE);
    		}else{
    			unread_msg_number_new_friend.setVisibility(View.VISIBLE);
    			unread_msg_number_new_friend.setText(newFriendNum);
    		}
		}else{
			unread_msg_number_new_friend.setVisibility(View.GONE);
		}
    	adapter.notifyDataSetChanged();
    }
    
    /**更新朋友列表*/
    private void updateFriendList() {
    	// When the fragment is detached the reload is skipped and the list keeps its rows until
    	// the next trigger.
    	if (getActivity() != null) {
    		// Posting to the UI thread lets callers on any thread use this, since adapter changes
    		// belong on the main thread.
    		getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ImLogic.getNewestFriends(kContactList, friendDao);
						adapter.notifyDataSetChanged();
						// The current search text is reapplied so the filtered rows match the
						// reloaded data.
						adapter.filter((query.getText()));
					}
    			});
    	}
    }
    
    @Subscriber(tag="delete_friend")
    private void EventBusHttpRequestDeleteFriend(EventBusUser ebv) {
		if (ebv.getVolleyRequestStatus() == 0) {// 网络请求成功
			if (ebv.getServerRequestStatus() == 0) {
				// Only request type 2 with status "0000" counts as success; any other type or
				// status breaks out to the failure toast at the end.
				switch (ebv.getRequestType()) {
				case 2:
					String recode = CommonJsonAnlysisManager.parseJsonStatues(ebv.getResponse());
					if ("0000".equals(recode)) {//请求成功
						ToastShow("删除好友成功");
						String curUserId = GarfieldPieApplication.getInstance().getUserId_2();
						// Local clean-up happens only after the server confirms; recent contacts
						// and messages are cleared only when the friend row was actually deleted.
						boolean delRes = friendDao.deleteFriend(curSelFriendInfo.getFriendId(), curUserId);
						if (delRes) {
							RecentContactDao recentContactDao = (RecentContactDao) GarfieldPieApplication.getInstance().dababases.get("RecentContactDaoImpl");
							recentContactDao.removeRecentContact(curUserId, curSelFriendInfo.getFriendId());
							
							MessageDAO messageDao = (MessageDAO) GarfieldPieApplication.getInstance().dababases.get("MessageDAO");
							messageDao.clearMessage(curSelFriendInfo.getFriendId(), curUserId);
						}
						
						// Returning here skips the failure toast below.
						updateFriendList();
						return;
					} 
					break;
				
				default:
					break;
				}
			} else {
				Log.w(LogTag.SYS,TAG + "————>删除好友失败" + ebv.getErrString());
			}
		} else {
			Log.w(LogTag.SYS,TAG + "————>删除好友失败" + ebv.getErrString());
		}
		// Reached by every path that did not return early.
		ToastShow("删除好友失败");
    }
    
    @Subscriber(tag = "modify_remark")
	private void EventBusHttpRequestMpdifyRemark(EventBusUser ebv) {
		if (ebv.getVolleyRequestStatus() == 0) {// 网络请求成功
			if (ebv.getServerRequestStatus() == 0) {
				switch (ebv.getRequestType()) {
				case 2:
					String recode = CommonJsonAnlysisManager.parseJsonStatues(ebv.getResponse());
					if ("0000".equals(recode)) {//请求成功
						ToastShow("修改好友备注成功");
						// The remark saved to the store is the one onActivityResult set on
						// curSelFriendInfo.
						friendDao.updateFriendRemarkName(curSelFriendInfo.getRemarkName(), curSelFriendInfo.getFriendId(), application.getUserId_2());
						updateFriendList();
						return;
					}
					break;
				
				default:
					break;
				}
			} else {
				Log.w(LogTag.SYS,TAG + "————>修改好友备注失败" + ebv.getErrString());
			}
		} else {
			Log.e(LogTag.SYS,TAG + "————>修改好友备注失败" + ebv.getErrString());
		}
		ToastShow("修改好友备注失败");
	}
    
    @Subscriber(tag = "modify_remark_back")
	private void EventBusModifyRemark(EventBusUser ebv) {
    	// The new remark comes from the event itself and is applied to the store, the cached row
    	// and the adapter without a server request.
    	curSelFriendInfo.setRemarkName(ebv.getResponse());
		friendDao.updateFriendRemarkName(curSelFriendInfo.getRemarkName(), curSelFriendInfo.getFriendId(), application.getUserId_2());
		// clickIndex is set by a normal row click and by a long press.
		kContactList.get(clickIndex).setRemarkName(ebv.getResponse());
		adapter.notifyDataSetChanged();
	}
    
    @Override
	public void setListener() {
        contactlist_add_friend.setOnClickListener(this);
        contactlist_new_friend.setOnClickListener(this);
        contactlist_near_people.setOnClickListener(this);
        im_service_rel.setOnClickListener(this);
        xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent,View v, int position, long id) {
				// Header rows report id -1 in ListView, so taps on the header are skipped here.
				if (id >= 0) {
					clickIndex = (int)id;
					FriendInfo info = adapter.getItem(clickIndex);
					
					info.setIsFriend(0);
					Log.i(LogTag.SYS,TAG + "————> 点“点好友发消息”"+info);

					MonitorManager.getInstance().action(20001, 1004002, null);

					ImLogic.toSendMessagePage(mActivity, info);
				} 
			}
		});
        
        xList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (id >= 0) {
					clickIndex = (int)id;
					// The selection is kept for the menu actions and for their later server
					// replies.
					curSelFriendInfo = kContactList.get(clickIndex);
					setSweetSheet();
				}
				// Returning true consumes the long press, so no normal click follows it.
				return true;
			}

			
		});
    }
    
    /**显示长按菜单*/
	private void setSweetSheet(){
	         //1.修改备注；2.删除好友；3.取消
			int[] imgRes={0,0,0};
			String[] titleStr={"修改备注","删除好友","取消"};
			SweetSheet sweetSheet = UserLogic.setSweetSheet(friendsinfo_rll, imgRes, titleStr, 400);
			sweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
				
				@Override
				public boolean onItemClick(int position, MenuEntity menuEntity) {
					// Positions follow titleStr: 0 edits the remark, 1 deletes the friend, 2
					// (cancel) does nothing.
					switch (position) {
					case 0:
						intent = new Intent(mContext, ReviseFriendRemarkDialog.class);
						// The editor is pre-filled with the remark, or with the nickname when no
						// remark is set.
						if (curSelFriendInfo.getRemarkName() != null && !TextUtils.isEmpty(curSelFriendInfo.getRemarkName())) {
							intent.putExtra("remark", curSelFriendInfo.getRemarkName());
						} else if (curSelFriendInfo.getNickName() != null){
							intent.putExtra("remark", curSelFriendInfo.getNickName());
						}
						
						// The fragment's own startActivityForResult is used so the result reaches
						// this fragment's onActivityResult with the remark request code.
						startActivityForResult(intent, REQUEST_FEVISE_FRIEND_REMARK_ACTIVITY);
						onRefresh();
					break;
					case 1:
						
						Handler handler=new Handler();
						// The confirm dialog appears 500 ms later; only its confirm button sends
						// the delete request, whose reply goes to the "delete_friend" handler.
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
								sweetAlertDialog.setTitleText("确定要删除好友？").setContentText("删除好友将解除你们的好友关系！")
								.setCancelText("取消").setConfirmText("确定")
								.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismiss();
									}
								}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sDialog) {
										sDialog.dismiss();
										UserRequestUtils.deleteFriend(mContext, application.getUserId_2(), curSelFriendInfo.getFriendId(), "delete_friend");
									}
								}).show();
								
							}
						}, 500);
						// This refresh starts at once, before the user has confirmed or cancelled.
						onRefresh();
						break;
					case 2:
						
					break;

					default:
						break;
					}
					// Returns true for every position.
					return true;
				}
			});
			sweetSheet.toggle();
			
		}

	@Override
	public void onFriendDataSetChanged() {
		updateFriendList();
	}

	@Override
	public void onFriendInfoChanged(final FriendInfo friendInfo) {
		// The changed friend is matched by id; only its nickname and head picture are copied into
		// the cached row, rows with a null id are skipped, and the loop stops at the first match.
		if (friendInfo != null) {
			for (FriendInfo tmpInfo : kContactList) {
				if (tmpInfo.getFriendId() == null) {
					continue;
				}
				
				if (tmpInfo.getFriendId().equals(friendInfo.getFriendId())) {
					tmpInfo.setNickName(friendInfo.getNickName());
					tmpInfo.setHeadPic(friendInfo.getHeadPic());
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
						
					});
					
					break;
				}
			}
		}
	}

}
