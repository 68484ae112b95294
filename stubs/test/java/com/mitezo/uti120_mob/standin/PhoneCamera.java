package com.mitezo.uti120_mob.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the phone's own cameras (test scope): a back camera "0" and a front camera "1" in
 * the platform's CameraManager, each offering 640 x 480, 960 x 720 and 1280 x 960 for preview
 * textures and YUV readers. While a capture session repeats a request (its shadow,
 * {@code @Config(shadows = PhoneCamera.Session.class)}), the camera draws what it sees 25 times a
 * second into each target that is a TextureView's surface ({@link TextureViewCompositor}), at the
 * buffer size set on it, upright as the display shows it (the front camera mirrored). The back
 * camera sees a house under a blue sky with a sun, the front one a face, until setScene /
 * setFrontScene give them a picture. A YUV ImageReader target gets nothing: the platform's
 * ImageReader under Robolectric takes no YUV frames from a Java producer.
 *
 * Use: {@code PhoneCamera cam = PhoneCamera.attach(context); cam.setScene(bitmap);}
 */
public class PhoneCamera {
    public static final String BACK = "0", FRONT = "1";
    public static final int SKY = Color.rgb(90, 160, 230);

    private static PhoneCamera current;

    private final Context context;
    private volatile Bitmap backScene = backDefault();
    private volatile Bitmap frontScene = frontDefault();

    /** Registers both cameras; later calls in the same test give the same stand-in. */
    public static synchronized PhoneCamera attach(Context context) {
        if (current == null || current.context != context.getApplicationContext()) {
            current = new PhoneCamera(context.getApplicationContext());
        }
        return current;
    }

    private PhoneCamera(Context context) {
        this.context = context;
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera(BACK, characteristics(CameraCharacteristics.LENS_FACING_BACK));
        shadowOf(manager).addCamera(FRONT, characteristics(CameraCharacteristics.LENS_FACING_FRONT));
    }

    private static CameraCharacteristics characteristics(int facing) {
        int[][] sizes = {{640, 480}, {960, 720}, {1280, 960}};
        int[] formats = {ImageFormat.PRIVATE, ImageFormat.YUV_420_888};
        List<StreamConfiguration> configs = new ArrayList<>();
        List<StreamConfigurationDuration> durations = new ArrayList<>();
        for (int format : formats) {
            for (int[] size : sizes) {
                configs.add(new StreamConfiguration(format, size[0], size[1], false));
                durations.add(new StreamConfigurationDuration(format, size[0], size[1], 33_333_333L));
            }
        }
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(c);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, new StreamConfigurationMap(
                configs.toArray(new StreamConfiguration[0]), durations.toArray(new StreamConfigurationDuration[0]),
                new StreamConfigurationDuration[0], null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, false));
        return c;
    }

    /** What the back camera sees (drawn over each frame, stretched). */
    public void setScene(Bitmap scene) {
        backScene = scene;
    }

    /** What the front camera sees. */
    public void setFrontScene(Bitmap scene) {
        frontScene = scene;
    }

    private static Bitmap backDefault() {
        Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        c.drawColor(SKY);
        p.setColor(Color.rgb(70, 150, 60));
        c.drawRect(0, 250, 300, 400, p);
        p.setColor(Color.rgb(250, 210, 40));
        c.drawCircle(230, 70, 35, p);
        p.setColor(Color.rgb(200, 60, 50));
        c.drawRect(70, 190, 190, 290, p);
        Path roof = new Path();
        roof.moveTo(55, 190);
        roof.lineTo(130, 130);
        roof.lineTo(205, 190);
        roof.close();
        p.setColor(Color.rgb(90, 50, 40));
        c.drawPath(roof, p);
        return b;
    }

    private static Bitmap frontDefault() {
        Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        c.drawColor(Color.rgb(200, 200, 190));
        p.setColor(Color.rgb(230, 180, 150));
        c.drawOval(80, 100, 220, 290, p);
        p.setColor(Color.rgb(40, 40, 40));
        c.drawCircle(125, 180, 10, p);
        c.drawCircle(175, 180, 10, p);
        return b;
    }

    private void draw(boolean front, TextureViewCompositor.Texture target) {
        // the sensor lies across the phone: a w x h buffer shows upright h wide, w high
        int w = Math.max(1, target.getHeight()), h = Math.max(1, target.getWidth());
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        if (front) {
            canvas.scale(-1, 1, w / 2f, 0);
        }
        canvas.drawBitmap(front ? frontScene : backScene, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        target.queueBuffer(frame);
    }

    /**
     * The capture session: a repeated request streams frames into its targets until another
     * request repeats, or the session closes.
     */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        @RealObject
        private CameraCaptureSession session;
        private volatile Thread streamer;

        @Override
        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback listener,
                                          Handler handler) throws CameraAccessException {
            int id = super.setRepeatingRequest(request, listener, handler);
            stop();
            PhoneCamera camera = current;
            if (camera != null) {
                boolean front = FRONT.equals(session.getDevice().getId());
                Collection<Surface> targets = request.getTargets();
                Thread t = new Thread(() -> {
                    while (streamer == Thread.currentThread()) {
                        boolean any = false;
                        for (Surface s : targets) {
                            TextureViewCompositor.Texture texture = TextureViewCompositor.Texture.of(s);
                            if (texture != null) {
                                camera.draw(front, texture);
                                any = true;
                            }
                        }
                        try {
                            Thread.sleep(40);
                        } catch (InterruptedException e) {
                            break;
                        }
                        if (!any) {
                            break;
                        }
                    }
                }, "PhoneCamera");
                t.setDaemon(true);
                streamer = t;
                t.start();
            }
            return id;
        }

        @Override
        @Implementation
        protected void close() {
            stop();
            super.close();
        }

        private void stop() {
            Thread t = streamer;
            streamer = null;
            if (t != null) {
                t.interrupt();
            }
        }
    }
}
