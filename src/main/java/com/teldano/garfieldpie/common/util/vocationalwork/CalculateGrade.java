/*
 * Keeps a running grade total in shared preferences. Each call reads the stored total under
 * key_grade_value. When the key_grade flag is true, which is also its default when unset, it adds
 * 1 for sign-in or home refresh and 3 for publishing, then writes the new total back.
 */
package com.teldano.garfieldpie.common.util.vocationalwork;

import android.content.Context;

import com.teldano.garfieldpie.common.util.SPUtils;

/**
 * 计算等级经验值
 */

public class CalculateGrade {

    /**
     * Holds only the last value read or written; every call reloads it from preferences first, so
     * the stored value is the real total.
     */
    private static int gradeValue = 0;//等级的值

    //等级算法类型
    public static final String SIGN_IN = "sign_in";
    public static final String REFRESH_HOME = "refresh_home";
    public static final String ISSUE = "issue";

    /**
     * 增加等级值的方法
     *
     * @param addGradeType :添加类型 1,登录签到 ；2刷新首页 ；3发布动态
     **/
    public static void addGradeValue(Context mContext, String addGradeType) {
        gradeValue = (int) SPUtils.get(mContext, "key_grade_value", 0);
        if ((boolean) SPUtils.get(mContext, "key_grade", true)) {
            // A type matching none of the constants writes nothing, and a null type makes the
            // string switch throw NullPointerException.
            switch (addGradeType) {
                case SIGN_IN:
                    gradeValue = gradeValue + 1;
                    SPUtils.put(mContext, "key_grade_value", gradeValue);
                    break;
                case REFRESH_HOME:
                    gradeValue = gradeValue + 1;
                    SPUtils.put(mContext, "key_grade_value", gradeValue);
                    break;
                case ISSUE:
                    gradeValue = gradeValue + 3;
                    SPUtils.put(mContext, "key_grade_value", gradeValue);
                    break;
            }
        }
    }
}
