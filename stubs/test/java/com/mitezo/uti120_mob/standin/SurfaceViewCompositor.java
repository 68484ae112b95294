package com.mitezo.uti120_mob.standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the phone's compositor behind SurfaceView (test scope; a Robolectric shadow, given
 * with {@code @Config(shadows = SurfaceViewCompositor.class)}): Robolectric's holder has no
 * surface, so lockCanvas returns null and the callbacks never run. Here, once the view has a
 * size, the holder tells its callbacks that the surface exists with that size (as a device does
 * after layout), hands out a canvas over a bitmap of that size, and unlockCanvasAndPost makes the
 * bitmap the view's content, which draw (screenshots, software copies) shows.
 */
@Implements(SurfaceView.class)
public class SurfaceViewCompositor extends ShadowSurfaceView {

    @RealObject
    private SurfaceView realView;

    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** SurfaceView does not draw itself (willNotDraw), its parent calls this. */
    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        draw(canvas);
    }

    @Implementation
    protected void draw(Canvas canvas) {
        Bitmap shown;
        synchronized (holder) {
            shown = holder.content;
        }
        if (shown != null) {
            canvas.drawBitmap(shown, 0, 0, null);
        }
    }

    /** The last frame posted to the surface (null before the first). */
    public Bitmap frame() {
        synchronized (holder) {
            return holder.content;
        }
    }

    class Holder extends FakeSurfaceHolder {
        private Bitmap content;
        private Bitmap drawing;
        private int width, height;

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            int w = realView.getWidth();
            int h = realView.getHeight();
            if (w <= 0 || h <= 0) {
                return null;
            }
            if (w != width || h != height) {
                boolean created = width > 0;
                width = w;
                height = h;
                for (SurfaceHolder.Callback callback : getCallbacks()) {
                    if (!created) {
                        callback.surfaceCreated(this);
                    }
                    callback.surfaceChanged(this, PixelFormat.RGBA_8888, w, h);
                }
            }
            synchronized (this) {
                drawing = content != null && content.getWidth() == w && content.getHeight() == h
                        ? content.copy(Bitmap.Config.ARGB_8888, true)
                        : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                return new Canvas(drawing);
            }
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            synchronized (this) {
                if (drawing == null) {
                    return;
                }
                content = drawing;
                drawing = null;
            }
            realView.postInvalidate();
        }
    }
}
