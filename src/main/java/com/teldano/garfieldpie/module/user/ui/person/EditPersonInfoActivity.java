/*
 * Lets the user edit a profile: nickname, signature, gender, common area, tags and a horizontal
 * photo album grid, then sends it to the server. The form is filled from the application store,
 * and any edit makes the header Save button (txt_right) visible, green and clickable. The album
 * grid shows photoAlbumList, while savefilename keeps the server URLs and filePaths keeps the
 * local files still to upload. On Save, pending local photos are uploaded first under the
 * "up_useralbum" event tag, and the returned URLs are joined with the kept ones. saveUserInfo then
 * posts the profile under "userinfo_update", and on success the profile is stored locally and the
 * screen finishes with RESULT_OK.
 */
package com.teldano.garfieldpie.module.user.ui.person;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.config.CommonVariableDefine;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.handler.CommonJsonAnlysisManager;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.model.LocationInfo;
import com.teldano.garfieldpie.common.util.ButtonUtils;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.NoDoubleClickListener;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.adapter.CommonAdapter;
import com.teldano.garfieldpie.common.util.adapter.ViewHolder;
import com.teldano.garfieldpie.common.util.map.LocationChooseActivity;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.util.vocationalwork.upfile.UpFileDaoImpl;
import com.teldano.garfieldpie.common.widget.dialog.simplehuddialog.SimpleHUD;
import com.teldano.garfieldpie.common.widget.dialog.sweetalert.SweetAlertDialog;
import com.teldano.garfieldpie.common.widget.gallery.GalleryGridView;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.entity.MenuEntity;
import com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick.SweetSheet;
import com.teldano.garfieldpie.common.widget.tagview.TagCloudView;
import com.teldano.garfieldpie.module.task.util.vocationalwork.TaskLogic;
import com.teldano.garfieldpie.module.user.model.UserInfo;
import com.teldano.garfieldpie.module.user.ui.setting.ReviseUserLoginPasswordActivity;
import com.teldano.garfieldpie.module.user.ui.setting.UserTagsActivity;
import com.teldano.garfieldpie.module.user.util.ImageTools;
import com.teldano.garfieldpie.module.user.util.TakePhotosUtils;
import com.teldano.garfieldpie.module.user.util.UserRequestUtils;
import com.teldano.garfieldpie.module.user.util.vocationalwork.UserLogic;
import com.teldano.garfieldpie.module.user.util.vocationalwork.WelcomeLogic;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

