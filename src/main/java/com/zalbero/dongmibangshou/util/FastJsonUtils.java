/*
 * Every parse runs inside a catch-all that logs the message through LogUtils. Callers can get null
 * objects but never a null list, so a list result can be iterated without checks.
 */
package com.zalbero.dongmibangshou.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 解析; 内容无法解析时返回 null (列表返回空表)
 */
public class FastJsonUtils {

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            // Prefixing "" turns a null message into the text "null", so the log call always gets
            // a string.
            LogUtils.e("FastJsonUtils", "" + e.getMessage());
            return null;
        }
    }

    public static JSONObject parseObject(String json) {
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            LogUtils.e("FastJsonUtils", "" + e.getMessage());
            return null;
        }
    }

    public static <T> List<T> getObjectsList(String json, Class<T> clazz) {
        try {
            List<T> list = JSON.parseArray(json, clazz);
            // A null result from the parser also becomes an empty list.
            return list == null ? new ArrayList<T>() : list;
        } catch (Exception e) {
            LogUtils.e("FastJsonUtils", "" + e.getMessage());
            return new ArrayList<T>();
        }
    }
}
