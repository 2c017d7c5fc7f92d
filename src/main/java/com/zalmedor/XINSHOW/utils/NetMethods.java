/*
 * Builds request JSON strings. pingJson and pingJsonAndroid put a header into a new JSONObject: a
 * random serial id, the time from DateUtil and a source value, and the Android variant adds more
 * fields. They then let pinDeepJson copy the caller's map into the same object. pinDeepJson and
 * pinListDeepJson call each other so that nested Maps become JSON objects and nested Lists become
 * JSON arrays at any depth. A JSONException is printed and skipped, so the string is still
 * returned with whatever was put.
 */
package com.zalmedor.XINSHOW.utils;

import com.zalmedor.XINSHOW.Constants;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求 Json 生成
 */
public class NetMethods {
	public static String pingJson(Map<String, Object> map) {
		JSONObject jsonObject = new JSONObject();
		Random random = new Random();
		
		try {
			// nextInt can be negative, so the id may be a string such as "-1234".
			jsonObject.put("serialid", String.valueOf(random.nextInt()));
			jsonObject.put("time", DateUtil.getDate());
			jsonObject.put("from", Constants.FROM_VALUE);
			// Map entries are put after the header, so a map key such as "time" overwrites the
			// header value. The map must not be null, because entrySet would throw a
			// NullPointerException outside the catch.
			pinDeepJson(map, jsonObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String pingJsonAndroid(Map<String, Object> map) {
		JSONObject jsonObject = new JSONObject();
		Random random = new Random();

		try {
			jsonObject.put("serialid", String.valueOf(random.nextInt()));
			jsonObject.put("time", DateUtil.getDate());
			jsonObject.put("from", "android");
			jsonObject.put("productName", "zalmedor");
			jsonObject.put("updateTimes", Constants.UpdateTimes);// 更新次数
			pinDeepJson(map, jsonObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 按层级拼装请求的json
	 */
	@SuppressWarnings("unchecked")
	public static void pinDeepJson(Map<String, Object> map, JSONObject jsonObject) {
		for (Entry<String, Object> m : map.entrySet()) {
			if (m.getValue() instanceof Map) {
				Map<String, Object> temp = (Map<String, Object>) m.getValue();
				try {
					JSONObject o = new JSONObject();
					// The empty child is attached first and then filled in place, because the
					// parent holds a reference to it.
					jsonObject.put(m.getKey(), o);
					pinDeepJson(temp, o);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (m.getValue() instanceof List) {
				List<?> data = (List<?>) m.getValue();
				JSONArray jsonArray = new JSONArray();
				try {
					jsonObject.put(m.getKey(), jsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs outside the try, so the array is still filled even if the put failed.
				pinListDeepJson(data, jsonArray);
			} else {
				try {
					// Scalars keep their type here. With org.json, a null value removes the key
					// instead of storing it.
					jsonObject.put(m.getKey(), m.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 按层级拼装Json
	 */
	@SuppressWarnings("unchecked")
	public static void pinListDeepJson(List<?> list, JSONArray parentJsonArray) {
		// A null list or a null array adds nothing.
		if (list != null && parentJsonArray != null) {
			for (Object object : list) {
				if (object instanceof Map) {
					Map<String, Object> data = (Map<String, Object>) object;
					JSONObject jsonObject = new JSONObject();
					parentJsonArray.put(jsonObject);
					pinDeepJson(data, jsonObject);
				} else if (object instanceof List) {
					List<?> data = (List<?>) object;
					JSONArray jsonArray = new JSONArray();
					parentJsonArray.put(jsonArray);
					pinListDeepJson(data, jsonArray);
				} else {
					// List scalars become strings, unlike map values: [1, true, null] becomes
					// ["1","true","null"].
					parentJsonArray.put(String.valueOf(object));
				}
			}
		}

	}
}
