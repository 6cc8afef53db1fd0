/*
 * Screen for composing and publishing a show. It receives up to five chosen images and their tag
 * labels through the launching intent and shows them in a square pager, with one tag overlay per
 * page. It also collects a title, a description, a category from a horizontal list, an optional
 * voice recording and the device location. Publishing is a chain of asynchronous EventBus steps:
 * the submit tap uploads the images, and the handler subscribed to show_issue_uploadshowimage
 * gathers the returned ids. That handler then either uploads the .aac voice file or publishes
 * directly, and the final reply opens a success dialog that posts share requests. Fields written
 * at submit time (title, desc, type, imgIds, userId) and by location handling (lat_lng, province,
 * city, district, location) are read again by the later handlers, so they must stay unchanged
 * until the last reply.
 */
package com.teldano.garfieldpie.module.show.ui.edit;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.main.lib.util.BaseUtil;
import com.android.main.lib.util.FileHelper;
import com.android.main.lib.variable.Variable;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.amap.BaseAmapLocationActivity;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.model.ShareInfo;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.DensityUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.util.vocationalwork.upfile.UpFileDaoImpl;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.emojicon.EmojiconEditText;
import com.teldano.garfieldpie.common.widget.imagepicker.ImagePresenter;
import com.teldano.garfieldpie.common.widget.imagepicker.PicassoImagePresenter;
import com.teldano.garfieldpie.common.widget.record.AudioRecorder;
import com.teldano.garfieldpie.common.widget.record.RecordButton;
import com.teldano.garfieldpie.module.show.adapter.EditImagesPagerAdapter;
import com.teldano.garfieldpie.module.show.model.ShowCategoryInfo;
import com.teldano.garfieldpie.module.show.model.TagJson;
import com.teldano.garfieldpie.module.show.util.ShowLogic;
import com.teldano.garfieldpie.module.show.util.ShowRequestUtils;
import com.teldano.garfieldpie.module.show.widget.imagetag.AnimateLabelView;
import com.teldano.garfieldpie.module.show.widget.imagetag.LabelInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * des： 秀发布包含
 * 添加秀图片（含标签）、秀文字描述、秀类型、语音和定位
 **/

public class ShowIssueActivity extends BaseAmapLocationActivity implements GeocodeSearch.OnGeocodeSearchListener {

    private ImageView iv_show_record_del;//语音删除

    // 秀类型列表
    public ArrayList<ShowCategoryInfo> ShowCategoryInfos;

    /**
     * 存储标签信息
     */
    private List<TagJson> tagJsonList = new ArrayList<>();

    /**
     * 图片地址集（存储选择图集的地址）
     */
    private ArrayList<String> imageAddressList;
    /**
     * 添加图片Presenter（设置图片加载框架）
     */
    private ImagePresenter presenter;

    /**
     * 布局填充器；
     */
    private LayoutInflater inflater;

    /**
     * 图片显示页集合
     */
    private ArrayList<ImageView> pageViews;

    /**
     * 图片显示滑动适配器
     */
    private EditImagesPagerAdapter mEditImagesPagerAdapter;

    /**
     * 标题
     */
    private String title;
    /**
     * 描述
     */
    private String desc;
    /**
     * 秀类型id
     */
    private String type = "";

    /**
     * Title input; its text is copied into the title field only when the bottom bar is tapped.
     */
    private EmojiconEditText edit_title;
    private EmojiconEditText edit_content;//秀描述
    /**
     * Hold-to-record button; hidden once a recording completes and shown again when the recording
     * is deleted.
     */
    private RecordButton btn_record;
    /**
     * Play button, visible only after a recording completes; its label switches between the play
     * and stop texts.
     */
    private Button btn_recordPlay;
    private TextView tv_show_record_time;
    /**
     * Uploader handed to ShowLogic.upShowImages for the images; the separate upfile field below
     * sends the voice file.
     */
    private UpFileDaoImpl upFile;
    /**
     * 用户ID
     */
    private String userId;
    /**
     * 秀位置经纬度
     */
    private String lat_lng;
    //显示地理位置
    private ToggleButton switch_showLocation;
    /**
     * Shows either the geocoded address or a placeholder, driven by the location switch and by
     * onRegeocodeSearched.
     */
    private TextView tv_location;
    private GeocodeSearch geocoderSearch;
    /**
     * Province, city and district come from the first location fix and are passed unchanged to the
     * publish request.
     */
    private String city;
    private String province;
    private String district;
    /**
     * Formatted address from reverse geocoding; it is sent with the show only while the location
     * switch is checked, otherwise an empty string is sent.
     */
    private String location;
    // 下端功能栏
    private TextView tv_bottomBar;

