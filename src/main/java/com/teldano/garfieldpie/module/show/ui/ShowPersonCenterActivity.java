/*
 * Shows one user's show posts in a pull-to-zoom list, with a blurred copy of that user's avatar
 * behind the header. onCreate reads the viewer id and the "userInfo" extra, then builds the views,
 * wires the listeners and asks for the first page. Each refresh or load-more sets currentPage and
 * calls httpRequest, and the reply comes back as an EventBus event tagged
 * "show_query_user_show_list". That subscriber either replaces list_showInfo and rebuilds the
 * adapter or appends a page, and it turns load-more on or off depending on whether the page came
 * back short. Delete taps remove a row at once and send a hide request, whose "hidden_Show" reply
 * triggers a redraw.
 */
package com.teldano.garfieldpie.module.show.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.variable.Variable;
import com.android.main.lib.views.StatusSwitchLayout;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.NoDoubleClickListener;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.widget.pulllistview.PullZoomListView;
import com.teldano.garfieldpie.common.widget.xlistview.XListView;
import com.teldano.garfieldpie.module.show.model.ShowImageInfo;
import com.teldano.garfieldpie.module.show.model.ShowInfo;
import com.teldano.garfieldpie.module.show.util.ShowAdapterUtils;
import com.teldano.garfieldpie.module.show.util.ShowJsonAnalysisUtils;
import com.teldano.garfieldpie.module.show.util.ShowRequestUtils;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.util.ImageTools;
import com.teldano.garfieldpie.module.user.util.ImageVirture;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

/**
 * 个人秀场展示Activity
 */
