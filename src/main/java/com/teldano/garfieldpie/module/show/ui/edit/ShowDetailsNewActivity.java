/*
 * Shows one "show" post: an image pager header over a paged comment list, plus actions to delete
 * your own comments, report the post, or reward its owner with money. The ShowInfo comes in
 * through the intent. Network calls go out through the request utilities with a tag string, and
 * each result comes back to the @Subscriber method with the same tag. The reward flow runs in a
 * fixed order: a balance query, then the reward dialog, then either a direct reward request
 * (amounts under 1) or the password screen first. Back navigation returns the possibly updated
 * ShowInfo to the caller.
 */
package com.teldano.garfieldpie.module.show.ui.edit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.views.StatusSwitchLayout;
import com.android.volley.toolbox.NetworkImageView;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.StringUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.media.SoundPoolUtil;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.PullToZoomListView;
import com.teldano.garfieldpie.common.widget.dialog.alertdialog.RewardDialog;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconTextView;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.entity.MenuEntity;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.SweetSheet;
import com.teldano.garfieldpie.module.show.model.ShowComment;
import com.teldano.garfieldpie.module.show.model.ShowImageInfo;
import com.teldano.garfieldpie.module.show.model.ShowInfo;
import com.teldano.garfieldpie.module.show.ui.ShowActivity;
import com.teldano.garfieldpie.module.show.util.ShowAdapterUtils;
import com.teldano.garfieldpie.module.show.util.ShowJsonAnalysisUtils;
import com.teldano.garfieldpie.module.show.util.ShowRequestUtils;
import com.teldano.garfieldpie.module.task.ui.TaskReportActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.MoneyReChargeActivity;
import com.teldano.garfieldpie.module.user.ui.wallet.PasswordDialogActivity;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.simple.eventbus.Subscriber;

//展示详情列表
public class ShowDetailsNewActivity extends BaseActivity implements PullToZoomListView.PullToZoomListViewLoadMoreDataListener {

