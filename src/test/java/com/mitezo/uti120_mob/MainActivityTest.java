/*
 * Runs MainActivity end to end under Robolectric, with the USB classes shadowed so that a
 * ThermalModule can be plugged in and its scene, registers and range can be set. Each test usually
 * attaches a module first, starts the activity, and then clicks tabs, tools and panels that it
 * finds through private fields or by their background drawable. Frames, captures and module I/O
 * finish asynchronously, so checks poll with waitFor or wait with pause, which advance the main
 * looper between short real sleeps. The tests share the ConfigBean held by MyApp, the picture
 * directory and the module's registers, and tearDown closes the activity and Glide after every
 * test.
 */
package com.mitezo.uti120_mob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mitezo.uti120_mob.beans.ConfigBean;
import com.mitezo.uti120_mob.camera.UsbCameraHelper;
import com.mitezo.uti120_mob.home.UsbCameraFrag;
import com.mitezo.uti120_mob.thermalmodule.ShadowThermalUsbDeviceConnection;
import com.mitezo.uti120_mob.thermalmodule.ShadowThermalUsbManager;
import com.mitezo.uti120_mob.thermalmodule.ShadowThermalUsbRequest;
import com.mitezo.uti120_mob.standin.PhoneCamera;
import com.mitezo.uti120_mob.standin.SurfaceViewCompositor;
import com.mitezo.uti120_mob.standin.TextureViewCompositor;
import com.mitezo.uti120_mob.thermalmodule.ThermalModule;
import com.mitezo.uti120_mob.widgets.BitmapSurfaceView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.mitezo.uti120_mob.beans.Bmp_ExtInf;
import com.mitezo.uti120_mob.beans.CalibrationBean;
import com.mitezo.uti120_mob.calibration.CalibrationPanel;
import com.mitezo.uti120_mob.scancode.ScanCodeMain;
import com.mitezo.uti120_mob.beans.DataObj;
import com.mitezo.uti120_mob.beans.HotUnitBean;
import com.mitezo.uti120_mob.beans.SelectorBean;
import com.mitezo.uti120_mob.camera.Camera2Preview;
import com.mitezo.uti120_mob.common.BitmapUtil;
import com.mitezo.uti120_mob.common.ColorBoard_rgba;
import com.mitezo.uti120_mob.common.FileUtil_App;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.folder.FileBrowserActy;
import com.mitezo.uti120_mob.folder.FileListActy;
import com.mitezo.uti120_mob.home.AnalyseToolBar;
import com.mitezo.uti120_mob.home.BottomBar_home;
import com.mitezo.uti120_mob.home.ColorStylePanel;
import com.mitezo.uti120_mob.home.DataPanel;
import com.mitezo.uti120_mob.home.FuseToolBar;
import com.mitezo.uti120_mob.home.HotBar;
import com.mitezo.uti120_mob.home.PhotoBrowBtn;
import com.mitezo.uti120_mob.home.PointView;
import com.mitezo.uti120_mob.home.TouchBoard;
import com.mitezo.uti120_mob.home.TouchBoardPanel;
import com.mitezo.uti120_mob.setting.SettingActy;
import com.mitezo.uti120_mob.standin.PhoneEncoders;
import com.mitezo.uti120_mob.widgets.MoveLayout;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The UTI120 live screen, started directly (as ChooseDeviceActivity does) with the
 * module stand-in attached, one test per job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi",
        shadows = {ShadowThermalUsbManager.class, ShadowThermalUsbDeviceConnection.class, ShadowThermalUsbRequest.class,
                SurfaceViewCompositor.class, TextureViewCompositor.class, PhoneCamera.Session.class})
public class MainActivityTest {

    // Grants permissions and provides the system services used by every test.
    private final Application app = RuntimeEnvironment.getApplication();
    // Set by start and used by tearDown to close the activity; a test that closes the activity
    // itself sets it to null so tearDown skips it.
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    // The attached module, kept so a test can change the scene or read registers after start; it
    // is null in tests that never attach one.
    private ThermalModule module;

    @After
    public void tearDown() {
        // Closes an activity only if one was built, so a test that never called start leaves
        // nothing to close.
        if (controller != null) {
            try {
                // Throws if the test already moved the activity past one of these states; the
                // catch lets tearDown still reach the idle and Glide reset below.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // finished by the test
            }
        }
        // Runs callbacks that destroy queued before the next test builds a fresh activity.
        shadowOf(Looper.getMainLooper()).idle();
        // Clears Glide's process-wide instance so image requests from one test cannot load into
        // the next test's views.
        Glide.tearDown();
    }

