/*
 * Parses a string like "a=1&b" into {a=1, b=""}. Each '&'-separated piece splits at its first '=',
 * and a piece without '=' gets an empty value. Values are not URL-decoded, and a repeated key
 * keeps its last value.
 */
package com.brivovex.sdk.union.util;

import java.util.HashMap;
import java.util.Map;

public class FormDecoder {
	public static Map<String, String> getMap(String reqString) {
		Map<String, String> params = new HashMap<String, String>();
		int len = reqString.length();
		int i = 0;
		while (i < len) {
			int end = reqString.indexOf('&', i);
			if (end == -1) {
				end = reqString.length();
			}
			String pair = reqString.substring(i, end);
			if (pair.indexOf('=') == -1) {
				pair += "=";
			}
			int index = pair.indexOf('=');
			String key = pair.substring(0, index);
			String value = pair.substring(index + 1, pair.length());
			params.put(key, value);
			if (end == reqString.length()) {
				break;
			}
			i = end + 1;
		}
		return params;
	}
}
