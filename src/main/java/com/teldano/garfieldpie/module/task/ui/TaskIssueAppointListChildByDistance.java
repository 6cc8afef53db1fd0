/*
 * Loads a paged, pull-to-refresh list of candidates near a target location and lets the user mark
 * one of them as chosen. onRefresh and onLoadMore send a request chosen by appointType, and the
 * answer arrives through the EventBus subscriber on "etag_querytaskcommercialtenant_by_distance",
 * which replaces or appends rows by request type. The selection lives in chosenCommercialTenantID:
 * the adapter reads it to show the check mark, clicks broadcast it on
 * "etag_taskdetail_select_commercialtenant", and events on that same tag with request code 1 or 3
 * clear it. onResume recreates the list, starts a refresh and then builds and attaches the
 * adapter.
 */
package com.teldano.garfieldpie.module.task.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseXListRefreshFragment;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.util.vocationalwork.CreditValueLevel;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.module.task.model.CommercialTenantInfo;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.task.util.TaskRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Arguments arrive through the non-default constructor instead of a Bundle, so lint's
 * ValidFragment check is silenced here.
 */
@SuppressLint("ValidFragment")
public class TaskIssueAppointListChildByDistance extends BaseXListRefreshFragment {

    /**
     * Backing rows, used for click lookups; onResume replaces it with a new list, a type-0
     * response replaces it with the parsed list, and destroyLFObj sets it to null.
     */
    private ArrayList<CommercialTenantInfo> commercialTenantInfoList;
    private CommonAdapter<CommercialTenantInfo> adapter;
    /**
     * Passed unchanged to every query; nothing in this class modifies them.
     */
    private String orderType = "0", merchantName = "";

    //发布类型
    private int appointType;
    /**
     * chosenCommercialTenantID holds the user id of the selected row, and the empty string means
     * nothing is selected.
     */
    private String targetLat, targetLgn, taskType, chosenCommercialTenantID = "";

    public TaskIssueAppointListChildByDistance() {
    }

    public TaskIssueAppointListChildByDistance(int appointType, String taskType, String targetLat, String targetLgn) {
        this.appointType = appointType;
        this.taskType = taskType;
        this.targetLat = targetLat;
        this.targetLgn = targetLgn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is inflated and wired only once and reused on later onCreateView calls.
        if (mContentView == null) {
            mInflater = inflater;
            mContentView = mInflater.inflate(R.layout.fragment_issue_taskappoinlist, container, false);
            initView();
            setListener();
        }

        // A view can have only one parent, so the reused view is detached from its old container
        // before it is returned; without this the new container's addView would throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void initView() {
        super.initView();
        statusInitType = 1;//加载效果修改风格
        initXListView();
        statusSwitchLayout.getNoDataBtn().setText(R.string.statusswitchlayout_no_data_no_find_expert);
    }

