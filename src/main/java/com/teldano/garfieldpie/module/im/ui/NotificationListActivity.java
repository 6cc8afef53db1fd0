/*
 * Lists the system notification messages stored locally for one conversation, given by the
 * "friendInfo" intent extra. Messages are read from MessageDAO in pages of 10; each page's order
 * is reversed before it is appended, and scrolling to the bottom loads the next page through
 * loadMoreHandler. While the screen exists, a Handler registered with XmppChatManager under the
 * conversation's chat id receives new message ids. Each id is looked up in the DAO and the message
 * is put at the top of the list. Opening the screen marks the conversation's recent-contact entry
 * as read, and tapping a notification of kind 4 opens the matching show's details.
 */
package com.teldano.garfieldpie.module.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.main.lib.views.StatusSwitchLayout;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.DateUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.xlistview.XListView;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.NotificationMessage;
import com.teldano.garfieldpie.module.im.util.MessageDAO;
import com.teldano.garfieldpie.module.im.util.RecentContactDao;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppChatManager;
import com.teldano.garfieldpie.module.show.model.ShowInfo;
import com.teldano.garfieldpie.module.show.ui.ShowDetailsActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 通知列表
 */
public class NotificationListActivity extends BaseActivity implements XListView.IXListViewListener {
    private CommonAdapter<NotificationMessage> adapter;
    private ArrayList<NotificationMessage> notificationMessageList;
    /**
     * Replaced in onCreate by the "friendInfo" extra; its chat id is the conversation key for
     * queries, handler registration and marking as read.
     */
    private FriendInfo curFriendInfo = new FriendInfo();
    /**
     * Page number for MessageDAO; initData reads page 1, and each load-more increments it before
     * querying, so the second load reads page 2.
     */
    private int currentPage = 1;
    /**
     * Shared pattern used to parse each row's date string in convert.
     */
    private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private MessageDAO messageDAO;
    protected XListView xList;
    protected StatusSwitchLayout statusSwitchLayout;

    /**
     * Registered with XmppChatManager for this conversation; a message with what 0 carries the new
     * message's Long id in obj, and every other what is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                long id = (Long) msg.obj;
                // The id is turned into a string for the DAO lookup; only results that are
                // NotificationMessage reach the list.
                AbstractMessage obj = messageDAO.queryMessage("" + id);
                if (obj != null && obj instanceof NotificationMessage) {
                    didReceiveMessage((NotificationMessage) obj);
                }
                break;
            default:
                break;
            }
        }
    };
    /**
     * Run on every onLoadMore; it reads the next page of 10 for the current user and conversation.
     */
    private Handler loadMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            currentPage++;
            String userId = application.getUserId_2();
            String friendId;
            // A null chat id is replaced with an empty string before the query.
            if (curFriendInfo.getChatId() == null) {
                friendId = "";
            } else {
                friendId = curFriendInfo.getChatId();
            }