    // ---------------------------------------------------------------- helpers

    private static void idle() {
        // Advances the paused main looper by 50 ms of clock time, running any handlers and delayed
        // posts due within it.
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }

    // Polled check for waitFor; it may throw IOException so that conditions can read files that
    // are still being written.
    interface Condition {
        boolean holds() throws IOException;
    }

    // Polls until the condition holds, failing with the given label once the real-time deadline
    // passes. Each round moves the main looper forward 50 ms and sleeps 20 ms, so background
    // threads and main-thread posts can both progress; a condition already true on entry returns
    // at once.
    static void waitFor(String what, int seconds, Condition condition) throws Exception {
        // Uses a wall-clock deadline because the work being waited on runs on real threads, and
        // 1000L keeps the multiplication in long arithmetic.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    // Like waitFor without a condition: keeps the main looper moving for ms of real time, as when
    // a test needs frames to keep arriving.
    static void pause(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }

    /** MainActivity with the permissions granted; live once the first frame reached the screen. */
    private MainActivity start(boolean live) throws Exception {
        // Granted before setup so the activity's permission checks pass during onCreate, when it
        // opens storage, the microphone and the camera.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // setup() takes the activity through create, start, resume and visible in one call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        if (live) {
            // Live means frame data reached the fragment and the helper's camera is open; waiting
            // on all three avoids a null helper early on.
            waitFor("live image", 30, () -> frag().getmBmp_ExtInf() != null && helper() != null && helper().isCameraOpened());
            // Lets a few more frames arrive so that readouts and markers reflect the scene before
            // the test asserts.
            pause(800);
        }
        return activity;
    }

    private ThermalModule attach() {
        // Called before start in the live tests, so the module is already present when the
        // activity looks for a device.
        module = ThermalModule.attach(app);
        return module;
    }

    private UsbCameraFrag frag() {
        // Reads the activity's private field by name, so renaming that field breaks this helper at
        // run time and not at compile time.
        return ReflectionHelpers.getField(activity, "mUsbCameraFrag");
    }

    private UsbCameraHelper helper() {
        return ReflectionHelpers.getField(activity, "mUsbCameraHelper");
    }

    private static ConfigBean config() {
        return MyApp.getInstance().getmConfigBean();
    }