public class ShowPersonCenterActivity extends BaseActivity implements
        XListView.IXListViewListener {
    /**
     * Swaps between the request, content, no-data and failure views; initView registers the list
     * as its content view.
     */
    protected StatusSwitchLayout statusSwitchLayout;

    private PullZoomListView show_center_pullList;

    /**
     * Stays null until UserShowListAdapter runs for a first-page reply that has at least one item.
     */
    public CommonAdapter<ShowInfo> adapterShowInfo = null;

    /**
     * Taken from the first cover view bound and resized once, then reused for every later row, so
     * all covers get the same size.
     */
    ViewGroup.LayoutParams coverImgParams;

    /**
     * Backing list for the adapter: a type-0 reply replaces this reference, a type-1 reply appends
     * to it, and row delete taps remove from it.
     */
    public ArrayList<ShowInfo> list_showInfo = new ArrayList<ShowInfo>();

    /**
     * Page number starting at 1; onRefresh resets it to 1 and onLoadMore increments it before each
     * request.
     */
    private int currentPage = 1;

    //则一页显示10条数据
    private static final int pageSize = 10;

    /**
     * Used to parse createTime and format it again; parse reads only the leading year-month-day
     * part, so any time that follows is dropped from the shown text.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Id of the signed-in viewer; it is sent with every list query and compared with the profile's
     * id to decide whether delete icons show.
     */
    private String watcherId;

    /**
     * Profile whose shows are listed; initView and the row binding dereference it directly, so the
     * "userInfo" extra is required.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_the_latest);
        watcherId = application.getUserId_2();
        // Extras are read before initView because initView already uses userInfo for the title and
        // header images.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("userInfo")) {
            userInfo = (UserInfo) getIntent().getExtras().getSerializable("userInfo");
        }

        // Order matters: setListener uses the list found in initView, and initData sends the first
        // request only after the listeners are in place.
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        // White back arrow on a translucent bar, so the header image shows through behind the
        // title.
        initHeaderView(R.mipmap.common_default_backleft_white, 0,
                R.string.show_field, R.color.translucent, 0, 0);
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        // Limits the nickname to 8 ems on one line with an end ellipsis, so a long name stays
        // inside the bar.
        tv_title.setMaxEms(8);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        tv_title.setSingleLine(true);
        lineBottom.setVisibility(View.GONE);
        tv_title.setText(!TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getNickname() : "");

        show_center_pullList = (PullZoomListView) findViewById(R.id.layout_user_the_latest_test_xlist);
        // The avatar is loaded twice: sharp in the user header view here, and blurred in the
        // background header view through loadImageFromUrl.
        show_center_pullList.getUserHeaderImageView().setImageUrl(userInfo.getHeadPic(), mImageLoader);
        loadImageFromUrl(userInfo.getHeadPic());
        // 替换listview
        statusSwitchLayout = (StatusSwitchLayout) findViewById(R.id.status_layout);
        statusSwitchLayout.getFailureBtn().setText(R.string.statusswitchlayout_net_failure);
        // Registering the list as content lets showContentLayout and showNoDataLayout hide or
        // reveal it.
        statusSwitchLayout.setContentView(show_center_pullList);
        statusSwitchLayout.getNoDataBtn().setText(R.string.statusswitchlayout_no_data_no_post_show);
        statusSwitchLayout.getNoDataImg().setImageResource(R.mipmap.user_the_latest_no_task);
        statusSwitchLayout.getFailureImg().setImageResource(R.mipmap.common_default_fail_layout_icon);

        // 添加监听 请求失败点击重试
        statusSwitchLayout.getNoDataImg().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });

        statusSwitchLayout.getNoDataLayout().setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View arg0) {
                onRefresh();
            }
        });

        statusSwitchLayout.getFailureLayout().setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onClick(View view) {
                // Switches to the request view first, so the failure view does not stay visible
                // while the reload runs.
                statusSwitchLayout.showRequestLayout();
                onRefresh();
            }
        });

    }

    /**
     * Fetches the avatar through the shared Volley loader, compresses it with ImageTools, runs it
     * through ImageVirture.imageVirtual with the argument 20, and sets it as the zoom header's
     * background. Volley may call onResponse once at once with a null bitmap when the image is not
     * cached, so the default head shows first and is replaced when the bitmap arrives. An error
     * also falls back to the default head.
     */
    private void loadImageFromUrl(String requestUrl) {
        mImageLoader.get(requestUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                show_center_pullList.getHeaderImageView().setImageResource(R.mipmap.common_default_head);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    Bitmap bitmap = ImageTools.compressImage(response.getBitmap());
                    bitmap = ImageVirture.imageVirtual(mContext, bitmap, 20);
                    show_center_pullList.getHeaderImageView().setImageBitmap(bitmap);
                } else {
                    show_center_pullList.getHeaderImageView().setImageResource(R.mipmap.common_default_head);
                }

            }
        });
    }

    /**
     * start执行方法
     */
    @Override
    protected void onStart() {
        // Only defers to the base class.
        super.onStart();
    }

    @Override
    public void initData() {
        super.initData();
        // The first page is loaded through the same path as a pull-to-refresh.
        onRefresh();
    }

    @Override
    public void setListener() {
        super.setListener();
        // Load-more starts enabled; the reply handler turns it off once a page returns fewer than
        // pageSize items.
        show_center_pullList.setPullLoadEnable(true);
        show_center_pullList.setXListViewListener(this);
        show_center_pullList.setAutoLoadMoreEnable(true);
        // Pulling down on the zoom header counts as a refresh and reloads page 1.
        show_center_pullList.setOnRefreshListener(new PullZoomListView.OnRefreshListener() {
            @Override
            public void onRefreshing() {
                onRefresh();
            }
        });
        // Title bar shading follows the header's bottom edge. When it is 0 the bar is translucent.
        // When it is below the bar height it is half_translucent. Otherwise it is translucent. For
        // example, with a 120px bar, a header bottom of 60 gives half_translucent and 300 gives
        // translucent.
        show_center_pullList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only a fling re-checks the shading here; onScroll applies the same rule on
                    // every scroll step.
                    case SCROLL_STATE_FLING:
                        if (show_center_pullList.getHeaderContainer().getBottom() == 0) {
                            titBar_background.setBackgroundResource(R.color.translucent);
                            return;
                        }
                        if (show_center_pullList.getHeaderContainer().getBottom() < titBar_background.getHeight()) {
                            titBar_background.setBackgroundResource(R.color.half_translucent);
                            return;
                        }
                        titBar_background.setBackgroundResource(R.color.translucent);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (show_center_pullList.getHeaderContainer().getBottom() == 0) {
                    titBar_background.setBackgroundResource(R.color.translucent);
                } else if (show_center_pullList.getHeaderContainer().getBottom() < titBar_background.getHeight()) {
                    titBar_background.setBackgroundResource(R.color.half_translucent);
                } else {
                    titBar_background.setBackgroundResource(R.color.translucent);

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Rapid repeat taps are ignored; the back arrow is the only view handled, and it closes
        // the screen.
        if (!ButtonUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.img_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        httpRequest();
    }

    @Override
    public void onLoadMore() {
        currentPage++;
        httpRequest();
    }


    /**
     * HTTP请求网络数据
     */
    private void httpRequest() {
        // Sends an empty user id when userInfo is null; the reply is posted under the tag that
        // EventBusQueryUserShowList subscribes to.
        ShowRequestUtils.QueryUserShowList(mContext, currentPage, pageSize, userInfo != null ? userInfo.getUserid() : "", watcherId, "show_query_user_show_list");
    }

    /**
     * 请求状态操作方法
     */
    @Subscriber(tag = "show_query_user_show_list")
    private void EventBusQueryUserShowList(EventBusUser ebv) {
        // Only the success callback is supplied here; other outcomes and the status views are left
        // to RequestStatusOperate, which receives statusSwitchLayout.
        ShowAdapterUtils.RequestStatusOperate(ebv, statusSwitchLayout, new ShowAdapterUtils.OnDataOperateListener() {
            @Override
            public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
                Log.i(LogTag.Http, "————>请求成功返回数据 " + ebv.getResponse());
                // Type 0 is handled as a fresh first page: the parsed list replaces list_showInfo
                // and a new adapter is built over it.
                if (ebv.getRequestType() == 0) {
                    list_showInfo = ShowJsonAnalysisUtils.parseJsonShowInfoList(ebv.getResponse());
                    if (list_showInfo.size() > 0) {
                        statusSwitchLayout.showContentLayout();
                        // Restores the white-on-translucent header, because the no-data branch
                        // below switches it to grey on white.
                        initHeaderView(R.mipmap.common_default_backleft_white, 0, R.string.show_field, R.color.translucent, 0, 0);
                        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                        show_center_pullList.setRefreshTime(System.currentTimeMillis());
                        show_center_pullList.stopRefresh();
                        UserShowListAdapter();
                        // A short page means no more pages. For example, 7 items with pageSize 10
                        // disable load-more, while exactly 10 keep it on, so the next request may
                        // come back empty.
                        if (list_showInfo.size() < pageSize) {
                            show_center_pullList.setPullLoadEnable(false);
                        } else {
                            show_center_pullList.setPullLoadEnable(true);
                        }
                    } else {
                        statusSwitchLayout.showNoDataLayout();
                        // With no content there is no header image behind the bar, so the arrow
                        // turns grey, the bar white and the title black to stay readable.
                        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.show_field, R.color.bg_white, 0, 0);
                        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.black));

                    }
                } else if (ebv.getRequestType() == 1) {
                    statusSwitchLayout.showContentLayout();
                    initHeaderView(R.mipmap.common_default_backleft_white, 0, R.string.show_field, R.color.translucent, 0, 0);
                    tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                    // Type 1 is handled as an extra page: the footer stops, and the parsed items
                    // are added to list_showInfo and passed to the adapter.
                    show_center_pullList.stopLoadMore();
                    ArrayList<ShowInfo> moreShowInfos = ShowJsonAnalysisUtils.parseJsonShowInfoList(ebv.getResponse());
                    list_showInfo.addAll(moreShowInfos);
                    adapterShowInfo.refreshAdapter(moreShowInfos);
                    if (moreShowInfos.size() < pageSize) {
                        show_center_pullList.setPullLoadEnable(false);
                    } else {
                        show_center_pullList.setPullLoadEnable(true);
                    }
                }
            }
        });
    }

    /**
     * 展示适配器
     */
    private void UserShowListAdapter() {
        // Binds each ShowInfo to a row and sets row taps and delete taps.
        adapterShowInfo = new CommonAdapter<ShowInfo>(mContext, list_showInfo, R.layout.item_show_myshow_xrecyclerview) {
            @Override
            public void convert(ViewHolder helper, final ShowInfo item) {
                NetworkImageView img_show_cover = helper.getView(R.id.img_show_cover);
                // Sizes are computed once with integer math from Variable.WIDTH: three fifths wide
                // and two fifths high. For example, 1080 gives 648 by 432.
                if (coverImgParams == null) {
                    coverImgParams = img_show_cover.getLayoutParams();
                    coverImgParams.width = Variable.WIDTH * 3 / 5;
                    coverImgParams.height = Variable.WIDTH * 2 / 5;
                }
                img_show_cover.setLayoutParams(coverImgParams);
                TextView txt_my_show_title = helper.getView(R.id.tv_show_title);
                TextView tv_my_show_createTime = helper.getView(R.id.tv_show_createTime);
                TextView txt_my_show_praise_count = helper.getView(R.id.txt_my_show_praise_count);
                TextView txt_my_show_reward_count = helper.getView(R.id.txt_my_show_reward_count);
                ImageView my_show_delete = helper.getView(R.id.my_show_delete);
                // Delete icons show only when the viewer is the owner of the profile.
                if (watcherId.equals(userInfo.getUserid())) {
                    my_show_delete.setVisibility(View.VISIBLE);
                } else {
                    my_show_delete.setVisibility(View.GONE);
                }
                //以第一张图片作为封面
                if (item.getShowImageInfos().size() > 0) {
                    img_show_cover.setImageUrl(item.getShowImageInfos().get(0).getSrc(), mImageLoader);
                } else if (!TextUtils.isEmpty(item.getCoverImg()) && !HttpUtils_2.isErrorUrl(item.getCoverImg())) {
                    img_show_cover.setImageUrl(item.getCoverImg(), mImageLoader);
                } else {
                    // A null URL makes the NetworkImageView fall back to its default image instead
                    // of showing a recycled row's picture.
                    img_show_cover.setImageUrl(null, mImageLoader);
                }
                img_show_cover.setDefaultImageResId(R.mipmap.common_default_head);
                img_show_cover.setErrorImageResId(R.mipmap.common_default_head);
                txt_my_show_title.setText(item.getTitle());
                try {
                    // On a ParseException the text view keeps whatever it held before, which in a
                    // recycled row is another item's date.
                    tv_my_show_createTime.setText("发布于" + formatter.format(formatter.parse(item.getCreateTime().toString())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                txt_my_show_praise_count.setText(String.valueOf(item.getLikeCount()));
                txt_my_show_reward_count.setText(StringUtils.formatMoney(item.getRewardMoney()));
                // Tapping a row opens ShowDetailsActivity with the item passed under the
                // "show_info" extra.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ShowDetailsActivity.class);
                        intent.putExtra("show_info", item);
                        mContext.startActivity(intent);
                    }
                });
                my_show_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item leaves the backing list at once and the list is redrawn at
                        // once; it is redrawn again when the hidden_Show request succeeds (see
                        // EventBusHiddenShow).
                        list_showInfo.remove(item);
                        notifyDataSetChanged();
                        // The hide request carries the profile owner's id, and its reply arrives
                        // on the "hidden_Show" tag.
                        ShowRequestUtils.HiddenShow(mContext, item.getShowId(), userInfo.getUserid(), "hidden_Show");
                    }
                });
            }
        };
        // Each first-page reply installs a new adapter, which replaces the previous one and its
        // rows.
        show_center_pullList.setAdapter(adapterShowInfo);

    }

    /**
     * Passes no status layout, so a hide reply never switches the screen's status views; on
     * success it only redraws the current rows.
     */
    @Subscriber(tag = "hidden_Show")
    public void EventBusHiddenShow(EventBusUser ebv) {
        ShowAdapterUtils.RequestStatusOperate(ebv, null, new ShowAdapterUtils.OnDataOperateListener() {
            @Override
            public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
                adapterShowInfo.notifyDataSetChanged();
            }
        });
    }

}
