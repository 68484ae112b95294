package com.mitezo.uti120_mob.uti260.page.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test shadow: a SurfaceView whose holder hands out a canvas over a bitmap of the view's size (as a
 * device does once the surface exists; Robolectric's own holder returns none). The bitmap keeps
 * the last frame drawn, so a test can look at it.
 */
@Implements(SurfaceView.class)
public class SurfaceCanvasShadow extends ShadowSurfaceView {

    @RealObject
    private SurfaceView realView;

    private final CanvasHolder holder = new CanvasHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** The last frame posted to the surface (null before the first). */
    public Bitmap frame() {
        return holder.bitmap;
    }

    class CanvasHolder extends FakeSurfaceHolder {
        Bitmap bitmap;

        @Override
        public Canvas lockCanvas() {
            int w = realView.getWidth();
            int h = realView.getHeight();
            if (w <= 0 || h <= 0) {
                return null;
            }
            if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    }
}
