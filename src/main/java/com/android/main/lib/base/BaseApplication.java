/*
 * Keeps the running Application in a static field and, at process start, fills the shared Variable
 * screen and path values before any activity runs.
 */
package com.android.main.lib.base;

import android.app.Application;

import com.android.main.lib.util.BaseUtil;
import com.android.main.lib.util.ScreenUtil;
import com.android.main.lib.variable.Variable;

/**
 * 应用基类：保存实例，初始化屏幕参数和文件目录
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before getPath, which reads the package name through getInstance.
        instance = this;
        ScreenUtil.initScreenProperties(this);
        Variable.FILE_PATH = BaseUtil.getPath();
        // Built from FILE_PATH, so it must follow that assignment.
        Variable.AD_PATH = Variable.FILE_PATH + "ad/";
    }
}
