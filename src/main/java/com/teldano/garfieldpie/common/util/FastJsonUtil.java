package com.teldano.garfieldpie.common.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON文本与对象互转 (fastjson).
 */
public class FastJsonUtil {

    /**
     * Parses one object; empty text gives null.
     */
    public static <T> T getObject(String jsonString, Class<T> cls) {
        return JSON.parseObject(jsonString, cls);
    }

    /**
     * Parses a JSON array into a list; empty text gives null.
     */
    public static <T> List<T> getObjects(String jsonString, Class<T> cls) {
        return JSON.parseArray(jsonString, cls);
    }
}
