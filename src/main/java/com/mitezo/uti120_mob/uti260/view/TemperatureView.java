/*
 * Turns the temperature buffer into an overlay bitmap and keeps the user's measuring shapes. The
 * screen wires it through the setters and then calls start(). That starts a thread which rebuilds
 * regionAndValueBitmap in drawOverlay each pass and asks for a redraw. onDraw only stretches that
 * bitmap over the view. Touch handling, clear(), getRegionAndValueBitmap and the thread take
 * regionLock around the shape lists, the sampler and the bitmap. Shapes stay in view pixels and
 * are divided by the view-to-data scale only when they are sampled.
 */
package com.mitezo.uti120_mob.uti260.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.infisense.iruvc.sdkisp.LibIRTemp;
import com.infisense.iruvc.utils.Line;
import com.infisense.iruvc.utils.SynchronizedBitmap;
import com.mitezo.uti120_mob.uti260.bean.TemRangeBean;
import com.mitezo.uti120_mob.uti260.camera.IRUVC;
import com.mitezo.uti120_mob.uti260.utils.BodyTempTrans;
import com.mitezo.uti120_mob.uti260.utils.MathUtil;
import com.mitezo.uti120_mob.uti260.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The live temperature overlay over the camera image: the frame's maximum and minimum where they
 * are, the centre value, the hot bar's labels (the isotherm thresholds while an isotherm mode is
 * on), the alarm, and up to three points, lines and rectangles added by touch (while the analysis
 * menu is open) in the mode set, each with its temperatures from LibIRTemp. Its own thread redraws
 * the overlay ten times a second from the temperature buffer (under syncimage.dataLock) and posts
 * UPDATE_TEM_RANGE (6) with the shown range to the handler. Shapes are kept in view pixels; the
 * temperature data is imageWidth x imageHeight. The view fills a PictureFrame, the size of the
 * photo editor's overlay, so that the shapes saved with a photo mean the same spots there.
 */
public class TemperatureView extends View {
    public static final int REGION_MODE_POINT = 0;
    public static final int REGION_MODE_LINE = 1;
    public static final int REGION_MODE_RECTANGLE = 2;
    /**
     * This is the what of the message sent after each overlay; its obj is a TemRangeBean built
     * from the shown minimum first and the shown maximum second, each formatted by
     * MyUtils.getTemperature.
     */
    private static final int UPDATE_TEM_RANGE = 6;
    /**
     * This caps each shape kind; when a fourth shape arrives, addCapped drops index 0, the oldest.
     */
    private static final int MAX_COUNT = 3;
    /**
     * This is the sleep between passes, so there are at most ten overlays a second; drawing time
     * adds to each pass.
     */
    private static final long FRAME_MS = 100;

    public IRUVC usbcamera;
    /**
     * The drawing thread reads this on every pass, and volatile lets stop() on another thread end
     * the loop.
     */
    public volatile boolean runflag = false;
    /**
     * Shapes are kept in view pixels in the order added; index + 1 gives the P, L or R label, so
     * dropping the oldest renumbers the rest.
     */
    public List<Point> points = new ArrayList<>();
    public List<Line> lines = new ArrayList<>();
    public List<Rect> rectangles = new ArrayList<>();

    /**
     * This guards the shape lists, the image size with its sampler, and regionAndValueBitmap among
     * the drawing thread, onDraw, touch, clear() and getRegionAndValueBitmap.
     */
    private final Object regionLock = new Object();
    private SynchronizedBitmap syncimage;
    private Handler handler;
    private PopuImgMenu popuImgMenu;
    private HotBar hotBar;
    /**
     * The buffer is kept by reference, not copied, so drawOverlay reads whatever it holds at that
     * moment; getIrtempDatas hands out a clone.
     */
    private byte[] temperature;
    private int imageWidth = 192, imageHeight = 256;
    private LibIRTemp irtemp = new LibIRTemp(imageWidth, imageHeight);
    private final BodyTempTrans bodyTempTrans = new BodyTempTrans();
    private int temperatureRegionMode = REGION_MODE_POINT;
    /**
     * The screen writes these and the drawing thread reads them, hence volatile.
     */
    private volatile int tempMode;
    private volatile float topRate, botRate;
    private volatile int nowScreen = 1;
    /**
     * These are the person-correction inputs that shown() passes to BodyTempTrans.transform;
     * setTua sets them together.
     */
    private byte[] tauH, tauL;
    private long tempinfo;

