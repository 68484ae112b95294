package com.mitezo.uti120_mob.standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the phone's surface behind SurfaceView (test scope; a Robolectric shadow, given with
 * {@code @Config(shadows = SurfaceViewCompositor.class)}): Robolectric's holder returns no canvas
 * from lockCanvas. Here a view with a size gets a canvas over a bitmap of its size, as a device
 * gives once the surface exists; the bitmap keeps the last frame posted, which {@link #frame()}
 * returns and draw shows (screenshots).
 */
@Implements(SurfaceView.class)
public class SurfaceViewCompositor extends ShadowSurfaceView {

    @RealObject
    private SurfaceView realView;

    private final CanvasHolder holder = new CanvasHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    @Implementation
    protected void draw(Canvas canvas) {
        if (holder.bitmap != null) {
            canvas.drawBitmap(holder.bitmap, 0, 0, null);
        }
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
            realView.postInvalidate();
        }
    }
}
