/*
 * Shows the task-status reminder messages of one chat as a list, pages older ones in on
 * pull-to-refresh and lets the user forward one or several of them to a contact. Messages come
 * from MessageDAO, are filtered to TaskStatusFlowMessage and kept in taskRemindInfoList, which
 * backs the adapter. The adapter's convert callback draws each row, and its long-press menu either
 * forwards that message or switches every row into checkbox mode. The picked contact comes back in
 * onActivityResult, which sends share and text messages over XmppChatManager and stores the
 * forwarded count. New messages arrive through the handler registered for this chat.
 */
package com.teldano.garfieldpie.module.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.util.DateFormatUtil;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.widget.ChatPopWindow;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.MessageFactory;
import com.teldano.garfieldpie.module.im.model.message.ShareMessage;
import com.teldano.garfieldpie.module.im.model.message.TaskStatusFlowMessage;
import com.teldano.garfieldpie.module.im.model.message.TextMessage;
import com.teldano.garfieldpie.module.im.util.MessageDAO;
import com.teldano.garfieldpie.module.im.util.RecentContactDao;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppChatManager;
import com.teldano.garfieldpie.module.task.config.TaskVariableDefine;
import com.teldano.garfieldpie.module.task.ui.TaskDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息--小助手类
 */

public class TaskStatusRemindActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    protected SwipeRefreshLayout srfl_im;
    protected ListView list;
    protected RelativeLayout im_msg_taskremind_rel;
    /**
     * Replaced in onCreate by the "friendInfo" extra; initData and onRefresh read its chat id to
     * query and mark messages.
     */
    private FriendInfo curFriendInfo = new FriendInfo();
    private ArrayList<TaskStatusFlowMessage> taskRemindInfoList;
    private CommonAdapter<TaskStatusFlowMessage> adapter;
    private String userId;
    private RecentContactDao recentContactDao;
    private MessageDAO messageDAO;
    /**
     * Page number last loaded, starting at 1; onRefresh increments it before each query of 10
     * messages.
     */
    private int currpage = 1;
    private FriendInfo info;
    /**
     * True while the list is in multi-select mode: every row then shows its checkbox and the
     * header shows its right-hand button.
     */
    private boolean checkBoxVisible = false;//checkBox是否显示
    /**
     * Messages chosen for forwarding; filled by the checkboxes or by the long-press forward
     * action, and read by onActivityResult.
     */
    private ArrayList<TaskStatusFlowMessage> moreRemindInfoList = new ArrayList<>();
    protected LinearLayout ll_no_taskRemindNotice;//暂无任务流程消息
    /**
     * Request code shared by the long-press forward action and the header button, so both results
     * are handled by the same case.
     */
    private final int RECOMMOND_TO_FRIEND = 1;//转发给好友

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_msg_taskremind);
        // The handler is registered only when the extra is present; onDestroy removes it under the
        // same chat id.
        curFriendInfo = (FriendInfo) getIntent().getExtras().getSerializable("friendInfo");
        if (null != curFriendInfo) {
            XmppChatManager.getInstance().putHandler(curFriendInfo.getChatId(), handler);
        }

        // Views must exist before setListener attaches to srfl_im and before initData fills the
        // list and placeholder.
        initView();
        setListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause ends the same page code, so the two calls always form a pair.
        MonitorManager.getInstance().beginPage(1005002);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MonitorManager.getInstance().endPage(1005002);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != curFriendInfo) {
            XmppChatManager.getInstance().removeHandler(curFriendInfo.getChatId());
        }
    }

    @Override
    public void initView() {
        super.initView();
        srfl_im = (SwipeRefreshLayout) findViewById(R.id.srfl_im);
        list = (ListView) findViewById(R.id.lv_im_chatContent);
        im_msg_taskremind_rel = (RelativeLayout) findViewById(R.id.im_msg_taskremind_rel);
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.im_task_remind_title, 0, 0,0);

        ll_no_taskRemindNotice=(LinearLayout)findViewById(R.id.ll_no_taskRemindNotice);
    }

    @Override
    public void setListener() {
        super.setListener();
        srfl_im.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        userId = application.getUserId_2();
        taskRemindInfoList = new ArrayList<>();

        messageDAO = (MessageDAO) application.dababases.get("MessageDAO");
        // Loads the first page before the adapter exists; addMessages then only fills the list and
        // skips the refresh.
        addMessages(messageDAO.queryMessage(currpage, 10, curFriendInfo.getChatId(), userId));

        recentContactDao = (RecentContactDao) application.dababases.get("RecentContactDaoImpl");
        // Opening the screen marks every recent-contact entry of this chat as read.
        recentContactDao.setRecentContactAllRead(userId, curFriendInfo.getChatId());
        adapter = new CommonAdapter<TaskStatusFlowMessage>(TaskStatusRemindActivity.this, taskRemindInfoList, R.layout.item_im_msg_taskremind) {
            @Override
            public void convert(ViewHolder helper, final TaskStatusFlowMessage item) {
                helper.setText(R.id.tv_im_msg_taskremind_time, DateFormatUtil.getRefreshTime(item.getTimestamp()));
                // A row whose forwarded count is a positive number gets a styled prefix; an empty
                // or zero count shows the plain title.
                if (!TextUtils.isEmpty(item.getForwardedNum())) {
                    if (Integer.valueOf(item.getForwardedNum()) > 0) {
                        String Title = "【已转发】" + item.getTitle();
                        SpannableString sp = new SpannableString(Title);
                        TextAppearanceSpan cardviewforwardtext_style;
                        cardviewforwardtext_style = new TextAppearanceSpan(mContext, R.style.text_style);
                        // The span runs from 0 to 5, exactly the five characters of the bracketed
                        // prefix, so only that prefix takes the style.
                        sp.setSpan(cardviewforwardtext_style, 0, 5,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        TextView textView = helper.getView(R.id.tv_im_msg_taskremind_title);
                        textView.setText(sp, TextView.BufferType.SPANNABLE);
                    } else {
                        helper.setText(R.id.tv_im_msg_taskremind_title, item.getTitle());
                    }

                } else {
                    helper.setText(R.id.tv_im_msg_taskremind_title, item.getTitle());
                }
                helper.setText(R.id.tv_im_msg_taskremind_data, item.getTaskFlowDate());
                helper.setText(R.id.tv_im_msg_taskremind_comment, item.getContent());
                helper.getView(R.id.im_task_content_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows without a task id are not clickable through to the task detail
                        // screen.
                        if (item != null && !TextUtils.isEmpty(item.getItemId())) {
                            intent = new Intent(mContext, TaskDetailActivity.class);
                            intent.putExtra("taskid", item.getItemId());
                            startActivity(intent);
                        }
                    }
                });
                //设置checkBox的可见度
                CheckBox view = helper.getView(R.id.more_choose);
                // The header is set again on each row bind, so it follows the current mode: the
                // right button text appears only in multi-select mode.
                if (checkBoxVisible) {
                    initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.im_task_remind_title, 0, 0,R.string.translate);
                    view.setVisibility(View.VISIBLE);
                    view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The item is the same object held in taskRemindInfoList, so a message
                            // updated after forwarding is redrawn with its new count.
                            if (isChecked) {
                                moreRemindInfoList.add(item);
                                Log.i(LogTag.SYS, "选中：" + item);
                            } else {
                                moreRemindInfoList.remove(item);
                                Log.i(LogTag.SYS, "取消选中：" + item);
                            }
                        }
                    });
                } else {
                    initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.im_task_remind_title, 0, 0,0);
                    view.setVisibility(View.GONE);
                    // Unchecking hidden rows resets their checkbox, so a recycled row does not
                    // show an old selection when the mode is entered again.
                    view.setChecked(false);
                }
                //长按消息
                helper.getView(R.id.im_task_content_layout).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ChatPopWindow chatPopWindow = new ChatPopWindow(mContext, v);
                        //设置toolBar条目点击事件
                        chatPopWindow.setOnPopWindowClickListener(new ChatPopWindow.OnPopWindowClickListener() {
                            //转发跳到转发界面
                            @Override
                            public void translateOnClick() {
                                // Forwarding from the menu replaces any earlier selection with
                                // just this one message.
                                moreRemindInfoList.clear();
                                moreRemindInfoList.add(item);
                                intent = new Intent(mContext, ContactlistActivity.class);
                                startActivityForResult(intent, RECOMMOND_TO_FRIEND);
                            }

                            @Override
                            public void moreOnClick() {
                                // Turning on multi-select redraws every row with checkboxes and
                                // starts with an empty selection.
                                checkBoxVisible = true;
                                adapter.notifyDataSetChanged();
                                if (taskRemindInfoList.size() > 0) {
                                    ll_no_taskRemindNotice.setVisibility(View.GONE);
                                }
                                moreRemindInfoList.clear();
                            }
                        });
                        // Returning true consumes the long press so the click listener on the same
                        // layout does not also run.
                        return true;
                    }
                });
            }
        };
        list.setAdapter(adapter);
        // The empty-state view is shown only when no task message was loaded.
        if (taskRemindInfoList.size() <= 0) {
            ll_no_taskRemindNotice.setVisibility(View.VISIBLE);
        } else {
            ll_no_taskRemindNotice.setVisibility(View.GONE);
        }
        //实现自动滚到底部
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.setSelection(list.getBottom());
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rapid repeated taps are ignored; only a click that ButtonUtils does not treat as fast is
        // handled.
        if (!ButtonUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.img_left:
                    goBack();
                    break;
                case R.id.txt_right:
                    // The header's right button, shown in multi-select mode, opens the contact
                    // picker for the checked messages.
                    intent = new Intent(mContext, ContactlistActivity.class);
                    startActivityForResult(intent, RECOMMOND_TO_FRIEND);
                    break;
            }
        }
    }


    /**
     * 将选中的任务消息转发给所选的好友
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks do nothing, so multi-select mode and the current selection stay as they
        // were.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case RECOMMOND_TO_FRIEND://转发给朋友
                    info = (FriendInfo) data.getSerializableExtra("friendInfo");
                    // Each selected message produces two sends to the chosen contact: a share card
                    // and a follow-up text.
                    if (moreRemindInfoList.size() > 0) {
                        for (int i = 0; i < moreRemindInfoList.size(); i++) {
                            ShareMessage shareMsg = MessageFactory.getShareMessage(application.getUserId_2(), info.getChatId(), application.getUserId_2());
                            shareMsg.setFromNickname(application.getNickname());
                            shareMsg.setFromHeaderPic(application.getHeadPic());
                            shareMsg.setUrl("garfieldpie://task/" + moreRemindInfoList.get(i).getItemId());//任务的url--garfieldpie://task/{taskId}
                            // An empty task description falls back to a fixed forwarding sentence
                            // as the card text.
                            if (TextUtils.isEmpty(moreRemindInfoList.get(i).getTaskDesc())) {

                                shareMsg.setContent(StringUtils.EmojiFilter("向你转发了一个任务"));
                            } else {
                                shareMsg.setContent(moreRemindInfoList.get(i).getTaskDesc());
                            }
                            shareMsg.setIcon(TaskVariableDefine.TaskType.getTaskIcon(moreRemindInfoList.get(i).getTaskType()));
                            XmppChatManager.getInstance().sendMessageAsync(shareMsg, true, info,true);
                            // The text message carries the reminder's own content after a fixed
                            // heading.
                            TextMessage textMessage=new TextMessage(application.getUserId_2(), info.getChatId(), application.getUserId_2(), "向你转发了以上任务，快去处理吧。\n描述：\n" + moreRemindInfoList.get(i).getContent());
                            XmppChatManager.getInstance().sendMessageAsync(textMessage, true, info,true);
                            //将已转发的存进数据库 以便重新查询显示已转发
                            TaskStatusFlowMessage flowMessage = moreRemindInfoList.get(i);
                            // A null or empty count becomes "1"; otherwise it is parsed and
                            // increased, e.g. "2" becomes "3".
                            if (flowMessage.getForwardedNum() != null) {
                                if (!TextUtils.isEmpty(flowMessage.getForwardedNum())) {
                                    int FNum = Integer.valueOf(flowMessage.getForwardedNum()) + 1;
                                    flowMessage.setForwardedNum(String.valueOf(FNum));
                                } else {
                                    flowMessage.setForwardedNum("1");
                                }
                            } else {
                                flowMessage.setForwardedNum("1");
                            }
                            // Storing the count lets later queries show the forwarded prefix for
                            // this message.
                            messageDAO.updateMessage(flowMessage);
                        }
                    } else {
                        // With nothing selected no message is sent and a short failure notice is
                        // shown instead.
                        SnackBarUtils.showShortNoOnclick(tv_left, "转发失败");
                    }
                    // After any OK result the list leaves multi-select mode and redraws with the
                    // updated counts.
                    checkBoxVisible = false;
                    adapter.notifyDataSetChanged();
                    if (taskRemindInfoList.size() <= 0) {
                        ll_no_taskRemindNotice.setVisibility(View.VISIBLE);
                    } else {
                        ll_no_taskRemindNotice.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // The page number moves forward before the query, so the first pull loads page 2.
        currpage++;
        String userId = application.getUserId_2();
        // A missing chat id is queried as an empty string here, unlike initData, which passes it
        // as it is.
        String chatId = curFriendInfo.getChatId() == null ? "" : curFriendInfo.getChatId();
        List<AbstractMessage> moreList = messageDAO.queryMessage(currpage, 10, chatId,
                userId);
        // Fewer than 10 rows means no further page, so pull-to-refresh is turned off; e.g. a page
        // of 4 disables it. The count includes non-task messages that addMessages later drops.
        if (moreList.size() < 10) {

            srfl_im.setEnabled(false);
        }
        // The spinner stops before the rows are added, whether or not anything was found.
        srfl_im.setRefreshing(false);
        addMessages(moreList);
    }

    /**
     * Keeps only TaskStatusFlowMessage entries from a queried page and inserts them at the top of
     * the list, in the order the query returned them.
     */
    private void addMessages(List<AbstractMessage> messages) {
        List<TaskStatusFlowMessage> taskMessages = new ArrayList<TaskStatusFlowMessage>();
        for (AbstractMessage msg : messages) {
            if (msg instanceof TaskStatusFlowMessage) {
                taskMessages.add((TaskStatusFlowMessage) msg);
            }
        }
        // Inserting at index 0 puts each newly loaded page above the rows already shown.
        this.taskRemindInfoList.addAll(0, taskMessages);
        // The adapter is null during the first load from initData, which sets the empty view
        // itself afterwards.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if(taskRemindInfoList.size()<=0){
                ll_no_taskRemindNotice.setVisibility(View.VISIBLE);
            }else {
                ll_no_taskRemindNotice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives chat events for this conversation from XmppChatManager; only what 0 is handled,
     * carrying the stored message id in obj.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // obj holds a boxed long; it is turned into a string key for the DAO lookup.
                    long msgId = (long) msg.obj;
                    AbstractMessage message = messageDAO.queryMessage(msgId + "");
                    // Messages of other types received in this chat are ignored here.
                    if (null != message && message instanceof TaskStatusFlowMessage) {
                        didReceiveMessage((TaskStatusFlowMessage) message);
                    }
                    break;
            }
        }
    };

    /**
     * Appends a live message at the bottom, unlike paged history, which goes on top.
     */
    private void didReceiveMessage(TaskStatusFlowMessage message) {
        if (message != null) {
            taskRemindInfoList.add(message);
            adapter.notifyDataSetChanged();
            if (taskRemindInfoList.size() <= 0) {
                ll_no_taskRemindNotice.setVisibility(View.VISIBLE);
            } else {
                ll_no_taskRemindNotice.setVisibility(View.GONE);
            }
            //实现自动滚到底部
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    list.setSelection(list.getBottom());
                }
            }, 200);
        }
    }
}