    //专门为上传语音服务
    private UpFileDaoImpl upfile;
    /**
     * Comma-joined image ids from the image upload reply, e.g. "a,b" for two images; it is set to
     * null before each upload so ids from an earlier attempt are not appended.
     */
    private String imgIds;

    /**
     * Category list adapter; its row click handler writes the chosen category id into type.
     */
    private MyAdapter showTypesAdapter;
    /**
     * These share boxes are read only after a successful publish, to decide which share infos to
     * build.
     */
    private CheckBox check_weiBo;
    private CheckBox check_qq;
    private CheckBox check_weChat;
    private RecyclerView rlv_showTypeList;//秀类型
    /**
     * Shown only when there are at least two pages, as "current/total".
     */
    private TextView tv_albumIndicator;//图片切换指示器
    private ViewPager vp_Images;
    /**
     * Scroll parent of the form; it also serves as the anchor view for snackbars and is passed to
     * the validation call.
     */
    private ScrollView sv_contentScrollParent;
    /**
     * 相册容器
     */
    private RelativeLayout rl_albumContainer;
    /**
     * One tag overlay per image page, in page order; onPageSelected shows only the one for the
     * current page and hides the other four.
     */
    private RelativeLayout rl_imageOneTagContainer;
    private RelativeLayout rl_imageTwoTagContainer;
    private RelativeLayout rl_imageThreeTagContainer;
    private RelativeLayout rl_imageFourTagContainer;
    private RelativeLayout rl_imageFiveTagContainer;

