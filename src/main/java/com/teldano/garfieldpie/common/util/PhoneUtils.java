/*
 * Collects device and app details as strings: model, OS release, app version, IMEI, SIM number,
 * IPv4 address and an id derived from ANDROID_ID. It also checks phone-number format. Getters that
 * can fail return "" instead of throwing, so callers can send the values as they are.
 */
package com.teldano.garfieldpie.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 手机信息, sent with registration, request headers and the behaviour log.
 */
public class PhoneUtils {

    /**
     * Anchored at both ends, so extra characters fail: "13812345678" matches, "12812345678" and
     * "+8613812345678" do not.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否是手机号: 11 digits starting with 13..19.
     */
    public static boolean isPhoneNumber(String phone) {
        // Null is rejected before matching, since the matcher would throw on it.
        return phone != null && PHONE_NUMBER.matcher(phone).matches();
    }

    /**
     * 手机型号
     */
    public static String getTypes() {
        return Build.MODEL;
    }

    /**
     * 系统版本, e.g. "9"
     */
    public static String getSystem() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 本应用的版本名, e.g. "2.4"
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * IMEI, or "" when the system does not hand it out.
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        try {
            // Without the phone-state permission this call throws SecurityException, caught below.
            String imei = getTelephonyManager(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 本机号码 from the SIM, or "" when unknown.
     */
    public static String getPhoneNum(Context context) {
        try {
            String number = getTelephonyManager(context).getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 本机IPv4地址 (first non-loopback interface), or "" when offline.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            // Interfaces and addresses are scanned in the order the system lists them, and the
            // first non-loopback IPv4 wins, so with WiFi and mobile both up that order decides.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return "";
        }
        return "";
    }

    /**
     * 设备唯一标识: a UUID derived from ANDROID_ID, the same on every call on this device.
     */
    public static String getUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // String.valueOf turns a null ANDROID_ID into "null", so the id is still fixed;
        // nameUUIDFromBytes gives the same UUID for the same bytes.
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
