package com.teldano.garfieldpie.module.user.util;

import com.android.main.lib.util.BaseUtil;

public class Utility {

    /**
     * The app's folder on external storage, ending with "/".
     */
    public static String getPath() {
        return BaseUtil.getPath();
    }
}
