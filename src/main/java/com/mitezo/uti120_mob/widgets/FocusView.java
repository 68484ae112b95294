package com.mitezo.uti120_mob.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The body of a line or rectangle marker inside its MoveLayout. A rectangle shows its background
 * stretched over the box. As a line (set by DragView) it draws its background as a bar from one
 * end point to the other, turned along the line.
 */
public class FocusView extends View {
    private boolean isLine = false;
    private float startX, startY, endX, endY;

    public FocusView(Context context) {
        super(context);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes this body a line between the two points, in its own coordinates. */
    void setLine(float startX, float startY, float endX, float endY) {
        this.isLine = true;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isLine) {
            super.draw(canvas);
            return;
        }
        Drawable bar = getBackground();
        if (bar == null) return;
        float dx = endX - startX;
        float dy = endY - startY;
        int length = (int) Math.round(Math.hypot(dx, dy));
        int thick = Math.max(2, Math.round(3 * getResources().getDisplayMetrics().density));
        canvas.save();
        canvas.translate(startX, startY);
        canvas.rotate((float) Math.toDegrees(Math.atan2(dy, dx)));
        bar.setBounds(0, -thick / 2, length, thick - thick / 2);
        bar.draw(canvas);
        canvas.restore();
    }
}
