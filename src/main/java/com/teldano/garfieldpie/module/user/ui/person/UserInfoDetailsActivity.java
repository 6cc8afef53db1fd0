/*
 * Shows the current user's profile from values cached on the application object, and lets the user
 * replace their head picture. On create it fills the views from that cache, sends a profile query
 * whose reply comes back on the "userinfo_details_request" event-bus tag and is saved to the
 * cache, and registers click handlers. A head-picture change goes through camera, album and crop
 * results in onActivityResult, then uploads the file at userHeadLocalPath. The "up_userhead" reply
 * builds a UserInfo from cached values plus the new head path and sends an update; its
 * "userhead_update" reply refreshes the avatar and the cache. The user field carries data from the
 * upload reply to the update reply.
 */
package com.teldano.garfieldpie.module.user.ui.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.util.FileHelper;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.CommonVariableDefine;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.model.LocationInfo;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.util.vocationalwork.CreditValueLevel;
import com.teldano.garfieldpie.common.util.vocationalwork.upfile.UpFileDaoImpl;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.tagview.TagCloudView;
import com.teldano.garfieldpie.module.activities.ui.PlusActivitiesActivity;
import com.teldano.garfieldpie.module.show.ui.ShowPersonCenterActivity;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.util.TakePhotosUtils;
import com.teldano.garfieldpie.module.user.util.UserJsonAnlysisUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * Fields used without a declaration here, such as application, mContext, mActivity, intent,
 * tv_left, TAG and the image loaders, come from BaseActivity; this class is the click listener for
 * its own views.
 */
public class UserInfoDetailsActivity extends BaseActivity {
    private RelativeLayout levelRel;
    private RelativeLayout latestNewsRel;
    private RelativeLayout rl_userInfo_detail;
    private RelativeLayout other_show_rel;
    private CircleImageView img_Head;
    private TagCloudView userTags;
    private TextView tv_nickName,tv_signature, tv_localAddress;
    private ImageView img_audit_log;
    private TextView tv_accountId;
    private ImageView img_sex;
    private ImageView img_creditLevel;
    /**
     * One fixed file path serves as the camera output, the crop source and target, and the upload
     * source; it is deleted once an upload reply with code 0 arrives.
     */
    private String userHeadLocalPath = CommonVariableDefine.FilePathHead.USER_HEAD + "/" + "head" + ".jpg";
    /**
     * Must differ from the codes 2, 7, 8 and 9 that onActivityResult also switches on, or an edit
     * result would be taken for a photo step.
     */
    private static final int REQUEST_EditPersonInfoActivity = 3;

