/*
 * Drives the settings activity under Robolectric by tapping a setting row, confirming a picker by
 * wheel positions through the Ui helpers, and reading the result back from MyMMKV storage and from
 * the row's TextView. Within each test the steps run in order, and each step starts from the
 * values the step before it stored. The tests cover a unit round trip, the same choices under a
 * comma-decimal locale, and the emissivity, distance and mode pickers.
 */
package com.mitezo.uti120_mob.uti260.page.setting;

import static com.mitezo.uti120_mob.uti260.Ui.click;
import static com.mitezo.uti120_mob.uti260.Ui.pick;
import static com.mitezo.uti120_mob.uti260.Ui.shownPosition;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.page.setting.main.SettingActivity;
import com.mitezo.uti120_mob.uti260.utils.MathUtil;
import com.mitezo.uti120_mob.uti260.utils.mmkv.MyMMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * The rules under the UTI260 settings screen: the unit switch converts the alarm limits
 * (once, rounded to 0.1) and the ambient labels; the emissivity tables (0.01 .. 1.00 and the
 * materials) and the picker positions stored with them; the distance index; person mode forcing
 * 0.98 and locking the emissivity.
 */
@RunWith(RobolectricTestRunner.class)
public class Uti260SettingRulesTest {

    /**
     * setup() takes the activity through create, start and resume, so the rows are already filled
     * from storage when a test reads them.
     */
    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    private static String text(SettingActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void unitSwitchConvertsAlarmLimitsOnceAndRelabelsTheAmbientTemperature() {
        // 37 × 1.8 + 32 = 98.6, and f2c is checked as its inverse; the tolerance allows for float
        // rounding.
        assertEquals(98.6f, MathUtil.c2f(37f), 1e-4);
        assertEquals(37f, MathUtil.f2c(98.6f), 1e-4);

        // This is written before open() so the screen starts from it; the high limit keeps its
        // default of 35 ℃, which gives 95 ℉ after the switch.
        MyMMKV.putFloatPreferences("temperature_alarm_low_temp", -10.5f);
        SettingActivity s = open();
        assertEquals("℃", text(s, R.id.tv_unit_setting_aty));
        assertEquals("25", text(s, R.id.tv_et_setting_aty));

        click(s.findViewById(R.id.ll_unit_setting_aty));
        // Position 0 is ℃, the current unit, so the unit picker opens on it.
        assertEquals(0, shownPosition("options1"));
        pick(1);
        assertTrue(MyMMKV.getBooleanPreferences("temperature_unit", false));
        assertEquals(95.0f, MyMMKV.getFloatPreferences("temperature_alarm_high_temp", 0), 1e-4);
        // -10.5 × 1.8 + 32 = 13.1.
        assertEquals(13.1f, MyMMKV.getFloatPreferences("temperature_alarm_low_temp", 0), 1e-4);
        assertEquals("℉", text(s, R.id.tv_unit_setting_aty));
        // The stored 25 ℃ is shown as 25 × 1.8 + 32 = 77.
        assertEquals("77", text(s, R.id.tv_et_setting_aty));
        assertEquals(s.getString(R.string.app_setting_text12a), text(s, R.id.tv_et_unit_setting_aty));

        // the same unit again converts nothing
        click(s.findViewById(R.id.ll_unit_setting_aty));
        // The picker now opens on position 1 because ℉ is stored; choosing it again must not
        // convert 95 into 95 × 1.8 + 32 = 203.
        assertEquals(1, shownPosition("options1"));
        pick(1);
        assertEquals(95.0f, MyMMKV.getFloatPreferences("temperature_alarm_high_temp", 0), 1e-4);

        // the ambient temperature stays stored in °C while the labels show °F
        click(s.findViewById(R.id.ll_et_setting_aty));
        // The ambient picker opens on 25, the stored °C value, not on the 77 the label shows;
        // picking 30 stores 30 and shows 30 × 1.8 + 32 = 86.
        assertEquals(25, shownPosition("options1"));
        pick(30);
        assertEquals(30f, MyMMKV.getFloatPreferences("environment_temp", 0), 0);
        assertEquals("86", text(s, R.id.tv_et_setting_aty));

        click(s.findViewById(R.id.ll_unit_setting_aty));
        pick(0);
        // (95 − 32) / 1.8 = 35 and (13.1 − 32) / 1.8 = −10.5, so the limits come back to where
        // they started.
        assertEquals(35.0f, MyMMKV.getFloatPreferences("temperature_alarm_high_temp", 0), 1e-4);
        assertEquals(-10.5f, MyMMKV.getFloatPreferences("temperature_alarm_low_temp", 0), 1e-4);
        // Ambient needs no conversion back, because it was never stored in °F.
        assertEquals("30", text(s, R.id.tv_et_setting_aty));
        assertEquals(s.getString(R.string.app_setting_text12), text(s, R.id.tv_et_unit_setting_aty));
    }

    @Test
    public void unitAndDistanceWorkWhereTheDecimalSeparatorIsAComma() {
        Locale before = Locale.getDefault();
        // The default locale is JVM-wide, so the finally block restores it for the tests that run
        // after this one.
        Locale.setDefault(Locale.GERMANY);
        try {
            SettingActivity s = open();
            click(s.findViewById(R.id.ll_unit_setting_aty));
            pick(1);
            assertEquals(95.0f, MyMMKV.getFloatPreferences("temperature_alarm_high_temp", 0), 1e-4);
            click(s.findViewById(R.id.ll_distance_setting_aty));
            // Entry 20 is 21 × 0.05 = 1.05 m, the same value the default locale gives.
            pick(20);
            assertEquals(1.05f, MyMMKV.getFloatPreferences("distance", 0), 1e-6);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void emissivityTablesDistanceIndexAndPersonMode() {
        SettingActivity s = open();
        // These are the defaults when nothing is stored yet.
        assertEquals("0.95", text(s, R.id.tv_emissivity_setting_aty));
        assertEquals("0.25", text(s, R.id.tv_distance_setting_aty));

        // the default picker position (0, 94) is the value 0.95
        click(s.findViewById(R.id.ll_emissivity_setting_aty));
        assertEquals(0, shownPosition("options1"));
        assertEquals(94, shownPosition("options2"));
        // Entry 49 of the 0.01 table is 0.50, shown with two decimals.
        pick(0, 49);
        assertEquals(0.50f, MyMMKV.getFloatPreferences("emissivity", 0), 1e-6);
        assertEquals("0.50", text(s, R.id.tv_emissivity_setting_aty));

        // materials: the third is 0.75; the picker reopens where it was left
        click(s.findViewById(R.id.ll_emissivity_setting_aty));
        pick(1, 2);
        assertEquals(0.75f, MyMMKV.getFloatPreferences("emissivity", 0), 1e-6);
        click(s.findViewById(R.id.ll_emissivity_setting_aty));
        assertEquals(1, shownPosition("options1"));
        assertEquals(2, shownPosition("options2"));
        // Material entry 20 stores 0.93.
        pick(1, 20);
        assertEquals(0.93f, MyMMKV.getFloatPreferences("emissivity", 0), 1e-6);

        // distance: entry k is (k + 1) * 0.05 m; 0.25 opens at entry 4
        click(s.findViewById(R.id.ll_distance_setting_aty));
        // 0.25 / 0.05 − 1 = 4.
        assertEquals(4, shownPosition("options1"));
        pick(20);
        assertEquals(1.05f, MyMMKV.getFloatPreferences("distance", 0), 1e-6);
        assertEquals("1.05", text(s, R.id.tv_distance_setting_aty));
        click(s.findViewById(R.id.ll_distance_setting_aty));
        assertEquals(20, shownPosition("options1"));
        // The last entry, 99, is 100 × 0.05 = 5.00.
        pick(99);
        assertEquals(5.00f, MyMMKV.getFloatPreferences("distance", 0), 1e-6);

        // person mode: emissivity 0.98 (the ninth material) and the emissivity picker locked
        click(s.findViewById(R.id.ll_mode_setting_aty));
        pick(1);
        assertTrue(MyMMKV.getBooleanPreferences("measurement_mode", false));
        assertEquals(0.98f, MyMMKV.getFloatPreferences("emissivity", 0), 1e-6);
        assertEquals(s.getString(R.string.app_setting_text8), text(s, R.id.tv_mode_setting_aty));
        assertEquals("0.98", text(s, R.id.tv_emissivity_setting_aty));
        // The mode picker is the latest dialog here, so the next two asserts can tell whether the
        // locked emissivity row builds a picker of its own.
        Dialog modePicker = ShadowDialog.getLatestDialog();
        click(s.findViewById(R.id.ll_emissivity_setting_aty));
        // No new dialog is built, the mode picker has closed, and a toast explains the lock
        // instead.
        assertSame(modePicker, ShadowDialog.getLatestDialog());
        assertFalse(modePicker.isShowing());
        assertEquals(s.getString(R.string.app_setting_text8a), ShadowToast.getTextOfLatestToast());

        // back to object mode: the emissivity picker opens on the material person mode chose
        click(s.findViewById(R.id.ll_mode_setting_aty));
        pick(0);
        assertFalse(MyMMKV.getBooleanPreferences("measurement_mode", true));
        click(s.findViewById(R.id.ll_emissivity_setting_aty));
        // Once unlocked, a new picker is built, and it opens on material 8, the 0.98 that person
        // mode stored.
        assertNotSame(modePicker, ShadowDialog.getLatestDialog());
        assertEquals(1, shownPosition("options1"));
        assertEquals(8, shownPosition("options2"));
    }
}
