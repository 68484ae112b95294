package com.guide.guidecore.utils;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the sensor vendor's shutter scheduler (part of its native core, not served by any
 * registry): the members GuideInterface calls. Shutter and NUC sequences run one at a time on the
 * handler's own thread:
 * - first shutter (firstNucOrShutter): close, wait the shutter delay, NUC, open, then
 *   firstNucOrShutterFinish(true);
 * - manual shutter: close, wait, open; NUC test: NUC alone;
 * - while running (start), every updateKeyParam2Control compares the focal plane temperature
 *   with the one at the last shutter (deltas in 0.01 °C): beyond nucDelta a NUC and a shutter,
 *   beyond shutterDelta a shutter, and with auto shutter on a shutter once the period has passed
 *   (the first one not before the delay).
 */
public class ShutterHandler {

    private static final String TAG = "ShutterHandler";

    public interface ShutterControl {
        void shutterOff();

        void shutterOn();

        void nuc();

        void firstNucOrShutterFinish(boolean done);

        void shutterBegin();

        void shutterEnd();

        void preFpaNucShutter();

        void shutterStop();
    }

    private final ShutterControl mControl;
    private ExecutorService mThread;
    private volatile boolean isRunning;
    private volatile boolean isShuttering;
    private volatile long shutterDelayTime = 400;

    private volatile boolean autoShutter;
    private volatile long periodMs;
    private volatile long startTime;
    private volatile long delayMs;
    private volatile long lastShutterTime;
    private volatile float fpaAtShutter;
    private volatile float fpaAtNuc;

    public ShutterHandler(ShutterControl control) {
        mControl = control;
    }

    public synchronized void startShutterThread() {
        if (mThread == null) {
            mThread = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void stopShutterThread() {
        isRunning = false;
        if (mThread != null) {
            mThread.shutdownNow();
            mThread = null;
        }
    }

    public void start(boolean auto, long period, long delay, float fpaTemp) {
        autoShutter = auto;
        periodMs = period;
        delayMs = delay;
        startTime = System.currentTimeMillis();
        fpaAtShutter = fpaTemp;
        fpaAtNuc = fpaTemp;
        isRunning = true;
    }

    public void stop() {
        isRunning = false;
        if (isShuttering) {
            mControl.shutterStop();
        }
    }

    public boolean getIsRunning() {
        return isRunning;
    }

    public void updateKeyParam2Control(boolean auto, int nucDelta, int shutterDelta, float fpaTemp,
                                       float lensTemp, float shutterTemp) {
        autoShutter = auto;
        if (!isRunning || isShuttering) {
            return;
        }
        long now = System.currentTimeMillis();
        float nucDrift = Math.abs(fpaTemp - fpaAtNuc) * 100;
        float shutterDrift = Math.abs(fpaTemp - fpaAtShutter) * 100;
        if (nucDrift > nucDelta) {
            Log.d(TAG, "fpa drift " + nucDrift + " > nucDelta " + nucDelta);
            mControl.preFpaNucShutter();
            post(fpaTemp, true, false);
        } else if (shutterDrift > shutterDelta) {
            Log.d(TAG, "fpa drift " + shutterDrift + " > shutterDelta " + shutterDelta);
            post(fpaTemp, false, false);
        } else if (auto && now - startTime >= delayMs && now - lastShutterTime >= periodMs) {
            post(fpaTemp, false, false);
        }
    }

    public void firstNucOrShutter(float fpaTemp) {
        post(fpaTemp, true, true);
    }

    public void manualShutterWithoutNuc(String reason) {
        post(fpaAtShutter, false, false);
    }

    public void nucTest(float fpaTemp) {
        ExecutorService thread = mThread;
        if (thread == null) {
            return;
        }
        thread.execute(() -> {
            mControl.nuc();
            fpaAtNuc = fpaTemp;
        });
    }

    public void setIsShuttering(boolean shuttering) {
        isShuttering = shuttering;
    }

    /**
     * The NUC drift counts again from the focal plane temperature of the last shutter.
     */
    public void setNucTimeReset() {
        fpaAtNuc = fpaAtShutter;
    }

    public void setShutterDelayTime(long delay) {
        shutterDelayTime = delay;
    }

    public long getShutterDelayTime() {
        return shutterDelayTime;
    }

    /**
     * One shutter sequence on the handler thread; a request while one is under way is dropped.
     */
    private void post(float fpaTemp, boolean withNuc, boolean first) {
        ExecutorService thread = mThread;
        if (thread == null || isShuttering) {
            return;
        }
        isShuttering = true;
        thread.execute(() -> {
            try {
                mControl.shutterBegin();
                mControl.shutterOff();
                Thread.sleep(shutterDelayTime);
                if (withNuc) {
                    mControl.nuc();
                    fpaAtNuc = fpaTemp;
                }
                mControl.shutterOn();
                lastShutterTime = System.currentTimeMillis();
                fpaAtShutter = fpaTemp;
                mControl.shutterEnd();
                if (first) {
                    mControl.firstNucOrShutterFinish(true);
                }
            } catch (InterruptedException e) {
                Log.d(TAG, "shutter sequence stopped");
            }
        });
    }
}
