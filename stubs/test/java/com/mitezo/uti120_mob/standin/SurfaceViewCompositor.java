package com.mitezo.uti120_mob.standin;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the phone's compositor behind SurfaceView (test scope; a Robolectric shadow, given
 * with {@code @Config(shadows = SurfaceViewCompositor.class)}): Robolectric's holder has no
 * surface, so lockCanvas returns null and the callbacks never run. Here, when the view is laid
 * out with a size, the holder tells its callbacks that the surface exists with that size (as a
 * device does after layout), and when the view leaves the window, that it is gone. While the view
 * has a size, lockCanvas hands out a canvas over a bitmap of that size, starting from the last
 * posted frame, and unlockCanvasAndPost makes the bitmap the view's content, which draw
 * (screenshots, software copies) shows. As a phone's surface, the holder keeps two buffers and
 * swaps them at each post; new ones are made only when the view's size changes.
 *
 * A VideoView (a SurfaceView) is left to Robolectric: its holder, drawing and player are
 * Robolectric's own. Robolectric hands SurfaceView's members to this class for every SurfaceView,
 * so a VideoView needs a shadow of this type: give {@link Video} along with this class.
 */
@Implements(SurfaceView.class)
public class SurfaceViewCompositor extends ShadowVideoView {

    @RealObject
    private SurfaceView realView;

    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return realView instanceof VideoView ? super.getHolder() : holder;
    }

    /** SurfaceView does not draw itself (willNotDraw), its parent calls this. */
    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        if (realView instanceof VideoView) {
            reflector(Real.class, realView).dispatchDraw(canvas);
            return;
        }
        draw(canvas);
    }

    @Implementation
    protected void draw(Canvas canvas) {
        if (realView instanceof VideoView) {
            reflector(Real.class, realView).draw(canvas);
            return;
        }
        // held while drawn, so the buffer is not handed out for drawing meanwhile
        synchronized (holder) {
            Bitmap shown = holder.content;
            if (shown != null) {
                canvas.drawBitmap(shown, 0, 0, null);
            }
        }
    }

    /** A copy of the last frame posted to the surface (null before the first). */
    public Bitmap frame() {
        synchronized (holder) {
            return holder.content == null ? null : holder.content.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    class Holder extends FakeSurfaceHolder implements View.OnLayoutChangeListener, View.OnAttachStateChangeListener {
        private final Canvas backCanvas = new Canvas();
        /** The last frame's pixels on their way into the other buffer. */
        private int[] pixels;
        /** The frame shown, the other buffer (drawn into between lock and post). */
        private Bitmap content, back;
        private boolean locked;
        private int width, height;
        private boolean watching;

        @Override
        public void addCallback(SurfaceHolder.Callback callback) {
            super.addCallback(callback);
            if (!watching) {
                watching = true;
                realView.addOnLayoutChangeListener(this);
                realView.addOnAttachStateChangeListener(this);
            }
        }

        /** Laid out with a new size: the surface exists (created the first time) with that size. */
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int w = right - left;
            int h = bottom - top;
            if (w <= 0 || h <= 0 || (w == width && h == height)) {
                return;
            }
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

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        /** Out of the window: the surface is gone, until the view is laid out again. */
        @Override
        public void onViewDetachedFromWindow(View v) {
            if (width > 0) {
                width = height = 0;
                for (SurfaceHolder.Callback callback : getCallbacks()) {
                    callback.surfaceDestroyed(this);
                }
            }
        }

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
            synchronized (this) {
                if (back == null || back.getWidth() != w || back.getHeight() != h) {
                    back = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    pixels = new int[w * h];
                }
                backCanvas.setBitmap(back);
                if (content != null && content.getWidth() == w && content.getHeight() == h) {
                    content.getPixels(pixels, 0, w, 0, 0, w, h);
                    back.setPixels(pixels, 0, w, 0, 0, w, h);
                } else {
                    back.eraseColor(Color.TRANSPARENT);
                }
                locked = true;
                return backCanvas;
            }
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            synchronized (this) {
                if (!locked) {
                    return;
                }
                locked = false;
                Bitmap shown = content;
                content = back;
                back = shown;
            }
            realView.postInvalidate();
        }
    }

    /**
     * View's own drawing code: Robolectric sends View's draw and dispatchDraw on a SurfaceView here
     * as well, so SurfaceView's own code (which only adds to them) would come back here.
     */
    @ForType(View.class)
    interface Real {
        @Direct
        void dispatchDraw(Canvas canvas);

        @Direct
        void draw(Canvas canvas);
    }

    /**
     * VideoView's shadow while the compositor is given: of this class's type, for SurfaceView's
     * members, and passing VideoView's own members on to Robolectric's ShadowVideoView.
     */
    @Implements(VideoView.class)
    public static class Video extends SurfaceViewCompositor {
        @Implementation
        @Override
        protected void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
            super.setOnCompletionListener(l);
        }

        @Implementation
        @Override
        protected void setVideoPath(String path) {
            super.setVideoPath(path);
        }

        @Implementation
        @Override
        protected void start() {
            super.start();
        }

        @Implementation
        @Override
        protected void stopPlayback() {
            super.stopPlayback();
        }

        @Implementation
        @Override
        protected void suspend() {
            super.suspend();
        }

        @Implementation
        @Override
        protected void pause() {
            super.pause();
        }

        @Implementation
        @Override
        protected boolean isPlaying() {
            return super.isPlaying();
        }

        @Implementation
        @Override
        protected boolean canPause() {
            return super.canPause();
        }

        @Implementation
        @Override
        protected void seekTo(int msec) {
            super.seekTo(msec);
        }

        @Implementation
        @Override
        protected int getCurrentPosition() {
            return super.getCurrentPosition();
        }

        @Implementation
        @Override
        protected int getDuration() {
            return super.getDuration();
        }
    }
}
