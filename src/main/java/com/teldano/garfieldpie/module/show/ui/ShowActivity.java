/*
 * Shows one of two paged lists in a pull-to-refresh list, chosen by the "to_which_page" extra:
 * type 1 lists shows of one category near the current location, and type 2 lists the rewards paid
 * for one show. Each request is sent through ShowRequestUtils with a tag string, and the EventBus
 * subscriber with the same tag parses the JSON reply, builds or extends the adapter and sets
 * whether load-more is enabled. For type 2, tapping an unclaimed reward opens a reply dialog that
 * sends a claim request. Its success event sends the reply as an XMPP chat message and posts a
 * refresh event that marks the row claimed. The dialog, the claim event and the refresh event hand
 * data to each other through the msg, curFriendInfo and showRewardInfo fields.
 */
package com.teldano.garfieldpie.module.show.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.util.DateFormatUtil;
import com.android.main.lib.variable.Variable;
import com.android.main.lib.views.StatusSwitchLayout;
import com.android.volley.toolbox.NetworkImageView;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseXListRefreshActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.media.SoundPoolUtil;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.RewardDialog;
import com.teldano.garfieldpie.module.im.config.MsgEnum;
import com.teldano.garfieldpie.module.im.model.FriendInfo;
import com.teldano.garfieldpie.module.im.model.message.AbstractMessage;
import com.teldano.garfieldpie.module.im.model.message.MessageFactory;
import com.teldano.garfieldpie.module.im.util.xmpp.XmppChatManager;
import com.teldano.garfieldpie.module.show.model.ShowInfo;
import com.teldano.garfieldpie.module.show.model.ShowRewardInfo;
import com.teldano.garfieldpie.module.show.ui.edit.ShowImagesChooseActivity;
import com.teldano.garfieldpie.module.show.util.ShowAdapterUtils;
import com.teldano.garfieldpie.module.show.util.ShowJsonAnalysisUtils;
import com.teldano.garfieldpie.module.show.util.ShowRequestUtils;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The list view, status layout, title bar, page counter and image loader used below are inherited
 * from BaseXListRefreshActivity rather than declared here.
 */
