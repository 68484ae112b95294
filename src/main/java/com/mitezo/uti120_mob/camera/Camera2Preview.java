/*
 * Runs the phone camera's preview into this view and, when a listener is set, also hands each
 * frame out. onResume starts a handler thread and opens the camera, or leaves opening to
 * onSurfaceTextureAvailable if the view's surface is not there yet. openCamera picks the camera
 * and sizes, then opens the device asynchronously; mStateCallback then builds a session that feeds
 * the TextureView surface and the optional ImageReader with one repeating request. Camera, session
 * and reader callbacks all run on mBackgroundHandler. closeCamera releases everything in order,
 * and mCameraDevice being non-null marks an open camera, so no second open happens.
 */
package com.mitezo.uti120_mob.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.mitezo.uti120_mob.beans.YuvImg;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's own (visible-light) camera shown in a TextureView through Camera2. Used by the
 * UTI120 live screen (fusion under the thermal image, picture-in-picture) and by the UTI260 live
 * screen (cp_main_Big/small_main_aty in its layout).
 * <p>
 * Facing: 0 = the back camera, 1 = the front camera. onResume opens the camera as soon as the
 * view's surface exists, onPause closes it; ifStart tells whether the preview is meant to run.
 * With a MyImageAvailableListener set, every frame is also delivered as Y/U/V planes at the
 * requested size (onImageAvailableGray) and as a bitmap of the view at that size
 * (onBitmapAvailable).
 */
public class Camera2Preview extends TextureView {

    private static final String TAG = Camera2Preview.class.getSimpleName();

    /**
     * Values kept in mCurrentCameraFacing; findCameraId maps them to the Camera2 LENS_FACING
     * constants.
     */
    private static final int FACING_BACK = 0, FACING_FRONT = 1;

    /**
     * Also checked in onSurfaceTextureAvailable and onOpened, so a camera that finishes opening
     * after onPause is closed at once.
     */
    public boolean ifStart;

    private int mCurrentCameraFacing = FACING_BACK;
    private MyImageAvailableListener mMyImageAvailableListener;
    /**
     * Asked-for size of both the preview buffer and the reader frames, even with no listener;
     * chooseSize replaces it with the nearest size the camera offers.
     */
    private int mImgWidth = 640, mImgHeight = 480;

    /**
     * Non-null from onOpened until closeCamera, onDisconnected or onError; openCamera returns
     * early while it is set.
     */
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCaptureSession;
    private Surface mPreviewSurface;
    private ImageReader mImageReader;
    /**
     * Created by onResume and quit by onPause after closeCamera; the camera, session and
     * ImageReader callbacks are all posted to its handler.
     */
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    private Size mPreviewSize;
    /**
     * One instance for every frame: onImageAvailable reads its dataU, dataV, width and height
     * right after getDataFromImage. Frames arrive one at a time on the background handler, so
     * those fields belong to the current frame.
     */
    private final ImageReaderUtil mImageReaderUtil = new ImageReaderUtil();

    public interface MyImageAvailableListener {
        void onImageAvailableGray(YuvImg yuvImg);

        void onBitmapAvailable(Bitmap bitmap);
    }

    public Camera2Preview(Context context) {
        this(context, null);
    }

