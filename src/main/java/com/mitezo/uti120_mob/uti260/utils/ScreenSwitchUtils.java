package com.mitezo.uti120_mob.uti260.utils;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Reports how the phone is held: the angle in degrees (0 upright, 90 turned right, 180 upside
 * down, 270 turned left; -1 when lying flat) to the listener, while started.
 */
public class ScreenSwitchUtils {

    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

    private final OrientationEventListener eventListener;
    private OrientationListener mOrientationListener;

    private ScreenSwitchUtils(Context context) {
        eventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                OrientationListener l = mOrientationListener;
                if (l != null) {
                    l.onOrientationChanged(orientation);
                }
            }
        };
    }

    public static ScreenSwitchUtils init(Context context) {
        return new ScreenSwitchUtils(context.getApplicationContext());
    }

    public void setmOrientationListener(OrientationListener listener) {
        mOrientationListener = listener;
    }

    public void start() {
        eventListener.enable();
    }

    public void stop() {
        eventListener.disable();
    }
}
