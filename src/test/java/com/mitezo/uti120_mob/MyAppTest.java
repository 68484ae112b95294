/*
 * Saves an edited ConfigBean through the MyApp singleton and reads it back through a second MyApp
 * bound to the same base context, comparing fields; it also checks two colour tables that
 * ColorBoard_rgba serves by index.
 */
package com.mitezo.uti120_mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.mitezo.uti120_mob.beans.ConfigBean;
import com.mitezo.uti120_mob.beans.SelectorBean;
import com.mitezo.uti120_mob.common.ColorBoard_rgba;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * What MyApp keeps across a new start, and what it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    /** A second MyApp object over the same storage, as after the process restarts. */
    private static MyApp restart() {
        // A MyApp built directly gets no context from the framework, so the protected
        // attachBaseContext is called by reflection with the running application's base context
        // before any config is read.
        MyApp fresh = new MyApp();
        ReflectionHelpers.callInstanceMethod(fresh, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        return fresh;
    }

    @Test
    public void changedConfigBeanSurvivesANewStart() {
        ConfigBean cfg = MyApp.getInstance().getmConfigBean();
        SelectorBean fahrenheit = new SelectorBean();
        fahrenheit.id = 1;
        fahrenheit.name = "F";
        // Four kinds of change are saved together: the unit set through updateHotUnit, a plain
        // float, a flag in the nested mTempMarkBean and one entry of the calibration list.
        cfg.updateHotUnit(fahrenheit);
        cfg.refDistant = 1.1f;
        cfg.mTempMarkBean.almarmAble = true;
        cfg.getCalibrationCoefficients().get(2).coe_k = 1.25f;
        MyApp.getInstance().saveConfigBean(cfg);

        ConfigBean again = restart().getmConfigBean();
        // A different object proves the values were rebuilt and not the same instance handed back.
        assertNotSame(cfg, again);
        assertEquals(1, again.mHotUnitBean.id);
        // almarmMax is never set here, so it must come back equal to whatever cfg held.
        assertEquals(cfg.mTempMarkBean.almarmMax, again.mTempMarkBean.almarmMax, 1e-9);
        assertEquals(1.1f, again.refDistant, 1e-6);
        assertTrue(again.mTempMarkBean.almarmAble);
        // The calibration entry at index 2 must come back as the field coefficient_3.
        assertEquals(1.25f, again.coefficient_3.coe_k, 1e-6);
    }

    @Test
    public void startLoadsThePalettes() {
        // Iron starts black and ends white; slot 4 is white-hot reversed
        int[] iron = ColorBoard_rgba.getColors_rgb888(0);
        assertNotNull(iron);
        assertEquals(256, iron.length);
        // A red, green and blue sum of zero means palette 0 begins with pure black.
        assertEquals(0, Color.red(iron[0]) + Color.green(iron[0]) + Color.blue(iron[0]));
        assertTrue(Color.red(iron[255]) > 0xF0 && Color.green(iron[255]) > 0xF0);
        int[] whiteHot = ColorBoard_rgba.getColors_rgb888(2);
        assertEquals(whiteHot[0], ColorBoard_rgba.getColors_rgb888(4)[255]);
    }
}
