/*
 * Puts a ListView and a StatusSwitchLayout in one FrameLayout and hands the list to the layout as
 * its content. The test then moves through the states in the order a list screen uses them:
 * loading, failure, retry, content, no data. After each switch, assertShown checks that only the
 * view for that state is visible among the four it inspects. A click on the failure view is wired
 * back to showRequestLayout, so it acts as a retry.
 */
package com.android.main.lib.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** StatusSwitchLayout as a list screen (BaseXListRefreshActivity and its callers) drives it. */
@RunWith(RobolectricTestRunner.class)
public class StatusSwitchLayoutTest {

    @Test
    public void aListScreenSwitchesBetweenLoadingFailureContentAndNoData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ListView xList = new ListView(activity);
        final StatusSwitchLayout status = new StatusSwitchLayout(activity, null);
        root.addView(xList);
        root.addView(status);
        activity.setContentView(root);

        status.setContentView(xList);
        status.getFailureLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status.showRequestLayout();
            }
        });
        // Right after setContentView, the request (loading) view is showing and the list is
        // hidden.
        assertShown(status, xList, "request");

        status.showFailureLayout();
        assertShown(status, xList, "failure");

        status.getFailureLayout().performClick();
        assertShown(status, xList, "request");

        status.showContentLayout();
        assertShown(status, xList, "content");

        status.showNoDataLayout();
        assertShown(status, xList, "nodata");
        // In the no-data state, the text view is GONE and the image has LinearLayout params.
        assertEquals(View.GONE, status.getNodatatxt().getVisibility());
        assertTrue(status.getNoDataImg().getLayoutParams() instanceof LinearLayout.LayoutParams);
    }

    private static void assertShown(StatusSwitchLayout status, View content, String state) {
        // The request view is taken as the parent of the request image, so the check covers the
        // container and not only the image.
        View request = (View) status.getRequestImg().getParent();
        // The state string is used as the assertion message, so a failure names the step that
        // broke.
        assertEquals(state, state.equals("request"), request.getVisibility() == View.VISIBLE);
        assertEquals(state, state.equals("failure"), status.getFailureLayout().getVisibility() == View.VISIBLE);
        assertEquals(state, state.equals("nodata"), status.getNoDataLayout().getVisibility() == View.VISIBLE);
        assertEquals(state, state.equals("content"), content.getVisibility() == View.VISIBLE);
    }
}
