/*
 * Paints camera frames onto a TextureView from a background thread and feeds frames to an MP4
 * recording. A producer drives the SynchronizedBitmap handshake: it fills the bitmap given to
 * setBitmap, sets valid and notifies viewLock. The display thread waits for that, scales the
 * bitmap to the view, posts it and clears valid. setSyncimage and setBitmap must be called before
 * start(), and stop() interrupts and joins the thread.
 */
package com.mitezo.uti120_mob.uti260.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.infisense.iruvc.utils.SynchronizedBitmap;
import com.mitezo.uti120_mob.camera.Mp4Utils;
import com.mitezo.uti120_mob.uti260.utils.video.MP4RecordMgr;

public class CameraView extends TextureView {
    private String TAG = "CameraView";// 调试Log输出
    private ColorChooseMenu colorChooseMenu;
    private MP4RecordMgr mMP4RecordMgr;
    private SynchronizedBitmap syncimage;
    private Bitmap bitmap;
    private Thread cameraThread;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSyncimage(SynchronizedBitmap syncimage) {
        this.syncimage = syncimage;
    }

    public void setColorPW(ColorChooseMenu colorChooseMenu) {
        this.colorChooseMenu = colorChooseMenu;
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends only on interrupt. valid works as a one-frame flag, so each produced
            // frame is drawn once.
            while (!cameraThread.isInterrupted()) {
                synchronized (syncimage.viewLock) {
                    if (!syncimage.valid) {
                        try {
                            // wait() releases viewLock so the producer can fill the frame; after a
                            // notify, the valid check below runs again.
                            syncimage.viewLock.wait();
                        } catch (InterruptedException e) {
                            // Catching InterruptedException clears the interrupt flag, so it is
                            // set again here for the while condition to see and end the loop.
                            cameraThread.interrupt();
                            Log.e(TAG, "lock.wait(): catch an interrupted exception");
                        }
                    }
                    if (syncimage.valid) {
                        Canvas canvas = lockCanvas();

                        // With no canvas available, valid stays true and the loop retries, so the
                        // same frame is drawn once a canvas is obtained. continue also leaves the
                        // synchronized block.
                        if (canvas == null) continue;

                        int width = getWidth();
                        int height = getHeight();
                        // Stretches the frame to the current view size; e.g. a 256×192 bitmap on a
                        // 1080×810 view is drawn at 1080×810.
                        canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true), 0, 0, null);

                        unlockCanvasAndPost(canvas);
                        syncimage.valid = false;
                    }
                }
                // Pauses outside the lock so the producer can take viewLock between frames.
                SystemClock.sleep(1);
            }
            Log.w(TAG, "DisplayThread exit:");
        }
    };

    public void start() {
        cameraThread = new Thread(runnable);
        cameraThread.start();
    }


    /**
     * Feeds one frame to the recording in progress (nothing while none runs): scaled to the
     * recorder's size and turned into NV12.
     */
    public void addVideoBitmap(Bitmap frame) {
        mMP4RecordMgr = MP4RecordMgr.getRecording();
        if (mMP4RecordMgr == null || frame == null) return;
        int w = mMP4RecordMgr.getWidth();
        int h = mMP4RecordMgr.getHeight();
        // Frames are skipped until the recorder reports a positive size. A frame already at that
        // size is used as-is, with no scaled copy.
        if (w <= 0 || h <= 0) return;
        Bitmap sized = frame.getWidth() == w && frame.getHeight() == h ? frame
                : Bitmap.createScaledBitmap(frame, w, h, true);
        mMP4RecordMgr.setNV12(Mp4Utils.getNV12(w, h, sized), w, h);
    }

    public void stop() {
        if (cameraThread != null) {
            cameraThread.interrupt();
            try {
                // Waits for the display loop to finish, so no draw is running once stop returns.
                // If start was never called, stop does nothing.
                cameraThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
