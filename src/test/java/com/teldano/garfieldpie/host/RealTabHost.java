package com.teldano.garfieldpie.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run Android's own code (registered in robolectric.properties):
 * Robolectric's stock shadow puts tab indicators on the host instead of its TabWidget, which
 * leaves the main screen's tabs without views.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
