/*
 * Follows the launcher path from the manifest's launch intent to the welcome activity, whose fade
 * is already finished after setup, and on to the device choice it starts. That device choice is
 * built twice with different stored languages, and each of its two buttons is checked for the
 * activity it starts. Each next step is built from the intent the previous activity recorded as
 * started.
 */
package com.mitezo.uti120_mob.uti260.page.welcomefirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.mitezo.uti120_mob.uti260.Ui.click;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.mitezo.uti120_mob.MainActivity;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.page.choosedevice.ChooseDeviceActivity;
import com.mitezo.uti120_mob.uti260.page.main.Main260Activity;
import com.mitezo.uti120_mob.uti260.utils.mmkv.MyMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher: the welcome screen fades in and opens the device choice, which applies the
 * stored language and stays until one of its buttons opens that line's live view.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherChainTest {

    @Test
    public void welcomeFadesInThenTheDeviceChoiceOpensTheChosenLine() {
        // The package manager resolves the launch intent from the manifest's launcher entry, which
        // must be the welcome activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        // the fade: alpha 0.50 .. 0.99 in 30 ms steps, about 1.5 s, then the device choice
        long start = SystemClock.uptimeMillis();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ImageView image = welcome.findViewById(R.id.iv_main_welcome_aty);
        assertEquals(0.99f, image.getAlpha(), 1e-6);
        assertTrue(SystemClock.uptimeMillis() - start >= 49 * 30);
        assertTrue(welcome.isFinishing());
        // back cannot leave the splash
        assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // getNextStartedActivity removes the recorded intent, so the device choice is built from
        // the very intent the splash sent.
        Intent choose = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ChooseDeviceActivity.class.getName(), choose.getComponent().getClassName());

        // English stored: the device choice comes up in English and waits; UTI120 opens MainActivity
        MyMMKV.putIntPreferences("local_language", 2);
        ChooseDeviceActivity device = Robolectric.buildActivity(ChooseDeviceActivity.class, choose).setup().get();
        assertEquals("en", device.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertFalse(device.isFinishing());
        // null here means that opening the device choice started nothing on its own.
        assertNull(shadowOf(device).getNextStartedActivity());
        click(device.findViewById(R.id.bt_uti120_welcome_aty));
        assertTrue(device.isFinishing());
        Intent main = shadowOf(device).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // Chinese stored; UTI260 opens Main260Activity
        MyMMKV.putIntPreferences("local_language", 1);
        // The same intent is reused to build a fresh activity, which now reads 1 and comes up in
        // Chinese.
        device = Robolectric.buildActivity(ChooseDeviceActivity.class, choose).setup().get();
        assertEquals("zh", device.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The string resolves from the Chinese resources, so the locale reached resource lookup
        // and not only the configuration.
        assertEquals("选择设备", device.getString(R.string.s260_choose_device));
        click(device.findViewById(R.id.bt_uti260_welcome_aty));
        assertTrue(device.isFinishing());
        main = shadowOf(device).getNextStartedActivity();
        assertEquals(Main260Activity.class.getName(), main.getComponent().getClassName());
    }
}
