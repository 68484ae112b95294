package com.mitezo.uti120_mob.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.os.Looper;

import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.beans.CalibrationBean;
import com.mitezo.uti120_mob.beans.CalibrationCoefficient;
import com.mitezo.uti120_mob.beans.ConfigBean;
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
 * The UTI120 module over USB, driven through UsbCameraHelper the way MainActivity joins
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
        t.join(30000);
        assertFalse("init hung", t.isAlive());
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

    @Test
    public void liveTemperaturesAndPositionsFollowTheScene() throws Exception {
        ThermalModule module = ThermalModule.attach(context);
        module.setBackground(25f).setCentre(36.6f).setHotSpot(20, 30, 80f).setColdSpot(70, 100, 5f);
        startHelper(module.getUsbDevice());
        waitFor("the hot spot", 30, () -> events.frames > 10 && Math.abs(events.max - 80f) < 0.5f);

        assertEquals(20, events.maxX, 1);
        assertEquals(30, events.maxY, 1);
        assertEquals(5f, events.min, 0.5f);
        assertEquals(70, events.minX, 1);
        assertEquals(100, events.minY, 1);
        assertEquals(36.6f, events.centre, 0.5f);
        assertEquals(45, events.centreX);
        assertEquals(60, events.centreY);
        assertTrue(brightness(events.maxColour) > 600);
        assertTrue(brightness(events.minColour) < 100);
    }

    @Test
    public void sceneAbove150SwitchesToTheHighRangeAndBelow120Back() throws Exception {
        ThermalModule module = ThermalModule.attach(context);
        module.setBackground(25f).setHotSpot(40, 50, 200f);
        startHelper(module.getUsbDevice());
        waitFor("the high range", 40, () -> module.getRange() == 1 && events.frames > 0 && Math.abs(events.max - 200f) < 2f);
        assertTrue(helper.isRange_Height());
        assertEquals("[1]", events.ranges.toString());

        module.setHotSpot(40, 50, 100f);
        waitFor("the low range", 40, () -> module.getRange() == 0 && Math.abs(events.max - 100f) < 0.5f);
        assertFalse(helper.isRange_Height());
        assertEquals("[1, 0]", events.ranges.toString());
    }

    @Test
    public void manualShutterClosesAndReopensWithoutNuc() throws Exception {
        ThermalModule module = ThermalModule.attach(context);
        startHelper(module.getUsbDevice());
        waitFor("frames", 30, () -> events.frames > 0);
        // the first frames came after the start-up shutter with its NUC
        assertEquals(1, module.getShutterCloses());
        assertEquals(1, module.getNucCount());
        int closes = events.shutterCloses, opens = events.shutterOpens;

        helper.shutter();
        waitFor("the shutter", 10, () -> module.getShutterCloses() == 2 && !module.isShutterClosed());
        int frames = events.frames;
        waitFor("frames after the shutter", 10, () -> events.frames > frames + 5);
        assertEquals(1, module.getNucCount());
        assertEquals(closes + 1, events.shutterCloses);
        assertEquals(opens + 1, events.shutterOpens);
    }

    @Test
    public void calibrationPointsCoefficientsAndSerialAreWrittenAndReadBack() throws Exception {
        ThermalModule module = ThermalModule.attach(context);
        startHelper(module.getUsbDevice());
        waitFor("frames", 30, () -> events.frames > 0);

        for (int id = 0; id <= 9; id++) {
            CalibrationBean point = new CalibrationBean();
            point.id = id;
            point.value_base = 10 * id + 0.25f;
            point.value_real = 10 * id + 1.5f;
            assertTrue(helper.updateCalPoint(point));
        }
        for (int id = 0; id <= 3; id++) {
            CalibrationCoefficient coe = new CalibrationCoefficient();
            coe.id = id;
            coe.coe_k = 1 + id / 100f;
            coe.coe_b = -0.5f * id;
            assertTrue(helper.updateCalPointCoe(coe));
        }
        assertTrue(helper.setSNCode("SN-2026-0042"));

        // on the module: P9 in registers 35/36 (0x23/0x24), k4/b4 in 55/56, x10000 big-endian
        assertEquals(902500, module.getRegister(0x23));
        assertEquals(915000, module.getRegister(0x24));
        assertEquals(-15000, module.getRegister(0x38));
        List<CalibrationBean> points = InitThread.getCalPointDatas(helper.getmUnitInterface_ByGuide());
        assertEquals(10, points.size());
        for (CalibrationBean p : points) {
            assertEquals(10 * p.id + 0.25f, p.value_base, 1e-4);
            assertEquals(10 * p.id + 1.5f, p.value_real, 1e-4);
        }
        assertTrue(InitThread.initCalibrationInfo(helper.getmUnitInterface_ByGuide()));
        ConfigBean config = MyApp.getInstance().getmConfigBean();
        assertEquals(1.03f, config.coefficient_4.coe_k, 1e-4);
        assertEquals(-1.5f, config.coefficient_4.coe_b, 1e-4);
        assertEquals(1.0f, config.coefficient_1.coe_k, 1e-4);
        assertEquals("SN-2026-0042", module.getSerialNumber());
        assertEquals("SN-2026-0042", helper.getSNCode());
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
        int frames = events.frames;
        Thread.sleep(500);
        assertEquals(frames, events.frames);

        // Android hands MainActivity the attach intent, which builds a new helper for the device
        module.plugIn(true);
        startHelper(module.getUsbDevice());
        waitFor("frames again", 30, () -> events.frames > frames + 5);
        assertEquals(2, events.connected);
        assertTrue(helper.isCameraOpened());
    }

    @Test
    public void initStatusThatNeverBecomesReadyFailsTheInitAndNoFramesCome() throws Exception {
        ThermalModule module = ThermalModule.attach(context);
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

    private static int brightness(int colour) {
        return Color.red(colour) + Color.green(colour) + Color.blue(colour);
    }

    /** What the helper reports, as MainActivity's ImgCallBack_Helper receives it. */
    static class Events implements ImgCallBack_Helper {
        volatile int frames, connected, disconnected, shutterOpens, shutterCloses;
        volatile int bitmaps, bitmapWidth, bitmapHeight, y16Length;
        volatile float max, min, centre;
        volatile int maxX, maxY, minX, minY, centreX, centreY;
        /** The live picture's colour at the max and at the min (it is drawn twice the Y16 size). */
        volatile int maxColour, minColour;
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
            maxColour = listBmp.get(0).getPixel(2 * maxX, 2 * maxY);
            minColour = listBmp.get(0).getPixel(2 * minX, 2 * minY);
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
