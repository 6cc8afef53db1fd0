package com.teldano.garfieldpie.host;

import android.app.Activity;
import android.widget.EditText;

import com.teldano.garfieldpie.R;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.model.LocationInfo;
import com.teldano.garfieldpie.module.user.ui.welcome.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (`mvn -B -Pstart test`): builds the Application from the manifest, launches the
 * launcher activity with the stand-in backend, runs the main looper for start.millis (8000), then
 * prints the screen that shows, with the app's current location, and saves it as
 * target/screen.png. Given start.phone and start.password, it first logs in with them through the
 * start page and the login screen, and runs start.millis again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        Activity shown = host.run(Long.getLong("start.millis", 8000));
        if (System.getProperty("start.phone") != null && shown instanceof StartPageActivity) {
            shown.findViewById(R.id.btn_welcome_startPg_login).performClick();
            Activity login = host.run(1000);
            ((EditText) login.findViewById(R.id.edt_welcome_login_pNum)).setText(System.getProperty("start.phone"));
            ((EditText) login.findViewById(R.id.edt_welcome_login_psw)).setText(System.getProperty("start.password", ""));
            login.findViewById(R.id.btn_welcome_login_toLogin).performClick();
            shown = host.run(Long.getLong("start.millis", 8000));
        }
        System.out.println("Screen: " + shown.getClass().getName());
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
        LocationInfo here = GarfieldPieApplication.getInstance().getCurrentLocationInfo();
        System.out.println("Current location: " + here.getLatitude() + "," + here.getLongitude() + " " + here.getFormatedAddress());
        System.out.println("Screenshot: " + host.screenshot(new File("target/screen.png")).getAbsolutePath());
    }
}
