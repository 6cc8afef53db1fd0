package com.teldano.garfieldpie.module.activities.util.bunnerview;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The request queue that loads the banner images.
 */
public class RequestManager {
    private static RequestQueue mRequestQueue;

    /** Creates the queue once; later calls keep it. */
    public static void init(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
