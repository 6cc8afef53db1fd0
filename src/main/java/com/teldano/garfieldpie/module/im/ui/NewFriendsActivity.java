/*
 * Shows the signed-in user's pending friend requests in a list that can be refreshed by pulling
 * down. onRefresh asks the server for the requests, and EventBusQueryFriendApply fills the adapter
 * from the JSON reply. Each row has accept and refuse buttons. Both call agreeFriendApply, with
 * flag "0" or "1" and a different event tag, so the reply reaches EventBusAgreeFriendApply or
 * EventBusRefuseFriendApply. The row tapped is remembered in clickIndex between the tap and the
 * reply; the handler removes that row, and an accept also sends a greeting chat message over XMPP.
 * When a removal leaves the list empty the screen finishes after 1.5 s; an empty query result
 * shows a no-data layout whose button opens AddNewFriendsActivity.
 */
package com.teldano.garfieldpie.module.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseXListRefreshActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.NoDoubleClickListener;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.xlistview.XListView;
import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.MessageFactory;
import com.teldano.garfieldpie.module.im.util.ImJsonAnlysisUtils;
import com.teldano.garfieldpie.module.im.util.ImRequestUtils;
import com.teldano.garfieldpie.module.im.util.vocationalwork.ImLogic;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppChatManager;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

/**
 * 新朋友申请列表界面<br/>
 */
