/*
 * Runs StartApp.run briefly, checks which screens opened from the PNG names it returns, then
 * decodes the first PNG to be sure something was drawn.
 */
package com.mitezo.uti120_mob;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mitezo.uti120_mob.standin.SurfaceViewCompositor;
import com.mitezo.uti120_mob.standin.TextureViewCompositor;
import com.mitezo.uti120_mob.thermalmodule.ShadowThermalUsbDeviceConnection;
import com.mitezo.uti120_mob.thermalmodule.ShadowThermalUsbManager;
import com.mitezo.uti120_mob.thermalmodule.ShadowThermalUsbRequest;
import com.mitezo.uti120_mob.uti260.WorkerThreadSleep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start (StartApp) starts the launcher, writes a non-blank PNG of its first screen and follows
 * it to the device choice, which waits for a button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi",
        shadows = {ShadowThermalUsbManager.class, ShadowThermalUsbDeviceConnection.class, ShadowThermalUsbRequest.class,
                TextureViewCompositor.class, SurfaceViewCompositor.class, SurfaceViewCompositor.Video.class, WorkerThreadSleep.class})
public class StartAppTest {

    @Test
    public void startWritesANonBlankPngOfTheLauncherAndFollowsItToTheDeviceChoice() throws Exception {
        // No button is pressed and each screen runs half a second. The device choice starts
        // nothing by itself, so the loop ends after two screens although three are allowed.
        List<File> screens = StartApp.run(null, 0.5, 3);
        // run names each PNG with its order number, an underscore and the activity's simple class
        // name.
        assertTrue(screens.size() == 2 && screens.get(0).getName().endsWith("_WelcomeActivity.png"));
        assertTrue(screens.get(1).getName().endsWith("_ChooseDeviceActivity.png"));
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(screens.get(0)));
        Set<Integer> colours = new HashSet<>();
        // Every eighth pixel in both directions is sampled; a single colour would mean an empty
        // window.
        for (int y = 0; y < png.getHeight(); y += 8) {
            for (int x = 0; x < png.getWidth(); x += 8) {
                colours.add(png.getPixel(x, y));
            }
        }
        assertTrue("blank screen", colours.size() > 1);
    }
}
