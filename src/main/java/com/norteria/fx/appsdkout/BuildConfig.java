package com.norteria.fx.appsdkout;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.norteria.fx.appsdkout";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wx";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.norteria.fx.appsdkout";
}
