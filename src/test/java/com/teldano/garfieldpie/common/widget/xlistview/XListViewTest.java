/*
 * Drives the pull-to-refresh list with synthetic touch drags inside a Robolectric activity. It
 * counts listener calls to check that refresh and load-more each fire once per gesture, and not
 * again until stopRefresh or stopLoadMore. setUp builds a list of 30 rows in a window of fixed
 * size. drag sends a down event, five moves and an up event, then runs the main looper.
 */
package com.teldano.garfieldpie.common.widget.xlistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
    private XListView list;
    /**
     * Counters bumped by the listener; JUnit makes a new instance for each test, so each test
     * starts from zero.
     */
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XListView(activity);
        String[] rows = new String[30];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = "row " + i;
        }
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        // A fixed 480×800 size gives the list real bounds to lay the 30 rows out in.
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        // Lays out the list before the first drag.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            // Moves are spread evenly, 10 ms apart: drag(50, 500) sends y = 140, 230, 320, 410,
            // 500.
            list.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
        // Lets the posted work that follows the up event run before the test checks the counters.
        idle();
    }

    @Test
    public void pullDownRefreshesOnceUntilStopRefresh() {
        // A 10 px pull is too short to trigger a refresh.
        drag(50, 60);
        assertEquals("a short pull does not refresh", 0, refreshes);
        drag(50, 500);
        assertEquals(1, refreshes);
        // A full pull during a refresh is ignored.
        drag(50, 500);
        assertEquals("still refreshing", 1, refreshes);
        list.stopRefresh();
        idle();
        drag(50, 500);
        assertEquals(2, refreshes);

        list.setPullRefreshEnable(false);
        // With pull refresh disabled, a full drag no longer refreshes, even after stopRefresh.
        list.stopRefresh();
        idle();
        drag(50, 500);
        assertEquals(2, refreshes);
    }

    @Test
    public void loadMoreAtTheEndOnlyWhenEnabledAndOnceUntilStopLoadMore() {
        // Jumps to the last row so that an upward drag pulls past the end.
        list.setSelection(list.getCount() - 1);
        idle();
        // Drags upward from y 700 to y 100 at the bottom of the list.
        drag(700, 100);
        assertEquals("load-more is off until enabled", 0, loads);

        list.setPullLoadEnable(true);
        drag(700, 100);
        assertEquals(1, loads);
        drag(700, 100);
        assertEquals("still loading", 1, loads);
        list.stopLoadMore();
        drag(700, 100);
        assertEquals(2, loads);

        list.stopLoadMore();
        // Calls the scroll callback directly, as if scrolling had come to rest at the end; with
        // auto load off, nothing loads.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("auto load is off by default", 2, loads);
        list.setAutoLoadMoreEnable(true);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // With auto load on, coming to rest at the end starts a load-more.
        assertEquals(3, loads);
    }
}
