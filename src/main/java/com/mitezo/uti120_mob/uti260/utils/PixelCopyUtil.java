package com.mitezo.uti120_mob.uti260.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Copies what a view shows into a bitmap, as the screen composes it: the view tree drawn in
 * software, with the content of each visible TextureView (which software drawing leaves empty)
 * put in at its place in the drawing order, under the views drawn after it and at its alpha.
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
        dst.eraseColor(Color.TRANSPARENT);
        drawComposed(new Canvas(dst), view);
        return dst;
    }

    /**
     * Draws v with the canvas at its scrolled origin, as View.draw does. A group that holds a
     * visible TextureView draws its background and then each child in turn (moved, turned, clipped
     * and faded as the screen shows it); a TextureView draws its content; any other view draws
     * itself.
     */
    private static void drawComposed(Canvas canvas, View v) {
        if (v instanceof TextureView) {
            Bitmap content = ((TextureView) v).getBitmap();
            if (content != null) {
                canvas.drawBitmap(content, 0, 0, null);
            }
        } else if (holdsTexture(v)) {
            ViewGroup group = (ViewGroup) v;
            Drawable background = v.getBackground();
            if (background != null) {
                background.setBounds(0, 0, v.getWidth(), v.getHeight());
                int saved = canvas.save();
                canvas.translate(v.getScrollX(), v.getScrollY());
                background.draw(canvas);
                canvas.restoreToCount(saved);
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE || child.getAlpha() <= 0f) {
                    continue;
                }
                int saved = canvas.save();
                canvas.translate(child.getLeft(), child.getTop());
                canvas.concat(child.getMatrix());
                int sx = child.getScrollX(), sy = child.getScrollY();
                canvas.translate(-sx, -sy);
                canvas.clipRect(sx, sy, sx + child.getWidth(), sy + child.getHeight());
                if (child.getAlpha() < 1f) {
                    canvas.saveLayerAlpha(sx, sy, sx + child.getWidth(), sy + child.getHeight(),
                            Math.round(child.getAlpha() * 255));
                }
                drawComposed(canvas, child);
                canvas.restoreToCount(saved);
            }
        } else {
            v.draw(canvas);
        }
    }

    private static boolean holdsTexture(View v) {
        if (!(v instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) v;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE
                    && (child instanceof TextureView || holdsTexture(child))) {
                return true;
            }
        }
        return false;
    }
}
