/*
 * Thin wrappers over fastjson that turn objects into JSON text and JSON text back into maps and
 * lists. getMapStr and getListMap parse first and return null when parsing yields nothing;
 * otherwise they copy the entries into new collections.
 */
package com.hw.common.parser.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON工具（fastjson）。
 * 生成时按getter上@JSONField的名字输出，值为null的属性不输出；
 * 解析得到的嵌套对象和数组是JSONObject/JSONArray，其toString()仍是JSON文本，可再次解析
 */
public class JsonUtils {

	/**
	 * 对象转JSON字符串
	 */
	public static String createJsonString(Object value) {
		return JSON.toJSONString(value);
	}

	/**
	 * JSON对象字符串转Map，值为String、数字、JSONObject或JSONArray
	 */
	public static Map<String, Object> getMapObj(String jsonString) {
		// The parsed JSONObject itself is returned as the map, so changing it changes the parsed
		// tree.
		return JSON.parseObject(jsonString);
	}

	/**
	 * JSON对象字符串转Map，值都转为String（null仍为null）
	 */
	public static Map<String, String> getMapStr(String jsonString) {
		JSONObject jsonObject = JSON.parseObject(jsonString);
		if (jsonObject == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
			// Every non-null value is flattened with toString; for example, {"a":1,"b":null} gives
			// "a" → "1" and "b" → null.
			map.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
		}
		return map;
	}

	/**
	 * JSON数组字符串转List，每项是一个JSONObject；参数为null时返回null
	 */
	public static List<Map<String, Object>> getListMap(String jsonString) {
		JSONArray jsonArray = JSON.parseArray(jsonString);
		if (jsonArray == null) {
			return null;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < jsonArray.size(); i++) {
			// getJSONObject converts each element to a JSONObject, which implements Map<String,
			// Object>.
			list.add(jsonArray.getJSONObject(i));
		}
		return list;
	}
}
