package com.mitezo.uti120_mob.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.Looper;

import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.beans.ModelInfoBean;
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
 * Part 2: the UTI120 module over USB, driven through UsbCameraHelper the way MainActivity joins
 * it, against the module stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowThermalUsbManager.class, ShadowThermalUsbDeviceConnection.class, ShadowThermalUsbRequest.class})
public class UsbCameraHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Events events = new Events();
    private UsbCameraHelper helper;

    @After
    public void tearDown() {
        if (helper != null) {
            helper.onDestroy();
        }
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
        Thread t = new Thread(() -> h.init(context, device));
        t.start();
        t.join();
        helper = h;
        return h;
    }

    private static void waitFor(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    @Test
    public void attachedModuleIsAskedForPermissionConnectsInitsAndStreams() throws Exception {
        ThermalModule module = new ThermalModule();
        module.plugIn(context, false);
        startHelper(module.getUsbDevice());
        waitFor("frames", 30, () -> events.frames > 0);

        assertEquals(1, events.connected);
        assertEquals("[true Success！]", events.inits.toString());
        ModelInfoBean info = MyApp.getInstance().getmConfigBean().mModelInfoBean;
        assertEquals("V1.0.5.b1", info.mVersionName);
        assertEquals("UTi120M", info.mProductName);
        assertArrayEquals(module.getPackage(1), InitThread.getGuiderPackage(1));
        assertArrayEquals(module.getPackage(0), InitThread.getGuiderPackage(0));
        assertEquals(2, module.getRunStatus());
        assertTrue(helper.isCameraOpened());
        assertEquals(8, events.bitmaps);
        assertEquals(180, events.bitmapWidth);
        assertEquals(240, events.bitmapHeight);
        assertEquals(90 * 120, events.y16Length);
    }

    /** What the helper reports, as MainActivity's ImgCallBack_Helper receives it. */
    static class Events implements ImgCallBack_Helper {
        volatile int frames, connected, disconnected, shutterOpens, shutterCloses;
        volatile int bitmaps, bitmapWidth, bitmapHeight, y16Length;
        volatile float max, min, centre;
        volatile int maxX, maxY, minX, minY, centreX, centreY;
        final List<String> inits = new ArrayList<>();
        final List<Integer> ranges = new ArrayList<>();

        @Override
        public void callBackFrameBitmap(List<Bitmap> listBmp, short[] frameDatas, float max, float min, float centre,
                                        int maxX, int maxY, int minX, int minY, int centreX, int centreY,
                                        float shutterInit, float shutterNow, float lens, float fpa) {
            this.max = max;
            this.min = min;
            this.centre = centre;
            this.maxX = maxX;
            this.maxY = maxY;
            this.minX = minX;
            this.minY = minY;
            this.centreX = centreX;
            this.centreY = centreY;
            bitmaps = listBmp.size();
            bitmapWidth = listBmp.get(0).getWidth();
            bitmapHeight = listBmp.get(0).getHeight();
            y16Length = frameDatas.length;
            frames++;
        }

        @Override
        public void onShutterOpen() {
            shutterOpens++;
        }

        @Override
        public void onShutterClose() {
            shutterCloses++;
        }

        @Override
        public void onConnected() {
            connected++;
        }

        @Override
        public synchronized void onInitFinished(boolean suc, String info) {
            inits.add(suc + " " + info);
        }

        @Override
        public void onDisConnected() {
            disconnected++;
        }

        @Override
        public synchronized void onMeasureRange(int measureRange, String info) {
            ranges.add(measureRange);
        }
    }
}
