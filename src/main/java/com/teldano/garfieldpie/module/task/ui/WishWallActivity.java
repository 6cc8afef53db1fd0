/*
 * A wish-wall screen that shows wishes as colored cards in a multi-column list, loads them page by
 * page, and lets the user post a new wish, optionally anonymous. Queries and posts go out through
 * TaskRequestUtils, and their replies come back as EventBus events tagged "wishwall_getwish" and
 * "wishwall_issuewish". EventBusGetWish replaces the list on request type 0 and appends on type 1.
 * The scroll listener, the refresh listener and the reply handlers share currentPage and canadd.
 * The handlers use the adapter that initData creates, and tapping a card fills an enlarged overlay
 * from the same item.
 */
package com.teldano.garfieldpie.module.task.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.NoDoubleClickListener;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconEditText;
import com.teldano.garfieldpie.common.widget.huewu.pla.lib.MultiColumnListView;
import com.teldano.garfieldpie.common.widget.huewu.pla.lib.internal.PLA_AbsListView;
import com.teldano.garfieldpie.module.task.model.WishingWallInfo;
import com.teldano.garfieldpie.module.task.util.TaskJsonAnlysisUtils;
import com.teldano.garfieldpie.module.task.util.TaskRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

import org.simple.eventbus.Subscriber;

/**
 * 许愿墙
 *
 */

public class WishWallActivity extends BaseActivity {

    /**
     * Used to parse each item's date and print it back as year-month-day. Text after the day, such
     * as a time, is dropped, and a string that does not start with a date throws ParseException.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");
    private SwipeRefreshLayout srf_layout;
    private MultiColumnListView list;

    /**
     * Guards against repeated page requests: it is false while a next-page query is in flight, and
     * set true again by a type-1 reply or by scrolling back above the bottom.
     */
    private boolean canadd = true;
    public int count = 1;
    private LinearLayout lv_wishWall_edt;
    private CircleImageView common_head_normal;
    private TextView txt_wishWall_nickName;
    private EmojiconEditText edt_wishWall_edtContent;
    private CheckBox check_wishWall;
    private View foot_view;
    private TextView txt_common_widget_personInfo_time_big;
    private CircleImageView common_head_normal_big;
    private LinearLayout lv_wishWall_show;
    private TextView txt_common_widget_personInfo_name_big;
    private TextView txt_wishWall_content_big;
    private RelativeLayout rv_wishWall_show;
    private CommonAdapter<WishingWallInfo> adapter;
    /**
     * Given to the adapter when it is built; EventBusGetWish later points this field at each
     * freshly parsed first page.
     */
    private ArrayList<WishingWallInfo> wishWallList = new ArrayList<WishingWallInfo>();
    private ArrayList<WishingWallInfo> moreWish = new ArrayList<WishingWallInfo>();
    /**
     * Page number sent with each query: reset to 1 on pull-to-refresh and after a successful post,
     * and raised by one each time the bottom is reached.
     */
    private int currentPage;