    // setSetting
    private boolean mode, unit, highMark = true, lowMark = true, centerMark = true, alarm;
    /**
     * drawOverlay compares these with max and min after shown(), so they hold until setSetting
     * replaces them.
     */
    private float highAlarm = 35, lowAlarm = 0, distance = 0.25f, ems = 0.95f;
    private int envi = 25;

    /**
     * The drawing thread writes these on each overlay and the getters read them on other threads;
     * centreCelsius skips shown(), so it stays in the camera's °C.
     */
    private volatile float shownMax, shownMin, centreCelsius;
    /**
     * This is drawn at the view's size and reused while that size holds.
     */
    private Bitmap regionAndValueBitmap;
    private Thread drawThread;

    private final Paint redPaint, bluePaint, whitePaint, textPaint, boxPaint;
    private final int touchTolerance, textSize;

    // touch
    private float downX, downY;
    /**
     * moving is the Point, Line or Rect grabbed on ACTION_DOWN, or null; dragged decides tap
     * versus drag on ACTION_UP.
     */
    private Object moving;
    private boolean dragged;

    public TemperatureView(Context context) {
        this(context, null);
    }

    public TemperatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemperatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 13 dp text size also sets mark, cross and stroke sizes, and 18 dp is both the hit
        // distance for shapes and the distance past which a touch becomes a drag.
        textSize = MyUtils.dp2px(context, 13f);
        touchTolerance = MyUtils.dp2px(context, 18f);
        redPaint = paint(Color.RED);
        bluePaint = paint(Color.rgb(0x21, 0x96, 0xF3));
        whitePaint = paint(Color.WHITE);
        textPaint = paint(Color.WHITE);
        // The shadow keeps white labels readable over light parts of the image.
        textPaint.setShadowLayer(2, 1, 1, Color.BLACK);
        boxPaint = new Paint();
        // This is half-transparent black (alpha 0x80) behind text boxes.
        boxPaint.setColor(0x80000000);
    }

    private Paint paint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextSize(textSize);
        // Strokes are a sixth of the text size but at least 2 px; at density 3, 13 dp is 39 px,
        // giving 6.5 px lines.
        p.setStrokeWidth(Math.max(2, textSize / 6f));
        p.setStyle(Paint.Style.FILL);
        return p;
    }

    // ---- set-up, as the screen wires it ----

    public void setImageSize(int imageWidth, int imageHeight) {
        synchronized (regionLock) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            // A LibIRTemp is built for one size, so a new one replaces it under regionLock, and
            // drawOverlay never pairs the new size with the old sampler.
            irtemp = new LibIRTemp(imageWidth, imageHeight);
        }
    }

    public void setSyncimage(SynchronizedBitmap syncimage) {
        this.syncimage = syncimage;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** The analysis menu: shapes are touched in only while it is shown. */
    public void setPopTransMenu(PopuImgMenu popuImgMenu) {
        this.popuImgMenu = popuImgMenu;
    }

    public void setHotBar(HotBar hotBar) {
        this.hotBar = hotBar;
    }

    public void setTemperature(byte[] temperature) {
        this.temperature = temperature;
    }

    public void setTemperatureRegionMode(int mode) {
        temperatureRegionMode = mode;
    }

    public void setTempMode(int tempMode) {
        this.tempMode = tempMode;
    }

    public void setTopRate(float rate) {
        topRate = rate;
    }

    public void setBotRate(float rate) {
        botRate = rate;
    }

    /** 1 upright, 2 / 3 / 4 turned 90 / 180 / 270 degrees: the texts turn with the phone. */
    public void setNowScreen(int nowScreen) {
        this.nowScreen = nowScreen;
    }

    /** Data for the person-mode correction (none: null, null, 0). */
    public void setTua(byte[] tauH, byte[] tauL, long tempinfo) {
        this.tauH = tauH;
        this.tauL = tauL;
        this.tempinfo = tempinfo;
    }

    /**
     * mode: person (body temperature) mode; unit: °F; high / low / center: marks shown; alarm with
     * its high and low limits (in the shown unit); distance (m), ambient (°C) and emissivity for
     * the person-mode correction.
     */
    public void setSetting(boolean mode, boolean unit, boolean highMark, boolean lowMark, boolean centerMark,
                           boolean alarm, float highAlarm, float lowAlarm, float distance, int envi, float ems) {
        this.mode = mode;
        this.unit = unit;
        this.highMark = highMark;
        this.lowMark = lowMark;
        this.centerMark = centerMark;
        this.alarm = alarm;
        this.highAlarm = highAlarm;
        this.lowAlarm = lowAlarm;
        this.distance = distance;
        this.envi = envi;
        this.ems = ems;
    }

    // ---- readings ----

    /** The frame's maximum as shown (person correction and unit applied). */
    public float getShown_max_temperature() {
        return shownMax;
    }

    public float getShown_min_temperature() {
        return shownMin;
    }

    /** The centre pixel's temperature in °C, as the camera reports it. */
    public float getCenterTemperature() {
        return centreCelsius;
    }

    /** A copy of the temperature data of the current frame; null before the first frame. */
    public byte[] getIrtempDatas() {
        // syncimage.start gates the data, and the clone gives the caller a snapshot apart from
        // this buffer.
        if (temperature == null || syncimage == null || !syncimage.start) return null;
        return temperature.clone();
    }

    /** The overlay as last drawn, the size of the view (drawn now if there is none yet). */
    public Bitmap getRegionAndValueBitmap() {
        // Taken under regionLock so the thread cannot be mid-draw; the result is the very bitmap
        // the thread keeps redrawing, and it stays null when the view has no size or no data.
        synchronized (regionLock) {
            if (regionAndValueBitmap == null) {
                drawOverlay();
            }
            return regionAndValueBitmap;
        }
    }

    public void clear() {
        synchronized (regionLock) {
            points.clear();
            lines.clear();
            rectangles.clear();
        }
    }

    // ---- the drawing thread ----

    public void start() {
        // A second call while running returns here, so only one drawing thread is made per start.
        if (runflag) return;
        runflag = true;
        drawThread = new Thread(() -> {
            while (runflag) {
                // Until syncimage.start is set nothing is drawn, but the loop keeps checking every
                // FRAME_MS.
                if (syncimage != null && syncimage.start) {
                    // the same lock order as the screen's photo (dataLock, then the overlay)
                    synchronized (syncimage.dataLock) {
                        synchronized (regionLock) {
                            drawOverlay();
                        }
                    }
                    // postInvalidate is used because this is not the UI thread; onDraw then draws
                    // the new bitmap.
                    postInvalidate();
                    if (handler != null) {
                        // This is sent after both locks are released, with the shownMin and
                        // shownMax of the last complete overlay.
                        handler.sendMessage(handler.obtainMessage(UPDATE_TEM_RANGE,
                                new TemRangeBean(MyUtils.getTemperature(shownMin), MyUtils.getTemperature(shownMax))));
                    }
                }
                try {
                    Thread.sleep(FRAME_MS);
                } catch (InterruptedException e) {
                    // An interrupt from stop() ends the loop at once instead of after the sleep.
                    break;
                }
            }
        }, "TemperatureView");
        drawThread.start();
    }

    public void stop() {
        runflag = false;
        Thread t = drawThread;
        drawThread = null;
        // The join makes sure no overlay is drawn after stop returns; it is skipped when stop runs
        // on the drawing thread, which would otherwise wait on itself.
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException e) {
                // Catching the exception cleared the caller's interrupt status, so it is set
                // again.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (regionLock) {
            if (regionAndValueBitmap != null) {
                // The bitmap is scaled into the current bounds because it keeps the size it had at
                // its last redraw.
                canvas.drawBitmap(regionAndValueBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
            }
        }
    }

    /** °C from the camera to the shown value: person correction, then unit. */
    private float shown(float celsius) {
        float t = bodyTempTrans.transform(celsius, envi, mode, false, distance, ems, tempinfo, tauH, tauL);
        return unit ? MathUtil.c2f(t) : t;
    }

    private String text(float celsius) {
        return MathUtil.getFloatNOL(shown(celsius), 1, mode) + (unit ? "℉" : "℃");
    }

    /**
     * Draws the overlay for the current frame into regionAndValueBitmap (regionLock held, and
     * dataLock while frames arrive).
     */
    private void drawOverlay() {
        int vw = getWidth(), vh = getHeight();
        // Returning here leaves the previous overlay, or null, in place when the view is not laid
        // out or has no data.
        if (vw <= 0 || vh <= 0 || temperature == null) return;
        // The bitmap is reallocated only on a size change; otherwise it is cleared and reused.
        if (regionAndValueBitmap == null || regionAndValueBitmap.getWidth() != vw
                || regionAndValueBitmap.getHeight() != vh) {
            regionAndValueBitmap = Bitmap.createBitmap(vw, vh, Bitmap.Config.ARGB_8888);
        }
        Canvas c = new Canvas(regionAndValueBitmap);
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // This gives view pixels per data pixel: a 576 x 768 view over 192 x 256 data gives xs =
        // ys = 3.
        float xs = vw / (float) imageWidth, ys = vh / (float) imageHeight;
        irtemp.setTempData(temperature);
        LibIRTemp.TemperatureSampleResult frame = irtemp.getTemperatureOfCurrentFrame();
        // The centre value is read through the point sampler, taking its maxTemperature.
        LibIRTemp.TemperatureSampleResult centre = irtemp.getTemperatureOfPoint(new Point(imageWidth / 2, imageHeight / 2));
        centreCelsius = centre.maxTemperature;
        float max = shown(frame.maxTemperature), min = shown(frame.minTemperature);
        shownMax = max;
        shownMin = min;

        if (highMark) {
            mark(c, frame.maxTemperaturePixel, xs, ys, redPaint, true, text(frame.maxTemperature));
        }
        if (lowMark) {
            mark(c, frame.minTemperaturePixel, xs, ys, bluePaint, false, text(frame.minTemperature));
        }
        String p = unit ? "℉" : "℃";
        // In person mode only the frame maximum shows, at the top centre, and the centre cross is
        // left out.
        if (mode) {
            turnedText(c, "MAX:" + MathUtil.getFloatNOL(max, 1, mode) + p, vw / 2f, textSize * 2f);
        } else if (centerMark) {
            float cx = vw / 2f, cy = vh / 2f, r = textSize;
            c.drawLine(cx - r, cy, cx + r, cy, whitePaint);
            c.drawLine(cx, cy - r, cx, cy + r, whitePaint);
            turnedText(c, text(centre.maxTemperature), cx, cy - r - 4);
        }
        if (alarm) {
            // The border is red when the high limit is reached, otherwise blue; with highAlarm 35
            // and a shown max of 36.2, a red border is drawn.
            Paint frameLine = new Paint(max >= highAlarm ? redPaint : bluePaint);
            frameLine.setStyle(Paint.Style.STROKE);
            frameLine.setStrokeWidth(textSize / 2f);
            if (max >= highAlarm || min <= lowAlarm) {
                c.drawRect(0, 0, vw, vh, frameLine);
            }
        }
        if (hotBar != null) {
            // Modes 1, 3 and 4 move the top label to min + (max - min) * topRate: with min 20, max
            // 40 and topRate 0.75, it reads 35.0.
            String top = tempMode == 1 || tempMode == 3 || tempMode == 4
                    ? MathUtil.getFloatNOL(min + (max - min) * topRate, 1, mode)
                    : MathUtil.getFloatNOL(max, 1, mode);
            // Modes 2, 3 and 4 move the bottom label down from max by botRate: with max 40, min 20
            // and botRate 0.25, it reads 35.0.
            String bottom = tempMode == 2 || tempMode == 3 || tempMode == 4
                    ? MathUtil.getFloatNOL(max - (max - min) * botRate, 1, mode)
                    : MathUtil.getFloatNOL(min, 1, mode);
            // HotBar is a view, so setText is posted to the UI thread with the texts captured now.
            post(() -> hotBar.setText(p, top, bottom));
        }

        for (int i = 0; i < points.size(); i++) {
            Point pt = points.get(i);
            // View to data by truncating division: (301, 452) at scale 3 samples data pixel (100,
            // 150).
            LibIRTemp.TemperatureSampleResult r = irtemp.getTemperatureOfPoint(
                    new Point((int) (pt.x / xs), (int) (pt.y / ys)));
            float x = pt.x, y = pt.y, s = textSize / 2f;
            c.drawLine(x - s, y, x + s, y, whitePaint);
            c.drawLine(x, y - s, x, y + s, whitePaint);
            String label = "P" + (i + 1) + " " + text(r.maxTemperature);
            // The label is pulled left to end 2 px before the right edge, never starts left of x =
            // 2, and goes below the cross when there is less than a text height above.
            float tx = Math.min(x + s, vw - textPaint.measureText(label) - 2);
            c.drawText(label, Math.max(2, tx), y - s < textSize ? y + s + textSize : y - s, textPaint);
        }
        List<String> boxes = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            Line l = lines.get(i);
            LibIRTemp.TemperatureSampleResult r = irtemp.getTemperatureOfLine(new Line(
                    new Point((int) (l.start.x / xs), (int) (l.start.y / ys)),
                    new Point((int) (l.end.x / xs), (int) (l.end.y / ys))));
            c.drawLine(l.start.x, l.start.y, l.end.x, l.end.y, whitePaint);
            // The dots mark where on the line the maximum and minimum lie, placed back in view
            // pixels at pixel centres.
            dot(c, r.maxTemperaturePixel, xs, ys, redPaint);
            dot(c, r.minTemperaturePixel, xs, ys, bluePaint);
            c.drawText("L" + (i + 1), (l.start.x + l.end.x) / 2f, (l.start.y + l.end.y) / 2f, textPaint);
            boxes.add("L" + (i + 1) + " Max:" + text(r.maxTemperature) + " Min:" + text(r.minTemperature)
                    + " Avg:" + text(r.averageTemperature));
        }
        for (int i = 0; i < rectangles.size(); i++) {
            Rect rect = rectangles.get(i);
            LibIRTemp.TemperatureSampleResult r = irtemp.getTemperatureOfRect(new Rect(
                    (int) (rect.left / xs), (int) (rect.top / ys), (int) (rect.right / xs), (int) (rect.bottom / ys)));
            // A copy is used so the shared whitePaint stays FILL for crosses and lines.
            Paint outline = new Paint(whitePaint);
            outline.setStyle(Paint.Style.STROKE);
            c.drawRect(rect, outline);
            dot(c, r.maxTemperaturePixel, xs, ys, redPaint);
            dot(c, r.minTemperaturePixel, xs, ys, bluePaint);
            c.drawText("R" + (i + 1), rect.left, rect.top - 4, textPaint);
            boxes.add("R" + (i + 1) + " Max:" + text(r.maxTemperature) + " Min:" + text(r.minTemperature)
                    + " Avg:" + text(r.averageTemperature));
        }
        // one data line per line and rectangle, bottom left
        float y = vh - 4 - (boxes.size() - 1) * (textSize + 4f);
        // Baselines step down by textSize + 4 so the last ends 4 px above the bottom: three
        // entries at 39 px text start at vh - 4 - 86.
        for (String b : boxes) {
            float w = textPaint.measureText(b);
            c.drawRect(2, y - textSize, 6 + w, y + 4, boxPaint);
            c.drawText(b, 4, y, textPaint);
            y += textSize + 4f;
        }
    }

    /** A triangle at the pixel (up: maximum, down: minimum) and its value beside it. */
    private void mark(Canvas c, Point px, float xs, float ys, Paint paint, boolean up, String value) {
        // This is the data pixel's centre in view pixels: pixel (10, 20) at scale 3 lands at
        // (31.5, 61.5).
        float x = (px.x + 0.5f) * xs, y = (px.y + 0.5f) * ys, s = textSize / 2f;
        Path path = new Path();
        if (up) {
            path.moveTo(x, y - s);
            path.lineTo(x - s, y + s);
            path.lineTo(x + s, y + s);
        } else {
            path.moveTo(x, y + s);
            path.lineTo(x - s, y - s);
            path.lineTo(x + s, y - s);
        }
        path.close();
        c.drawPath(path, paint);
        // This uses the same placement rule as point labels, measured with the mark's own paint.
        float tx = Math.min(x + s, getWidth() - paint.measureText(value) - 2);
        float ty = y - s < textSize ? y + s + textSize : y - s;
        c.drawText(value, Math.max(2, tx), ty, paint);
    }

    private void dot(Canvas c, Point px, float xs, float ys, Paint paint) {
        c.drawCircle((px.x + 0.5f) * xs, (px.y + 0.5f) * ys, textSize / 4f, paint);
    }

    /** Text centred on (x, y), turned with the phone. */
    private void turnedText(Canvas c, String s, float x, float y) {
        c.save();
        // nowScreen 1 to 4 gives 0, 90, 180 or 270 degrees about (x, y), so the text turns in
        // place.
        c.rotate(90 * (nowScreen - 1), x, y);
        float w = textPaint.measureText(s);
        c.drawRect(x - w / 2 - 4, y - textSize, x + w / 2 + 4, y + 6, boxPaint);
        c.drawText(s, x - w / 2, y, textPaint);
        c.restore();
    }

    // ---- touch ----

    private Point hitPoint(float x, float y) {
        // The search runs newest first, so of overlapping shapes the one drawn last is grabbed.
        for (int i = points.size() - 1; i >= 0; i--) {
            Point p = points.get(i);
            if (Math.abs(p.x - x) < touchTolerance && Math.abs(p.y - y) < touchTolerance) return p;
        }
        return null;
    }

    private Line hitLine(float x, float y) {
        for (int i = lines.size() - 1; i >= 0; i--) {
            Line l = lines.get(i);
            double len = Math.hypot(l.end.x - l.start.x, l.end.y - l.start.y);
            // This is the distance to the infinite line through both ends by the cross-product
            // formula, or the distance to the start for a zero-length line.
            double d = len == 0 ? Math.hypot(x - l.start.x, y - l.start.y)
                    : Math.abs((l.end.y - l.start.y) * x - (l.end.x - l.start.x) * y + l.end.x * l.start.y
                    - l.end.y * l.start.x) / len;
            // The bounding-box test keeps hits near the segment itself rather than its extension.
            if (d < touchTolerance && x > Math.min(l.start.x, l.end.x) - touchTolerance
                    && x < Math.max(l.start.x, l.end.x) + touchTolerance
                    && y > Math.min(l.start.y, l.end.y) - touchTolerance
                    && y < Math.max(l.start.y, l.end.y) + touchTolerance) return l;
        }
        return null;
    }

    private Rect hitRect(float x, float y) {
        for (int i = rectangles.size() - 1; i >= 0; i--) {
            Rect r = rectangles.get(i);
            // A touch inside a rectangle, or within tolerance of its border, grabs it.
            if (x > r.left - touchTolerance && x < r.right + touchTolerance
                    && y > r.top - touchTolerance && y < r.bottom + touchTolerance) return r;
        }
        return null;
    }

    private void choose(int mode, int adapterPos) {
        temperatureRegionMode = mode;
        // The adapter gets the menu position so the menu highlights the tool matching the grabbed
        // shape.
        if (popuImgMenu != null && popuImgMenu.myImgAdapter != null) {
            popuImgMenu.myImgAdapter.setChoosePos(adapterPos);
            popuImgMenu.myImgAdapter.notifyDataSetChanged();
        }
    }

    private static <T> void addCapped(List<T> list, T item) {
        if (list.size() >= MAX_COUNT) list.remove(0);
        list.add(item);
    }

    private boolean inside(float x, float y) {
        // The 3 px margin keeps added and moved shapes off the view's edges.
        return x > 3 && x < getWidth() - 3 && y > 3 && y < getHeight() - 3;
    }

    /**
     * While the analysis menu is shown: a touch on a shape picks its mode (and menu entry: point
     * 2, line 0, rectangle 1) and drags it; elsewhere, a tap adds a point (point mode) and a drag
     * adds a line or a rectangle (their modes). Three of a kind at most: the oldest goes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches go to views below while the menu is hidden.
        if (popuImgMenu == null || !popuImgMenu.isShow) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        synchronized (regionLock) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = x;
                    downY = y;
                    dragged = false;
                    // Hits are tried as points, then lines, then rectangles, so a point over a
                    // line wins.
                    moving = hitPoint(x, y);
                    if (moving != null) {
                        choose(REGION_MODE_POINT, 2);
                    } else if ((moving = hitLine(x, y)) != null) {
                        choose(REGION_MODE_LINE, 0);
                    } else if ((moving = hitRect(x, y)) != null) {
                        choose(REGION_MODE_RECTANGLE, 1);
                    }
                    // Returning true on DOWN is what makes the view receive MOVE and UP.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Once past tolerance, dragged stays true even if the finger comes back, so
                    // the gesture remains a drag.
                    if (Math.abs(x - downX) > touchTolerance || Math.abs(y - downY) > touchTolerance) {
                        dragged = true;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // The offset is from DOWN to UP and applied once at UP; the shape does not
                    // follow the finger during MOVE.
                    int dx = (int) (x - downX), dy = (int) (y - downY);
                    if (moving != null) {
                        if (dragged) move(moving, dx, dy);
                    } else if (temperatureRegionMode == REGION_MODE_POINT) {
                        if (!dragged && inside(x, y)) addCapped(points, new Point((int) x, (int) y));
                    } else if (dragged && inside(x, y) && inside(downX, downY)) {
                        if (temperatureRegionMode == REGION_MODE_LINE) {
                            addCapped(lines, new Line(new Point((int) downX, (int) downY), new Point((int) x, (int) y)));
                        } else if (temperatureRegionMode == REGION_MODE_RECTANGLE) {
                            addCapped(rectangles, new Rect((int) Math.min(downX, x), (int) Math.min(downY, y),
                                    (int) Math.max(downX, x), (int) Math.max(downY, y)));
                        }
                    }
                    moving = null;
                    return true;
                default:
                    return true;
            }
        }
    }

    /** Moves a shape by (dx, dy) if it stays inside the view. */
    private void move(Object shape, int dx, int dy) {
        if (shape instanceof Point) {
            Point p = (Point) shape;
            // If the new spot falls outside the margin, the move is dropped and the point stays.
            if (inside(p.x + dx, p.y + dy)) p.offset(dx, dy);
        } else if (shape instanceof Line) {
            Line l = (Line) shape;
            if (inside(l.start.x + dx, l.start.y + dy) && inside(l.end.x + dx, l.end.y + dy)) {
                l.start = new Point(l.start.x + dx, l.start.y + dy);
                l.end = new Point(l.end.x + dx, l.end.y + dy);
            }
        } else if (shape instanceof Rect) {
            Rect r = (Rect) shape;
            // Both corners are checked, so a rectangle moves only as a whole and never partly past
            // the margin.
            if (inside(r.left + dx, r.top + dy) && inside(r.right + dx, r.bottom + dy)) r.offset(dx, dy);
        }
    }
}
