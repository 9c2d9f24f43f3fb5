/*
 * Accelerometer listener that reports shakes. Each sample's acceleration magnitude is compared
 * with the previous one, and a change above the threshold calls onShake and marks the device as
 * shaking. The first calm sample that arrives more than 2000 ms after the last shake calls
 * onShakeStop once.
 */
package org.dallator.library.camera.focus.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

public class ShakeDetector extends BaseSensorListener {
    public static final float LOW_THRESHOLD = 0.299f;

    public static final float MEDIUM_THRESHOLD = 0.599f;

    public static final float HIGH_THRESHOLD = 0.799f;

    private boolean shaking = false;
    private long lastShakeTime = System.currentTimeMillis();
    /**
     * Starting at standard gravity makes a device at rest give a change near 0 on its first
     * sample.
     */
    private float lastMagnitude = SensorManager.GRAVITY_EARTH;

    public static interface ShakeListener {
        void onShakeStop();
        void onShake(float speed);
    }

    private float threshold = LOW_THRESHOLD;

    private ShakeListener listener;

    public ShakeDetector(Context context, ShakeListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    int getSensorType() {
        return Sensor.TYPE_ACCELEROMETER;
    }

    /**
     * 设置抖动阈值，阈值越低，对抖动加速度越敏感，可以使用LOW,MEDIUM,HIGH中阈值。
     * @param threshold 抖动阈值
     */
    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float currentMagnitude = (float)Math.sqrt(x * x + y * y + z * z);
        float delta = currentMagnitude - lastMagnitude;
        lastMagnitude = currentMagnitude;
        // Example: a magnitude of 10.31 after 9.81 gives 0.5, a shake at LOW (0.299) but not at
        // MEDIUM (0.599).
        float speed = Math.abs(delta);
        if (speed>threshold) {
            lastShakeTime = System.currentTimeMillis();
            shaking = true;
            if (listener!=null) {
                listener.onShake(speed);
            }
        } else {
            // This check runs only when a sample arrives, so onShakeStop needs a further sensor
            // event after the 2000 ms have passed.
            if (System.currentTimeMillis() - lastShakeTime > 2000 && shaking) {
                //如果超过两秒没有抖动了，那么认为已经停止抖动了
                shaking = false;
                if (listener != null) {
                    listener.onShakeStop();
                }
            }
        }
    }
}
