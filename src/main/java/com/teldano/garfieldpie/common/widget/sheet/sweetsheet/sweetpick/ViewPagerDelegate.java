/*
 * Lays the menu out as a white ViewPager of GridViews, each page showing up to eight consecutive
 * entries in four columns. The page count and each page's slice are computed from the sheet's
 * entry list. A grid item tap is turned back into the entry's index in that list before it goes to
 * onItemClick. The sheet's height is sized for at most two rows, the most a page holds.
 */
package com.teldano.garfieldpie.common.widget.sheet.sweetsheet.sweetpick;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.teldano.garfieldpie.R;

/**
 * The menu as pages of icons, four columns and two rows to a page.
 */
public class ViewPagerDelegate extends Delegate {
    private static final int COLUMNS = 4;
    private static final int PAGE_SIZE = COLUMNS * 2;

    @Override
    protected View createView(Context context) {
        ViewPager viewPager = new ViewPager(context);
        viewPager.setBackgroundColor(Color.WHITE);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Ceiling division: 9 entries make 2 pages, 8 make 1, and an empty list makes 0.
                return (mSweetSheet.mMenuEntities.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the GridViews themselves, so the key object and the view are the same.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int page) {
                GridView gridView = createPage(container.getContext(), page);
                container.addView(gridView);
                return gridView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return viewPager;
    }

    /**
     * Two rows of 90dp items at most, plus the grid's top padding.
     */
    @Override
    protected int getContentHeight() {
        // Rows needed, capped at 2: 3 entries need 1 row, 5 need 2, and 20 still give 2.
        int rows = Math.min(2, (mSweetSheet.mMenuEntities.size() + COLUMNS - 1) / COLUMNS);
        float density = mSweetSheet.mParent.getResources().getDisplayMetrics().density;
        // 90dp per row plus the 10dp top padding, rounded to the nearest pixel: 2 rows at density
        // 2 give 380.
        return (int) ((rows * 90 + 10) * density + 0.5f);
    }

    private GridView createPage(Context context, int page) {
        final int first = page * PAGE_SIZE;
        // Page 1 starts at entry 8; with 11 entries it holds 3.
        final int count = Math.min(PAGE_SIZE, mSweetSheet.mMenuEntities.size() - first);
        GridView gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setPadding(0, (int) (10 * context.getResources().getDisplayMetrics().density), 0, 0);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object getItem(int position) {
                return mSweetSheet.mMenuEntities.get(first + position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.widget_sweetsheet_grid_item, null);
                }
                // Recycled item views are rebound with the entry at this page's offset.
                bindItem(convertView, mSweetSheet.mMenuEntities.get(first + position));
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps the grid position back to the list index: position 2 on page 1 is entry 10.
                ViewPagerDelegate.this.onItemClick(first + position);
            }
        });
        return gridView;
    }
}
