package com.teldano.garfieldpie.module.user.ui.wallet.alipay;

/**
 * The payment SDK's answer, "resultStatus={9000};memo={...};result={...}": "9000" is paid,
 * "8000" still being confirmed, anything else not paid.
 */
public class PayResult {
    private String resultStatus = "";
    private String result = "";

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        int status = rawResult.indexOf("resultStatus={");
        if (status >= 0) {
            int start = status + "resultStatus={".length();
            int end = rawResult.indexOf('}', start);
            resultStatus = end >= 0 ? rawResult.substring(start, end) : "";
        }
        // The result comes last and may itself hold ";" and braces: it runs to the last "}".
        int res = rawResult.indexOf("result={");
        if (res >= 0) {
            int start = res + "result={".length();
            int end = rawResult.lastIndexOf('}');
            result = end >= start ? rawResult.substring(start, end) : "";
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /** The signed order data the SDK hands back; empty when not paid. */
    public String getResult() {
        return result;
    }
}
