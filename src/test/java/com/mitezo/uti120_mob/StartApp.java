package com.mitezo.uti120_mob;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.mitezo.uti120_mob.standin.PhoneCamera;
import com.mitezo.uti120_mob.standin.PhoneEncoders;
import com.mitezo.uti120_mob.standin.SurfaceViewCompositor;
import com.mitezo.uti120_mob.standin.TextureViewCompositor;
import com.mitezo.uti120_mob.standin.UvcThermalCamera;
import com.mitezo.uti120_mob.thermalmodule.ShadowThermalUsbDeviceConnection;
import com.mitezo.uti120_mob.thermalmodule.ShadowThermalUsbManager;
import com.mitezo.uti120_mob.thermalmodule.ShadowThermalUsbRequest;
import com.mitezo.uti120_mob.thermalmodule.ThermalModule;
import com.mitezo.uti120_mob.uti260.WorkerThreadSleep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program: the manifest's launcher, with the device stand-ins attached, follows each
 * screen the app itself opens, lets each run (-Dstart.seconds, live frames where a device is
 * attached) and writes a PNG of each screen to target/screens/ (-Dscreenshot.dir), one printed line
 * per screen. -Dstart.press=ID presses the button with that id once a screen shows it, as a user
 * would (the device choice's bt_uti120_welcome_aty or bt_uti260_welcome_aty).
 *
 *   mvn -B test -Dtest=StartApp [-Dstart.press=bt_uti260_welcome_aty]
 *
 * Not part of the normal test run (surefire excludes it); StartAppTest runs the same code briefly.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi",
        shadows = {ShadowThermalUsbManager.class, ShadowThermalUsbDeviceConnection.class, ShadowThermalUsbRequest.class,
                SurfaceViewCompositor.class, SurfaceViewCompositor.Video.class, TextureViewCompositor.class, WorkerThreadSleep.class,
                PhoneCamera.Session.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        String press = System.getProperty("start.press");
        double seconds = Double.parseDouble(System.getProperty("start.seconds", "8"));
        List<File> screens = run(press, seconds, 8);
        for (File f : screens) {
            assertNotNull(f);
        }
    }

    /**
     * Starts the launcher, runs each screen for {@code seconds}, presses the button with the id
     * {@code press} (null: none) on the first screen that shows it and follows the screens opened,
     * at most {@code maxScreens}. Returns the PNGs written.
     */
    public static List<File> run(String press, double seconds, int maxScreens) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the device stand-ins (stubs/test) are attached here
        ThermalModule.attach(context).setHotSpot(60, 30, 80f).setColdSpot(20, 95, 5f).setCentre(36f);
        UvcThermalCamera.attach(context);
        PhoneCamera.attach(context);
        PhoneEncoders.install();

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        File dir = new File(System.getProperty("screenshot.dir", "target/screens"));
        dir.mkdirs();
        List<File> written = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        while (intent != null && written.size() < maxScreens) {
            String cls = intent.getComponent().getClassName();
            if (!seen.add(cls)) {
                break;
            }
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup();
            started.add(controller);
            Activity activity = controller.get();
            Intent next = null;
            long begin = System.currentTimeMillis(), end = begin + (long) (seconds * 1000);
            long clock = SystemClock.uptimeMillis();
            do {
                // the main thread's clock keeps up with the wall clock, as on a phone
                long behind = System.currentTimeMillis() - begin - (SystemClock.uptimeMillis() - clock);
                shadowOf(Looper.getMainLooper()).idleFor(Math.max(0, behind), TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                if (next == null) {
                    next = shadowOf(activity).getNextStartedActivity();
                }
            } while (System.currentTimeMillis() < end);
            File png = new File(dir, (written.size() + 1) + "_" + activity.getClass().getSimpleName() + ".png");
            written.add(snapshot(activity, png));
            View button = press == null ? null
                    : activity.findViewById(activity.getResources().getIdentifier(press, "id", activity.getPackageName()));
            if (next == null && button != null) {
                button.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                press = null;
            }
            intent = next != null && next.getComponent() != null ? next : null;
        }
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen already finished by itself
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return written;
    }

    /** Draws the activity's window into a PNG; prints one line. */
    static File snapshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Set<Integer> colors = new HashSet<>();
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                colors.add(bitmap.getPixel(x, y));
            }
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + activity.getClass().getName() + ": " + bitmap.getWidth() + "x"
                + bitmap.getHeight() + ", " + colors.size() + " colours -> " + png.getPath()
                + (activity.isFinishing() ? " (finished)" : ""));
        return png;
    }
}
