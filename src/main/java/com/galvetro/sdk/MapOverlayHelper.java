package com.galvetro.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.mapbox.mapboxsdk.location.CompassEngine;

/**
 * The compass of the map's location component: the device heading in degrees from north, read
 * from the rotation vector sensor. NaN until the sensor has reported, or on a device without it.
 */
class MapOverlayHelper implements CompassEngine, SensorEventListener {

    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];
    private volatile float lastHeading = Float.NaN;
    private final SensorManager sensorManager;

    MapOverlayHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /** Stops listening to the sensor, once the map that reads the heading is gone. */
    void release() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public float getLastHeading() {
        return lastHeading;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        // Azimuth in -180..180, turned into 0..360
        lastHeading = ((float) Math.toDegrees(orientation[0]) + 360f) % 360f;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
