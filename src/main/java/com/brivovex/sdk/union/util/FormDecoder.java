package com.brivovex.sdk.union.util;

import java.util.HashMap;
import java.util.Map;

public class FormDecoder {
	public static Map<String, String> getMap(String reqString) {
		Map<String, String> parm = new HashMap<String, String>();
		int len = reqString.length();
		int i = 0;
		while (i < len) {
			int end = reqString.indexOf('&', i);
			if (end == -1) {
				end = reqString.length();
			}
			String map = reqString.substring(i, end);
			if (map.indexOf('=') == -1) {
				map += "=";
			}
			int index = map.indexOf('=');
			String key = map.substring(0, index);
			String value = map.substring(index + 1, map.length());
			parm.put(key, value);
			if (end == reqString.length()) {
				break;
			}
			i = end + 1;
		}
		return parm;
	}
}
