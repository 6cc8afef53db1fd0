package com.teldano.garfieldpie.common.widget;

/**
 * Tab strip contract: screens that follow a ViewPager's tabs implement OnPageChangeListenerCallBack.
 */
public class PagerSlidingTabStrip {

    public interface OnPageChangeListenerCallBack {
        void onPagePositionChange(int position);

        void onClickTab(int position);
    }
}