    /**
     * A pull-to-zoom list. Its header pager shows the show's images, its rows are comments, and
     * its footer triggers onLoadMore.
     */
    private PullToZoomListView list;
    private ViewPageAdapter pageAdapter;
    private ShowInfo showInfo;
    /**
     * The number of comments asked for per request. It is passed to the query together with
     * currentPage.
     */
    protected final static int pageSize = 10; //每页评论条数
    /**
     * Starts at 0 and is incremented before each query, so the first request asks for page 1, the
     * next for page 2, and so on.
     */
    protected int currentPage = 0;
    public CommonAdapter<ShowComment> adapterShowComment;
    /**
     * The comment list handed to adapterShowComment when it is built. The removal handler removes
     * deleted comments from it.
     */
    private ArrayList<ShowComment> showComments;
    private String showId;  //当前秀的id 用于查询评论
    private String userId;  //当前用户Id
    /**
     * Set when the user confirms a deletion, and read later by the remove-comment result handler.
     * Only the most recently confirmed comment is kept.
     */
    private ShowComment showComment; //待删除的评论
    private RelativeLayout rootView;
    /**
     * Image sources in the same order as showInfo's image list, so a pager position indexes the
     * matching path for the big-image viewer.
     */
    private ArrayList<String> photoPathList; //展示的集合
    /**
     * The spendable balance: balance minus deposit, clamped at 0. The dialog displays it and the
     * confirm step checks the amount against it.
     */
    private float realMoney; //余额减去保证金
    /**
     * The amount text read from the reward dialog. It is reused when the password screen returns
     * and when the reward succeeds.
     */
    private String rewardMoney = "";
    /**
     * The bottom reward bar. It is hidden when the viewer owns the show.
     */
    private LinearLayout show_detail_reward_ll_bottom;//打赏布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes to txt_right and to the
        // reward bar that initView looks up.
        setContentView(R.layout.activity_show_detail_new);
        initView();
        initData();
        setListener();
        bindData();
    }

    @Override
    public void initObj() {
        super.initObj();
        // The lists are created only when null, so initData can add to photoPathList and the
        // comment adapter gets a non-null list.
        if(photoPathList == null){
            photoPathList = new ArrayList<>();
        }
        if(showComments == null){
            showComments = new ArrayList<>();
        }
    }

    @Override
    public void destroyObj() {
        super.destroyObj();
        if(pageAdapter != null){
            pageAdapter = null;
        }
        if(photoPathList != null){
            photoPathList.clear();
            photoPathList = null;
        }
        if(showComments != null){
            showComments.clear();
            showComments = null;
        }
        // Detaches this activity as the list's load-more listener.
        list.removeLoadDateListener();
    }

    @Override
    public void initData() {
        super.initData();
        userId = application.getUserId_2();
        // The show comes from the "show_info" parcelable. Without it, showId stays null and no
        // comments are queried.
        if (getIntent().getExtras().containsKey("show_info")) {
            showInfo = getIntent().getExtras().getParcelable("show_info");
            if (showInfo != null && showInfo.getShowImageInfos().size() > 0) {
                // Ownership check. An owner sees "get reward" in green and no bottom reward bar;
                // anyone else sees "more" in grey with the bar visible.
                if(userId.equals(showInfo.getUser().getUserid())){
                    txt_right.setText(R.string.get_reward);
                    txt_right.setTextColor(ContextCompat.getColor(mContext,R.color.word_green));
                    show_detail_reward_ll_bottom.setVisibility(View.GONE);
                }else {
                    txt_right.setText(R.string.more);
                    txt_right.setTextColor(ContextCompat.getColor(mContext,R.color.word_grey_light));
                    show_detail_reward_ll_bottom.setVisibility(View.VISIBLE);
                }
                showId = showInfo.getShowId();
                // The pager adapter is only built when the show has at least one image.
                pageAdapter = new ViewPageAdapter(showInfo.getShowImageInfos());
                // Copies each image's src in order, keeping photoPathList aligned with the pager
                // positions.
                for (ShowImageInfo item : showInfo.getShowImageInfos()) {
                    photoPathList.add(item.getSrc());
                }
            }
        }

        // Binds each comment row to the avatar, name, time, content and a delete icon shown only
        // for the current user's own comments.
        adapterShowComment = new CommonAdapter<ShowComment>(mContext, showComments, R.layout.item_show_comment_xrecyclerview) {

            @Override
            public void convert(ViewHolder helper, final ShowComment item) {
                final CircleImageView roundimage_item_show_comment_userhead = (CircleImageView) helper.getView(R.id.img_userHead);
                TextView txt_item_show_comment_name = (TextView) helper.getView(R.id.tv_userName);
                TextView txt_item_show_comment_createtime = (TextView) helper.getView(R.id.tv_comment_createTime);
                EmojiconTextView txt_item_show_comment_content = (EmojiconTextView) helper.getView(R.id.tv_comment_content); //普通评论内容
                ImageView img_item_show_comment_detete = (ImageView) helper.getView(R.id.img_comment_delete);

                //1.处理评论头像 个人信息
                roundimage_item_show_comment_userhead.setDefaultImageResId(R.mipmap.common_default_head);
                // Both the default and the error image fall back to the standard head, so failed
                // loads still show an avatar.
                roundimage_item_show_comment_userhead.setErrorImageResId(R.mipmap.common_default_head);
                //判断评论人是否存在
                if (item.getCommentUser() != null) {
                    roundimage_item_show_comment_userhead.setImageUrl(CommonLogic.getFullUrl(item.getCommentUser().getHeadPic()), mImageLoader);

                    //被评论者是自己时头像不可点击
                    if(!userId.equals(item.getCommentedUser().getUserid())){
                        // The avatar only becomes clickable when the commented-on user is not the
                        // current user. The click opens the commenter's profile.
                        roundimage_item_show_comment_userhead.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserLogic.toShowUserInfoPage(mContext,item.getCommentUser().getUserid(),false,true);
                            }
                        });
                    }

                    //判断是否是者自己的评论，自己的评论可以删除
                    if (item.getCommentUser().getUserid().equals(userId)) {
                        // The delete icon only appears when the commenter is the current user.
                        img_item_show_comment_detete.setVisibility(View.VISIBLE);
                        img_item_show_comment_detete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText("确定要删除评论？")
                                        .setContentText("")
                                        .setCancelText("取消")
                                        .setConfirmText("确定")
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        })
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                                // Sends the removal request tagged
                                                // "show_remove_comment". The row is only removed
                                                // once that tag's success result arrives.
                                                ShowRequestUtils.RemoveComment(mContext, item.getShowId(), item.getCommentId(), "show_remove_comment");
                                                // Remembers which comment to remove when the result
                                                // comes back.
                                                showComment = item;
                                            }
                                        })
                                        .show();
                            }
                        });
                    } else {
                        img_item_show_comment_detete.setVisibility(View.GONE);
                    }
                    // Reports a monitoring event for each bound row that has a commenter.
                    MonitorManager.getInstance().action(20084, 1011003, null);
                }
                //2.处理评论内容：名字和时间以及评论的内容
                txt_item_show_comment_name.setText(item.getCommentUser().getNickname());  //设置评论人昵称
                // The create time is shown exactly as received.
                txt_item_show_comment_createtime.setText(item.getCreateTime());        //设置评论时间
                //处理评论内容
                if (!TextUtils.isEmpty(item.getParentId())) {
                    // A comment with a parent id is a reply, shown as "回复@" + nickname + content.
                    SpannableString sp = new SpannableString("回复@" + item.getCommentedUser().getNickname() + item.getContent());
                    String s = "回复@" +item.getCommentedUser().getNickname();
                    // Colors the span from index 2 to the prefix's end in black, covering the
                    // "@nickname" part. For nickname "Tom", the prefix "回复@Tom" has length 6, so
                    // indices 2 to 6 ("@Tom") are colored.
                    sp.setSpan(new ForegroundColorSpan(Color.BLACK),2,s.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txt_item_show_comment_content.setText(sp);
                } else {
                    txt_item_show_comment_content.setText(item.getContent());
                }
            }
        };
    }

    //绑定数据
    private void bindData() {
        // Registers this activity as the list's load-more listener, then enables the footer and
        // automatic load-more.
        list.setLoadMoreDataListener(this);  //监听
        list.isShowLoadMoreFootView(true);    //显示加载更多底部布局
        list.setAutoLoadMoreEnable(true);     //自动加载更多

        list.setAdapter(adapterShowComment);   //评论的adapter
        // The header's pager gets the image adapter built in initData.
        list.getHeaderView().setAdapter(pageAdapter);  //滚动头布局

        // Loads the first comment page right away, without waiting for a scroll.
        onLoadMore();  //自动加载
    }

    @Override
    public void initView() {
        super.initView();
        // Sets up the title bar with a back icon, the title, and "more" as the right text.
        // initData may later change that text for owners.
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.show_field, 0, 0,R.string.more);
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.black));
        txt_right.setTextColor(ContextCompat.getColor(mContext,R.color.word_grey_light));
        titBar_background.setBackgroundResource(R.color.white_title_bar_bg);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        list = (PullToZoomListView) findViewById(R.id.list);
        show_detail_reward_ll_bottom = (LinearLayout) findViewById(R.id.show_detail_reward_ll_bottom);
    }

    @Override
    public void setListener() {
        super.setListener();
        show_detail_reward_ll_bottom.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Clicks that come too fast are ignored, so a double tap cannot send two balance queries
        // or open two screens.
        if (!ButtonUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.img_left:      //返回键给上页面传值
                    // The caller receives showInfo with any reward totals changed on this screen.
                    intent = new Intent();
                    // Returns showInfo, including any reward total or count updated after a
                    // successful reward on this screen.
                    intent.putExtra("show_info", showInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case R.id.txt_right:
                    // Non-owners get the report menu. Owners open ShowActivity on its
                    // reward-collection page (to_which_page 2) with the same showInfo.
                    if(!userId.equals(showInfo.getUser().getUserid())){ //不是自己的秀则显示更多菜单
                        setupSweetSheet_rightMenu();
                        MonitorManager.getInstance().action(20078, 1011003, null);
                    }else {//点击领取打赏
                        Intent intent = new Intent(mContext,ShowActivity.class);
                        intent.putExtra("title","领取打赏");
                        intent.putExtra("to_which_page",2);
                        intent.putExtra("show_info", showInfo);
                        startActivity(intent);
                        MonitorManager.getInstance().action(20079, 1011003, null);//打赏入口点击
                        MonitorManager.getInstance().action(20089, 1011003, null);//个人打赏入口点击
                    }
                    break;
                case R.id.show_detail_reward_ll_bottom: //进行打赏操作
                    //查询余额
                    UserRequestUtils.getUserBalance(mContext, "get_user_balance_show");
                    // The balance query's result arrives in the "get_user_balance_show"
                    // subscriber, which opens the reward dialog. The dialog never opens directly
                    // from this click.
                    MonitorManager.getInstance().action(20081, 1011003, null);//底部打赏按钮点击
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The page is incremented even when showId is empty, but in that case no query is sent.
        currentPage++;
        if (!TextUtils.isEmpty(showId)) {
            ShowRequestUtils.QueryComments(mContext, currentPage, pageSize, userId, showId, "show_query_comments");
        }
    }

    //监听网络操作事件
    @Subscriber(tag = "show_query_comments")
    private void EventBustQueryShowCommentList(EventBusUser ebv) {
        // A status of 0 means success at both levels: first the transport (volley) status, then
        // the server's own status. Each failure level is logged separately.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.Http, "————>请求成功返回数据 " + ebv.getResponse());
                // Comments are only added when the parsed page is non-empty. An empty page leaves
                // the list unchanged.
                ArrayList<ShowComment> showMoreComments = ShowJsonAnalysisUtils.parseShowCommentList(ebv.getResponse());
                if (showMoreComments.size() > 0) {
                    adapterShowComment.refreshAdapter(showMoreComments);
                    adapterShowComment.notifyDataSetChanged();
                }
            } else {
                Log.w(LogTag.Http, "————>server请求失败:" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.Http, "————>volley请求失败:" + ebv.getErrString());
        }
        // Ends the loading state on every outcome, success or failure, so the footer can trigger
        // again.
        list.stopLoadMore();  //结束加载更多
    }

    @Subscriber(tag = "get_user_balance_show")
    private void EventBusHttpRequest(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.Http, "————>请求成功返回数据 " + ebv.getResponse());
                HashMap<String, String> hashMap = UserJsonAnlysisUtils.parseJsonBalance(ebv.getResponse());
                String balance = hashMap.get("balance");
                String depositDollor = hashMap.get("depositDollor");
                // For example, balance "10.00" with deposit "3.00" gives realMoney 7.0. A deposit
                // of "12.00" would give -2.0, which is then clamped to 0.
                realMoney = Float.valueOf(balance) - Float.valueOf(depositDollor);
                if(realMoney <0){ //表示有负债，所以为0
                    realMoney = 0.00f;
                }
                // The reward dialog only opens after a successful balance query, so it always
                // shows a fresh realMoney.
                showRewardDialog(); //调用发红包对话框
            } else {
                Log.w(LogTag.Http, "————>server请求失败:" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.Http, "————>volley请求失败:" + ebv.getErrString());
        }
    }


    //打赏请求结果
    @Subscriber(tag = "show_add_reward")
    private void EventBusAddReward(EventBusUser ebv) {
        // The shared status handler passes no status layout, and only the success callback is
        // overridden here.
        ShowAdapterUtils.RequestStatusOperate(ebv, null, new ShowAdapterUtils.OnDataOperateListener() {
            @Override
            public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
                SnackBarUtils.showShortNoOnclick(rootView, "打赏成功");
                // Adds the rewarded amount to the show's total as doubles. For example, "0.75" on
                // "2.0" is stored as "2.75". The count goes from "3" to "4".
                Double money = Double.valueOf(rewardMoney)+Double.valueOf(showInfo.getRewardMoney());
                showInfo.setRewardMoney(String.valueOf(money));//打赏更改金额
                int num = Integer.valueOf(showInfo.getRewardCount());
                showInfo.setRewardCount(String.valueOf(++num));//打赏数量
                // Plays the payment sound after the totals are updated.
                SoundPoolUtil.SoundPoolPay(5);
            }
        });
    }

    //删除评论请求结果
    @Subscriber(tag = "show_remove_comment")
    private void EventBusRemoveComment(EventBusUser ebv) {
        ShowAdapterUtils.RequestStatusOperate(ebv, null, new ShowAdapterUtils.OnDataOperateListener() {
            @Override
            public void OnRequestSuccess(EventBusUser ebv, StatusSwitchLayout statusSwitchLayout) {
                // Removes the comment saved at confirm time from showComments, then refreshes the
                // adapter.
                showComments.remove(showComment);
                adapterShowComment.notifyDataSetChanged();
            }
        });
    }

    //设置右上角更多的静态slideBar
    private void setupSweetSheet_rightMenu() {
        // The menu titles double as the switch keys in the click listener, so renaming a title
        // means changing the matching case too.
        String[] titleStr = new String[]{"举报不良信息", "取消"};
        // Builds the sheet on rootView with these titles and the value 300.
        SweetSheet sweetSheet = UserLogic.setSweetSheet(rootView, titleStr, 300);
        //设置事件监听
        sweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
            @Override
            public boolean onItemClick(int position, MenuEntity menuEntity) {
                // Selects the action by the item's title text.
                switch (String.valueOf(menuEntity.title)) {
                    case "举报不良信息":
                        intent = new Intent(mContext, TaskReportActivity.class);
                        // Reports the show owner's user id, with type "3".
                        intent.putExtra("reportitemid",showInfo.getUser().getUserid());
                        intent.putExtra("retype","3");
                        startActivity(intent);
                        break;
                    case "取消":
                        break;
                }
                return true;
            }
        });
        //切换状态 侧栏
        sweetSheet.toggle();
    }


    //点击 打赏进行对话框
    private void showRewardDialog() {
        final RewardDialog rewardDialog = new RewardDialog(mContext, R.style.dialog);
        if(showInfo!=null){
            rewardDialog.setHeadView(showInfo.getUser().getHeadPic(), mImageLoader);//设置头像
        }
        // The default amount is a random whole number from 51 to 99, divided by 100. For example,
        // 73 becomes 0.73, so the default is always under 1 and needs no password.
        Random r = new Random();
        int txtOne = r.nextInt(49)+51;  //默认数字
        float money = (float)txtOne/100; //将数字随机数字设置为钱
        rewardDialog.setEditMsgOne(StringUtils.formatMoney(money),R.color.black,16);
        // Applies the price formatting rule to the amount field.
        CommonUtil.setPricePoint(rewardDialog.getEditMsgOne());
        rewardDialog.setTxtMsgOne("喜欢就打赏一个小红包吧",R.color.black,16);
        rewardDialog.setTxtMsgTwo("其他金额",R.color.word_grey,15);
        // The top-left corner shows realMoney, the balance with the deposit already removed.
        rewardDialog.setTxtTopLeft(StringUtils.formatMoney(realMoney),R.color.white,16);//左上角显示可用金额（排除保证金）
        rewardDialog.setTxtTopRightTxt("充值",R.color.word_grey,16);
        rewardDialog.setDialogClickCallBack(new RewardDialog.DialogClickCallBack() {
            @Override
            public void OnTxtTopRightClick() { //充值点击
                intent = new Intent(mContext, MoneyReChargeActivity.class);
                // Recharge opens with request code 1. onActivityResult takes no action for code 1.
                startActivityForResult(intent, 1);
                MonitorManager.getInstance().action(20090, 1011005, null);
            }

            @Override
            public void OnTextMsgTwo() { //其他金额点击
                MonitorManager.getInstance().action(20091, 1011005, null);
            }

            @Override
            public void OnBtnBottomClick() { //点击确定处理逻辑
                // The typed amount is saved in rewardMoney before any checks, so the password
                // result handler and the success handler use this same text.
                rewardMoney = rewardDialog.getEditMsgOne().getText().toString();
                // An empty amount, or a spendable balance of 0, both fall to the "enter an amount"
                // prompt.
                if(!TextUtils.isEmpty(rewardMoney) && realMoney > 0){  //输入了金额且余额大于0
                    // The balance must be strictly greater than the amount. With 1.00 available, a
                    // reward of 1.00 is refused as insufficient.
                    if(realMoney>Float.valueOf(rewardMoney)){ //判断余额是否大于打赏金额可以进入密码输入界面
                        // For example, 0.73 sends the reward at once, while 5 first goes through
                        // the password screen.
                        if(Float.valueOf(rewardMoney)<1){ //小于1不用输入密码
                            ShowRequestUtils.AddReward(mContext, showInfo.getShowId(), userId, showInfo.getUser().getUserid(), Double.valueOf(rewardMoney), "show_add_reward");
                        }else {
                            // The password screen receives the amount and this activity's TAG. A
                            // RESULT_OK with request code 2 then sends the reward.
                            intent = new Intent(mContext, PasswordDialogActivity.class);
                            intent.putExtra("balance",rewardMoney);
                            intent.putExtra("tag",TAG);
                            startActivityForResult(intent, 2);
                        }
                        // The dialog only closes when the amount passes the balance check.
                        // Otherwise it stays open beside the snackbar.
                        rewardDialog.dismiss();
                    }else {
                        SnackBarUtils.showShortNoOnclick(rootView, "余额不足，请充值");
                    }
                }else {
                    SnackBarUtils.showShortNoOnclick(rootView, "请您输入打赏金额");
                }
                // The amount is reported on every confirm click, whichever branch was taken.
                HashMap<String, String> data = new HashMap<>();
                data.put("money", rewardMoney);
                MonitorManager.getInstance().action(20092, 1011005, data);
            }
        });
        rewardDialog.show();
    }

    /**
     * requestCode：请求码
     * resultCode：结果码
     * 接收密码输入界面返回的结果。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            // Only request code 2, from the password screen, leads to an action.
            switch (requestCode) {
                case 2:  //密码输入的返回界面
                    // Uses the amount saved when confirm was pressed, not a value from the
                    // returned intent.
                    ShowRequestUtils.AddReward(mContext, showInfo.getShowId(), userId, showInfo.getUser().getUserid(), Double.valueOf(rewardMoney), "show_add_reward");
                    break;
            }
        }
    }

    //头部展示Adapter
    private class ViewPageAdapter extends PagerAdapter {

        /**
         * The show's image list, used as it is given. The count and each position's src come from
         * it.
         */
        List<ShowImageInfo> list;

        public ViewPageAdapter(List<ShowImageInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is inflated without a parent, added at index 0, and returned as its own
            // key, which is why isViewFromObject compares by identity and destroyItem removes that
            // same view.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_show_detail_head_album, null);
            container.addView(view, 0);
            NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.networkview_show_detail_head_album);
            imageView.setImageUrl(CommonLogic.getFullUrl(list.get(position).getSrc()), mImageLoader);
            imageView.setDefaultImageResId(R.mipmap.common_default_img1_1);
            imageView.setErrorImageResId(R.mipmap.common_default_img1_1);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the big-image viewer on the full path list at this page's position.
                    // This depends on photoPathList following the same order as list.
                    CommonLogic.showBigImg(mActivity, photoPathList, position);
                }
            });
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default PagerAdapter position behavior.
            return super.getItemPosition(object);
        }
    }

}
