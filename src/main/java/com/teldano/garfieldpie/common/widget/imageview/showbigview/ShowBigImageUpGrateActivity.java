/*
 * Full-screen viewer that pages through a list of image paths from the launching intent, choosing
 * a loader per entry. Entries that pass HttpUtils_2.isContainsHttpPortUrl and fail isErrorUrl are
 * resolved by CommonLogic and fetched with Volley; any other entry goes to AsyncImageLoader as a
 * local path. For more than one image, the adapter reports Integer.MAX_VALUE pages, starts 30 laps
 * in and reduces each index modulo the list size, while a cursor bar slides to the current slot.
 * Tapping or clicking closes the viewer, and a long press saves a snapshot to the gallery.
 */
package com.teldano.garfieldpie.common.widget.imageview.showbigview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.main.lib.util.AsyncImageLoader;
import com.android.main.lib.variable.Variable;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.BaseActivity;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.HttpUtils_2;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.MyViewPager;
import com.teldano.garfieldpie.common.widget.photoview.NetWorkIPhotoView;
import com.teldano.garfieldpie.common.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class ShowBigImageUpGrateActivity extends BaseActivity {

    private static final int DURATION = 300;
    /**
     * Slot 0..size-1 that the cursor last moved to, and the start point of the next slide.
     */
    private int oldPosition = 0;

    /**
     * Intent extra keys that callers must use: the image path list and the index of the tapped
     * image.
     */
    public static final String key_images = "KEY_IMAGES";
    public static final String key_images_clickedPicIndex = "KEY_IMAGES_CLICKED_PIC_INDEX";

    private MyViewPager viewPager;
    private View cursorView;
    /**
     * Width of one cursor slot, Variable.WIDTH over the image count; stays 0 when only one image
     * is shown.
     */
    private int del_width;

    private int curPosition;

    private LayoutInflater inflater;
    private ArrayList<String> images;

    /**
     * Long-press snapshot, recycled right after it is handed to the gallery save.
     */
    private Bitmap tempBmp;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.activity_scale_fade_in,
                R.anim.slide_null);
        inflater = getLayoutInflater();
        setContentView(R.layout.widget_showbigimage_main);
        // A missing index defaults to 0. The image list extra must be present and non-empty,
        // because initView divides by its size.
        curPosition = getIntent().getIntExtra(key_images_clickedPicIndex, 0);
        images = getIntent().getStringArrayListExtra(key_images);
        // 初始化布局和控件
        initView();
        setListener();
    }

    @Override
    public void initView() {

        viewPager = (MyViewPager) findViewById(R.id.vp);
        cursorView = findViewById(R.id.cursor_view);

        viewPager.setAdapter(new BigImagesPaperAdapter(images));

        // A single image hides the cursor, and the adapter reports one page.
        if (images.size() == 1) {
            cursorView.setVisibility(View.GONE);
        } else {
            // For example, Variable.WIDTH of 720 with 3 images gives slots 240 wide, 2 * DENSITY
            // tall.
            del_width = Variable.WIDTH / (images.size());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    Variable.WIDTH / (images.size()),
                    (int) (2 * Variable.DENSITY));
            cursorView.setLayoutParams(lp);

            // Called directly, because the page listener is attached only afterwards in
            // setListener.
            startAnimation(curPosition);
            // Starts at page size*30+index: 3 images at index 1 give page 91, and 91 % 3 = 1,
            // leaving room to swipe backward.
            viewPager.setCurrentItem((images.size()) * 30 + curPosition, false);
        }

        operateMIUIStatusBar();
    }

    @Override
    public void setListener() {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Receives the raw pager index; startAnimation folds it into a slot.
                startAnimation(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void startAnimation(int position) {
        // For example, page 92 with 3 images is slot 2.
        int pisition = position % images.size();
        // Slides from the old slot to the new one: with 240-wide slots, going from slot 2 to slot
        // 0 animates x from 480 to 0.
        TranslateAnimation animation = new TranslateAnimation(oldPosition
                * del_width, del_width * pisition, 0, 0);
        animation.setDuration(DURATION);
        // Keeps the cursor drawn at the end point; since its layout never moves, oldPosition
        // supplies the next start.
        animation.setFillAfter(true);
        cursorView.startAnimation(animation);
        oldPosition = pisition;
    }

    @Override
    public void onBackPressed() {
        // Delegates to finish, so back also plays the exit transition.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition; it runs right after super.finish.
        overridePendingTransition(R.anim.slide_null,
                R.anim.activity_scale_fade_out);
    }

    /**
     * Does nothing in this class; initView calls it last, and a subclass may override it.
     */
    @SuppressLint("InlinedApi")
    protected void operateMIUIStatusBar() {
    }

    /**
     * Adapter that maps the pager's page indexes onto the image list.
     */
    private class BigImagesPaperAdapter extends PagerAdapter {

        private ArrayList<String> imgs;

        public BigImagesPaperAdapter(ArrayList<String> imgs) {
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            // One image means one page; otherwise Integer.MAX_VALUE pages give endless paging in
            // both directions from the start page.
            return imgs.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup collection, int pos) {

            // Every page reuses the entry at pos % size, so with 3 images, pages 1, 4 and 91 show
            // the same image.
            final int position = pos % imgs.size();

            View view = inflater.inflate(R.layout.big_image_item, null);

            final NetWorkIPhotoView imageView = (NetWorkIPhotoView) view
                    .findViewById(R.id.image);
            final ImageView failureImage = (ImageView) view
                    .findViewById(R.id.failure_image);
            final ProgressBar progressBar = (ProgressBar) view
                    .findViewById(R.id.progressBar);

            // This check picks the loader per entry, so one list may mix network and local images.
            if (HttpUtils_2.isContainsHttpPortUrl(imgs.get(position))
                    && !HttpUtils_2.isErrorUrl(imgs.get(position))) {
                imageView.setImageUrl(
                        CommonLogic.getFullUrl(imgs.get(position)), mImageLoader);
                // This extra request only reveals the image and hides the overlays, or shows the
                // failure image; the null check skips Volley's immediate callback for uncached
                // images.
                mImageLoader.get(CommonLogic.getFullUrl(imgs.get(position)),
                        new ImageLoader.ImageListener() {

                            @Override
                            public void onResponse(
                                    ImageLoader.ImageContainer response,
                                    boolean isImmediate) {
                                if (response.getBitmap() != null) {
                                    // On success, the image view is also set visible before the
                                    // overlays are hidden.
                                    imageView.setVisibility(View.VISIBLE);
                                    failureImage.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                failureImage.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        });
            } else {
                // Any entry that fails the check is passed to AsyncImageLoader as a local file
                // path, together with Variable.WIDTH and Variable.HEIGHT.
                AsyncImageLoader loader = new AsyncImageLoader(mContext, 300);
                loader.loadLocalImage(imgs.get(position), imageView,
                        Variable.WIDTH, Variable.HEIGHT, 200);
                loader.setPercentCallBack(new AsyncImageLoader.loadPercentCallBack() {
                    @Override
                    public void setPercent(int percent) {
                        // Only a complete load (100) reveals the image and hides the overlays.
                        if (percent == 100) {
                            imageView.setVisibility(View.VISIBLE);
                            failureImage.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure() {
                        failureImage.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }

            /**
             * imageView点击时
             */
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            // A plain click listener also closes the viewer, alongside the tap listener above.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            /**
             * imageView长按时
             */
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    imageView.setDrawingCacheEnabled(true);
                    // Snapshot of the drawing cache, which is enabled only for this capture and
                    // disabled after the save call.
                    tempBmp = Bitmap.createBitmap(imageView.getDrawingCache());

                    SnackBarUtils.showShortNoOnclick(v, "成功保存图片到相册");
                    CommonUtil.saveImageToGallery(mContext, tempBmp);
                    imageView.setDrawingCacheEnabled(false);
                    if (tempBmp != null && !tempBmp.isRecycled()) {
                        tempBmp.recycle();
                        tempBmp = null;
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            collection.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position,
                                Object item) {
            // Drops the page view that instantiateItem added.
            viewGroup.removeView((View) item);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's root view itself, so an identity comparison
            // identifies it.
            return view == object;
        }
    }
}
