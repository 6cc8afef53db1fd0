/*
 * Full-screen viewer that pages through images passed in the launching intent: either remote
 * entries, resolved to full URLs and loaded with Volley, or a single local file loaded with
 * AsyncImageLoader. For more than one image, initView gives the pager an adapter that reports
 * Integer.MAX_VALUE pages and starts 30 laps in, so paging wraps both ways; every page index is
 * reduced modulo the list size. A thin cursor bar slides to the selected slot on each page change.
 * Tapping an image closes the viewer, and a long press saves a snapshot to the gallery.
 */
package com.teldano.garfieldpie.common.widget.imageview.showbigview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.teldano.garfieldpie.common.util.Base64Util;
import com.teldano.garfieldpie.common.util.CommonUtil;
import com.teldano.garfieldpie.common.util.SnackBarUtils;
import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;
import com.teldano.garfieldpie.common.widget.MyViewPager;
import com.teldano.garfieldpie.common.widget.photoview.NetWorkIPhotoView;
import com.teldano.garfieldpie.common.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class ShowBigImageActivity extends BaseActivity {

    private static final int DURATION = 300;
    /**
     * Slot index (0 to size-1) that the cursor last moved to; startAnima animates from here.
     */
    private int oldPosition = 0;

    private MyViewPager viewPager;
    private View cursorView;
    /**
     * Width of one cursor slot, Variable.WIDTH divided by the image count; stays 0 when there is
     * only one image.
     */
    private int del_width;

    /**
     * Index the viewer opens at, from the "position" extra, defaulting to 0.
     */
    private int curPosition;

    private LayoutInflater inflater;
    private ArrayList<String> imgs;
    /**
     * Optional per-image fallback bitmaps, matched to imgs by index and shown in the failure
     * overlay.
     */
    private ArrayList<Bitmap> defaultDrawables = new ArrayList<Bitmap>();

    /**
     * When true, network pages use the default head drawable for both loading and error instead of
     * the fallback bitmaps.
     */
    private boolean defaulthead;
    /**
     * Selects the AsyncImageLoader branch, which loads localPath rather than an entry of imgs.
     */
    private boolean isLocal;
    private String localPath;
    /**
     * Snapshot taken during a long press and recycled right after saving.
     */
    private Bitmap tempBmp;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This enter transition pairs with the exit transition set in finish.
        overridePendingTransition(R.anim.activity_scale_fade_in,
                R.anim.slide_null);
        inflater = getLayoutInflater();
        setContentView(R.layout.widget_showbigimage_main);
        curPosition = getIntent().getIntExtra("position", 0);
        imgs = getIntent().getStringArrayListExtra("imgs");
        isLocal = getIntent().getBooleanExtra("isLocal", false);
        localPath = getIntent().getStringExtra("localPath");
        defaulthead = getIntent().getBooleanExtra("defaulthead", false);
        // defaultDrawables arrives as Base64 JPEG strings, rebuilt in order so index i pairs with
        // imgs index i.
        if (getIntent().getExtras().containsKey("defaultDrawables")) {
            defaultDrawables.clear();
            for (int i = 0; i < getIntent().getStringArrayListExtra(
                    "defaultDrawables").size(); i++) {
                defaultDrawables.add(Base64Util.stringToBitmap(getIntent()
                        .getStringArrayListExtra("defaultDrawables").get(i)));
            }
        }
        // 初始化布局和控件
        initView();
        // Must run after initView, because it attaches to the pager that initView looks up.
        setListener();
    }

    @Override
    public void initView() {

        viewPager = (MyViewPager) findViewById(R.id.vp);
        cursorView = findViewById(R.id.cursor_view);

        // A non-empty localPath replaces the list with that single path, so the pager shows one
        // page.
        if (!TextUtils.isEmpty(localPath)) {
            imgs = new ArrayList<String>();
            imgs.add(localPath);
        }
        viewPager.setAdapter(new BigImagesPaperAdapter(imgs));

        // The list must be non-empty, since its size is a divisor here and in the adapter. A
        // single image hides the cursor and leaves the pager on its only page.
        if (imgs.size() == 1) {
            cursorView.setVisibility(View.GONE);
        } else {
            // Example: Variable.WIDTH of 1080 with 4 images gives slots 270 wide; the cursor is 2
            // * DENSITY tall.
            del_width = Variable.WIDTH / (imgs.size());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    Variable.WIDTH / (imgs.size()),
                    (int) (2 * Variable.DENSITY));
            cursorView.setLayoutParams(lp);

            // Called directly, because the page listener is only added later in setListener.
            startAnima(curPosition);
            // Example: 4 images opened at index 2 start at page 4*30+2 = 122, and 122 % 4 = 2 maps
            // back to the same image while leaving 122 pages to swipe back through.
            viewPager.setCurrentItem((imgs.size()) * 30 + curPosition, false);
        }

        operateMIUIStatusBar();
    }

    @Override
    public void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Receives the raw pager index; startAnima reduces it modulo the image count.
                startAnima(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 开始动画
     * 
     * @param position
     */
    private void startAnima(int position) {
        // Raw pager indexes fold into 0..size-1; for example, 123 % 4 = 3.
        int pisition = position % imgs.size();
        // Slides from the previous slot to the new one: with 270-wide slots, moving from slot 1 to
        // slot 3 animates x from 270 to 810.
        TranslateAnimation animation = new TranslateAnimation(oldPosition
                * del_width, del_width * pisition, 0, 0);
        animation.setDuration(DURATION);
        // fillAfter keeps the cursor drawn at its end point. Its layout position never changes,
        // which is why the next start offset comes from oldPosition.
        animation.setFillAfter(true);
        cursorView.startAnimation(animation);
        oldPosition = pisition;
    }

    /**
     * Routed through finish so that back presses also play the exit transition.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // The exit transition is set right after super.finish to replace the default one.
        super.finish();
        overridePendingTransition(R.anim.slide_null,
                R.anim.activity_scale_fade_out);
    }

    /**
     * Does nothing in this class; it is protected so a subclass can override it, and initView
     * calls it last.
     */
    @SuppressLint("InlinedApi")
    protected void operateMIUIStatusBar() {
    }

    /**
     * Pager adapter over the image list that wraps indexes around when there is more than one
     * image.
     */
    private class BigImagesPaperAdapter extends PagerAdapter {

        private ArrayList<String> imgs;

        public BigImagesPaperAdapter(ArrayList<String> imgs) {
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages make the list appear endless; a single image gets exactly
            // one page, so there is nothing to swipe.
            return imgs.size() == 1 ? 1 : Integer.MAX_VALUE;
        }

        @SuppressWarnings("deprecation")
        @SuppressLint({"InflateParams", "NewApi"})
        @Override
        public Object instantiateItem(ViewGroup collection, int pos) {

            // Pages share entries with their modulo neighbours: with 4 images, pages 2, 6 and 10
            // all show index 2.
            final int position = pos % imgs.size();

            View view = inflater.inflate(R.layout.big_image_item, null);

            final NetWorkIPhotoView imageView = (NetWorkIPhotoView) view
                    .findViewById(R.id.image);
            final ImageView failureImage = (ImageView) view
                    .findViewById(R.id.failure_image);
            final ProgressBar progressBar = (ProgressBar) view
                    .findViewById(R.id.progressBar);

            if (!isLocal) {
                if (defaulthead) {
                    imageView.setDefaultImageResId(R.mipmap.common_default_head);
                    imageView.setErrorImageResId(R.mipmap.common_default_head);
                } else {
                    // Guards against a fallback list that is shorter than imgs or holds null;
                    // pages without a fallback leave the failure overlay's image unchanged.
                    if (defaultDrawables != null && position < defaultDrawables.size() &&
                            defaultDrawables.get(position) != null) {
                        failureImage.setImageBitmap(defaultDrawables
                                .get(position));
                    }
                    // The stored entry is resolved to a full request URL by CommonLogic before
                    // loading.
                    final String requestUrl = CommonLogic
                            .getFullUrl(imgs.get(position));
                    imageView.setImageUrl(requestUrl, mImageLoader);
                    // This second request only hides the overlays, or shows the failure image;
                    // Volley first calls onResponse immediately with a null bitmap for uncached
                    // images, hence the check.
                    mImageLoader.get(requestUrl, new ImageLoader.ImageListener() {
                                @Override
                                public void onResponse(
                                        ImageLoader.ImageContainer response,
                                        boolean isImmediate) {
                                    if (response.getBitmap() != null) {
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
                }

            } else {
                // Loads localPath, not imgs.get(position), passing Variable.WIDTH and
                // Variable.HEIGHT.
                AsyncImageLoader loader = new AsyncImageLoader(mContext, 300);
                loader.loadLocalImage(localPath, imageView, Variable.WIDTH,
                        Variable.HEIGHT, 200);
                loader.setPercentCallBack(new AsyncImageLoader.loadPercentCallBack() {

                    @Override
                    public void setPercent(int percent) {
                        // Only a finished load (100 percent) hides the overlays; partial
                        // percentages leave the progress bar showing.
                        if (percent == 100) {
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
                    // Tapping closes the viewer with the exit transition from finish.
                    finish();
                }
            });

            /**
             * imageView长按时
             */
            imageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The snapshot comes from the view's drawing cache, which is enabled only for
                    // this capture and disabled again after saving.
                    imageView.setDrawingCacheEnabled(true);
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
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view, which is the object that instantiateItem returned.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own root view, matching what instantiateItem returns.
            return view == object;
        }
    }
}
