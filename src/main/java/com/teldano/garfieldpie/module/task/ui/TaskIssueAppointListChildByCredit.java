/*
 * Shows a paged, pull-to-refresh list fetched from one of two server queries chosen by appointType
 * (1 or 3), lets the user select one row, and posts that choice on EventBus. onResume makes a new
 * backing list, sends the first-page request and builds the adapter over that list. Replies for
 * both first pages and later pages come back to the subscriber tagged
 * "etag_querytaskcommercialtenant_by_credit", which replaces or extends the rows. The selected
 * row's userId is held in chosenCommercialTenantID, which the click handler, the row binder and
 * the reset subscriber all read or write.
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
 * The lint suppression is there because of the four-argument constructor below.
 */
@SuppressLint("ValidFragment")
public class TaskIssueAppointListChildByCredit extends BaseXListRefreshFragment {

    /**
     * Holds the rows shown in the list. onResume and every successful first-page reply replace it,
     * and destroyLFObj sets it to null.
     */
    private ArrayList<CommercialTenantInfo> commercialTenantInfoList;

    private CommonAdapter<CommercialTenantInfo> adapter;

    /**
     * orderType and merchantName are sent unchanged with every page request; nothing in this class
     * changes them.
     */
    private String orderType = "1";
    private String merchantName = "";

    private String taskType;
    private String targetLat;       //目标纬度
    private String targetLgn;       //目标经度

    /**
     * Holds the userId of the selected row, or an empty string when no row is selected, so at most
     * one row is selected at a time.
     */
    private String chosenCommercialTenantID = "";

    /**
     * Value 1 or 3 picks the request to send and the placeholder signature text. Any other value
     * sends no request.
     */
    private int appointType;

    public TaskIssueAppointListChildByCredit() {
    }

    public TaskIssueAppointListChildByCredit(int appointType, String taskType, String targetLat, String targetLgn) {
        this.appointType = appointType;
        this.taskType = taskType;
        this.targetLat = targetLat;
        this.targetLgn = targetLgn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once, then reused each time onCreateView runs again.
        if (mContentView == null) {
            mInflater = inflater;
            mContentView = mInflater.inflate(R.layout.fragment_issue_taskappoinlist, container, false);
            initView();
            setListener();
        }

        // The cached view may still belong to an earlier container. It is detached first because a
        // view can have only one parent.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void initView() {
        super.initView();
        statusInitType = 1;
        initXListView();
        statusSwitchLayout.getNoDataBtn().setText(R.string.statusswitchlayout_no_data_no_find_expert);
    }

