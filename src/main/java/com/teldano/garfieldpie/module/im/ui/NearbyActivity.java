/*
 * Shows a map above a pull-to-refresh list of nearby people and keeps the two in step. Moving the
 * map camera, or getting a location fix, sets `position` to a "lat,lng" string and reloads the
 * list. Each request sends the base class's `currpage`, `position` and `gender` through
 * `UserRequestUtils.getNearByPeople`. Replies arrive on the event-bus tag "get_nearby_people",
 * where a page of type 0 replaces `userList` and a page of type 1 appends to it. The gender filter
 * comes from a bottom sheet menu or from an activity result with request code 0x03. An address
 * search result is geocoded and moves the camera and location marker.
 */
package com.teldano.garfieldpie.module.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.amap.AmapHelper;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.DateUtils;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.map.BaseLocationChooseActivity;
import com.teldano.garfieldpie.common.util.map.LocationSearchActivity;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.util.vocationalwork.CreditValueLevel;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.entity.MenuEntity;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.Delegate;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.DimEffect;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.RecyclerViewDelegate;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.SweetSheet;
import com.teldano.garfieldpie.module.task.model.NearByPeople;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * Besides its base-class duties, the activity listens to its own clicks, to geocoder replies and
 * to the filter sheet being dismissed.
 */
public class NearbyActivity extends BaseLocationChooseActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, Delegate.OnSweetSheetDismissedListener {

    private MapView mapView;
    /**
     * Request code for `LocationSearchActivity`; `onActivityResult` matches on it and geocodes the
     * returned "address" extra.
     */
    private static final int REQUEST_TOSEARCH_LOCATION_BYWORD = 0X01;
    private RelativeLayout toSearch;
    /**
     * Created in `setListener`, so `getLatlon` can only run after that; replies come back to
     * `onGeocodeSearched` here.
     */
    private GeocodeSearch geocoderSearch;//地址搜索功能类

    /**
     * Built in `initData` over `userList`; `convert` fills one row per `NearByPeople`.
     */
    private CommonAdapter<NearByPeople> adapter;
    private SweetSheet mSweetSheet_menu;
    private RelativeLayout rl_nearbyParent;
    /**
     * Pattern that each item's create time must match for the row to show an elapsed time.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Rows loaded so far: the list is replaced by a page of request type 0 and appended to by type
     * 1. Item clicks look entries up here by row id.
     */
    private ArrayList<NearByPeople> userList = new ArrayList<>();
    /**
     * Scratch list reused by every row while it splits its comma-separated labels.
     */
    private List<String> userlabelList = new ArrayList<>();
    /**
     * Filter sent with every request: "1" from the first menu entry (女生), "0" from the second
     * (男生), "2" (all) from the third and by default.
     */
    private String gender="2";
    /**
     * "lat,lng" of the map centre or the latest fix; empty until either arrives.
     */
    private String position="";

