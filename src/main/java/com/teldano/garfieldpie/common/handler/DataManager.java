/*
 * Clears cached data on logout. clearDataInLogOut wipes the SPUtils store and then calls
 * clearApplicationData, whose body, like initData's, is empty, so the SPUtils clear is its only
 * effect.
 */
package com.teldano.garfieldpie.common.handler;

import android.content.Context;

import com.teldano.garfieldpie.common.util.SPUtils;

/**
 * 数据缓存管理
 *
 */
public class DataManager {

    /**
     * 1、程序初始化化数据
     */
    public static void initData() {

    }

    /**
     * 2、登出 清理数据统一 程序注册时初始化的数据,
     *
     * @param mContext
     */
    public static void clearDataInLogOut(Context mContext) {
        // 程序注册之后空间内的数据清理
        SPUtils.clear(mContext);

        clearApplicationData(mContext);

    }

    /**
     * 3、应用终止，清理整个app之下的应用数据
     *
     * @param mContext
     */
    public static void clearApplicationData(Context mContext) {

    }

}