    @Override
    public void setListener() {
        super.setListener();
        xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // The list index is taken from the row id, not the raw position, so it relies on
                // the adapter's item id matching the index into commercialTenantInfoList.
                int realPosition = (int) id;
                //选中或取消选中该项，并通知选择结果
                EventBusUser ebv = new EventBusUser();
                // Request code 1 marks a selection made here. The reset subscriber in this class
                // acts only on codes 0 and 3, so this fragment's own post does not clear its
                // selection.
                ebv.setRequestCode(Integer.parseInt("1"));

                // Tapping the selected row again clears the selection. For example, with "A"
                // selected, tapping A posts tagInt 0 and clears the id. Tapping B posts tagInt 1
                // with B's object and stores B's id.
                if (!TextUtils.isEmpty(chosenCommercialTenantID) && chosenCommercialTenantID.equals(commercialTenantInfoList.get(realPosition).getUserId())) {
                    ebv.setTagInt(0);
                    chosenCommercialTenantID = "";
                } else {
                    ebv.setTagInt(1);
                    ebv.setTagObj(commercialTenantInfoList.get(realPosition));
                    chosenCommercialTenantID = commercialTenantInfoList.get(realPosition).getUserId();
                }

                // The rows are redrawn so the check mark follows the new selection.
                adapter.notifyDataSetChanged();

                EventBus.getDefault().post(ebv, "etag_taskdetail_select_commercialtenant");

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The adapter wraps the current commercialTenantInfoList, so that list must exist before
        // this method runs, as onResume ensures.
        adapter = new CommonAdapter<CommercialTenantInfo>(mContext.getApplicationContext(), commercialTenantInfoList, R.layout.item_commercial_tenant) {
            @Override
            public void convert(ViewHolder helper, final CommercialTenantInfo item) {
                helper.setText(R.id.txt_nearby_name, item.getNickName());

                helper.setText(R.id.tv_expend, item.getApplyCount() + "次帮忙");
                helper.getView(R.id.tv_expend).setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(item.getSignature())) {
                    helper.setText(R.id.txt_nearby_signature, item.getSignature());
                } else {
                    // An empty signature shows placeholder text only for types 1 and 3. Other
                    // types set no signature text.
                    switch (appointType) {
                        case 1:
                            helper.setText(R.id.txt_nearby_signature, "此商户很懒，没有留下签名");
                            break;
                        case 3:
                            helper.setText(R.id.txt_nearby_signature, "此达人很懒，没有留下签名");
                            break;
                        default:
                            break;
                    }

                }

                // The credit value is mapped to a level, which is set as the drawable level of the
                // badge image so a level-list drawable can pick its picture.
                int level = CreditValueLevel.judgeLevel(item.getCreditValue());

                ((ImageView) helper.getView(R.id.img_nearby_level)).getDrawable().setLevel(level);

                // The URL is set only when it passes the check; otherwise it is cleared, so a
                // recycled row shows the default image. The error and default images are set on
                // every bind.
                if (!HttpUtils_2.isErrorUrl(item.getHeadPic())) {
                    ((CircleImageView) helper.getView(R.id.common_head_normal)).setImageUrl(CommonLogic.getFullUrl(item.getHeadPic()), mImageLoader);
                } else {
                    ((CircleImageView) helper.getView(R.id.common_head_normal)).setImageUrl(null, mImageLoader);
                }
                ((CircleImageView) helper.getView(R.id.common_head_normal)).setErrorImageResId(R.mipmap.common_default_head);
                ((CircleImageView) helper.getView(R.id.common_head_normal)).setDefaultImageResId(R.mipmap.common_default_head);

                // Tapping the avatar opens the user's profile page with code 1002005. This is
                // separate from the row click, which selects the row.
                helper.getView(R.id.common_head_normal).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserLogic.toShowUserInfoPage(mActivity, item.getUserId(), 1002005);
                    }
                });

                // The distance string must be numeric, or parseFloat throws. It is rounded to the
                // nearest whole number before formatting, so "1234.6" becomes 1235.
                helper.setText(R.id.txt_nearby_distance, String.valueOf(CommonUtil.getDistance(Math.round(Float.parseFloat(item.getDistance())))));

                // Only the row whose userId equals the stored id shows the check mark. Every other
                // row hides it, which also clears marks left on recycled views.
                if (chosenCommercialTenantID.equals(item.getUserId())) {//被选中的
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
        // The order matters. A new list is made first, then the request is sent, then initData
        // builds a new adapter over that list and attaches it.
        commercialTenantInfoList = new ArrayList<>();
        onRefresh();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void destroyLFObj() {
        // Releases the list and adapter. Later code that touches them without a null check would
        // fail after this runs.
        super.destroyLFObj();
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
        // Both query types post to the same result tag, so a single subscriber handles merchant
        // and expert replies alike.
        switch (appointType) {
            case 1:
                TaskRequestUtils.queryTaskCommercialTenantList(mContext, currpage, orderType, merchantName, taskType, targetLat, targetLgn, "etag_querytaskcommercialtenant_by_credit");
                break;
            case 3:
                TaskRequestUtils.queryTasTalentList(mContext, currpage, orderType, merchantName, taskType, targetLat, targetLgn, "etag_querytaskcommercialtenant_by_credit");
                break;
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Sends the same request as onRefresh, using the inherited currpage. The subscriber tells
        // the two replies apart by getRequestType, where 0 means refresh and 1 means more.
        switch (appointType) {
            case 1:
                TaskRequestUtils.queryTaskCommercialTenantList(mContext, currpage, orderType, merchantName, taskType, targetLat, targetLgn, "etag_querytaskcommercialtenant_by_credit");
                break;
            case 3:
                TaskRequestUtils.queryTasTalentList(mContext, currpage, orderType, merchantName, taskType, targetLat, targetLgn, "etag_querytaskcommercialtenant_by_credit");
                break;
        }
    }

    @Subscriber(tag = "etag_querytaskcommercialtenant_by_credit")
    private void EventBusGetCommercialTenantList(EventBusUser ebv) {
        // Success needs both checks: a transport status of 0 and then a server status of 0.
        if (ebv.getVolleyRequestStatus() == 0) {

            if (ebv.getServerRequestStatus() == 0) {

                Log.i(LogTag.SYS, TAG + "————>获取商户列表成功:" + ebv.getResponse());
                if (ebv.getRequestType() == 0) {//代表是刷新
                    // On refresh, the old rows are dropped and the list is replaced by the parsed
                    // first page.
                    commercialTenantInfoList.clear();
                    commercialTenantInfoList = TaskJsonAnlysisUtils.parseJsonCommercialTenantInfoList(ebv.getResponse());
                    if (commercialTenantInfoList.size() > 0) {
                        adapter.clear();
                        adapter.refreshAdapter(commercialTenantInfoList);
                        statusSwitchLayout.showContentLayout();
                        xList.setRefreshTime(System.currentTimeMillis());
                        xList.stopRefresh();
                        // Fewer than 15 rows is treated as the last page. For example, 12 rows
                        // turns pull-to-load off, while exactly 15 leaves it on.
                        if (commercialTenantInfoList.size() < 15) {
                            xList.setPullLoadEnable(false);
                        } else {
                            xList.setPullLoadEnable(true);
                        }

                    } else {
                        //没有数据
                        statusSwitchLayout.showNoDataLayout();
                    }

                } else if (ebv.getRequestType() == 1) {
                    //更多
                    statusSwitchLayout.showContentLayout();
                    // Only the new page is appended to the backing list and handed to the adapter.
                    // The rows already loaded stay in place.
                    ArrayList<CommercialTenantInfo> commercialTenantInfolist = TaskJsonAnlysisUtils.parseJsonCommercialTenantInfoList(ebv.getResponse());
                    commercialTenantInfoList.addAll(commercialTenantInfolist);
                    adapter.refreshAdapter(commercialTenantInfolist);
                    if (commercialTenantInfolist.size() < 15) {
                        xList.setPullLoadEnable(false);
                    } else {
                        xList.setPullLoadEnable(true);
                    }

                }

            } else {
                //未请求成功
                if (commercialTenantInfoList.size() > 0) {
                    SnackBarUtils.showShortNoOnclick(xList, "网络异常，请检查网络!");
                } else {
                    statusSwitchLayout.showNoDataLayout();
                }
                Log.w(LogTag.SYS, TAG + "————>获取商户/达人列表失败:" + ebv.getResponse());
                // After a failed load-more, pull-to-load is turned back on so the user can try
                // again.
                if (ebv.getRequestType() == 1) {
                    xList.setPullLoadEnable(true);
                }
            }
            // Stops the refresh indicator on every transport-success path, including the
            // empty-first-page case.
            xList.stopRefresh();
        } else {
            //请求失败
            Log.e(LogTag.SYS, TAG + "————>获取商户/达人列表失败:" + ebv.getErrString());
            if (ebv.getRequestType() == 1) {
                xList.setPullLoadEnable(true);
            }
            // A transport failure with no rows shows the failure layout instead of the no-data
            // layout used for a server-side failure.
            if (commercialTenantInfoList.size() > 0) {
                SnackBarUtils.showShortNoOnclick(xList, "网络异常，请检查网络!");
            } else {
                statusSwitchLayout.showFailureLayout();
            }
            xList.stopRefresh();
        }
    }

    @Subscriber(tag = "etag_taskdetail_select_commercialtenant")
    private void EventBusChooseByCredit(EventBusUser ebv) {
        // Codes 0 and 3 clear the selection and redraw the rows. Code 1, which this fragment posts
        // itself, is ignored here.
        if (ebv.getRequestCode() == Integer.parseInt("0") || ebv.getRequestCode() == Integer.parseInt("3")) {
            chosenCommercialTenantID = "";
            adapter.notifyDataSetChanged();
        }
    }

}
