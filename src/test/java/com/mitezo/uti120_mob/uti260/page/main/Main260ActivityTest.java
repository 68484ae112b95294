package com.mitezo.uti120_mob.uti260.page.main;

import static com.mitezo.uti120_mob.uti260.Ui.click;
import static com.mitezo.uti120_mob.uti260.Ui.idle;
import static com.mitezo.uti120_mob.uti260.Ui.latestPopup;
import static com.mitezo.uti120_mob.uti260.Ui.pick;
import static com.mitezo.uti120_mob.uti260.Ui.swipe;
import static com.mitezo.uti120_mob.uti260.Ui.tap;
import static com.mitezo.uti120_mob.uti260.Ui.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.EditText;

import com.mitezo.uti120_mob.uti260.page.setting.about.AboutActivity;
import com.mitezo.uti120_mob.uti260.page.setting.help.HelpActivity;
import com.mitezo.uti120_mob.uti260.page.setting.main.SettingActivity;
import com.mitezo.uti120_mob.uti260.page.setting.temalarm.TemAlarmActivity;
import com.mitezo.uti120_mob.uti260.page.setting.temmark.TemMarkActivity;
import com.mitezo.uti120_mob.uti260.page.setting.videoset.VideoSettingsActivity;
import com.infisense.iruvc.sdkisp.LibIRTemp;
import com.infisense.iruvc.utils.Line;
import com.mitezo.uti120_mob.uti260.utils.mmkv.MyMMKV;
import com.mitezo.uti120_mob.uti260.view.HotBar;
import com.suke.widget.SwitchButton;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.standin.PhoneEncoders;
import com.mitezo.uti120_mob.standin.SurfaceViewCompositor;
import com.mitezo.uti120_mob.standin.PhoneCamera;
import com.mitezo.uti120_mob.standin.TextureViewCompositor;
import com.mitezo.uti120_mob.standin.UvcThermalCamera;
import com.mitezo.uti120_mob.uti260.WorkerThreadSleep;
import com.mitezo.uti120_mob.uti260.page.media.EditPhotoActivity;
import com.mitezo.uti120_mob.uti260.page.media.EditPhotoActivityTest;
import com.mitezo.uti120_mob.uti260.page.welcomefirst.WelcomeCoverActivity;
import com.mitezo.uti120_mob.uti260.utils.FileUtil;
import com.mitezo.uti120_mob.uti260.utils.PixelCopyUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The UTI260 live view started directly, with the UVC camera stand-in
 * plugged in (scene: 22 °C room, 34 °C figure, 60 °C and 5 °C spots).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h480dp-mdpi", shadows = {TextureViewCompositor.class, SurfaceViewCompositor.class, WorkerThreadSleep.class, PhoneCamera.Session.class})
public class Main260ActivityTest {

    private UvcThermalCamera cam;
    private ActivityController<Main260Activity> ctl;
    private Main260Activity m;

