/*
 * A named HandlerThread with a shared instance that is started lazily. getInstance creates and
 * starts the thread once; if the looper loop throws, run clears the shared reference so that the
 * next getInstance builds and starts a fresh thread.
 */
package com.brivovex.sdk.union.util;

import android.os.HandlerThread;
import android.util.Log;

public class AntiWork extends HandlerThread{

      /**
       * Volatile so that the unsynchronized first check in getInstance sees a fully published
       * thread.
       */
      public static volatile AntiWork antiWorker;
      private final static String TAG = AntiWork.class.getSimpleName();

      public AntiWork() {
          super(TAG);
      }

      static AntiWork getInstance() {
            if (antiWorker == null) {
                  synchronized (AntiWork.class) {
                        if (antiWorker == null) {
                              antiWorker = new AntiWork();
                              antiWorker.start();
                        }
                  }
            }
            return antiWorker;
      }

      @Override
      protected void onLooperPrepared() {
            super.onLooperPrepared();
      }

      @Override
      public void run() {
            try {
                  super.run();
            } catch (Exception e) {
                  AntiWork.antiWorker = null;
                  Log.e(TAG, "run: " + e);
            }
            Log.i(TAG, "防沉迷Handler轮询");
      }
}