public class NewFriendsActivity extends BaseXListRefreshActivity implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Set to this in onCreate; used as the context for adapter rows, dialogs and requests.
     */
    private Context context;

    /**
     * Backing list handed to the adapter in initData; the query handler later points this field at
     * the freshly parsed list.
     */
    private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();

    /**
     * Created in initData; the reply handlers read and change rows through it (getCount, getItem,
     * remove) using the position stored in clickIndex.
     */
    private CommonAdapter<UserInfo> adapter;

    // 当前点击item的下标
    private int clickIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        statusInitType = 1;
        context = this;
        initView();
        // Issues the first query before initData builds the adapter, and the query handler calls
        // adapter.clear(), so the reply must be handled after initData has run.
        onRefresh();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume: the no-data image is forced to 250x250 and given the
        // friend-specific picture.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) statusSwitchLayout.getNoDataImg().getLayoutParams();
        linearParams.height = 250;
        linearParams.width = 250;
        statusSwitchLayout.getNoDataImg().setLayoutParams(linearParams);
        statusSwitchLayout.getNoDataImg().setImageResource(R.mipmap.im_new_friend_nodata);
        // Opens a page-monitor span under the same id that onPause passes to endPage, so the two
        // calls stay paired.
        MonitorManager.getInstance().beginPage(1004001);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MonitorManager.getInstance().endPage(1004001);
    }

    @Override
    public void initView() {
        super.initView();
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.im_newfriends_title, 0, 0, 0);
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.black));
        lineBottom.setVisibility(View.GONE);
        initXListView();

        xList.setVisibility(View.VISIBLE);
        // Load-more stays off because one query returns the whole request list; onLoadMore is
        // therefore left empty.
        xList.setPullLoadEnable(false);
        xList.hideFooterView();
        statusSwitchLayout.getNodatatxt().setVisibility(View.VISIBLE);
        statusSwitchLayout.getNodatatxt().setText("还没有新的小伙伴");
        statusSwitchLayout.getNodatatxt().setTextSize(16);
        statusSwitchLayout.getNoDataBtn().setText("邀请好友加入");
        statusSwitchLayout.getNoDataBtn().setTextSize(18);
        statusSwitchLayout.getNoDataBtn().setBackgroundResource(R.drawable.button_shape_solid_white_stroke_grey_seletor_white_to_grey);

    }

    @Override
    public void setListener() {
        super.setListener();
        img_left.setOnClickListener(this);
        // Opens the invite screen and finishes this one, so going back from there does not return
        // here.
        statusSwitchLayout.getNoDataBtn().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, AddNewFriendsActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // convert runs for every bound row, including recycled views, so each view state below is
        // set in both branches.
        adapter = new CommonAdapter<UserInfo>(context, userInfos, R.layout.activity_new_friends_list_item) {
            @Override
            public void convert(final ViewHolder helper, final UserInfo item) {

                // 最后一项隐藏分割线
                if (userInfos.size() - 1 == helper.getDataPosition()) {
                    helper.getView(R.id.bottom_line_new_friend).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.bottom_line_new_friend).setVisibility(View.VISIBLE);
                }

                ((CircleImageView) helper.getView(R.id.new_friend_head)).setErrorImageResId(R.mipmap.common_default_head);
                ((CircleImageView) helper.getView(R.id.new_friend_head)).setDefaultImageResId(R.mipmap.common_default_head);

                if (item != null) {

                    // 加载头像
                    if (!HttpUtils_2.isErrorUrl(item.getHeadPic()))
                        ((CircleImageView) helper.getView(R.id.new_friend_head)).setImageUrl(CommonLogic.getFullUrl(item.getHeadPic()), mImageLoader);
                    else
                        ((CircleImageView) helper.getView(R.id.new_friend_head)).setImageUrl(null, mImageLoader);

                    // 设置用户名
                    helper.setText(R.id.new_friend_name, item.getNickname());
                }

                // Listeners are attached again on every bind, so they always capture the helper
                // and item of the current binding.
                helper.getView(R.id.txt_receive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only one pending row is tracked. The loading dialog blocks further taps
                        // until the reply handler has used the index.
                        clickIndex = helper.getPosition();
                        SimpleHUD.showLoadingDialog(context);
                        // Flag "0" means accept; the tag string routes the reply to
                        // EventBusAgreeFriendApply.
                        ImRequestUtils.agreeFriendApply(context, item.getUserid(), "0", "imeventbustag_newfriend_agreefriendapply");
                    }
                });

                helper.getView(R.id.txt_refuse).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickIndex = helper.getPosition();
                        // The refuse path shows a loading dialog. EventBusRefuseFriendApply
                        // dismisses it on every outcome.
                        SimpleHUD.showLoadingDialog(context);
                        // Same request with flag "1", meaning refuse, and a tag that routes the
                        // reply to EventBusRefuseFriendApply.
                        ImRequestUtils.agreeFriendApply(context, item.getUserid(), "1", "refuse_friend_apply_chat");

                    }
                });

                // 点击头像进入个人界面
                helper.getView(R.id.new_friend_head).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        UserLogic.toShowUserInfoPage(context, item.getUserid(), false, false);
                    }
                });

            }

        };
        xList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_left:
                // RESULT_OK is set before leaving, so the calling screen gets an OK result from
                // the back button.
                setResult(RESULT_OK);
                goBack();
                break;
        }
    }

    @Override
    public void onRefresh() {
        ImRequestUtils.queryFriendApplyList(context, application.getUserId_2(), "0");
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * 查询申请好友列表
     * 
     * @param ebv
     */
    @Subscriber(tag = "imeventbustag_newfriend_queryfriendapplylist")
    private void EventBusQueryFriendApply(EventBusUser ebv) {
        // Two checks in order: the HTTP transport status first, then the server's logical status;
        // each failure shows the failure layout.
        if (ebv.getVolleyRequestStatus() == 0) {// 访问服务器(http协议)是否成功
            if (ebv.getServerRequestStatus() == 0) {// 访问服务器逻辑是否成功
                Log.i(LogTag.SYS, TAG + "————> 查询好友申请成功:" + ebv.getResponse());

                // The old list is cleared before the field is reassigned to the parsed result.
                userInfos.clear();
                userInfos = ImJsonAnlysisUtils.parseJsonArrayUserInfos(ebv.getResponse());
                if (userInfos.size() > 0) {// 判断是否取到数据
                    statusSwitchLayout.showContentLayout();
                    // The adapter's own data is cleared and refilled from the parsed list, so rows
                    // match the latest query exactly.
                    adapter.clear();
                    adapter.refreshAdapter(userInfos);
                    xList.setPullLoadEnable(false);
                } else if (userInfos.size() == 0) {
                    // 没有数据-空布局
                    statusSwitchLayout.showNoDataLayout();
                    xList.setPullLoadEnable(false);
                }
                // stopRefresh is called on every path, success or failure, so the pull-down header
                // never stays spinning.
                xList.setRefreshTime(System.currentTimeMillis());
                xList.stopRefresh();

            } else {
                Log.i(LogTag.SYS, TAG + "————> 查询好友申请失败" + ebv.getResponse());
                xList.stopRefresh();
                statusSwitchLayout.showFailureLayout();
            }
        } else {
            xList.stopRefresh();
            statusSwitchLayout.showFailureLayout();
        }
    }

    /**
     * 同意好友申请
     * 
     * @param ebv
     */
    @Subscriber(tag = "imeventbustag_newfriend_agreefriendapply")
    private void EventBusAgreeFriendApply(EventBusUser ebv) {
        // Dismissed before any status check, so the loading dialog opened by the accept tap closes
        // whatever the outcome.
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0) {// 访问服务器(http协议)是否成功
            if (ebv.getServerRequestStatus() == 0) {// 访问服务器逻辑是否成功
                Log.i(LogTag.SYS, TAG + "————> 同意好友申请成功" + ebv.getResponse());
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).setTitleText("同意申请成功!").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                }).show();

                // 通知好友列表刷新
                ImLogic.sendFriendListChangedBroadcase(this);

                // 同意好友申请后发一条消息
                if (adapter.getCount() > clickIndex) {
                    // The user's id, head picture and nickname are copied into a FriendInfo before
                    // the row is removed, because removal drops the only reference.
                    UserInfo userInfo = adapter.getItem(clickIndex);
                    FriendInfo friendInfo = new FriendInfo();
                    friendInfo.setFriendId(userInfo.getUserid());
                    friendInfo.setHeadPic(userInfo.getHeadPic());
                    friendInfo.setNickName(userInfo.getNickname());
                    sendMessageToFriend(friendInfo);
                    adapter.remove(clickIndex);
                }

                // 如果删除后没有任何数据则延迟1.5s关闭页面
                if (adapter.getCount() == 0) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                }

            } else {
                Log.i(LogTag.SYS, "————> 同意好友申请失败" + ebv.getResponse());
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("同意好友申请失败!").show();
            }
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("同意好友申请失败!").show();
            Log.i(LogTag.SYS, "————> 同意好友申请失败" + ebv.getResponse());
        }
    }

    /**
     * Builds a text message from the current user's chat id to friendInfo.getChatId(), fills in
     * sender details and the current time, then hands it to XmppChatManager for asynchronous
     * sending.
     */
    private void sendMessageToFriend(FriendInfo friendInfo) {
        if (friendInfo != null) {
            String userId = application.getChatId();
            // The user's own chat id is passed as the first and third arguments; the greeting text
            // is fixed.
            AbstractMessage textMesssage = MessageFactory.getTextMesssage(userId, friendInfo.getChatId(), userId, "我同意了你的好友申请，可以开始聊天了");

            // If the factory returns null, the failure is only logged and no message is sent.
            if (textMesssage == null) {
                Log.e(TAG, "Failed to create text message.");
            } else {
                textMesssage.setFromNickname(application.getNickName());
                textMesssage.setFromHeaderPic(application.getHeadPic());
                textMesssage.setTimestamp(System.currentTimeMillis());
                // The message is marked as sending before it goes to the chat manager.
                textMesssage.setStatus(MsgEnum.MSG_STATE.SENDDING_MESSAGE);
                XmppChatManager.getInstance().sendMessageAsync(textMesssage, false, friendInfo, true);
            }
        }
    }

    /**
     * 拒绝好友申请
     * 
     * @param ebv
     */
    @Subscriber(tag = "refuse_friend_apply_chat")
    private void EventBusRefuseFriendApply(EventBusUser ebv) {
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0) {// 访问服务器(http协议)是否成功
            if (ebv.getServerRequestStatus() == 0) {// 访问服务器逻辑是否成功
                Log.i(LogTag.SYS, TAG + "————> 拒绝申请成功" + ebv.getResponse());
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).setTitleText("拒绝好友申请成功!").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();

                    }
                }).show();

                // Same stale-index guard as the accept path, but a refusal sends no message.
                if (adapter.getCount() > clickIndex) {
                    adapter.remove(clickIndex);
                }
                // Notifies the adapter explicitly after the possible removal.
                adapter.notifyDataSetChanged();

                // 如果删除后没有任何数据则延迟1.5s关闭页面
                if (adapter.getCount() == 0) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                }

            } else {
                Log.i(LogTag.SYS, "————> 拒绝好友申请失败" + ebv.getResponse());
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("拒绝好友申请失败!").show();
            }
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("拒绝好友申请失败!").show();
            Log.i(LogTag.SYS, "————> 拒绝好友申请失败" + ebv.getResponse());
        }
    }

}
