/*
 * Builds a ViewPager of inflated page views from a JSON array, adds a row of dots that follows the
 * selected page, and can turn pages on a timer. initView creates the pages and hands them, with
 * the array, to AdvertisementAdapter. The shared handler and the vpAdvertise field let the flip
 * runnable reach the pager built by the latest initView call. The timer runs only between the root
 * view's attach and detach events.
 */
package com.teldano.garfieldpie.module.activities.util.bunnerview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of activities (the head_* entries of an array) with a dot per page: the home banner, whose
 * first page is the sign-in button while the user has not signed today, or the cards of the
 * activities popup.
 */
public class Advertisements {
    private final Context context;
    private final boolean autoPlay;
    private final LayoutInflater inflater;
    private final int timeDuration;
    /**
     * Created on the constructing thread's Looper; flip changes views, so the object must be built
     * on the main thread.
     */
    private final Handler handler = new Handler();
    private ViewPager vpAdvertise;

    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            // Advances one page and wraps: with 3 pages, page 2 gives (2 + 1) % 3 = 0, back to the
            // first.
            vpAdvertise.setCurrentItem((vpAdvertise.getCurrentItem() + 1) % vpAdvertise.getAdapter().getCount());
            // Reposts itself, so it keeps turning until removeCallbacks(flip) runs on detach.
            handler.postDelayed(this, timeDuration);
        }
    };

    /**
     * @param autoPlay     whether the pages turn by themselves, every timeDuration ms
     */
    public Advertisements(Context context, boolean autoPlay, LayoutInflater inflater, int timeDuration) {
        this.context = context;
        this.autoPlay = autoPlay;
        this.inflater = inflater;
        this.timeDuration = timeDuration;
    }

    public View initView(JSONArray advertiseArray, boolean fromDialog, ImageLoader mImageLoader) {
        View view = inflater.inflate(R.layout.widget_advertisements, null);
        vpAdvertise = (ViewPager) view.findViewById(R.id.vpAdvertise);
        final LinearLayout llDots = (LinearLayout) view.findViewById(R.id.llAdvertiseDots);

        List<View> views = new ArrayList<>();
        // The header page comes first, so the array's pages start at index 1 when it is present:
        // an array of 3 gives 4 pages.
        if (!fromDialog && !GarfieldPieApplication.getInstance().isSign) {
            views.add(inflater.inflate(R.layout.item_home_header, null));
        }
        for (int i = 0; i < advertiseArray.length(); i++) {
            views.add(inflater.inflate(fromDialog ? R.layout.item_advertisement_dialog
                    : R.layout.item_advertisement_banner, null));
        }
        vpAdvertise.setAdapter(new AdvertisementAdapter(context, views, advertiseArray, fromDialog, mImageLoader));
        // A single page, or none, gets no dots, no page listener and no timer.
        if (views.size() < 2) {
            return view;
        }

        for (int i = 0; i < views.size(); i++) {
            ImageView dot = new ImageView(context);
            dot.setPadding(4, 0, 4, 0);
            // Orange marks page 0, the pager's starting page.
            dot.setImageResource(i == 0 ? R.mipmap.point_orange : R.mipmap.point_grey);
            llDots.addView(dot);
        }
        vpAdvertise.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Recolours every dot so only the one at the new position is orange.
                for (int i = 0; i < llDots.getChildCount(); i++) {
                    ((ImageView) llDots.getChildAt(i)).setImageResource(
                            i == position ? R.mipmap.point_orange : R.mipmap.point_grey);
                }
            }
        });
        if (autoPlay) {
            // Turns only while shown, so a replaced banner stops.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    handler.postDelayed(flip, timeDuration);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(flip);
                }
            });
        }
        return view;
    }
}
