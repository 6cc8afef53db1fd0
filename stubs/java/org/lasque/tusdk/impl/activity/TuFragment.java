// Stand-in for the TuSDK camera and filter SDK: base of its screens.
package org.lasque.tusdk.impl.activity;

import android.support.v4.app.Fragment;

public class TuFragment extends Fragment {
}
