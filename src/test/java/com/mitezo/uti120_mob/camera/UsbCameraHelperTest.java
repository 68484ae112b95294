/*
 * Drives UsbCameraHelper against the ThermalModule the test attaches, with the USB shadows in
 * place. startHelper runs init on its own thread as MainActivity does, waitFor advances the main
 * looper until the Events counters reach a value, and tearDown destroys the last helper. The tests
 * check three things: unplugging stops frames and reports one disconnect, plugging in with a new
 * helper brings frames back, and a module whose init status never becomes ready fails the init
 * with no frames.
 */
package com.mitezo.uti120_mob.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.Looper;

import com.mitezo.uti120_mob.thermalmodule.ShadowThermalUsbDeviceConnection;
import com.mitezo.uti120_mob.thermalmodule.ShadowThermalUsbManager;
import com.mitezo.uti120_mob.thermalmodule.ShadowThermalUsbRequest;
import com.mitezo.uti120_mob.thermalmodule.ThermalModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The UTI120 module over USB, driven through UsbCameraHelper the way MainActivity joins
 * it, against the module stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowThermalUsbManager.class, ShadowThermalUsbDeviceConnection.class, ShadowThermalUsbRequest.class})
public class UsbCameraHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Events events = new Events();
    // Holds the latest helper so that tearDown and the next startHelper can destroy it.
    private UsbCameraHelper helper;

    @After
    public void tearDown() {
        if (helper != null) {
            helper.onDestroy();
        }
        // Runs whatever is still queued on the main looper, including anything onDestroy posted,
        // before the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As MainActivity.initUsbCameraHelper does it, from its worker thread. */
    private UsbCameraHelper startHelper(UsbDevice device) throws InterruptedException {
        if (helper != null) {
            helper.onDestroy();
        }
        UsbCameraHelper h = new UsbCameraHelper();
        h.setmImgCallBack_Helper(events);
        h.setNeedPackage_download(true);
        // init blocks, so it runs on a separate thread. The test waits up to 30 seconds and fails
        // rather than hanging if init has not returned.
        Thread t = new Thread(() -> h.init(context, device));
        t.start();
        t.join(30000);
        assertFalse("init hung", t.isAlive());
        helper = h;
        return h;
    }

    private static void waitFor(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Each pass moves the main looper's clock by 50 ms and sleeps 20 ms of wall time so helper
        // threads can deliver callbacks. The condition is checked before the deadline, so a
        // condition that already holds never fails.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void unplugStopsFramesAndReportsItPlugInAgainReconnects() throws Exception {
        ThermalModule module = ThermalModule.attach(context);
        startHelper(module.getUsbDevice());
        waitFor("frames", 30, () -> events.frames > 0);

        module.unplug();
        waitFor("the disconnect", 5, () -> events.disconnected == 1);
        assertFalse(helper.isCameraOpened());
        assertFalse(helper.isReady());
        // After the disconnect, the frame count must not change for half a second.
        int frames = events.frames;
        Thread.sleep(500);
        assertEquals(frames, events.frames);

        // Android hands MainActivity the attach intent, which builds a new helper for the device
        module.plugIn(true);
        startHelper(module.getUsbDevice());
        waitFor("frames again", 30, () -> events.frames > frames + 5);
        // The same events object serves both helpers, so connected counts one call per helper.
        // Frames must also rise by more than 5 past the count taken after the unplug.
        assertEquals(2, events.connected);
        assertTrue(helper.isCameraOpened());
    }

    @Test
    public void initStatusThatNeverBecomesReadyFailsTheInitAndNoFramesCome() throws Exception {
        ThermalModule module = ThermalModule.attach(context);
        // With init status 0 the module never turns ready. Init must then report failure exactly
        // once, and the module must never be set running or serve a frame.
        module.setInitStatus(0);
        startHelper(module.getUsbDevice());
        waitFor("the init result", 10, () -> !events.inits.isEmpty());

        assertEquals(1, events.inits.size());
        assertTrue(events.inits.get(0), events.inits.get(0).startsWith("false 硬件 未初始化！"));
        Thread.sleep(500);
        assertEquals(0, events.frames);
        assertEquals(0, module.getRunStatus());
        assertEquals(0, module.getFramesServed());
    }

    /** What the helper reports, as MainActivity's ImgCallBack_Helper receives it. */
    static class Events implements ImgCallBack_Helper {
        /**
         * volatile because the callbacks arrive on helper threads while the test thread reads the
         * counts.
         */
        volatile int frames, connected, disconnected;
        final List<String> inits = new ArrayList<>();

        @Override
        public void callBackFrameBitmap(List<Bitmap> listBmp, short[] frameDatas, float max, float min, float centre,
                                        int maxX, int maxY, int minX, int minY, int centreX, int centreY,
                                        float shutterInit, float shutterNow, float lens, float fpa) {
            frames++;
        }

        @Override
        public void onShutterOpen() {
        }

        @Override
        public void onShutterClose() {
        }

        @Override
        public void onConnected() {
            connected++;
        }

        @Override
        public synchronized void onInitFinished(boolean suc, String info) {
            // Stores success and message as one string, so a check can match both with startsWith.
            inits.add(suc + " " + info);
        }

        @Override
        public void onDisConnected() {
            disconnected++;
        }

        @Override
        public void onMeasureRange(int measureRange, String info) {
        }
    }
}
