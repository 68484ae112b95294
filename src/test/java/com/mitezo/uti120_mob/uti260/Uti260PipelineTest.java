package com.mitezo.uti120_mob.uti260;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.infisense.iruvc.sdkisp.LibIRTemp;
import com.infisense.iruvc.utils.CommonParams;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.camera.Mp4Utils;
import com.mitezo.uti120_mob.standin.PhoneEncoders;
import com.mitezo.uti120_mob.standin.TextureViewCompositor;
import com.mitezo.uti120_mob.standin.UvcThermalCamera;
import com.mitezo.uti120_mob.uti260.utils.PixelCopyUtil;
import com.mitezo.uti120_mob.uti260.utils.video.MP4RecordMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

/**
 * Part 6 (issue 7): the UTI260 camera pipeline (camera stand-in, IRUVC, ImageThread, CameraView,
 * TemperatureView, the menus, the recorder), driven as Main260Activity drives it. Scene
 * coordinates are the sensor's (256 x 192); the views show it turned a quarter clockwise, so
 * sensor (x, y) is view pixel (191 - y, x).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TextureViewCompositor.class)
public class Uti260PipelineTest {
    private Uti260Rig rig;
    private UvcThermalCamera cam;

    @After
    public void tearDown() {
        if (rig != null) rig.close();
        UvcThermalCamera.detach();
    }

    private void start() {
        rig = new Uti260Rig();
        assertTrue("camera connected", rig.await(() -> rig.codes.contains(2)));
        assertTrue("frames arrive", rig.await(() -> rig.syncimage.start));
    }

    private UvcThermalCamera camera(float background) {
        cam = UvcThermalCamera.attach(RuntimeEnvironment.getApplication());
        cam.fillScene(background);
        return cam;
    }

    private static Point view(int sensorX, int sensorY) {
        return new Point(191 - sensorY, sensorX);
    }

    private int shownAt(int sensorX, int sensorY) {
        Point p = view(sensorX, sensorY);
        return rig.shown().getPixel(p.x, p.y) | 0xFF000000;
    }

    private boolean shows(int sensorX, int sensorY, int rgb) {
        return shownAt(sensorX, sensorY) == (0xFF000000 | rgb);
    }

    private static boolean grey(int c) {
        // the white-hot palette's greys differ by a step between channels (RGB565 tables)
        return Math.abs(Color.red(c) - Color.green(c)) <= 8 && Math.abs(Color.green(c) - Color.blue(c)) <= 8;
    }

    /** Job 1: frames reach CameraView in the chosen palette; a palette pick recolours it. */
    @Test
    public void framesReachCameraViewInThePaletteAndAPickRecolours() {
        camera(20f).putSpot(128, 96, 20, 40f);
        start();
        // iron: coldest black, hottest white
        assertTrue(rig.await(() -> shows(128, 96, 0xFFFFFF) && shows(10, 10, 0x000000)));

        rig.colorChooseMenu.showheight(rig.connected, 0, 3, new View(rig.activity));
        LinearLayout rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_main);
        rows.getChildAt(1).performClick(); // the second row: palette 6, rainbow
        assertTrue(rig.await(() -> shows(128, 96, 0xFF0000) && shows(10, 10, 0x000083)));
        assertEquals(1, rig.hotBar.chooseCount);
        // while open, the menu's rows show the live image in their palettes
        assertTrue(rig.await(() -> ((ImageView) rows.getChildAt(6).findViewById(R.id.iv_main))
                .getDrawable() instanceof BitmapDrawable));
    }

    /** Job 2: centre, max and min, and a point, a line and a box, read the scene. */
    @Test
    public void readingsMatchTheScene() {
        camera(25f);
        cam.putSpot(200, 40, 6, 60f);
        cam.putSpot(40, 150, 6, 5f);
        cam.putSpot(200, 150, 6, 50f);
        cam.putSpot(128, 96, 16, 33f);
        start();
        assertTrue(rig.await(() -> Math.abs(rig.temperatureView.getShown_max_temperature() - 60f) < 0.05f));
        assertEquals(5f, rig.temperatureView.getShown_min_temperature(), 0.05f);
        assertEquals(33f, rig.temperatureView.getCenterTemperature(), 0.05f);
        assertTrue(rig.await(() -> rig.codes.contains(6)));

        // analysis menu open: a tap adds a point, drags add a line and a box
        rig.popuImgMenuTemperature.showheight(rig.connected, 0, new View(rig.activity));
        Point hot = view(200, 40), cold = view(40, 150), warm = view(200, 150), mid = view(128, 96);
        touch(hot.x, hot.y, hot.x, hot.y);
        rig.temperatureView.setTemperatureRegionMode(1);
        touch(cold.x, cold.y, warm.x, warm.y);
        rig.temperatureView.setTemperatureRegionMode(2);
        touch(mid.x - 10, mid.y - 10, mid.x + 10, mid.y + 10);
        assertEquals(1, rig.temperatureView.points.size());
        assertEquals(1, rig.temperatureView.lines.size());
        assertEquals(1, rig.temperatureView.rectangles.size());

        // the shapes and the data the view keeps (what a photo saves) give the scene's values
        byte[] data;
        synchronized (rig.syncimage.dataLock) {
            data = rig.temperatureView.getIrtempDatas();
        }
        LibIRTemp t = new LibIRTemp(192, 256);
        t.setTempData(data);
        assertEquals(60f, t.getTemperatureOfPoint(rig.temperatureView.points.get(0)).maxTemperature, 0.05f);
        LibIRTemp.TemperatureSampleResult line = t.getTemperatureOfLine(rig.temperatureView.lines.get(0));
        assertEquals(50f, line.maxTemperature, 0.05f);
        assertEquals(5f, line.minTemperature, 0.05f);
        LibIRTemp.TemperatureSampleResult box = t.getTemperatureOfRect(rig.temperatureView.rectangles.get(0));
        assertEquals(33f, box.maxTemperature, 0.05f);
        assertEquals(33f, box.averageTemperature, 0.05f);
        assertNotNull(rig.temperatureView.getRegionAndValueBitmap());
    }

    private void touch(int x0, int y0, int x1, int y1) {
        long t = SystemClock.uptimeMillis();
        rig.temperatureView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        rig.temperatureView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        rig.temperatureView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Job 3: isotherm modes draw white-hot the pixels above (1) or below (2) the set rates. */
    @Test
    public void isothermModesMarkPixelsPastTheRates() {
        camera(20f);
        cam.putSpot(60, 60, 12, 25f);   // luminance 64: iron purple
        cam.putSpot(180, 60, 12, 35f);  // luminance 191: iron orange
        cam.putSpot(128, 150, 12, 40f);
        start();
        assertTrue(rig.await(() -> !grey(shownAt(60, 60)) && !grey(shownAt(180, 60))));

        // "above": threshold min + range * 0.5 = 30 °C
        rig.imageThread.setTopTempRate(0.5f);
        rig.imageThread.setTempMode(1);
        rig.temperatureView.setTempMode(1);
        assertTrue(rig.await(() -> grey(shownAt(180, 60)) && !grey(shownAt(60, 60))));
        // "below": threshold max - range * 0.5 = 30 °C
        rig.imageThread.setBotTempRate(0.5f);
        rig.imageThread.setTempMode(2);
        assertTrue(rig.await(() -> grey(shownAt(60, 60)) && !grey(shownAt(180, 60))));
        rig.imageThread.setTempMode(0);
        assertTrue(rig.await(() -> !grey(shownAt(60, 60)) && !grey(shownAt(180, 60))));
    }

    /** Job 4: flip and gain commands reach the camera and change what it sends. */
    @Test
    public void flipAndGainReachTheCamera() {
        camera(20f).putSpot(40, 30, 8, 300f);
        start();
        assertTrue(rig.await(() -> Math.abs(rig.temperatureView.getShown_max_temperature() - 150f) < 0.05f));
        assertTrue(shows(40, 30, 0xFFFFFF));

        rig.p2camera.getIrcmd().setPropImageParams(CommonParams.PropImageParams.IMAGE_PROP_SEL_MIRROR_FLIP,
                CommonParams.PropImageParamsValue.MirrorFlipType.ONLY_FLIP);
        assertTrue(cam.isFlipped());
        assertTrue(rig.await(() -> shows(40, 191 - 30, 0xFFFFFF) && shows(40, 30, 0x000000)));

        // high gain holds readings at 150 °C; low gain reads the 300 °C spot
        rig.p2camera.getIrcmd().setPropTPDParams(CommonParams.PropTPDParams.TPD_PROP_GAIN_SEL,
                CommonParams.PropTPDParamsValue.GAINSELStatus.GAIN_SEL_LOW);
        assertTrue(rig.await(() -> Math.abs(rig.temperatureView.getShown_max_temperature() - 300f) < 0.05f));
        int[] gain = new int[1];
        rig.p2camera.getIrcmd().getPropTPDParams(CommonParams.PropTPDParams.TPD_PROP_GAIN_SEL, gain);
        assertEquals(1, gain[0]);
    }

    /** Job 5: recording writes an .mp4 that holds the frames fed from the screen. */
    @Test
    public void recordingWritesAnMp4WithTheFrames() throws Exception {
        PhoneEncoders.install();
        camera(20f).putSpot(128, 96, 30, 40f);
        start();
        assertTrue(rig.await(() -> shows(128, 96, 0xFFFFFF)));
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        String path = new File(dir, "MOVtest").getPath();
        MP4RecordMgr recorder = new MP4RecordMgr(rig.cameraView.getWidth(), rig.cameraView.getHeight());
        recorder.handleStartPusher(path);
        assertTrue(recorder.recording);
        // as Main260Activity's RECORD_VIDEO loop: copy the screen, feed CameraView every 35 ms
        Bitmap videoBT = null, frame = null;
        for (int i = 0; i < 15; i++) {
            videoBT = PixelCopyUtil.comBitmap(videoBT, rig.connected);
            frame = Bitmap.createBitmap(videoBT, 0, 0, 192, 256);
            rig.cameraView.addVideoBitmap(frame);
            rig.pump(35);
        }
        rig.pump(300);
        recorder.handleStopPusher();
        assertFalse(recorder.recording);
        assertNull(MP4RecordMgr.getRecording());

        // the scene stands still: the file holds the last frame fed, as NV12, several times
        File mp4 = new File(path + ".mp4");
        assertTrue(mp4.exists());
        byte[] file;
        try (FileInputStream in = new FileInputStream(mp4)) {
            file = in.readAllBytes();
        }
        byte[] nv12 = Mp4Utils.getNV12(192, 256, frame);
        assertTrue("hot centre bright", (nv12[128 * 192 + 96] & 0xFF) > 200);
        int found = 0;
        for (int at = 0; at + nv12.length <= file.length; at++) {
            if (file[at] == nv12[0] && Arrays.equals(file, at, at + nv12.length, nv12, 0, nv12.length)) {
                found++;
                at += nv12.length - 1;
            }
        }
        assertTrue("frames found: " + found, found >= 3);
    }

    /** Job 6: unplugging reports the disconnect and stops; plugging in again restarts. */
    @Test
    public void unplugReportsDisconnectAndReplugRestarts() {
        camera(20f).putSpot(128, 96, 20, 40f);
        start();
        assertTrue(rig.p2camera.isStart());
        cam.unplug();
        assertTrue(rig.await(() -> rig.codes.contains(3)));
        assertFalse(rig.p2camera.isStart());
        assertFalse(rig.syncimage.start);
        assertNull(rig.p2camera.getIrcmd());

        rig.codes.clear();
        cam.fillScene(30f);
        cam.putSpot(128, 96, 20, 80f);
        cam.plugIn();
        assertTrue(rig.await(() -> rig.codes.contains(2)));
        assertTrue(rig.p2camera.isStart());
        assertTrue(rig.await(() -> Math.abs(rig.temperatureView.getShown_max_temperature() - 80f) < 0.05f));
    }
}
