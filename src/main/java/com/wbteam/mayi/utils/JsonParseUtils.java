/*
 * Wraps fastjson parsing so that any failure is logged under this class's tag instead of thrown.
 */
package com.wbteam.mayi.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON解析工具类
 */
public class JsonParseUtils {

	/**
	 * 解析为指定类型，无法解析时返回null
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			Logger.e("JsonParseUtils", "fromJson: " + e.getMessage());
			return null;
		}
	}
}
