/*
 * Holds the SharedPreferences file name and key names used across the SDK, plus a process-wide
 * flag controlling whether the floating window is shown.
 */
package com.brivovex.sdk.union.util;

public class AppConstants {

	public static final String YW_SDK_SP_NAME = "NorteriaConfig";
	public static final String YW_GETIMEI_DEFAULT = "unknow";
	public static final String YW_IS_GUEST = "is_guest";
	public static final String YW_ACTIVATION_UPLOAD = "is_upload_init";

	public static final String YW_ANTIINDULGENCE_DIALOG = "antiindulgence_dialog";
	public static final String YW_OPEN_POLLANTI = "yw_open_pollanti";

	/**
	 * Static and true by default. The instance getter and setter read and write this one shared
	 * value, so every instance sees the same flag.
	 */
	private static boolean isShowFloatWindow = true;

	private static AppConstants instance;

	/**
	 * Double-checked lazy creation: the lock is taken only while instance is still null.
	 */
	public static AppConstants getInstance() {
		if (instance == null) {
			synchronized (AppConstants.class) {
				if (instance == null) {
					instance = new AppConstants();
				}
			}
		}
		return instance;
	}
	public boolean isShowFloatWindow() {
		return isShowFloatWindow;
	}

	public void setIsShowFloatWindow(boolean isShowFloatWindow) {
		AppConstants.isShowFloatWindow = isShowFloatWindow;
	}

}
