/*
 * Lists the user's recent conversations from the local recent-contact store and keeps the list in
 * step with it. The store is looked up from the application in onCreate, and this fragment
 * registers as its change listener there and unregisters in onDestroy. initView, setListener and
 * initData run on every resume rather than at view creation, and the list is reloaded right away,
 * again 500 ms later, and whenever the store reports a change. A tap opens one of three screens
 * chosen by the contact id, and a long press offers deletion except for id "10001".
 */
package com.teldano.garfieldpie.module.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.MyAlertDialog;
import com.teldano.garfieldpie.module.im.adapter.HistoryAdapter;
import com.teldano.garfieldpie.module.im.base.BaseChatHistoryFragment;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.model.RecentContact;
import com.teldano.garfieldpie.module.im.util.RecentContactDao;
import com.teldano.garfieldpie.module.im.util.vocationalwork.ImLogic;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class ChatHistoryFragment extends BaseChatHistoryFragment implements RecentContactDao.ContactChangeListener {
    private MyAlertDialog dialog;//长按删除会话对话框
    /**
     * Fetched by key from the application's store map and used for loading and change
     * notification.
     */
    private RecentContactDao recentContactDao;
    /**
     * Handed to the adapter at creation; refreshListData clears and refills this same list instead
     * of replacing it.
     */
    public List<RecentContact> recentContacts = new ArrayList<RecentContact>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recentContactDao = (RecentContactDao) GarfieldPieApplication.getInstance().dababases.get("RecentContactDaoImpl");
        adapter = new HistoryAdapter(mContext, R.layout.row_chat_history, recentContacts);
        // Registered here and removed in onDestroy, so the store stops calling into this fragment
        // once it is destroyed.
        recentContactDao.addContactChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused; lookups and listeners are attached later, in
        // onResume.
        if (mContentView == null) {
            mInflater = inflater;
            mContentView = inflater.inflate(R.layout.fragment_chathistory, container, false);
        }
        ViewGroup view = (ViewGroup) mContentView.getParent();
        //已有父布局时先移除，避免重复添加
        if (view != null) {
            view.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void initView() {
        chatHistoryListView = (ListView) mContentView.findViewById(R.id.list_chatlist);
        initSideBarAddQueryBar();
    }

    @Override
    public void setListener() {
        //触摸列表时隐藏软键盘
        chatHistoryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtil.hideInputMethod(mActivity);
                return false;
            }
        });
        //设置listview的点击事件
        chatHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A negative id is ignored; otherwise the id is used to fetch the contact from the
                // adapter, not the list position.
                if (id >= 0) {
                    //当列表点击时，进入发送消息界面
                    RecentContact contact = adapter.getItem((int) id);
                    FriendInfo userInfo = new FriendInfo();
                    userInfo.setNickName(contact.getFriendNickName());
                    userInfo.setHeadPic(contact.getFriendHeadPic());
                    // Both the chat id and the friend id take the contact's friend id, and the
                    // contact is marked as not a friend.
                    userInfo.setChatId(contact.getFriendId());
                    userInfo.setFriendId(contact.getFriendId());
                    userInfo.setIsFriend(0);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("friendInfo", userInfo);
                    // "10001" opens the task-status screen, "10003" the notice list, and any other
                    // id the message screen, which is the only branch that logs an action. The
                    // same bundle is attached in every case.
                    if ("10001".equals(userInfo.getFriendId())) {//任务通知
                        intent = new Intent(mContext, TaskStatusRemindActivity.class);
                    } else if ("10003".equals(userInfo.getFriendId())) {//公告提醒
                        intent = new Intent(mContext, NotificationListActivity.class);
                    } else {//会话聊天
                        //应用监控代码：进入应用的聊天
                        MonitorManager.getInstance().action(20001, 1005003, null);
                        intent = new Intent(mContext, SendMessageActivity.class);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    Log.i(LogTag.SYS, TAG + "————> 点击历史记录,跳转发消息" + userInfo);
                }
            }
        });
        chatHistoryListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries with id "10001" cannot be deleted; the long press is still consumed.
                if (!"10001".equals(recentContacts.get(position).getFriendId())) {
                    // Reads the dialog field when the long press happens, so it sees the dialog
                    // created in onResume even though this listener is attached earlier.
                    ImLogic.showDeleteFriendChatHistoryDialog(dialog, recentContacts, adapter, position);
                }
                // Returning true consumes the long press so the tap listener does not fire as
                // well.
                return true;
            }
        });
    }

    @Override
    public void initData() {
        chatHistoryListView.setAdapter(adapter);
        refreshListData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views, listeners and the adapter are reattached on each resume, after which initData
        // reloads the list once right away.
        initView();
        setListener();
        initData();
        try {
            //延迟刷新列表
            Handler mHander = new Handler();
            mHander.postDelayed(new Runnable() {
                public void run() {
                    refreshListData();
                }
            }, 500);
        } catch (Exception e) {
        }
        // Made once and then reused for every delete prompt until onDestroy clears the reference.
        if (dialog == null) {
            dialog = new MyAlertDialog(mContext, R.style.MyDialog);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recentContactDao.removeContactChangeListener(this);
        if (dialog != null) {
            dialog = null;
        }
    }

    @Override
    public void onContactHistoryDataChanged(int type) {
        // Store changes may be reported off the UI thread, so the reload is posted to it. Every
        // change type triggers the same full reload.
        ChatHistoryFragment.this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshListData();
            }
        });
    }

    /**
     * 刷新ListData
     */
    public void refreshListData() {
        // Clear, reload, notify and then filter, so the list always reflects the latest data
        // narrowed by the current search text.
        recentContacts.clear();
        List<RecentContact> megsList = recentContactDao.findAllRecentContacts(application.getUserId_2(), 1, Integer.MAX_VALUE); //本地历史记录
        recentContacts.addAll(megsList);
        adapter.notifyDataSetChanged();
        // A null or empty query passes an empty filter; otherwise the search text is applied again
        // after the reload.
        if (query.getText() != null && !TextUtils.isEmpty(query.getText().toString())) {
            adapter.filter(query.getText().toString());
        } else {
            adapter.filter("");
        }
    }

    /**
     * Overrides the base subscriber for this tag with an empty body, so the event is received but
     * has no effect here.
     */
    @Override
    @Subscriber(tag = "csuicideToMain")
    public void csuicideMyselfToMain(EventBusUser ebv) {
    }
}
