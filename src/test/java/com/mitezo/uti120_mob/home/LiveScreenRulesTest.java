package com.mitezo.uti120_mob.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.Bmp_ExtInf;
import com.mitezo.uti120_mob.beans.CalibrationBean;
import com.mitezo.uti120_mob.beans.CalibrationCoefficient;
import com.mitezo.uti120_mob.beans.PixObj;
import com.mitezo.uti120_mob.calibration.CalibrationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The rules the live screen rests on (calibration fit, marker placement).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class LiveScreenRulesTest {

    private static CalibrationBean point(double base, double real) {
        CalibrationBean b = new CalibrationBean();
        b.value_base = base;
        b.value_real = real;
        return b;
    }

    @Test
    public void calibrationFitIsLeastSquaresOfSetPointOverMeasured() {
        // exact line: base = 1.1 * real - 2
        CalibrationCoefficient c = CalibrationUtil.UTi120_cal_Method(Arrays.asList(point(20, 20), point(42, 40), point(64, 60)));
        assertEquals(1.1f, c.coe_k, 1e-4);
        assertEquals(-2f, c.coe_b, 1e-3);
        // scattered points: the least-squares line, not the line through the ends
        c = CalibrationUtil.UTi120_cal_Method(Arrays.asList(point(0, 0), point(11, 10), point(19, 20), point(30, 30)));
        assertEquals(0.98f, c.coe_k, 1e-4);
        assertEquals(0.3f, c.coe_b, 1e-3);
        // nothing to fit: identity
        c = CalibrationUtil.UTi120_cal_Method(new ArrayList<CalibrationBean>());
        assertEquals(1f, c.coe_k, 0);
        assertEquals(0f, c.coe_b, 0);
        // one measured value only: no slope, so identity rather than a coefficient that is not a number
        c = CalibrationUtil.UTi120_cal_Method(Arrays.asList(point(20, 25), point(30, 25)));
        assertEquals(1f, c.coe_k, 0);
        assertEquals(0f, c.coe_b, 0);
    }

    private static PixObj pixel(int x, int y) {
        PixObj p = new PixObj();
        p.PostX = x;
        p.PostY = y;
        return p;
    }

    @Test
    public void markerReadingsOfAFlatFrameAndOfPointsOffTheFrame() {
        // a covered lens: one grey everywhere reads the one temperature
        Bmp_ExtInf flat = new Bmp_ExtInf();
        flat.setGrayData(4, 3, new int[3][4]);
        flat.setKeyTemper(25, 25, 25);
        flat.initData();
        assertEquals(25, flat.plat_temper[1][2], 0);
        // a point left of the frame is skipped, and the average is of the points read
        Bmp_ExtInf two = new Bmp_ExtInf();
        two.setGrayData(2, 1, new int[][]{{0, 10}});
        two.setKeyTemper(30, 20, 25);
        two.initData();
        List<PixObj> read = two.countTemper(Arrays.asList(pixel(1, 0), pixel(-1, 0)));
        assertEquals(30, read.get(0).levTemper, 1e-9);
    }

    private static View childWithBackground(ViewGroup group, int drawableId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == drawableId) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void maxAndMinMarkersAreCentredOnTheirPixelsScaledToTheScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UsbCameraFrag frag = new UsbCameraFrag(activity, activity);
        activity.setContentView(frag.getRoot());
        shadowOf(Looper.getMainLooper()).idle();

        short[] y16 = new short[90 * 120];
        Arrays.fill(y16, (short) 100);
        y16[30 * 90 + 20] = 200;   // hottest pixel at (20, 30)
        y16[100 * 90 + 89] = 10;   // coldest pixel at the right edge (89, 100)
        Bitmap frame = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        frag.onPreviewResult(frame, y16, 90, 120, 40f, 10f, 25f, 20, 30, 89, 100, 45, 60);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);

        ViewGroup drag = activity.findViewById(R.id.drag_view);
        // 720 px wide screen over 90 columns: 8 px per pixel; the 30 dp (60 px) mark is centred
        View max = childWithBackground(drag, R.drawable.ic_mark_max);
        assertNotNull("max marker shown", max);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) max.getLayoutParams();
        assertEquals(20 * 8 - 30, lp.leftMargin);
        assertEquals(30 * 8 - 30, lp.topMargin);
        View min = childWithBackground(drag, R.drawable.ic_mark_min);
        assertNotNull("min marker shown", min);
        lp = (RelativeLayout.LayoutParams) min.getLayoutParams();
        assertEquals(89 * 8 - 30, lp.leftMargin);
        assertEquals(100 * 8 - 30, lp.topMargin);
    }
}
