package com.teldano.garfieldpie.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (`mvn -B -Pstart test`): builds the Application from the manifest, launches the
 * launcher activity with the stand-in backend, runs the main looper for start.millis (8000), then
 * prints the screen that shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        Activity shown = host.run(Long.getLong("start.millis", 8000));
        System.out.println("Screen: " + shown.getClass().getName());
        for (String text : host.texts()) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + host.screenshot(new File("target/screen.png")).getAbsolutePath());
    }
}
