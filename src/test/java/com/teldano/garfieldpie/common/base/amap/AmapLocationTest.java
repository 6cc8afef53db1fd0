/*
 * Runs with GarfieldPieApplication and checks three location paths. LocationService stores a fix
 * in the application, BaseAmapLocationActivity gets a fix on each resume, and
 * LocationSearchActivity returns the chosen address as its result. Each step idles the main looper
 * so that posted location callbacks run before the assertions. The tests expect every fix to
 * arrive at 31.230416, 121.473701 in 上海市.
 */
package com.teldano.garfieldpie.common.base.amap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.handler.LocationService;
import com.teldano.garfieldpie.common.model.LocationInfo;
import com.teldano.garfieldpie.common.util.map.LocationSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GarfieldPieApplication.class)
public class AmapLocationTest {

    /**
     * Records each fix it receives, after handing the fix to the base class.
     */
    public static class FixActivity extends BaseAmapLocationActivity {
        final List<AMapLocation> fixes = new ArrayList<AMapLocation>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            isNoLoginClass = true;
        }

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            super.onLocationChanged(amapLocation);
            fixes.add(amapLocation);
        }
    }

    @Test
    public void locationServiceKeepsTheApplicationsCurrentLocation() {
        // Creating the service is enough; the test sends no start command.
        Robolectric.buildService(LocationService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        LocationInfo current = GarfieldPieApplication.getInstance().getCurrentLocationInfo();
        assertEquals(31.230416, current.getLatitude(), 1e-9);
        assertEquals(121.473701, current.getLongitude(), 1e-9);
        assertEquals("上海市", current.getCity());
    }

    @Test
    public void eachReturnToTheForegroundAsksForAFix() {
        ActivityController<FixActivity> controller = Robolectric.buildActivity(FixActivity.class).create().start();
        shadowOf(Looper.getMainLooper()).idle();
        // create() and start() alone give no fix. A fix is asked for only on resume.
        assertEquals(0, controller.get().fixes.size());

        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().fixes.size());
        assertEquals(31.230416, controller.get().fixes.get(0).getLatitude(), 1e-9);

        // Pausing and resuming again asks for a second fix, so the list grows to two.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, controller.get().fixes.size());
    }

    @Test
    public void locationSearchHandsTheChosenAddressBack() {
        GarfieldPieApplication.getInstance().setHasLogin(true);
        LocationSearchActivity activity = Robolectric.buildActivity(LocationSearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_location_keyword)).setText("31.2, 121.5");
        activity.findViewById(R.id.txt_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.lv_location_result);
        // An item click at position 0 with a null view picks the first search result.
        list.performItemClick(null, 0, 0);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        // The coordinates come back with six decimals each, joined by a comma and no space. For
        // example, "31.2, 121.5" becomes "31.200000,121.500000".
        assertEquals("31.200000,121.500000", data.getStringExtra("address"));
    }
}