    /**
     * Last camera target that triggered a reload. Starting at 0,0 means the first real target
     * always differs and reloads.
     */
    private double oldLat = 0;
    private double oldLgn = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_nearby);
        mapView = (MapView) findViewById(R.id.map);
        // The map view gets the saved state before `getMap` is asked for the map; `aMap` is only
        // fetched here when the base class has not set it.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Order matters: `initView` finds the views that `setListener` wires, and `setSweetSheet`
        // needs `rl_nearbyParent` from `initView`.
        initView();
        setListener();
        initData();
        setSweetSheet();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing under id 1003001, closed by the matching `endPage` in `onPause`.
        MonitorManager.getInstance().beginPage(1003001);
        double lat =application.getCurrentLocationInfo().getLatitude();
        double lng =application.getCurrentLocationInfo().getLongitude();

        // A zero latitude or longitude is taken as "no fix yet", so the camera is left where it
        // is.
        if(lat!=0&&lng!=0){
            AmapHelper.moveToCurrentLocation(aMap,lat,lng);
        }

        // The zoom is reset on every resume, even when there was no fix to move to.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17.0F));//设置默认缩放级别
        // Only warns when GPS is off; the screen stays usable.
        if (!CommonUtil.isGPSOPen(mContext)) {
            SnackBarUtils.showShortNoOnclick(xList, "无法获取定位权限，请去设置里开启");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MonitorManager.getInstance().endPage(1003001);
    }

    @Override
    public void initView() {
        super.initView();
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.nearby_title, R.mipmap.show_album_indicator_normal, 0, R.string.nearby_roam, 0);
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.black));
        initXListView();
        // The empty-list and failure states each get their own image; the failure button text is
        // used when a request fails with no rows shown.
        statusSwitchLayout.getNoDataImg().setImageResource(R.mipmap.nearby_no_people);
        statusSwitchLayout.getFailureImg().setImageResource(R.mipmap.common_default_fail_layout_icon);
        statusSwitchLayout.getFailureBtn().setText(R.string.statusswitchlayout_net_failure);

        toSearch = (RelativeLayout) findViewById(R.id.toSearch);
        setLocationButton(R.mipmap.widget_locationchoose_location_marker);
        rl_nearbyParent= (RelativeLayout) findViewById(R.id.rl_nearbyParent);
    }

    @Override
    public void setListener() {
        super.setListener();
        img_left.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        txt_right.setOnClickListener(this);
        toSearch.setOnClickListener(this);
        setAmapCameraChangeListener();
        setAmapMapLoadedListener();
        // Geocoder replies are routed back to this activity's `onGeocodeSearched`.
        geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.setOnGeocodeSearchListener(this);
        tv_title.setOnClickListener(this);

        xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, cast to int, indexes `userList`. The profile opens only when that
                // entry has user info with a user id.
                if (userList.get((int) id).getUserInfo() != null && userList.get((int) id).getUserInfo().getUserid() != null) {
                    UserLogic.toShowUserInfoPage(mActivity, userList.get((int) id).getUserid(), 1003001);
                }
            }
        });
    }

    @Override
    public void initData() {
        adapter = new CommonAdapter<NearByPeople>(mContext.getApplicationContext(), userList, R.layout.item_nearby) {
            @Override
            public void convert(ViewHolder helper, final NearByPeople item) {
                // Name, signature, level, head image, gender and labels are only set when the item
                // carries user info; distance and time are set for every row.
                if (item.getUserInfo() != null) {
                    helper.setText(R.id.txt_nearby_name, item.getUserInfo().getNickname());
                    if (!TextUtils.isEmpty(item.getUserInfo().getSignature())) {
                        helper.setText(R.id.txt_nearby_signature, item.getUserInfo().getSignature());
                    } else {
                        helper.setText(R.id.txt_nearby_signature, "此人很懒，没有留下签名");
                    }

                    //设置指示显示
                    int level = CreditValueLevel.judgeLevel(item.getUserInfo().getCreditValue());
                    ((ImageView) helper.getView(R.id.img_nearby_level)).getDrawable().setLevel(level);

                    // The head image is loaded only for a usable URL; otherwise the URL is cleared, so
                    // a recycled row shows the default image. The default and error images are set
                    // in every case.
                    if (!HttpUtils_2.isErrorUrl(item.getUserInfo().getHeadPic())) {
                        ((CircleImageView) helper.getView(R.id.common_head_normal)).setImageUrl(CommonLogic.getFullUrl(item.getUserInfo().getHeadPic()), mImageLoader);
                    } else {
                        ((CircleImageView) helper.getView(R.id.common_head_normal)).setImageUrl(null, mImageLoader);
                    }
                    ((CircleImageView) helper.getView(R.id.common_head_normal)).setErrorImageResId(R.mipmap.common_default_head);
                    ((CircleImageView) helper.getView(R.id.common_head_normal)).setDefaultImageResId(R.mipmap.common_default_head);
                    // Without a user id the listener is cleared, so a recycled row cannot open the
                    // previous user's profile.
                    if (item.getUserInfo().getUserid() != null) {
                        ((CircleImageView) helper.getView(R.id.common_head_normal)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserLogic.toShowUserInfoPage(mActivity, item.getUserid(), 1003001);
                            }
                        });
                    } else {
                        ((CircleImageView) helper.getView(R.id.common_head_normal)).setOnClickListener(null);
                    }
                    ((ImageView) helper.getView(R.id.img_nearby_gender)).getDrawable().setLevel(item.getUserInfo().getGender());
                    // All three labels are hidden first, so a recycled row shows only labels of
                    // the current item.
                    helper.getView(R.id.txt_nearby_labelOne).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.txt_nearby_labelTwo).setVisibility(View.INVISIBLE);
                    helper.getView(R.id.txt_nearby_labelThree).setVisibility(View.INVISIBLE);
                    // Labels are comma-separated, and the split index picks the slot, so only the
                    // first three entries can show. For example, "a,,b" fills slot one with "a",
                    // skips the empty second entry and fills slot three with "b". Slot two stays
                    // hidden.
                    if (!TextUtils.isEmpty(item.getUserInfo().getUserlabel())) {
                        userlabelList.clear();
                        userlabelList.addAll(Arrays.asList(item.getUserInfo().getUserlabel().split(",")));
                        for (int i = 0; i < userlabelList.size(); i++) {
                            String labelName = userlabelList.get(i);
                            if (!TextUtils.isEmpty(labelName)) {
                                switch (i) {
                                    case 0:
                                        helper.setText(R.id.txt_nearby_labelOne, labelName);
                                        helper.getView(R.id.txt_nearby_labelOne).setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        helper.setText(R.id.txt_nearby_labelTwo, labelName);
                                        helper.getView(R.id.txt_nearby_labelTwo).setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        helper.setText(R.id.txt_nearby_labelThree, labelName);
                                        helper.getView(R.id.txt_nearby_labelThree).setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                        }
                    }
                }

                ((TextView) helper.getView(R.id.txt_nearby_distance)).setTextColor(CommonUtils.getColor(mContext, R.color.word_grey));
                // The distance string is parsed as a float and rounded before formatting; for
                // example "12.6" becomes 13.
                helper.setText(R.id.txt_nearby_distance, String.valueOf(CommonUtil.getDistance(Math.round(Float.parseFloat(item.getDistance())))));
                ((TextView) helper.getView(R.id.txt_nearby_time)).setTextColor(CommonUtils.getColor(mContext, R.color.word_grey));
                // When the create time does not match the formatter pattern, a log line is
                // written and the time text is cleared for this row.
                try {
                    long time = mFormatter.parse(item.getCreatetime()).getTime();
                    // The elapsed span between creation and now is followed by "前" ("ago").
                    helper.setText(R.id.txt_nearby_time, (DateUtils.timesBetween(new Date(time), new Date(System.currentTimeMillis())) + "前"));
                } catch (ParseException e) {
                    helper.setText(R.id.txt_nearby_time, "");
                    Log.e(LogTag.SYS, TAG + "data format fail , data : " + item.getCreatetime());
                    e.printStackTrace();
                }
            }
        };
        xList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                // The map and search bar are hidden before `goBack` leaves the screen.
                mapView.setVisibility(View.GONE);
                toSearch.setVisibility(View.GONE);
                goBack();
                break;
            // Opening the filter sheet hides the map panel and switches the title indicator to its
            // checked image; `OnSweetSheetDismissed` sets it back.
            case R.id.ll_titleParent:
                img_titleImg.setImageResource(R.mipmap.show_album_indicator_checked);
                mapView.setVisibility(View.GONE);
                toSearch.setVisibility(View.GONE);
                mSweetSheet_menu.toggle();
                break;
            case R.id.tv_title:
                // Tapping the title scrolls the list back to the top.
                xList.setSelection(0);
                break;
            case R.id.txt_right:
                // `txt_right` toggles the map panel. The map and search bar are shown and hidden
                // together, so both must be gone for the panel to open.
                if (mapView.getVisibility() == View.GONE&&toSearch.getVisibility() == View.GONE) {
                    MonitorManager.getInstance().action(20013,1003001,null);
                    mapView.setVisibility(View.VISIBLE);
                    toSearch.setVisibility(View.VISIBLE);
                    // On opening, the list is redrawn and scrolled to the top. The camera is
                    // re-centred on the current fix at zoom 17, as in `onResume`.
                    adapter.notifyDataSetChanged();
                    xList.setSelection(0);
                    double lat =application.getCurrentLocationInfo().getLatitude();
                    double lng =application.getCurrentLocationInfo().getLongitude();

                    if(lat!=0&&lng!=0){
                        AmapHelper.moveToCurrentLocation(aMap,lat,lng);
                    }
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(17.0F));//设置默认缩放级别
                } else {
                    mapView.setVisibility(View.GONE);
                    toSearch.setVisibility(View.GONE);
                }
                break;
            case R.id.toSearch:
                // The chosen address comes back in `onActivityResult` under
                // `REQUEST_TOSEARCH_LOCATION_BYWORD`.
                startActivityForResult(new Intent(mContext, LocationSearchActivity.class), REQUEST_TOSEARCH_LOCATION_BYWORD);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity mActivity = this.mActivity;
        // Cancelled or failed results are ignored entirely, including the call to `super`, which
        // only runs after an OK result has been handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TOSEARCH_LOCATION_BYWORD:
                    String address = data.getStringExtra("address");
                    // Only starts an async geocode; the camera moves later, in
                    // `onGeocodeSearched`.
                    getLatlon(address);
                    break;
                // Maps the "position" extra to `gender` the same way as the sheet menu. A missing
                // extra defaults to 2, meaning all, and any other value leaves `gender` as it was
                // before the reload.
                case 0x03:
                    int position = data.getIntExtra("position", 2);
                    if (position == 0) {
                        MonitorManager.getInstance().action(20011,1003001,null);
                        gender = "1";
                        Log.i(LogTag.SYS, TAG + "————> 选择：只看女生");
                    } else if (position == 1) {
                        MonitorManager.getInstance().action(20010,1003001,null);
                        gender = "0";
                        Log.i(LogTag.SYS, TAG + "————> 选择：只看男生");
                    } else if (position == 2) {
                        MonitorManager.getInstance().action(20012,1003001,null);
                        gender = "2";
                        Log.i(LogTag.SYS, TAG + "————> 选择：查看全部");
                    }

                    onRefresh();
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Sends the request with `currpage` as the base call left it, plus the current `position`
        // and `gender`; the reply is handled in `EventBusNearByPeople`.
        UserRequestUtils.getNearByPeople(mContext, currpage, position, gender);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Same request as refresh; only the base call before it differs.
        UserRequestUtils.getNearByPeople(mContext, currpage, position, gender);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        super.onCameraChangeFinish(cameraPosition);
        if (cameraPosition!=null) {
            LatLng latf = cameraPosition.target;
            // `position` follows every camera stop, even when no reload follows.
            position = latf.latitude + "," + latf.longitude;
            Log.i(LogTag.SYS,TAG+"————> 移动光标："+position);
            // Reloads only when the target differs from the last one that reloaded, so a camera
            // stop at the same point sends no new request.
            if (oldLat != latf.latitude||oldLgn != latf.longitude) {
                oldLat = latf.latitude;
                oldLgn = latf.longitude;
                xList.showRefreshProgress();
                onRefresh();
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        super.onLocationChanged(amapLocation);
        // Only fixes with error code 0 are used. Every such fix reloads, without the same-point
        // check that camera moves use.
        if (amapLocation != null && amapLocation.getAMapException().getErrorCode()==0) {
            xList.showRefreshProgress();
            position = String.valueOf(amapLocation.getLatitude()) + "," + String.valueOf(amapLocation.getLongitude());
            Log.i(LogTag.SYS,TAG+"————> 位置改变："+position);
            onRefresh();
        }
    }

    /**
     * Volley status 0 means the request reached the server, and server status 0 means it
     * succeeded. Request type 0 is a first page that replaces the list, and type 1 is a further
     * page that is appended.
     */
    @Subscriber(tag = "get_nearby_people")
    private void EventBusNearByPeople(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            Log.i(LogTag.SYS, TAG + "————> 附近人请求成功：" + ebv.getResponse());
            if (ebv.getServerRequestStatus() == 0) {
                if (ebv.getRequestType()==0) {
                    userList.clear();
                    // `userList` is rebound to the freshly parsed list rather than refilled in
                    // place.
                    userList = TaskJsonAnlysisUtils.parseJsonArrayNearByPeople(ebv.getResponse());
                    if (userList.size() > 0) {
                        adapter.clear();
                        adapter.refreshAdapter(userList);
                        statusSwitchLayout.showContentLayout();
                        xList.setRefreshTime(System.currentTimeMillis());
                        xList.stopRefresh();
                        // A page of fewer than 10 rows is treated as the last, so pull-to-load is
                        // turned off; for example, 7 rows turn it off and 10 leave it on.
                        if (userList.size() < 10) {
                            xList.setPullLoadEnable(false);
                        } else {
                            xList.setPullLoadEnable(true);
                        }
                    }else{
                        // An empty first page shows the no-data layout; refreshing still stops
                        // below.
                        statusSwitchLayout.showNoDataLayout();
                    }
                }else if(ebv.getRequestType()==1){
                    statusSwitchLayout.showContentLayout();
                    ArrayList<NearByPeople> listTemp = TaskJsonAnlysisUtils.parseJsonArrayNearByPeople(ebv.getResponse());
                    // The new page is added both to `userList`, which item clicks index, and to
                    // the adapter.
                    userList.addAll(listTemp);
                    adapter.refreshAdapter(listTemp);

                    if (listTemp.size() < 10) {
                        xList.setPullLoadEnable(false);
                    } else {
                        xList.setPullLoadEnable(true);
                    }
                }
            } else {
                // On a server-side error, rows already shown stay and a snackbar reports it. With
                // no rows, the no-data layout is shown rather than the failure layout.
                if (userList.size() > 0) {
                    SnackBarUtils.showShortNoOnclick(xList, "网络异常，请检查网络!");
                } else {
                    statusSwitchLayout.showNoDataLayout();
                }
                Log.w(LogTag.SYS, TAG + "————> 附近人请求失败：" + ebv.getResponse());
            }
            xList.stopRefresh();
        } else {
            Log.w(LogTag.SYS, TAG + "————> 附近人请求失败：" + ebv.getResponse());
            // On a transport failure, rows already shown stay. With none, the failure layout and
            // its retry button are shown.
            if (userList.size() > 0) {
                SnackBarUtils.showShortNoOnclick(xList, "网络异常，请检查网络!");
            } else {
                statusSwitchLayout.showFailureLayout();
            }
            xList.stopRefresh();
        }
    }

    @Override
    @Subscriber(tag = "csuicideToMain")
    public void csuicideMyselfToMain(EventBusUser ebv) {
    }

    /**
     * 地理编码 getFromLocationNameAsyn（地址地理名，地址描述)
     *  地址地理名(name)，城市地址(cityName)
     */
    public void getLatlon(final String name) {
        // No city is given, so the query rests on the name alone.
        GeocodeQuery query = new GeocodeQuery(name, "");
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

        // Only result code 0 with at least one address is acted on; the first address wins. The
        // camera animates to it at zoom 15 and the location marker is moved there.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                aMap.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(AmapHelper.convertToLatLng(
                                address.getLatLonPoint()), 15));
                locationMarker.setPosition(AmapHelper.convertToLatLng(
                        address.getLatLonPoint()));
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    /**
     * The sheet is built only once. Entry order 0, 1, 2 must match the `gender` mapping in the
     * click handler below and in `onActivityResult`.
     */
    private void setSweetSheet() {
        if (mSweetSheet_menu == null) {
            /**初始化SweetSheet的数据源*/
            ArrayList<MenuEntity> list = new ArrayList<>();
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.iconId = R.mipmap.common_female;
            menuEntity.title = "只看女生";
            list.add(menuEntity);

            MenuEntity menuEntity1 = new MenuEntity();
            menuEntity1.iconId = R.mipmap.common_male;
            menuEntity1.title = "只看男生";
            list.add(menuEntity1);

            MenuEntity menuEntity2 = new MenuEntity();
            menuEntity2.iconId = R.mipmap.common_gender;
            menuEntity2.title = "查看全部";
            list.add(menuEntity2);


            mSweetSheet_menu = new SweetSheet(rl_nearbyParent);
            //设置数据源
            mSweetSheet_menu.setMenuList(list);
            //根据设置不同的Delegate来显示不同的风格.
            RecyclerViewDelegate delegate = new RecyclerViewDelegate(true);
            delegate.setContentHeight(400);
            mSweetSheet_menu.setDelegate(delegate);



            // Dismissal calls `OnSweetSheetDismissed` on this activity, which resets the title
            // indicator.
            mSweetSheet_menu.getDelegate().setSweetSheetDismissedListener(this);
            mSweetSheet_menu.setBackgroundEffect(new DimEffect(4));
            //设置监听事件
            mSweetSheet_menu.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
                @Override
                public boolean onItemClick(int position, MenuEntity menuEntity) {
                    // Same mapping as in `onActivityResult`; after any tap the list reloads with
                    // the new filter.
                    switch (position) {
                        case 0:
                            MonitorManager.getInstance().action(20011,1003001,null);
                            gender = "1";
                            Log.i(LogTag.SYS,TAG+"————> 选择：只看女生");
                            break;
                        case 1:
                            MonitorManager.getInstance().action(20010,1003001,null);
                            gender = "0";
                            Log.i(LogTag.SYS,TAG+"————> 选择：只看男生");
                            break;
                        case 2:
                            MonitorManager.getInstance().action(20012,1003001,null);
                            gender ="2";
                            Log.i(LogTag.SYS,TAG+"————> 选择：查看全部");
                            break;
                    }
                    onRefresh();
                    return true;
                }
            });
        }
    }
    @Override
    public void OnSweetSheetDismissed() {
        // Restores the normal indicator image that `initView` set, undoing the checked image shown
        // while the sheet was open.
        img_titleImg.setImageResource(R.mipmap.show_album_indicator_normal);
    }
}
