/*
 * Holds one process-wide debug flag, false until setIsDebug changes it.
 */
package com.norteria.sdkpubliclib;

public class SDKState {
  private static boolean isDebug = false;

  public static boolean isDebug() {
    return isDebug;
  }

  public static void setIsDebug(boolean isDebug) {
    SDKState.isDebug = isDebug;
  }
}
