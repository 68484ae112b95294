/*
 * Renders thermal camera frames into a shared display bitmap on its own thread. Before start,
 * callers use setters to hand it the frame and temperature byte arrays, a SynchronizedBitmap and
 * the target Bitmap. Each pass of run converts the frame under the data lock into an ARGB buffer.
 * The conversion uses the chosen palette, an optional right rotation and an optional white-hot
 * overlay of pixels past temperature thresholds. Under the view lock, run copies the result into
 * the Bitmap whenever the consumer has marked it invalid. Palette, rotation, threshold mode and
 * rates are plain fields read on every pass, so setter changes apply to the next frame.
 */
package com.mitezo.uti120_mob.uti260.thread;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.infisense.iruvc.sdkisp.LibIRParse;
import com.infisense.iruvc.sdkisp.LibIRProcess;
import com.infisense.iruvc.sdkisp.LibIRTemp;
import com.infisense.iruvc.utils.CommonParams;
import com.infisense.iruvc.utils.SynchronizedBitmap;
import com.mitezo.uti120_mob.uti260.utils.IRayUtil;
import com.mitezo.uti120_mob.uti260.view.ColorChooseMenu;

import java.nio.ByteBuffer;

public class ImageThread extends Thread {
    private SynchronizedBitmap syncimage;
    private byte[] imagesrc;
    private byte[] tempSrc;
    private int imageWidth;
    private int imageHeight;
    /**
     * Created in run with the constructor dimensions and fed tempSrc each frame to find that
     * frame's minimum and maximum temperature.
     */
    LibIRTemp irtemp;
    private String TAG = "ImageThread";
    private Bitmap bitmap;
    private boolean rotate = false;
    /**
     * 0 turns the threshold overlay off, 1 marks only hot pixels and 2 only cold pixels; any other
     * non-zero value marks both, as the two checks in run show.
     */
    public int tempMode = 0;
    /**
     * Fractions of the frame's temperature span that place the hot and cold thresholds.
     */
    private float topTempRate, botTempRate;
    /**
     * Compared against syncimage.type; only TYPE_TINY1B triggers the Y14 conversion.
     */
    private static final int TYPE_TINY1C = 0;
    private static final int TYPE_TINY1B = 1;
    /**
     * 0 selects the plain YUV422-to-ARGB conversion; other values are mapped to a palette by
     * IRayUtil.getPCT.
     */
    public int pseudocolorMode = CommonParams.PseudoColorType.PSEUDO_IRON_RED.getValue();
    private ColorChooseMenu colorChooseMenu;
    /**
     * These dimensions fix every working buffer's size in run, so the frame arrays and bitmap must
     * match them, and they cannot change after construction.
     */
    public ImageThread(int width, int height) {
        super();
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public void setSyncimage(SynchronizedBitmap syncimage) {
        this.syncimage = syncimage;
    }

    public void setImagesrc(byte[] imagesrc) {
        this.imagesrc = imagesrc;
    }

    public void setTempSrc(byte[] tempSrc) {
        this.tempSrc = tempSrc;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setColorChooseMenu(ColorChooseMenu menu) {
        colorChooseMenu = menu;
    }

    public void setTempMode(int tempMode) {
        this.tempMode = tempMode;
    }

    public void setTopTempRate(float rate) {
        topTempRate = rate;
    }

    public void setBotTempRate(float rate) {
        botTempRate = rate;
    }

    public void setPseudocolorMode(int mode) {
        pseudocolorMode = mode;
    }

    public int getPseudocolorMode() {
        return pseudocolorMode;
    }

    @Override
    public void run() {
        // Buffers are allocated once per run, at two bytes per pixel for 16-bit data and four for
        // ARGB; for example, 256x192 gives 98,304 and 196,608 bytes.
        irtemp = new LibIRTemp(imageWidth, imageHeight);
        byte[] y16buffer = new byte[imageWidth * imageHeight * 2];
        byte[] rgbBuffer = new byte[imageWidth * imageHeight * 4];
        byte[] bitmapBuffer = new byte[imageWidth * imageHeight * 4];
        byte[] tempy16buffer = new byte[imageWidth * imageHeight * 2];
        byte[] temprgbBuffer = new byte[imageWidth * imageHeight * 4];
        byte[] tempbitmapBuffer = new byte[imageWidth * imageHeight * 4];
        while (!isInterrupted()) {
            // Holding dataLock keeps the frame arrays from being written mid-conversion by code
            // sharing the lock, and nothing is converted until syncimage.start is set.
            synchronized (syncimage.dataLock) {
                if (syncimage.start) {
                    if (pseudocolorMode != 0) {
                        LibIRProcess.convertYuyvMapToARGBPseudocolor(imagesrc, imageHeight * imageWidth,
                                IRayUtil.getPCT(pseudocolorMode),
                                bitmapBuffer);
                    } else {
                        LibIRParse.converyArrayYuv422ToARGB(imagesrc,
                                imageHeight * imageWidth,
                                bitmapBuffer);
                    }
                    if (syncimage.type == TYPE_TINY1B) {
                        LibIRParse.convertArrayY14ToYuv422(imagesrc, imageHeight * imageWidth, y16buffer);
                    } else {
                        // Reassigns the local reference rather than copying, so later conversions
                        // read the source frame directly.
                        y16buffer = imagesrc;
                    }
                    if (pseudocolorMode != 0) {
                        LibIRProcess.convertYuyvMapToARGBPseudocolor(y16buffer, imageHeight * imageWidth,
                                IRayUtil.getPCT(pseudocolorMode),
                                rgbBuffer);
                    } else {
                        LibIRParse.converyArrayYuv422ToARGB(y16buffer,
                                imageHeight * imageWidth,
                                rgbBuffer);
                    }
                    if (rotate) {
                        LibIRProcess.ImageRes_t imageRes = new LibIRProcess.ImageRes_t();
                        // The rotation call is given the width and height swapped, each cast to
                        // char.
                        imageRes.height = (char) imageWidth;
                        imageRes.width = (char) imageHeight;
                        LibIRProcess.rotateRight90(rgbBuffer, imageRes, CommonParams.IRPROCSRCFMTType.IRPROC_SRC_FMT_ARGB8888, bitmapBuffer);
                    } else {
                        // Copies rgbBuffer into the output buffer.
                        System.arraycopy(rgbBuffer, 0, bitmapBuffer, 0, bitmapBuffer.length);
                    }
                    // The menu receives the raw frame, not the converted buffer, along with the
                    // sensor type and rotation flag.
                    if (colorChooseMenu != null) {
                        colorChooseMenu.setBitmaps(imageWidth, imageHeight,
                                imagesrc,
                                syncimage.type,
                                rotate);
                    }
                    // Non-zero mode: pixels beyond the temperature thresholds are drawn white-hot
                    if (tempMode != 0){
                        LibIRProcess.convertYuyvMapToARGBPseudocolor(imagesrc, imageHeight * imageWidth,
                                CommonParams.PseudoColorType.PSEUDO_WHITE_HOT,
                                tempbitmapBuffer);
                        if (syncimage.type == TYPE_TINY1B) {//0:TINY1C
                            LibIRParse.convertArrayY14ToYuv422(imagesrc, imageHeight * imageWidth, tempy16buffer);
                        } else {
                            tempy16buffer = imagesrc;
                        }
                        LibIRProcess.convertYuyvMapToARGBPseudocolor(tempy16buffer, imageHeight * imageWidth,
                                CommonParams.PseudoColorType.PSEUDO_WHITE_HOT,
                                temprgbBuffer);
                        if (rotate) {
                            LibIRProcess.ImageRes_t imageRes = new LibIRProcess.ImageRes_t();
                            imageRes.height = (char) imageWidth;
                            imageRes.width = (char) imageHeight;
                            LibIRProcess.rotateRight90(temprgbBuffer, imageRes, CommonParams.IRPROCSRCFMTType.IRPROC_SRC_FMT_ARGB8888, tempbitmapBuffer);
                        } else {
                            System.arraycopy(temprgbBuffer, 0, tempbitmapBuffer, 0, tempbitmapBuffer.length);
                        }
                        // tempSrc is read here without a null check, so it must be set before
                        // tempMode becomes non-zero.
                        irtemp.setTempData(tempSrc);
                        LibIRTemp.TemperatureSampleResult result = irtemp.getTemperatureOfCurrentFrame();
                        float range = result.maxTemperature - result.minTemperature;
                        // Example: a minimum of 20 and a maximum of 40 give a span of 20, so
                        // topTempRate 0.8 puts the hot threshold at 36 and botTempRate 0.8 puts
                        // the cold threshold at 24.
                        float tempMax = result.minTemperature + range * topTempRate;
                        float tempMin = result.maxTemperature - range * botTempRate;

                        // Each pixel takes two little-endian bytes in tempSrc, so pixel i/2 maps
                        // to ARGB byte offset (i/2)*4, which is 2*i.
                        for (int i = 0; i < imageWidth * imageHeight * 2; i = i + 2) {
                            // Raw value is in 1/64 Kelvin
                            int value = (tempSrc[i] & 0xFF) + (tempSrc[i + 1] & 0xFF) * 256;
                            // Example: a raw value of 19000 gives 19000/64 = 296.875 K, about 23.7
                            // °C.
                            float temp = (float) (value / 64.0f - 273.15);
                            // Mode 2 skips this hot test, and mode 1 skips the cold test below.
                            if (tempMode != 2 && temp >= tempMax) {
                                bitmapBuffer[2 * i] = tempbitmapBuffer[2 * i];
                                bitmapBuffer[2 * i + 1] = tempbitmapBuffer[2 * i + 1];
                                bitmapBuffer[2 * i + 2] = tempbitmapBuffer[2 * i + 2];
                                bitmapBuffer[2 * i + 3] = tempbitmapBuffer[2 * i + 3];
                            }
                            if (tempMode != 1 && temp <= tempMin) {
                                bitmapBuffer[2 * i] = tempbitmapBuffer[2 * i];
                                bitmapBuffer[2 * i + 1] = tempbitmapBuffer[2 * i + 1];
                                bitmapBuffer[2 * i + 2] = tempbitmapBuffer[2 * i + 2];
                                bitmapBuffer[2 * i + 3] = tempbitmapBuffer[2 * i + 3];
                            }
                        }
                    }
                }
            }
            // Copies only when the viewer has cleared valid, then sets it and wakes one thread
            // waiting on viewLock; the bitmap's pixel byte count must not exceed
            // bitmapBuffer.length, or copyPixelsFromBuffer throws.
            synchronized (syncimage.viewLock) {
                if (!syncimage.valid) {
                    bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bitmapBuffer));
                    syncimage.valid = true;
                    syncimage.viewLock.notify();
                }
            }
            // Limits the loop to roughly 50 passes a second at most; the interrupt flag is checked
            // at the top of the next pass.
            SystemClock.sleep(20);
        }
        // Logged once the loop sees the interrupt.
        Log.w(TAG, "ImageThread exit:");
    }
}
