/*
 * Lets the user pick at most one friend from the locally stored friend list and hands that choice
 * back. initData reads the current user's friends from FriendsDAO, sorts them by name header and
 * binds them to a fresh ContactAdapter. Row clicks toggle a single selection kept in friendInfo
 * and oldClickIndex. The right header button returns the selection through setResult and also
 * posts it under the "etag_taskdetail_get_appointpeo" tag. Pull-to-refresh fetches the list from
 * the server, syncs the local table and rebuilds the list through initData.
 */
package com.teldano.garfieldpie.module.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.module.im.adapter.ContactAdapter;
import com.teldano.garfieldpie.module.im.base.BaseContactListActivity;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.util.FriendsDAO;
import com.teldano.garfieldpie.module.im.util.ImRequestUtils;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 联系人列表
 * 
 */
public class ContactlistActivity extends BaseContactListActivity implements TextView.OnEditorActionListener {
	/**
	 * 联系人实体类
	 */
	private FriendInfo friendInfo;

	/**
	 * 跳转的来源
	 */
	private String from;

	/**
	 * 联系人列表
	 */
	private List<FriendInfo> kContactList = new ArrayList<FriendInfo>();
	/**
	 * 获取通讯录上次点击选中的项的索引
	 */
	private int oldClickIndex = -1;
	private FriendsDAO friendDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactlist);// 联系人列表
		// Taken from the application's DAO map before initData runs, because initData queries it.
		friendDao = (FriendsDAO) application.dababases.get("FriendsDAO");// 获取FriendsDAO
		statusInitType = 0;
		initView();
		setListener();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		initHeaderView(0, R.string.cancel, R.string.im_friends_choose_title, 0, 0, R.string.ok);
		// 显示下拉刷新
		xList.setVisibility(View.VISIBLE);
		xList.setFooterReady(true);
		xList.setAutoLoadMoreEnable(false);
		initSideBarAddQueryBar();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MonitorManager.getInstance().beginPage(1002007);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MonitorManager.getInstance().endPage(1002007);
	}

	@Override
	public void setListener() {
		super.setListener();
		xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id, not the position, indexes the adapter, and negative ids are ignored.
				// Tapping the selected row again clears the selection. For example, tapping row 3
				// selects it, tapping row 3 again returns to none, and then tapping row 5 selects
				// row 5.
				if (id >= 0) {// item选中监听
					if ((int) id == oldClickIndex) {
						// The adapter takes -2 as "nothing selected", while oldClickIndex uses -1
						// for the same state.
						adapter.changeClickIndex(-2);
						friendInfo = null;
						oldClickIndex = -1;
					} else {
						adapter.changeClickIndex((int) id);
						friendInfo = adapter.getItem((int) id);
						oldClickIndex = (int) id;
					}
					adapter.notifyDataSetChanged();
				}
			}
		});

		query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 操作记录监听
				if (from != null && from.equals("to_contactlist")) {
					MonitorManager.getInstance().action(20045, 1002007, null);
				}
			}
		});

	}

	@Override
	public void initData() {
		super.initData();
		// Clearing first lets initData run again after a refresh without duplicating rows.
		kContactList.clear();
		List<FriendInfo> tempList = friendDao.queryAllFriends(GarfieldPieApplication.getInstance().getUserId_2());// 获取用户的好友列表
		Collections.sort(tempList, new Comparator<FriendInfo>() {
			@Override
			public int compare(FriendInfo o1, FriendInfo o2) {
				// Rows are ordered by getNameHeader. Collections.sort is stable, so friends that
				// share a header keep the order the DAO returned them in.
				return o1.getNameHeader().compareTo(o2.getNameHeader());
			}
		});
		kContactList.addAll(tempList);
		// A new adapter is built on every call, which drops any selection. The current query text
		// is then applied again, so an active search survives a refresh.
		adapter = new ContactAdapter(mContext, R.layout.row_contact, kContactList);

		adapter.changeClickIndex(-2);// 默认都不选中
		xList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		adapter.filter(query.getText());
		// 获取跳转的来源
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("to_contactlist")) {
			// The extra's value, not just its key, must equal "to_contactlist" for the monitoring
			// calls in this class to fire.
			from = getIntent().getExtras().getString("to_contactlist");

		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.txt_right:
			intent = new Intent();
			// When no row is selected, friendInfo is null and is passed as it is, both in the
			// result intent and in the posted event.
			intent.putExtra("friendInfo", friendInfo);
			setResult(RESULT_OK, intent);

			if (from != null && "to_contactlist".equals(from)) {
				// ‘确认’点击监听
				MonitorManager.getInstance().action(20047, 1002007, null);
			}

			// 新任务详情抛个event给任务详情
			EventBusUser event = new EventBusUser();
			event.setTagObj(friendInfo);
			// Posted in addition to setResult, so a subscriber on this tag also receives the
			// chosen friend.
			EventBus.getDefault().post(event, "etag_taskdetail_get_appointpeo");

			goBack();
			break;

		case R.id.txt_left:
			// Cancel leaves without setting a result.
			goBack();

			if (from != null && "to_contactlist".equals(from)) {
				// ‘取消’点击监听
				MonitorManager.getInstance().action(20046, 1002007, null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// The reply is handled by EventBusQueryFriendList through this tag.
		ImRequestUtils.queryFriendList(mContext, "etag_queryfriendlist_contactlist_friendchoose");

	}

	/**
	 * On success, it deletes the current user's local friends whose ids are missing from the
	 * server list and saves the server list. It then resets the selection and lets initData reload
	 * from the database. Every branch calls stopRefresh, so the pull indicator always ends.
	 */
	@Subscriber(tag = "etag_queryfriendlist_contactlist_friendchoose")
	private void EventBusQueryFriendList(EventBusUser ebv) {
		if (ebv.getVolleyRequestStatus() == 0) {
			if (ebv.getServerRequestStatus() == 0) {// 加载数据成功
				Log.i(LogTag.SYS, TAG + "————> 获取好友列表成功:" + ebv.getResponse());
				ArrayList<FriendInfo> friends = TaskJsonAnlysisUtils.parseJsonArrayFriendInfo(ebv.getResponse());
				List<String> friendIds = new ArrayList<String>();
				for (FriendInfo friend : friends) {
					// A friend with an empty id is left out only of the id list used for deletion;
					// the full list still goes to saveFriendsToDatabase.
					if (TextUtils.isEmpty(friend.getFriendId())) {
						Log.w("ContactlistFragment", "Friend id is empty.");
						continue;
					}
					friendIds.add(friend.getFriendId());
				}
				friendDao.deleteFriendsNotIn(friendIds, application.getUserId_2());
				WelcomeLogic.saveFriendsToDatabase(friends, friendDao);
				// Reset before initData because the rebuilt adapter has no selected row.
				friendInfo = null;
				oldClickIndex = -1;
				initData();
				xList.stopRefresh();
			} else {
				ToastShow("获取好友信息失败！");
				xList.stopRefresh();

			}
		} else {
			ToastShow("获取好友信息失败！");
			xList.stopRefresh();
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// The search key and the done key record the same monitoring action.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (from != null && "to_contactlist".equals(from)) {
				// 搜索提交操作监听
				MonitorManager.getInstance().action(20048, 1002007, null);
			}
		}

		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (from != null && "to_contactlist".equals(from)) {
				// 搜索提交操作监听
				MonitorManager.getInstance().action(20048, 1002007, null);
			}
		}
		// Returning false leaves the key event to the default handling.
		return false;
	}

}
