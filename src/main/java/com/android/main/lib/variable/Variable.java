package com.android.main.lib.variable;

/**
 * 全局变量：屏幕尺寸（竖屏像素）、文件目录、首次打开标记
 */
public class Variable {

    /** 屏幕宽高（像素）与密度，由 ScreenUtil.initScreenProperties 设置 */
    public static int WIDTH;
    public static int HEIGHT;
    public static float DENSITY;

    /** 文件保存目录与广告图目录，以 "/" 结尾，由 BaseApplication 设置 */
    public static String FILE_PATH;
    public static String AD_PATH;

    /** 是否第一次打开 */
    public static boolean IS_FIRST_OPEN = true;
}
