/*
 * Shows a paged list of posts near the user's current location and keeps that list up to date. A
 * refresh or load-more sends a query; its reply comes back on the "show_query_show_list_find"
 * event. Request type 0 replaces the list and rebuilds the adapter, and type 1 adds to the list.
 * Whether more pages can be loaded depends on whether a full page of 10 came back. Tapping a row
 * opens the post's details for a result. The row's index is kept, so the returned like, comment
 * and reward values can be copied back onto that same entry. Other events can force a refresh,
 * redraw the list, or handle a double tap on the tab.
 */
package com.teldano.garfieldpie.module.show.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.variable.Variable;
import com.android.main.lib.views.StatusSwitchLayout;
import com.android.volley.toolbox.NetworkImageView;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseXListRefreshFragment;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.module.show.model.ShowInfo;
import com.teldano.garfieldpie.module.show.util.ShowAdapterUtils;
import com.teldano.garfieldpie.module.show.util.ShowJsonAnalysisUtils;
import com.teldano.garfieldpie.module.show.util.ShowRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

public class ShowHomeLeftFragment extends BaseXListRefreshFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNoLoginClass = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once; the first query is sent right away, and its reply comes back
        // later through the event subscriber.
        if (mContentView == null) {
            mInflater = inflater;
            mContentView = inflater.inflate(R.layout.fragment_show_home_left, container, false);
            onRefresh();
            initView();
            setListener();
        }
        // Detaches the cached view from any earlier parent, since a view that already has a parent
        // cannot be added to a new container.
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
        xList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Request code for the details screen; onActivityResult only acts on results that carry this
     * code.
     */
    private static final int REQUEST_CODE_SHOW_DETATILS = 1000;
    /**
     * Index of the row last opened, kept until its details result comes back.
     */
    private int itemClickIndex;
    @Override
    public void setListener() {
        super.setListener();

        xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the click position, is used as the index into list_showInfo.
                itemClickIndex = (int) id;
                Bundle mBundle = new Bundle();
                Intent intent = new Intent(mContext, ShowDetailsActivity.class);
                // The whole item goes to the details screen as a parcel under "show_info", the
                // same key read back in onActivityResult.
                mBundle.putParcelable("show_info", list_showInfo.get(itemClickIndex));
                intent.putExtras(mBundle);
                startActivityForResult(intent, REQUEST_CODE_SHOW_DETATILS);
            }
        });

    }

    private double lng = 0;
    private double lat = 0;

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refresh and load-more send the same query; which page comes back depends on currpage,
        // which the base class keeps.
        httpRequest();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        httpRequest();
    }

    private void httpRequest() {
        lat = application.getCurrentLocationInfo().getLatitude();
        lng = application.getCurrentLocationInfo().getLongitude();
        // Asks for page currpage with 10 items, passing longitude before latitude. The reply is
        // posted under "show_query_show_list_find".
        ShowRequestUtils.QueryShowList(mContext, currpage, 10, lng, lat, "0", "", "show_query_show_list_find");

    }

    /**
     * Backing list for the adapter; a refresh replaces it with a new list, and load-more adds to
     * it.
     */
    public ArrayList<ShowInfo> list_showInfo = new ArrayList<>();

    @Subscriber(tag = "show_query_show_list_find")
    private void EventBusQueryShowList(EventBusUser ebv) {
        // The handler below decides what to do with a successful response, based on its request
        // type.
        ShowAdapterUtils.RequestStatusOperate(ebv, statusSwitchLayout, new ShowAdapterUtils.OnDataOperateListener() {
            @Override
            public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
                Log.i(LogTag.Http, "————>请求成功返回数据 " + ebv.getResponse());
                // Type 0 is a pull-down refresh: the parsed list replaces the current one, and
                // ShowListAdapter builds a new adapter over it.
                if (ebv.getRequestType() == 0) {
                    //刷新 下拉
                    list_showInfo = ShowJsonAnalysisUtils.parseJsonShowInfoList(ebv.getResponse());
                    if (list_showInfo.size() > 0) {
                        statusSwitchLayout.showContentLayout();
                        ShowListAdapter();
                    } else {
                        statusSwitchLayout.showNoDataLayout();
                    }

                    //刷新 流程控制
                    xList.setRefreshTime(System.currentTimeMillis());
                    xList.stopRefresh();
                    // A short page means nothing more to load. For example, 7 items turns
                    // pull-to-load off and 10 leaves it on.
                    if (list_showInfo.size() < 10) {
                        xList.setPullLoadEnable(false);
                    } else {
                        xList.setPullLoadEnable(true);
                    }

                } else if (ebv.getRequestType() == 1) {
                    //分页 上拉
                    statusSwitchLayout.showContentLayout();
                    // Type 1 is a load-more: the new items are appended, and the existing adapter
                    // is told to redraw.
                    ArrayList<ShowInfo> moreShowInfos = ShowJsonAnalysisUtils.parseJsonShowInfoList(ebv.getResponse());
                    list_showInfo.addAll(moreShowInfos);
                    adapterShowInfo.notifyDataSetChanged();

                    //刷新 流程控制
                    xList.stopLoadMore();
                    // Uses only the size of the new page, not the total, to decide whether more
                    // pages can follow.
                    if (moreShowInfos.size() < 10) {
                        xList.setPullLoadEnable(false);
                    } else {
                        xList.setPullLoadEnable(true);
                    }

                } else {
                    // Any other request type shows the no-data view.
                    statusSwitchLayout.showNoDataLayout();
                }
            }
        });


    }

    public CommonAdapter<ShowInfo> adapterShowInfo = null;

    private void ShowListAdapter() {
        adapterShowInfo = new CommonAdapter<ShowInfo>(mContext, list_showInfo, R.layout.item_show_home_page_xrecyclerview) {

            @Override
            public void convert(ViewHolder holder, final ShowInfo item) {

                NetworkImageView item_show_bg_networkImageView = holder.getView(R.id.item_show_bg_networkImageView);
                final ViewGroup.LayoutParams params = item_show_bg_networkImageView.getLayoutParams();
                // The image fills the full width at 16:9. The division happens first in integers,
                // so a width of 1080 gives 1080 / 16 = 67, then 67 × 9 = 603, not 607.5.
                params.width = Variable.WIDTH;
                params.height = Variable.WIDTH / 16 * 9;
                item_show_bg_networkImageView.setLayoutParams(params);

                CircleImageView roundImage_show_userHead = holder.getView(R.id.img_userHead);
                ImageView iv_show_media = holder.getView(R.id.iv_show_media);
                TextView txt_show_title = holder.getView(R.id.txt_show_title);
                TextView txt_show_home_categoty = holder.getView(R.id.tv_show_category);
                TextView txt_show_username = holder.getView(R.id.tv_show_username);
                TextView txt_show_praise = holder.getView(R.id.txt_show_home_praise);
                TextView txt_show_comment = holder.getView(R.id.txt_show_home_comment);
                TextView txt_show_reward = holder.getView(R.id.txt_show_home_reward);

                View show_home_item_bottom_divider = holder.getView(R.id.show_home_item_bottom_divider);
                // The bottom divider is hidden only on the last row.
                if (holder.getDataPosition() == list_showInfo.size() - 1) {
                    show_home_item_bottom_divider.setVisibility(View.GONE);
                } else {
                    show_home_item_bottom_divider.setVisibility(View.VISIBLE);
                }

                // Audio wins over video when a post has both, so only one media icon ever shows.
                if (!TextUtils.isEmpty(item.getAudio())) {
                    iv_show_media.setVisibility(View.VISIBLE);
                    iv_show_media.setImageResource(R.mipmap.show_media_audio);
                } else if (!TextUtils.isEmpty(item.getVideo())) {
                    iv_show_media.setVisibility(View.VISIBLE);
                    iv_show_media.setImageResource(R.mipmap.show_media_video);
                } else {
                    iv_show_media.setVisibility(View.GONE);
                }

                item_show_bg_networkImageView.setErrorImageResId(R.mipmap.common_default_img16_9);
                item_show_bg_networkImageView.setDefaultImageResId(R.mipmap.common_default_img16_9);
                // Background image choice: the first attached image, else the cover URL if it is
                // non-empty and not flagged by isErrorUrl, else a null URL, which makes the view
                // fall back to its default image.
                if (item.getShowImageInfos().size() > 0) {
                    item_show_bg_networkImageView.setImageUrl(item.getShowImageInfos().get(0).getSrc(), mImageLoader);
                } else {
                    if (!TextUtils.isEmpty(item.getCoverImg()) && !HttpUtils_2.isErrorUrl(item.getCoverImg())) {
                        item_show_bg_networkImageView.setImageUrl(item.getCoverImg(), mImageLoader);
                    } else {
                        item_show_bg_networkImageView.setImageUrl(null, mImageLoader);
                    }
                }

                roundImage_show_userHead.setDefaultImageResId(R.mipmap.common_default_head);
                roundImage_show_userHead.setErrorImageResId(R.mipmap.common_default_head);
                roundImage_show_userHead.setImageUrl(item.getUser().getHeadPic(), mImageLoader);

                txt_show_username.setText(item.getUser().getNickname());
                txt_show_title.setText(item.getTitle());

                // Rows are reused, so the category text is cleared before searching. If several
                // categories share the type id, the last match wins because the loop does not stop
                // early.
                txt_show_home_categoty.setText("");
                if (application.getList_showCategoryInfos() != null) {
                    for (int i = 0; i < application.getList_showCategoryInfos().size(); i++) {
                        if (item.getType().equals(application.getList_showCategoryInfos().get(i).getTypeId())) {
                            txt_show_home_categoty.setText(application.getList_showCategoryInfos().get(i).getTitle());
                        }
                    }
                }

                txt_show_praise.setText(item.getLikeCount());
                txt_show_comment.setText(item.getCommentCount());
                txt_show_reward.setText(StringUtils.formatMoney(item.getRewardMoney()));

                // Tapping the avatar opens that user's profile page.
                roundImage_show_userHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserLogic.toShowUserInfoPage(mContext, item.getUser().getUserid(), false, true);
                    }
                });
            }
        };

        xList.setAdapter(adapterShowInfo);

    }

    /**
     * Lets other screens force a refresh of this list.
     */
    @Subscriber(tag = "etag_refresh_show_home")
    private void EventRefresh(EventBusUser ebv) {
        onRefresh();
    }

    @Override
    @Subscriber(tag = "csuicideToMain")
    public void csuicideMyselfToMain(EventBusUser ebv) {

    }


    /**
     * Redraws the list under the class-name tag without sending a new request; adapterShowInfo
     * must already exist.
     */
    @Subscriber(tag = "ShowHomeLeftFragment")
    public void RefreshShowRequest(Object ebv) {
        adapterShowInfo.notifyDataSetChanged();
    }

    @Subscriber(tag = "etag_show_query_double_click")
    private void EventBusDoubleClickTab(EventBusUser ebv) {
        // A double tap while already at the top reloads the list with the refresh spinner;
        // otherwise it only scrolls back to the top.
        if (xList.getFirstVisiblePosition()==0){
            xList.showRefreshProgress();
            onRefresh();
        }else {
            xList.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = this.getActivity();
        // Acts only on RESULT_OK results carrying REQUEST_CODE_SHOW_DETATILS, and only when the
        // result includes "show_info".
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SHOW_DETATILS:
                    //如果更新了点赞，评论  更新一下数据集
                    if (data.getExtras().containsKey("show_info")) {
                        ShowInfo showInfo = data.getExtras().getParcelable("show_info");
                        // Copies the updated like count, comment count and reward amount onto the
                        // entry at itemClickIndex, so the list matches the details screen without
                        // a new request.
                        list_showInfo.get(itemClickIndex).setLikeCount(showInfo.getLikeCount());
                        list_showInfo.get(itemClickIndex).setCommentCount(showInfo.getCommentCount());
                        list_showInfo.get(itemClickIndex).setRewardMoney(showInfo.getRewardMoney());
                        adapterShowInfo.notifyDataSetChanged();
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
