/*
 * Forwards JSON parsing to com.zalbero.dongmibangshou.util.FastJsonUtils.
 */
package com.talvaro.util;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 解析 (交给 com.zalbero.dongmibangshou.util.FastJsonUtils): 无法解析时对象为 null, 列表为空表
 */
public class FastJsonUtils {

	public static <T> T parseObject(String json, Class<T> clazz) {
		return com.zalbero.dongmibangshou.util.FastJsonUtils.parseObject(json, clazz);
	}

	/** clazz 可为 T 的子类型 (调用方传 new X().getClass()) */
	public static <T> List<T> getObjectsList(String json, Class<? extends T> clazz) {
		// Copied into a new ArrayList so the result is typed List<T> and the caller owns a list it
		// can change.
		return new ArrayList<T>(com.zalbero.dongmibangshou.util.FastJsonUtils.getObjectsList(json, clazz));
	}
}
