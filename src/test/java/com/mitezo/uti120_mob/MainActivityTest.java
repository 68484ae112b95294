package com.mitezo.uti120_mob;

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
import com.mitezo.uti120_mob.standin.SurfaceViewCompositor;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Part 5: the UTI120 live screen, started directly (as ChooseDeviceActivity does) with the
 * module stand-in attached, one test per job of issue 6.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi",
        shadows = {ShadowThermalUsbManager.class, ShadowThermalUsbDeviceConnection.class, ShadowThermalUsbRequest.class,
                SurfaceViewCompositor.class})
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ThermalModule module;

    @After
    public void tearDown() {
        if (controller != null) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // finished by the test
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Glide.tearDown();
    }

    // ---------------------------------------------------------------- helpers

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }

    static void waitFor(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    static void pause(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }

    /** MainActivity with the permissions granted; live once the first frame reached the screen. */
    private MainActivity start(boolean live) throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        if (live) {
            waitFor("live image", 30, () -> frag().getmBmp_ExtInf() != null && helper() != null && helper().isCameraOpened());
            pause(800);
        }
        return activity;
    }

    private ThermalModule attach() {
        module = ThermalModule.attach(app);
        return module;
    }

    private UsbCameraFrag frag() {
        return ReflectionHelpers.getField(activity, "mUsbCameraFrag");
    }

    private UsbCameraHelper helper() {
        return ReflectionHelpers.getField(activity, "mUsbCameraHelper");
    }

    private static ConfigBean config() {
        return MyApp.getInstance().getmConfigBean();
    }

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

    /** Job 1: without a module the attach guide shows; plugging one in connects and goes live. */
    @Test
    public void attachGuideUntilTheModuleIsPluggedInThenLiveImage() throws Exception {
        start(false);
        pause(300);
        assertNotNull("attach guide shown", activity.findViewById(R.id.imgGif));
        assertNull(helper());

        module = new ThermalModule();
        module.plugIn(app, true);
        controller.newIntent(module.attachIntent());
        waitFor("live image", 30, () -> frag().getmBmp_ExtInf() != null);
        waitFor("guide gone", 5, () -> activity.findViewById(R.id.imgGif) == null);
        BitmapSurfaceView surface = find(root(), BitmapSurfaceView.class).get(0);
        waitFor("frame on the surface", 5, () -> surface.getmCurBitmap() != null);
        Bitmap frame = surface.getmCurBitmap();
        assertEquals(180, frame.getWidth());
        assertEquals(240, frame.getHeight());
        assertEquals(2, module.getRunStatus());
    }
}
