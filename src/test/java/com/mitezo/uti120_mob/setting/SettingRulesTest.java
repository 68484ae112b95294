/*
 * Tests of the settings rules, all working on the one ConfigBean held by MyApp: a unit switch
 * converts the alarm limits, the alarm and distance panels check typed text and store what they
 * accept, and LangHelp picks a string by the chosen language or by the default locale. The helpers
 * build a fresh panel, find its visible inputs, type into them and return checkSaveChange's tip,
 * where null means accepted. Within a test the values stored by earlier steps are what later
 * asserts read.
 */
package com.mitezo.uti120_mob.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.beans.ConfigBean;
import com.mitezo.uti120_mob.beans.SelectorBean;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The rules under the settings rows — limits following the unit, the checks of the alarm
 * and distance panels, the language lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {

    private static ConfigBean cfg() {
        return MyApp.getInstance().getmConfigBean();
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Walks the view tree depth first, so the returned order is layout order and the alarm panel's
     * first two inputs are high then low. Only an EditText's own visibility is checked, so inputs
     * inside a hidden group are still collected.
     */
    private static List<EditText> inputs(View root) {
        List<EditText> out = new ArrayList<>();
        if (root instanceof EditText && root.getVisibility() == View.VISIBLE) {
            out.add((EditText) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(inputs(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Id 0 means ℃ and any other id means ℉; updateHotUnit converts the stored limits when the
     * unit changes.
     */
    private static void unit(int id) {
        SelectorBean b = new SelectorBean();
        b.id = id;
        b.name = id == 0 ? "℃" : "℉";
        cfg().updateHotUnit(b);
    }

    /** A fresh alarm panel with the two limits typed in; returns its check's answer. */
    private static String alarm(String max, String min) {
        HotAlarmPanel panel = new HotAlarmPanel(ctx());
        // Index 0 takes the high limit and index 1 the low limit.
        List<EditText> in = inputs(panel.getRoot());
        in.get(0).setText(max);
        in.get(1).setText(min);
        return panel.checkSaveChange();
    }

    private static String distance(String typed) {
        DistantPanel panel = new DistantPanel(ctx());
        inputs(panel.getRoot()).get(0).setText(typed);
        return panel.checkSaveChange();
    }

    @Test
    public void alarmLimitsFollowTheUnit() {
        cfg().mTempMarkBean.almarmMax = 37.5;
        cfg().mTempMarkBean.almarmMin = -20;
        // 37.5 ℃ × 9/5 + 32 = 99.5 ℉, and -20 ℃ gives -4 ℉.
        unit(1);
        assertEquals(99.5, cfg().mTempMarkBean.almarmMax, 1e-9);
        assertEquals(-4, cfg().mTempMarkBean.almarmMin, 1e-9);
        unit(1); // the same unit again converts nothing
        assertEquals(99.5, cfg().mTempMarkBean.almarmMax, 1e-9);
        unit(0);
        assertEquals(37.5, cfg().mTempMarkBean.almarmMax, 1e-9);
        assertEquals(-20, cfg().mTempMarkBean.almarmMin, 1e-9);
        assertEquals(0, cfg().mHotUnitBean.type);
        assertEquals("℃", cfg().mHotUnitBean.name);
    }

    @Test
    public void alarmCheckKeepsLimitsInRangeAndInOrder() {
        assertNull(alarm("410", "-20"));
        assertEquals(410, cfg().mTempMarkBean.almarmMax, 1e-9);
        assertEquals(-20, cfg().mTempMarkBean.almarmMin, 1e-9);
        // An equal high and low are accepted, and this 25/25 pair stays stored through the
        // rejected entries that follow.
        assertNull(alarm("25", "25"));
        // The tip for a rejected entry quotes the allowed range in the current unit.
        String tip = alarm("410.1", "0");
        assertTrue(tip, tip.contains("[-20.0℃, 410.0℃]"));
        assertTrue(alarm("50", "-20.1") != null);
        assertTrue(alarm("10", "20") != null); // high below low
        assertTrue(alarm("-21", "-30") != null);
        assertEquals(25, cfg().mTempMarkBean.almarmMax, 1e-9);
        assertEquals(25, cfg().mTempMarkBean.almarmMin, 1e-9);

        // The ℃ range -20..410 converts to -4..770 ℉, since 410 × 1.8 + 32 = 770.
        unit(1); // in ℉ the range is -4 .. 770
        assertNull(alarm("770", "-4"));
        assertEquals(770, cfg().mTempMarkBean.almarmMax, 1e-9);
        tip = alarm("771", "0");
        assertTrue(tip, tip.contains("[-4.0℉, 770.0℉]"));
        assertTrue(alarm("100", "-5") != null);
        assertEquals(-4, cfg().mTempMarkBean.almarmMin, 1e-9);
    }

    @Test
    public void distanceCheckAcceptsHalfToOnePointTwoMetres() {
        assertNull(distance("0.5"));
        assertEquals(0.5f, cfg().refDistant, 1e-6);
        assertNull(distance("1.2"));
        // Empty and non-numeric text get the same range tip as out-of-range numbers, and none of
        // them replaces the stored 1.2.
        for (String bad : new String[]{"0.49", "1.21", "-1", "", "abc"}) {
            String tip = distance(bad);
            assertTrue(bad, tip != null && tip.contains("[0.5, 1.2]"));
        }
        assertEquals(1.2f, cfg().refDistant, 1e-6);
        // A freshly built record panel passes its check with nothing typed.
        assertNull(new RecordParamPanel(ctx()).checkSaveChange());
    }

    @Test
    public void langHelpLooksUpByChoiceAndLocale() {
        // Locale.setDefault changes the whole JVM, so the old default is put back in finally.
        Locale before = Locale.getDefault();
        try {
            cfg().mLangBean.id = 0;
            assertEquals("设置", LangHelp.getValueByKey(1, LangKey.set_title));
            cfg().mLangBean.id = 2;
            assertEquals("Setting", LangHelp.getValueByKey(1, LangKey.set_title));
            assertEquals("On", LangHelp.getValueByKey(1, LangKey.set_tmpMart_valueOn));
            cfg().mLangBean.id = 1; // traditional Chinese has no table
            assertEquals("**", LangHelp.getValueByKey(1, LangKey.set_title));

            // Id 100 hands the choice to the default locale: China gives type 0 (Chinese), the US
            // gives 2 (English), and Germany, which has no table of its own, also gets 2.
            cfg().mLangBean.id = 100;
            Locale.setDefault(Locale.CHINA);
            assertEquals("设置", LangHelp.getValueByKey(1, LangKey.set_title));
            assertEquals(0, LangHelp.getAutoType());
            Locale.setDefault(Locale.US);
            assertEquals("Setting", LangHelp.getValueByKey(1, LangKey.set_title));
            assertEquals(2, LangHelp.getAutoType());
            Locale.setDefault(Locale.GERMANY);
            assertEquals("Setting", LangHelp.getValueByKey(1, LangKey.set_title));
            assertEquals(2, LangHelp.getAutoType());
        } finally {
            Locale.setDefault(before);
        }
    }
}
