package com.mitezo.uti120_mob.uti260.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Copies what a view shows into a bitmap: the view tree drawn in software, with the content of
 * each visible TextureView (which software drawing leaves empty) put in at its place.
 */
public class PixelCopyUtil {

    /**
     * Draws view into dst (made or remade at the view's size when missing or of another size) and
     * returns it; null while the view has no size.
     */
    public static Bitmap comBitmap(Bitmap dst, View view) {
        int w = view.getWidth(), h = view.getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        if (dst == null || dst.getWidth() != w || dst.getHeight() != h || !dst.isMutable()) {
            dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(dst);
        view.draw(canvas);
        drawTextures(canvas, view, 0, 0);
        return dst;
    }

    private static void drawTextures(Canvas canvas, View v, int left, int top) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextureView) {
            Bitmap content = ((TextureView) v).getBitmap();
            if (content != null) {
                canvas.drawBitmap(content, left, top, null);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                drawTextures(canvas, child, left + child.getLeft() - v.getScrollX(),
                        top + child.getTop() - v.getScrollY());
            }
        }
    }
}