    public Camera2Preview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(mSurfaceTextureListener);
    }

    public int getmCurrentCameraFacing() {
        return mCurrentCameraFacing;
    }

    /**
     * Takes effect on the next openCamera only; switchCameraFacing is what reopens a running
     * preview.
     */
    public void setmCurrentCameraFacing(int facing) {
        this.mCurrentCameraFacing = facing;
    }

    /**
     * The listener gets frames of width x height (the nearest size the camera offers).
     */
    public void setmMyImageAvailableListener(MyImageAvailableListener listener, int width, int height) {
        // Like the facing, these are read only in openCamera, so a change reaches a running
        // preview only after it is reopened.
        this.mMyImageAvailableListener = listener;
        this.mImgWidth = width;
        this.mImgHeight = height;
    }

    public void onResume() {
        ifStart = true;
        // The thread must exist first, because openCamera passes mBackgroundHandler to the
        // ImageReader and to openCamera.
        startBackgroundThread();
        if (isAvailable()) {
            openCamera();
        }
    }

    public void onPause() {
        ifStart = false;
        // The camera is closed before its thread quits, so the close runs while callbacks can
        // still be delivered; quitSafely still lets already-queued messages run.
        closeCamera();
        stopBackgroundThread();
    }

    /**
     * Back to front or front to back; a running preview is reopened on the other camera.
     */
    public void switchCameraFacing() {
        // Toggles even when stopped, so the next onResume opens the other camera.
        mCurrentCameraFacing = mCurrentCameraFacing == FACING_BACK ? FACING_FRONT : FACING_BACK;
        if (ifStart) {
            // Clearing mCameraDevice here is what lets openCamera proceed instead of returning
            // early.
            closeCamera();
            if (isAvailable()) {
                openCamera();
            }
        }
    }

    private final SurfaceTextureListener mSurfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (ifStart) {
                openCamera();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // Only the transform is refitted; the camera keeps its buffer size.
            configureTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            closeCamera();
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            if (mMyImageAvailableListener != null) {
                // getBitmap scales the view's current content to mImgWidth x mImgHeight,
                // allocating a new bitmap for each displayed frame.
                Bitmap bitmap = getBitmap(mImgWidth, mImgHeight);
                if (bitmap != null) {
                    mMyImageAvailableListener.onBitmapAvailable(bitmap);
                }
            }
        }
    };

    private String findCameraId(CameraManager manager) throws CameraAccessException {
        int lensFacing = mCurrentCameraFacing == FACING_FRONT ? CameraCharacteristics.LENS_FACING_FRONT
                : CameraCharacteristics.LENS_FACING_BACK;
        String[] ids = manager.getCameraIdList();
        for (String id : ids) {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == lensFacing) {
                return id;
            }
        }
        // With no camera of the wanted facing, the first listed camera is used; null only when the
        // device lists none.
        return ids.length > 0 ? ids[0] : null;
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        // Both onResume and onSurfaceTextureAvailable can call this, so the second call must not
        // open the camera again.
        if (mCameraDevice != null) {
            return;
        }
        CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = findCameraId(manager);
            if (cameraId == null) {
                Log.d(TAG, "no camera");
                return;
            }
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            mPreviewSize = new Size(mImgWidth, mImgHeight);
            if (map != null) {
                mPreviewSize = chooseSize(map.getOutputSizes(SurfaceTexture.class), mImgWidth, mImgHeight);
            }
            if (mMyImageAvailableListener != null) {
                Size readerSize = new Size(mImgWidth, mImgHeight);
                if (map != null) {
                    // The reader size is chosen from the YUV sizes, independently of the preview
                    // size, so the two can differ. Two buffers suffice because each frame is taken
                    // with acquireLatestImage and closed at once.
                    readerSize = chooseSize(map.getOutputSizes(ImageFormat.YUV_420_888), mImgWidth, mImgHeight);
                }
                mImageReader = ImageReader.newInstance(readerSize.getWidth(), readerSize.getHeight(), ImageFormat.YUV_420_888, 2);
                mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);
            }
            // The open completes later in mStateCallback.onOpened, on the background thread.
            manager.openCamera(cameraId, mStateCallback, mBackgroundHandler);
        } catch (Exception e) {
            // no permission or no camera: the view stays black
            e.printStackTrace();
        }
    }

    /**
     * The offered size nearest to the wanted one (same orientation), the wanted size if none.
     */
    private static Size chooseSize(Size[] choices, int width, int height) {
        if (choices == null || choices.length == 0) {
            return new Size(width, height);
        }
        Size best = choices[0];
        long bestDiff = Long.MAX_VALUE;
        for (Size size : choices) {
            // The first term compares areas, the second the aspect ratio (zero when w/h matches).
            // Wanting 640x480: 1280x720 scores 614400 + 153600 = 768000, and 800x600 scores 172800
            // + 0, so 800x600 wins. Ties keep the earlier size because the test is strict.
            long diff = Math.abs((long) size.getWidth() * size.getHeight() - (long) width * height)
                    + Math.abs(size.getWidth() * height - size.getHeight() * width);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            mCameraDevice = camera;
            // The open can finish after onPause; the device is then closed instead of being left
            // running.
            if (!ifStart) {
                closeCamera();
                return;
            }
            createPreviewSession();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // Clearing the field lets a later openCamera open the device again.
            camera.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Log.d(TAG, "camera error " + error);
            camera.close();
            mCameraDevice = null;
        }
    };

    private void createPreviewSession() {
        try {
            SurfaceTexture texture = getSurfaceTexture();
            // The surface may already be gone, or the device closed, by the time this runs.
            if (texture == null || mCameraDevice == null) {
                return;
            }
            // Must come before the Surface is created, so the camera renders into buffers of
            // mPreviewSize.
            texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            // This runs on the background thread, and setTransform is a view call, so it is posted
            // to the view's thread; by then the view also has its laid-out size.
            post(new Runnable() {
                @Override
                public void run() {
                    configureTransform(getWidth(), getHeight());
                }
            });
            Surface surface = new Surface(texture);
            mPreviewSurface = surface;
            final CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            List<Surface> outputs = new ArrayList<>();
            outputs.add(surface);
            // The reader is both a session output and a request target, so every repeating frame
            // also fills it.
            if (mImageReader != null) {
                builder.addTarget(mImageReader.getSurface());
                outputs.add(mImageReader.getSurface());
            }
            mCameraDevice.createCaptureSession(outputs, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // The session can finish configuring after closeCamera; it is then left
                    // unused.
                    if (mCameraDevice == null) {
                        return;
                    }
                    mCaptureSession = session;
                    try {
                        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        session.setRepeatingRequest(builder.build(), null, mBackgroundHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.d(TAG, "preview session failed");
                }
            }, mBackgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the view with the preview (centre crop), turned upright for a portrait screen.
     */
    private void configureTransform(int viewWidth, int viewHeight) {
        // Skipped until a preview size is chosen and the view has been laid out.
        if (mPreviewSize == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // the sensor's landscape frame stands upright in a portrait view
        RectF bufferRect = new RectF(0, 0, mPreviewSize.getHeight(), mPreviewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
        matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
        // Example: a 640x480 preview in a 1080x1920 view gives bufferRect 480x640, and scale =
        // max(1920/640, 1080/480) = 3. The image becomes 1440x1920, filling the height with 180 px
        // cropped on each side.
        float scale = Math.max((float) viewHeight / mPreviewSize.getWidth(), (float) viewWidth / mPreviewSize.getHeight());
        matrix.postScale(scale, scale, centerX, centerY);
        setTransform(matrix);
    }

    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = null;
            try {
                // Older queued frames are dropped, so a slow listener sees only the newest one.
                image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                YuvImg yuvImg = new YuvImg();
                yuvImg.dataY = mImageReaderUtil.getDataFromImage(image);
                yuvImg.dataU_420 = mImageReaderUtil.dataU;
                yuvImg.dataV_420 = mImageReaderUtil.dataV;
                yuvImg.width = mImageReaderUtil.width;
                yuvImg.height = mImageReaderUtil.height;
                if (mMyImageAvailableListener != null) {
                    mMyImageAvailableListener.onImageAvailableGray(yuvImg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Always closed; with only two buffers, an image left open would soon stop
                // delivery.
                if (image != null) {
                    image.close();
                }
            }
        }
    };

    private void closeCamera() {
        try {
            // The session is closed before its device, and the preview surface and reader only
            // after the device, once the camera no longer writes to them.
            if (mCaptureSession != null) {
                mCaptureSession.close();
                mCaptureSession = null;
            }
            if (mCameraDevice != null) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
            if (mPreviewSurface != null) {
                mPreviewSurface.release();
                mPreviewSurface = null;
            }
            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startBackgroundThread() {
        // Repeated onResume calls reuse the running thread.
        if (mBackgroundThread != null) {
            return;
        }
        mBackgroundThread = new HandlerThread("Camera2Preview");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    private void stopBackgroundThread() {
        if (mBackgroundThread == null) {
            return;
        }
        mBackgroundThread.quitSafely();
        mBackgroundThread = null;
        // Handler is cleared with the thread, so an openCamera after this would pass a null
        // handler.
        mBackgroundHandler = null;
    }
}
