// Stand-in for the TuSDK camera and filter SDK: shows a component; the stand-in camera shoots at once.
package org.lasque.tusdk.modules.components;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;

public class TuSdkHelperComponent {
    private final Activity activity;

    public TuSdkHelperComponent(Activity activity) {
        this.activity = activity;
    }

    public void presentModalNavigationActivity(final TuFragment fragment, boolean animated) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment instanceof TuCameraFragment) {
                    ((TuCameraFragment) fragment).shoot(activity);
                }
            }
        });
    }
}
