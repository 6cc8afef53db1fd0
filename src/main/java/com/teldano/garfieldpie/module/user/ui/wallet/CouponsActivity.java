/*
 * Lists the user's coupons in a pull-to-refresh XListView. Every onResume calls onRefresh, which
 * issues a coupon query tagged "query_conpons_list". The matching event-bus subscriber parses the
 * JSON into couponsList, rebuilds the adapter and switches the status layout between content,
 * no-data and failure views. For each row, the coupon's status string chooses the unused, used or
 * expired styling applied by initItem. getCouponCategoryDesc turns a numeric category code into
 * the "usable for" label. onDestroy clears and drops both the adapter and the list.
 */
package com.teldano.garfieldpie.module.user.ui.wallet;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseXListRefreshActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.widget.xlistview.XListView;
import com.teldano.garfieldpie.module.user.model.Coupon;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

/**
 * 红包页面
 * <p/>
 */
public class CouponsActivity extends BaseXListRefreshActivity implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Null until the first successful, non-empty response; after that, each such response replaces
     * it with a new adapter over the new list.
     */
    private CommonAdapter<Coupon> adapter = null;
    /**
     * Replaced wholesale by the parsed result on each successful response, never appended to.
     */
    private ArrayList<Coupon> couponsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fregment_common_list);
        statusInitType = 1;
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.my_redpackage, R.color.bg_white, 0, 0);
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        xList.setVisibility(View.VISIBLE);
        //可以上拉加载
        xList.setFooterReady(true);

        // 无数据管理
        statusSwitchLayout.getNoDataBtn().setText(R.string.statusswitchlayout_no_coupons);
        // Empty-state text and image shown when the query succeeds with no coupons.
        statusSwitchLayout.getNoDataImg().setImageResource(R.mipmap.wallet_no_ticket);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the refresh runs in onResume, the list reloads each time the screen comes back
        // to the foreground, including the first time after onCreate.
        onRefresh();
    }

    private void setAdapter() {
        // The adapter is built over the list parsed from the latest response and set on the list
        // view at once.
        adapter = new CommonAdapter<Coupon>(mContext, couponsList, R.layout.activity_red_package_item) {
            @Override
            public void convert(ViewHolder helper, Coupon item) {

                // Rows whose status is null skip all binding, so neither visibility nor text is
                // set for them.
                if (item.getStatus() != null) {
                    // 设置item可见
                    if (!TextUtils.isEmpty(item.getStatus())) {
                        // A non-empty status shows the row; an empty status hides it and, since ""
                        // maps to -1 below, no text is bound.
                        helper.getConvertView().setVisibility(View.VISIBLE);
                    } else {
                        // 如果获取到的状态为空则隐藏此view
                        helper.getConvertView().setVisibility(View.GONE);
                    }
                    int unUse;
                    // The status string is mapped to a number in two steps. "0" becomes unused,
                    // "1" becomes used and "2" becomes expired. Any other value, such as "3",
                    // becomes -1, matches no case in the second switch, and leaves the row's
                    // fields as they were.
                    switch (item.getStatus()) {
                        // 未使用
                        case "0":
                            unUse = 0;
                            break;
                        // 使用
                        case "1":
                            unUse = 1;
                            break;
                        // 过期
                        case "2":
                            unUse = 2;
                            break;
                        default:
                            unUse = -1;
                            break;
                    }
                    // The label passed to initItem selects the styling branch there. For used and
                    // expired coupons, the same label is also shown in place of the end date.
                    switch (unUse) {
                        case 0:
                            initItem(helper, "未使用", item);
                            break;
                        case 1:
                            initItem(helper, "已使用", item);
                            break;
                        case 2:
                            initItem(helper, "已过期", item);
                            break;
                    }
                }
            }
        };
        xList.setAdapter(adapter);
    }

    private View getView(ViewHolder viewHolder, int resId) {
        return viewHolder.getView(resId);
    }

    public void initItem(ViewHolder helper, String packageStatus, Coupon redPackage) {
        // Unused coupons get black description and end-date text, with the date prefixed by
        // "有效期至:", plus a green amount, category and background. The used and expired branches
        // share grey styling and differ only in the label they display.
        if (packageStatus.equals("未使用")) {
            ((TextView) getView(helper, R.id.coupondesc)).setText(redPackage.getCoupondesc());
            ((TextView) getView(helper, R.id.coupondesc)).setTextColor(ContextCompat.getColor(mContext, R.color.black));
            ((TextView) getView(helper, R.id.couponendtime)).setText("有效期至:" + redPackage.getCouponendtime());
            ((TextView) getView(helper, R.id.couponendtime)).setTextColor(ContextCompat.getColor(mContext, R.color.black));
            ((TextView) getView(helper, R.id.couponnum)).setText(redPackage.getCouponnum());
            ((TextView) getView(helper, R.id.couponnum)).setTextColor(ContextCompat.getColor(mContext, R.color.green));
            ((TextView) getView(helper, R.id.rmb_tag)).setTextColor(ContextCompat.getColor(mContext, R.color.green));
            ((LinearLayout) getView(helper, R.id.hongbao_item)).setBackgroundResource(R.mipmap.wallet_hongbao_green);
            ((TextView) getView(helper, R.id.coupon_category)).setTextColor(ContextCompat.getColor(mContext, R.color.green));
            ((TextView) getView(helper, R.id.coupon_category)).setText(getCouponCategoryDesc(redPackage.getCouponcategory()));
        } else if (packageStatus.equals("已使用")) {
            ((TextView) getView(helper, R.id.rmb_tag)).setTextColor(ContextCompat.getColor(mContext, R.color.grey));
            ((TextView) getView(helper, R.id.coupondesc)).setText(redPackage.getCoupondesc());
            ((TextView) getView(helper, R.id.coupondesc)).setTextColor(ContextCompat.getColor(mContext, R.color.grey));
            ((TextView) getView(helper, R.id.couponendtime)).setText(packageStatus);
            ((TextView) getView(helper, R.id.couponendtime)).setTextColor(ContextCompat.getColor(mContext, R.color.grey));
            ((TextView) getView(helper, R.id.couponnum)).setText(redPackage.getCouponnum());
            ((TextView) getView(helper, R.id.couponnum)).setTextColor(ContextCompat.getColor(mContext, R.color.grey));
            // setBackgroundResource is declared on View, so no cast is needed here, unlike the
            // LinearLayout cast in the unused branch.
            getView(helper, R.id.hongbao_item).setBackgroundResource(R.mipmap.wallet_hongbao_bg_grey);
            ((TextView) getView(helper, R.id.coupon_category)).setTextColor(ContextCompat.getColor(mContext, R.color.grey));
            ((TextView) getView(helper, R.id.coupon_category)).setText(getCouponCategoryDesc(redPackage.getCouponcategory()));
        } else if (packageStatus.equals("已过期")) {
            ((TextView) getView(helper, R.id.rmb_tag)).setTextColor(ContextCompat.getColor(mContext, R.color.grey));
            ((TextView) getView(helper, R.id.coupondesc)).setText(redPackage.getCoupondesc());
            ((TextView) getView(helper, R.id.coupondesc)).setTextColor(ContextCompat.getColor(mContext, R.color.grey));
            ((TextView) getView(helper, R.id.couponendtime)).setText(packageStatus);
            ((TextView) getView(helper, R.id.couponendtime)).setTextColor(ContextCompat.getColor(mContext, R.color.grey));
            ((TextView) getView(helper, R.id.couponnum)).setText(redPackage.getCouponnum());
            ((TextView) getView(helper, R.id.couponnum)).setTextColor(ContextCompat.getColor(mContext, R.color.grey));
            getView(helper, R.id.hongbao_item).setBackgroundResource(R.mipmap.wallet_hongbao_bg_grey);
            ((TextView) getView(helper, R.id.coupon_category)).setTextColor(ContextCompat.getColor(mContext, R.color.grey));
            ((TextView) getView(helper, R.id.coupon_category)).setText(getCouponCategoryDesc(redPackage.getCouponcategory()));
        }
    }

    /**
     * 转义红包优惠券类型
     *
     * @param category 红包优惠券类型
     * @return 字符串描述
     */
    private String getCouponCategoryDesc(String category) {
        // Stays empty for any code outside the two ranges or not listed in a switch, so such a row
        // shows a blank category.
        String categorydesc = "";
        if ("0".equals(category)) {
            categorydesc = "全部可用";
        } else if (Integer.valueOf(category) >= 1000 && Integer.valueOf(category) < 2000) {
            //任务
            int optString;
            // Example: "1005" maps to index 5 and then to "表白任务可用". "1010" is in range but maps to
            // -1, so the empty result stays.
            switch (category) {
                case "1000"://全部
                    optString = 0;
                    break;
                case "1001"://跑腿
                    optString = 1;
                    break;
                case "1002"://二手
                    optString = 2;
                    break;
                case "1003"://心愿
                    optString = 3;
                    break;
                case "1004"://牵线
                    optString = 4;
                    break;
                case "1005"://表白
                    optString = 5;
                    break;
                case "1006"://学习
                    optString = 6;
                    break;
                case "1007"://技能
                    optString = 7;
                    break;
                case "1008"://其他
                    optString = 8;
                    break;
                case "1009"://快递
                    optString = 9;
                    break;
                default:
                    optString = -1;
                    break;
            }

            // The index from the first switch picks the label; -1 matches no case.
            switch (optString) {
                case 0:
                    categorydesc = "全部任务可用";
                    break;
                case 1:
                    categorydesc = "跑腿任务可用";
                    break;
                case 2:
                    categorydesc = "二手任务可用";
                    break;
                case 3:
                    categorydesc = "心愿任务可用";
                    break;
                case 4:
                    categorydesc = "牵线任务可用";
                    break;
                case 5:
                    categorydesc = "表白任务可用";
                    break;
                case 6:
                    categorydesc = "学习任务可用";
                    break;
                case 7:
                    categorydesc = "技能任务可用";
                    break;
                case 8:
                    categorydesc = "其他任务可用";
                    break;
                case 9:
                    categorydesc = "快递任务可用";
                    break;
            }
        } else if (Integer.valueOf(category) >= 10000 && Integer.valueOf(category) < 99999) {
            //商品
            int optString;
            // The match is by exact string, so a value such as "011000" parses to 11000 and passes
            // the range check but matches no case. Likewise, "13000" gives index 3 and "服饰可用",
            // while "20000" gives -1 and an empty label.
            switch (category) {
                case "10000"://全部
                    optString = 0;
                    break;
                case "11000"://商户
                    optString = 1;
                    break;
                case "12000"://食品
                    optString = 2;
                    break;
                case "13000"://服装
                    optString = 3;
                    break;
                case "14000"://化妆品
                    optString = 4;
                    break;
                case "15000"://鞋柜
                    optString = 5;
                    break;
                case "16000"://包包
                    optString = 6;
                    break;
                case "17000"://眼镜
                    optString = 7;
                    break;
                case "18000"://TT
                    optString = 8;
                    break;
                case "19000"://体育
                    optString = 9;
                    break;
                default:
                    optString = -1;
                    break;
            }
            switch (optString) {
                case 0:
                    categorydesc = "全部商品可用";
                    break;
                case 1:
                    categorydesc = "商户可用";
                    break;
                case 2:
                    categorydesc = "进口食品可用";
                    break;
                case 3:
                    categorydesc = "服饰可用";
                    break;
                case 4:
                    categorydesc = "化妆品可用";
                    break;
                case 5:
                    categorydesc = "鞋柜可用";
                    break;
                case 6:
                    categorydesc = "包包可用";
                    break;
                case 7:
                    categorydesc = "眼镜可用";
                    break;
                case 8:
                    categorydesc = "TT可用";
                    break;
                case 9:
                    categorydesc = "体育用品可用";
                    break;
            }
        }
        return categorydesc;
    }

    @Override
    public void onClick(View view) {
        // The back arrow in the header only closes this screen.
        switch (view.getId()) {
            case R.id.img_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The base class refresh runs first. The query's result arrives asynchronously in the
        // subscriber below, not as a return value.
        super.onRefresh();
        //查询我的红包接口
        UserRequestUtils.queryUserCoupons(0, mContext, "1", "1", "", "query_conpons_list");
    }

    /***
     * 查询我的红包列表事件总线
     *
     * @param ebv 返回值
     */
    @Subscriber(tag = "query_conpons_list")
    private void EventBusHttpRequest(EventBusUser ebv) {
        // 0成功
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>查询红包列表请求成功：" + ebv.getResponse());
                // This empty list is overwritten by the parse result on the next line.
                couponsList = new ArrayList<>();
                //查询我的优惠券json解析
                couponsList = UserJsonAnlysisUtils.parseJsonArrayCoupons(ebv.getResponse());
                // A non-empty result shows the content, rebuilds the adapter, records the refresh
                // time and stops the refresh indicator. An empty result only switches to the
                // no-data layout.
                if (couponsList.size() > 0) {
                    statusSwitchLayout.showContentLayout();
                    setAdapter();
                    xList.setRefreshTime(System.currentTimeMillis());
                    xList.stopRefresh();
                } else {
                    // 当无结果的时候报空
                    statusSwitchLayout.showNoDataLayout();
                }
            } else {
                // The request reached the server but returned a non-zero status; the failure
                // layout is shown and the refresh indicator stopped, the same as for a transport
                // error below.
                Log.w(LogTag.SYS, TAG + "————>查询红包列表请求错误：" + ebv.getResponse());
                // 请求失败的情况
                statusSwitchLayout.showFailureLayout();
                xList.stopRefresh();
            }
        } else {
            // 请求失败的情况
            statusSwitchLayout.showFailureLayout();
            xList.stopRefresh();
            Log.e(LogTag.SYS, TAG + "————>查询红包列表volley请求错误：" + ebv.getErrString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 清空资源
        if (adapter != null) {
            // Clears and drops the adapter and list so the destroyed activity no longer holds the
            // coupon data; the null checks cover a screen closed before any successful response.
            adapter.clear();
            adapter = null;
        }
        if (couponsList != null) {
            couponsList.clear();
            couponsList = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
