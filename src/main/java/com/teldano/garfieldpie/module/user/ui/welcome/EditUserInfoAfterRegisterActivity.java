/*
 * Lets a newly registered user choose a head picture, nickname and gender, then saves them to the
 * server. Tapping the avatar makes a timestamped jpg path and opens a photo sheet.
 * onActivityResult sends camera and gallery results through cropping into that path and then shows
 * the image. Either finish button requires that file to exist and uploads it. The upload
 * subscriber stores the returned server path in headpic and calls updateUserInfo, whose reply
 * comes back on a second EventBus tag. On success, isfrom decides whether the person-info editor
 * opens or the home page is notified, then the temporary pictures are deleted and the screen
 * closes.
 */
package com.teldano.garfieldpie.module.user.ui.welcome;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.main.lib.util.FileHelper;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.CommonVariableDefine;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.model.LocationInfo;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.util.vocationalwork.upfile.UpFileDaoImpl;
import com.teldano.garfieldpie.common.widget.CircleImageView;
import com.teldano.garfieldpie.common.widget.ClearEditText;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.ui.person.EditPersonInfoActivity;
import com.teldano.garfieldpie.module.user.util.TakePhotosUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 注册完成后：设置个人信息
 */
public class EditUserInfoAfterRegisterActivity extends BaseActivity {

