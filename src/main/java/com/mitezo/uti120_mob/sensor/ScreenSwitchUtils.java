package com.mitezo.uti120_mob.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Works out how the phone is held from the accelerometer and reports it to one listener, so the
 * live screen can turn its icons and markers while the activity itself stays in portrait.
 * <p>
 * ori_min is the angle in degrees (0..359, clockwise, 0 = upright portrait, 90 = left side up,
 * as OrientationEventListener counts) or -1 while the phone lies flat.
 * ori_scene is that angle snapped to 0/90/180/270 when it lies within 10 degrees of one of them,
 * otherwise -1. enable is false while the phone lies flat.
 */
public class ScreenSwitchUtils {

    private final SensorManager mSensorManager;
    private final Sensor mSensor;
    private OrientationListener mOrientationListener;
    private boolean isStarted;

    public interface OrientationListener {
        void onOrientationChanged(boolean enable, int ori_scene, int ori_min);
    }

    private ScreenSwitchUtils(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static ScreenSwitchUtils init(Context context) {
        return new ScreenSwitchUtils(context.getApplicationContext());
    }

    public void setmOrientationListener(OrientationListener listener) {
        this.mOrientationListener = listener;
    }

    public void start(Activity activity) {
        if (isStarted || mSensor == null) {
            return;
        }
        isStarted = mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        if (isStarted) {
            mSensorManager.unregisterListener(mSensorEventListener);
            isStarted = false;
        }
    }

    private final SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = -event.values[0];
            float y = -event.values[1];
            float z = -event.values[2];
            int ori_min = -1;
            // Only trust the angle when the screen is tilted enough (the x/y part of gravity
            // outweighs the z part).
            if (4 * (x * x + y * y) >= z * z) {
                ori_min = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
                while (ori_min >= 360) {
                    ori_min -= 360;
                }
                while (ori_min < 0) {
                    ori_min += 360;
                }
            }
            int ori_scene = -1;
            if (ori_min >= 0) {
                int nearest = ((ori_min + 45) / 90) * 90 % 360;
                int diff = Math.abs(ori_min - nearest);
                if (Math.min(diff, 360 - diff) <= 10) {
                    ori_scene = nearest;
                }
            }
            if (mOrientationListener != null) {
                mOrientationListener.onOrientationChanged(ori_min >= 0, ori_scene, ori_min);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
