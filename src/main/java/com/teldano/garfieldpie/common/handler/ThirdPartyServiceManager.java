/*
 * Initializes, registers and stops third-party SDKs for ServiceManager's lifecycle stages. At
 * startup it brings up sharing, push, image filtering and TalkingData analytics. After login it
 * only resets the push alias. Logout stops push through JPushUtils, while app shutdown stops
 * ShareSDK and calls JPushInterface.stopPush directly.
 */
package com.teldano.garfieldpie.common.handler;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.teldano.garfieldpie.common.util.PhoneUtils;
import com.teldano.garfieldpie.common.util.jpush.JPushUtils;
import com.tendcloud.tenddata.TCAgent;

import org.lasque.tusdk.core.TuSdk;

/**
 * 第三方服务的初始化、注册与注销(分享、极光推送、图像处理、TalkingData)
 *
 */
public class ThirdPartyServiceManager {
    public static void initAllThirdPartyService(Context mContext) {
        //初始化分享sdk
        ShareSDK.initSDK(mContext);
        //初始化极光推送服务
        JPushUtils.initJPush(mContext);
        //初始化图像处理以及滤镜
        initTUSDK(mContext);
        //初始化TalkingData
        initTalkingData(mContext);
    }

    public static void registerAllThirdPartService(Context mContext) {
        // 登录或注册后重新设置极光推送别名
        JPushUtils.setAlias();
    }

    // 注销登录
    public static void loginOutAllThirdPartService(Context mContext) {
        // Logout stops only push; ShareSDK stays running until stopAllThirdPartService.
        JPushUtils.stopJPush(mContext);
    }

    // 关闭程序
    public static void stopAllThirdPartService(Context mContext) {
        ShareSDK.stopSDK(mContext);
        // Stops push directly through JPushInterface, not through the JPushUtils wrapper used at
        // logout.
        JPushInterface.stopPush(mContext);
    }

    /**
     * 初始化图像处理以及滤镜
     * @param mContext
     */
    public static void initTUSDK(Context mContext) {
        // 调试模式开启
        TuSdk.enableDebugLog(true);
        // 初始化TuSDK
        TuSdk.init(mContext.getApplicationContext(), "YOUR_TUSDK_APP_KEY", "debug");
    }
    /**
     * init runs first, and then three global key-values (OS version, app version, device type) are
     * attached to the analytics session.
     */
    public static void initTalkingData(Context mContext) {
        TCAgent.init(mContext);
        TCAgent.setGlobalKV("osVersion", PhoneUtils.getSystem());
        TCAgent.setGlobalKV("appVersion", PhoneUtils.getVersionName(mContext.getApplicationContext()));
        TCAgent.setGlobalKV("device", PhoneUtils.getTypes());
    }




}
