package com.mitezo.uti120_mob.uti260;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.infisense.iruvc.utils.SynchronizedBitmap;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.adapter.ImgAdapter;
import com.mitezo.uti120_mob.uti260.bean.ImgBean;
import com.mitezo.uti120_mob.uti260.bean.TemRangeBean;
import com.mitezo.uti120_mob.uti260.utils.mmkv.MyMMKV;
import com.mitezo.uti120_mob.uti260.view.PopuImgMenu;
import com.mitezo.uti120_mob.uti260.view.TemperatureView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The rules of the live overlay: when touches make shapes, how many it keeps,
 * which shape a touch picks, and the shown values in the unit set.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureViewRulesTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);
    private final TemperatureView view = new TemperatureView(activity);
    private final PopuImgMenu menu;

    public TemperatureViewRulesTest() {
        root.addView(view, new FrameLayout.LayoutParams(192, 256));
        activity.setContentView(root);
        menu = new PopuImgMenu(activity, new ImgAdapter(activity,
                Collections.singletonList(new ImgBean(R.drawable.shap_obj_point, 0, "point")), p -> { }, 0));
        view.setPopTransMenu(menu);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        view.stop();
    }

    private void drag(int x0, int y0, int x1, int y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void shapesComeFromTouchesOnlyWithTheMenuOpenAndThreeOfAKindAtMost() {
        drag(50, 50, 50, 50);
        assertEquals("menu closed: no shape", 0, view.points.size());

        menu.showheight(root, 0, new View(activity));
        drag(30, 30, 30, 30);
        drag(60, 60, 60, 60);
        drag(90, 90, 90, 90);
        drag(120, 120, 120, 120);
        drag(1, 1, 1, 1); // on the edge: refused
        assertEquals(3, view.points.size());
        assertEquals("the oldest goes", new Point(60, 60), view.points.get(0));

        // a drag that starts on a point moves it
        drag(120, 120, 150, 200);
        assertEquals(new Point(150, 200), view.points.get(2));

        view.setTemperatureRegionMode(TemperatureView.REGION_MODE_LINE);
        drag(20, 230, 100, 230);
        assertEquals(1, view.lines.size());
        // in point mode, a tap on the line picks the line instead of adding a point
        view.setTemperatureRegionMode(TemperatureView.REGION_MODE_POINT);
        drag(60, 232, 60, 232);
        assertEquals(3, view.points.size());
        // short drags make no line or box
        view.setTemperatureRegionMode(TemperatureView.REGION_MODE_RECTANGLE);
        drag(20, 20, 25, 25);
        assertEquals(0, view.rectangles.size());
        drag(20, 100, 70, 160);
        assertEquals(1, view.rectangles.size());

        menu.dismiss(new View(activity));
        drag(40, 40, 40, 40);
        assertEquals(3, view.points.size());
        view.clear();
        assertTrue(view.points.isEmpty() && view.lines.isEmpty() && view.rectangles.isEmpty());
    }

    @Test
    public void shownValuesFollowTheUnitSetAndGoToTheHandler() {
        // 192 x 256 samples at 30 °C, one at 40 °C, one at 10 °C
        byte[] data = new byte[192 * 256 * 2];
        for (int i = 0; i < 192 * 256; i++) put(data, i, 30f);
        put(data, 20 * 192 + 10, 40f);
        put(data, 200 * 192 + 150, 10f);
        SynchronizedBitmap sync = new SynchronizedBitmap();
        sync.start = true;
        List<Object> sent = new ArrayList<>();
        view.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 6) sent.add(msg.obj);
            }
        });
        view.setImageSize(192, 256);
        view.setSyncimage(sync);
        view.setTemperature(data);
        MyMMKV.putBooleanPreferences("temperature_unit", true);
        view.setSetting(false, true, true, true, true, false, 95, 50, 0.25f, 25, 0.95f);
        view.start();
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertEquals(104f, view.getShown_max_temperature(), 0.05f);
        assertEquals(50f, view.getShown_min_temperature(), 0.05f);
        assertEquals("centre in °C", 30f, view.getCenterTemperature(), 0.05f);
        TemRangeBean range = (TemRangeBean) sent.get(0);
        assertEquals("104.0℉", range.getMaxTem());
        assertEquals("50.0℉", range.getMinTem());
    }

    private static void put(byte[] data, int pixel, float celsius) {
        int raw = Math.round((celsius + 273.15f) * 64);
        data[2 * pixel] = (byte) raw;
        data[2 * pixel + 1] = (byte) (raw >> 8);
    }
}