    /**
     * user is built by the upload reply and read by the update reply. userInfo stays null until a
     * profile query reply parses, and it is handed as-is to ShowPersonCenterActivity.
     */
    private UserInfo user,userInfo;
    private LinearLayout mGalleryLinearLayout;
    private LinearLayout mGallery;
    private TextView receiver_vip,publisher_vip;
    private String albums[];
    private View line_below_gallery_userinfo_detatils;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before setData and setListener, since both dereference the view fields
        // it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_details);
        initView();
        setData();
        setListener();
        // Makes sure the head-picture directory exists, so the camera and crop steps have a folder
        // to write userHeadLocalPath into.
        File file = new File(CommonVariableDefine.FilePathHead.USER_HEAD + "/");
        boolean exist = file.exists();
        if (!exist)
            file.mkdirs();
    }

    @Override
    public void initView() {
        // The back arrow and the right-hand settings text are not registered in setListener, yet
        // onClick handles their ids img_left and txt_right.
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.person_details, 0, 0, R.string.settings);
        initPersonBarView();
        tv_signature = (TextView) findViewById(R.id.signature_tv);
        img_creditLevel = (ImageView) findViewById(R.id.img_creditLevel);
        tv_localAddress = (TextView) findViewById(R.id.local_tv);
        userTags = (TagCloudView) findViewById(R.id.user_tags);
        latestNewsRel = (RelativeLayout) findViewById(R.id.latest_news_rl);
        levelRel = (RelativeLayout) findViewById(R.id.person_level_rel);
        rl_userInfo_detail = (RelativeLayout) findViewById(R.id.rl_userInfo_detail);
        other_show_rel = (RelativeLayout) findViewById(R.id.other_show_rel);
        mGalleryLinearLayout = (LinearLayout) findViewById(R.id.gallery_userinfo_detatils);
        // The gallery row is looked up inside the outer gallery layout, which setData shows or
        // hides as a whole.
        mGallery = (LinearLayout) mGalleryLinearLayout.findViewById(R.id.gallery_include);
        line_below_gallery_userinfo_detatils = findViewById(R.id.line_below_gallery_userinfo_detatils);
    }

    /**
     * 控件赋值
     */
    private void initPersonBarView() {
        View personBar = findViewById(R.id.personBar);
        img_Head = (CircleImageView) personBar.findViewById(R.id.img_userHead);
        tv_nickName = (TextView) findViewById(R.id.tv_userName);
        tv_accountId = (TextView) personBar.findViewById(R.id.tv_accountId);
        img_sex = (ImageView) personBar.findViewById(R.id.user_sex_iv);
        img_audit_log = (ImageView) personBar.findViewById(R.id.img_isAudit);
        receiver_vip = (TextView) personBar.findViewById(R.id.receiver_vip);
        publisher_vip = (TextView) personBar.findViewById(R.id.publisher_vip);
    }

    /**
     * 设置数据
     */
    private void setData() {
        // Asynchronous: the views below are filled from cached values at once, not from this
        // reply. The reply only updates the cache, so it reaches the screen the next time setData
        // runs, for example after returning from the edit screen.
        UserRequestUtils.queryUserInfo(mContext, application.getUserId_2(), application.getUserId_2(), "0", "userinfo_details_request");

        // setImageLevel picks a drawable from a level list, so the gender value selects the icon.
        img_sex.setImageLevel(application.getGender());
        tv_nickName.setText(application.getNickname());
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.garfield_account)).append(application.getUserId_2());
        tv_accountId.setText(sb.toString());
        tv_signature.setText(application.getSignature());
        tv_localAddress.setText(application.getCommonLocationInfo().getLocationName());

        // The credit value is mapped to a level index, which picks the matching drawable in the
        // same way.
        int level = CreditValueLevel.judgeLevel(application.getCreditValue());
        img_creditLevel.setImageLevel(level);

        // Default and error images are set first, so a null head path, or one rejected by
        // isErrorUrl, leaves the default head showing.
        img_Head.setDefaultImageResId(R.mipmap.common_default_head);
        img_Head.setErrorImageResId(R.mipmap.common_default_head);
        if (null != application.getHeadPic()) {
            if (HttpUtils_2.isErrorUrl(application.getHeadPic())) {
                img_Head.setErrorImageResId(R.mipmap.common_default_head);
            } else {
                img_Head.setImageUrl(CommonLogic.getFullUrl(application.getHeadPic()), mImageLoader);
            }
        }
        // Badge rule: a five-character id gets badges only if it lies between 20000 and 20050, so
        // "20010" shows them and "30000" hides them. An id of any other length always gets them. A
        // non-numeric five-character id makes Float.valueOf throw NumberFormatException.
        if(application.getUserId_2().trim().length()==5){
            if (Float.valueOf(application.getUserId_2())>=20000&&Float.valueOf(application.getUserId_2())<=20050) {
                setMaster();
            }else {
                publisher_vip.setVisibility(View.GONE);
                receiver_vip.setVisibility(View.GONE);
            }
        }else {
            setMaster();
        }

        // Only the value "3" shows the audit badge; any other value leaves it at whatever
        // visibility it already had.
        if (!TextUtils.isEmpty(application.getIsCredauth())) {
            if ("3".equals(application.getIsCredauth())) {
                img_audit_log.setVisibility(View.VISIBLE);
            }
        }

        // A null label leaves the tag cloud untouched. Otherwise the labels are split on commas
        // and empty pieces are dropped, so "a,,b," yields [a, b].
        if (application.getUserlabel() != null) {
            if (!TextUtils.isEmpty(application.getUserlabel())) {
                Log.i(LogTag.SYS, "用户标签： " + application.getUserlabel());
                ArrayList<String> mTagsList = new ArrayList<String>();
                String[] tags = application.getUserlabel().split(",");
                for (int i = 0; i < tags.length; i++) {
                    if (!TextUtils.isEmpty(tags[i])) {
                        mTagsList.add(tags[i]);
                    }
                }
                // The cloud is cleared before the new tags are set, because setData runs again
                // after the edit screen returns.
                userTags.clearViews();
                userTags.setTags(mTagsList);
            } else {
                userTags.clearViews();
            }
        }

        // Null leaves the gallery and its divider as they were, and an empty string hides both.
        // Unlike the tag list, the split pieces are not filtered for empty entries.
        if (application.getPhotoAlbumurl() != null) {
            if (!TextUtils.isEmpty(application.getPhotoAlbumurl())) {
                line_below_gallery_userinfo_detatils.setVisibility(View.VISIBLE);
                mGalleryLinearLayout.setVisibility(View.VISIBLE);
                albums = application.getPhotoAlbumurl().split(",");
                ArrayList<String> mDatas = new ArrayList<String>();
                for (String album : albums) {
                    mDatas.add(album);
                }
                UserLogic.setAlbumDataAndView(mContext, mActivity, mGallery, mDatas);
            } else {
                line_below_gallery_userinfo_detatils.setVisibility(View.GONE);
                mGalleryLinearLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 设置大牛VIP
     */
    public void setMaster(){
        publisher_vip.setVisibility(View.VISIBLE);
        receiver_vip.setVisibility(View.VISIBLE);
        publisher_vip.setOnClickListener(this);
        receiver_vip.setOnClickListener(this);

        if ("1".equals(application.getIsPubTalent())) {
            Drawable drawable = ContextCompat.getDrawable(mContext,R.mipmap.publishervip_light);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            publisher_vip.setCompoundDrawables(null, drawable, null, null);
            publisher_vip.setTextColor(Color.rgb(0x2e, 0xcc, 0x71));
        } else {
            Drawable drawable = ContextCompat.getDrawable(mContext,R.mipmap.publishervip_grey);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            publisher_vip.setCompoundDrawables(null, drawable, null, null);
            publisher_vip.setTextColor(Color.rgb(180, 180, 180));
        }
        if ("1".equals(application.getIsRecTalent())) {
            Drawable drawable = ContextCompat.getDrawable(mContext,R.mipmap.receivervip_light);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            receiver_vip.setCompoundDrawables(null, drawable, null, null);
            receiver_vip.setTextColor(Color.rgb(0xff, 0x7e, 0x0));
        } else {
            Drawable drawable = ContextCompat.getDrawable(mContext,R.mipmap.receivervip_grey);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            receiver_vip.setCompoundDrawables(null, drawable, null, null);
            receiver_vip.setTextColor(Color.rgb(180, 180, 180));
        }
    }

    @Override
    public void setListener() {
        img_Head.setOnClickListener(this);
        latestNewsRel.setOnClickListener(this);
        levelRel.setOnClickListener(this);
        other_show_rel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rapid repeat taps are dropped before any branch runs, including the back arrow.
        if (ButtonUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.img_left:
                // Returns RESULT_OK to the caller, as the back key does in onKeyDown.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.txt_right:
                intent = new Intent(mContext, EditPersonInfoActivity.class);
                // The edit screen's OK result comes back under this code, and onActivityResult
                // then reruns setData.
                startActivityForResult(intent, REQUEST_EditPersonInfoActivity);
                break;
            case R.id.latest_news_rl:
                intent = new Intent(mContext, UserTheLatestActivity.class);
                startActivity(intent);
                break;
            case R.id.person_level_rel:
                intent = new Intent(mContext, PlusActivitiesActivity.class);
                intent.putExtra("other_web", true);
                // The cached credit value is appended as the score query parameter of the page
                // opened in the web screen.
                String result = "http://app.server.example:9090/mobileserver2.0/user/credit/creditRating.jsp?score=" + application.getCreditValue();
                intent.putExtra("url", result);
                // The title is passed as a string resource id (an int), not as text.
                intent.putExtra("title", R.string.credit_level);
                startActivity(intent);
                break;
            case R.id.img_userHead:
                // Opens the photo-source sheet over rl_userInfo_detail. The camera, album and crop
                // results it leads to are handled in onActivityResult.
                TakePhotosUtils.setSweetSheet(rl_userInfo_detail, mActivity, userHeadLocalPath, 0, true, 0);
                break;
            case R.id.other_show_rel:
                intent = new Intent(mContext, ShowPersonCenterActivity.class);
                // Passes userInfo, which is still null if no query reply has parsed yet. This
                // screen then finishes with RESULT_OK.
                intent.putExtra("userInfo", userInfo);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.publisher_vip:
                intent = new Intent(mContext, PlusActivitiesActivity.class);
                String publisher_vip_url = "http://app.server.example:9090/mobileserver2.0/user/talent/publisher.jsp?queryUserId="
                        + application.getUserId_2() + "&userid=" + application.getUserId_2();
                intent.putExtra("url", publisher_vip_url);
                intent.putExtra("title", R.string.publisher_vip_title);
                intent.putExtra("other_web", true);
                startActivity(intent);
                break;
            case R.id.receiver_vip:
                intent = new Intent(mContext, PlusActivitiesActivity.class);
                String receiver_vip_url = "http://app.server.example:9090/mobileserver2.0/user/talent/recipient.jsp?queryUserId="
                        + application.getUserId_2() + "&userid=" + application.getUserId_2();
                intent.putExtra("url", receiver_vip_url);
                intent.putExtra("title", R.string.receiver_vip_title);
                intent.putExtra("other_web", true);
                startActivity(intent);
                break;
        }
    }


    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, are ignored for every request
        // code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:   //拍照
                    Log.i(LogTag.UPFILE, "拍照 userHeadLocalPath = " + userHeadLocalPath);
                    // The camera wrote to userHeadLocalPath, and the crop uses that same path as
                    // both source and output.
                    File pic = new File(userHeadLocalPath);
                    Uri picUri = Uri.fromFile(pic);
                    TakePhotosUtils.cropImageUriAfterKikat(mActivity, picUri, userHeadLocalPath);
                    break;

                case 8:      //相册
                    if (data != null) {
                        // This album result is uploaded straight from the fixed path without a
                        // crop; the log line runs whether or not data is present.
                        upUserHead(userHeadLocalPath);
                    }
                    Log.i(LogTag.UPFILE, "4.4系统之前 " + userHeadLocalPath);
                    break;

                case REQUEST_EditPersonInfoActivity:
                    setData();
                    break;

                case 2:   //截图
                    if (data != null) {
                        // The cropped picture at the fixed path is uploaded.
                        upUserHead(userHeadLocalPath);
                        Log.i(LogTag.UPFILE, "截图 " + userHeadLocalPath);
                    }
                    break;

                case 7://4.4系统专用相册

                    if (data != null) {
                        // Resolves the picked content URI to a file path before cropping into
                        // userHeadLocalPath. If getPath returns null, new File throws
                        // NullPointerException.
                        String realImagePath = TakePhotosUtils.getPath(getApplicationContext(), data.getData());
                        TakePhotosUtils.cropImageUriAfterKikat(mActivity, Uri.fromFile(new File(realImagePath)), userHeadLocalPath);
                    }
                    Log.i(LogTag.UPFILE, "4.4系统之后 " + userHeadLocalPath);
                    break;
            }
        }
    }

    /**
     *  头像上传
     */
    private void upUserHead(String userHeadPath){
        // The loading dialog opened here is dismissed by EventBusHttpUpfile for codes 0 and 1 and
        // any unlisted code; code 2 leaves it showing.
        SimpleHUD.showLoadingDialog(mContext);
        UpFileDaoImpl upfileDaoImpl = new UpFileDaoImpl();
        // The reply is posted under the "up_userhead" tag and handled by EventBusHttpUpfile.
        upfileDaoImpl.upPhoto("up_userhead", userHeadPath, 1, "1");
        Log.i(LogTag.UPFILE, "upUserHead" + userHeadPath);
    }

    /**
     * 接收更新用户pic状态
     * @param ebv
     */
    @Subscriber(tag = "up_userhead")
    private void EventBusHttpUpfile(EventBusUser ebv) {
        // Code 0 means the upload request returned and is then checked for status "0000". Code 1
        // and unlisted codes show a failure message, and code 2 does nothing.
        switch (ebv.getTagInt()){
            case 0:   //上传成功
                SimpleHUD.dismissLoadingDialog();
                // The local file is deleted before the status is checked, so a reply with any
                // status other than "0000" also removes it and shows no message.
                FileHelper.deleteFile(userHeadLocalPath); //删
                String statues = CommonJsonAnlysisManager.parseJsonStatues(ebv.getTagStr());
                if (statues.equals("0000")){
                    String head = "";
                    try {
                        // The new head path is the first element of the "result" array. On a
                        // JSONException, head stays "" and the update is still sent.
                        JSONObject j=new JSONObject(ebv.getTagStr());
                        JSONArray array=j.getJSONArray("result");
                        head = array.getString(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Every field is filled from the cached profile, with null strings replaced by
                    // "", so the update carries the current profile and only the head path is new.
                    user = new UserInfo();
                    String userId = application.getUserId_2();
                    user.setUserid(userId != null ? userId : "");
                    String nickName = application.getNickname();
                    user.setNickname(nickName != null ? nickName : "");
                    user.setGender(application.getGender());
                    String signature = application.getSignature();
                    user.setSignature(signature != null ? signature : "");
                    LocationInfo commonLocationInfo = application.getCommonLocationInfo();
                    user.setCommonArea(commonLocationInfo.getLocationName());
                    user.setCommonarealat(commonLocationInfo.getLatLng());
                    user.setHeadPic(head != null ? head : "/headpic/default11.png");
                    String photoAlbumurl = application.getPhotoAlbumurl();
                    user.setPhotoAlbumurl(photoAlbumurl != null ? photoAlbumurl : "");
                    // The reply is handled by EventBusHttpRequestUpdateUserInfo under the
                    // "userhead_update" tag.
                    UserRequestUtils.updateUserInfo(mContext, user, "userhead_update");
                }
                break;
            case 1:
                SimpleHUD.dismissLoadingDialog();
                SnackBarUtils.showShortNoOnclick(tv_left, "上传图片失败，请稍后再试");
                break;
            case 2:
                break;
            default:
                SimpleHUD.dismissLoadingDialog();
                SnackBarUtils.showShortNoOnclick(tv_left, "上传图片失败，请稍后再试");
                break;
        }
    }

    /**
     *  头像上传更新用户信息
     */
    @Subscriber(tag = "userhead_update")
    private void EventBusHttpRequestUpdateUserInfo(EventBusUser ebv) {
        // Success needs both the transport status and the server status to be 0. Each kind of
        // failure shows the same message but logs at a different level.
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>更新信息成功" + ebv.getResponse());
                new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("头像上传成功!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        })
                        .show();
                // This passes the head path through the same CommonLogic.getFullUrl step that
                // setData uses.
                imageLoader.loadImage(CommonLogic.getFullUrl(user.getHeadPic()), img_Head, true);
                // 更新数据缓存
                WelcomeLogic.saveLoginUserInfo(user, mContext);
            } else {
                SnackBarUtils.showShortNoOnclick(tv_left, "上传头像失败，请稍后再试");
                Log.w(LogTag.SYS, TAG + "————>更新信息失败：" + ebv.getErrString());
            }
        } else {
            SnackBarUtils.showShortNoOnclick(tv_left, "上传头像失败，请稍后再试");
            Log.e(LogTag.SYS, TAG + "————>更新信息请求volley失败：" + ebv.getErrString());
        }
    }

    /**
     * 获取个人信息 数据处理
     * @param ebv
     */
    @Subscriber(tag = "userinfo_details_request")
    private void EventBusHttpRequest(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {
                Log.i(LogTag.SYS, TAG + "————>查询自己信息请求成功：" + ebv.getResponse());

                // The user info is parsed from the response's "result" field. A null parse skips
                // the cache save, and the views are not refreshed here either way.
                userInfo = UserJsonAnlysisUtils.parseJsonUserInfo("result", ebv.getResponse());
                if(userInfo!=null) {
                    WelcomeLogic.saveLoginUserInfo(userInfo, mContext);
                }
            } else {
                Log.w(LogTag.SYS, TAG + "————>查询自己信息请求错误：" + ebv.getResponse());
            }
        } else {
            Log.e(LogTag.SYS, TAG + "————>查询自己信息volley请求错误：" + ebv.getErrString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back-key press is handled, by setting RESULT_OK and going back. No key is passed
        // to super, and false is returned for every key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                setResult(RESULT_OK);
                goBack();
            }
        }
        return false;
    }
}