    @Before
    public void plugIn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        cam = UvcThermalCamera.attach(app);
        cam.defaultScene();
        PhoneCamera.attach(app);
    }

    @After
    public void tearDown() {
        if (m != null) {
            try {
                ctl.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the test
            }
            // the screen leaves its view threads running after onDestroy
            m.temperatureView.stop();
            m.cameraView.stop();
            m.imageThread.interrupt();
        }
        EditPhotoActivityTest.closeEditors();
        UvcThermalCamera.detach();
        Glide.tearDown();
    }

    private void start() {
        ctl = Robolectric.buildActivity(Main260Activity.class).setup();
        m = ctl.get();
        waitUntil("connected, readings shown", () -> view(R.id.ll_connect_all_main_aty).getVisibility() == View.GONE
                && text(R.id.tv_max_tem_main_aty).equals("60.0℃"));
    }

    private View view(int id) {
        return m.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** What the CameraView shows now. */
    private Bitmap shown() {
        Bitmap out = Bitmap.createBitmap(m.cameraView.getWidth(), m.cameraView.getHeight(), Bitmap.Config.ARGB_8888);
        return PixelCopyUtil.comBitmap(out, m.cameraView);
    }

    /** Colours sampled from a picture. */
    private int colours(Bitmap shown) {
        Set<Integer> set = new HashSet<>();
        for (int y = 0; y < shown.getHeight(); y += 8) {
            for (int x = 0; x < shown.getWidth(); x += 8) {
                set.add(shown.getPixel(x, y));
            }
        }
        return set.size();
    }

    private static boolean grey(int c) {
        return Math.abs(Color.red(c) - Color.green(c)) <= 8 && Math.abs(Color.green(c) - Color.blue(c)) <= 8;
    }

    /** The image the screen computed is in greys only (white-hot), or not. */
    private boolean imageGrey() {
        Bitmap b = m.bitmap;
        for (int y = 0; y < b.getHeight(); y += 16) {
            for (int x = 0; x < b.getWidth(); x += 16) {
                if (!grey(b.getPixel(x, y))) return false;
            }
        }
        return true;
    }

    /** Where sensor pixel (x, y) of the camera shows on view v (the image is turned a quarter clockwise). */
    private static float[] onView(View v, int x, int y) {
        return new float[]{(191.5f - y) * v.getWidth() / 192f, (x + 0.5f) * v.getHeight() / 256f};
    }

    /** The colour the screen computed for sensor pixel (x, y). */
    private int imageAt(int x, int y) {
        return m.bitmap.getPixel(191 - y, x);
    }

    /** A finger down at from, moved to to, lifted. */
    private static void drag(View v, float[] from, float[] to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    /** Clicks entry pos of the icon menu shown in popup. */
    private void menuItem(PopupWindow popup, int pos) {
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            list.layout(0, 0, 480, list.getMeasuredHeight());
            holder = list.findViewHolderForAdapterPosition(pos);
        }
        click(holder.itemView);
    }

    private File[] files(String dir) {
        File[] files = new File(dir).listFiles();
        return files == null ? new File[0] : files;
    }

    /** The layout follows the screen shape: taller than 1.9 : 1, or not (a shorter top bar). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void shorterScreensGetTheOtherLayout() {
        ctl = Robolectric.buildActivity(Main260Activity.class).setup();
        m = ctl.get();
        LinearLayout all = (LinearLayout) view(R.id.ll_all_main_aty);
        assertEquals(44, all.getChildAt(0).getHeight());
    }

    /** Connecting hides the animation; image, max / mean / min and emissivity show. */
    @Test
    public void liveViewShowsImageAndReadingsAndTheConnectScreenWhenUnplugged() {
        start();
        // 2 : 1 screen: the tall layout
        assertEquals(48, ((LinearLayout) view(R.id.ll_all_main_aty)).getChildAt(0).getHeight());
        assertEquals("32.5℃", text(R.id.tv_to_tem_main_aty));
        assertEquals("5.0℃", text(R.id.tv_min_tem_main_aty));
        assertEquals("E:0.95", text(R.id.tv_emissivity_main_aty));
        waitUntil("the image shows", () -> colours(shown()) > 5);

        cam.unplug();
        waitUntil("connect screen back", () -> view(R.id.ll_connect_all_main_aty).getVisibility() == View.VISIBLE);
        cam.fillScene(30f);
        cam.putSpot(128, 96, 10, 80f);
        MyMMKV.putFloatPreferences("emissivity", 0.80f);
        cam.plugIn();
        // the stored emissivity reaches the camera again on connecting: 80 °C reads higher
        waitUntil("reconnected", () -> view(R.id.ll_connect_all_main_aty).getVisibility() == View.GONE
                && text(R.id.tv_max_tem_main_aty).equals("87.9℃"));
    }

    /** Palette, analysis tools with the clear confirmation, isotherm, overlays, flip. */
    @Test
    public void menusOverlaysAndFlip() {
        start();
        // palette: white hot (third row) recolours the image in greys
        assertFalse(imageGrey());
        click(view(R.id.iv_choose_color_main_aty));
        assertEquals(View.VISIBLE, view(R.id.iv_bot_fouth_bg_main_aty).getVisibility());
        LinearLayout rows = latestPopup().getContentView().findViewById(R.id.ll_main);
        assertEquals(7, rows.getChildCount());
        click(rows.getChildAt(2));
        assertTrue(((CheckBox) rows.getChildAt(2).findViewById(R.id.cb_check)).isChecked());
        waitUntil("white hot", this::imageGrey);
        // while open, the rows show the live image in their palettes
        ImageView thumb = rows.getChildAt(6).findViewById(R.id.iv_main);
        waitUntil("live thumbnails", () -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight() == 256);
        click(rows.getChildAt(1)); // rainbow: nothing grey
        waitUntil("rainbow", () -> !grey(imageAt(40, 160)) && !grey(imageAt(100, 100)));
        assertEquals(1, ((HotBar) ReflectionHelpers.getField(m, "mHotBar")).chooseCount);
        click(view(R.id.iv_choose_color_main_aty));
        assertFalse(latestPopup().isShowing());

        // analysis: a point (the default tool) on the hot spot, a line from the cold spot to it,
        // a box in the figure; they read the scene; clear asks first
        click(view(R.id.iv_analyze_color_main_aty));
        PopupWindow tools = latestPopup();
        View image = m.temperatureView;
        drawPointLineBox(tools, image);
        assertEquals(1, m.temperatureView.points.size());
        assertEquals(1, m.temperatureView.lines.size());
        assertEquals(1, m.temperatureView.rectangles.size());
        assertArrayEquals(new float[]{60f, 60f, 5f, 34f, 34f}, readings(m.temperatureView.getIrtempDatas(), image,
                m.temperatureView.points.get(0), m.temperatureView.lines.get(0), m.temperatureView.rectangles.get(0)), 0.05f);
        menuItem(tools, 3);
        PopupWindow confirm = latestPopup();
        assertNotSame(tools, confirm);
        click(confirm.getContentView().findViewById(R.id.tv_no_delete_tis_pw));
        assertEquals(1, m.temperatureView.points.size());
        menuItem(tools, 3);
        click(latestPopup().getContentView().findViewById(R.id.tv_yes_delete_tis_pw));
        assertTrue(m.temperatureView.points.isEmpty() && m.temperatureView.lines.isEmpty()
                && m.temperatureView.rectangles.isEmpty());

        // isotherm, manual: both limits show and drag along the hot bar
        click(view(R.id.iv_temp_mode_set_main_aty));
        assertFalse(tools.isShowing());
        PopupWindow modes = latestPopup();
        menuItem(modes, 4);
        View top = view(R.id.iv_top_set_temp_mode_aty), bottom = view(R.id.iv_bottom_set_temp_mode_aty);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(4, m.imageThread.tempMode);
        int before = top.getTop();
        top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        top.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, 25, 0));
        assertEquals(before + 20, top.getTop());
        // "above" / "below": with its handle at half the bar (32.5 °C), the figure (34 °C) or
        // the room (22 °C) turns white hot
        menuItem(modes, 1);
        int half = (bottom.getTop() - top.getBottom()) / 2;
        drag(top, new float[]{5, 5}, new float[]{5, 5 + half});
        waitUntil("figure marked", () -> grey(imageAt(100, 100)) && !grey(imageAt(150, 150)));
        menuItem(modes, 2);
        drag(bottom, new float[]{5, 5}, new float[]{5, 5 - half});
        waitUntil("room marked", () -> !grey(imageAt(100, 100)) && grey(imageAt(150, 150)));
        menuItem(modes, 0);
        assertEquals(View.INVISIBLE, top.getVisibility());
        assertEquals(0, m.imageThread.tempMode);

        // visible light: big with its opacity bar, then small instead
        click(view(R.id.iv_c2p_big_main_aty));
        assertFalse(modes.isShowing());
        assertEquals(View.VISIBLE, m.cpMainBig.getVisibility());
        PopupWindow opacity = latestPopup();
        SeekBar bar = opacity.getContentView().findViewById(R.id.sb_progress_trans_pw);
        assertEquals(50, bar.getProgress());
        bar.setProgress(30);
        assertEquals(0.3f, m.cpMainBig.getAlpha(), 1e-6);
        waitUntil("the phone camera's sky", () -> m.cpMainBig.getBitmap().getPixel(5, 5) == PhoneCamera.SKY);
        assertEquals("30%", ((TextView) opacity.getContentView().findViewById(R.id.tv_progress__trans_pw)).getText().toString());
        click(opacity.getContentView().findViewById(R.id.iv_can_move_trans_pw));
        assertEquals(View.VISIBLE, opacity.getContentView().findViewById(R.id.iv_can_move_bg_trans_pw).getVisibility());
        // movable: a drag moves the overlay, one that leaves too little of it in view snaps back
        assertTrue(m.cpMainBig.ifStart);
        int left = m.cpMainBig.getLeft();
        swipe(m.cpMainBig, 50, 50, 30);
        assertEquals(left + 30, m.cpMainBig.getLeft());
        swipe(m.cpMainBig, 50, 50, m.cpMainBig.getWidth());
        assertEquals(0, m.cpMainBig.getLeft());
        click(view(R.id.iv_c2p_small_main_aty));
        assertEquals(View.GONE, m.cpMainBig.getVisibility());
        assertEquals(View.VISIBLE, m.cpMainSmall.getVisibility());
        assertFalse(opacity.isShowing());
        waitUntil("the sky small", () -> m.cpMainSmall.getBitmap().getPixel(2, 2) == PhoneCamera.SKY);

        // flip: the camera flips, and back
        click(view(R.id.iv_flip_main_aty));
        assertTrue(cam.isFlipped());
        click(view(R.id.iv_flip_main_aty));
        assertFalse(cam.isFlipped());
    }

    /** A tap in photo mode writes the merged JPEG and its side files, which the photo editor opens. */
    @Test
    public void photoWritesTheMergedJpegAndItsSideFiles() throws Exception {
        start();
        click(view(R.id.iv_analyze_color_main_aty));
        tap(m.temperatureView);
        click(view(R.id.iv_analyze_color_main_aty));
        File[] before = files(FileUtil.MYSAVE_FILE_PATH);

        tap(view(R.id.ll_media_main_aty));
        assertEquals(m.getString(R.string.app_main_text2), ShadowToast.getTextOfLatestToast());
        File[] merged = files(FileUtil.MYSAVE_FILE_PATH);
        assertEquals(before.length + 1, merged.length);
        String name = null;
        for (File f : merged) {
            if (f.getName().matches("IMG\\d{14}\\.jpg")) name = f.getName();
        }
        assertTrue(new File(FileUtil.MYSAVE_FILE_PATH_ORI + name).length() > 0);
        assertEquals(256 * 192 * 2, new File(FileUtil.MYSAVE_FILE_PATH_TEMP + name + ".txt").length());
        assertEquals(256 * 192 * 2, new File(FileUtil.MYSAVE_FILE_PATH_IMAGE_BYTE + name + ".txt").length());
        String[] setting = new String(Files.readAllBytes(new File(FileUtil.MYSAVE_FILE_PATH_SETTING + name + ".txt").toPath()),
                StandardCharsets.UTF_8).split("/");
        assertEquals(18, setting.length);
        assertEquals("0.95", setting[13]);
        assertEquals("3", setting[17]);
        JSONArray mark = new JSONArray(new String(Files.readAllBytes(
                new File(FileUtil.MYSAVE_FILE_PATH_MARK + name + ".txt").toPath()), StandardCharsets.UTF_8));
        assertEquals(1, mark.length());
        assertEquals(1, mark.getJSONObject(0).getInt("type"));
        assertFalse(new File(FileUtil.MYSAVE_FILE_PATH_FUSION + name).exists());

        // at most one photo a second
        tap(view(R.id.ll_media_main_aty));
        assertEquals(before.length + 1, files(FileUtil.MYSAVE_FILE_PATH).length);

        // with the visible-light overlay on, the photo also saves what it shows (the sky)
        click(view(R.id.iv_c2p_big_main_aty));
        waitUntil("the overlay's picture", () -> m.cpMainBig.getBitmap().getPixel(5, 5) == PhoneCamera.SKY);
        Thread.sleep(1000);
        tap(view(R.id.ll_media_main_aty));
        File[] fusion = files(FileUtil.MYSAVE_FILE_PATH_FUSION);
        assertEquals(1, fusion.length);
        int sky = BitmapFactory.decodeFile(fusion[0].getPath()).getPixel(5, 5);
        assertTrue(Math.abs(Color.blue(sky) - Color.blue(PhoneCamera.SKY)) < 10 && Math.abs(Color.red(sky) - Color.red(PhoneCamera.SKY)) < 10);

        // the photo editor opens it from its side files (without them it closes at once)
        assertFalse(EditPhotoActivityTest.open(new Intent(m, EditPhotoActivity.class).putExtra("name", name)).isFinishing());
    }

    /** Swipe to video, record, stop after 3 s; shorter is refused. */
    @Test
    public void videoRecordsFramesAndRefusesToStopBefore3Seconds() throws Exception {
        PhoneEncoders.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        MyMMKV.putBooleanPreferences("voice_set", true);
        start();
        click(view(R.id.iv_analyze_color_main_aty));
        drawPointLineBox(latestPopup(), m.temperatureView);
        click(view(R.id.iv_analyze_color_main_aty));
        swipe(view(R.id.ll_media_main_aty), 100, 20, 150);
        tap(view(R.id.ll_media_main_aty));
        assertEquals(m.getString(R.string.aty_start_video_main), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.ll_media_second_main_aty).getVisibility());

        idle(1000);
        click(view(R.id.iv_media_stop_main_aty));
        assertEquals(m.getString(R.string.aty_text31_last), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.ll_media_second_main_aty).getVisibility());
        // no settings while recording
        click(view(R.id.iv_to_setting_top_main_aty));
        assertEquals(m.getString(R.string.aty_recording_video_main), ShadowToast.getTextOfLatestToast());

        idle(2500);
        click(view(R.id.iv_media_stop_main_aty));
        assertEquals(m.getString(R.string.aty_stop_video_main), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.ll_media_first_main_aty).getVisibility());
        assertFalse("frame loop ends with the recording", m.handler.hasMessages(Main260Activity.RECORD_VIDEO));
        File mp4 = null;
        for (File f : files(FileUtil.MYSAVE_FILE_PATH)) {
            if (f.getName().startsWith("MOV") && f.getName().endsWith(".mp4")) mp4 = f;
        }
        assertTrue("no video", mp4 != null);
        long frame = m.cameraView.getWidth() * m.cameraView.getHeight() * 3L / 2;
        // the video-sound switch on: whole NV12 frames, the silent sound's zero blocks between
        // them (Y is never 0); the last shows the scene: the hot spot white, the figure brighter
        // than the room
        byte[] data = Files.readAllBytes(mp4.toPath());
        int at = 0, last = 0, frames = 0, sound = 0;
        while (at + frame <= data.length) {
            if (data[at] == 0) {
                at++;
                sound++;
                continue;
            }
            last = at;
            frames++;
            at += frame;
        }
        assertTrue("frames in the video: " + frames, frames > 10);
        assertTrue("sound track", sound > 0);
        int[] luma = new int[3];
        int[][] spots = {{204, 45}, {100, 60}, {230, 100}};
        for (int i = 0; i < 3; i++) {
            float[] p = onView(m.cameraView, spots[i][0], spots[i][1]);
            luma[i] = data[last + (int) p[1] * m.cameraView.getWidth() + (int) p[0]] & 0xFF;
        }
        assertTrue("hot " + luma[0], luma[0] > 220);
        assertTrue("figure " + luma[1] + ", room " + luma[2], luma[1] > luma[2] + 30);
        // the marks with their readouts and the hot bar stand over the picture in the frames as on
        // the screen: where they are opaque, the last frame has their brightness
        View all = view(R.id.fl_connected_all_main_aty);
        Bitmap over = Bitmap.createBitmap(all.getWidth(), all.getHeight(), Bitmap.Config.ARGB_8888);
        int[] origin = new int[2], place = new int[2];
        all.getLocationInWindow(origin);
        for (View layer : new View[]{m.temperatureView, view(R.id.fl_other)}) {
            layer.getLocationInWindow(place);
            Canvas canvas = new Canvas(over);
            canvas.translate(place[0] - origin[0], place[1] - origin[1]);
            layer.draw(canvas);
        }
        // a frame is cut from the container 4 px in and 4 px above the centred picture, w by h
        int w = m.cameraView.getWidth(), h = m.cameraView.getHeight();
        int left = 4, top = all.getHeight() / 2 - h / 2 - 4, opaque = 0, kept = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = over.getPixel(left + x, y + top);
                if (Color.alpha(c) == 255) {
                    opaque++;
                    if (Math.abs((data[last + y * w + x] & 0xFF) - luma(c)) <= 3) kept++;
                }
            }
        }
        assertTrue("marks and hot bar: " + opaque, opaque > 2000);
        assertTrue(kept + " of " + opaque + " kept", kept > opaque * 0.7);

        // the video-sound switch off: whole frames only; the visible-light overlay at half
        // opacity lets the thermal picture show through it
        MyMMKV.putBooleanPreferences("voice_set", false);
        click(view(R.id.iv_c2p_big_main_aty));
        waitUntil("the overlay's picture", () -> m.cpMainBig.getBitmap().getPixel(5, 5) == PhoneCamera.SKY);
        assertEquals(0.5f, m.cpMainBig.getAlpha(), 1e-6);
        tap(view(R.id.ll_media_main_aty));
        idle(3100);
        click(view(R.id.iv_media_stop_main_aty));
        File silent = null;
        for (File f : files(FileUtil.MYSAVE_FILE_PATH)) {
            if (f.getName().endsWith(".mp4") && !f.equals(mp4)) silent = f;
        }
        assertTrue("length " + silent.length(), silent.length() > frame && silent.length() % frame == 0);
        data = Files.readAllBytes(silent.toPath());
        float[] room = onView(m.cameraView, 20, 100);
        int thermal = luma(m.cameraView.getBitmap().getPixel((int) room[0], (int) room[1]));
        int seen = data[data.length - (int) frame + (int) room[1] * w + (int) room[0]] & 0xFF;
        assertTrue("thermal " + thermal + ", sky " + luma(PhoneCamera.SKY), Math.abs(thermal - luma(PhoneCamera.SKY)) > 40);
        assertEquals((thermal + luma(PhoneCamera.SKY)) / 2f, seen, 4);
    }

    @Test
    public void videoRecordedWithThePhoneTurnedShowsThePictureUpright() throws Exception {
        PhoneEncoders.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MyMMKV.putBooleanPreferences("voice_set", false); // frames only
        start();
        // held with its right side up: the icons turn a quarter clockwise
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.81f, 0f, 0f}).build());
        idle(500);
        assertEquals(90f, m.ivToSetting.getRotation(), 0);
        swipe(view(R.id.ll_media_main_aty), 100, 20, 150);
        tap(view(R.id.ll_media_main_aty));
        idle(3100);
        click(view(R.id.iv_media_stop_main_aty));
        File mp4 = null; // the newest: files of earlier tests may still be there
        for (File f : files(FileUtil.MYSAVE_FILE_PATH)) {
            if (f.getName().endsWith(".mp4") && (mp4 == null || f.getName().compareTo(mp4.getName()) > 0)) mp4 = f;
        }
        byte[] data = Files.readAllBytes(mp4.toPath());
        // the picture's place, turned a quarter back so that the icons stand upright, fills the
        // frame's width between dark bands: the hot spot sits where the turn puts it
        int w = m.cameraView.getWidth(), h = m.cameraView.getHeight(), last = data.length - w * h * 3 / 2;
        View all = view(R.id.fl_connected_all_main_aty);
        int[] origin = new int[2], place = new int[2];
        all.getLocationInWindow(origin);
        m.cameraView.getLocationInWindow(place);
        float[] p = onView(m.cameraView, 204, 45);
        float x = place[0] - origin[0] + p[0] - 4, y = place[1] - origin[1] + p[1] - (all.getHeight() / 2 - h / 2 - 4);
        float s = w / (float) h;
        int hot = data[last + (int) ((h - w * s) / 2 + (w - x) * s) * w + (int) (y * s)] & 0xFF;
        assertTrue("hot " + hot, hot > 220);
        assertEquals(16, data[last], 2);
    }

    /** The brightness (Y) a video frame stores for colour c. */
    private static int luma(int c) {
        return ((66 * Color.red(c) + 129 * Color.green(c) + 25 * Color.blue(c) + 128) >> 8) + 16;
    }

    /** Every setting is stored under its key and read back by the live view. */
    @Test
    public void settingsAreStoredAndReadBackByTheLiveView() {
        start();
        click(view(R.id.iv_to_setting_top_main_aty));
        ShadowActivity.IntentForResult open = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(1, open.requestCode);
        assertTrue(MyMMKV.getStringPreferences("device_version").matches("\\d{2}\\.\\d{2}\\.\\d{2}\\.\\d{2}"));
        ActivityController<SettingActivity> settingCtl = Robolectric.buildActivity(SettingActivity.class, open.intent).setup();
        ctl.pause().stop();
        SettingActivity setting = settingCtl.get();

        click(setting.findViewById(R.id.ll_unit_setting_aty));
        pick(1);
        click(setting.findViewById(R.id.ll_distance_setting_aty));
        pick(20);
        click(setting.findViewById(R.id.ll_et_setting_aty));
        pick(30);
        click(setting.findViewById(R.id.ll_emissivity_setting_aty));
        pick(0, 79);
        assertEquals(1.05f, MyMMKV.getFloatPreferences("distance", 0), 1e-6);
        assertEquals(0.80f, MyMMKV.getFloatPreferences("emissivity", 0), 1e-6);

        // marks
        click(setting.findViewById(R.id.ll_mark_setting_aty));
        TemMarkActivity marks = open(setting, TemMarkActivity.class);
        ((SwitchButton) marks.findViewById(R.id.sb_max_mark_tem_mark_aty)).toggle(false);
        assertFalse(MyMMKV.getBooleanPreferences("high_temperature", true));
        back(marks);
        assertTrue(marks.isFinishing());

        // alarm: high must be above low
        click(setting.findViewById(R.id.ll_tem_alarm_setting_aty));
        TemAlarmActivity alarm = open(setting, TemAlarmActivity.class);
        assertEquals(View.GONE, alarm.findViewById(R.id.ll_alarm_set_tem_alarm_aty).getVisibility());
        ((SwitchButton) alarm.findViewById(R.id.sb_tem_alarm_tem_alarm_aty)).toggle(false);
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.ll_alarm_set_tem_alarm_aty).getVisibility());
        EditText high = alarm.findViewById(R.id.et_high_alarm_tem_alarm);
        EditText low = alarm.findViewById(R.id.et_low_alarm_tem_alarm);
        assertEquals("95.0", high.getText().toString());
        high.setText("20");
        low.setText("30");
        back(alarm);
        assertFalse(alarm.isFinishing());
        assertEquals(alarm.getString(R.string.app_temalarm_text3),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        high.setText("40.55");
        assertEquals("40.5", high.getText().toString());
        back(alarm);
        assertTrue(alarm.isFinishing());
        assertEquals(40.5f, MyMMKV.getFloatPreferences("temperature_alarm_high_temp", 0), 1e-6);
        assertTrue(MyMMKV.getBooleanPreferences("temperature_alarm", false));

        // recording sound
        click(setting.findViewById(R.id.ll_video_voice_setting_aty));
        VideoSettingsActivity sound = open(setting, VideoSettingsActivity.class);
        ((SwitchButton) sound.findViewById(R.id.sb_voice_video_settings_aty)).toggle(false);
        assertTrue(MyMMKV.getBooleanPreferences("voice_set", false));

        // help: the manual in the language in use
        click(setting.findViewById(R.id.ll_help_setting_aty));
        HelpActivity help = open(setting, HelpActivity.class);
        Object pdf = ReflectionHelpers.getField(help.findViewById(R.id.pdf_pdf_main_help_aty), "config");
        assertEquals("UTi260M_English.pdf", ReflectionHelpers.getField(pdf, "assetName"));

        // about: versions; a long press switches the calibration menu on
        click(setting.findViewById(R.id.ll_about_setting_aty));
        AboutActivity about = open(setting, AboutActivity.class);
        assertEquals(MyMMKV.getStringPreferences("device_version"),
                ((TextView) about.findViewById(R.id.tv_device_version_about_aty)).getText().toString());
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.tv_app_version_about_aty)).getText().toString());
        about.findViewById(R.id.ll_app_version_about_aty).performLongClick();
        assertTrue(MyMMKV.getBooleanPreferences("calibrate", false));
        assertEquals(about.getString(R.string.app_about_text5), ShadowToast.getTextOfLatestToast());

        // back to the live view: it reads the settings again
        back(setting);
        assertTrue(setting.isFinishing());
        assertEquals(1, shadowOf(setting).getResultCode());
        ctl.restart().start().resume();
        settingCtl.pause().stop().destroy();
        shadowOf(m).receiveResult(open.intent, 1, null);
        // the camera got emissivity 0.80, 1.05 m and 30 °C: the 60 °C spot reads 65.0 °C
        waitUntil("°F", () -> text(R.id.tv_max_tem_main_aty).equals("149.0℉"));
        assertEquals(21, Math.round(cam.getDistance() / 0.05f));
        assertEquals(29.85f, cam.getAmbient(), 1e-3);
        assertEquals("29.2℉", text(R.id.tv_min_tem_main_aty));
        assertEquals(1.05f, MyApp.distance, 1e-6);
        assertEquals(30f, MyApp.envtmp, 1e-6);

        // language: the live view starts again, in Chinese
        click(setting.findViewById(R.id.ll_language_setting_aty));
        pick(1);
        Intent restart = shadowOf(setting).getNextStartedActivity();
        assertEquals(Main260Activity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        tearDown();
        cam = UvcThermalCamera.attach(RuntimeEnvironment.getApplication());
        ctl = Robolectric.buildActivity(Main260Activity.class, restart).setup();
        m = ctl.get();
        assertEquals("再按一次退出程序", m.getString(R.string.all_exit_app));
    }

    private <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void back(Activity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The hidden calibration menu (long press on settings with the switch on). */
    @Test
    public void hiddenCalibrationMenu() {
        start();
        view(R.id.iv_to_setting_top_main_aty).performLongClick();
        assertFalse("switch off: no menu", m.calibrateMenu.ifShow);

        MyMMKV.putBooleanPreferences("calibrate", true);
        view(R.id.iv_to_setting_top_main_aty).performLongClick();
        assertTrue(m.calibrateMenu.ifShow);
        View menu = latestPopup().getContentView();
        // high gain holds readings at 150 °C; low gain reads a 300 °C spot
        cam.putSpot(40, 30, 8, 300f);
        waitUntil("held at 150", () -> text(R.id.tv_max_tem_main_aty).equals("150.0℃"));
        click(menu.findViewById(R.id.bt_change_low_calibrate_pw));
        assertTrue(cam.isLowGain());
        waitUntil("300 read", () -> text(R.id.tv_max_tem_main_aty).equals("300.0℃"));
        assertEquals("150", ((TextView) menu.findViewById(R.id.tv_set_first_low_calibrate_pw)).getText().toString());
        click(menu.findViewById(R.id.bt_change_high_calibrate_pw));
        assertFalse(cam.isLowGain());
        int shutters = cam.getShutterCount();
        click(menu.findViewById(R.id.bt_shutter_calibrate_pw));
        assertEquals(shutters + 1, cam.getShutterCount());

        // two-point recalibration: auto shutter off until the second point is taken
        click(menu.findViewById(R.id.tv_add_first_low_calibrate_pw));
        assertEquals("11", ((TextView) menu.findViewById(R.id.tv_set_first_low_calibrate_pw)).getText().toString());
        click(menu.findViewById(R.id.bt_calibrate_first_low_calibrate_pw));
        assertFalse(cam.isAutoShutter());
        idle(2100);
        assertFalse(((TextView) menu.findViewById(R.id.tv_get_first_low_calibrate_pw)).getText().toString().isEmpty());
        click(menu.findViewById(R.id.bt_calibrate_second_low_calibrate_pw));
        idle(2100);
        assertTrue(cam.isAutoShutter());
        click(menu.findViewById(R.id.bt_reset_calibrate_pw));
        assertEquals("", ((TextView) menu.findViewById(R.id.tv_get_first_low_calibrate_pw)).getText().toString());

        click(menu.findViewById(R.id.bt_prepare_calibrate_pw));
        click(menu.findViewById(R.id.bt_start_calibrate_pw));
        assertFalse(cam.isAutoShutter());
        idle(3100);
        assertTrue(cam.isAutoShutter());

        view(R.id.iv_to_setting_top_main_aty).performLongClick();
        assertFalse(m.calibrateMenu.ifShow);
    }

    /** Back from the background while connected, the cover screen shows for a second. */
    @Test
    public void returningFromTheBackgroundShowsTheCover() {
        start();
        ctl.pause().stop();
        ctl.restart().start().resume();
        Intent cover = shadowOf(m).getNextStartedActivity();
        assertEquals(WelcomeCoverActivity.class.getName(), cover.getComponent().getClassName());
        WelcomeCoverActivity shown = Robolectric.buildActivity(WelcomeCoverActivity.class, cover).setup().get();
        assertFalse(shown.isFinishing());
        idle(1100);
        assertTrue(shown.isFinishing());
    }

    /** A point (the default tool) on the hot spot, a line from the cold spot to it, a box in the figure. */
    private void drawPointLineBox(PopupWindow tools, View image) {
        float[] hot = onView(image, 200, 40);
        drag(image, hot, hot);
        menuItem(tools, 0);
        drag(image, onView(image, 40, 160), hot);
        menuItem(tools, 1);
        drag(image, onView(image, 90, 60), onView(image, 110, 140));
    }

    /** Point, line max / min and box min / max read at the marks, each mapped by the view's size. */
    private static float[] readings(byte[] temps, View v, Point p, Line l, Rect r) {
        LibIRTemp t = new LibIRTemp(192, 256);
        t.setTempData(temps);
        float xs = v.getWidth() / 192f, ys = v.getHeight() / 256f;
        LibIRTemp.TemperatureSampleResult line = t.getTemperatureOfLine(new Line(new Point((int) (l.start.x / xs),
                (int) (l.start.y / ys)), new Point((int) (l.end.x / xs), (int) (l.end.y / ys))));
        LibIRTemp.TemperatureSampleResult box = t.getTemperatureOfRect(new Rect((int) (r.left / xs), (int) (r.top / ys),
                (int) (r.right / xs), (int) (r.bottom / ys)));
        return new float[]{t.getTemperatureOfPoint(new Point((int) (p.x / xs), (int) (p.y / ys))).maxTemperature,
                line.maxTemperature, line.minTemperature, box.minTemperature, box.maxTemperature};
    }

    /** Marks drawn live read in the photo editor what they read live. */
    @Test
    @SuppressWarnings("unchecked")
    public void marksReadTheSameInThePhotoEditorAsLive() throws Exception {
        start();
        click(view(R.id.iv_analyze_color_main_aty));
        PopupWindow tools = latestPopup();
        View image = m.temperatureView;
        drawPointLineBox(tools, image);
        click(view(R.id.iv_analyze_color_main_aty));
        List<File> before = Arrays.asList(files(FileUtil.MYSAVE_FILE_PATH));
        float[] live = readings(m.temperatureView.getIrtempDatas(), image, m.temperatureView.points.get(0),
                m.temperatureView.lines.get(0), m.temperatureView.rectangles.get(0));
        assertArrayEquals(new float[]{60f, 60f, 5f, 34f, 34f}, live, 0.05f);
        tap(view(R.id.ll_media_main_aty));
        String name = null;
        for (File f : files(FileUtil.MYSAVE_FILE_PATH)) {
            if (!before.contains(f)) name = f.getName();
        }
        EditPhotoActivity editor = EditPhotoActivityTest.open(new Intent(m, EditPhotoActivity.class).putExtra("name", name));
        idle(300);
        byte[] saved = Files.readAllBytes(new File(FileUtil.MYSAVE_FILE_PATH_TEMP + name + ".txt").toPath());
        float[] read = readings(saved, editor.findViewById(R.id.sv_temp_edit_aty), editor.points.get(0),
                editor.lines.get(0), ((List<Rect>) ReflectionHelpers.getField(editor, "rectangles")).get(0));
        assertArrayEquals(live, read, 0.05f);
    }

    /** The isotherm handles start level with the ends of the hot bar's colour strip. */
    @Test
    public void isothermHandlesStandLevelWithTheColourStrip() {
        start();
        click(view(R.id.iv_temp_mode_set_main_aty));
        menuItem(latestPopup(), 3);
        View strip = ((HotBar) ReflectionHelpers.getField(m, "mHotBar")).mColorPickerView;
        int[] at = new int[2], frame = new int[2];
        strip.getLocationInWindow(at);
        view(R.id.fl_connected_all_main_aty).getLocationInWindow(frame);
        assertEquals(at[1] - frame[1], view(R.id.iv_top_set_temp_mode_aty).getBottom());
        assertEquals(at[1] - frame[1] + strip.getHeight(), view(R.id.iv_bottom_set_temp_mode_aty).getTop());
    }
}
