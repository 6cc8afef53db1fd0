// Stand-in for the Alipay SDK's PayTask: every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.support.annotation.VisibleForTesting;

/**
 * There is no payment service here: pay() answers resultStatus 4000 (failed) unless a test has
 * switched it to paid.
 */
public class PayTask {
    private static volatile boolean paidInTests;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes pay() answer paid. */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public static void setPaidForTests(boolean paid) {
        paidInTests = paid;
    }

    /** Blocks until the payment ends; answers "resultStatus={...};memo={...};result={...}". */
    public String pay(String orderInfo) {
        if (paidInTests) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={4000};memo={payment service unavailable};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }

    public String getVersion() {
        return "stand-in";
    }
}
