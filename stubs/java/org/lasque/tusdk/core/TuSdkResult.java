// Stand-in for the TuSDK camera and filter SDK: what a component hands back, here the shot's image file.
package org.lasque.tusdk.core;

import java.io.File;

public class TuSdkResult {
    public File imageFile;
}
