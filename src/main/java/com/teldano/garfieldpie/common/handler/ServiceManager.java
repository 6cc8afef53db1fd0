/*
 * Lifecycle entry points for background services. Startup connects XMPP, starts LocationService
 * and initializes the third-party SDKs. Login or registration resets the push alias and calls
 * initXmpp again. Logout stops push and disconnects XMPP. Shutdown disconnects XMPP, stops
 * LocationService and stops the share and push SDKs. Each stage delegates the third-party work to
 * ThirdPartyServiceManager.
 */
package com.teldano.garfieldpie.common.handler;

import android.content.Context;
import android.content.Intent;

import com.teldano.garfieldpie.common.handler.service.MXMPPManager;

/**
 * 启动服务 以及给服务设置别名 登出 服务清空
 */
public class ServiceManager {

    public static void initServiceManager(Context mContext) {
        // 程序启动需要启动的服务
        // xmpp服务
        MXMPPManager.initXmpp();
        // 定位服务
        mContext.startService(new Intent(mContext, LocationService.class));
        //三方服务初始化
        ThirdPartyServiceManager.initAllThirdPartyService(mContext);

    }

    /**
     * 注册或者登录之后需要开启的服务
     *
     * @param mContext
     */
    public static void regiserServiceManager(Context mContext) {
        // The push alias is reset before XMPP is initialized again, so the new user's alias is in
        // place after login.
        ThirdPartyServiceManager.registerAllThirdPartService(mContext);
        // xmpp服务
        MXMPPManager.initXmpp();
    }

    /**
     * 注销登录，或者取消登录 或者 登录失效
     *
     * @param mContext
     */
    public static void logOutServiceManager(Context mContext) {
        // 第三方服务设置注销(极光推送)
        ThirdPartyServiceManager.loginOutAllThirdPartService(mContext);

        // 关闭xmpp
        MXMPPManager.disConnectXmpp();

    }

    /**
     * 关闭程序
     *
     * @param mContext
     */
    public static void destoryServiceManager(Context mContext) {
        // xmpp服务
        MXMPPManager.disConnectXmpp();
        // 定位服务
        mContext.stopService(new Intent(mContext, LocationService.class));

        // 第三方服务关闭(分享、极光推送)
        ThirdPartyServiceManager.stopAllThirdPartService(mContext);

    }

}
