/*
 * Shows the user's deposit (保证金) records in a pull-to-refresh, load-more list, with the deposit
 * total in a red header. Refresh and load-more both call UserRequestUtils.QueryUserDepositList
 * with the base class's currpage. The reply comes back on the event bus to the subscriber tagged
 * QueryUserDepositList. That subscriber parses the reply into a map and sets the header total on
 * refreshes. It then either replaces the list and rebuilds the adapter through initData, or hands
 * the new page to the existing adapter. Tapping a row opens TaskDetailActivity for that record's
 * task id.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseXListRefreshActivity;
import com.teldano.garfieldpie.common.config.ImageResArray;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.module.task.ui.TaskDetailActivity;
import com.teldano.garfieldpie.module.user.model.DepositeDollor;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.simple.eventbus.Subscriber;

/**
 * 类描述：保证金明细
 */
public class DepositeDollorActivity extends BaseXListRefreshActivity{
    /**
     * Views inside the wallet_account header: its caption, the total amount and its icon.
     */
    private TextView money_desc_txt, account_money;
    private ImageView money_desc_icon;

    /**
     * Rows backing the adapter. Each refresh reply replaces this with a newly parsed list, and
     * onDestroy clears it and sets it to null.
     */
    private ArrayList<DepositeDollor> datalist = new ArrayList<>();
    private CommonAdapter<DepositeDollor> adapter;
    /**
     * Last parsed reply: "totalDoller" feeds the header text and "depositList" holds the raw row
     * data that is parsed into DepositeDollor items.
     */
    private HashMap<String, String> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.depositdollor_activtiy);
        statusInitType = 1;

        //初始化数据
        onRefresh();
        initView();
    }

    @Override
    public void initView(){
        super.initView();
        //设置标题
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.deposite_dollor, 0, 0, 0);

        //设置保证金头部
        View view = findViewById(R.id.wallet_account);
        view.setBackgroundColor(CommonUtils.getColor(mContext, R.color.bg_light_red));
        money_desc_txt = (TextView) view.findViewById(R.id.money_desc_txt);
        account_money = (TextView) view.findViewById(R.id.account_money);
        money_desc_icon = (ImageView) view.findViewById(R.id.money_desc_icon);

        // Shows the list and readies its footer so load-more can be triggered.
        xList.setVisibility(View.VISIBLE);
        xList.setFooterReady(true);

        //设置界面显示效果
        money_desc_txt.setText("保证金");
        money_desc_icon.setImageResource(R.mipmap.wallet_money_white);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter and rows once the base class has torn down.
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }

        if (datalist != null) {
            datalist.clear();
            datalist = null;
        }
    }

    @Override
    public void initData(){
        super.initData();
        // Builds a new adapter over whatever datalist currently points to. The reply handler calls
        // this after every refresh so the list view is bound to the newly parsed list, not the old
        // one it cleared.
        adapter = new CommonAdapter<DepositeDollor>(mContext, datalist, R.layout.item_deal_record) {
            @Override
            public void convert(ViewHolder helper, DepositeDollor item) {
                // Each non-null record gets an icon and title from its task info, an amount, its
                // creation time and a fixed red 冻结保证金 status. A positive amount gets a leading
                // minus: dollor "20" shows as "-" plus formatMoney("20"). Zero or negative amounts
                // are shown as formatted.
                if (null != item) {
                    //图标和标题
                    if(item.getTaskinfo() != null){
                        if(!TextUtils.isEmpty(item.getTaskinfo().getTasklabel())){
                            CircleImageView circle_view = (CircleImageView) helper.getView(R.id.dealrecord_detail_headimg);
                            // The task label string is parsed as an int and used as an index into
                            // ImageResArray.taskCircleLableArray; for example, "2" picks the third
                            // circle icon.
                            int level = Integer.parseInt(item.getTaskinfo().getTasklabel());
                            circle_view.setImageResource(ImageResArray.taskCircleLableArray[level]);
                        }

                        // The title reads 领取了<nickname>的任务. It falls back to 他 when the nickname
                        // is empty or the task has no user.
                        if(item.getTaskinfo().getTaskuser() != null){
                            ((TextView) helper.getView(R.id.paytype)).setText("领取了" +(TextUtils.isEmpty(item.getTaskinfo().getTaskuser().getNickname())?"他" :item.getTaskinfo().getTaskuser().getNickname())+ "的任务");
                        } else {
                            ((TextView) helper.getView(R.id.paytype)).setText("领取了他的任务");
                        }
                    }

                    //金额
                    if(Float.valueOf(item.getDollor()) > 0){
                        ((TextView) helper.getView(R.id.deal_price)).setText("-" + StringUtils.formatMoney(item.getDollor()));
                    } else {
                        ((TextView) helper.getView(R.id.deal_price)).setText(StringUtils.formatMoney(item.getDollor()));
                    }

                    //时间
                    ((TextView) helper.getView(R.id.date_time)).setText(item.getCreatetime());

                    //保证金的状态，都是冻结保证金，红色
                    ((TextView) helper.getView(R.id.pay_status)).setText("冻结保证金");
                    ((TextView) helper.getView(R.id.pay_status)).setTextColor(Color.rgb(247, 49, 49));
                }
            }
        };
        xList.setAdapter(adapter);

        xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long realPosition) {
                intent = new Intent(mContext, TaskDetailActivity.class);
                // realPosition is used directly as an index into datalist, so it has to match the
                // row's place in that list.
                intent.putExtra("taskid", datalist.get((int) realPosition).getTaskid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The grey back arrow in the header closes the screen.
            case R.id.img_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The base onRefresh runs first, so any change it makes to currpage is in place before the
        // request is sent.
        UserRequestUtils.QueryUserDepositList(mContext, currpage);
    }

    @Override
    public void onLoadMore(){
        super.onLoadMore();
        // Same request as a refresh; the base onLoadMore runs first, so the page it leaves in
        // currpage is the one fetched.
        UserRequestUtils.QueryUserDepositList(mContext, currpage);
    }

    /**
     * 查询保证金列表响应
     *
     * @param ebv
     */
    @Subscriber(tag = "QueryUserDepositList")
    private void EventBusHttpRequest(EventBusUser ebv) {
        // The loading dialog is dismissed whatever the outcome.
        SimpleHUD.dismissLoadingDialog();
        // Volley status 0 means the HTTP call completed, and server status 0 means the server
        // accepted it. A failure at either level shows the failure layout and stops the refresh
        // spinner.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>查询保证金列表请求成功：" + ebv.getResponse());

                map = UserJsonAnlysisUtils.parseJsonDepositeDollor(ebv.getResponse());
                // The header total is only set on refresh replies (request type 0), so load-more
                // pages leave it unchanged.
                if (map != null && ebv.getRequestType() == 0){
                    //设置保证金总额
                    account_money.setText("￥" + map.get("totalDoller"));
                }

                //0：刷新，1：加载更多
                if (ebv.getRequestType() == 0) {
                    // Refresh path: the old rows are dropped, the parsed page becomes datalist,
                    // and initData rebinds the list view to it.
                    datalist.clear();
                    datalist = UserJsonAnlysisUtils.parseJsonDepositeDollorList(map.get("depositList"));
                    Log.i(LogTag.SYS, TAG + "————>datalist " + datalist);
                    initData();

                    // No rows at all: show the no-data layout with deposit-specific text and
                    // image, stop the spinner and turn off load-more.
                    if (datalist.size() == 0) {
                        //一条数据都没有的情况
                        statusSwitchLayout.getNoDataBtn().setText(R.string.statusswitchlayout_no_data_no_deposit_record);
                        statusSwitchLayout.getNoDataImg().setImageResource(R.mipmap.wallet_no_derecord);
                        statusSwitchLayout.showNoDataLayout();
                        xList.stopRefresh();
                        xList.setPullLoadEnable(false);
                    } else if (datalist.size() > 0) {
                        statusSwitchLayout.showContentLayout();
                        xList.setRefreshTime(System.currentTimeMillis());
                        xList.stopRefresh();
                        Log.i(LogTag.SYS, TAG + "刷新后列表长度大于0");

                        // Ten is the page size: a page with fewer rows means nothing more to
                        // fetch. For example, 7 rows turns load-more off and 10 keeps it on.
                        if (datalist.size() < 10) {
                            xList.setPullLoadEnable(false);
                        } else {
                            xList.setPullLoadEnable(true);
                        }
                    } else {
                        Log.i(LogTag.SYS, TAG + "刷新后其他情况");
                        statusSwitchLayout.showNoDataLayout();
                        adapter.clear();
                    }

                } else if (ebv.getRequestType() == 1) {
                    // Load-more path: the parsed page goes to adapter.refreshAdapter, and the same
                    // ten-row rule decides whether more loading stays enabled.
                    statusSwitchLayout.showContentLayout();
                    ArrayList<DepositeDollor> moreTaskInfos = UserJsonAnlysisUtils.parseJsonDepositeDollorList(map.get("depositList"));

                    adapter.refreshAdapter(moreTaskInfos);
                    Log.i(LogTag.Http, "加载更多任务数量：= " + moreTaskInfos.size());

                    if (moreTaskInfos.size() < 10) {
                        xList.setPullLoadEnable(false);
                    } else {
                        xList.setPullLoadEnable(true);
                    }
                }
            } else {
                // The server rejected the request; the raw response is logged as a warning.
                statusSwitchLayout.showFailureLayout();
                xList.stopRefresh();
                Log.w(LogTag.SYS, TAG + "————>查询保证金列表请求错误：" + ebv.getResponse());
            }
        } else {
            // The HTTP request itself failed; the volley error string is logged.
            statusSwitchLayout.showFailureLayout();
            xList.stopRefresh();
            Log.e(LogTag.SYS, TAG + "————>查询保证金列表volley请求错误：" + ebv.getErrString());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
