package com.mitezo.uti120_mob.standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/**
 * Stand-in for the phone's GPU compositor behind TextureView (test scope; a Robolectric shadow,
 * given with {@code @Config(shadows = TextureViewCompositor.class)}): Robolectric has no hardware
 * layer, so lockCanvas returns null. Here a view with a size gets a canvas over a bitmap of its
 * size; unlockCanvasAndPost makes that the view's content, which getBitmap reads and draw
 * (screenshots, software copies) shows.
 */
@Implements(TextureView.class)
public class TextureViewCompositor extends ShadowView {
    private Bitmap content;
    private Bitmap drawing;

    @Implementation
    protected Canvas lockCanvas() {
        return lockCanvas(null);
    }

    @Implementation
    protected synchronized Canvas lockCanvas(Rect dirty) {
        int w = realView.getWidth(), h = realView.getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        drawing = content != null && content.getWidth() == w && content.getHeight() == h
                ? content.copy(Bitmap.Config.ARGB_8888, true)
                : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        return new Canvas(drawing);
    }

    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
        synchronized (this) {
            if (drawing == null) return;
            content = drawing;
            drawing = null;
        }
        realView.postInvalidate();
    }

    @Implementation
    protected synchronized Bitmap getBitmap(Bitmap bitmap) {
        if (content != null && bitmap != null) {
            new Canvas(bitmap).drawBitmap(content, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        }
        return bitmap;
    }

    @Override
    @Implementation
    protected void draw(Canvas canvas) {
        Bitmap shown;
        synchronized (this) {
            shown = content;
        }
        if (shown != null) {
            canvas.drawBitmap(shown, 0, 0, null);
        }
    }
}
