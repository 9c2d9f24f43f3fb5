/*
 * Base for listeners that register themselves for one sensor type, which the subclass supplies, at
 * game-rate delivery. start and stop pair registration with unregistration, and the held sensor
 * marks whether the listener is currently registered.
 */
package org.dallator.library.camera.focus.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public abstract class BaseSensorListener implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;
    private Context context;

    BaseSensorListener(Context context) {
        this.context = context;
        // The SensorManager comes from the application context, not the given one.
        sensorManager = (SensorManager)context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    abstract int getSensorType();

    /**
     * Calling start while a sensor is held unregisters it first and then registers again, so the
     * listener is never registered twice.
     */
    public void start() {
        if (sensor!=null) {
            stop();
        }
        sensor = sensorManager.getDefaultSensor(getSensorType());
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        if (sensor!=null && sensorManager!=null) {
            sensorManager.unregisterListener(this, sensor);
        }
        // The sensor is cleared even when unregistering was skipped, so the next start registers
        // again.
        sensor = null;
    }

}