    /**
     * "1" while the checkbox is checked and "0" otherwise; sent with a posted wish and compared
     * against each item's own flag when rendering.
     */
    private String isAnonymous = "0";
    /**
     * 颜色数组
     */
    private String[] colorArr = new String[]{"#F5F5E6", "#FFECB3", "#FDBA07", "#BBDEFB", "#EBC851", "#D8D8D8", "#ECECEC", "#CFD8DC", "#A5EDE3", "#FFCDD2", "#FFCCBC",  "#9ACCC9", "#DCEDC8", "#BFE4E2"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before setListener attaches to them, and initData then binds the
        // adapter to the list.
        setContentView(R.layout.activity_task_wishwall);
        initView();
        setListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with endPage in onPause under the same page id, bracketing the time the screen is
        // in front.
        MonitorManager.getInstance().beginPage(1009001);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MonitorManager.getInstance().endPage(1009001);
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView() {
        // Default header: back icon on the left and editor icon on the right; the txt_left case in
        // onClick restores this same header.
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.wishwall_title, 0, R.mipmap.wishingwall_editor, 0);
        tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.word_grey));
        // getDimension returns pixels, so the size is applied with the pixel unit.
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.wordSize16));

        srf_layout = (SwipeRefreshLayout) findViewById(R.id.srf_layout);
        list = (MultiColumnListView) findViewById(R.id.list);


        // Loading footer, added once; made visible when a next page is requested and hidden when
        // the type-1 reply arrives.
        foot_view = View.inflate(mContext, R.layout.foot_view, null);
        list.addFooterView(foot_view);


        // lv_wishWall_edt is the compose panel and rv_wishWall_show is the enlarged-card overlay;
        // both are toggled in onClick.
        lv_wishWall_edt = (LinearLayout) findViewById(R.id.lv_wishwall_edt);
        common_head_normal = (CircleImageView) findViewById(R.id.common_head_normal);
        txt_wishWall_nickName = (TextView) findViewById(R.id.txt_wishwall_nickName);
        edt_wishWall_edtContent = (EmojiconEditText) findViewById(R.id.edt_wishwall_edtcontent);
        check_wishWall = (CheckBox) findViewById(R.id.check_wishwall);
        lv_wishWall_show = (LinearLayout) findViewById(R.id.lv_wishwall_show);
        rv_wishWall_show = (RelativeLayout) findViewById(R.id.rv_wishwall_show);
        common_head_normal_big = (CircleImageView) findViewById(R.id.common_head_normal_big);
        txt_common_widget_personInfo_name_big = (TextView) findViewById(R.id.txt_common_widget_personinfo_name_big);
        txt_common_widget_personInfo_time_big = (TextView) findViewById(R.id.txt_common_widget_personinfo_time_big);
        txt_wishWall_content_big = (TextView) findViewById(R.id.txt_wishwall_content_big);
    }

    /**
     * 设置监听事件
     */
    @Override
    public void setListener() {
        lv_wishWall_edt.setOnClickListener(this);
        rv_wishWall_show.setOnClickListener(this);


        srf_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The wait runs on a worker thread so the UI thread is not blocked; the spinner
                // keeps showing until EventBusGetWish stops it.
                new Thread() {
                    @Override
                    public void run() {
                        SystemClock.sleep(2000);

                        currentPage = 1;
                        //请求数据
                        TaskRequestUtils.QueryUserWishList(mContext, currentPage);

                    }
                }.start();
            }
        });


        list.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Bottom reached when the last visible index meets the total, e.g. first 10 plus 6
                // visible equals 16 total. canadd stops onScroll, which keeps firing at the
                // bottom, from sending the same request again.
                if (canadd && firstVisibleItem + visibleItemCount == totalItemCount) {//滚到底部
                    foot_view.setVisibility(View.VISIBLE);
                    canadd = false;
                    currentPage = currentPage + 1;
                    //请求数据
                    TaskRequestUtils.QueryUserWishList(mContext, currentPage);
                } else if (firstVisibleItem + visibleItemCount < totalItemCount) {
                    canadd = true;
                }
            }
        });

        check_wishWall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAnonymous = "1";

                } else {
                    isAnonymous = "0";
                }
            }
        });


        img_left.setOnClickListener(this);
        lv_wishWall_show.setOnClickListener(this);
        common_head_normal_big.setOnClickListener(this);


    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // The remote head image is set only for a URL that HttpUtils_2 does not flag; otherwise
        // the default head below is shown.
        if (!HttpUtils_2.isErrorUrl(application.getHeadPic())) {
            common_head_normal.setImageUrl(CommonLogic.getFullUrl(application.getHeadPic()), mImageLoader);
        }
        common_head_normal.setErrorImageResId(R.mipmap.common_default_head);
        common_head_normal.setDefaultImageResId(R.mipmap.common_default_head);
        txt_wishWall_nickName.setText(application.getNickname());


        adapter = new CommonAdapter<WishingWallInfo>(mContext.getApplicationContext(), wishWallList, R.layout.item_wishwall) {
            @Override
            public void convert(final ViewHolder helper, final WishingWallInfo item) {
                // With no user, the name, head image and rl_task_help visibility are not set for
                // this row.
                if (item.getUser() != null) {
                    helper.getView(R.id.rl_task_help).setVisibility(View.GONE);
                    // A flag other than "0" or "1" also leaves the name and head untouched.
                    if (item.getIsanonymous().equals("0")) {
                      helper.setText(R.id.txt_common_widget_personinfo_name, item.getUser().getNickname());
                        ((CircleImageView) helper.getView(R.id.common_head_normal)).setImageUrl(CommonLogic.getFullUrl(item.getUser().getHeadPic()), mImageLoader);
                        helper.getView(R.id.common_head_normal).setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onClick(View v) {

                                 UserLogic.toShowUserInfoPage(mActivity, item.getUser().getUserid(), 1009001);

                            }
                        });
                    } else if (item.getIsanonymous().equals("1")) {
                        helper.setText(R.id.txt_common_widget_personinfo_name, "匿名");
                        ((CircleImageView) helper.getView(R.id.common_head_normal)).setImageResource(R.mipmap.task_wishwall_anonymous);
                        // An empty listener replaces any profile listener the same head view was
                        // given before, so an anonymous head does nothing when tapped.
                        helper.getView(R.id.common_head_normal).setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }

                }

                ((CircleImageView) helper.getView(R.id.common_head_normal)).setErrorImageResId(R.mipmap.common_default_head);
                ((CircleImageView) helper.getView(R.id.common_head_normal)).setDefaultImageResId(R.mipmap.common_default_head);


                try {
                    // Parsing and reformatting normalizes the date to year-month-day; on
                    // ParseException the time text is left as it was.
                    helper.setText(R.id.txt_common_widget_personinfo_time, mFormatter.format(mFormatter.parse(item.getDate())));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                helper.setText(R.id.txt_wishwall_content, item.getDesc());
                // Background follows the row position, cycling through colorArr.
                helper.getConvertView().setBackgroundColor(Color.parseColor(colorArr[helper.getPosition() % colorArr.length]));
                helper.getConvertView().setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is read at click time from the holder, not at bind time, and
                        // picks the overlay color.
                        int index = helper.getPosition();
                        rv_wishWall_show.setVisibility(View.VISIBLE);
                        lv_wishWall_show.setBackgroundColor(Color.parseColor(colorArr[index % colorArr.length]));
                        txt_wishWall_content_big.setText(item.getDesc());
                        try {
                            txt_common_widget_personInfo_time_big.setText(mFormatter.format(mFormatter.parse(item.getDate())));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        common_head_normal_big.setErrorImageResId(R.mipmap.common_default_head);
                        common_head_normal_big.setDefaultImageResId(R.mipmap.common_default_head);
                        // Only a "0" wish with a user gets a profile click here; the listener of an
                        // earlier named wish is cleared first.
                        common_head_normal_big.setOnClickListener(null);
                        if (item.getIsanonymous().equals("0") && item.getUser() != null) {
                            txt_common_widget_personInfo_name_big.setText(item.getUser().getNickname());
                            common_head_normal_big.setImageUrl(CommonLogic.getFullUrl(item.getUser().getHeadPic()), mImageLoader);
                            common_head_normal_big.setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                public void onClick(View v) {

                                     UserLogic.toShowUserInfoPage(mActivity, item.getUser().getUserid(), 1009001);
                                }
                            });
                        } else if (item.getIsanonymous().equals("1")) {
                            txt_common_widget_personInfo_name_big.setText("匿名");
                            // The listener was cleared above, so an anonymous enlarged head does
                            // not react to taps.
                            common_head_normal_big.setImageResource(R.mipmap.task_wishwall_anonymous);
                        }

                    }
                });


            }
        };
        list.setAdapter(adapter);

    }


    /**
     * view中所有的控件的单击事件
     */
    @Override
    public void onClick(View view) {
        // The base class sees every click first; the fast-click guard then drops rapid repeats for
        // the cases below.
        super.onClick(view);
        if (ButtonUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.img_left:
                goBack();
                break;
            case R.id.txt_left:
                // Cancel: restores the default header and hides the compose panel.
                initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.wishwall_title, 0, R.mipmap.wishingwall_editor, 0);
                lv_wishWall_edt.setVisibility(View.GONE);
                break;
            case R.id.lv_wishwall_edt:
                // Tapping the compose panel itself hides the keyboard.
                CommonUtil.hideInputMethod(mActivity);
                break;
            case R.id.img_right:
                // Compose mode: the header shows cancel on the left and post on the right, which
                // map to txt_left and txt_right.
                initHeaderView(0, R.string.cancel, R.string.wishwall_title, 0, 0, R.string.wishwall_issue);
                lv_wishWall_edt.setVisibility(View.VISIBLE);
                break;
            case R.id.txt_right:
                // The trimmed text is sent with the current anonymous flag; EventBusIssueWish
                // handles the reply.
                String reText = edt_wishWall_edtContent.getText().toString().trim();
                TaskRequestUtils.InsertUserWishList(mContext, reText, isAnonymous);
                break;
            case R.id.lv_wishwall_show:
                // Tapping the enlarged card closes the overlay.
                rv_wishWall_show.setVisibility(View.GONE);
                break;
            default:
                break;

        }

    }

    /**
     * 获取随机颜色值
     */
    public int getColor() {
        Random rnd = new Random();
        // Fully opaque color with each channel drawn from 0 to 255 inclusive.
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    /**
     * dp 转化为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero, e.g. 10dp at density 1.5 gives 15, and 3dp at 1.33 gives
        // 3.99, which becomes 3.
        return (int) (dpValue * scale);
    }

    @Subscriber(tag = "wishwall_getwish")
    private void EventBusGetWish(EventBusUser ebv) {

        // Both statuses must be 0 (network and server success); otherwise the list is left
        // unchanged.
        if (ebv.getVolleyRequestStatus() == 0 && ebv.getServerRequestStatus() == 0) {
            if (ebv.getRequestType() == 0) {
                // Type 0 is a full reload: the old entries are cleared and the field is replaced
                // by the parsed page.
                wishWallList.clear();
                wishWallList = TaskJsonAnlysisUtils.parseJsonArrayWishingWallInfos(ebv.getResponse());
                // An empty first page empties the wall.
                adapter.clear();
                if (wishWallList.size() > 0) {
                    adapter.refreshAdapter(wishWallList);
                }
            } else if (ebv.getRequestType() == 1) {
                // Type 1 appends the parsed page and re-arms bottom loading; an empty page appends
                // nothing.
                foot_view.setVisibility(View.GONE);
                moreWish = TaskJsonAnlysisUtils.parseJsonArrayWishingWallInfos(ebv.getResponse());
                adapter.refreshAdapter(moreWish);
                canadd = true;
            }
        }
        // The refresh spinner stops on every reply, a failed one too.
        srf_layout.setRefreshing(false);
    }

    @Subscriber(tag = "wishwall_issuewish")
    private void EventBusIssueWish(EventBusUser ebv) {

        // On success the compose panel closes, the text is cleared, the default header returns and
        // page 1 is reloaded so the new wish shows up. On failure the panel stays open with its
        // text.
        if (ebv.getVolleyRequestStatus() == 0 && ebv.getServerRequestStatus() == 0) {
            lv_wishWall_edt.setVisibility(View.GONE);
            edt_wishWall_edtContent.setText("");
            initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.wishwall_title, 0, R.mipmap.wishingwall_editor, 0);
            currentPage = 1;
            TaskRequestUtils.QueryUserWishList(mContext, currentPage);
        }

    }
}
