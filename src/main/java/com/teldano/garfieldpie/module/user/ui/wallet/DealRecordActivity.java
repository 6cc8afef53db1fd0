/*
 * Shows the signed-in user's wallet transaction history as a paged pull-to-refresh list. onCreate
 * reads the user id and asks for the first page through UserRequestUtils. The server's answer
 * comes back as an EventBusUser event tagged "get_user_payrecord". EventBusHttpRequest parses that
 * answer into DealRecord objects and either builds a new CommonAdapter (request type 0) or hands
 * the extra page to the existing adapter (request type 1). For each row, initAdapterView uses the
 * numeric pay type to choose the icon, label, amount sign and colour, and setPayStatus adds a
 * suffix based on the server's status. Tapping a row opens DealRecordDetailsActivity with that
 * record.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseXListRefreshActivity;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.module.user.model.DealRecord;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

/**
 * 交易流水界面
 */
public class DealRecordActivity extends BaseXListRefreshActivity implements View.OnClickListener {
    /**
     * Reused by every row click: each click overwrites bundle and intent with new objects before
     * they are sent to startActivity.
     */
    private Bundle bundle;
    private Intent intent;
    /**
     * Read once in onCreate. Every refresh and load-more request for this screen sends this id.
     */
    private String userid;
    /**
     * Created again by getAdapter after each successful refresh. It is only null before the first
     * successful refresh and after onDestroy.
     */
    private CommonAdapter<DealRecord> adapter;
    /**
     * Holds the rows of the latest refresh. A refresh points this field at a freshly parsed list,
     * so it is not the same object across refreshes.
     */
    private ArrayList<DealRecord> recordList = new ArrayList<DealRecord>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView sets up the header and list
        // views that live in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fregment_common_list);
        // The user id is captured once here. If the account changes while this screen is open, the
        // screen keeps requesting the old id's records.
        userid = GarfieldPieApplication.getInstance().getUserId_2();
        statusInitType = 1;
        initView();
        // Sends the first page request right after setup. The rows appear only later, when the
        // matching event reaches EventBusHttpRequest.
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page tracking with the same page id that endPage uses in onPause, so each visible
        // period is recorded as one begin/end pair.
        MonitorManager.getInstance().beginPage(1007002);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MonitorManager.getInstance().endPage(1007002);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears and drops the adapter and the row list so their records and views are released
        // with the activity.
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        if (recordList != null) {
            recordList.clear();
            recordList = null;
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The zeros leave the other header options unset. Only the back icon, the title string and
        // the white header background are given.
        initHeaderView(
                R.mipmap.common_default_backleft_grey,
                0,
                R.string.deal_record,
                R.color.bg_white,
                0,
                0);
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
        xList.setVisibility(View.VISIBLE);
        // Sets the empty-state button text and image that showNoDataLayout displays when a refresh
        // returns no records.
        statusSwitchLayout.getNoDataBtn().setText(R.string.statusswitchlayout_no_dealrecord);
        statusSwitchLayout.getNoDataImg().setImageResource(R.mipmap.wallet_no_derecord);
    }

