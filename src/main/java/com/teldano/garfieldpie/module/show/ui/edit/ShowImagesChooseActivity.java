/*
 * Lets the user pick up to five gallery images, preview each one in a square pane above the photo
 * grid, and hand the chosen images on to ShowImagesEditActivity. An ImagesGridFragment supplies
 * the grid and the album list, and the shared AndroidImagePicker holds the selection and calls
 * back into onImageSelected. setPreview maps each path onto one of six ShowChooseObj slots, each
 * bound to its own GestureImageView, and shows at most one of those views at a time. The preview
 * pane collapses and expands through the drawer handle or a drag. onCreate must run initObj,
 * initView, then setListener, because each step uses objects the previous one created.
 */
package com.teldano.garfieldpie.module.show.ui.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.main.lib.util.ScreenUtil;
import com.android.main.lib.variable.Variable;
import com.squareup.picasso.Picasso;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.config.LogTag;
import com.teldano.garfieldpie.common.model.EventBusUser;
import com.teldano.garfieldpie.common.util.CommonUtils;
import com.teldano.garfieldpie.common.util.ImageProcessingUtils;
import com.teldano.garfieldpie.common.util.monitor.MonitorManager;
import com.teldano.garfieldpie.common.widget.imagepicker.AndroidImagePicker;
import com.teldano.garfieldpie.common.widget.imagepicker.ImagePresenter;
import com.teldano.garfieldpie.common.widget.imagepicker.PicassoImagePresenter;
import com.teldano.garfieldpie.common.widget.imagepicker.Util;
import com.teldano.garfieldpie.common.widget.imagepicker.bean.ImageItem;
import com.teldano.garfieldpie.common.widget.imagepicker.bean.ImageSet;
import com.teldano.garfieldpie.common.widget.imagepicker.data.OnImagesLoadedListener;
import com.teldano.garfieldpie.common.widget.imagepicker.ui.ImagesGridFragment;
import com.teldano.garfieldpie.common.widget.imageview.gesture.GestureImageView;
import com.teldano.garfieldpie.module.show.model.ShowChooseObj;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Registered as a listener with the picker, with the grid fragment (images loaded, folder list
 * created) and with the TuSdk camera fragment; onDestroy removes the picker and fragment
 * registrations.
 */
public class ShowImagesChooseActivity extends FragmentActivity implements View.OnClickListener, AndroidImagePicker.OnImageSelectedListener, OnImagesLoadedListener, TuCameraFragment.TuCameraFragmentDelegate, ImagesGridFragment.OnCreatePopupFolderListListener {

    /**
     * Only prefixes the lifecycle log lines; getSimpleName gives the runtime class, so a subclass
     * logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    private Context mContext;
    private Activity mActivity;
    /**
     * Filled from Variable after ScreenUtil.initScreenProperties in onCreate; screenWidth is also
     * the side of every square preview and the size handed to the presenter.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * 图片选择FragMent
     */
    private ImagesGridFragment mFragment;

    /**
     * 图片加载显示引擎，可自己实现
     */
    private ImagePresenter presenter;

    /**
     * Comes from getInstance rather than a constructor, so its selection and listeners live
     * outside this activity; initObj clears the selection and onDestroy removes this listener.
     */
    private AndroidImagePicker androidImagePicker;

    private ImageView iv_imgLeft;
    private TextView tv_title;
    private ImageView iv_titleImg;
    private TextView tv_right;
    private ImageView iv_showCompletion;
    private ImageView iv_drawerHandler;
    private ImageView iv_rotate;

    private LinearLayout ll_moveParent;
    private RelativeLayout rl_imgOperationContainer;
    private LinearLayout ll_titleParent;
    private ListView lv_albumFolderList;//相册列表

    /**
     * setPreview hides all six of these and then shows at most one, the view of the slot holding
     * the current preview path.
     */
    private GestureImageView iv_imagesPreviewSix;
    private GestureImageView iv_imagesPreviewFive;
    private GestureImageView iv_imagesPreviewFour;
    private GestureImageView iv_imagesPreviewThree;
    private GestureImageView iv_imagesPreviewTwo;
    private GestureImageView iv_imagesPreviewOne;

    /**
     * Hold the bitmaps last copied out of the preview views by the next button, one per selection
     * index; onDestroy passes each to ImageProcessingUtils.destroyBitmap.
     */
    private Bitmap bitmapOne;
    private Bitmap bitmapTwo;
    private Bitmap bitmapThree;
    private Bitmap bitmapFour;
    private Bitmap bitmapFive;