    @Override
    public void setListener() {
        super.setListener();
        xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index into commercialTenantInfoList is taken from the row id, not from the
                // position argument.
                int realPosition = (int) id;
                //如果已经将该商家选中，则将其置为不选中，其余情况，置为选中
                EventBusUser event = new EventBusUser();
                // Code 0 marks events posted by this list; the subscriber below reacts only to
                // codes 1 and 3, so this fragment's own post does not clear the selection it just
                // made.
                event.setRequestCode(Integer.parseInt("0"));
                // Tapping the selected row again deselects it (tag 0, id emptied); any other tap
                // selects (tag 1, row attached). Example: nothing chosen, tap A → A with tag 1;
                // tap A again → "" with tag 0; tap B while A is chosen → B with tag 1.
                if (!TextUtils.isEmpty(chosenCommercialTenantID) && chosenCommercialTenantID.equals(commercialTenantInfoList.get(realPosition).getUserId())) {
                    event.setTagInt(0);
                    chosenCommercialTenantID = "";
                } else {
                    event.setTagInt(1);
                    event.setTagObj(commercialTenantInfoList.get(realPosition));
                    chosenCommercialTenantID = commercialTenantInfoList.get(realPosition).getUserId();
                }
                // Redraws every row so convert moves the check mark to the new choice.
                adapter.notifyDataSetChanged();
                EventBus.getDefault().post(event, "etag_taskdetail_select_commercialtenant");
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter wraps the list object current at this moment; onResume calls this after
        // creating a fresh list, so each resume builds a new adapter.
        adapter = new CommonAdapter<CommercialTenantInfo>(mContext.getApplicationContext(), commercialTenantInfoList, R.layout.item_commercial_tenant) {
            @Override
            public void convert(ViewHolder helper, final CommercialTenantInfo item) {
                helper.setText(R.id.txt_nearby_name, item.getNickName());
                helper.setText(R.id.tv_expend, item.getApplyCount() + "次帮忙");
                helper.getView(R.id.tv_expend).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.getSignature())) {
                    helper.setText(R.id.txt_nearby_signature, item.getSignature());
                } else {
                    // Only appointType 1 and 3 have a fallback text; for any other value the
                    // signature view is left as it was.
                    switch (appointType) {
                        case 1:
                            helper.setText(R.id.txt_nearby_signature, "此商户很懒，没有留下签名");
                            break;
                        case 3:
                            helper.setText(R.id.txt_nearby_signature, "此达人很懒，没有留下签名");

                            break;
                    }
                }
                // The computed level becomes the drawable level of the level icon, which picks the
                // image shown for that credit level.
                int level = CreditValueLevel.judgeLevel(item.getCreditValue());
                ((ImageView) helper.getView(R.id.img_nearby_level)).getDrawable().setLevel(level);
                // Only a usable URL is loaded; otherwise the URL is cleared, so a recycled row shows
                // the default image set below instead of the previous avatar.
                if (!HttpUtils_2.isErrorUrl(item.getHeadPic())) {
                    ((CircleImageView) helper.getView(R.id.common_head_normal)).setImageUrl(CommonLogic.getFullUrl(item.getHeadPic()), mImageLoader);
                } else {
                    ((CircleImageView) helper.getView(R.id.common_head_normal)).setImageUrl(null, mImageLoader);
                }
                ((CircleImageView) helper.getView(R.id.common_head_normal)).setErrorImageResId(R.mipmap.common_default_head);
                ((CircleImageView) helper.getView(R.id.common_head_normal)).setDefaultImageResId(R.mipmap.common_default_head);
                helper.getView(R.id.common_head_normal).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserLogic.toShowUserInfoPage(mActivity, item.getUserId(), 1002005);
                    }
                });
                // The distance string is parsed, rounded to the nearest whole number and then
                // formatted by CommonUtil.getDistance; e.g. "123.6" becomes 124. A non-numeric
                // string throws NumberFormatException and null throws NullPointerException.
                helper.setText(R.id.txt_nearby_distance, String.valueOf(CommonUtil.getDistance(Math.round(Float.parseFloat(item.getDistance())))));
                // Only the row whose user id matches the stored selection shows the check mark;
                // with an empty selection and non-empty user ids, none does.
                if (chosenCommercialTenantID.equals(item.getUserId())) {
                    helper.getView(R.id.iv_choose).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.iv_choose).setVisibility(View.GONE);
                }
            }
        };
        xList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        statusSwitchLayout.getNoDataImg().setImageResource(R.mipmap.common_default_no_find);
        // Order matters: the fresh list must exist before initData builds the adapter on it.
        commercialTenantInfoList = new ArrayList<CommercialTenantInfo>();
        onRefresh();
        initData();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void destroyLFObj() {
        super.destroyLFObj();
        // Null checks let this run more than once; afterwards both the list and the adapter are
        // null.
        if (commercialTenantInfoList != null) {
            commercialTenantInfoList.clear();
            commercialTenantInfoList = null;
        }
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // When no target was passed in, the current location fills it on the first call, and that
        // value is kept for later pages.
        targetLat = TextUtils.isEmpty(targetLat) ? application.getCurrentLocationInfo().getFormatLatitude() : targetLat;
        targetLgn = TextUtils.isEmpty(targetLgn) ? application.getCurrentLocationInfo().getFormatLongitude() : targetLgn;
        // Type 1 and type 3 use different queries but the same reply tag; any other appointType
        // sends no request at all.
        switch (appointType) {
            case 1:
                TaskRequestUtils.queryTaskCommercialTenantList(mContext, currpage, orderType, merchantName, taskType, targetLat, targetLgn, "etag_querytaskcommercialtenant_by_distance");
                break;
            case 3:
                TaskRequestUtils.queryTasTalentList(mContext, currpage, orderType, merchantName, taskType, targetLat, targetLgn, "etag_querytaskcommercialtenant_by_distance");
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Sends the same query as onRefresh, using whatever page number currpage holds after
        // super.onLoadMore().
        super.onLoadMore();
        targetLat = TextUtils.isEmpty(targetLat) ? application.getCurrentLocationInfo().getFormatLatitude() : targetLat;
        targetLgn = TextUtils.isEmpty(targetLgn) ? application.getCurrentLocationInfo().getFormatLongitude() : targetLgn;
        switch (appointType) {
            case 1:
                TaskRequestUtils.queryTaskCommercialTenantList(mContext, currpage, orderType, merchantName, taskType, targetLat, targetLgn, "etag_querytaskcommercialtenant_by_distance");

                break;
            case 3:
                TaskRequestUtils.queryTasTalentList(mContext, currpage, orderType, merchantName, taskType, targetLat, targetLgn, "etag_querytaskcommercialtenant_by_distance");

                break;
        }
    }

    @Subscriber(tag = "etag_querytaskcommercialtenant_by_distance")
    private void EventBusGetCommercialTenantList(EventBusUser ebv) {
        // Transport success is checked first and server success inside it; each failure level has
        // its own branch below.
        if (ebv.getVolleyRequestStatus() == 0) {//volley框架获取数据正常
            if (ebv.getServerRequestStatus() == 0) {//服务器获取数据正常
                Log.i(LogTag.SYS, TAG + "————>获取商户列表成功:" + ebv.getResponse());
                // Type 0 replaces all rows; type 1 appends a page.
                if (ebv.getRequestType() == 0) {
                    commercialTenantInfoList.clear();
                    // The old list is emptied before the reference is replaced with the newly
                    // parsed list.
                    commercialTenantInfoList = TaskJsonAnlysisUtils.parseJsonCommercialTenantInfoList(ebv.getResponse());
                    if (commercialTenantInfoList.size() > 0) {
                        adapter.clear();
                        adapter.refreshAdapter(commercialTenantInfoList);
                        statusSwitchLayout.showContentLayout();
                        /**刷新已完成*/
                        xList.setRefreshTime(System.currentTimeMillis());
                        xList.stopRefresh();
                        // A page shorter than 15 rows is taken as the last one: 12 rows disable
                        // pull-to-load, 15 enable it.
                        if (commercialTenantInfoList.size() < 15) {
                            xList.setPullLoadEnable(false);
                        } else {
                            xList.setPullLoadEnable(true);
                        }
                    } else {
                        // An empty result shows the no-data layout; the refresh indicator is still
                        // stopped by the stopRefresh call after this block.
                        statusSwitchLayout.showNoDataLayout();
                    }
                } else if (ebv.getRequestType() == 1) {
                    statusSwitchLayout.showContentLayout();
                    ArrayList<CommercialTenantInfo> commercialTenantInfolist = TaskJsonAnlysisUtils.parseJsonCommercialTenantInfoList(ebv.getResponse());
                    // The full list keeps every row for click lookups, while refreshAdapter
                    // receives only the new page.
                    commercialTenantInfoList.addAll(commercialTenantInfolist);
                    adapter.refreshAdapter(commercialTenantInfolist);
                    if (commercialTenantInfolist.size() < 15) {
                        xList.setPullLoadEnable(false);
                    } else {
                        xList.setPullLoadEnable(true);
                    }
                }
            } else {
                //服务器返回错误结果
                if (commercialTenantInfoList.size() > 0) {
                    SnackBarUtils.showShortNoOnclick(xList, "网络异常，请检查网络!");
                } else {
                    statusSwitchLayout.showNoDataLayout();
                }
                Log.w(LogTag.SYS, TAG + "————>获取商户/达人列表失败:" + ebv.getResponse());
                // A failed load-more turns pull-to-load back on so the user can try the page
                // again.
                if (ebv.getRequestType() == 1) {
                    xList.setPullLoadEnable(true);
                }
            }
            xList.stopRefresh();
        } else {//volley框架异常
            // On transport failure an empty list shows the failure layout rather than the no-data
            // one.
            Log.e(LogTag.SYS, TAG + "————>获取商户/达人列表失败:" + ebv.getErrString());
            if (ebv.getRequestType() == 1) {
                xList.setPullLoadEnable(true);
            }
            if (commercialTenantInfoList.size() > 0) {
                SnackBarUtils.showShortNoOnclick(xList, "网络异常，请检查网络!");
            } else {
                statusSwitchLayout.showFailureLayout();
            }
            //刷新已完成
            xList.stopRefresh();
        }

    }

    /**
     * 请求码为1或3时清除当前选中状态
     */
    @Subscriber(tag = "etag_taskdetail_select_commercialtenant")
    private void EventBusAppointCommercialTenant(EventBusUser ebv) {
        // Events with code 0, the ones this list posts itself on click, fall through without
        // changing anything.
        if (ebv.getRequestCode() == Integer.parseInt("1") || ebv.getRequestCode() == Integer.parseInt("3")) {
            chosenCommercialTenantID = "";
            adapter.notifyDataSetChanged();
        }
    }
}