            List<AbstractMessage> list_msg = messageDAO.queryMessage(currentPage, 10, friendId, userId, false);
            // A short page means no more data: 7 rows turns load-more off. A full page of 10 keeps
            // it on, and the next, empty, page turns it off.
            if (list_msg.size() < 10) {
                xList.setPullLoadEnable(false);
                xList.hideFooterView();
            } else {
                xList.setPullLoadEnable(true);
            }
            addMessages(list_msg);
            xList.stopLoadMore();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_msg_notificationlist);
        Bundle extras = this.getIntent().getExtras();
        // getExtras() is dereferenced directly, so this screen must be started with an extras
        // bundle.
        curFriendInfo = (FriendInfo) extras.getSerializable("friendInfo");
        if (curFriendInfo != null) {
            // The handler is registered only when a FriendInfo arrived; onDestroy removes it under
            // the same chat id.
            XmppChatManager.getInstance().putHandler(curFriendInfo.getChatId(), handler);
        }
        initView();
        setListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (curFriendInfo != null) {
            XmppChatManager.getInstance().removeHandler(curFriendInfo.getChatId());
        }
    }

    @Override
    public void initView() {
        super.initView();
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.my_message, 0, 0, 0);
        initXListView();
    }

    /**
     * Pull-to-refresh is off and automatic load-more is on; this layout only pages forward through
     * history.
     */
    public void initXListView() {
        xList = (XListView) findViewById(R.id.xList);
        xList.setXListViewListener(this);
        xList.setPullLoadEnable(true);
        xList.setPullRefreshEnable(false);
        xList.setAutoLoadMoreEnable(true);

        statusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        statusSwitchLayout.getNoDataImg().setImageResource(R.mipmap.widget_statusswitchlayout_nodata);
        statusSwitchLayout.setContentView(xList);
        statusSwitchLayout.getNoDataBtn().setText(R.string.statusswitchlayout_no_data);
        statusSwitchLayout.getNoDataBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        statusSwitchLayout.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the failure layout only switches to the request layout; nothing is
                // re-queried here.
                statusSwitchLayout.showRequestLayout();
            }
        });
        // Starts on the content layout; addMessages switches to no-data if the first page yields
        // no notifications.
        statusSwitchLayout.showContentLayout();
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void initData() {
        super.initData();
        notificationMessageList = new ArrayList<NotificationMessage>();
        // The DAO is taken from the application's database map under the key "MessageDAO" and must
        // be assigned before any query, including the load-more and receive handlers.
        messageDAO = (MessageDAO) application.dababases.get("MessageDAO");
        List<AbstractMessage> messages = messageDAO.queryMessage(currentPage, 10, curFriendInfo.getChatId(), application.getUserId_2(), false);
        // The first page is added before the adapter exists; addMessages skips the notify while
        // adapter is null, and the adapter is built on the same list just below.
        addMessages(messages);
        RecentContactDao recentContactDao = (RecentContactDao) application.dababases.get("RecentContactDaoImpl");
        // Marks every recent-contact entry for this user and conversation as read when the list
        // opens.
        recentContactDao.setRecentContactAllRead(application.getUserId_2(), curFriendInfo.getChatId());
        // Wraps the same notificationMessageList instance, so additions from addMessages and
        // didReceiveMessage appear after notifyDataSetChanged.
        adapter = new CommonAdapter<NotificationMessage>(this, notificationMessageList, R.layout.item_notification_show) {
            @Override
            public void convert(final ViewHolder helper, final NotificationMessage item) {
                CircleImageView roundImg_item_show_reward_head = (CircleImageView) helper.getView(R.id.img_userHead);
                TextView txt_item_show_reward_nickname = (TextView) helper.getView(R.id.tv_userName);
                TextView txt_item_show_reward_desc = (TextView) helper.getView(R.id.tv_message_content);
                TextView txt_item_show_reward_createTime = (TextView) helper.getView(R.id.tv_message_time);
                roundImg_item_show_reward_head.setDefaultImageResId(R.mipmap.common_default_head);
                roundImg_item_show_reward_head.setErrorImageResId(R.mipmap.common_default_head);
                if (item.getUser() != null) {
                    if (item.getUser().getHeadPic() != null) {
                        // Requests the head image at size 120; a null picture leaves the default
                        // head set above.
                        roundImg_item_show_reward_head.setImageUrl(CommonLogic.getSizeImageUrl(item.getUser().getHeadPic(), 120), mImageLoader);
                    }
                    txt_item_show_reward_nickname.setText(item.getUser().getNickname());
                }

                txt_item_show_reward_desc.setText(item.getContent());
                Date dateStart;
                // Cleared first so a recycled row never keeps the previous item's time.
                txt_item_show_reward_createTime.setText("");
                try {
                    // Dates are parsed as yyyy-MM-dd HH:mm:ss. A missing date or a parse failure
                    // leaves the time text empty.
                    if (item.getDate() != null) {
                        dateStart = new Date(format.parse(item.getDate()).getTime());
                        txt_item_show_reward_createTime.setText(DateUtils.timesBetween(dateStart));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                helper.getView(R.id.item_reward_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only items of type "message_type_notification" with notification type 4
                        // navigate; every other tap does nothing.
                        if ("message_type_notification".equals(item.getType())) {
                            switch (item.getNotificationType()) {
                            case 4: // 打开秀详情
                                ShowInfo showInfo = new ShowInfo();
                                showInfo.setShowId(item.getItemId());
                                intent = new Intent(mContext, ShowDetailsActivity.class);
                                intent.putExtra("show_info", showInfo);
                                startActivity(intent);
                                break;
                            default:
                                break;
                            }
                        }
                    }
                });
            }
        };
        xList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Fast repeated clicks are dropped before the back button is handled.
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.img_left:
            goBack();
            break;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Paging goes through loadMoreHandler instead of querying here directly.
        loadMoreHandler.sendEmptyMessage(0);
    }

    /**
     * Keeps only NotificationMessage entries, reverses their order and appends them; a page [a, x,
     * c] in which x is not a notification adds c then a.
     */
    private void addMessages(List<AbstractMessage> messages) {
        List<NotificationMessage> didMessages = new ArrayList<NotificationMessage>();
        for (AbstractMessage message : messages) {
            if (message instanceof NotificationMessage) {
                didMessages.add((NotificationMessage) message);
            }
        }
        Collections.reverse(didMessages);
        notificationMessageList.addAll(didMessages);
        if (adapter != null)
            adapter.notifyDataSetChanged();

        // The no-data layout appears only when the whole list is empty, not when a single page
        // adds nothing.
        if (notificationMessageList.size() == 0) {
            statusSwitchLayout.showNoDataLayout();
        }
    }

    /**
     * Puts a live message at index 0, switches back to the content layout in case the no-data
     * layout was showing, and scrolls to the top after 200 ms.
     */
    private void didReceiveMessage(NotificationMessage message) {
        if (message != null) {
            this.notificationMessageList.add(0, message);
            adapter.notifyDataSetChanged();
            statusSwitchLayout.showContentLayout();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    xList.setSelection(0);
                }
            }, 200);
        }
    }
}
