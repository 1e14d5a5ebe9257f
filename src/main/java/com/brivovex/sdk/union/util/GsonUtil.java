/*
 * Builds a new Gson on every call, all with one date pattern. gsonExpose also skips fields without
 * @Expose, and toJson serializes with the plain variant.
 */
package com.brivovex.sdk.union.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {
  public static Gson gson() {
    return new GsonBuilder()
        .setDateFormat("yyyy-MM-dd HH:mm:ss:sss")
        .create();
  }
  
  public static Gson gsonExpose() {
    return new GsonBuilder()
        .setDateFormat("yyyy-MM-dd HH:mm:ss:sss")
        .excludeFieldsWithoutExposeAnnotation()
        .create();
  }

  public static String toJson(Object object) {
    return gson().toJson(object);
  }
}