    //预览图片当前显示的图片
    private String currentPreviewImagePath;

    /**
     * Six slots built in initView, one per preview view in order One to Six; a slot is empty when
     * no selected image holds it, and an empty slot may still carry the path of the last browsed
     * image.
     */
    private ArrayList<ShowChooseObj> chooseObjs;
    //选择图片的位置
    private ArrayList<Integer> selectPositions;

    /**
     * Mirrors whether lv_albumFolderList is visible; the title click and a folder pick in
     * onCreateFolderList keep the two in step.
     */
    private boolean isShowAlbum = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LogTag.SYS, TAG + "————>  onCreate");
        setContentView(R.layout.activity_show_edit_images_choose);
        mContext = this;
        mActivity = this;
        ScreenUtil.initScreenProperties(mContext);
        screenWidth = Variable.WIDTH;
        screenHeight = Variable.HEIGHT;
        // Order matters: initView appends slots to the chooseObjs list made in initObj, and
        // setListener uses mFragment and the views found in initView.
        initObj();
        initView();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(LogTag.SYS, TAG + "————>  onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(LogTag.SYS, TAG + "————>  onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(LogTag.SYS, TAG + "————>  onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(LogTag.SYS, TAG + "————>  onStop");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(LogTag.SYS, TAG + "————>  onSaveInstanceState");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(LogTag.SYS, TAG + "————>  onDestroy");
        // Undoes the EventBus registration made in initObj, so tagged events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        if (mFragment != null) {
            // This activity was registered with the fragment and the picker in initObj and
            // setListener; removing it here stops their callbacks from reaching it after destroy.
            mFragment.removeImageLoadedListener();
            mFragment.removeOnCreatePopupFolderListListener(this);
            mFragment = null;
        }
        if (presenter != null) {
            presenter = null;
        }
        if (androidImagePicker != null) {
            androidImagePicker.removeOnImageItemSelectedListener(this);
            androidImagePicker = null;
        }
        if (chooseObjs != null) {
            chooseObjs.clear();
            chooseObjs = null;
        }
        if (selectPositions != null) {
            selectPositions.clear();
            selectPositions = null;
        }
        // Releases whatever bitmaps the next button last copied out of the preview views.
        ImageProcessingUtils.destroyBitmap(bitmapOne);
        ImageProcessingUtils.destroyBitmap(bitmapTwo);
        ImageProcessingUtils.destroyBitmap(bitmapThree);
        ImageProcessingUtils.destroyBitmap(bitmapFour);
        ImageProcessingUtils.destroyBitmap(bitmapFive);
    }

    private void initObj() {
        // Registration lets the @Subscriber methods below receive the "csuicideToMain" and
        // "show_show_camera" events.
        EventBus.getDefault().register(this);
        if (mFragment == null) {
            mFragment = new ImagesGridFragment();
            mFragment.addOnCreatePopupFolderListListener(this);
            // The fragment's own folder popup is off; the folder list arrives through
            // onCreateFolderList and is shown in lv_albumFolderList in this activity's layout.
            mFragment.setShowFolderPopupWindow(false);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_photoList, mFragment).commit();
        }

        if (androidImagePicker == null) {
            // getInstance returns the shared picker, so a selection left over from earlier use is
            // cleared before this screen starts counting toward its limit.
            androidImagePicker = AndroidImagePicker.getInstance();
            androidImagePicker.setSelectLimit(5);//设置选择照片数量
            androidImagePicker.clearSelectedImages();//清理已选择照片列表
            androidImagePicker.addOnImageSelectedListener(this);
        }

        if (presenter == null) {
            // Loads the cropped previews in setPreviewImage; the whole-image view in
            // setOriginalPreviewImage calls Picasso directly instead.
            presenter = new PicassoImagePresenter();
        }

        if (chooseObjs == null) {
            chooseObjs = new ArrayList<ShowChooseObj>();
        }

        if (selectPositions == null) {
            selectPositions = new ArrayList<Integer>();
        }
    }

    private void initView() {
        iv_imgLeft = (ImageView) findViewById(R.id.img_left);
        ll_titleParent = (LinearLayout) findViewById(R.id.ll_titleParent);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_titleImg = (ImageView) findViewById(R.id.img_titleImg);
        tv_right = (TextView) findViewById(R.id.txt_right);
        iv_showCompletion = (ImageView) findViewById(R.id.iv_showCompletion);
        iv_drawerHandler = (ImageView) findViewById(R.id.iv_drawerHandler);
        rl_imgOperationContainer = (RelativeLayout) findViewById(R.id.rl_imgOperationContainer);
        iv_rotate = (ImageView) findViewById(R.id.iv_rotate);
        iv_imagesPreviewSix = (GestureImageView) findViewById(R.id.iv_imagesPreviewSix);
        iv_imagesPreviewFive = (GestureImageView) findViewById(R.id.iv_imagesPreviewFive);
        iv_imagesPreviewFour = (GestureImageView) findViewById(R.id.iv_imagesPreviewFour);
        iv_imagesPreviewThree = (GestureImageView) findViewById(R.id.iv_imagesPreviewThree);
        iv_imagesPreviewTwo = (GestureImageView) findViewById(R.id.iv_imagesPreviewTwo);
        iv_imagesPreviewOne = (GestureImageView) findViewById(R.id.iv_imagesPreviewOne);
        ll_moveParent = (LinearLayout) findViewById(R.id.ll_moveParent);
        lv_albumFolderList = (ListView) findViewById(R.id.lv_albumFolderList);

        // One LayoutParams object is shared by all six previews, sized screenWidth by screenWidth
        // so each is a full-width square; changing lp later would change all six at once.
        ViewGroup.LayoutParams lp = iv_imagesPreviewOne.getLayoutParams();
        lp.width = screenWidth;
        lp.height = screenWidth;
        iv_imagesPreviewOne.setLayoutParams(lp);
        iv_imagesPreviewTwo.setLayoutParams(lp);
        iv_imagesPreviewThree.setLayoutParams(lp);
        iv_imagesPreviewFour.setLayoutParams(lp);
        iv_imagesPreviewFive.setLayoutParams(lp);
        iv_imagesPreviewSix.setLayoutParams(lp);

        // ll_moveParent starts expanded, with top margin zero and height screenHeight minus 50.5
        // dp minus the status bar, the same f_bottom layout the drawer and drag code restore.
        FrameLayout.LayoutParams f = new FrameLayout.LayoutParams(screenWidth, screenHeight - Util.dp2px(mContext, 50.5f) - ScreenUtil.getStatusBarHeight(mContext));
        f.setMargins(0, 0, 0, 0);
        ll_moveParent.setLayoutParams(f);

        // One slot per preview view, all empty and without a path; setPreview fills the first
        // empty slot in this order.
        for (int i = 0; i < 6; i++) {
            ShowChooseObj showChooseObj = new ShowChooseObj();
            showChooseObj.setEmpty(true);
            switch (i) {
                case 0:
                    showChooseObj.setImageView(iv_imagesPreviewOne);
                    break;
                case 1:
                    showChooseObj.setImageView(iv_imagesPreviewTwo);
                    break;
                case 2:
                    showChooseObj.setImageView(iv_imagesPreviewThree);
                    break;
                case 3:
                    showChooseObj.setImageView(iv_imagesPreviewFour);
                    break;
                case 4:
                    showChooseObj.setImageView(iv_imagesPreviewFive);
                    break;
                case 5:
                    showChooseObj.setImageView(iv_imagesPreviewSix);
                    break;
            }
            chooseObjs.add(showChooseObj);
        }
    }

    private void setListener() {
        iv_imgLeft.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_rotate.setOnClickListener(this);
        iv_showCompletion.setOnClickListener(this);
        ll_titleParent.setOnClickListener(this);
        // A grid click only previews the image (isAdd false); selecting goes through the picker
        // and onImageSelected.
        mFragment.setOnImageItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 多选模式下显示相机时，第一项为相机
                if (androidImagePicker.getSelectMode() == 1 && androidImagePicker.isShouldShowCamera()) {
                    // Example: with the camera tile at index 0, a click on grid position 3 reads
                    // item 2 of the current image set.
                    position = position - 1;
                }
                // The current image set is the one chosen in onCreateFolderList through
                // setCurrentSelectedImageSetPosition.
                ImageItem item = androidImagePicker.getImageItemsOfCurrentImageSet().get(position);
                setPreview(item.path, false);
            }
        });

        iv_drawerHandler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A top of 0 means expanded, so the pane collapses: it shifts up by the preview
                // height less 39.5 dp, leaving a 39.5 dp strip of the preview in view, and takes
                // the taller f_top height; any other top restores f_bottom. Example: with a 1080
                // px preview at 3x density the top margin becomes about -962.
                FrameLayout.LayoutParams f_top = new FrameLayout.LayoutParams(screenWidth,
                        screenWidth + screenHeight - Util.dp2px(mContext, 90f) - ScreenUtil.getStatusBarHeight(mContext));
                FrameLayout.LayoutParams f_bottom = new FrameLayout.LayoutParams(screenWidth, screenHeight - Util.dp2px(mContext, 50.5f) - ScreenUtil.getStatusBarHeight(mContext));
                if (ll_moveParent.getTop() == 0) {
                    f_top.setMargins(0, -iv_imagesPreviewOne.getHeight() + Util.dp2px(mContext, 39.5f), 0, 0);
                    ll_moveParent.setLayoutParams(f_top);
                } else {
                    f_bottom.setMargins(0, 0, 0, 0);
                    ll_moveParent.setLayoutParams(f_bottom);
                }
            }
        });

        rl_imgOperationContainer.setOnTouchListener(new View.OnTouchListener() {

            // Keep the raw Y and the pane's top from ACTION_DOWN for the rest of the gesture.
            int tempY = 0, startY = 0, startMoveContainerTop = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int actionType = event.getAction();
                // Reports a monitor action on every touch event, each ACTION_MOVE included, not
                // once per gesture.
                MonitorManager.getInstance().action(20098, 1011006, null);
                switch (actionType) {
                    case MotionEvent.ACTION_DOWN:
                        startY = (int) event.getRawY();
                        startMoveContainerTop = ll_moveParent.getTop();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        tempY = (int) event.getRawY();

                        // Both directions add the finger delta to the top captured at ACTION_DOWN,
                        // so a collapsed pane can be pulled back.
                        int maTop = startMoveContainerTop + (tempY - startY);
                        // A move is applied only when maTop is non-zero and the finger's raw Y
                        // lies strictly between 90 dp plus the status bar and that plus
                        // screenWidth. Example at 3x density with a 72 px status bar and
                        // screenWidth 1080: Y must fall between 342 and 1422 px, and outside that
                        // band the pane stays put.
                        if (maTop != 0 && tempY > Util.dp2px(mContext, 90f) + ScreenUtil.getStatusBarHeight(mContext) && tempY < screenWidth + Util.dp2px(mContext, 90f) + ScreenUtil.getStatusBarHeight(mContext)) {
                            // While dragging, the pane always takes the tall f_top height,
                            // whichever way it moves.
                            FrameLayout.LayoutParams f = new FrameLayout.LayoutParams(screenWidth, screenWidth + screenHeight - Util.dp2px(mContext, 90f) - ScreenUtil.getStatusBarHeight(mContext));
                            f.setMargins(0, maTop, 0, 0);
                            ll_moveParent.setLayoutParams(f);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        FrameLayout.LayoutParams f_top = new FrameLayout.LayoutParams(screenWidth,
                                screenWidth + screenHeight - Util.dp2px(mContext, 90f) - ScreenUtil.getStatusBarHeight(mContext));
                        FrameLayout.LayoutParams f_bottom = new FrameLayout.LayoutParams(screenWidth, screenHeight - Util.dp2px(mContext, 50.5f) - ScreenUtil.getStatusBarHeight(mContext));
                        // On release, a pane pulled below its expanded position snaps back to
                        // expanded; the early return skips the half-height test.
                        if (ll_moveParent.getTop() > 0) {
                            f_bottom.setMargins(0, 0, 0, 0);
                            ll_moveParent.setLayoutParams(f_bottom);
                            return true;
                        }
                        // Otherwise it snaps to the nearer end, with half the preview height as
                        // the threshold. Example with a 1080 px preview: a top of -300 expands,
                        // while -540 or -600 collapses.
                        if (Math.abs(ll_moveParent.getTop()) < iv_imagesPreviewOne.getHeight() / 2) {
                            f_bottom.setMargins(0, 0, 0, 0);
                            ll_moveParent.setLayoutParams(f_bottom);
                        } else if (Math.abs(ll_moveParent.getTop()) >= iv_imagesPreviewOne.getHeight() / 2) {
                            f_top.setMargins(0, -iv_imagesPreviewOne.getHeight() + Util.dp2px(mContext, 39.5f), 0, 0);
                            ll_moveParent.setLayoutParams(f_top);
                        }
                        break;
                }

                // Returning true for every event, ACTION_DOWN included, keeps the gesture on this
                // view so the ACTION_MOVE and ACTION_UP events arrive.
                return true;
            }

        });

        // Lets onImagesLoaded set the first preview once the fragment has read the images.
        if (mFragment != null) {
            mFragment.setOnImagesLoadedListener(this);
        }

        // A click on a preview toggles its background color in onClick.
        iv_imagesPreviewOne.setOnClickListener(this);
        iv_imagesPreviewTwo.setOnClickListener(this);
        iv_imagesPreviewThree.setOnClickListener(this);
        iv_imagesPreviewFour.setOnClickListener(this);
        iv_imagesPreviewFive.setOnClickListener(this);
        iv_imagesPreviewSix.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.ll_titleParent:
                // Flips the album list and the title arrow together, keeping isShowAlbum equal to
                // the list's visibility.
                if (isShowAlbum) {
                    isShowAlbum = false;
                    lv_albumFolderList.setVisibility(View.GONE);
                    iv_titleImg.setImageDrawable(CommonUtils.getDrawable(mContext, R.mipmap.show_album_indicator_normal));
                } else {
                    isShowAlbum = true;
                    lv_albumFolderList.setVisibility(View.VISIBLE);
                    iv_titleImg.setImageDrawable(CommonUtils.getDrawable(mContext, R.mipmap.show_album_indicator_checked));
                }
                MonitorManager.getInstance().action(20094, 1011006, null);
                break;
            case R.id.txt_right:
                MonitorManager.getInstance().action(20095, 1011006, null);
                Intent intent = new Intent(this, ShowImagesEditActivity.class);
                // Slots are matched by path against the picker's selection order, so the i-th
                // selected image goes out under the i-th key whichever slot holds it. Example:
                // selecting C and then A sends C's slot as "choose_image_one" and A's as
                // "choose_image_two".
                for (ShowChooseObj item : chooseObjs) {
                    // With nothing selected, the previewed image goes out as the first image, once
                    // currentPreviewImagePath is set, which onImagesLoaded does.
                    if (androidImagePicker.getSelectImageCount() == 0 && currentPreviewImagePath != null && currentPreviewImagePath.equals(item.getImgPath())) {
                        // The bitmap is taken from the slot's view, not read from the file, and
                        // the saveBitmap result is the extra; on IOException that extra is left
                        // out and the edit screen starts without it.
                        bitmapOne = ImageProcessingUtils.getBitmapFromImageView(item.getImageView());
                        try {
                            intent.putExtra("choose_image_one", ImageProcessingUtils.saveBitmap(bitmapOne));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Each check reads an index below getSelectImageCount, so get(i) stays in
                    // range; with three selected, only the first three keys are filled.
                    if (androidImagePicker.getSelectImageCount() >= 1 && androidImagePicker.getSelectedImages().get(0).path.equals(item.getImgPath())) {
                        bitmapOne = ImageProcessingUtils.getBitmapFromImageView(item.getImageView());
                        try {
                            intent.putExtra("choose_image_one", ImageProcessingUtils.saveBitmap(bitmapOne));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (androidImagePicker.getSelectImageCount() >= 2 && androidImagePicker.getSelectedImages().get(1).path.equals(item.getImgPath())) {
                        bitmapTwo = ImageProcessingUtils.getBitmapFromImageView(item.getImageView());
                        try {
                            intent.putExtra("choose_image_two", ImageProcessingUtils.saveBitmap(bitmapTwo));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (androidImagePicker.getSelectImageCount() >= 3 && androidImagePicker.getSelectedImages().get(2).path.equals(item.getImgPath())) {
                        bitmapThree = ImageProcessingUtils.getBitmapFromImageView(item.getImageView());
                        try {
                            intent.putExtra("choose_image_three", ImageProcessingUtils.saveBitmap(bitmapThree));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (androidImagePicker.getSelectImageCount() >= 4 && androidImagePicker.getSelectedImages().get(3).path.equals(item.getImgPath())) {
                        bitmapFour = ImageProcessingUtils.getBitmapFromImageView(item.getImageView());
                        try {
                            intent.putExtra("choose_image_four", ImageProcessingUtils.saveBitmap(bitmapFour));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (androidImagePicker.getSelectImageCount() >= 5 && androidImagePicker.getSelectedImages().get(4).path.equals(item.getImgPath())) {
                        bitmapFive = ImageProcessingUtils.getBitmapFromImageView(item.getImageView());
                        try {
                            intent.putExtra("choose_image_five", ImageProcessingUtils.saveBitmap(bitmapFive));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // This activity stays open behind the edit screen; it is finished by img_left or
                // by a "csuicideToMain" event.
                startActivity(intent);
                break;
            case R.id.iv_imagesPreviewFive:
                setPreViewBackgroundBlackOrWhite(iv_imagesPreviewFive);
                break;
            case R.id.iv_imagesPreviewFour:
                setPreViewBackgroundBlackOrWhite(iv_imagesPreviewFour);
                break;
            case R.id.iv_imagesPreviewThree:
                setPreViewBackgroundBlackOrWhite(iv_imagesPreviewThree);
                break;
            case R.id.iv_imagesPreviewTwo:
                setPreViewBackgroundBlackOrWhite(iv_imagesPreviewTwo);
                break;
            case R.id.iv_imagesPreviewOne:
                setPreViewBackgroundBlackOrWhite(iv_imagesPreviewOne);
                break;
            case R.id.iv_imagesPreviewSix:
                setPreViewBackgroundBlackOrWhite(iv_imagesPreviewSix);
                break;
            case R.id.iv_rotate:
                setImageRotation();
                break;
            case R.id.iv_showCompletion:
                MonitorManager.getInstance().action(20097, 1011006, null);
                // Toggles the current preview's slot between the cropped view of setPreviewImage
                // and the whole image of setOriginalPreviewImage; isShowArtwork records which one
                // is shown, and setPreview resets it to false for a newly filled slot.
                for (ShowChooseObj item : chooseObjs) {
                    if (item.getImgPath() != null && item.getImgPath().equals(currentPreviewImagePath)) {
                        if (item.isShowArtwork()) {
                            item.setShowArtwork(false);
                            setPreviewImage(item.getImgPath(), item.getImageView());
                        } else {
                            item.setShowArtwork(true);
                            setOriginalPreviewImage(item.getImgPath(), item.getImageView());
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onImageSelected(int position, ImageItem item, int selectedItemsCount, int maxSelectLimit, boolean isAdd) {

        // The title button shows the count through the show_next format string, or the fixed text
        // once the selection is empty again.
        if (androidImagePicker.getSelectImageCount() > 0) {
            tv_right.setText(String.format(getResources().getString(R.string.show_next), androidImagePicker.getSelectImageCount()));
        } else {
            tv_right.setText("继续");
        }
        if (isAdd) {
            selectPositions.add(position);
            // An added image is previewed with isAdd true, which claims a slot for it.
            setPreview(item.path, true);
        } else {

            // A removed image only marks its slot empty; the path and loaded image stay, so
            // reselecting it reuses the slot unless a later preview has overwritten it.
            for (ShowChooseObj showChooseObj : chooseObjs) {
                if (showChooseObj.getImgPath() != null && showChooseObj.getImgPath().equals(item.path)) {
                    showChooseObj.setEmpty(true);
                }
            }
        }
    }

    /**
     * Loads a cropped, zoomable preview: it reads only the image bounds, sets the minimum zoom
     * from the aspect ratio, then hands loading to the presenter.
     */
    public void setPreviewImage(String imagePath, GestureImageView imageView) {
        // 获取图片的宽和高，但是不把图片加载到内存中
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int bitmapHeight = options.outHeight;
        int bitmapWidth = options.outWidth;

        float needMinScale;

        // needMinScale is 2 minus short side over long side, which lies in [1, 2) for positive
        // sizes: a square gives 1, a 3000 x 4000 photo gives 2 - 0.75 = 1.25, and a 1000 x 4000
        // one gives 1.75.
        if (bitmapHeight >= bitmapWidth) {
            needMinScale = 2 - (float) bitmapWidth / (float) bitmapHeight;
        } else {
            needMinScale = 2 - (float) bitmapHeight / (float) bitmapWidth;
        }

        imageView.setMinScale(needMinScale);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        presenter.onPresentImage(imageView, imagePath, screenWidth, R.mipmap.show_choose_default_img);
    }

    /**
     * Shows the whole image: min scale 1 and CENTER_INSIDE fit it inside the square, and Picasso
     * loads the file with the default image as placeholder and on error, without a fade.
     */
    private void setOriginalPreviewImage(String imagePath, GestureImageView imageView) {
        imageView.setMinScale(1);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Picasso.with(mContext)
                .load(new File(imagePath))
                .placeholder(R.mipmap.show_choose_default_img)
                .error(R.mipmap.show_choose_default_img)
                .noFade()
                .into(imageView);
    }

    /**
     * Rotates only the slot showing currentPreviewImagePath: the view's current bitmap goes
     * through ImageProcessingUtils.toTurn with getImgRotation() + 90, and the result replaces the
     * view's image, so repeated taps build on what is shown.
     */
    private void setImageRotation() {
        for (ShowChooseObj item : chooseObjs) {
            if (item.getImgPath() != null && item.getImgPath().equals(currentPreviewImagePath)) {
                item.getImageView().setImageBitmap(ImageProcessingUtils.toTurn(ImageProcessingUtils.getBitmapFromImageView(item.getImageView()), item.getImgRotation() + 90f));
            }
        }
    }

    @Override
    public void onImagesLoaded(List<ImageSet> imageSetList) {
        // The first image of the first set becomes the starting preview without being selected; an
        // empty imageSetList, or a first set with no items, makes get(0) throw
        // IndexOutOfBoundsException.
        currentPreviewImagePath = imageSetList.get(0).imageItems.get(0).path;
        setPreview(currentPreviewImagePath, false);
    }

    /**
     * Finishes this screen when an EventBusUser event is posted under the tag "csuicideToMain".
     */
    @Subscriber(tag = "csuicideToMain")
    public void csuicideMyselfToMain(EventBusUser ebv) {
        Log.i(LogTag.SYS, "csuicideMyselfToMain");
        finish();
    }

    /**
     * Opens the TuSdk camera when an event arrives under the tag "show_show_camera".
     */
    @Subscriber(tag = "show_show_camera")
    public void showTUCamera(EventBusUser ebv) {
        showTUCamera();
    }

    private void showTUCamera() {
        // The camera is built only when showAlertIfNotSupportCamera returns false; the log line
        // calls it a second time.
        if (!CameraHelper.showAlertIfNotSupportCamera(mContext)) {
            Log.i(LogTag.SYS, String.valueOf(CameraHelper.showAlertIfNotSupportCamera(mContext)));
            // 创建相机组件操作选项
            TuCameraOption option = new TuCameraOption();
            option.setSaveToAlbum(true); // 是否保存到系统相册
            option.setEnableFilters(true); // 是否允许用户使用滤镜
            option.setShowFilterDefault(true); // 是否显示默认的滤镜
            option.setEnableFilterConfig(false); // 是否允许用户使用滤镜配置
            option.setSaveLastFilter(true); // 保存最后一次图片处理使用的滤镜
            option.setAutoSelectGroupDefaultFilter(true); // 是否每次相机打开的时候自动选中第一个滤镜
            option.setEnableFiltersHistory(true); // 是否允许用户使用滤镜历史
            option.setEnableOnlineFilter(false); // 是否允许用户使用在线滤镜
            option.setDisplayFiltersSubtitles(true); // 显示滤镜字幕
            option.setEnableLongTouchCapture(true); // 长按捕捉图片
            option.enableFaceDetection = true;

            // 创建相机组件Fragment
            TuCameraFragment fragment = option.fragment();
            // With this activity as delegate, captures and errors come back through the
            // TuCameraFragmentDelegate methods below.
            fragment.setDelegate(this);
            TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(mActivity);
            componentHelper.presentModalNavigationActivity(fragment, true);
        }
    }

    @Override
    public void onTuCameraFragmentCaptured(TuCameraFragment tuCameraFragment, TuSdkResult tuSdkResult) {
        // After a capture the hub and the camera are dismissed at once; tuSdkResult is not read
        // here, and with setSaveToAlbum(true) the photo goes to the system album.
        tuCameraFragment.hubDismissRightNow();
        tuCameraFragment.dismissActivityWithAnim();
    }

    @Override
    public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment tuCameraFragment, TuSdkResult tuSdkResult) {
        // Returns false without reading the result.
        return false;
    }

    /**
     * Album requests from the camera are ignored.
     */
    @Override
    public void onTuAlbumDemand(TuCameraFragment tuCameraFragment) {

    }

    /**
     * Camera component errors are ignored.
     */
    @Override
    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {
    }

    @Override
    public void onCreateFolderList(final GridView mGridView, final ImagesGridFragment.ImageGridAdapter mAdapter, final ImagesGridFragment.ImageSetAdapter mImageSetAdapter, final List<ImageSet> mImageSetList) {
        // The fragment passes its grid, adapters and folder list; the folders go into this
        // activity's ListView instead of the fragment's popup.
        mImageSetAdapter.refreshData(mImageSetList);
        lv_albumFolderList.setAdapter(mImageSetAdapter);
        lv_albumFolderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // Highlights the folder and makes it the picker's current set, so later grid
                // clicks index into it.
                mImageSetAdapter.setSelectIndex(position);
                androidImagePicker.setCurrentSelectedImageSetPosition(position);
                final int index = position;
                final AdapterView<?> tempAdapterView = parent;
                // After 100 ms on a Handler tied to this thread, the list is hidden, the grid
                // refilled with the folder's images, the title set to its name and the toggle
                // reset; the grid scrolls to the top even when the item is null.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        lv_albumFolderList.setVisibility(View.GONE);
                        ImageSet imageSet = (ImageSet) tempAdapterView.getAdapter().getItem(index);
                        if (null != imageSet) {
                            mAdapter.refreshData(imageSet.imageItems);
                            tv_title.setText(imageSet.name);
                            isShowAlbum = false;
                            lv_albumFolderList.setVisibility(View.GONE);
                            iv_titleImg.setImageDrawable(CommonUtils.getDrawable(mContext, R.mipmap.show_album_indicator_normal));
                        }
                        mGridView.smoothScrollToPosition(0);
                    }
                }, 100);
            }
        });
    }

    /**
     * 设置预览
     */
    private void setPreview(String path, boolean isAdd) {
        // All previews are hidden first, so at most one is visible afterwards; if no slot holds
        // the path and none is empty, none is shown.
        iv_imagesPreviewSix.setVisibility(View.INVISIBLE);
        iv_imagesPreviewFive.setVisibility(View.INVISIBLE);
        iv_imagesPreviewFour.setVisibility(View.INVISIBLE);
        iv_imagesPreviewThree.setVisibility(View.INVISIBLE);
        iv_imagesPreviewTwo.setVisibility(View.INVISIBLE);
        iv_imagesPreviewOne.setVisibility(View.INVISIBLE);

        // Set before the search, so rotate, the artwork toggle and next act on this path even when
        // no slot could take it.
        currentPreviewImagePath = path;

        boolean isAddSample = false;

        for (ShowChooseObj item : chooseObjs) {

            // A slot already holding the path is shown again as it is, keeping its rotation,
            // background and artwork state; isAdd claims it if it was empty.
            if (path.equals(item.getImgPath())) {
                item.getImageView().setVisibility(View.VISIBLE);
                if (isAdd && item.isEmpty()) {
                    item.setEmpty(false);
                }
                isAddSample = true;
                break;
            }
        }
        //判断当前图片是否曾经添加,如果添加过,直接显示
        if (!isAddSample) {
            // The first empty slot is loaded with the image, set to the cropped view and a white
            // background, and claimed only when isAdd. Example: with A and B selected, browsing C
            // fills slot three but leaves it empty, so browsing D overwrites it; selecting D then
            // finds it there and claims it.
            for (ShowChooseObj item : chooseObjs) {
                if (item.isEmpty()) {
                    setPreviewImage(path, item.getImageView());
                    item.getImageView().setVisibility(View.VISIBLE);
                    item.setShowArtwork(false);
                    item.setImgPath(path);
                    if (isAdd) {
                        item.setEmpty(false);
                    }
                    item.getImageView().setBackgroundColor(CommonUtils.getColor(mContext, R.color.white));
                    break;
                }
            }
        }


    }

    /**
     * Toggles the background: white becomes black, and any other color, black included, becomes
     * white; getBackGroundColor is GestureImageView's own accessor.
     */
    public void setPreViewBackgroundBlackOrWhite(GestureImageView preView) {
        if (preView.getBackGroundColor() == CommonUtils.getColor(mContext, R.color.white)) {
            preView.setBackgroundColor(CommonUtils.getColor(mContext, R.color.black));
        } else {
            preView.setBackgroundColor(CommonUtils.getColor(mContext, R.color.white));
        }
    }
}
