/*
 * Turns accelerometer readings into a shake callback: turning the device face down and then face
 * up within 1.5 seconds calls onShake once. One shared instance registers with the SensorManager
 * in start and unregisters in stop. The isDown and isShow flags, reset by delayed Handler posts,
 * carry state between readings.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public class ShakeListener implements SensorEventListener {
   private OnShakeListener onShakeListener;
   private SensorManager sensorManager;
   private Sensor sensor;


   private static Context context;
   public static ShakeListener instance;
   /**
    * Only the first call creates the instance and keeps its context. Later calls return that
    * instance and ignore their own context.
    */
   public static ShakeListener newInstance(Context context) {
      if (instance == null) {
         instance = new ShakeListener();
         ShakeListener.context = context;
      }
      return instance;
   }

   private static final int UPDATE_INTERVAL_TIME = 200; //传感器上传的时间
   private static final int SPEED_THRESHOLD = 1500; //速度阀值
   private long lastUpdateTime;
   private float lastX;
   private float lastY;
   private float lastZ;

   /**
    * The manager and accelerometer are looked up once and kept. With no accelerometer nothing is
    * registered, so no shake is ever reported.
    */
   public void start() {
      if (sensorManager == null) {
         sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      }
      if (sensorManager != null) {
         if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
         }
      }
      if (sensor != null) {
         sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
      }
   }

   /**
    * Uses the manager obtained in start, so start must have run first.
    */
   public void stop() {
      sensorManager.unregisterListener(this);
   }

   public void setOnShakeListener(OnShakeListener listener) {
      onShakeListener = listener;
   }

   private boolean isDown = false;
   private boolean isShow = false;
   @Override
   public void onSensorChanged(SensorEvent event) {
      // z is the acceleration along the screen's normal: about +9.8 face up and -9.8 face down, so
      // ±7 marks a clear turn.
      float x = event.values[0], y = event.values[1], z = event.values[2];
      // 先朝下（z < -7），1.5 秒内再朝上（z > 7）即视为一次摇动
      if (z < -7){
         // While isDown is set, further face-down readings neither restart nor extend the 1500 ms
         // window.
         if (!isDown && !isShow) {
            isDown = true;
            new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                  isDown = false;
               }
            }, 1500);
         }
         return;
      }else if (z > 7 && isDown && !isShow){

         // Example: z = -9.5 at 0 ms opens the window, and z = 9.6 at 800 ms fires onShake once.
         // isShow then blocks new windows and triggers for 1000 ms. onShake is called without a
         // null check, so a listener must be set first.
         isShow = true;
         isDown = false;
         onShakeListener.onShake();
         new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               isShow = false;
            }
         }, 1000);
         return;
      }

   }


   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   public interface OnShakeListener {
      void onShake();
   }
}
