// Stand-in for the ShareSDK's resource helper (com.mob.tools.utils.R): finds the app's strings by name.
package com.mob.tools.utils;

import android.content.Context;

public class R {
    /** 0 when the app has no string of that name. */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