    /**
     * Receives the response to getUserPayRecord. There are two levels of status: a non-zero Volley
     * status means the HTTP call itself failed, and a non-zero server status means the server
     * rejected the request. Either failure shows the failure layout and stops the refresh spinner.
     */
    @Subscriber(tag = "get_user_payrecord")
    private void EventBusHttpRequest(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>" + "查询交易记录成功：" + ebv.getResponse());
                // Request type 0 is the refresh path, which replaces the whole list. Request type
                // 1 is the load-more path, which adds a page to the current adapter.
                if (ebv.getRequestType() == 0) {
                    Log.e(LogTag.SYS, "交易记录刷新: 页码 " + currpage);
                    // clear() empties the old list object, which the previous adapter still refers
                    // to. The next line then points recordList at a new parsed list, and
                    // getAdapter wraps that new list.
                    recordList.clear();
                    recordList = UserJsonAnlysisUtils.parseJsonDealRecordList(ebv.getResponse());
                    if (recordList.size() > 0) {
                        statusSwitchLayout.showContentLayout();
                        // A new adapter is built on every refresh instead of reusing the old one,
                        // so the list always shows exactly the records just parsed.
                        getAdapter();
                        xList.setRefreshTime(System.currentTimeMillis());
                        xList.stopRefresh();
                        // A refresh page with fewer than 15 records is treated as the last page.
                        // For example, 12 records turns pull-to-load off, while 15 or more leaves
                        // it on.
                        if (recordList.size() < 15) {
                            xList.setPullLoadEnable(false);
                        } else {
                            xList.setPullLoadEnable(true);
                        }
                    } else {
                        // An empty refresh shows the no-data layout and leaves the current adapter
                        // and the list's refresh state as they are.
                        statusSwitchLayout.showNoDataLayout();
                    }
                } else if (ebv.getRequestType() == 1) {
                    statusSwitchLayout.showContentLayout();
                    ArrayList<DealRecord> moreDealRecords = UserJsonAnlysisUtils.parseJsonDealRecordList(ebv.getResponse());
                    // Passes the new page to the adapter. The adapter was created by the last
                    // successful refresh.
                    adapter.refreshAdapter(moreDealRecords);
                    // The load-more threshold is 5, not the 15 used for a refresh. For example, a
                    // page of 4 turns off further loading, and a page of 5 keeps it on.
                    if (moreDealRecords.size() < 5) {
                        xList.setPullLoadEnable(false);
                    } else {
                        xList.setPullLoadEnable(true);
                    }
                }
            } else {// 服务器返回失败的情况
                Log.w(LogTag.SYS, TAG + "————>" + "查询交易记录请求失败：" + ebv.getResponse());
                statusSwitchLayout.showFailureLayout();
                xList.stopRefresh();
            }
        } else {
            statusSwitchLayout.showFailureLayout();
            xList.stopRefresh();
            Log.e(LogTag.SYS, TAG + "————>" + "查询交易记录volley请求失败：" + ebv.getErrString());
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void getAdapter() {
        // Each row is bound through initAdapterView. The click listener captures the row's own
        // item, so a recycled view always opens the record it currently shows.
        adapter = new CommonAdapter<DealRecord>(mContext, recordList,
                R.layout.item_deal_record) {
            @Override
            public void convert(ViewHolder helper, final DealRecord item) {
                Holder holder = new Holder(helper);
                initAdapterView(holder, item);
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        intent = new Intent(mContext, DealRecordDetailsActivity.class);
                        bundle = new Bundle();
                        // DealRecord is passed as a Serializable extra under the key "dealRecord".
                        // The detail screen must read it back with the same key.
                        bundle.putSerializable("dealRecord", item);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        };
        // Setting a new adapter replaces whatever the list showed before, which is how a refresh
        // discards the older pages.
        xList.setAdapter(adapter);
    }

    @SuppressLint({"NewApi", "SimpleDateFormat"})
    @SuppressWarnings("static-access")
    public void initAdapterView(Holder holder, DealRecord dealRecord) {
        // The same pattern is used for parsing and formatting. Round-tripping the text through a
        // Date writes any value that parses leniently back in canonical form.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // payType must be a decimal integer string. Integer.parseInt throws NumberFormatException
        // for anything else, including an empty string.
        int paytype = Integer.parseInt(dealRecord.getPayType());
        String paytime = dealRecord.getPayTime();
        String gmtime = dealRecord.getGmtCreate();
        // Both amounts are formatted up front. Each switch case then picks payNum for outgoing
        // money or getNum for incoming money.
        String payNum = StringUtils.formatMoney(dealRecord.getPayNum());
        String payMethod = dealRecord.getPayMethod();
        String getNum = StringUtils.formatMoney(dealRecord.getGetNum());
        String payStatus = dealRecord.getPayStatus();
        String desc = dealRecord.getPayDesc();

        // An empty payTime means the record has no payment time, so the creation time gmtCreate is
        // shown instead.
        if (paytime.equals("")) {
            try {
                long date = mFormat.parse(gmtime).getTime();
                holder.dateTime.setText(mFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                long date = mFormat.parse(paytime).getTime();
                holder.dateTime.setText(mFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        //显示与设置图片
        if (paytype == 2 && dealRecord.getUser() != null && !TextUtils.isEmpty(dealRecord.getUser().getHeadPic()) && !TextUtils.isEmpty(dealRecord.getUser().getUserid())) {
            holder.headimg.setDefaultImageResId(R.mipmap.common_default_head);
            holder.headimg.setErrorImageResId(R.mipmap.common_default_head);
            final String headUrl = CommonLogic.getFullUrl(dealRecord.getUser().getHeadPic());
            // The row's image view is tagged with the URL it is waiting for. Each callback
            // compares its own URL with the current tag, so a late response for a row that has
            // since been reused for another record is ignored.
            holder.headimg.setTag(R.id.dealrecord_detail_headimg, headUrl);
            mImageLoader.get(headUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // This is the stale-response check. If the tag now holds another record's URL,
                    // or null from the local-icon branch, this error belongs to an earlier binding
                    // and must not replace the current image.
                    if (!headUrl.equals(holder.headimg.getTag(R.id.dealrecord_detail_headimg))) {
                        return;
                    }
                    holder.headimg.setImageResource(R.mipmap.common_default_head);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (!headUrl.equals(holder.headimg.getTag(R.id.dealrecord_detail_headimg))) {
                        return;
                    }
                    // With Volley's ImageLoader, onResponse can run at once with a null bitmap
                    // while the request is still in flight. The default head is shown until the
                    // real bitmap arrives in a later call.
                    if (response.getBitmap() != null) {
                        holder.headimg.setImageBitmap(response.getBitmap());
                    } else {
                        holder.headimg.setImageResource(R.mipmap.common_default_head);
                    }
                }
            }, holder.headimg.getWidth(), holder.headimg.getHeight());
            holder.headimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The user is checked again when clicked because the listener outlives this
                    // bind call. The page id passed on is the same 1007002 used for page tracking.
                    if (dealRecord.getUser() != null && !TextUtils.isEmpty(dealRecord.getUser().getUserid())) {
                        UserLogic.toShowUserInfoPage(mActivity, dealRecord.getUser().getUserid(), 1007002);
                    }
                }
            });
        } else {
            // Removes the profile click and clears the URL tag left by an earlier transfer row.
            // Any avatar callback still pending for that URL then fails the tag check.
            holder.headimg.setOnClickListener(null);
            holder.headimg.setTag(R.id.dealrecord_detail_headimg, null);
            // The icon table is indexed directly by paytype and has 16 entries, so it covers types
            // 0 to 15. For example, paytype 3 uses imgres[3], walklet_recharge.
            int[] imgres = {R.mipmap.common_default_head, R.mipmap.wallet_freeze, R
                    .mipmap.common_default_head, R.mipmap.walklet_recharge, R.mipmap
                    .wallet_alipay_derecord, R.mipmap.wallet_refund, R.mipmap.wallet_goldcoin, R
                    .mipmap.wallet_refund, R.mipmap.wallet_refund, R.mipmap.wallet_refund, R
                    .mipmap.wallet_refund, R.mipmap.wallet_refund, R.mipmap
                    .wallet_chat_redpacket, R.mipmap.wallet_chat_redpacket, R.mipmap
                    .wallet_chat_redpacket, R.mipmap.wallet_task_redpackage};
            // Types of 16 and above fall outside the table and use wallet_refund. For example,
            // paytype 18 gets the refund icon.
            if (paytype < imgres.length) {
                holder.headimg.setImageResource(imgres[paytype]);
                // The same icon is also set as the default and error image, so a load on this view
                // that is still pending cannot replace it with the generic head.
                holder.headimg.setDefaultImageResId(imgres[paytype]);
                holder.headimg.setErrorImageResId(imgres[paytype]);
            } else {
                holder.headimg.setImageResource(R.mipmap.wallet_refund);
                holder.headimg.setDefaultImageResId(R.mipmap.wallet_refund);
                holder.headimg.setErrorImageResId(R.mipmap.wallet_refund);
            }
        }

        // 根据不同的交易类型设置界面显示
        switch (paytype) {
            case 1:// 冻结
                holder.payType.setText("冻结");
                // The rule used throughout this switch: outgoing amounts get a "- " prefix and
                // black text, incoming amounts get "+ " and green text. An amount that formats to
                // exactly "0.00" is shown without a sign.
                if (!payNum.equals("0.00")) {
                    holder.dealPrice.setText("- " + payNum);
                } else {
                    holder.dealPrice.setText(payNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                setPayStatus(holder, payStatus, "冻结");
                break;
            case 2:// 转账
                // For transfers, isexecute gives the direction: "1" means incoming (getNum, green)
                // and "0" means outgoing (payNum, black). Any other non-empty value sets no label,
                // amount or status. An empty value only resets the avatar image.
                if (!TextUtils.isEmpty(dealRecord.getIsexecute())) {
                    switch (dealRecord.getIsexecute()) {
                        case "1":// 转入
                            if (dealRecord.getUser() != null) {
                                holder.payType.setText(dealRecord.getUser().getNickname() + "向你转账");
                            }
                            if (!getNum.equals("0.00")) {
                                holder.dealPrice.setText("+ " + getNum);
                            } else {
                                holder.dealPrice.setText(getNum);
                            }
                            holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                            Log.i(LogTag.UPFILE, "任务已完成");
                            // Both transfer directions pass the word "任务" to setPayStatus, not a
                            // transfer word, so the status reads for example "任务成功".
                            setPayStatus(holder, payStatus, "任务");
                            break;
                        case "0":// 转出
                            if (dealRecord.getUser() != null) {
                                holder.payType.setText("转账给" + dealRecord.getUser().getNickname());
                            }
                            if (!payNum.equals("0.00")) {
                                holder.dealPrice.setText("- " + payNum);
                            } else {
                                holder.dealPrice.setText(payNum);
                            }
                            setPayStatus(holder, payStatus, "任务");
                            holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                            break;
                    }
                } else {
                    holder.headimg.setImageResource(R.mipmap.common_default_head);
                }
                break;
            case 3:// 充值
                // payMethod "1" and "2" pick fixed recharge labels. Any other method shows the
                // server description, or the plain word "充值" when that description is empty.
                if ("1".equals(payMethod)) {
                    holder.payType.setText("支付宝充值");
                } else if ("2".equals(payMethod)) {
                    holder.payType.setText("微信充值");
                } else {
                    holder.payType.setText(TextUtils.isEmpty(desc) ? "充值" : desc);
                }
                if (!getNum.equals("0.00")) {
                    holder.dealPrice.setText("+ " + getNum);
                } else {
                    holder.dealPrice.setText(getNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                setPayStatus(holder, payStatus, "充值");
                break;
            case 4:// 提现
                holder.payType.setText("提现到支付宝");
                if (!payNum.equals("0.00")) {
                    holder.dealPrice.setText("- " + payNum);
                } else {
                    holder.dealPrice.setText(payNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                setPayStatus(holder, payStatus, "提现");
                break;
            case 5:// 退款
                holder.payType.setText("退款");
                if (!getNum.equals("0.00")) {
                    holder.dealPrice.setText("+ " + getNum);
                } else {
                    holder.dealPrice.setText(getNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                setPayStatus(holder, payStatus, "退款");
                break;
            case 7:// 兑换金币
                holder.payType.setText("兑换金币");
                // Type 7 shows payNum with a "+" sign and green text. It is the one case here that
                // pairs payNum with an incoming sign.
                if (!payNum.equals("0.00")) {
                    holder.dealPrice.setText("+ " + payNum);
                } else {
                    holder.dealPrice.setText(payNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                setPayStatus(holder, payStatus, "兑换金币");
                break;
            case 8:// 系统充值
                holder.payType.setText("系统充值");
                if (!getNum.equals("0.00")) {
                    holder.dealPrice.setText("+ " + getNum);
                } else {
                    holder.dealPrice.setText(getNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                setPayStatus(holder, payStatus, "系统充值");
                break;
            case 9:// 系统调账
                holder.payType.setText("系统调账");
                // System adjustments use the same isexecute direction rule as transfers, but the
                // label and status are set whatever the direction value is.
                if (!TextUtils.isEmpty(dealRecord.getIsexecute())) {
                    switch (dealRecord.getIsexecute()) {
                        case "1":// 转入
                            if (!getNum.equals("0.00")) {
                                holder.dealPrice.setText("+ " + getNum);
                            } else {
                                holder.dealPrice.setText(getNum);
                            }
                            holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                            break;
                        case "0":// 转出
                            if (!payNum.equals("0.00")) {
                                holder.dealPrice.setText("- " + payNum);
                            } else {
                                holder.dealPrice.setText(payNum);
                            }
                            holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                            break;
                    }
                }
                setPayStatus(holder, payStatus, "系统调账");
                break;
            case 10:// 活动(付费)
                holder.payType.setText("活动");
                if (!payNum.equals("0.00")) {
                    holder.dealPrice.setText("- " + payNum);
                } else {
                    holder.dealPrice.setText(payNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                setPayStatus(holder, payStatus, "活动");
                break;
            case 11:// 活动(收款)
                holder.payType.setText("活动");
                if (!getNum.equals("0.00")) {
                    holder.dealPrice.setText("+ " + getNum);
                } else {
                    holder.dealPrice.setText(getNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                setPayStatus(holder, payStatus, "活动");
                break;
            case 12:// 发红包
                holder.payType.setText("发红包");
                if (!payNum.equals("0.00")) {
                    holder.dealPrice.setText("- " + payNum);
                } else {
                    holder.dealPrice.setText(payNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                setPayStatus(holder, payStatus, "发红包");
                break;
            case 13:// 领红包
                holder.payType.setText("领红包");
                if (!getNum.equals("0.00")) {
                    holder.dealPrice.setText("+ " + getNum);
                } else {
                    holder.dealPrice.setText(getNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                setPayStatus(holder, payStatus, "领红包");
                break;
            case 14:// 退款
                holder.payType.setText("退款");
                if (!getNum.equals("0.00")) {
                    holder.dealPrice.setText("+ " + getNum);
                } else {
                    holder.dealPrice.setText(getNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                setPayStatus(holder, payStatus, "退款");
                break;
            case 15:// 领红包
                holder.payType.setText("领红包");
                if (!getNum.equals("0.00")) {
                    holder.dealPrice.setText("+ " + getNum);
                } else {
                    holder.dealPrice.setText(getNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                setPayStatus(holder, payStatus, "领红包");
                break;
            case 16:// 保证金退款
                holder.payType.setText("保证金退款");
                if (!getNum.equals("0.00")) {
                    holder.dealPrice.setText("+ " + getNum);
                } else {
                    holder.dealPrice.setText(getNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                setPayStatus(holder, payStatus, "退款");
                break;
            case 17:// 保证金冻结
                holder.payType.setText("保证金冻结");
                if (!payNum.equals("0.00")) {
                    holder.dealPrice.setText("- " + payNum);
                } else {
                    holder.dealPrice.setText(payNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                setPayStatus(holder, payStatus, "冻结");
                break;
            case 18: // 待领取
                // Types 18 to 21 show the server's description as the label and a fixed status
                // word. They do not use setPayStatus, so the server's payStatus is ignored for
                // them.
                holder.payType.setText(desc);
                if (!payNum.equals("0.00")) {
                    holder.dealPrice.setText("- " + payNum);
                } else {
                    holder.dealPrice.setText(payNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                holder.payStatus.setText("待领取");
                break;
            case 19: // 已领取
                holder.payType.setText(desc);
                if (!payNum.equals("0.00")) {
                    holder.dealPrice.setText("- " + payNum);
                } else {
                    holder.dealPrice.setText(payNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                holder.payStatus.setText("已领取");
                break;
            case 20: // 超期退款
                holder.payType.setText(desc);
                if (!getNum.equals("0.00")) {
                    holder.dealPrice.setText("+ " + getNum);
                } else {
                    holder.dealPrice.setText(getNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                holder.payStatus.setText("超期退款");
                break;
            case 21: // 领取打赏
                holder.payType.setText(desc);
                if (!getNum.equals("0.00")) {
                    holder.dealPrice.setText("+ " + getNum);
                } else {
                    holder.dealPrice.setText(getNum);
                }
                holder.dealPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green));
                holder.payStatus.setText("领取打赏");
                break;
            // Covers types 0 and 6 and any type above 21. It prefers a non-zero incoming amount,
            // then a non-zero outgoing amount, and otherwise shows "0.00". The status text is
            // cleared.
            default://其他类型
                if (!getNum.equals("0.00")) {
                    holder.dealPrice.setText("+ " + getNum);
                } else if (!payNum.equals("0.00")) {
                    holder.dealPrice.setText("- " + payNum);
                } else {
                    holder.dealPrice.setText("0.00");
                }
                holder.payType.setText(desc);
                holder.payStatus.setText("");
                break;
        }
    }

    // 设置交易记录状态，是成功，失败或者是正在进行中
    private void setPayStatus(Holder holder, String payStatus, String des) {
        // payStatus must not be null, because a switch on a null String throws
        // NullPointerException. The result joins des with a suffix, for example "充值" plus "成功"
        // gives "充值成功". Any status not listed leaves the status text as the reused view last
        // showed it.
        switch (payStatus) {
            case "WAIT_BUYER_PAY":
                holder.payStatus.setText("");
                holder.payStatus.setText(des + "进行中");
                break;
            case "ERROR":
                holder.payStatus.setText("");
                holder.payStatus.setText(des + "失败");
                break;
            case "TRADE_SUCCESS":
                holder.payStatus.setText("");
                holder.payStatus.setText(des + "成功");
                break;
            default:
                break;
        }
    }

    /**
     * A new Holder is built on every convert call. It only caches the five views looked up from
     * the row's ViewHolder. The outer activity reads its private fields directly, which Java
     * allows for an inner class.
     */
    public class Holder {
        private CircleImageView headimg;
        private TextView payType, dealPrice, dateTime, payStatus;

        public Holder(ViewHolder helper) {
            payType = (TextView) helper.getView(R.id.paytype);
            dealPrice = (TextView) helper.getView(R.id.deal_price);
            payStatus = (TextView) helper.getView(R.id.pay_status);
            dateTime = (TextView) helper.getView(R.id.date_time);
            headimg = (CircleImageView) helper.getView(R.id.dealrecord_detail_headimg);
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // Only the header's back icon is handled here. A click on any other view id is
            // ignored.
            case R.id.img_left:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Requests the page number held in currpage after the base class's onRefresh has run. The
        // response comes back as an event with request type 0.
        UserRequestUtils.getUserPayRecord(mContext, userid, currpage);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Uses the same request as refresh. Which page is loaded depends on currpage after the
        // base class's onLoadMore, and the response is handled as request type 1.
        UserRequestUtils.getUserPayRecord(mContext, userid, currpage);
    }

    /**
     * Ends both the refresh and the load-more indicators on the list in one call.
     */
    public void stopRefreshAndLoadMore() {
        xList.stopRefresh();
        xList.stopLoadMore();
    }

    public void showRefreshProgress() {
        xList.showRefreshProgress();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() is called after the default back handling, so the screen closes even if the
        // base class's onBackPressed does not finish it.
        finish();
    }
}