    //声音
    private LinearLayout ll_show_record_container;
    /**
     * Trumpet icon, swapped between the idle image and the play image as a recording is made or
     * deleted.
     */
    private ImageView iv_show_record_trumpet;
    /**
     * Non-null only while a playback is being prepared or played; stopMediaPlayer releases it and
     * resets it to null, and the play button checks that to choose between starting and stopping.
     */
    private IjkMediaPlayer mediaPlayer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In pan mode the window shifts when the keyboard opens instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_show_issue);
        // Clears the shared voice address that playback and submission both read, so a recording
        // left from an earlier visit is neither played nor uploaded.
        application.setTaskVoiceAddress("");
        // Order matters: initView must find the views before setListener attaches to them, and
        // initData fills the pager and category list last.
        initView();
        setListener();
        initData();
    }

    @Override
    public void initObj() {
        // Each helper is created only if it is still null, so a repeated call keeps the existing
        // objects. This must have run before setListener, which registers on geocoderSearch, and
        // before initData, which fills imageAddressList and pageViews.
        super.initObj();
        if (inflater == null)
            inflater = getLayoutInflater();
        if (presenter == null)
            presenter = new PicassoImagePresenter();
        if (pageViews == null)
            pageViews = new ArrayList<>();
        if (imageAddressList == null)
            imageAddressList = new ArrayList<>();
        if (upFile == null)
            upFile = new UpFileDaoImpl();
        if (geocoderSearch == null)
            geocoderSearch = new GeocodeSearch(this);
        if (ShowCategoryInfos == null)
            ShowCategoryInfos = new ArrayList<>();
        if (upfile == null)
            upfile = new UpFileDaoImpl();
    }

    @Override
    public void destroyObj() {
        // Any active player is stopped and released first. Of the helpers, only the voice uploader
        // gets its own destroyObj call; the others are just dropped by nulling the field.
        stopMediaPlayer();
        super.destroyObj();
        if (imageAddressList != null)
            imageAddressList = null;
        if (presenter != null)
            presenter = null;
        if (inflater != null)
            inflater = null;
        if (pageViews != null)
            pageViews = null;
        if (mEditImagesPagerAdapter != null)
            mEditImagesPagerAdapter = null;
        if (upFile != null)
            upFile = null;
        if (geocoderSearch != null)
            geocoderSearch = null;
        if (ShowCategoryInfos != null)
            ShowCategoryInfos = null;
        if (showTypesAdapter != null)
            showTypesAdapter = null;
        if (upfile != null) {
            upfile.destroyObj();
            upfile = null;
        }
    }

    @Override
    public void initView() {
        super.initView();
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.show_edit_discovery, 0, 0, 0);
        tv_bottomBar = (TextView) findViewById(R.id.tv_bottomBar);
        tv_bottomBar.setText(R.string.issue_title);
        check_weiBo = (CheckBox) findViewById(R.id.check_weiBo);
        check_qq = (CheckBox) findViewById(R.id.check_qq);
        check_weChat = (CheckBox) findViewById(R.id.check_weChat);
        rlv_showTypeList = (RecyclerView) findViewById(R.id.rlv_showTypeList);
        tv_location = (TextView) findViewById(R.id.tv_location);
        switch_showLocation = (ToggleButton) findViewById(R.id.switch_showLocation);
        edit_content = (EmojiconEditText) findViewById(R.id.edit_content);
        edit_title = (EmojiconEditText) findViewById(R.id.edit_title);
        vp_Images = (ViewPager) findViewById(R.id.vp_editImages);
        tv_albumIndicator = (TextView) findViewById(R.id.tv_albumIndicator);
        sv_contentScrollParent = (ScrollView) findViewById(R.id.sv_contentScrollParent);
        rl_albumContainer = (RelativeLayout) findViewById(R.id.rl_albumContainer);
        rl_imageOneTagContainer = (RelativeLayout) findViewById(R.id.rl_imageOneTagContainer);
        rl_imageTwoTagContainer = (RelativeLayout) findViewById(R.id.rl_imageTwoTagContainer);
        rl_imageThreeTagContainer = (RelativeLayout) findViewById(R.id.rl_imageThreeTagContainer);
        rl_imageFourTagContainer = (RelativeLayout) findViewById(R.id.rl_imageFourTagContainer);
        rl_imageFiveTagContainer = (RelativeLayout) findViewById(R.id.rl_imageFiveTagContainer);
        ll_show_record_container = (LinearLayout) findViewById(R.id.ll_show_record_container);
        iv_show_record_trumpet = (ImageView) findViewById(R.id.iv_show_record_trumpet);
        btn_record = (RecordButton) findViewById(R.id.chat_voice);
        btn_recordPlay = (Button) findViewById(R.id.record_play);
        tv_show_record_time = (TextView) findViewById(R.id.tv_show_record_time);
        iv_show_record_del = (ImageView) findViewById(R.id.iv_show_record_del);

        //调整相册容器与预览图片的宽度；
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Variable.WIDTH, Variable.WIDTH);
        // The album container is made square, Variable.WIDTH on each side, so the pager and the
        // tag overlays share one square area; the page images are loaded at the same width.
        rl_albumContainer.setLayoutParams(lp);

    }

    @Override
    public void setListener() {
        super.setListener();
        tv_bottomBar.setOnClickListener(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        // Checking the switch shows the last geocoded address, which is still null if geocoding
        // has not answered; unchecking restores the placeholder text. onRegeocodeSearched checks
        // the switch itself once an address arrives.
        switch_showLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    tv_location.setText(location);
                else
                    tv_location.setText("显示当前位置");
            }
        });
        // Toggle: with no player, a new one is created from the stored voice address and started
        // once prepared; with a player present, the tap stops it. Any exception or player error
        // shows a failure toast and releases the player, so the next tap starts fresh.
        btn_recordPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    try {
                        mediaPlayer = new IjkMediaPlayer();
                        mediaPlayer.setDataSource(application.getTaskVoiceAddress());
                        // Preparation is asynchronous; start() is called in onPrepared, which also
                        // switches the label to the stop text.
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(IMediaPlayer mp) {
                                try {
                                    btn_recordPlay.setText("点击停止");
                                    mediaPlayer.start();
                                } catch (Exception e) {
                                    ToastShow("播放失败");
                                    stopMediaPlayer();
                                }
                            }
                        });
                        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(IMediaPlayer mp, int what, int extra) {
                                ToastShow("播放失败");
                                stopMediaPlayer();
                                return false;
                            }
                        });
                        // When playback ends the player is released, which puts the play label
                        // back on the button.
                        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(IMediaPlayer mediaPlay) {
                                stopMediaPlayer();
                            }
                        });
                    } catch (Exception e) {
                        ToastShow("播放失败");
                        stopMediaPlayer();
                    }
                } else {
                    stopMediaPlayer();
                }
            }
        });
        // Deleting restores the recorder area to its starting look: grey background and text,
        // record button shown, play button hidden and time back to 00:00. The recording is then
        // discarded through the button and any playback is stopped.
        iv_show_record_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_show_record_container.setBackgroundResource(R.color.bg_show_item);
                iv_show_record_trumpet.setBackgroundResource(R.mipmap.show_issue_record);
                btn_record.setVisibility(View.VISIBLE);
                btn_recordPlay.setVisibility(View.GONE);
                btn_record.setText("长按录制一段语音");
                btn_record.setTextColor(ContextCompat.getColor(mContext, R.color.word_grey));
                tv_show_record_time.setText("00:00");
                tv_show_record_time.setTextColor(ContextCompat.getColor(mContext, R.color.word_grey));
                btn_record.deletRecord();
                stopMediaPlayer();
            }
        });
        //设置语音
        btn_record.setAudioRecord(new AudioRecorder(), btn_record, iv_show_record_del, ll_show_record_container, tv_show_record_time);
        btn_record.setRecordListener(new RecordButton.RecordListener() {
            @Override
            public void onRecorderStarted() {

            }

            @Override
            public void onRecorderComplete(String filePath, final float duration, final int recodeTime) {
                // Each recorder callback changes views only inside runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_record.setVisibility(View.GONE);
                        // Seconds are zero-padded to two digits: 7 gives "00:07" and 42 gives
                        // "00:42".
                        if (recodeTime < 10) {
                            tv_show_record_time.setText("00:0" + recodeTime);
                        } else {
                            tv_show_record_time.setText("00:" + recodeTime);
                        }
                        // After a finished recording the record button is hidden and the play
                        // button is shown, on a green background with white time text.
                        ll_show_record_container.setBackgroundResource(R.color.bg_green);
                        btn_recordPlay.setVisibility(View.VISIBLE);
                        iv_show_record_trumpet.setBackgroundResource(R.mipmap.show_issue_record_play);
                        tv_show_record_time.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    }
                });
            }

            @Override
            public void onRecorderCanceled() {
                // A cancelled recording only resets the time label; button visibility and colours
                // are left as they were.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_show_record_time.setText("00:00");
                    }
                });

            }

            @Override
            public void onRecorderFailed(int code) {
                // A failed recording is handled like a cancel: only the time label goes back to
                // 00:00.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_show_record_time.setText("00:00");
                    }
                });
            }
        });

        // Any drag over the scroll area hides the soft keyboard; returning false lets the
        // ScrollView still handle the touch and scroll.
        sv_contentScrollParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        CommonUtil.hideInputMethod(mActivity);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        vp_Images.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is 1-based, e.g. position 1 of 3 pages reads "2/3"; with a single
                // page it stays hidden.
                if (vp_Images.getAdapter().getCount() > 1) {
                    tv_albumIndicator.setVisibility(View.VISIBLE);
                    tv_albumIndicator.setText((position + 1) + "/" + vp_Images.getAdapter().getCount());
                }
                // Each case shows the overlay of the selected page and hides the other four, so
                // only the tags of the visible image appear; positions above 4 change no overlay.
                switch (position) {
                    case 0:
                        rl_imageFiveTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageFourTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageThreeTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageTwoTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageOneTagContainer.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        rl_imageFiveTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageFourTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageThreeTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageOneTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageTwoTagContainer.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        rl_imageFiveTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageFourTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageTwoTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageOneTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageThreeTagContainer.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        rl_imageFiveTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageThreeTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageTwoTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageOneTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageFourTagContainer.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        rl_imageOneTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageTwoTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageThreeTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageFourTagContainer.setVisibility(View.INVISIBLE);
                        rl_imageFiveTagContainer.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Image paths come from five fixed intent keys and are appended in order from one to five,
        // which sets their page order.
        if (null != getIntent().getExtras()) {
            if (getIntent().getExtras().containsKey("choose_image_one")) {
                imageAddressList.add(getIntent().getStringExtra("choose_image_one"));
            }
            if (getIntent().getExtras().containsKey("choose_image_two")) {
                imageAddressList.add(getIntent().getStringExtra("choose_image_two"));
            }
            if (getIntent().getExtras().containsKey("choose_image_three")) {
                imageAddressList.add(getIntent().getStringExtra("choose_image_three"));
            }
            if (getIntent().getExtras().containsKey("choose_image_four")) {
                imageAddressList.add(getIntent().getStringExtra("choose_image_four"));
            }
            if (getIntent().getExtras().containsKey("choose_image_five")) {
                imageAddressList.add(getIntent().getStringExtra("choose_image_five"));
            }

            // Each tag key maps to its own overlay container and a page index string from "0" to
            // "4". That index is used both to draw the labels and to build the tag JSON sent on
            // upload.
            if (getIntent().getExtras().containsKey("choose_imagetag_one")) {
                ArrayList<LabelInfo> labelInfo = (ArrayList<LabelInfo>) getIntent().getSerializableExtra("choose_imagetag_one");
                createImageTag(rl_imageOneTagContainer, labelInfo);
                addListTagsJson(labelInfo, "0");
            }
            if (getIntent().getExtras().containsKey("choose_imagetag_two")) {
                ArrayList<LabelInfo> labelInfo = (ArrayList<LabelInfo>) getIntent().getSerializableExtra("choose_imagetag_two");
                createImageTag(rl_imageTwoTagContainer, labelInfo);
                addListTagsJson(labelInfo, "1");
            }
            if (getIntent().getExtras().containsKey("choose_imagetag_three")) {
                ArrayList<LabelInfo> labelInfo = (ArrayList<LabelInfo>) getIntent().getSerializableExtra("choose_imagetag_three");
                createImageTag(rl_imageThreeTagContainer, labelInfo);
                addListTagsJson(labelInfo, "2");
            }
            if (getIntent().getExtras().containsKey("choose_imagetag_four")) {
                ArrayList<LabelInfo> labelInfo = (ArrayList<LabelInfo>) getIntent().getSerializableExtra("choose_imagetag_four");
                createImageTag(rl_imageFourTagContainer, labelInfo);
                addListTagsJson(labelInfo, "3");
            }
            if (getIntent().getExtras().containsKey("choose_imagetag_five")) {
                ArrayList<LabelInfo> labelInfo = (ArrayList<LabelInfo>) getIntent().getSerializableExtra("choose_imagetag_five");
                createImageTag(rl_imageFiveTagContainer, labelInfo);
                addListTagsJson(labelInfo, "4");
            }

        }

        //多于一张图片时显示切换指示器
        if (imageAddressList.size() > 1) {
            tv_albumIndicator.setVisibility(View.VISIBLE);
            tv_albumIndicator.setText("1/" + imageAddressList.size());
        }

        for (String imagePath : imageAddressList) {
            // One ImageView per path is inflated, cropped to fill and loaded at Variable.WIDTH
            // with a placeholder; the pager adapter is then built on the finished list.
            ImageView ivSetting = (ImageView) inflater.inflate(R.layout.common_widget_img, null);
            ivSetting.setScaleType(ImageView.ScaleType.CENTER_CROP);
            presenter.onPresentImage(ivSetting, imagePath, Variable.WIDTH, R.mipmap.show_choose_default_img);
            pageViews.add(ivSetting);
        }
        mEditImagesPagerAdapter = new EditImagesPagerAdapter(pageViews);
        vp_Images.setAdapter(mEditImagesPagerAdapter);
        mEditImagesPagerAdapter.notifyDataSetChanged();

        //动态重写设置recLyclerview的高度
        ShowCategoryInfos.clear();
        // The list reference is replaced by the enabled categories from
        // ShowCategoryInfo.FilterByEnable(1), and the adapter is built on that new list.
        ShowCategoryInfos = (ArrayList<ShowCategoryInfo>) ShowCategoryInfo.FilterByEnable(1);
        ViewGroup.LayoutParams params = rlv_showTypeList.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The list is one row high: the 15sp text height plus 34dp, both converted to pixels.
        params.height = DensityUtils.sp2px(mContext, 15) + DensityUtils.dp2px(mContext, 34);
        rlv_showTypeList.setLayoutParams(params);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置横向
        rlv_showTypeList.setLayoutManager(linearLayoutManager);
        showTypesAdapter = new MyAdapter(ShowCategoryInfos);
        rlv_showTypeList.setHasFixedSize(true);//设置固定大小
        rlv_showTypeList.setAdapter(showTypesAdapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // When ButtonUtils.isFastClick() reports true, the tap is ignored entirely.
        if (!ButtonUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.img_left:
                    goBack();
                    break;
                case R.id.tv_bottomBar:
                    //监控集成
                    MonitorManager.getInstance().action(20109, 1011012, null);

                    // Inputs are copied into fields here because the later EventBus handlers send
                    // them with the publish request.
                    title = edit_title.getText().toString();   //获取输入内容
                    desc = edit_content.getText().toString();
                    userId = application.getUserId_2();         //获取userID
                    // ShowLogic.CheckShowIssueInfo receives the category, title, description, user
                    // id and coordinates plus the scroll view. Upload starts only when it returns
                    // true; otherwise the loading dialog is dismissed.
                    if (ShowLogic.CheckShowIssueInfo(sv_contentScrollParent, type, title, desc, userId, lat_lng)) {
                        if (imageAddressList != null && imageAddressList.size() > 0) {
                            String tags = "";
                            // Tags are serialised with fastjson into one JSON array of TagJson
                            // objects, one per label across all images, each carrying its page
                            // index.
                            if (tagJsonList != null)
                                tags = JSON.toJSONString(tagJsonList);
                            imgIds = null;
                            // The handler subscribed to show_issue_uploadshowimage continues the
                            // flow from the upload reply.
                            ShowLogic.upShowImages(mContext, upFile, imageAddressList, tags);
                        } else {
                            SnackBarUtils.showShortNoOnclick(view, "上传图片错误！");
                            SimpleHUD.dismissLoadingDialog();
                            Log.e(LogTag.SYS, TAG + "————>上传图片为空:");
                        }
                    } else {
                        SimpleHUD.dismissLoadingDialog();
                    }
                    break;
            }
        }
    }

    /**
     * 在图片容器上添加标签视图
     */
    private void createImageTag(RelativeLayout rl, ArrayList<LabelInfo> LabelInfos) {
        // Adds one animated label per LabelInfo to the given overlay container, styled by its
        // currStyle and set to wave continuously; an empty list adds nothing.
        for (LabelInfo info2 : LabelInfos) {
            Log.i("Test", "pxX:" + info2.pxX + "pxY:" + info2.pxY + "pcX:" + info2.pcX + "pcY:" + info2.pcY);
            AnimateLabelView label = new AnimateLabelView(this);
            label.setLabelInfo(info2);
            label.changeStyle(info2.currStyle);
            label.alwaysWave();
            rl.addView(label);
        }
    }

    /**
     * 用于设置标签json
     *
     * @param labelInfos
     */
    private void addListTagsJson(ArrayList<LabelInfo> labelInfos, String tagIndex) {
        // Appends one TagJson per label to tagJsonList without clearing it, so calling this twice
        // for the same image would add its tags twice. Positions use the pc coordinates, not the
        // px ones logged in createImageTag.
        Iterator<LabelInfo> it = labelInfos.iterator();// 迭代器
        while (it.hasNext()) {
            //新建
            TagJson tagJson = new TagJson();

            //标签json组装开始
            LabelInfo info2 = it.next();
            tagJson.setPositionX(String.valueOf(info2.pcX));
            tagJson.setPositionY(String.valueOf(info2.pcY));

            //标签样式模式
            if (info2.currStyle < 10)
                tagJson.setMode(String.valueOf(info2.currStyle - 1));
            else
                tagJson.setMode(String.valueOf(info2.currStyle % 10));

            tagJson.setBrandDesc(info2.title1Text);
            tagJson.setPriceDesc(info2.title2Text);
            tagJson.setLocationDesc(info2.title3Text);
            tagJson.setOtherDesc(info2.title4Text);
            tagJson.setColor("#FFFFF");
            // Extend is always empty, and the index is the page string passed in, "0" to "4".
            tagJson.setExtend(""); //扩展为空
            tagJson.setIndex(tagIndex);//照片索引

            //组装好之后添加到list中；
            tagJsonList.add(tagJson);
        }
    }

    /**
     * 秀类型adapter
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> implements View.OnClickListener {

        /**
         * Holds the single text view of a category row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView mTextView;

            public ViewHolder(View view) {
                super(view);
                mTextView = (TextView) view.findViewById(R.id.tv_showType);
            }

        }

        /**
         * -1 means no category has been chosen yet, so every row starts grey.
         */
        public int checkPosition = -1;    //记录选中位置

        public List<ShowCategoryInfo> datas;

        /**
         * Does nothing; row clicks are handled by the listener set in onBindViewHolder.
         */
        @Override
        public void onClick(View v) {

        }

        public MyAdapter(List<ShowCategoryInfo> datas) {
            this.datas = datas;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_show_issue_show_type, viewGroup, false);
            return new MyAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyAdapter.ViewHolder viewHolder, final int position) {
            // The chosen row is drawn green and the others grey, with the title shown as "#title".
            int textColor = R.color.word_grey;
            if (checkPosition == position) {
                textColor = R.color.word_green;
            }
            viewHolder.mTextView.setTextColor(ContextCompat.getColor(mContext, textColor));
            viewHolder.mTextView.setText("#" + datas.get(position).getTitle());
            // A click stores the row's type id in the activity's type field, records the position
            // and rebinds every row so the old selection turns grey; tapping the same row again
            // keeps it selected.
            viewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = datas.get(position).getTypeId();
                    checkPosition = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    /* ----------------------------------------------- 加载地址相关  -------------------- */

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        super.onLocationChanged(amapLocation);
        Log.i(LogTag.SYS, TAG + "onLocationChanged");
        // Only the first non-null fix is used: once any of province, city, district, coordinates
        // or address is set, later fixes change nothing. That fix stores the region names and
        // "lat,lng" (e.g. "31.2,121.4") and starts a reverse geocode within 200 metres using AMap
        // coordinates, answered in onRegeocodeSearched.
        if (amapLocation != null) {
            if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)
                    && TextUtils.isEmpty(district) && TextUtils.isEmpty(lat_lng)
                    && TextUtils.isEmpty(location)) {
                province = amapLocation.getProvince();// 省
                city = amapLocation.getCity();//市
                district = amapLocation.getDistrict();//区
                lat_lng = String.valueOf(amapLocation.getLatitude()) + "," + String.valueOf(amapLocation.getLongitude());
                Log.i(LogTag.SYS, TAG + "————>（秀）省：" + province + "市：" + city + "区：" + district + "坐标：" + lat_lng);
                //逆地址解析地理坐标
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 200, GeocodeSearch.AMAP);
                geocoderSearch.getFromLocationAsyn(query);

            }
        }
    }

    /**
     * Only reverse geocoding is requested in this screen, so this forward-geocoding callback does
     * nothing.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // A result code of 0 is treated as success. With a non-empty formatted address, the label
        // shows it and the switch is checked, which also fires the switch listener that sets the
        // same text. Other codes or empty results leave location as it was.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                location = result.getRegeocodeAddress().getFormatAddress();

                if (!TextUtils.isEmpty(location)) {
                    tv_location.setText(location);
                    switch_showLocation.setChecked(true);
                }
                Log.i(LogTag.SYS, TAG + "————>（秀）地址：" + location);
            }
        }
    }

    /* --------------------------------------EventBus相关------------------------------------------ */

    //上传秀（包括个人中心秀）图片
    @Subscriber(tag = "show_issue_uploadshowimage")
    private void EventBusUpShowImages(EventBusUser ebv) {
        // The loading dialog is closed first. Both the transport status and the server status must
        // be 0 to continue; either failure ends the flow with an error dialog.
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>上传秀场图片成功:" + ebv.getTagStr());
                try {
                    // Each element of the response's result array adds its _id to imgIds, e.g. two
                    // items with ids a and b give "a,b"; a missing _id adds an empty string. A
                    // parse failure is only logged, keeping whatever ids were already collected.
                    JSONObject jsonObj = new JSONObject(ebv.getTagStr());
                    JSONArray array = jsonObj.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = new JSONObject(array.get(i).toString());
                        if (TextUtils.isEmpty(imgIds)) {
                            imgIds = jsonObject.optString("_id", "");
                        } else {
                            imgIds = imgIds + "," + jsonObject.optString("_id", "");
                        }
                    }
                } catch (JSONException e) {
                    Log.w("JSONException", "Failed to parse task list. Response:" + ebv.getTagStr());
                }
                if (!TextUtils.isEmpty(imgIds)) {
                    // The voice is uploaded only when the stored address ends with .aac, and its
                    // reply comes to EventBusUpShowAudio through the tag passed here. Otherwise
                    // the show is published at once with an empty audio argument, with the address
                    // included only if the switch is checked and show_issue as the reply tag.
                    String audioUrl = application.getTaskVoiceAddress();
                    if (!TextUtils.isEmpty(audioUrl) && audioUrl.endsWith(".aac")) {
                        //上传语音部分
                        SimpleHUD.showLoadingDialog(mContext);
                        upfile.upVideo("etag_show_issue_uploadshowaudio", audioUrl);
                    } else {
                        //无语音，直接发布秀
                        ShowRequestUtils.AddShow(mContext, type, title, desc, imgIds, userId, lat_lng, province, city, district, "", switch_showLocation.isChecked() ? location : "", "", "", "", "show_issue");
                    }
                } else {
                    SnackBarUtils.showShortNoOnclick(sv_contentScrollParent, "图片上传失败！");
                    Log.e(LogTag.SYS, "ShowLogic" + "————>秀图片ID为空:" + imgIds);
                }

            } else {
                Log.w(LogTag.SYS, TAG + "————>上传秀场图片失败:" + ebv.getTagStr());
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("照片上传失败!")
                        .show();
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>上传秀场图片失败:" + ebv.getTagStr());
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("照片上传失败!")
                    .show();
        }
    }

    /**
     * 上传秀（包括个人中心秀）声音回调
     *
     * @param ebv
     */
    @Subscriber(tag = "etag_show_issue_uploadshowaudio")
    private void EventBusUpShowAudio(EventBusUser ebv) {
        // The uploaded audio address is parsed from the reply. If it is present, the show is
        // published with the same fields as the no-voice path plus this audio; otherwise the
        // loading dialog is closed and an error snackbar is shown.
        String audio = CommonJsonAnlysisManager.parseJsonArrayUpFileInfo(ebv.getTagStr());
        if (!TextUtils.isEmpty(audio)) {
            ShowRequestUtils.AddShow(mContext, type, title, desc, imgIds, userId, lat_lng, province, city, district, "", switch_showLocation.isChecked() ? location : "", audio, "", "", "show_issue");
        } else {
            SimpleHUD.dismissLoadingDialog();
            SnackBarUtils.showShortNoOnclick(sv_contentScrollParent, "语音上传失败！");
            Log.e(LogTag.SYS, "ShowLogic" + "————>语音地址为空:" + audio);
        }
    }

    /**
     * 发布秀场列表请求返回
     *
     * @param ebv
     */
    @Subscriber(tag = "show_issue")
    private void EventBusAddShow(final EventBusUser ebv) {
        // Both status fields must be 0 for the success dialog; any other value ends with an error
        // dialog and no sharing.
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>发布秀成功:" + ebv.getResponse());
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("发布秀成功!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Confirming finishes the flow: it notifies the show home page and
                                // clears the stored voice address. It then builds one ShareInfo
                                // per checked share box and posts that list, which may be empty,
                                // on etag_share_start_after_issue_show.
                                sDialog.dismiss();
                                CommonLogic.noticeBackNavPage("etag_back_show_home");
                                application.setTaskVoiceAddress("");
                                //按勾选的平台组装分享信息
                                ArrayList<ShareInfo> shares = new ArrayList<>();
                                if (check_weiBo.isChecked()) {
                                    shares.add(getShareInfo(0, ebv.getResponse()));
                                }
                                if (check_qq.isChecked()) {
                                    shares.add(getShareInfo(5, ebv.getResponse()));
                                }
                                if (check_weChat.isChecked()) {
                                    shares.add(getShareInfo(2, ebv.getResponse()));
                                }
                                EventBusUser event = new EventBusUser();
                                event.setTagObj(shares);
                                EventBus.getDefault().post(event, "etag_share_start_after_issue_show");

                                // Deletes the uil-images and transmitFile folders under
                                // BaseUtil.getPath(), after the share event has been posted.
                                FileHelper.delete(new File(BaseUtil.getPath() + "uil-images"));
                                FileHelper.delete(new File(BaseUtil.getPath() + "transmitFile"));
                            }
                        }).show();
            } else {
                Log.w(LogTag.SYS, TAG + "————>发布秀失败:" + ebv.getResponse());
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("发布秀失败!")
                        .show();
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>发布秀失败:" + ebv.getErrString());
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("发布秀失败!")
                    .show();
        }
    }

    //专门用于关闭播放
    private void stopMediaPlayer() {
        // The button label is reset even when there is no player, so this can be called from any
        // state. The player is stopped only if playing, then released and set to null so the next
        // play tap builds a new one.
        btn_recordPlay.setText("点击播放");
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 返回分享所需ShareINfo
     *
     * @param shareType
     * @param ShowId
     * @return
     */
    private ShareInfo getShareInfo(int shareType, String ShowId) {
        // The second argument is the whole publish response: the show id is read from the strobj
        // field of its result and placed in the share link together with the current user id. The
        // title is the submitted title, the head image comes from application.getHeadPic(), and
        // shareType is passed through unchanged.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareTitle(title);
        // 文字简介
        shareInfo.setShareContent("在加菲派，你也能Show出精彩");
        // 头像
        shareInfo.setShareHeadUrl(application.getHeadPic());
        // 点击之后跳转链接
        shareInfo.setShareUrl("http://app.showshare.example:9090/mobileserver2.0/share/show.html?_id=" + CommonJsonAnlysisManager.parseJsonjsonString("strobj", CommonJsonAnlysisManager.parseJsonResult(ShowId)) + "&userId=" + application.getUserId_2());
        shareInfo.setShareType(shareType);
        return shareInfo;
    }

}
