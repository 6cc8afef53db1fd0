package com.teldano.garfieldpie.common.util;

/**
 * LogUtils工具
 */
public class LogUtils {
}
