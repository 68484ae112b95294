package com.mitezo.uti120_mob.standin;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the phone's GPU compositor behind TextureView (test scope; a Robolectric shadow,
 * given with {@code @Config(shadows = TextureViewCompositor.class)}): Robolectric has no hardware
 * layer, so lockCanvas returns null. Here a view with a size gets a canvas over a bitmap of its
 * size; unlockCanvasAndPost makes that the view's content, which getBitmap reads and draw
 * (screenshots, software copies) shows.
 * <p>
 * As on a phone, a view attached with a size gets its SurfaceTexture (a {@link Texture}) and the
 * view's listener hears onSurfaceTextureAvailable; a producer (the phone camera stand-in) queues
 * frames into it through the Surface made from it: each frame, stretched over the view and turned
 * by the view's transform, becomes the content, and the listener hears onSurfaceTextureUpdated.
 */
@Implements(TextureView.class)
public class TextureViewCompositor extends ShadowView {
    private Bitmap content;
    private Bitmap drawing;

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * The phone makes the SurfaceTexture at the first draw of an attached view with a size; here it
     * is made when such a view gets its size, which comes just before that draw.
     */
    @Implementation
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        reflector(TextureViewReflector.class, realView).onSizeChanged(w, h, oldw, oldh);
        TextureView view = (TextureView) realView;
        if (view.getSurfaceTexture() == null && w > 0 && h > 0 && view.isAttachedToWindow()) {
            Texture texture = new Texture(this);
            texture.setDefaultBufferSize(w, h);
            view.setSurfaceTexture(texture);
            if (view.getSurfaceTextureListener() != null) {
                view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, w, h);
            }
        }
    }

    private void show(Texture texture, Bitmap frame) {
        TextureView view = (TextureView) realView;
        int w = view.getWidth(), h = view.getHeight();
        if (w <= 0 || h <= 0 || view.getSurfaceTexture() != texture) {
            return;
        }
        Bitmap shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        canvas.concat(view.getTransform(null));
        canvas.drawBitmap(frame, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        synchronized (this) {
            content = shown;
        }
        view.post(() -> {
            if (view.getSurfaceTexture() == texture && view.getSurfaceTextureListener() != null) {
                view.getSurfaceTextureListener().onSurfaceTextureUpdated(texture);
            }
        });
        view.postInvalidate();
    }

    /**
     * The SurfaceTexture of a view: keeps its buffer size; a producer finds it from the Surface
     * made from it ({@link #of}) and queues frames into it.
     */
    public static final class Texture extends SurfaceTexture {
        private static final Map<String, Texture> LIVE = new ConcurrentHashMap<>();
        private static final AtomicInteger COUNT = new AtomicInteger();
        private final TextureViewCompositor compositor;
        private final String name = "TextureView surface " + COUNT.incrementAndGet();
        private volatile int width, height;

        Texture(TextureViewCompositor compositor) {
            super(false);
            this.compositor = compositor;
            LIVE.put(name, this);
        }

        /** The texture a Surface was made from (new Surface(texture)), or null. */
        public static Texture of(Surface surface) {
            String name = ReflectionHelpers.getField(surface, "mName");
            return name == null ? null : LIVE.get(name);
        }

        @Override
        public void setDefaultBufferSize(int width, int height) {
            super.setDefaultBufferSize(width, height);
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** Queues a frame (as the display shows it, upright) for the view. */
        public void queueBuffer(Bitmap frame) {
            compositor.show(this, frame);
        }

        @Override
        public void release() {
            LIVE.remove(name);
            super.release();
        }

        @Override
        public String toString() {
            return name;
        }
    }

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
