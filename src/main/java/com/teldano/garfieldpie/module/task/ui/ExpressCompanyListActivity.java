/*
 * Loads the express company list from the server and lets the user pick one, either from a row of
 * hot companies or from the full list filtered by the search field. initData installs an empty
 * adapter and calls onRefresh, which sends the request. The reply arrives on the event bus under
 * "query_task_express": EventBusQueryExpress rebuilds the hot row, sorts the full list and swaps
 * in a new adapter. A tap on a hot company or on a list row goes through chooseExpress, which sets
 * RESULT_OK with the picked ExpressInfo and leaves the screen.
 */
package com.teldano.garfieldpie.module.task.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.config.BundleKey;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.monitor.Monitor;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.module.im.base.BaseContactListActivity;
import com.teldano.garfieldpie.module.task.adapter.ExpressAdapter;
import com.teldano.garfieldpie.module.task.model.ExpressInfo;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.task.util.TaskRequestUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 选择快递公司：常用公司在上，全部公司按首字母排列，可按名称查找；选中的公司以 expressInfo 返回
 */
public class ExpressCompanyListActivity extends BaseContactListActivity {

    /**
     * Backs the current adapter; setExpressList replaces it with a new list instead of changing it
     * in place.
     */
    private List<ExpressInfo> expressList = new ArrayList<ExpressInfo>();
    private LinearLayout ll_hotExpress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_express_company);
        statusInitType = INITVIEW_NOT_STATUS;
        isContact = false;
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.express_company_title, 0, 0, 0);
        // Loading more is turned off because each reply replaces the whole list through
        // setExpressList.
        xList.setFooterReady(true);
        xList.setAutoLoadMoreEnable(false);
        initSideBarAddQueryBar();
        query.setHint(R.string.express_company_search_hint);
        ll_hotExpress = (LinearLayout) findViewById(R.id.ll_express_hot);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with endPage in onPause, so each visible stretch of this page is measured once.
        MonitorManager.getInstance().beginPage(Monitor.Page.ExpressCompanyChoose);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MonitorManager.getInstance().endPage(Monitor.Page.ExpressCompanyChoose);
    }

    @Override
    public void setListener() {
        super.setListener();
        xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表头的 id 为 -1
                if (id >= 0) {
                    MonitorManager.getInstance().action(Monitor.ActionType.ExpressCompanyListItemBtnClicked,
                            Monitor.Page.ExpressCompanyChoose, null);
                    chooseExpress(adapters.getItem((int) id));
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Installs an empty adapter first, so the list and filter exist before the server replies.
        setExpressList(new ArrayList<ExpressInfo>());
        xList.showRefreshProgress();
        // Only sends the request; the rows arrive later in EventBusQueryExpress.
        onRefresh();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.img_left) {
            goBack();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        TaskRequestUtils.queryTaskExpress(mContext);
    }

    @Subscriber(tag = "query_task_express")
    private void EventBusQueryExpress(EventBusUser ebv) {
        // The refresh indicator stops on both success and failure.
        xList.stopRefresh();
        // Success needs both the network status and the server status to be 0; anything else keeps
        // the previous list and hot row and only shows the toast.
        if (ebv.getVolleyRequestStatus() == 0 && ebv.getServerRequestStatus() == 0) {
            Log.i(LogTag.SYS, TAG + "————> 获取快递公司列表成功:" + ebv.getResponse());
            ArrayList<ExpressInfo> all = TaskJsonAnlysisUtils.parseJsonExpressInfoListAll(ebv.getResponse());
            // The hot companies are picked from the parsed list before the sort below reorders
            // that list in place.
            setHotExpress(TaskJsonAnlysisUtils.parseJsonExpressInfoListOften(all));
            Collections.sort(all, new Comparator<ExpressInfo>() {
                @Override
                public int compare(ExpressInfo o1, ExpressInfo o2) {
                    // Plain String order of the name headers: for example "K", "B", "A" become
                    // "A", "B", "K", and capital letters sort before small ones.
                    return o1.getNameHeader().compareTo(o2.getNameHeader());
                }
            });
            setExpressList(all);
        } else {
            ToastShow("获取快递公司失败！");
        }
    }

    /** 换上新的公司列表，保留输入的查找条件 */
    private void setExpressList(List<ExpressInfo> list) {
        expressList = list;
        // A new adapter is built on every call rather than updating the old one.
        adapters = new ExpressAdapter(mContext, R.layout.item_express_company, expressList);
        xList.setAdapter(adapters);
        // Reapplies the search text, so text typed before the reply still filters the new rows.
        adapters.filter(query.getText());
    }

    private void setHotExpress(List<ExpressInfo> hotList) {
        // Clears the old entries so that repeated refreshes do not add duplicates; an empty hot
        // list hides the whole row.
        ll_hotExpress.removeAllViews();
        ll_hotExpress.setVisibility(hotList.isEmpty() ? View.GONE : View.VISIBLE);
        // 8dp converted to pixels for the current screen density, used on all four sides of each
        // entry.
        int padding = CommonUtil.dip2px(mContext, 8);
        for (final ExpressInfo info : hotList) {
            TextView tv = new TextView(mContext);
            tv.setText(info.getName());
            tv.setPadding(padding, padding, padding, padding);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MonitorManager.getInstance().action(Monitor.ActionType.HotExpressCompanyBtnClicked,
                            Monitor.Page.ExpressCompanyChoose, null);
                    chooseExpress(info);
                }
            });
            ll_hotExpress.addView(tv);
        }
    }

    private void chooseExpress(ExpressInfo info) {
        // Reuses the base class's intent field; the ExpressInfo travels under
        // BundleKey.ExpressInfo to whichever screen started this one for a result.
        intent = new Intent();
        intent.putExtra(BundleKey.ExpressInfo, info);
        setResult(RESULT_OK, intent);
        goBack();
    }
}