public class ShowActivity extends BaseXListRefreshActivity {
    /**
     * Request code for the show detail screen; onActivityResult matches it to copy updated counts
     * back into the tapped row.
     */
    private static final  int REQUEST_CODE_SHOW_DETATILS = 1000;
    /**
     * Any value other than 1 or 2, including the default 0, makes httpRequest send nothing, so the
     * list stays empty.
     */
    private int type = 0;//1 广场秀，2 打赏详情
    private UserInfo userInfo;
    private String  title;
    private String showCategoryType;
    private ShowInfo showInfo;
    /**
     * Rebuilt by ShowListAdapter each time a first page with data arrives, so it always wraps the
     * list object that list_showInfo held at that moment.
     */
    public CommonAdapter<ShowInfo> adapterShowInfo = null;
    public ArrayList<ShowInfo> list_showInfo = new ArrayList<>();
    /**
     * Only created once a first page of rewards has data; the load-more branch and the refresh
     * subscriber call it without a null check.
     */
    public CommonAdapter<ShowRewardInfo> adapterShowRewardInfo ;
    public ArrayList<ShowRewardInfo> showRewardInfos = new ArrayList<>();
    private LayoutInflater mInflater;
    private String watcherId ;
    private double lat ;
    private double lng ;
    /**
     * Written on a row tap and read back in onActivityResult, so it must still point at the same
     * row when the detail screen returns.
     */
    private int itemClickIndex ;//item被点中时的index
    /**
     * The next three fields are set when the reply dialog's send button is pressed and read later
     * by the "show_get_reward" and "show_get_reward_refresh" subscribers.
     */
    private FriendInfo curFriendInfo;
    private XmppChatManager mChatManager = XmppChatManager.getInstance();
    private String msg ;
    private ShowRewardInfo showRewardInfo;
    /**
     * Pattern used to parse each reward's createTime into epoch milliseconds; a string in any
     * other layout throws ParseException in convert.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        mInflater = LayoutInflater.from(mContext);
        watcherId = application.getUserId_2();
        // Each extra is read only if its key is present, so a missing key leaves the field at its
        // default (type 0, others null).
        if (getIntent().getExtras() != null) {
            if(getIntent().getExtras().containsKey("to_which_page")){
                type = getIntent().getExtras().getInt("to_which_page");
            }
            if(getIntent().getExtras().containsKey("title")){
                title = getIntent().getExtras().getString("title");
            }
            if(getIntent().getExtras().containsKey("show_info")){
            showInfo =  (ShowInfo)getIntent().getExtras().getParcelable("show_info");
            }
            if(getIntent().getExtras().containsKey("ShowCategoryType")){
                showCategoryType = getIntent().getExtras().getString("ShowCategoryType");
            }
            if(getIntent().getExtras().containsKey("userInfo")){
                userInfo = (UserInfo)getIntent().getExtras().getSerializable("userInfo");
            }
        }
        // Set before initView so the base class sees the value when it builds its views.
        this.statusInitType=1;
        // Order matters: initView sets the default header, initData may replace it for type 2 and
        // then sends the first request through onRefresh, and only then are listeners attached.
        initView();
        initData();
        setListener();
    }

    @Override
    public void initView() {
        super.initView();
        // Default header: grey back arrow on the left, the show-field title, and an add button on
        // the right that onClick routes to ShowImagesChooseActivity.
        initHeaderView(R.mipmap.common_default_backleft_grey,0, R.string.show_field,0, R.mipmap.show_btn_add_show,0);
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.black));
        lineBottom.setVisibility(View.GONE);
        xList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void initData() {
        super.initData();
        // Any nonzero type shows the title extra, and a missing or empty title becomes blank text.
        if (type != 0) {
            tv_title.setText(TextUtils.isEmpty(title) ? "" : title);
        }
        // The reward list rebuilds the header with 0 for the right icon, so the add button is not
        // shown, and adds the bottom divider.
        if (type == 2) {
            initHeaderView(R.mipmap.common_default_backleft_grey,0, R.string.get_reward,0, 0,0);
            tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.word_grey));
            lineBottom.setVisibility(View.VISIBLE);
        }
        // Sends the first page request; its result arrives later through one of the subscriber
        // methods.
        onRefresh();
    }

    @Override
    public void setListener() {
        super.setListener();
        // Row taps act only in the show list; reward rows respond solely through their claim
        // button.
        xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {
                    //秀场item点击
                    itemClickIndex = (int)id;
                    Bundle mBundle = new Bundle();
                    Intent intent = new Intent(mContext, ShowDetailsActivity.class);
                    mBundle.putParcelable("show_info",list_showInfo.get(itemClickIndex));
                    intent.putExtras(mBundle);
                    // Started for a result so the detail screen can send back changed like,
                    // comment and reward counts.
                    startActivityForResult(intent, REQUEST_CODE_SHOW_DETATILS);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taps that come too soon after a previous one are dropped by ButtonUtils, so a double tap
        // cannot start two screens.
        if(!ButtonUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.img_left:
                    finish();
                    break;
                case R.id.img_right:
                    intent = new Intent(mContext, ShowImagesChooseActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more share httpRequest; this class never changes currpage itself, so
        // which page is fetched depends on the base class handlers that run first.
        super.onRefresh();
        httpRequest();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        httpRequest();
    }

    private void httpRequest(){
        // 1为秀，2 为打赏列表
        if (type == 1) {
            //请求秀场列表
            lat = application.getCurrentLocationInfo().getLatitude();
            lng = application.getCurrentLocationInfo().getLongitude();
            // Page size 10 here matches the "< 10" checks in the subscriber that decide whether
            // more pages exist, and the tag must match the @Subscriber tag character for
            // character, including its spelling.
            ShowRequestUtils.QueryShowList(mContext, currpage, 10,lng,lat,"0",showCategoryType,"show_query_show_list_by_categoty");
        }else if (type == 2) {
            //请求打赏列表
            ShowRequestUtils.QueryRewardDetailsList(mContext, currpage, 10,showInfo == null ? "" : showInfo.getShowId(), watcherId == null ? "" : watcherId,"show_query_reward_details");
        }
    }

    /**
     * 订阅方法
     *
     */
    @Subscriber(tag = "show_query_show_list_by_categoty")
    private void EventBusQueryShowList(EventBusUser ebv){
        // The no-data button text is reset on every result because the reward list sets different
        // text on the same layout.
        statusSwitchLayout.getNoDataBtn().setText(R.string.statusswitchlayout_no_data);
        ShowAdapterUtils.RequestStatusOperate(ebv, statusSwitchLayout,new ShowAdapterUtils.OnDataOperateListener(){

            @Override
            public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
                Log.i(LogTag.Http, "————>请求成功返回数据 "+ebv.getResponse());
                // Request type 0 replaces the list and ends the refresh animation, type 1 appends
                // a page and ends load-more, and any other value shows the no-data layout.
                if (ebv.getRequestType() == 0) {
                    // The field is pointed at a newly parsed list; a new adapter is built only
                    // when it has items, otherwise the no-data layout covers the list.
                    list_showInfo =  ShowJsonAnalysisUtils.parseJsonShowInfoList(ebv.getResponse());
                    if (list_showInfo.size() > 0) {
                        statusSwitchLayout.showContentLayout();
                        ShowListAdapter();
                    }else{
                        //没有数据的摆设
                        statusSwitchLayout.showNoDataLayout();
                    }
                    xList.setRefreshTime(System.currentTimeMillis());
                    xList.stopRefresh();
                    // A short page means the last page was reached: 10 items keep load-more
                    // enabled, while 7 items disable it.
                    if (list_showInfo.size() < 10)
                        xList.setPullLoadEnable(false);
                    else
                        xList.setPullLoadEnable(true);

                }else if(ebv.getRequestType() == 1){
                    statusSwitchLayout.showContentLayout();
                    // The appended page goes both into list_showInfo and to refreshAdapter, and
                    // this relies on adapterShowInfo already existing from an earlier non-empty
                    // first page.
                    ArrayList<ShowInfo> moreShowInfos = ShowJsonAnalysisUtils.parseJsonShowInfoList(ebv.getResponse());
                    list_showInfo.addAll(moreShowInfos);
                    adapterShowInfo.refreshAdapter(moreShowInfos);
                    xList.stopLoadMore();
                    // Judged on the size of the new page alone, so a 3-item page disables further
                    // loading whatever the total is.
                    if (moreShowInfos.size() < 10){
                        xList.setPullLoadEnable(false);
                    }else{
                        xList.setPullLoadEnable(true);
                    }

                }else{
                    statusSwitchLayout.showNoDataLayout();
                }
            }
        });
    }

    /**
     * 秀场list适配器
     */
    private void ShowListAdapter(){
        adapterShowInfo = new CommonAdapter<ShowInfo>(mContext, list_showInfo, R.layout.item_show_home_page_xrecyclerview) {
            @Override
            public void convert(ViewHolder holder, final ShowInfo showInfo) {
                FrameLayout frameLayout = holder.getView(R.id.frame_img);
                ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
                // Each image frame takes the full screen width, as the existing comment says.
                params.width = Variable.WIDTH;//动态的设置ListView每个图片铺满整个屏幕
                // Height keeps a 16:9 ratio with integer division done first: a width of 1080
                // gives 1080/16 = 67, then 67*9 = 603 rather than 607.
                params.height = Variable.WIDTH/16*9;
                frameLayout.setLayoutParams(params);
                NetworkImageView item_show_bg_networkimageview = holder.getView(R.id.item_show_bg_networkImageView);//秀场图片
                CircleImageView roundimage_show_userhead = holder.getView(R.id.img_userHead);//用户头像
                ImageView iv_show_media = holder.getView(R.id.iv_show_media);//秀的媒体信息类型，语音 或者 视频
                TextView txt_show_title = holder.getView(R.id.txt_show_title);//秀场标题
                TextView txt_show_home_categoty = holder.getView(R.id.tv_show_category);//秀的分类
                TextView txt_show_username = holder.getView(R.id.tv_show_username);//用户昵称
                TextView txt_show_praise = holder.getView(R.id.txt_show_home_praise);//赞的次数
                TextView txt_show_comment = holder.getView(R.id.txt_show_home_comment);//评论的次数
                TextView txt_show_reward = holder.getView(R.id.txt_show_home_reward);//打赏的金额
                View show_home_item_bottom_divider = holder.getView(R.id.show_home_item_bottom_divider);//底部分隔线

                // The bottom divider is hidden only on the last row of the list.
                if (holder.getDataPosition() == list_showInfo.size()-1 ) {
                    show_home_item_bottom_divider.setVisibility(View.GONE);
                }else{
                    show_home_item_bottom_divider.setVisibility(View.VISIBLE);
                }
                // Audio wins over video: a show with both gets the audio icon, and one with
                // neither hides the icon.
                if (!TextUtils.isEmpty(showInfo.getAudio())) {
                    iv_show_media.setVisibility(View.VISIBLE);
                    iv_show_media.setImageResource(R.mipmap.show_media_audio);
                }else if(!TextUtils.isEmpty(showInfo.getVideo())) {
                    iv_show_media.setVisibility(View.VISIBLE);
                    iv_show_media.setImageResource(R.mipmap.show_media_video);
                }else {
                    iv_show_media.setVisibility(View.GONE);
                }
                item_show_bg_networkimageview.setErrorImageResId(R.mipmap.common_default_img16_9);
                item_show_bg_networkimageview.setDefaultImageResId(R.mipmap.common_default_img16_9);
                // The first image is loaded, or null to show the default picture, so a recycled
                // row never keeps the previous row's image.
                if (showInfo.getShowImageInfos().size() > 0)
                    item_show_bg_networkimageview.setImageUrl(showInfo.getShowImageInfos().get(0).getSrc(), mImageLoader);
                else
                    item_show_bg_networkimageview.setImageUrl(null, mImageLoader);
                // A non-empty cover URL that HttpUtils_2 does not flag as an error replaces the
                // first image loaded just above.
                if (!TextUtils.isEmpty(showInfo.getCoverImg())) {
                    if (!HttpUtils_2.isErrorUrl(showInfo.getCoverImg())) {
                        item_show_bg_networkimageview.setImageUrl(showInfo.getCoverImg(), mImageLoader);
                    }
                }
                roundimage_show_userhead.setDefaultImageResId(R.mipmap.common_default_head);
                roundimage_show_userhead.setErrorImageResId(R.mipmap.common_default_head);
                roundimage_show_userhead.setImageUrl(showInfo.getUser().getHeadPic(), mImageLoader);
                txt_show_username.setText(showInfo.getUser().getNickname());
                txt_show_title.setText(showInfo.getTitle());
                // The category text is cleared first so a recycled row never keeps a stale
                // category.
                txt_show_home_categoty.setText("");
                if (application.getList_showCategoryInfos() != null) {
                    // Linear scan over the cached categories; if several ids match, the last one
                    // wins, and no match leaves the text blank.
                    for (int i = 0; i < application.getList_showCategoryInfos().size(); i++) {
                        if (showInfo.getType().equals(application.getList_showCategoryInfos().get(i).getTypeId())) {
                            txt_show_home_categoty.setText(application.getList_showCategoryInfos().get(i).getTitle());
                        }
                    }
                }
                txt_show_praise.setText(showInfo.getLikeCount());
                txt_show_comment.setText(showInfo.getCommentCount());
                txt_show_reward.setText(StringUtils.formatMoney(showInfo.getRewardMoney()));
                roundimage_show_userhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the avatar opens that user's profile page.
                        UserLogic.toShowUserInfoPage(mContext,showInfo.getUser().getUserid(),false,true) ;
                    }
                });
            }
        };
        xList.setAdapter(adapterShowInfo);
    }
    /**
     * 订阅方法
     *
     */
    @Subscriber(tag = "show_query_reward_details")
    private void EventBusQueryRewardDetailsList(EventBusUser ebv){
        // This list uses its own no-data text, "还没有人打赏", in place of the default set by the show
        // subscriber.
        statusSwitchLayout.getNoDataBtn().setText("还没有人打赏");
        ShowAdapterUtils.RequestStatusOperate(ebv, statusSwitchLayout,new ShowAdapterUtils.OnDataOperateListener(){

            @Override
            public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
                if (ebv.getRequestType() == 0) {
                    // The clear empties the old list, which any earlier adapter still holds,
                    // before the field is pointed at the newly parsed one.
                    showRewardInfos.clear();
                    showRewardInfos =  ShowJsonAnalysisUtils.parseShowRewardDetailsList(ebv.getResponse());
                    if (showRewardInfos.size() > 0) {
                        statusSwitchLayout.showContentLayout();
                        QueryRewardDetailsListAdapter();
                    }else{
                        //没有数据的摆设
                        statusSwitchLayout.showNoDataLayout();
                    }
                    xList.setRefreshTime(System.currentTimeMillis());
                    xList.stopRefresh();
                    // Same page-size rule as the show list: fewer than 10 rewards disables
                    // load-more.
                    if(showRewardInfos.size() < 10)
                        xList.setPullLoadEnable(false);
                    else
                        xList.setPullLoadEnable(true);

                }else if(ebv.getRequestType() == 1){
                    statusSwitchLayout.showContentLayout();
                    ArrayList<ShowRewardInfo> moreShowRewardInfos =  ShowJsonAnalysisUtils.parseShowRewardDetailsList(ebv.getResponse());
                    // The new rewards are passed to the adapter before they are appended to
                    // showRewardInfos; the last-row divider check in convert reads that field's
                    // size.
                    adapterShowRewardInfo.refreshAdapter(moreShowRewardInfos);
                    showRewardInfos.addAll(moreShowRewardInfos);
                    xList.stopLoadMore();
                    if(moreShowRewardInfos.size() < 10){
                        xList.setPullLoadEnable(false);
                    }else{
                        xList.setPullLoadEnable(true);
                    }
                }else{
                    statusSwitchLayout.showNoDataLayout();
                }
            }
        });
    }
    /**
     * 秀场打赏list适配器
     */
    private void QueryRewardDetailsListAdapter(){
        adapterShowRewardInfo = new CommonAdapter<ShowRewardInfo>(mContext,showRewardInfos,R.layout.item_show_rewardusers_xrycyclerview) {
            @Override
            public void convert(ViewHolder helper, final ShowRewardInfo item) {
                CircleImageView roundImg_item_show_reward_head = helper.getView(R.id.img_userHead);
                TextView txt_item_show_reward_nickname = helper.getView(R.id.tv_userName);
                TextView txt_item_show_reward_desc = helper.getView(R.id.tv_message_content);
                final TextView txt_item_show_reward_money = helper.getView(R.id.tv_reward_show_money);
                txt_item_show_reward_money.setVisibility(View.VISIBLE);
                TextView tv_show_reward_createTime = helper.getView(R.id.tv_message_time);
                View bottomLine = helper.getView(R.id.bottom_line_show_item_reward);
                // Hides the bottom line on the last reward row only.
                if (helper.getDataPosition() == showRewardInfos.size()-1 ) {
                    bottomLine.setVisibility(View.GONE);
                }else{
                    bottomLine.setVisibility(View.VISIBLE);
                }
                roundImg_item_show_reward_head.setDefaultImageResId(R.mipmap.common_default_head);
                roundImg_item_show_reward_head.setErrorImageResId(R.mipmap.common_default_head);
                // The payer's head URL goes through CommonLogic.getFullUrl, while the show list
                // passes head URLs unchanged.
                roundImg_item_show_reward_head.setImageUrl(CommonLogic.getFullUrl(item.getPayUser().getHeadPic()), mImageLoader);
                try {
                    // The parsed epoch time is shown in the relative form produced by
                    // DateFormatUtil. On ParseException the stack trace is printed and the text
                    // view keeps whatever text it had before.
                    if (!TextUtils.isEmpty(item.getCreateTime())) {
                        long date = mFormatter.parse(item.getCreateTime()).getTime();
                        tv_show_reward_createTime.setText(DateFormatUtil.getRefreshTime(date));
                    } else
                        tv_show_reward_createTime.setText("");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                txt_item_show_reward_nickname.setText(item.getPayUser().getNickname());
                // Builds the line "打赏了你 <amount> 元" using StringUtils.formatMoney on the reward
                // amount.
                txt_item_show_reward_desc.setText("打赏了你" + StringUtils.formatMoney(item.getMoney()) + "元");
                // State 0 is claimable (red "领取"), 1 is claimed (grey "已领取"), and any other value
                // counts as expired (grey "已过期").
                switch(item.getState()){
                    case 0:
                        txt_item_show_reward_money.setText("领取");
                        txt_item_show_reward_money.setBackgroundResource(R.drawable.shape_corner_no_red_4dp);
                        // This monitor action is recorded every time a claimable row is bound,
                        // including rebinds while scrolling.
                        MonitorManager.getInstance().action(20116, 1011004, null);
                        break;
                    case 1:
                        txt_item_show_reward_money.setText("已领取");
                        txt_item_show_reward_money.setBackgroundResource(R.drawable.shape_corner_no_grey_4dp);
                        break;
                    default:
                        txt_item_show_reward_money.setText("已过期");
                        txt_item_show_reward_money.setBackgroundResource(R.drawable.shape_corner_no_grey_4dp);
                        break;
                }
                // The listener is attached to every row, but only state 0 opens the dialog, so
                // claimed and expired buttons do nothing.
                txt_item_show_reward_money.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if( item.getState() == 0 ) {
                            final RewardDialog rewardDialog = new RewardDialog(mContext, R.style.dialog);
                            rewardDialog.setTxtTopTitle("领取打赏金", R.color.white, 16);
                            rewardDialog.setTxtTopRightBg(R.mipmap.common_fork_white, 40, 40);
                            rewardDialog.setTxtMsgOne("领取打赏别忘了说声谢谢哦！", R.color.word_grey, 16);
                            rewardDialog.setEditMsgTwoHint("回复@" + item.getPayUser().getNickname(), R.color.word_grey);
                            rewardDialog.setHeadViewBgGone();
                            rewardDialog.setBtnBottomBg(0, -1, -2);
                            rewardDialog.setBtnBottomTxt("发送", R.color.redpacket_red, 16);
                            rewardDialog.setTitleBarBg(R.drawable.shape_rectangle_corner_top_10_solid_redpacket);
                            rewardDialog.setDialogClickCallBack(new RewardDialog.DialogClickCallBack() {
                                @Override
                                public void OnTxtTopRightClick() {
                                    //关闭dialog
                                    rewardDialog.dismiss();
                                }

                                @Override
                                public void OnTextMsgTwo() {
                                }

                                @Override
                                public void OnBtnBottomClick() {
                                    // A reply is required: an empty text keeps the dialog open and
                                    // shows a snackbar instead of claiming.
                                    msg = rewardDialog.getEditMsgTwo().getText().toString();
                                    if (!TextUtils.isEmpty(msg)) {
                                        // The payer becomes the chat partner, so the reply later
                                        // goes to the user who paid the reward.
                                        curFriendInfo = new FriendInfo();
                                        curFriendInfo.setChatId(item.getPayUser().getUserid());
                                        curFriendInfo.setFriendId(item.getPayUser().getUserid());
                                        curFriendInfo.setNickName(item.getPayUser().getNickname());
                                        curFriendInfo.setHeadPic(item.getPayUser().getHeadPic());
                                        // The show id comes from the activity's showInfo extra,
                                        // not from the reward row, and the result returns through
                                        // the "show_get_reward" subscriber.
                                        ShowRequestUtils.GetReward(mContext, showInfo.getShowId(), item.getRewardId(), item.getPayUser().getUserid(), item.getToUserId(), "show_get_reward");
                                        // Remembered so the refresh subscriber can find and mark
                                        // this row once the claim succeeds.
                                        showRewardInfo = item;
                                        rewardDialog.dismiss();
                                    } else {
                                        SnackBarUtils.showShortNoOnclick(img_left, "别忘记答谢对方哦");
                                    }
                                    // Recorded on every press of the send button, whether or not a
                                    // reply was typed.
                                    MonitorManager.getInstance().action(20117, 1011004, null);
                                }
                            });
                            rewardDialog.show();
                        }
                    }
                });

            }
        };
        xList.setAdapter(adapterShowRewardInfo);
    }

    /**
     *领取打赏成功后的回调事件
     */
    @Subscriber(tag = "show_get_reward")
    private void EventBusQueryGetReward(EventBusUser ebv){
        // Passes null rather than the list's status layout, so the claim result does not switch
        // the list between content and no-data views.
        ShowAdapterUtils.RequestStatusOperate(ebv, null,new ShowAdapterUtils.OnDataOperateListener(){

            @Override
            public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
                // The thank-you message is sent only after the server accepts the claim and only
                // if a reply and its recipient were stored.
                if (!TextUtils.isEmpty(msg) && curFriendInfo != null)
                    sendTextMessage(msg, curFriendInfo);
                // The claimed item is posted under the refresh tag and handled by
                // EventBusRefreshGetRewardAdapter.
                EventBus.getDefault().post(showRewardInfo,"show_get_reward_refresh");
                SoundPoolUtil.SoundPoolPay(5);//领取成功的音效
            }
        });
    }
    /**
     * 领取打赏成功后，刷新界面
     * @param  object
     */
    @Subscriber(tag = "show_get_reward_refresh")
    private void EventBusRefreshGetRewardAdapter(Object object){
        // The posted object is only checked for null; the row to update is found by comparing with
        // the showRewardInfo field using equals.
        if (object != null) {
            for (int i = 0; i < showRewardInfos.size();i++){
                if(showRewardInfos.get(i).equals(showRewardInfo)){
                    // Every equal entry is set to state 1 so it redraws as the grey claimed
                    // button.
                    showRewardInfos.get(i).setState(1);
                }
            }
            adapterShowRewardInfo.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is used; a cancelled detail screen leaves the row unchanged.
        if (resultCode == Activity.RESULT_OK ) {
            switch (requestCode){
                case REQUEST_CODE_SHOW_DETATILS:
                    // The returned extras must exist, since getExtras() is used here without a
                    // null check.
                    if (data.getExtras().containsKey("show_info")) {
                        ShowInfo showInfo = (ShowInfo)data.getExtras().getParcelable("show_info");
                        // Copies only the like, comment and reward counts into the row tapped
                        // earlier, then redraws the list.
                        list_showInfo.get(itemClickIndex).setLikeCount(showInfo.getLikeCount());
                        list_showInfo.get(itemClickIndex).setCommentCount(showInfo.getCommentCount());
                        list_showInfo.get(itemClickIndex).setRewardMoney(showInfo.getRewardMoney());
                        adapterShowInfo.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    private void sendTextMessage(String cmd, FriendInfo friendInfo) {
        AbstractMessage msg = null;
        String chatId = application.getChatId();
        // Builds a text message addressed to the friend's id, using the logged-in user's chat id
        // in the sender positions and cmd as the body.
        msg = MessageFactory.getTextMesssage(
                chatId,
                friendInfo.getFriendId(),
                chatId,
                cmd);
        // A null message is logged, reported in a toast, and nothing is sent.
        if (msg == null) {
            Log.e(TAG, "Failed to create text message.");
            ToastShow("无法确定消息对象，发送消息失败！");
            return ;
        } else if (msg != null) {
            // Sender nickname, head picture, the current time and the ARRIVED status are set
            // before handing the message on.
            msg.setFromNickname(application.getNickName());
            msg.setFromHeaderPic(application.getHeadPic());
            msg.setTimestamp(System.currentTimeMillis());
            msg.setStatus(MsgEnum.MSG_STATE.ARRIVED);
            sendChatMessage(msg, friendInfo);
        }
    }

    /**
     * synchronized covers only starting the worker; the send itself runs later on a new background
     * thread for each message.
     */
    private synchronized void sendChatMessage(final AbstractMessage msg, final FriendInfo friendInfo) {
        if (msg == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                // A null friend skips the send silently, with no error shown.
                if(friendInfo != null){
                    mChatManager.sendMessage(msg, friendInfo);
                }
            }
        })
                .start();
    }

}