@SuppressLint({"ClickableViewAccessibility"})
public class EditPersonInfoActivity extends BaseActivity implements View.OnTouchListener, TextWatcher {
    // Request code for LocationChooseActivity, matched by case 1 in onActivityResult.
    private static final int REQUEST_LOCATION = 1;
    // Has the same value as the literal 2 used when UserTagsActivity is started, which case 2 in
    // onActivityResult handles.
    private static final int REQUEST_USER_TAGS_ACTIVITY = 2;
    // Target file for a camera shot: the album directory plus a millisecond timestamp and ".jpg".
    // It is also stored under "cameraPath" so onActivityResult can read it back from storage.
    private String CameraPath;
    private BroadcastReceiver broadcastReceiver;
    private TagCloudView cloudView2;
    private RelativeLayout commonAreaReL;
    private TextView commonAreaTV;
    private RelativeLayout edit_userinfo_rll;
    private CommonAdapter<String> galleryAdapter;
    private GalleryGridView galleryGridView;
    private LinearLayout gridview_gallery_edit_userinfo;
    private LinearLayout linearLayout;
    private LocalBroadcastManager localBroadcastManager;
    private String locationDesc;
    // Area picked in LocationChooseActivity during this visit. While it is null, saveUserInfo
    // falls back to the application's common location.
    private LocationInfo locationInfo;
    private EditText nickNameET;
    private String photoAlbum;
    private String[] photoAlbumArray;
    // Entries the grid shows: kept server URLs and new local paths in the order they were added,
    // plus the upPic placeholder. When the placeholder is present it is last, because each path
    // that adds it appends it after the photos.
    private ArrayList<String> photoAlbumList = new ArrayList();
    private RelativeLayout remarks_ll;
    private Button reviewPwdBtn;
    private ScrollView scrollView;
    // Server URLs the album keeps. It is filled from the stored album string and from upload
    // results, and a deleted cell leaves it only when that item is an HTTP URL.
    private ArrayList<String> savefilename = new ArrayList();
    // Reused buffer for the comma-joined album, cleared with setLength(0) before each join.
    private StringBuilder savefilenameSb = new StringBuilder();
    private ImageView sexIv;
    private RelativeLayout sexReL;
    private EditText signatureET;
    private SweetSheet sweetSheet;
    private ImageView tag_back;
    private UserInfo user;
    // Placeholder entry shown as the "add photo" cell in the gallery
    private String upPic = "upPic";
    // Local files added in this visit, picked or shot, that still need uploading. Save uploads
    // them before the profile is sent.
    private ArrayList<String> filePaths = new ArrayList();
    // Becomes true once the album changes. Save then takes the album branch instead of the
    // nickname check.
    private boolean txt_right_save_photo_album = false;
    private ArrayList<String> tags = new ArrayList();
    // 0 and 1 are the two gender menu choices. The starting 2 means no choice was made, so
    // saveUserInfo keeps the stored gender.
    private int gender = 2;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_userinfo);
        // The album directory has to exist before a camera shot or other local image is written
        // into it.
        File photofile = new File(CommonVariableDefine.FilePathHead.PHOTO_ALBUM + "/");
        if (!photofile.exists()) {
            photofile.mkdirs();
        }
        // initView has to run before initBroadCast, because the receiver uses galleryAdapter,
        // which initView creates through setData.
        initView();
        // The keyboard stays closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initBroadCast();
    }

    public void initView() {
        super.initView();
        initHeaderView(R.mipmap.common_default_backleft_grey, 0, R.string.user_settings, 0, 0, R.string.save);
        // Save stays hidden and unclickable until a field changes.
        this.txt_right.setClickable(false);
        this.txt_right.setVisibility(View.GONE);
        this.nickNameET = (EditText) findViewById(R.id.edit_nickname);
        this.signatureET = (EditText) findViewById(R.id.edit_signature);
        this.commonAreaTV = (TextView) findViewById(R.id.common_area_tv);
        this.sexReL = (RelativeLayout) findViewById(R.id.sex_rl);
        this.sexIv = (ImageView) findViewById(R.id.sex_iv);
        this.commonAreaReL = (RelativeLayout) findViewById(R.id.commonarea_rl);
        this.edit_userinfo_rll = (RelativeLayout) findViewById(R.id.edit_userinfo_rll);
        this.reviewPwdBtn = (Button) findViewById(R.id.revise_pwd_btn);
        this.cloudView2 = (TagCloudView) findViewById(R.id.tagcloudview2);
        this.linearLayout = (LinearLayout) findViewById(R.id.edit_userinfo_ll);
        this.remarks_ll = (RelativeLayout) findViewById(R.id.remarks_ll);
        this.tag_back = (ImageView) findViewById(R.id.tag_back);
        this.scrollView = (ScrollView) findViewById(R.id.edit_userinfo_sv);
        this.gridview_gallery_edit_userinfo = (LinearLayout) findViewById(R.id.gridview_gallery_edit_userinfo);
        this.galleryGridView = (GalleryGridView) this.gridview_gallery_edit_userinfo.findViewById(R.id.widget_gridview_gallery_include);
        // The area text starts as the application's stored common location. A new pick replaces it
        // in onActivityResult.
        LocationInfo locationInfo = this.application.getCommonLocationInfo();
        this.locationDesc = locationInfo.getLocationName();
        // setData fills the fields before setListener attaches the text watchers, so the initial
        // setText calls do not reveal Save.
        setData();
        setListener();
    }

    // Lays the grid out as one horizontal row. There is one column per entry, each 100dp wide, and
    // 110dp of row width per entry. Example: 4 entries at density 2.0 give an 880px row of 200px
    // columns, which keep that width. Call this after every change to photoAlbumList, or the row
    // width and column count go stale.
    private void setGridViewParams(ArrayList<String> photoAlbumList) {
        int size = photoAlbumList.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (size * 110 * density);
        int itemWidth = (int) (100.0f * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        this.galleryGridView.setLayoutParams(params);
        this.galleryGridView.setColumnWidth(itemWidth);
        this.galleryGridView.setStretchMode(GridView.NO_STRETCH);
        this.galleryGridView.setNumColumns(size);
        this.galleryGridView.setGravity(Gravity.CENTER_VERTICAL);
    }

    // Fills the form from the application store and builds the album lists. A new registration
    // shows an empty nickname even when one is stored. Comma-separated strings become the tag
    // cloud and the album: for example, a stored album "u1,u2" gives photoAlbumList [u1, u2,
    // upPic] and savefilename [u1, u2].
    private void setData() {
        if (!TextUtils.isEmpty(this.application.getNickname())) {
            if (this.application.isNewRegister()) {
                this.nickNameET.setText("");
            } else {
                this.nickNameET.setText(this.application.getNickname());
            }
        }
        if (!TextUtils.isEmpty(this.application.getPhotoAlbumurl())) {
            this.photoAlbum = this.application.getPhotoAlbumurl();
        }
        this.sexIv.setImageLevel(this.application.getGender());
        if (!TextUtils.isEmpty(this.application.getSignature())) {
            this.signatureET.setText(this.application.getSignature());
        }
        if (!TextUtils.isEmpty(this.locationDesc)) {
            this.commonAreaTV.setText(this.locationDesc);
        }
        if (TextUtils.isEmpty(this.application.getUserlabel())) {
            this.cloudView2.clearViews();
        } else {
            ArrayList<String> tagslist = new ArrayList();
            String[] userTags = this.application.getUserlabel().split(",");
            for (int i = 0; i < userTags.length; i++) {
                tagslist.add(userTags[i]);
            }
            this.cloudView2.clearViews();
            this.cloudView2.setTags(tagslist);
        }
        // With no stored album, the grid holds only the add cell and savefilename stays empty.
        if (this.application.getPhotoAlbumurl() == null || TextUtils.isEmpty(this.application.getPhotoAlbumurl())) {
            this.photoAlbumList.add(this.upPic);
            getGalleryAdapter();
            return;
        }
        this.photoAlbumArray = this.application.getPhotoAlbumurl().split(",");
        for (int i2 = 0; i2 < this.photoAlbumArray.length; i2++) {
            this.photoAlbumList.add(this.photoAlbumArray[i2]);
            this.savefilename.add(this.photoAlbumArray[i2]);
        }
        // The add cell is appended only while fewer than six entries are listed. Five stored
        // photos give six cells including the add cell, and six stored photos leave no add cell.
        if (this.photoAlbumList.size() < 6) {
            this.photoAlbumList.add(this.upPic);
        }
        getGalleryAdapter();
    }

    // Builds the album adapter and then sizes the grid for the current list. Each cell takes one
    // of three forms: the add cell, an HTTP URL loaded into the NetworkImageView through
    // CommonLogic.getSizeImageUrl with 240, or a local path loaded into the plain ImageView.
    private void getGalleryAdapter() {
        this.galleryAdapter = new CommonAdapter<String>(this.mContext, this.photoAlbumList, R.layout.item_gallery_horizontal_scrollview) {
            public void convert(final ViewHolder helper, final String item) {
                NetworkImageView networkImageView = (NetworkImageView) helper.getView(R.id.networkimageview_include);
                ImageView imageView = (ImageView) helper.getView(R.id.imageview_album_uppic);
                final ImageView deleteImg = (ImageView) helper.getView(R.id.image_delte_include);
                // The delete icon is set visible again on every bind, because the same view may
                // have been hidden earlier for the add cell.
                deleteImg.setVisibility(View.VISIBLE);
                if (item.equals(EditPersonInfoActivity.this.upPic)) {
                    deleteImg.setVisibility(View.GONE);
                    networkImageView.setVisibility(View.GONE);
                    imageView.setImageResource(R.mipmap.user_add_head_image);
                } else if (HttpUtils_2.isContainsHttpPortUrl(item)) {
                    networkImageView.setVisibility(View.VISIBLE);
                    networkImageView.setImageUrl(CommonLogic.getSizeImageUrl(item, 240), EditPersonInfoActivity.this.mImageLoader);
                } else {
                    networkImageView.setVisibility(View.GONE);
                    EditPersonInfoActivity.this.imageLoader.loadImage(item, imageView, false);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (item.equals(EditPersonInfoActivity.this.upPic)) {
                            // Tapping the add cell makes a fresh timestamped file name and saves
                            // it under "cameraPath" before opening the photo sheet. The current
                            // list size, placeholder included, is passed along.
                            EditPersonInfoActivity.this.CameraPath = CommonVariableDefine.FilePathHead.PHOTO_ALBUM + "/" + System.currentTimeMillis() + ".jpg";
                            WelcomeLogic.saveObject(mContext, "cameraPath", EditPersonInfoActivity.this.CameraPath);
                            TakePhotosUtils.setSweetSheet(EditPersonInfoActivity.this.edit_userinfo_rll, EditPersonInfoActivity.this.mActivity, EditPersonInfoActivity.this.CameraPath, 1, false, EditPersonInfoActivity.this.photoAlbumList.size());
                            return;
                        }
                        // The preview list drops the placeholder. helper.getPosition() still
                        // indexes it correctly because the placeholder, when present, is the last
                        // entry.
                        ArrayList<String> bigImgList = new ArrayList<String>(EditPersonInfoActivity.this.photoAlbumList);
                        if (bigImgList.contains(EditPersonInfoActivity.this.upPic)) {
                            bigImgList.remove(EditPersonInfoActivity.this.upPic);
                        }
                        CommonLogic.showBigImg(EditPersonInfoActivity.this.mActivity, bigImgList, helper.getPosition());
                    }
                });
                networkImageView.setOnClickListener(new NoDoubleClickListener() {
                    public void onClick(View view) {
                        ArrayList<String> bigImgList = new ArrayList<String>(EditPersonInfoActivity.this.photoAlbumList);
                        if (bigImgList.contains(EditPersonInfoActivity.this.upPic)) {
                            bigImgList.remove(EditPersonInfoActivity.this.upPic);
                        }
                        CommonLogic.showBigImg(EditPersonInfoActivity.this.mActivity, bigImgList, helper.getPosition());
                    }
                });
                deleteImg.setOnClickListener(new NoDoubleClickListener() {
                    public void onClick(View view) {
                        // Only server URLs live in savefilename, so a local path is never removed
                        // from it here.
                        if (HttpUtils_2.isContainsHttpPortUrl(item) && EditPersonInfoActivity.this.savefilename.contains(item)) {
                            EditPersonInfoActivity.this.savefilename.remove(item);
                        }
                        // After a delete the add cell is put back if it was missing. For example,
                        // deleting one of six photos leaves five photos plus the add cell.
                        EditPersonInfoActivity.this.photoAlbumList.remove(item);
                        if (!EditPersonInfoActivity.this.photoAlbumList.contains(EditPersonInfoActivity.this.upPic)) {
                            EditPersonInfoActivity.this.photoAlbumList.add(EditPersonInfoActivity.this.upPic);
                        }
                        // Dropping a deleted local path from filePaths keeps it out of the next
                        // upload.
                        if (EditPersonInfoActivity.this.filePaths.contains(item)) {
                            EditPersonInfoActivity.this.filePaths.remove(item);
                        }
                        // The row width and column count are recomputed before the adapter is told
                        // the list changed.
                        EditPersonInfoActivity.this.setGridViewParams(EditPersonInfoActivity.this.photoAlbumList);
                        EditPersonInfoActivity.this.galleryAdapter.notifyDataSetChanged();
                        EditPersonInfoActivity.this.txt_right.setVisibility(View.VISIBLE);
                        EditPersonInfoActivity.this.txt_right.setTextColor(EditPersonInfoActivity.this.getResources().getColor(R.color.green));
                        EditPersonInfoActivity.this.txt_right.setClickable(true);
                        // Marks the album as changed, so Save takes the upload-and-join branch.
                        EditPersonInfoActivity.this.txt_right_save_photo_album = true;
                    }
                });
            }
        };
        setGridViewParams(this.photoAlbumList);
        this.galleryGridView.setAdapter(this.galleryAdapter);
    }

    // Clicks go to onClick, touches to onTouch and edits in both text fields to the TextWatcher
    // methods. The linear layout's touches reach onTouch but match none of its branches.
    public void setListener() {
        this.signatureET.addTextChangedListener(this);
        this.nickNameET.addTextChangedListener(this);
        this.signatureET.setOnTouchListener(this);
        this.nickNameET.setOnTouchListener(this);
        this.sexReL.setOnClickListener(this);
        this.commonAreaReL.setOnClickListener(this);
        this.reviewPwdBtn.setOnClickListener(this);
        this.linearLayout.setOnTouchListener(this);
        this.remarks_ll.setOnClickListener(this);
        this.tag_back.setOnClickListener(this);
        this.scrollView.setOnTouchListener(this);
    }

    // Listens on the local broadcast manager for "select.image.code", whose "filepath" list
    // carries local image paths. It is registered here and unregistered in onDestroy.
    private void initBroadCast() {
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this.mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("select.image.code");
        this.broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                ArrayList<String> path = intent.getStringArrayListExtra("filepath");
                EditPersonInfoActivity.this.filePaths.addAll(path);
                // The placeholder is removed, the new paths appended and the placeholder re-added
                // only while under six entries. For example, [u1, upPic] plus two paths gives [u1,
                // p1, p2, upPic], and four photos plus two paths gives six entries and no add
                // cell.
                if (path.size() > 0) {
                    if (EditPersonInfoActivity.this.photoAlbumList.contains(EditPersonInfoActivity.this.upPic)) {
                        EditPersonInfoActivity.this.photoAlbumList.remove(EditPersonInfoActivity.this.upPic);
                    }
                    EditPersonInfoActivity.this.photoAlbumList.addAll(path);
                    if (EditPersonInfoActivity.this.photoAlbumList.size() < 6) {
                        EditPersonInfoActivity.this.photoAlbumList.add(EditPersonInfoActivity.this.upPic);
                    }
                }
                // The grid is refreshed and Save enabled even when the broadcast carries an empty
                // list.
                EditPersonInfoActivity.this.setGridViewParams(EditPersonInfoActivity.this.photoAlbumList);
                EditPersonInfoActivity.this.galleryAdapter.notifyDataSetChanged();
                EditPersonInfoActivity.this.txt_right.setVisibility(View.VISIBLE);
                EditPersonInfoActivity.this.txt_right_save_photo_album = true;
                EditPersonInfoActivity.this.txt_right.setTextColor(EditPersonInfoActivity.this.getResources().getColor(R.color.green));
                EditPersonInfoActivity.this.txt_right.setClickable(true);
            }
        };
        this.localBroadcastManager.registerReceiver(this.broadcastReceiver, intentFilter);
    }

    // A touch-down on the scroll area hides the keyboard. A touch-down on either text
    // field shows both cursors. Returning false lets the touched view still do its normal
    // scrolling, focus and text handling.
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.edit_userinfo_sv) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                CommonUtil.hideInputMethod(this.mActivity);
            }
        } else if ((view.getId() == R.id.edit_nickname || view.getId() == R.id.edit_signature) && event.getAction() == MotionEvent.ACTION_DOWN) {
            this.nickNameET.setCursorVisible(true);
            this.signatureET.setCursorVisible(true);
        }
        return false;
    }

    // super.onClick runs for every click, and the rest is skipped when ButtonUtils.isFastClick
    // reports a repeated tap.
    public void onClick(View v) {
        super.onClick(v);
        if (!ButtonUtils.isFastClick()) {
            switch (v.getId()) {
                // Reveals Save and shows the nickname cursor.
                case R.id.edit_nickname:
                    this.nickNameET.setCursorVisible(true);
                    this.txt_right.setVisibility(View.VISIBLE);
                    this.txt_right.setTextColor(getResources().getColor(R.color.green));
                    this.txt_right.setClickable(true);
                    return;
                case R.id.txt_right:
                    // With album edits pending, local files are uploaded first and the profile is
                    // saved from EventBusHttpUpfile. Without pending files, the kept URLs are
                    // joined and saved straight away.
                    if (this.txt_right_save_photo_album) {
                        if (this.filePaths.size() > 0) {
                            SimpleHUD.showLoadingDialog(this.mContext);
                            // The loading dialog stays up until an upload or save event handler
                            // dismisses it.
                            new UpFileDaoImpl().upPhotos("up_useralbum", this.filePaths, 2, "1");
                            return;
                        }
                        // Joins savefilename with commas and no trailing comma, so [a, b, c] gives
                        // "a,b,c" and an empty list gives an empty string.
                        this.savefilenameSb.setLength(0);
                        for (int i = 0; i < this.savefilename.size(); i++) {
                            if (this.savefilename.size() - 1 == i) {
                                this.savefilenameSb.append(this.savefilename.get(i));
                            } else {
                                this.savefilenameSb.append(this.savefilename.get(i) + ",");
                            }
                        }
                        saveUserInfo(this.savefilenameSb.toString());
                        return;
                    } else if (TextUtils.isEmpty(this.nickNameET.getText().toString().trim())) {
                        SnackBarUtils.showShortNoOnclick(this.tv_left, "请输入昵称");
                        return;
                    } else {
                        saveUserInfo(this.application.getPhotoAlbumurl());
                        return;
                    }
                // The tag arrow and the tags row both open UserTagsActivity with request 2.
                case R.id.tag_back:
                    intent = new Intent(this.mContext, UserTagsActivity.class);
                    startActivityForResult(intent, 2);
                    return;
                case R.id.remarks_ll:
                    intent = new Intent(this.mContext, UserTagsActivity.class);
                    startActivityForResult(intent, 2);
                    return;
                case R.id.sex_rl:
                    this.txt_right.setVisibility(View.VISIBLE);
                    // The sheet lists 男, 女 and 取消 as positions 0, 1 and 2. Save becomes visible
                    // here but turns green and clickable only when 0 or 1 is chosen. Position 2
                    // changes nothing.
                    this.sweetSheet = UserLogic.setSweetSheet(this.edit_userinfo_rll, new int[]{0, 0, 0}, new String[]{"男", "女", "取消"}, 400);
                    this.sweetSheet.setOnMenuItemClickListener(new SweetSheet.OnMenuItemClickListener() {
                        public boolean onItemClick(int position, MenuEntity menuEntity) {
                            switch (position) {
                                case 0:
                                    EditPersonInfoActivity.this.sexIv.setImageLevel(0);
                                    EditPersonInfoActivity.this.gender = 0;
                                    EditPersonInfoActivity.this.txt_right.setTextColor(EditPersonInfoActivity.this.getResources().getColor(R.color.green));
                                    EditPersonInfoActivity.this.txt_right.setClickable(true);
                                    break;
                                case 1:
                                    EditPersonInfoActivity.this.gender = 1;
                                    EditPersonInfoActivity.this.sexIv.setImageLevel(1);
                                    EditPersonInfoActivity.this.txt_right.setTextColor(EditPersonInfoActivity.this.getResources().getColor(R.color.green));
                                    EditPersonInfoActivity.this.txt_right.setClickable(true);
                                    break;
                            }
                            return true;
                        }
                    });
                    this.sweetSheet.toggle();
                    return;
                case R.id.edit_signature:
                    this.txt_right.setVisibility(View.VISIBLE);
                    this.signatureET.setCursorVisible(true);
                    this.txt_right.setTextColor(getResources().getColor(R.color.green));
                    this.txt_right.setClickable(true);
                    return;
                // The current common location's coordinates are passed as "old_lat" and "old_lng".
                case R.id.commonarea_rl:
                    intent = new Intent(this.mContext, LocationChooseActivity.class);
                    LocationInfo locationInfo = this.application.getCommonLocationInfo();
                    intent.putExtra("old_lat", locationInfo.getFormatLatitude());
                    intent.putExtra("old_lng", locationInfo.getFormatLongitude());
                    // The result is handled in onActivityResult.
                    startActivityForResult(intent, REQUEST_LOCATION);
                    return;
                case R.id.revise_pwd_btn:
                    // The password screen opens only when bindTelPhoneDialog returns false.
                    if (!TaskLogic.bindTelPhoneDialog(this.mContext)) {
                        intent = new Intent(this.mContext, ReviseUserLoginPasswordActivity.class);
                        startActivity(intent);
                        return;
                    }
                    return;
                // The left header icon leaves with RESULT_OK.
                case R.id.img_left:
                    setResult(RESULT_OK);
                    finish();
                    return;
                default:
                    return;
            }
        }
    }

    // Builds a UserInfo from the form and sends it through UserRequestUtils.updateUserInfo. The
    // reply arrives at EventBusHttpRequest under "userinfo_update". The same object is kept in
    // user so the reply handler can store it locally.
    private void saveUserInfo(String photoAlbumUrl) {
        this.user = new UserInfo();
        this.user.setUserid(this.application.getUserId_2() != null ? this.application.getUserId_2() : "");
        this.user.setNickname(!TextUtils.isEmpty(this.nickNameET.getText().toString().trim()) ? this.nickNameET.getText().toString().trim() : "");
        // Only a menu choice of 0 or 1 is sent. The starting 2 falls back to the application's
        // stored gender.
        this.user.setGender(this.gender == 0 || 1 == this.gender ? this.gender : this.application.getGender());
        // A location picked during this visit wins; otherwise the application's common location is
        // sent again.
        if (this.locationInfo != null) {
            this.user.setCommonarealat(this.locationInfo.getLatLng());
            this.user.setCommonArea(this.locationInfo.getLocationName());
        } else {
            LocationInfo commonLocationInfo = this.application.getCommonLocationInfo();
            this.user.setCommonarealat(commonLocationInfo.getLatLng());
            this.user.setCommonArea(commonLocationInfo.getLocationName());
        }
        this.user.setSignature(this.signatureET.getText().toString().trim() != null ? this.signatureET.getText().toString().trim() : "");
        // A null album becomes an empty string. This happens when the nickname branch passes a
        // store that holds no album.
        this.user.setPhotoAlbumurl(photoAlbumUrl == null ? "" : photoAlbumUrl);
        // A missing head picture is sent as the default path "/headpic/default11.png".
        this.user.setHeadPic(this.application.getHeadPic() != null ? this.application.getHeadPic() : "/headpic/default11.png");
        UserRequestUtils.updateUserInfo(this.mContext, this.user, "userinfo_update");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The chosen LocationInfo is kept for saveUserInfo and its name is shown right
                    // away.
                    if (data != null && data.getSerializableExtra("locationInfo") != null) {
                        this.locationInfo = (LocationInfo) data.getSerializableExtra("locationInfo");
                        this.commonAreaTV.setText(this.locationInfo.getLocationName());
                        this.txt_right.setVisibility(View.VISIBLE);
                        this.txt_right.setTextColor(getResources().getColor(R.color.green));
                        this.txt_right.setClickable(true);
                        return;
                    }
                    return;
                case 2:
                    // Tags are re-read from the application store, not from the result intent.
                    // Save is greyed out afterwards unless an edit is pending.
                    if (TextUtils.isEmpty(this.application.getUserlabel())) {
                        this.cloudView2.clearViews();
                    } else {
                        ArrayList<String> tagslist = new ArrayList();
                        String[] userTags = this.application.getUserlabel().split(",");
                        for (int i = 0; i < userTags.length; i++) {
                            tagslist.add(userTags[i]);
                        }
                        this.cloudView2.clearViews();
                        this.cloudView2.setTags(tagslist);
                    }
                    // The grey colour applies only when Save was not already enabled by another
                    // edit.
                    if (!this.txt_right.isClickable()) {
                        this.txt_right.setTextColor(getResources().getColor(R.color.word_grey));
                    }
                    return;
                // Request code 9 reads the shot's path back from the value saved under
                // "cameraPath" when the add cell was tapped. The intent data is not used.
                case 9:
                    this.CameraPath = (String) WelcomeLogic.getObject(this.mContext, "cameraPath", "");
                    this.filePaths.add(this.CameraPath);
                    // The shot is appended before the add cell, which is re-added while fewer than
                    // six entries remain. For example, [u1, upPic] becomes [u1, shot, upPic].
                    if (this.photoAlbumList.contains(this.upPic)) {
                        this.photoAlbumList.remove(this.upPic);
                    }
                    this.photoAlbumList.add(this.CameraPath);
                    if (this.photoAlbumList.size() < 6) {
                        this.photoAlbumList.add(this.upPic);
                    }
                    setGridViewParams(this.photoAlbumList);
                    this.galleryAdapter.notifyDataSetChanged();
                    this.txt_right.setVisibility(View.VISIBLE);
                    this.txt_right_save_photo_album = true;
                    this.txt_right.setTextColor(getResources().getColor(R.color.green));
                    this.txt_right.setClickable(true);
                    return;
                default:
                    return;
            }
        }
    }

    // Handles the reply to saveUserInfo and always dismisses the loading dialog first. A Volley
    // failure or a server-side failure shows the 保存信息失败 message. A type-2 request whose response
    // status parses to "0000" stores the saved UserInfo locally, then shows a success dialog whose
    // confirm button finishes with RESULT_OK.
    @Subscriber(tag = "userinfo_update")
    private void EventBusHttpRequest(EventBusUser ebv) {
        SimpleHUD.dismissLoadingDialog();
        if (ebv.getVolleyRequestStatus() != 0) {
            SnackBarUtils.showShortNoOnclick(this.tv_left, "保存信息失败");
            Log.i(LogTag.Http, "————》保存信息失败:" + ebv.getErrString());
        } else if (ebv.getServerRequestStatus() != 0) {
            SnackBarUtils.showShortNoOnclick(this.tv_left, "保存信息失败");
        } else if (ebv.getRequestType() == 2 && "0000".equals(CommonJsonAnlysisManager.parseJsonStatues(ebv.getResponse()))) {
            WelcomeLogic.saveLoginUserInfo(this.user, this.mContext);
            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).setTitleText("修改成功").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                public void onClick(SweetAlertDialog sDialog) {
                    EditPersonInfoActivity.this.setResult(RESULT_OK);
                    EditPersonInfoActivity.this.finish();
                    sDialog.dismiss();
                }
            }).show();
        }
    }

    // Empties tags each time the screen comes back after being stopped.
    protected void onRestart() {
        super.onRestart();
        this.tags.clear();
    }

    protected void onDestroy() {
        // The receiver registered in initBroadCast is removed here, so no broadcast reaches a
        // destroyed screen.
        this.localBroadcastManager.unregisterReceiver(this.broadcastReceiver);
        super.onDestroy();
    }

    // Handles the album upload started from Save, branching on getTagInt. Only 0 with a response
    // status of "0000" continues into the profile save. 1, any other failure value, or a 0 with a
    // non-"0000" status dismisses the loading dialog and shows the upload-failed message. 2
    // returns without touching the dialog.
    @Subscriber(tag = "up_useralbum")
    private void EventBusHttpUpfile(EventBusUser rev) {
        int i;
        switch (rev.getTagInt()) {
            case 0:
                // The local album directory is emptied once the response status shows success.
                if (CommonJsonAnlysisManager.parseJsonStatues(rev.getTagStr()).equals("0000")) {
                    ImageTools.deleteFiles(CommonVariableDefine.FilePathHead.PHOTO_ALBUM + "/");
                    try {
                        // The "result" array of the response holds the new server URLs. Each one
                        // is added to the grid list and to savefilename.
                        JSONArray jsonArray = new JSONObject(rev.getTagStr()).getJSONArray("result");
                        for (i = 0; i < jsonArray.length(); i++) {
                            this.photoAlbumList.add(jsonArray.getString(i));
                            this.savefilename.add(jsonArray.getString(i));
                        }
                        this.savefilenameSb.setLength(0);
                        // The join follows the same rule as in onClick. For example, kept [u1]
                        // plus uploaded [n1, n2] gives "u1,n1,n2".
                        for (i = 0; i < this.savefilename.size(); i++) {
                            if (this.savefilename.size() - 1 == i) {
                                this.savefilenameSb.append(this.savefilename.get(i));
                            } else {
                                this.savefilenameSb.append(this.savefilename.get(i) + ",");
                            }
                        }
                        if (!TextUtils.isEmpty(this.savefilenameSb.toString())) {
                            this.photoAlbum = this.savefilenameSb.toString();
                        }
                        // The loading dialog stays up here and is dismissed by EventBusHttpRequest
                        // when the save reply arrives.
                        saveUserInfo(this.savefilenameSb.toString());
                        Log.i(LogTag.UPFILE, "sb = " + this.savefilenameSb.toString());
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                SimpleHUD.dismissLoadingDialog();
                SnackBarUtils.showShortNoOnclick(this.tv_left, "上传图片失败，请稍后再试");
                return;
            case 1:
                SimpleHUD.dismissLoadingDialog();
                SnackBarUtils.showShortNoOnclick(this.tv_left, "上传图片失败，请稍后再试");
                return;
            case 2:
                return;
            default:
                SimpleHUD.dismissLoadingDialog();
                SnackBarUtils.showShortNoOnclick(this.tv_left, "上传图片失败，请稍后再试");
                return;
        }
    }

    // Returning false reports the key as not consumed. Other keys pass through with no action
    // here.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press reports RESULT_OK and leaves through goBack.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            goBack();
        }
        return false;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Any change in either text field reveals Save and makes it green and clickable.
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.txt_right.setVisibility(View.VISIBLE);
        this.txt_right.setTextColor(getResources().getColor(R.color.green));
        this.txt_right.setClickable(true);
    }

    public void afterTextChanged(Editable s) {
    }
}