    // Depth-first, pre-order search that includes root itself, so get(0) on the result is the
    // first match in layout order.
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(find(g.getChildAt(i), type));
            }
        }
        return out;
    }

    /** The shown view whose background is the given drawable, or null. */
    static View withBackground(View root, int drawableId) {
        for (View v : find(root, View.class)) {
            if (v.getBackground() != null && v.isShown()
                    && shadowOf(v.getBackground()).getCreatedFromResId() == drawableId) {
                return v;
            }
        }
        return null;
    }

    // Joins the text of every shown TextView with '|' so a test can check that a label appears
    // anywhere on screen.
    private String texts() {
        StringBuilder sb = new StringBuilder();
        for (TextView t : find(activity.getWindow().getDecorView(), TextView.class)) {
            if (t.isShown()) {
                sb.append(t.getText()).append('|');
            }
        }
        return sb.toString();
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    // ---------------------------------------------------------------- jobs

    /** Without a module the attach guide shows; plugging one in connects and goes live. */
    @Test
    public void attachGuideUntilTheModuleIsPluggedInThenLiveImage() throws Exception {
        start(false);
        pause(300);
        // The guide image stays in the layout only while no module is connected; it is removed
        // later when the module connects.
        assertNotNull("attach guide shown", activity.findViewById(R.id.imgGif));
        // No helper exists until a device connects.
        assertNull(helper());

        module = new ThermalModule();
        // Plugs the module in after the activity is running, as a hot-plug, then delivers the
        // attach intent through newIntent as the system would.
        module.plugIn(app, true);
        controller.newIntent(module.attachIntent());
        waitFor("live image", 30, () -> frag().getmBmp_ExtInf() != null);
        waitFor("guide gone", 5, () -> activity.findViewById(R.id.imgGif) == null);
        BitmapSurfaceView surface = find(root(), BitmapSurfaceView.class).get(0);
        waitFor("frame on the surface", 5, () -> surface.getmCurBitmap() != null);
        Bitmap frame = surface.getmCurBitmap();
        // The frame drawn on the surface is 180 x 240 pixels.
        assertEquals(180, frame.getWidth());
        assertEquals(240, frame.getHeight());
        // The module reports run status 2 once it is streaming.
        assertEquals(2, module.getRunStatus());
    }

    // Returns the i-th child of the bottom bar's tab group; the tests use 0 mirror, 1 fusion, 2
    // analysis, 3 palette and 4 settings.
    private View tab(int i) {
        View bar = ((BottomBar_home) ReflectionHelpers.getField(activity, "mBottomBarHome")).getRoot();
        return ((ViewGroup) bar.findViewById(R.id.lay_tabgroup)).getChildAt(i);
    }

    // Returns the i-th analysis tool button; the tests use 0 to 3 to add shapes and 4 to delete
    // the selected one.
    private View tool(int i) {
        View bar = ((AnalyseToolBar) ReflectionHelpers.getField(activity, "mAnalyseToolBar")).getRoot();
        return ((ViewGroup) bar.findViewById(R.id.lay_tabgroup)).getChildAt(i);
    }

    private static float number(TextView t) {
        // Drops everything but digits, dots and minus signs, so a readout such as "80.2" followed
        // by a unit sign parses as 80.2.
        return Float.parseFloat(t.getText().toString().replaceAll("[^0-9.\\-]", ""));
    }

    private TextView hotBarText(int id) {
        View bar = ((HotBar) ReflectionHelpers.getField(frag(), "mHotBar")).getRoot();
        return bar.findViewById(id);
    }

    // New captures are found by file-name prefix in the app's picture directory; a missing
    // directory gives an empty list.
    private List<File> files(String prefix) {
        List<File> out = new ArrayList<>();
        File[] all = new File(FileUtil_App.picDir).listFiles();
        if (all != null) {
            for (File f : all) {
                if (f.getName().startsWith(prefix)) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    /** Markers where the scene puts them, hot bar scale, degrees F, OL, alarm icons. */
    @Test
    public void liveReadoutsFollowTheScene() throws Exception {
        // The setters chain, so the scene is fixed before the activity starts: hot 80 at (60, 30),
        // cold 5 at (20, 95), centre 36.
        attach().setHotSpot(60, 30, 80f).setColdSpot(20, 95, 5f).setCentre(36f);
        start(true);
        // The tolerance of 1.5 degrees allows for the readout's rounding and the module's
        // conversion.
        waitFor("readouts", 10, () -> Math.abs(number(hotBarText(R.id.txt_max)) - 80) < 1.5);
        assertEquals(5f, number(hotBarText(R.id.txt_min)), 1.5f);
        assertEquals("\u2103", hotBarText(R.id.txt_unit).getText().toString());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) withBackground(root(), R.drawable.ic_mark_max).getLayoutParams();
        // Markers are placed from module coordinates as coordinate * 8 - 30; the hot spot's x of
        // 60 gives 60 * 8 - 30 = 450.
        assertEquals(60 * 8 - 30, lp.leftMargin);
        assertEquals(30 * 8 - 30, lp.topMargin);
        lp = (RelativeLayout.LayoutParams) withBackground(root(), R.drawable.ic_mark_min).getLayoutParams();
        assertEquals(20 * 8 - 30, lp.leftMargin);
        assertEquals(95 * 8 - 30, lp.topMargin);
        assertTrue(texts(), texts().contains("36.0\u2103"));
        // No alarm icon shows while the config's alarm flag is still off.
        assertNull(withBackground(root(), R.drawable.shap_ic_alarm_height));

        // degrees F as set in the settings, a spot colder than the range, the alarm switched on
        SelectorBean fahrenheit = new SelectorBean();
        fahrenheit.id = HotUnitBean.Type_F;
        fahrenheit.name = "\u2109";
        // Changing the shared config takes effect on later frames with no restart, which the
        // waitFor below depends on.
        config().updateHotUnit(fahrenheit);
        config().mTempMarkBean.almarmAble = true;
        // -40 is below the measurable range, so the minimum readout shows OL in place of a number.
        module.setColdSpot(20, 95, -40f);
        waitFor("degrees F and OL", 10, () -> "OL".equals(hotBarText(R.id.txt_min).getText().toString())
                && "\u2109".equals(hotBarText(R.id.txt_unit).getText().toString()));
        // 80 degrees C in Fahrenheit is 80 * 9 / 5 + 32 = 176, with a wider tolerance because the
        // conversion scales the error too.
        assertEquals(176f, number(hotBarText(R.id.txt_max)), 3f);
        assertNotNull("high alarm (176 F >= 140 F)", withBackground(root(), R.drawable.shap_ic_alarm_height));
        assertNotNull("low alarm", withBackground(root(), R.drawable.shap_ic_alarm_low));
    }

    /** Tapping the centre marker closes the shutter; a hot scene switches the range, shown. */
    @Test
    public void centreMarkerTapShuttersAndAHotSceneSwitchesRange() throws Exception {
        attach();
        start(true);
        // Counts shutter closes from this point, so closes from calibration during start-up do not
        // make the check pass.
        int closes = module.getShutterCloses();
        withBackground(root(), R.drawable.ic_mark_center).performClick();
        waitFor("shutter", 10, () -> module.getShutterCloses() > closes);

        // 200 lies above the switch threshold, so the helper moves the module to range 1 and shows
        // a notice text followed by "..".
        module.setHotSpot(45, 40, 200f);
        waitFor("high range", 30, () -> module.getRange() == 1);
        waitFor("range change shown", 5, () -> texts().contains(LangHelp.getValueByKey(0, LangKey.com_calibration_ing) + ".."));
        assertTrue(helper().isRange_Height());
    }

    /** Mirror; fusion with its alpha bar and moved offset; picture-in-picture; their photos. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mirrorFusionAndPictureInPicture() throws Exception {
        attach();
        // Attaches the phone camera before start so the fusion and picture-in-picture previews
        // find it.
        PhoneCamera.attach(app);
        start(true);
        tab(0).performClick();
        // The mirror tab flips the helper's image and stores 1 in isL2R in the shared config.
        assertTrue(helper().getFilp());
        assertEquals(1, config().isL2R);

        tab(1).performClick();
        pause(200);
        FuseToolBar fuse = find(root(), FuseToolBar.class).get(0);
        Camera2Preview big = find(root(), Camera2Preview.class).get(0);
        assertTrue(big.ifStart);
        ((SeekBar) fuse.findViewById(R.id.seekbar)).setProgress(40);
        assertEquals(40, config().ronheRate);
        assertEquals(0.6f, big.getAlpha(), 1e-4);
        // Samples an 8 x 8 copy of the preview until its corner shows the phone camera's sky
        // colour, meaning real frames are drawn.
        waitFor("the phone camera's scene", 10, () -> big.getBitmap(8, 8).getPixel(0, 0) == PhoneCamera.SKY);
        // Shows the touch board used to drag the fused image's offset.
        fuse.findViewById(R.id.btn_move_show).performClick();
        pause(100);
        View board = fuse.findViewById(R.id.lay_touchBoard);
        // A single-finger drag from (100, 100) to (200, 180) in two moves gives positive x and y
        // offsets, while the scale stays 1 because no pinch happened.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 140, 0));
        pause(100);
        board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 200, 180, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 200, 180, 0));
        pause(100);
        assertTrue(config().moveRateX > 0);
        assertTrue(config().moveRateY > 0);
        assertEquals(1f, config().scaleRate, 1e-4);

        // picture-in-picture: the small phone preview (120 x 160 dp) instead of the fusion
        withBackground(root(), R.drawable.ic_tab_kejian_preview).performClick();
        pause(200);
        assertTrue(find(root(), FuseToolBar.class).isEmpty());
        List<Camera2Preview> previews = find(root(), Camera2Preview.class);
        assertEquals(1, previews.size());
        // 120 x 160 dp at xhdpi, two pixels per dp, gives 240 x 320 pixels.
        assertEquals(240, previews.get(0).getLayoutParams().width);
        assertEquals(320, previews.get(0).getLayoutParams().height);
        waitFor("the scene in the small preview", 10, () -> previews.get(0).getBitmap(8, 8).getPixel(0, 0) == PhoneCamera.SKY);

        // the photo keeps the visible picture: the image browser shows it as picture-in-picture
        int photos = files("img_thermal_").size();
        withBackground(root(), R.drawable.ic_btn_photo).performClick();
        waitFor("photo", 15, () -> files("img_thermal_").size() > photos);
        File photo = files("img_thermal_").get(photos);
        // The file appears before writing ends; ISO-8859-1 maps each byte to one char, so the end
        // marker plus newline can be matched at the end of the file.
        waitFor("data block", 5, () -> new String(Files.readAllBytes(photo.toPath()), StandardCharsets.ISO_8859_1)
                .endsWith(Bmp_ExtInf.Bmp_ExtInf_End + "\n"));
        // Opens the browser on the last file the app recorded, which is the photo just taken.
        Activity browser = Robolectric.buildActivity(FileBrowserActy.class,
                new Intent().putExtra("FileObj", FileListActy.getLastFile())).setup().visible().get();
        ViewGroup layImg = browser.findViewById(R.id.lay_img);
        // Child 1 of the image layout is the small phone picture drawn over the thermal photo; a
        // pixel near its corner must be sky.
        assertTrue(sky(((BitmapDrawable) layImg.getChildAt(1).getBackground()).getBitmap().getPixel(2, 2)));
    }

    /** The phone camera's sky, within what 16-bit pixels keep. */
    private static boolean sky(int c) {
        int s = PhoneCamera.SKY;
        // The tolerance is 8 per channel because a 5-bit channel keeps steps of 256 / 32 = 8
        // levels, the coarsest in a 16-bit pixel.
        return Math.abs(Color.red(c) - Color.red(s)) <= 8 && Math.abs(Color.green(c) - Color.green(s)) <= 8
                && Math.abs(Color.blue(c) - Color.blue(s)) <= 8;
    }

    /** Line, rectangle, oval, point with live max / min / average, and delete. */
    @Test
    public void measuringToolsShowLiveStatistics() throws Exception {
        // One 80-degree spot at (50, 70) falls inside the rectangle tool's default area, so the
        // rectangle's maximum reads it.
        attach().setHotSpot(50, 70, 80f);
        start(true);
        tab(2).performClick();
        for (int i = 0; i < 4; i++) {
            tool(i).performClick();
        }
        DataPanel panel = ReflectionHelpers.getField(frag(), "mDataPanel");
        // Each of the four tool clicks adds one shape to the data panel.
        assertEquals(4, panel.getDataList().size());
        DataObj rect = null;
        for (DataObj o : panel.getDataList()) {
            // Type 3 is the rectangle; the loop keeps the last shape of that type.
            if (o.type == 3) {
                rect = o;
            }
        }
        // Copied into a final local so the lambda below can capture it.
        DataObj r = rect;
        waitFor("rectangle statistics", 10, () -> Math.abs(r.maxTemp - 80) < 1.5);
        // The rest of the scene reads about 25, so the minimum lands there and the average falls
        // between the two.
        assertEquals(25, r.minTemp, 1.5);
        assertTrue(r.averageTemp > r.minTemp && r.averageTemp < r.maxTemp);

        MoveLayout marker = find(root(), MoveLayout.class).get(0);
        // A tap on the first marker selects it, so the delete tool removes that one shape, leaving
        // three.
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        marker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        tool(4).performClick();
        pause(100);
        assertEquals(3, panel.getDataList().size());
    }

    /** Seven live palette thumbnails; picking one recolours the image and the hot bar. */
    @Test
    public void paletteThumbnailsAndPick() throws Exception {
        attach().setHotSpot(60, 30, 80f);
        start(true);
        tab(3).performClick();
        ColorStylePanel palettes = ReflectionHelpers.getField(activity, "mColorStylePanel");
        ViewGroup items = palettes.getRoot().findViewById(R.id.lay_container);
        // One item per palette, seven in all, each with its own live thumbnail surface.
        assertEquals(7, items.getChildCount());
        List<BitmapSurfaceView> thumbs = find(items, BitmapSurfaceView.class);
        waitFor("thumbnails", 10, () -> {
            for (BitmapSurfaceView t : thumbs) {
                if (t.getmCurBitmap() == null) {
                    return false;
                }
            }
            return true;
        });
        // Looks inside the fragment's root layout so that the main image is found and not one of
        // the palette thumbnails.
        BitmapSurfaceView live = find(ReflectionHelpers.<View>getField(frag(), "lay_root"), BitmapSurfaceView.class).get(0);
        // Pixel (45, 100) of the current frame is sampled to detect the new colouring.
        int before = live.getmCurBitmap().getPixel(45, 100);
        items.getChildAt(4).performClick();
        // The picked item's index is stored as the palette number in the shared config.
        assertEquals(4, config().colorPalate);
        waitFor("recoloured image", 10, () -> live.getmCurBitmap().getPixel(45, 100) != before);
        // The frame data's palette table must equal palette 4 in RGB888, the same table used for
        // the hot bar.
        assertArrayEquals(ColorBoard_rgba.getColors_rgb888(4), frag().getmBmp_ExtInf().plat_color);
    }

    /** The capture writes the photo with its data block; the gallery thumbnail shows it. */
    @Test
    public void photoIsSavedWithItsDataBlock() throws Exception {
        attach().setHotSpot(60, 30, 80f);
        start(true);
        int before = files("img_thermal_").size();
        withBackground(root(), R.drawable.ic_btn_photo).performClick();
        waitFor("photo", 15, () -> files("img_thermal_").size() > before);
        // Takes the last listed file as the new photo, then waits for its data block, as in the
        // fusion test.
        File photo = files("img_thermal_").get(files("img_thermal_").size() - 1);
        waitFor("data block", 5, () -> new String(Files.readAllBytes(photo.toPath()), StandardCharsets.ISO_8859_1)
                .endsWith(Bmp_ExtInf.Bmp_ExtInf_End + "\n"));
        // Reads the data block back: maximum temperature 80, and its x position 60 in module
        // coordinates, as set by the scene.
        Bmp_ExtInf data = BitmapUtil.getBmp_ExtInfo(photo.getPath());
        assertEquals(80, data.MaxTemper, 1.5);
        assertEquals(60, data.PostXMax);
        assertTrue(photo.getName().matches("img_thermal_\\d+\\.jpg"));
        assertNotNull(BitmapFactory.decodeFile(photo.getPath()));
        // The gallery button shows the newest photo as its thumbnail once the capture is saved.
        PhotoBrowBtn gallery = ((TouchBoardPanel) ReflectionHelpers.getField(activity, "mTouchBoardPanel")).mPhotoBrowBtn;
        ImageView thumb = find(gallery.getRoot(), ImageView.class).get(0);
        waitFor("thumbnail", 10, () -> thumb.getDrawable() != null);
    }

    // A 200-pixel swipe from right to left at the same height moves the touch board to the video
    // page.
    private void swipeToVideo() {
        TouchBoard board = find(root(), TouchBoard.class).get(0);
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 100, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 100, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 100, 0));
    }

    /** Swipe to video, record, stop; the mp4 holds the frames; under 3 s it is refused. */
    @Test
    public void videoRecordsFramesAndRefusesShortOnes() throws Exception {
        // Installed before start so the recorder finds encoders when the activity sets it up.
        PhoneEncoders.install();
        attach();
        start(true);
        swipeToVideo();
        View button = withBackground(root(), R.drawable.ic_btn_video_start);
        assertNotNull("video page", button);
        int before = files("video_thermal_").size();
        button.performClick();
        pause(200);
        assertNotNull(withBackground(root(), R.drawable.ic_btn_video_stop));
        // The bottom bar is hidden while recording, so no tab can be switched mid-recording.
        assertEquals(View.INVISIBLE, ((View) ReflectionHelpers.<BottomBar_home>getField(activity, "mBottomBarHome").getRoot()).getVisibility());
        // 3.5 s is past the 3-second minimum, so this recording is kept.
        pause(3500);
        button.performClick();
        waitFor("video", 10, () -> files("video_thermal_").size() > before);
        File video = files("video_thermal_").get(0);
        // Over 100,000 bytes shows that frames were written, not only the container header.
        waitFor("video frames", 10, () -> video.length() > 100_000);
        assertTrue(video.getName().endsWith(".mp4"));

        pause(700);
        // The second recording stops after about one second, below the minimum, so a dialog is
        // shown and its file is removed, leaving one new file.
        button.performClick();
        pause(1000);
        button.performClick();
        waitFor("refusal", 10, () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        waitFor("short video deleted", 10, () -> files("video_thermal_").size() == before + 1);
    }

    /** The settings tab opens SettingActy, the gallery button FileListActy. */
    @Test
    public void settingsTabAndGalleryButtonOpenTheirScreens() throws Exception {
        start(false);
        tab(4).performClick();
        // getNextStartedActivity removes each intent as it is read, so the second check sees only
        // the gallery's.
        assertEquals(SettingActy.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((TouchBoardPanel) ReflectionHelpers.getField(activity, "mTouchBoardPanel")).mPhotoBrowBtn.getRoot().performClick();
        assertEquals(FileListActy.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Turning the phone turns the buttons and the hot bar. */
    @Test
    public void autoRotateTurnsIconsAndMarkers() throws Exception {
        // The accelerometer is added before start so the activity registers its listener when it
        // is created.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        attach();
        start(true);
        // turned a quarter clockwise (left side up): gravity along the screen x axis
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-9.81f, 0f, 0f}).build());
        pause(500);
        assertEquals(-90f, withBackground(root(), R.drawable.ic_btn_photo).getRotation(), 0.01f);
        assertEquals(-90f, ((HotBar) ReflectionHelpers.getField(frag(), "mHotBar")).getRoot().getRotation(), 0.01f);
        // The marker label turns on a later frame, so it is polled and not asserted at once.
        waitFor("max marker's label turned", 5, () -> ((PointView) ReflectionHelpers.getField(frag(), "mPointView_Max")).getTitleView().getRotation() == -90f);

        // With auto-landscape off, an upright reading leaves the earlier rotation in place.
        config().isAutoLandscape_Enable = false;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 9.81f, 0f}).build());
        pause(500);
        assertEquals(-90f, withBackground(root(), R.drawable.ic_btn_photo).getRotation(), 0.01f);
    }

    // Calibration mode shows this panel; it is looked up again on each call through the activity's
    // private field.
    private View calibration() {
        return ((CalibrationPanel) ReflectionHelpers.getField(activity, "mCalibrationPanel")).getRoot();
    }

    /** The calibration panel: raw and corrected values, submit, finish (fit), k/b, reset, range, exit. */
    @Test
    public void calibrationModePanel() throws Exception {
        // the module's stored points measured at half their set point: every zone fits base = 2 * real
        config().isCalibrationMode = true;
        attach().setCentre(30f);
        List<CalibrationBean> points = CalibrationPanel.getDefaultData();
        for (int i = 0; i < points.size(); i++) {
            // Each point i uses two registers, 17 + 2i and 18 + 2i, scaled by 10000; the second
            // gets half of the first, so every zone fits k = 2, b = 0.
            module.setRegister(17 + 2 * i, (int) Math.round(points.get(i).value_base * 10000));
            module.setRegister(18 + 2 * i, (int) Math.round(points.get(i).value_base * 5000));
        }
        start(true);
        View panel = calibration();
        assertTrue(panel.isShown());
        // refresh loads the points and coefficients (init may finish before the panel exists)
        panel.findViewById(R.id.btn_refresh).performClick();
        // Waits for both labels to fill in, since the refresh reads registers asynchronously.
        waitFor("raw and corrected values", 10, () -> ((TextView) panel.findViewById(R.id.txt_value_real)).getText().toString().startsWith("\u5b9e\u6d4b:")
                && ((TextView) panel.findViewById(R.id.txt_param)).getText().toString().contains("\u533a4"));

        // submit the measured centre for P0
        panel.findViewById(R.id.lay_check).performClick();
        panel.findViewById(R.id.btn_submit).performClick();
        // The centre of 30 scaled by 10000 is 300000, with 15000 allowed for noise in the
        // measurement.
        waitFor("measured centre written to P0", 10, () -> Math.abs(module.getRegister(18) - 300000) < 15000);
        // P0's set-point register keeps -100000 while only its measured value changes.
        assertEquals(-100000, module.getRegister(17));

        panel.findViewById(R.id.btn_finish).performClick();
        // 20000 in register 55 is k = 2 at scale 10000, written once the least-squares fit
        // finishes.
        waitFor("least-squares coefficients written", 15, () -> module.getRegister(55) == 20000);
        // P0 now holds the measured centre; the other zones keep k 2, b 0
        assertEquals(Math.round(config().coefficient_1.coe_k * 10000), module.getRegister(49));
        for (int reg = 51; reg <= 55; reg += 2) {
            assertEquals(20000, module.getRegister(reg));
            assertEquals(0, module.getRegister(reg + 1));
        }
        assertEquals(2f, config().coefficient_2.coe_k, 1e-4);
        // With k = 2 and b = 0, a centre of 30 is corrected to about 60; the pattern accepts 58 to
        // 61.
        waitFor("corrected value", 5, () -> ((TextView) panel.findViewById(R.id.txt_value_new)).getText().toString().matches(".*:(5[89]|6[01])\\..*"));

        // edit k/b of the first zone
        panel.findViewById(R.id.btn_edit_kb).performClick();
        // The k/b editor is the panel's last child; row 1 of its list is the first zone.
        ViewGroup rows = ((ViewGroup) panel).getChildAt(((ViewGroup) panel).getChildCount() - 1).findViewById(R.id.lay_data);
        // a cleared b saves nothing: the zone keeps both values, and no success is shown
        int k = module.getRegister(49), b = module.getRegister(50);
        float kept = config().coefficient_1.coe_k;
        // Resets the toast record so the count below covers only this save.
        ShadowToast.reset();
        ((EditText) rows.getChildAt(1).findViewById(R.id.txt_k)).setText("1.7");
        ((EditText) rows.getChildAt(1).findViewById(R.id.txt_b)).setText("");
        ((View) rows.getParent()).findViewById(R.id.btn_edit_kb_save).performClick();
        pause(1000);
        assertEquals(k, module.getRegister(49));
        assertEquals(b, module.getRegister(50));
        assertEquals(kept, config().coefficient_1.coe_k, 0);
        assertEquals(0, ShadowToast.shownToastCount());
        ((EditText) rows.getChildAt(1).findViewById(R.id.txt_k)).setText("1.5");
        ((EditText) rows.getChildAt(1).findViewById(R.id.txt_b)).setText("0.5");
        ((View) rows.getParent()).findViewById(R.id.btn_edit_kb_save).performClick();
        // k of 1.5 and b of 0.5 are written scaled by 10000, as 15000 and 5000.
        waitFor("k/b written", 10, () -> module.getRegister(49) == 15000 && module.getRegister(50) == 5000);
        waitFor("success shown", 5, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("success"));
        ((View) rows.getParent()).findViewById(R.id.btn_back).performClick();

        panel.findViewById(R.id.btn_reset).performClick();
        // A reset writes the default points back, with register 36 at -10000000.
        waitFor("default points written", 15, () -> module.getRegister(36) == -10000000);
        // The click is repeated inside the poll because a range change may not start while the
        // reset is still writing.
        waitFor("high range", 15, () -> {
            panel.findViewById(R.id.btn_range_height).performClick();
            return module.getRange() == 1;
        });

        panel.findViewById(R.id.btn_exit).performClick();
        // Exit clears calibration mode in the shared config and hides the panel.
        assertFalse(config().isCalibrationMode);
        assertFalse(panel.isShown());
    }

    /** The serial number is read, scanned (zxing) and submitted. */
    @Test
    public void serialNumberReadScanSubmit() throws Exception {
        config().isCalibrationMode = true;
        attach();
        start(true);
        calibration().findViewById(R.id.btn_snCode).performClick();
        pause(100);
        View sn = ((ScanCodeMain) ReflectionHelpers.getField(activity, "mScanCodeMain")).getRoot();
        EditText field = sn.findViewById(R.id.etx_value);
        // The module's serial number is read into the field when the panel opens.
        waitFor("serial read", 10, () -> "TM120-000001".equals(field.getText().toString()));

        sn.findViewById(R.id.btn_scanCode).performClick();
        // Scanning starts an activity for a result with the zxing scan action; the result's
        // SCAN_RESULT extra fills the field.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "TM120-424242"));
        assertEquals("TM120-424242", field.getText().toString());

        sn.findViewById(R.id.btn_submit).performClick();
        // Submitting writes the field to the module, and the panel closes once the write is done.
        waitFor("serial written", 10, () -> "TM120-424242".equals(module.getSerialNumber()));
        waitFor("panel closed", 5, () -> !sn.isShown());
    }

    /** Back twice within a second leaves; the settings are saved on stop. */
    @Test
    public void backTwiceExitsAndSettingsAreSavedOnStop() throws Exception {
        start(false);
        // The first back press only arms the exit; a second one within a second finishes the
        // activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        config().ronheRate = 55;
        config().colorPalate = 3;
        // Stopping saves the shared config as JSON, so values set just before appear in the saved
        // string.
        controller.pause().stop();
        // stored where MyApp reads it on the next start
        String stored = app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("ConfigBean", "");
        assertTrue(stored, stored.contains("\"ronheRate\":55") && stored.contains("\"colorPalate\":3"));
        controller.destroy();
        // Already destroyed here, so tearDown must not close this controller again.
        controller = null;
    }

    /** Range rule: above 150 high, below 120 low, in between the range holds. */
    @Test
    public void rangeSwitchHasHysteresis() throws Exception {
        // 135 lies between the low threshold 120 and the high threshold 150, so the range must
        // stay as it is.
        attach().setHotSpot(45, 40, 135f);
        start(true);
        // Waits 6.5 s, which is long enough for a range change to show, before checking that none
        // happened.
        pause(6500);
        assertEquals("135 keeps the low range", 0, module.getRange());
        module.setHotSpot(45, 40, 160f);
        waitFor("high range", 15, () -> module.getRange() == 1);
        // Back at 135 after switching, the high range must hold; only 110, below 120, brings it
        // back to low.
        module.setHotSpot(45, 40, 135f);
        pause(6500);
        assertEquals("135 keeps the high range", 1, module.getRange());
        module.setHotSpot(45, 40, 110f);
        waitFor("low range", 15, () -> module.getRange() == 0);
    }
}
