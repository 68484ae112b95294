/*
 * Drives SettingActy under Robolectric, opening each row of lay_container by clicking it and
 * working the dialog fragment it shows. Every test builds a fresh screen in start and finds the
 * row's dialog by its fragment tag. Choices are checked in the live ConfigBean of MyApp, on the
 * row's labels, and through restored(), a new MyApp attached to the same base context, for what a
 * new start of the app would load. Main-looper time moves only through idle. Thread.sleep covers
 * click guards that run on the wall clock.
 */
package com.mitezo.uti120_mob.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.ConfigBean;
import com.mitezo.uti120_mob.widgets.WheelPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The nine rows of the UTI120 settings screen, each used as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActyTest {

    /**
     * Recreated before each test; recreate() in the emissivity test replaces the activity it
     * holds.
     */
    private ActivityController<SettingActy> ctl;
    private SettingActy acty;

    @Before
    public void start() {
        ctl = Robolectric.buildActivity(SettingActy.class).setup();
        acty = ctl.get();
    }

    private static ConfigBean cfg() {
        // The live config the screen writes into, not what was persisted.
        return MyApp.getInstance().getmConfigBean();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private View row(int i) {
        // Child i of lay_container is row i, 0 for language up to 8 for about.
        return ((ViewGroup) acty.findViewById(R.id.lay_container)).getChildAt(i);
    }

    private String rowText(int i, int id) {
        return ((TextView) row(i).findViewById(id)).getText().toString();
    }

    /** Taps row i (after a pause, so it counts as a single click) and returns its dialog. */
    private Dialog open(int i, String tag) {
        idle(2000);
        row(i).performClick();
        idle(100);
        // The tag is the screen's own; rows 0, 1 and 3 all use HotAlarmDialog.
        DialogFragment f = (DialogFragment) acty.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        assertTrue(f.getDialog().isShowing());
        return f.getDialog();
    }

    private static void back(Dialog d) {
        // The back button also saves; when a value is refused the dialog stays, as the alarm test
        // shows.
        d.findViewById(R.id.btn_back).performClick();
        idle(100);
    }

    /** The shown views of a class under root, in layout order. */
    private static <T extends View> List<T> find(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        // A subtree that is not visible is skipped whole, its root included.
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (cls.isInstance(root)) {
            out.add(cls.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return out;
    }

    private static void pick(Dialog d, int position) {
        ListView list = find(d.getWindow().getDecorView(), ListView.class).get(0);
        // Clicks the first visible list's item by position, with no item view and id 0.
        list.performItemClick(null, position, 0);
        idle(100);
    }

    /** A finger on the wheel: a tap {@code items} rows below (negative: above) the middle, or a slow drag by that many rows. */
    private static void touch(WheelPicker<?> p, int items, boolean drag) {
        // The row height is a private field, read by reflection.
        int h = ReflectionHelpers.getField(p, "mItemHeight");
        // A tap lands items rows from the middle; a drag starts at the middle.
        float x = p.getWidth() / 2f, y = p.getHeight() / 2f + (drag ? 0 : items * h);
        long t = SystemClock.uptimeMillis();
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (drag) {
            // Ten moves 100 ms apart, each a tenth of the distance further, make the slow drag;
            // the up then lands items rows away.
            for (int s = 1; s <= 10; s++) {
                p.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * s, MotionEvent.ACTION_MOVE, x, y + items * h * s / 10f, 0));
            }
            y += items * h;
        }
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y, 0));
        // 1.5 s lets the wheel settle and report its choice.
        idle(1500);
    }

    private static ConfigBean restored() {
        MyApp fresh = new MyApp();
        // attachBaseContext is protected, so it is called by reflection with the running app's
        // base context.
        ReflectionHelpers.callInstanceMethod(fresh, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        return fresh.getmConfigBean();
    }

    @Test
    public void languageRelabelsTheScreenAndPersists() {
        assertEquals("Setting", ((TextView) acty.findViewById(R.id.txt_title)).getText().toString());
        Dialog d = open(0, "HotAlarmDialog");
        // Positions 1 and 2 pick Chinese and English; the dialog stays open between picks.
        pick(d, 1); // 中文
        assertEquals("设置", ((TextView) acty.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("语言选择", rowText(0, R.id.txt_title));
        assertEquals("中文", rowText(0, R.id.txt_value));
        assertEquals("关于", rowText(8, R.id.txt_title));
        pick(d, 2); // English
        assertEquals("Language select", rowText(0, R.id.txt_title));
        assertEquals("English", rowText(0, R.id.txt_value));
        back(d);
        assertFalse(d.isShowing());
        // Language id 2 is the English pick that persisted.
        assertEquals(2, restored().mLangBean.id);
    }

    @Test
    public void unitSwitchShowsAndPersistsTheUnit() {
        Dialog d = open(1, "HotAlarmDialog");
        pick(d, 1); // ℉
        assertEquals("℉", rowText(1, R.id.txt_value));
        assertEquals(1, restored().mHotUnitBean.type);
    }

    @Test
    public void markSwitchesReachTheConfigAndTheRow() {
        // The row reads On while any of the three marks is on.
        assertEquals("On", rowText(2, R.id.txt_value));
        Dialog d = open(2, "HotMarkDialog");
        List<Switch> switches = find(d.getWindow().getDecorView(), Switch.class);
        assertEquals(3, switches.size()); // max, min, centre
        // Only max goes off, so min stays on and the row still reads On.
        switches.get(0).performClick();
        assertFalse(cfg().mTempMarkBean.markAble_Max);
        assertTrue(cfg().mTempMarkBean.markAble_Min);
        assertEquals("On", rowText(2, R.id.txt_value));
        switches.get(1).performClick();
        switches.get(2).performClick();
        assertFalse(cfg().mTempMarkBean.markAble_Cent);
        // With all three off the row turns Off.
        assertEquals("Off", rowText(2, R.id.txt_value));
        back(d);
        assertFalse(d.isShowing());
        assertFalse(restored().mTempMarkBean.markAble_Min);
    }

    @Test
    public void alarmSwitchAndLimitsAreSaved() {
        Dialog d = open(3, "HotAlarmDialog");
        // The first switch turns the alarm on and shows at once on the row.
        find(d.getWindow().getDecorView(), Switch.class).get(0).performClick();
        assertTrue(cfg().mTempMarkBean.almarmAble);
        assertEquals("On", rowText(3, R.id.txt_value));
        List<EditText> inputs = find(d.getWindow().getDecorView(), EditText.class);
        // an empty limit is not taken as saved: the dialog stays
        inputs.get(0).setText("");
        back(d);
        assertTrue(d.isShowing());
        // Both limits must be filled for back to save and close.
        inputs.get(0).setText("80.5");
        inputs.get(1).setText("10");
        back(d);
        assertFalse(d.isShowing());
        ConfigBean saved = restored();
        assertEquals(80.5, saved.mTempMarkBean.almarmMax, 1e-6);
        assertEquals(10, saved.mTempMarkBean.almarmMin, 1e-6);
        assertTrue(saved.mTempMarkBean.almarmAble);
    }

    @Test
    public void emissivityCustomMaterialAndBlackBody() throws Exception {
        assertEquals("0.95", rowText(4, R.id.txt_value));
        Dialog d = open(4, "item_SentRation");
        List<WheelPicker> wheels = find(d.getWindow().getDecorView(), WheelPicker.class);
        assertEquals(3, wheels.size());
        WheelPicker<?> kind = wheels.get(1), value = wheels.get(2);
        // A laid-out wheel is needed, since the taps are offset by row height.
        assertTrue(kind.getHeight() > 0);
        touch(kind, -1, false); // custom, above black body
        assertEquals(0, cfg().mSRateBean.typeId);
        // Custom starts at 1.0.
        assertEquals("1.0", rowText(4, R.id.txt_value));
        touch(value, 2, true); // drag two rows down: 0.98
        assertEquals("0.98", rowText(4, R.id.txt_value));
        touch(kind, 2, false); // custom, black body, wood
        assertEquals(10, cfg().mSRateBean.typeId);
        assertEquals("0.85", rowText(4, R.id.txt_value));
        touch(kind, -1, false);
        // One row up from wood gives typeId 1 and 0.95, the row's starting value.
        assertEquals(1, cfg().mSRateBean.typeId);
        assertEquals("0.95", rowText(4, R.id.txt_value));
        back(d);
        assertFalse(d.isShowing());
        // Only the final choice, 0.95, is persisted.
        assertEquals(0.95, restored().mSRateBean.value, 1e-9);

        // rebuilt by the system, the screen drops the open dialog, whose choices could no longer
        // reach it
        Thread.sleep(650); // the row takes a second click only after 600 ms (wall clock)
        open(4, "item_SentRation");
        // The rebuilt screen shows no dialog under the tag.
        ctl.recreate();
        idle(100);
        assertNull(ctl.get().getSupportFragmentManager().findFragmentByTag("item_SentRation"));
    }

    @Test
    public void distanceIsSavedAndShown() {
        Dialog d = open(5, "item_SentDistance");
        EditText input = find(d.getWindow().getDecorView(), EditText.class).get(0);
        // The dialog opens on the stored distance, 0.6.
        assertEquals("0.6", input.getText().toString());
        input.setText("1.2");
        back(d);
        assertFalse(d.isShowing());
        assertEquals("1.2", rowText(5, R.id.txt_value));
        assertEquals(1.2f, restored().refDistant, 1e-6);
    }

    @Test
    public void recordAudioSwitch() {
        // Toggles from whatever state it finds, so the test holds either way.
        boolean before = cfg().mRecordParam.audioAble;
        Dialog d = open(6, "RecordParamDialog");
        Switch audio = find(d.getWindow().getDecorView(), Switch.class).get(0);
        assertEquals(before, audio.isChecked());
        audio.performClick();
        assertEquals(!before, cfg().mRecordParam.audioAble);
        back(d);
        assertFalse(d.isShowing());
    }

    @Test
    public void helpOpensThePdfOfTheChosenLanguage() throws Exception {
        // Language 2 is set directly on the live config; the help screen picks its PDF from it.
        cfg().mLangBean.id = 2;
        idle(2000);
        row(7).performClick();
        Intent intent = shadowOf(acty).getNextStartedActivity();
        assertEquals(HelpActy.class.getName(), intent.getComponent().getClassName());
        HelpActy help = Robolectric.buildActivity(HelpActy.class, intent).setup().get();
        PDFView pdf = find(help.findViewById(R.id.lay_container), PDFView.class).get(0);
        DefaultScrollHandle handle = find(pdf, DefaultScrollHandle.class).get(0);
        // Polls up to 100 times, advancing 50 ms of looper time and 20 ms of wall time, so the
        // loading done off the main thread can finish.
        for (int i = 0; i < 100 && handle.getText().length() == 0; i++) {
            idle(50);
            Thread.sleep(20);
        }
        assertEquals("1", handle.getText().toString()); // loaded, on its first page
        File cache = help.getCacheDir();
        // The PDF is copied into the cache under its language's name, and the file without a
        // suffix is never written.
        assertTrue(new File(cache, "pdfview_help_uti120_En.pdf").exists());
        assertFalse(new File(cache, "pdfview_help_uti120.pdf").exists());
        help.findViewById(R.id.btn_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void aboutShowsModuleInfoAndTapsEnterCalibration() throws Exception {
        cfg().mModelInfoBean.mVersionName = "2.1.7.20";
        cfg().mModelInfoBean.mProductName_Usb = "UTi120M";
        Dialog d = open(8, "VersionDialog");
        ViewGroup rows = d.findViewById(R.id.lay_container);
        assertEquals("1.0.0", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_value)).getText().toString());
        assertEquals("2.1.7", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_value)).getText().toString());
        assertEquals("UTi120M", ((TextView) rows.getChildAt(2).findViewById(R.id.txt_value)).getText().toString());
        View firmware = rows.getChildAt(1);
        // the click timer runs on the wall clock: a first tap, then quick ones; a pause starts again
        for (int i = 0; i < 6; i++) {
            firmware.performClick();
        }
        // Six quick taps, then a 1.6 s pause that starts the count again.
        Thread.sleep(1600);
        for (int i = 0; i < 9; i++) {
            firmware.performClick();
        }
        assertFalse(cfg().isCalibrationMode);
        // Nine quick taps are not enough; the tenth enters calibration mode and shows a toast.
        firmware.performClick();
        assertTrue(cfg().isCalibrationMode);
        assertEquals("进入校准模式", ShadowToast.getTextOfLatestToast());
        back(d);
        assertFalse(d.isShowing());
    }
}
