/*
 * isErrorUrl expands the input with CommonLogic.getFullUrl and returns true only when java.net.URL
 * rejects the result as malformed. isContainsHttpPortUrl is a prefix test that https also passes.
 */
package com.teldano.garfieldpie.common.util;

import com.teldano.garfieldpie.common.util.vocationalwork.CommonLogic;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtils_2 {
    public static boolean isErrorUrl(String url) {
        url = CommonLogic.getFullUrl(url);
        try {
            new URL(url);
            return false;
        } catch (MalformedURLException e) {
            System.out.println("==无效或错误URL==" + url);
            return true;
        }
    }

    public static boolean isContainsHttpPortUrl(String url) {
        return url.startsWith("http");
    }
}
