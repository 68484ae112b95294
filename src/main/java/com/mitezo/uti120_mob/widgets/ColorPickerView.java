/*
 * Paints a stepped palette into bitmapForColor at the content size, then draws that bitmap and an
 * indicator line at mRate. The bitmap is built as soon as a size is known: from the layout params
 * in setLayoutParams, from the real size in onSizeChanged, and again on setColors or
 * setOrientation. Touches turn a position into mRate, which selects a palette entry through
 * colorAt. The listener hears about a colour only when it differs from mCurrentColor.
 */
package com.mitezo.uti120_mob.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The colour bar of the hot bars: the palette is painted into {@link #bitmapForColor} (the bar's
 * own size, colors[0] at the top or left end) and drawn with a small indicator line. Touching the
 * bar moves the indicator and reports the colour under it.
 */
public class ColorPickerView extends View {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * A gesture calls onStartTrackingTouch on down, onColorChanged zero or more times, and
     * onStopTrackingTouch after the final move on up or cancel.
     */
    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPickerView picker, int color);

        void onStartTrackingTouch(ColorPickerView picker);

        void onStopTrackingTouch(ColorPickerView picker);
    }

    /**
     * The painted bar, as large as the view's content area; the UTI260 screens read its size and
     * draw it into their saved pictures.
     */
    public Bitmap bitmapForColor;

    private int[] mColors = new int[]{Color.WHITE, Color.BLACK};
    private int mIndicatorColor = Color.WHITE;
    private Orientation mOrientation = Orientation.HORIZONTAL;
    private OnColorPickerChangeListener mListener;
    /** indicator position along the bar, 0..1 */
    private float mRate = 0f;
    /**
     * The colour last reported to the listener, or set silently when the bitmap is rebuilt; moveTo
     * compares against it.
     */
    private int mCurrentColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The indicator line is 2 dp wide.
        mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setColors(int[] colors) {
        // Null or empty arrays are ignored; the array is cloned so later edits by the caller do
        // not change the palette.
        if (colors == null || colors.length == 0) return;
        mColors = colors.clone();
        // With no known size, buildBitmap returns early and the palette is painted later by
        // onSizeChanged.
        buildBitmap(barWidth(), barHeight());
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
        buildBitmap(barWidth(), barHeight());
        invalidate();
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        mListener = listener;
    }

    /** Content width, or the fixed width of the layout params while the view is not laid out. */
    private int barWidth() {
        int w = getWidth();
        // MATCH_PARENT and WRAP_CONTENT are negative, so they give 0; a fixed width of 300 with 10
        // px padding on each side gives 280.
        if (w <= 0 && getLayoutParams() != null) w = getLayoutParams().width;
        return w <= 0 ? 0 : w - getPaddingLeft() - getPaddingRight();
    }

    private int barHeight() {
        int h = getHeight();
        if (h <= 0 && getLayoutParams() != null) h = getLayoutParams().height;
        return h <= 0 ? 0 : h - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Builds the bitmap only on the first call, so a fixed-size bar has a bitmap before it is
        // laid out.
        if (bitmapForColor == null) buildBitmap(barWidth(), barHeight());
    }

    /** Paints the palette into bitmapForColor, one colour per row (vertical) or column. */
    private void buildBitmap(int w, int h) {
        // A zero or negative size leaves the bitmap as it is; with no bitmap, onDraw and moveTo do
        // nothing.
        if (w <= 0 || h <= 0) return;
        // The bitmap is reused when the size is unchanged and repainted in place.
        if (bitmapForColor == null || bitmapForColor.getWidth() != w || bitmapForColor.getHeight() != h) {
            bitmapForColor = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        boolean vertical = mOrientation == Orientation.VERTICAL;
        int len = vertical ? h : w;
        int[] line = new int[vertical ? w : h];
        for (int i = 0; i < len; i++) {
            // The rate runs from 0 on the first row to 1 on the last, so both ends of the palette
            // appear; a length of 1 uses rate 0.
            int color = colorAt(len <= 1 ? 0f : (float) i / (len - 1));
            java.util.Arrays.fill(line, color);
            if (vertical) {
                bitmapForColor.setPixels(line, 0, w, 0, i, w, 1);
            } else {
                // Horizontal bars are painted one column at a time, with a stride of 1 because
                // each column buffer is 1 pixel wide.
                bitmapForColor.setPixels(line, 0, 1, i, 0, 1, h);
            }
        }
        // Resynced without calling the listener, so a palette change is not reported as a touch.
        mCurrentColor = colorAt(mRate);
    }

    /** The palette colour at rate 0..1 along the bar. */
    private int colorAt(float rate) {
        // Nearest entry, not a blend: with 5 colours, rate 0.3 rounds 1.2 to index 1 and rate 0.5
        // gives index 2.
        int index = Math.round(rate * (mColors.length - 1));
        if (index < 0) index = 0;
        if (index >= mColors.length) index = mColors.length - 1;
        return mColors[index];
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding is removed first; padding larger than the view gives a non-positive size, and
        // nothing is built.
        buildBitmap(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapForColor == null) return;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        canvas.drawBitmap(bitmapForColor, left, top, null);
        mPaint.setColor(mIndicatorColor);
        if (mOrientation == Orientation.VERTICAL) {
            // The line spans the h - 1 pixel range: with a height of 201 and a rate of 0.5, it
            // sits at top + 100.
            float y = top + mRate * (bitmapForColor.getHeight() - 1);
            canvas.drawLine(left, y, left + bitmapForColor.getWidth(), y, mPaint);
        } else {
            float x = left + mRate * (bitmapForColor.getWidth() - 1);
            canvas.drawLine(x, top, x, top + bitmapForColor.getHeight(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() keeps the pointer index bits, so second-finger actions match no case here
        // and go to super.
        switch (event.getAction()) {
            // Returning true on down is what lets the view receive the rest of the gesture.
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) mListener.onStartTrackingTouch(this);
                moveTo(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On cancel, the indicator also moves to the cancel event's position before
                // tracking stops.
                moveTo(event);
                if (mListener != null) mListener.onStopTrackingTouch(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(MotionEvent event) {
        if (bitmapForColor == null) return;
        float rate;
        if (mOrientation == Orientation.VERTICAL) {
            // Inverse of the drawing formula; Math.max avoids dividing by zero on a 1-pixel bar,
            // and with no padding, y = 50 on a 201-pixel bar gives 0.25.
            rate = (event.getY() - getPaddingTop()) / Math.max(1, bitmapForColor.getHeight() - 1);
        } else {
            rate = (event.getX() - getPaddingLeft()) / Math.max(1, bitmapForColor.getWidth() - 1);
        }
        // Clamps touches beyond either end, so a finger dragged off the bar pins the indicator to
        // the end.
        mRate = Math.max(0f, Math.min(1f, rate));
        int color = colorAt(mRate);
        invalidate();
        // Sliding within one colour's band reports nothing.
        if (color != mCurrentColor) {
            mCurrentColor = color;
            if (mListener != null) mListener.onColorChanged(this, color);
        }
    }
}