    private RelativeLayout setUserInfo_Rel;
    private CircleImageView roundimgSetUserHead;
    private ClearEditText cedt_setUserName;
    private RadioGroup rgrp_choose_gender;
    private RadioButton rbtn_male;
    private RadioButton rbtn_female;
    private Button btn_complain;
    private Button btn_complain_more;
    /**
     * Starts at 0, the same value the male button sets, so a user who never touches the gender
     * group is saved with 0.
     */
    private int gender;
    /**
     * Stays empty until the avatar is tapped; the finish buttons treat an empty path, or a path
     * with no file yet, as no head picture chosen.
     */
    private String userHeadLocalPath = "";
    private UserInfo user;
    private String nickName;
    /**
     * Server-side picture path read from the upload reply; if it is still null when saving, a
     * fixed default path is sent instead.
     */
    private String headpic;
    /**
     * Collects every path made by avatar taps, including ones never filled, so that all of them
     * are deleted after a successful save.
     */
    private ArrayList<String> tempPics = new ArrayList<String>();
    /**
     * Records which finish button started the upload, because the choice of next screen is made
     * only later, in the save response handler.
     */
    private String isfrom;
    final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the head-picture folder, parents included, before any photo or crop is written
        // into it.
        File genfile = new File(CommonVariableDefine.FilePathHead.USER_HEAD + "/");
        if (!genfile.exists())
            genfile.mkdirs();
        setContentView(R.layout.activity_user_welcome_register_edit_userinfo);
        initView();
        setListener();
    }

    @Override
    public void initObj() {
        super.initObj();
        // Creates the user object only if none exists yet; updateUserInfo later replaces it with a
        // freshly built one.
        if (user == null)
            user = new UserInfo();

    }

    @Override
    public void destroyObj() {
        super.destroyObj();
        if (user != null)
            user = null;

    }

    @Override
    public void initView() {
        super.initView();
        initHeaderView(R.mipmap.common_default_backleft_white, 0, R.string.welcome_setPerInfo_title, R.color.transparent, 0, 0);
        tv_title.setTextColor(CommonUtils.getColor(mContext, R.color.white));
        lineBottom.setVisibility(View.GONE);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.wordSize16));

        cedt_setUserName = (ClearEditText) findViewById(R.id.cedt_setUserName);
        rgrp_choose_gender = (RadioGroup) findViewById(R.id.rgrp_choose_gender);
        rbtn_male = (RadioButton) findViewById(R.id.rbtn_male);
        rbtn_female = (RadioButton) findViewById(R.id.rbtn_female);
        btn_complain = (Button) findViewById(R.id.btn_complain);
        btn_complain_more = (Button) findViewById(R.id.btn_complain_more);
        roundimgSetUserHead = (CircleImageView) findViewById(R.id.roundimgSetUserHead);
        setUserInfo_Rel = (RelativeLayout) findViewById(R.id.setUserInfo_Rel);
    }

    @Override
    public void setListener() {
        btn_complain.setOnClickListener(this);
        btn_complain_more.setOnClickListener(this);
        roundimgSetUserHead.setOnClickListener(this);
        // Maps the checked button id to gender: male gives 0, female gives 1; any other id leaves
        // the value unchanged.
        rgrp_choose_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                    case R.id.rbtn_male:
                        gender = 0;
                        break;
                    case R.id.rbtn_female:
                        gender = 1;
                        break;
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_left:
                goBack();
                break;

            case R.id.roundimgSetUserHead:  // 更新头像
                // Each tap makes a new name from the millisecond clock, for example 123 gives
                // USER_HEAD/123head.jpg, so earlier attempts are never overwritten.
                userHeadLocalPath = CommonVariableDefine.FilePathHead.USER_HEAD + "/" + System.currentTimeMillis() + "head" + ".jpg";
                tempPics.add(userHeadLocalPath);

                // The chosen path goes to the photo sheet, so the camera and crop steps write
                // their result into this file.
                TakePhotosUtils.setSweetSheet(setUserInfo_Rel, mActivity, userHeadLocalPath, 1, true, 0);
                break;
            // Both finish buttons run the same upload path and differ only in the isfrom value
            // they set.
            case R.id.btn_complain: // 先上传头像，再更新用户信息
                isfrom = "btn_complain";
                Log.i(LogTag.SYS, "gender = " + gender);
                // The file must exist as well as the path, since a tap without a finished photo
                // still leaves a path behind.
                if (!TextUtils.isEmpty(userHeadLocalPath) && new File(userHeadLocalPath).exists()) {
                    upUserHead(userHeadLocalPath);
                } else {
                    SnackBarUtils.showShortNoOnclick(roundimgSetUserHead, "请您添加头像");
                }
                break;
            case R.id.btn_complain_more:  // 头像必填

                isfrom = "btn_complain_more";
                if (!TextUtils.isEmpty(userHeadLocalPath) && new File(userHeadLocalPath).exists()) {
                    upUserHead(userHeadLocalPath);
                } else {
                    SnackBarUtils.showShortNoOnclick(roundimgSetUserHead, "请您添加头像");
                }
                break;
        }
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {

        // The nickname is trimmed, so text made only of spaces counts as empty and blocks the
        // save.
        nickName = cedt_setUserName.getText().toString().trim();
        if (!TextUtils.isEmpty(nickName)) {
            // The instance built here must stay in the field until the reply arrives, because the
            // success handler saves this same object locally.
            user = new UserInfo();
            user.setUserid(application.getUserId_2() != null ?
                    application.getUserId_2() : "");
            user.setNickname(nickName != null ?
                    nickName : application.getNickname());
            user.setGender(gender);
            user.setSignature(application.getSignature() != null ?
                    application.getSignature() : "");
            // Area name and coordinates are copied from the application's shared location info.
            LocationInfo locationInfo = application.getCommonLocationInfo();
            user.setCommonArea(locationInfo.getLocationName());
            user.setCommonarealat(locationInfo.getLatLng());
            user.setHeadPic(headpic != null ? headpic : "/headpic/default11.png");
            user.setPhotoAlbumurl(application.getPhotoAlbumurl() != null ?
                    application.getPhotoAlbumurl() : "");

            // The reply is not returned here; it is posted on the tag
            // userinfo_update_after_register and handled by EventBusHttpRequest.
            UserRequestUtils.updateUserInfo(mContext, user, "userinfo_update_after_register");
        } else {
            SnackBarUtils.showShortNoOnclick(tv_left, "昵称是必填的哦");
        }
    }

    /**
     * Success requires a transport status of 0, a server status of 0, request type 2 and a parsed
     * status of "0000"; every other branch shows the same failure message.
     */
    @Subscriber(tag = "userinfo_update_after_register")
    private void EventBusHttpRequest(EventBusUser ebv) {
        if (ebv.getVolleyRequestStatus() == 0) {
            if (ebv.getServerRequestStatus() == 0) {

                if (ebv.getRequestType() == 2) {

                    String recode = CommonJsonAnlysisManager.parseJsonStatues(ebv.getResponse());
                    if ("0000".equals(recode)) {
                        WelcomeLogic.saveLoginUserInfo(user, mContext);
                        SnackBarUtils.showShortNoOnclick(tv_left, "保存信息成功");
                        // Clears the new-register flag once the profile has been saved.
                        application.setNewRegister(false);
                        // The person-info editor opens and the home page is told to refresh;
                        // otherwise only a notice to go back home is sent.
                        if ("btn_complain_more".equals(isfrom)) {
                            intent = new Intent(mContext, EditPersonInfoActivity.class);
                            startActivity(intent);

                            EventBus.getDefault().post(new EventBusUser(), "etag_refresh_home");
                        } else {
                            CommonLogic.noticeBackNavPage("etag_back_home");
                        }
                        // 删除存储的头像
                        for (String pic : tempPics) {
                            // Deletes every generated head-picture path, since the picture now
                            // lives on the server.
                            FileHelper.deleteFile(pic);
                        }
                        goBack();
                    } else {
                        SnackBarUtils.showShortNoOnclick(tv_left, "保存信息失败");
                    }
                } else {
                    SnackBarUtils.showShortNoOnclick(tv_left, "保存信息失败");
                }
            } else {
                SnackBarUtils.showShortNoOnclick(tv_left, "保存信息失败");
            }
        } else {
            SnackBarUtils.showShortNoOnclick(tv_left, "保存信息失败");
            Log.i(LogTag.Http, "==首页请求错误==" + ebv.getErrString());
        }
    }

    /**
     * 选择头像后，剪裁头像
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so cancelled camera, gallery or crop screens leave
        // the current picture unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:  // 裁剪之后显示头像
                    if (data != null) {
                        imageLoader.loadImage(userHeadLocalPath, roundimgSetUserHead, false);
                    }
                    Log.i(LogTag.UPFILE, "裁剪 " + userHeadLocalPath);
                    break;
                case 7: // 相册选择图片后的裁剪
                    if (data != null) {
                        // The gallery URI is turned into a file path, then cropped into
                        // userHeadLocalPath, which becomes the file the finish buttons upload.
                        String path = TakePhotosUtils.getPath(getApplicationContext(), data.getData());
                        TakePhotosUtils.cropImageUriAfterKikat(mActivity, Uri.fromFile(new File(path)), userHeadLocalPath);
                    }
                    Log.i(LogTag.UPFILE, "4.4之后 " + userHeadLocalPath);
                    break;
                case 8:
                    // 设置头像
                    if (data != null) {
                        imageLoader.loadImage(userHeadLocalPath, roundimgSetUserHead, false);
                    }
                    break;
                case 9:  // 拍照之后的裁剪
                    Log.i(LogTag.UPFILE, "拍照 " + userHeadLocalPath);

                    // The camera has already written to userHeadLocalPath, so the photo is cropped
                    // in place into the same file.
                    Uri cropUri = Uri.fromFile(new File(userHeadLocalPath));
                    TakePhotosUtils.cropImageUriAfterKikat(mActivity, cropUri, userHeadLocalPath);

                    break;

            }
        }
    }

    /**
     * 上传头像
     */
    private void upUserHead(String userHeadPath) {
        // The upload result is posted on the tag up_userhead_from_register and handled by
        // EventBusHttpUpfile.
        new UpFileDaoImpl().uploadFile("up_userhead_from_register", userHeadPath, 1, "1");
    }

    @Subscriber(tag = "up_userhead_from_register")
    private void EventBusHttpUpfile(EventBusUser ebv) {
        // Per the existing comments, 0 means the upload finished and 1 means it failed; 2 does
        // nothing, and any other value is treated like a failure.
        switch (ebv.getTagInt()) {
            case 0://上传成功
                // The transport succeeded, but the server status must also be "0000" before the
                // save can go ahead.
                String result = CommonJsonAnlysisManager.parseJsonStatues(ebv.getTagStr());
                if (result.equals("0000")) {
                    try {
                        JSONObject jsonObject = new JSONObject(ebv.getTagStr());
                        JSONArray array = jsonObject.getJSONArray("result");
                        // The first element of the result array is taken as the server path; if
                        // parsing throws, headpic keeps its earlier value and the save still runs.
                        headpic = array.getString(0);
                    } catch (JSONException e) {
                    }
                    updateUserInfo();
                } else {
                    // Closes the loading dialog on this failure path, because no save request will
                    // follow to replace it.
                    SimpleHUD.dismissLoadingDialog();
                    SnackBarUtils.showShortNoOnclick(tv_left, "上传图片失败，请稍后再试");
                }
                break;
            case 1://上传失败
                SnackBarUtils.showShortNoOnclick(tv_left, "上传图片失败，请稍后再试");
                SimpleHUD.dismissLoadingDialog();
                break;
            case 2:
                break;
            default:
                SimpleHUD.dismissLoadingDialog();
                SnackBarUtils.showShortNoOnclick(tv_left, "上传图片失败，请稍后再试");
                break;
        }
    }
}
