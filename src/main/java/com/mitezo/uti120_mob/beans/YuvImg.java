/*
 * Holds one YUV frame as separate planes and prepares it for display. After checkData confirms the
 * 4:2:0 planes exist, to444 must run before scaling, route or getBitmap, since those read only
 * dataU_444 and dataV_444. route rotates and mirrors all three planes in step and keeps width and
 * height current. getBitmap packs the planes into YUY2 and goes through JPEG to produce a Bitmap.
 */
package com.mitezo.uti120_mob.beans;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.serenegiant.usb.common.ColorUtil;

import java.io.ByteArrayOutputStream;

public class YuvImg {

    //是否旋转90度
    public boolean isRot90=true;
    public int rot90_Time=1;
    //是否左右镜像
    public boolean isL2R;
    public int rongheRate;
    public byte[] dataY;
    public byte[] dataU_420;
    public byte[] dataV_420;
    public int width,height;
    public YuvImg() {
    }


    public byte[] dataU_444;
    public byte[] dataV_444;

    /**
     * The chroma planes are passed with half width and half height, the 4:2:0 chroma size.
     */
    public void to444(){
        dataU_444= ColorUtil.UV420_TO_UV444(dataU_420,width/2,height/2);
        dataV_444= ColorUtil.UV420_TO_UV444(dataV_420,width/2,height/2);
    }

    /**
     * All three planes use the old width and height as the source size; the fields are updated
     * only afterwards.
     */
    public void scaleImgCom_Byte(int mw,int mh,int ox,int oy){
        dataY = ColorUtil.scaleImgCom_Byte(dataY, width, height, mw, mh, ox, oy);
        dataU_444 = ColorUtil.scaleImgCom_Byte(dataU_444, width, height, mw, mh, ox, oy);
        dataV_444 = ColorUtil.scaleImgCom_Byte(dataV_444, width, height, mw, mh, ox, oy);
        width=mw;
        height=mh;
    }

    public boolean checkData(){
        return dataY!=null&&dataU_420!=null&&dataV_420!=null;
    }
    public byte[] route() {
        // Each turn swaps width and height, so a 320x240 frame turned once becomes 240x320. The
        // mirror below then uses the swapped size.
        if (isRot90) {
            for (int i = 0; i < rot90_Time; i++) {
                dataY = ColorUtil.rot90_F_byte(dataY, width, height);
                dataU_444 = ColorUtil.rot90_F_byte(dataU_444, width, height);
                dataV_444 = ColorUtil.rot90_F_byte(dataV_444, width, height);
                int temp = width;
                width = height;
                height = temp;
            }
        }
        if (isL2R) {
            dataY = ColorUtil.rotL2R_byte(dataY, width, height);
            dataU_444 = ColorUtil.rotL2R_byte(dataU_444, width, height);
            dataV_444 = ColorUtil.rotL2R_byte(dataV_444, width, height);
        }
        return dataY;
    }
    /**
     * Format 20 is ImageFormat.YUY2, two bytes per pixel laid out Y0 U Y1 V. On each even pixel i,
     * U goes to 2i+1 and V to 2i+3, so every pixel pair takes its chroma from its left pixel. For
     * example, i=0 fills bytes 1 and 3. dataY must hold exactly width*height bytes.
     */
    public Bitmap getBitmap() {
        byte[] yuv = new byte[width * height * 2];
        int i = 0;
        for (byte itemY : dataY) {
            yuv[i * 2] = itemY;
            if (i % 2 == 0) {
                byte itemU = dataU_444[i];
                byte itemV = dataV_444[i];
                yuv[i * 2 + 1] = itemU;
                yuv[i * 2 + 3] = itemV;
            }
            i++;
        }
        YuvImage image = new YuvImage(yuv, 20, width, height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream(yuv.length);
        // Compresses at quality 100 and decodes the JPEG back; returns null if compression fails.
        if (image.compressToJpeg(new Rect(0, 0,width, height), 100, stream)) {
            byte[] data=stream.toByteArray();//这个就是jpeg数据
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        return null;
    }



    @Deprecated
    public int[] getBitmap_2() {
        int[] rgBarr=new int[width * height];
        int index = 0;
        int  y, uu, vv, y298;
        for (byte itemY : dataY) {

            y = dataY[index] & 0xff;
            uu = dataU_444[index] & 0xff;
            vv =dataV_444[index] & 0xff;

            // 整数系数的 YUV 转 RGB
            y298 = y * 298;
            // Fixed-point coefficients scaled by 256; the shift right by 8 divides them back out.
            rgBarr[index] = Color.rgb(vv * 411 + y298 - 57344 >> 8,
                    y298 - uu * 101 - vv * 211 + 34739 >> 8,
                    y298 + uu * 519 - 71117 >> 8);
            index++;

        }

        return rgBarr;
    }

}
