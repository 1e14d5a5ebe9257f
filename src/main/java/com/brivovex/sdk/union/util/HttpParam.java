/*
 * Turns request parameters into key-sorted JSON strings and an MD5 signature. The JSON builders
 * write the text by hand and quote every value as a string, so numbers and booleans lose their
 * JSON types. SDKSign joins the sorted pairs, appends a key string and hashes the result.
 */
package com.brivovex.sdk.union.util;

import com.norteria.sdkpubliclib.utils.Cryptography;
import com.brivovex.sdk.union.common.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * 网络协议参数的基础类
 * 
 * 
 */
public class HttpParam {

	public static String map2JsonString(HashMap<String, Object> map) {

		// TreeSet orders keys by natural String order, so the same map always gives the same text:
		// {b=2, a=1} becomes {"a":"1","b":"2"}.
		TreeSet<String> keys = new TreeSet<String>(map.keySet());
		Iterator<String> iterator = keys.iterator();
		String result = "{";
		while (iterator.hasNext()) {
			String key = iterator.next();
			// String.valueOf turns numbers into text, and a null value becomes the quoted string
			// "null".
			String value = String.valueOf(map.get(key));
			result += JSONObject.quote(key) + ":" + JSONObject.quote(value)
					+ ",";
		}
		// Removes the comma left after the last pair before the object is closed.
		result = result.substring(0, result.length() - 1);
		result = result + "}";
		return result;
	}

	/**
	 * 
	 * map转json，value 默认做 URL 编码
	 * 
	 * @param map
	 * @return
	 */
	public static String map2JsonURLEncodeString(HashMap<String, Object> map) {
		TreeSet<String> keys = new TreeSet<String>(map.keySet());
		Iterator<String> iterator = keys.iterator();
		String result = "{";
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = String.valueOf(map.get(key));
			try {
				result += JSONObject.quote(key) + ":"
						+ JSONObject.quote(URLEncoder.encode(value, "UTF-8"))
						+ ",";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		result = result.substring(0, result.length() - 1);
		result = result + "}";
		Log.d("map2JsonUrl ：", "HttpParam json result: " + result);
		return result;
	}

	/**
	 * 产生sign签名
	 * 
	 * 参数拼装方法 按照key值的ascii码次序，从小到大排列，一个一个排列，value里面有特殊字符的用url编码一下
	 * 
	 * 
	 * @param params
	 * @param separator
	 * @param keyString
	 * @return
	 */
	public static String SDKSign(HashMap<String, String> params,
			String separator, String keyString) {

		// 生成的sign语句封装成sb
		StringBuilder sb = new StringBuilder();
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);

		for (Iterator<String> iter = keys.iterator(); iter.hasNext();) {
			String key = iter.next();
			// Keys are appended as they are, and values are URL-encoded. With separator "=", the
			// map {b="x y", a="1"} gives a=1&b=x+y.
			sb.append(key).append(separator)
					.append(URLEncoder.encode(String.valueOf(params.get(key))));

			if (iter.hasNext()) {
				sb.append('&');
			}
		}

		// The key string follows the last pair with no separator, and the lowercase MD5 hex of the
		// whole string is the signature.
		String sign = sb + keyString;
		return Cryptography.md5(sign).toLowerCase();
	}

	/**
	 * 按 key 不区分大小写排序后拼成 json 字符串
	 */
	public static String ksort(JSONObject json) {

		int length = json.length();
		String[] keyArr = new String[length];
		Iterator<String> keys = json.keys();
		int i = 0;
		while (keys.hasNext()) {
			keyArr[i] = keys.next();
			i++;
		}
		// The case-insensitive order puts keys "B" and "a" as a, B, whereas the other builders'
		// natural order would give B, a.
		Arrays.sort(keyArr, String.CASE_INSENSITIVE_ORDER);
		String result = "{";
		for (int j = 0; j < keyArr.length; j++) {
			String key = keyArr[j];
			String value = String.valueOf(json.opt(key));
			result += JSONObject.quote(key) + ":" + JSONObject.quote(value)
					+ ",";
		}

		result = result.substring(0, result.length() - 1) + "}";
		return result;
	}

	public static HashMap<String, Object> jsonToMap(JSONObject json) {

		HashMap<String, Object> result = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// opt copies values as stored, so nested objects stay JSONObject and JSON null stays
			// JSONObject.NULL.
			result.put(key, json.opt(key));
		}
		Log.i("HttpParam json : " + json.toString());
		Log.i("HttpParam map : " + result);
		return result;
	}
}
