// Stand-in for the Alipay SDK's PayTask: every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * There is no payment service here: pay() answers resultStatus 4000 (failed). Nothing in the
 * program changes that answer; only test code may replace it.
 */
public class PayTask {
    private static String answer = "resultStatus={4000};memo={payment service unavailable};result={}";

    public PayTask(Activity activity) {
    }

    /** Blocks until the payment ends; answers "resultStatus={...};memo={...};result={...}". */
    public String pay(String orderInfo) {
        return answer;
    }

    public boolean checkAccountIfExist() {
        return false;
    }

    public String getVersion() {
        return "stand-in";
    }
}
