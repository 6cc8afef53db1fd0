/*
 * Binds show-home data to Android views and routes network results to the UI. A RecyclerView
 * adapter is built over the show categories, and tapping an enabled category opens ShowActivity
 * and reports the tap to MonitorManager. Result handlers read an EventBusUser's network status
 * first and its server status second, treating 0 as success. On success they fill a head-image
 * grid or hand off to an OnDataOperateListener. On failure they hide the grid or switch a
 * StatusSwitchLayout to its failure or no-data view.
 */
package com.teldano.garfieldpie.module.show.util;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.main.lib.views.StatusSwitchLayout;
import com.android.volley.toolbox.ImageLoader;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.MyGridView;
import com.teldano.garfieldpie.common.widget.RoundRectImageView;
import com.teldano.garfieldpie.module.show.adapter.CommonRecyclerViewAdapter;
import com.teldano.garfieldpie.module.show.model.ShowCategoryInfo;
import com.teldano.garfieldpie.module.show.ui.ShowActivity;
import com.teldano.garfieldpie.module.user.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 秀首页适配工具类
 */
public class ShowAdapterUtils {

    /**
     * 秀类型适配器
     *
     * @param mContext
     * @param recyclerView
     */
    public static void ShowTypesAdapter(final Context mContext, RecyclerView recyclerView, final ArrayList<ShowCategoryInfo> list_category, final ImageLoader mImageLoader, CommonRecyclerViewAdapter<ShowCategoryInfo> adapterShowCategoryInfo) {
        // The adapter passed in is only reassigned here, so the caller's variable does not change;
        // the new adapter is reachable through recyclerView.getAdapter().
        adapterShowCategoryInfo = new CommonRecyclerViewAdapter<ShowCategoryInfo>(mContext, list_category) {
            @Override
            public int onCreateViewLayoutID(int viewType) {
                return R.layout.item_show_category;
            }

            // The clearing branch matters because rows are recycled: a view that last showed an
            // enabled category would otherwise keep its image, texts and click handler.
            @Override
            public void onBindViewHolder(com.teldano.garfieldpie.module.show.adapter.ViewHolder holder, final int position) {
                // Only categories whose enableFilter is 1 are filled in and given a click handler.
                // For any other value this bind clears the row's image, texts and click handler.
                if (list_category.get(position).getEnableFilter() == 1) {
                    RoundRectImageView img_show_category = holder.get(R.id.img_show_category);
                    TextView tv_show_category_title = holder.getTextView(R.id.tv_show_category_title);
                    TextView tv_show_category_desc = holder.getTextView(R.id.tv_show_category_desc);
                    img_show_category.setDefaultImageResId(R.mipmap.common_default_head);
                    img_show_category.setErrorImageResId(R.mipmap.common_default_head);
                    img_show_category.setImageUrl(CommonLogic.getFullUrl(list_category.get(position).getImg()), mImageLoader);
                    tv_show_category_title.setText(list_category.get(position).getTitle());
                    tv_show_category_desc.setText(list_category.get(position).getDesc());
                    // The listener captures this bind's position and reads list_category when
                    // tapped, so it uses whatever element is at that index at tap time.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // ShowActivity gets the category title, its type id under
                            // ShowCategoryType, and to_which_page set to 1.
                            Intent intent = new Intent(mContext, ShowActivity.class);
                            intent.putExtra("title", list_category.get(position).getTitle());
                            intent.putExtra("ShowCategoryType", list_category.get(position).getTypeId());
                            intent.putExtra("to_which_page", 1);
                            mContext.startActivity(intent);
                            HashMap<String, String> data = new HashMap<>();
                            data.put("type", list_category.get(position).getTitle());
                            // The category title goes under the key type; the two numeric codes
                            // are passed to MonitorManager as they stand.
                            MonitorManager.getInstance().action(20077, 1011002, data);
                        }
                    });
                } else {
                    RoundRectImageView img_show_category = holder.get(R.id.img_show_category);
                    // Passing a null URL drops any image loaded for a previous enabled category.
                    img_show_category.setImageUrl(null, mImageLoader);
                    holder.getTextView(R.id.tv_show_category_title).setText("");
                    holder.getTextView(R.id.tv_show_category_desc).setText("");
                    holder.getConvertView().setOnClickListener(null);
                }
            }

        };
        recyclerView.setAdapter(adapterShowCategoryInfo);
    }


    /**
     * 加载秀用户列表网络数据结果监听
     *
     * @param ebv
     * @param mContext
     * @param mImageLoader
     * @param adapterUserInfo
     */
    public static void EventBusQueryShowPraiseUsersOrRewardUsers(EventBusUser ebv, Context mContext, MyGridView gridView, ImageLoader mImageLoader, CommonAdapter<UserInfo> adapterUserInfo) {
        // Any failure on the way (network, server, or an empty parsed list) ends with the grid set
        // to GONE, so it only shows when there are users.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                // The parser returns an empty list when the JSON cannot be read, which leads to
                // the GONE branch below.
                ArrayList<UserInfo> list_users = ShowJsonAnalysisUtils.parseShowUserInfoList(ebv.getResponse());
                if (list_users.size() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    // A new adapter is built and set on each call, so the grid always shows the
                    // latest response.
                    CommonAdapter<UserInfo> userInfoAdapter = new CommonAdapter<UserInfo>(mContext, list_users, R.layout.item_praise_reward_headview) {
                        @Override
                        public void convert(ViewHolder helper, UserInfo item) {
                            // The default head is shown while loading and when the load fails.
                            CircleImageView angleImageView = helper.getView(R.id.img_userHead);
                            angleImageView.setDefaultImageResId(R.mipmap.common_default_head);
                            angleImageView.setErrorImageResId(R.mipmap.common_default_head);
                            angleImageView.setImageUrl(CommonLogic.getFullUrl(item.getHeadPic()), mImageLoader);
                        }
                    };
                    gridView.setAdapter(userInfoAdapter);
                } else {
                    gridView.setVisibility(View.GONE);
                }
            } else {
                gridView.setVisibility(View.GONE);
            }
        } else {
            gridView.setVisibility(View.GONE);
        }
    }


    /***
     * 拉取列表数据网络请求结果监听
     */
    public static void RequestStatusOperate(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout, OnDataOperateListener onDataOperateListener) {
        // Network failure shows the failure layout, and a server failure shows the no-data layout.
        // On success the listener gets the layout and decides what to show. A null listener or a
        // null layout is skipped.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                if (null != onDataOperateListener) {
                    onDataOperateListener.OnRequestSuccess(ebv, statusSwitchLayout);
                }
                // The response is logged after the listener has run.
                Log.i(LogTag.Http, "————>请求成功返回数据 " + ebv.getResponse());
            } else {
                if (null != statusSwitchLayout) {
                    statusSwitchLayout.showNoDataLayout();
                }
                Log.w(LogTag.Http, "————>server请求失败:" + ebv.getResponse());
            }
        } else {
            if (null != statusSwitchLayout) {
                statusSwitchLayout.showFailureLayout();
            }
            Log.e(LogTag.Http, "————>volley请求失败:" + ebv.getErrString());
        }
    }


    /**
     * Called only when both the network and server statuses are 0.
     */
    public interface OnDataOperateListener {
        void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout);
    }
}
