/*
 * Scans one row-major Y16 frame, in run(), for its minimum and maximum values with their positions
 * and for the value at the center pixel. The results go into public fields that a caller reads
 * after run() returns. The static findCenterPos builds the list of a pixel and its in-bounds
 * neighbours in a 3x3 block.
 */
package com.mitezo.uti120_mob.camera;

import android.util.Log;

import com.mitezo.uti120_mob.beans.PixObj;

import java.util.ArrayList;
import java.util.List;

public class FrameAnalyser_Y16 implements Runnable {


    public int maxX, maxY;
    public int minX, minY;
    public int centX, centY;

    public short minValue, maxValue, centValue;//最小值，最大值，中心值


    private short[] y16Frame;
    public int width, height;

    /**
     * Keeps a reference to the array without copying it, so the array must not change while run()
     * executes.
     */
    public FrameAnalyser_Y16(short[] y16Frame, int wTemp, int hTemp) {
        this.y16Frame = y16Frame;
        this.width = wTemp;
        this.height = hTemp;
    }

    @Override
    public void run() {
        //数组检查
        if (y16Frame == null || y16Frame.length == 0 || y16Frame.length != width * height) {
            Log.e("y16Frame Check", "y16Frame Check falsed!");
            return;
        }
        //最大或者最小值
        maxValue = y16Frame[0];
        minValue = y16Frame[0];
        centValue = y16Frame[0];

        for (int type_y = 0; type_y < height; type_y++) {
            for (int type_x = 0; type_x < width; type_x++) {
                short clazz = y16Frame[type_y * width + type_x];

                if (clazz < minValue) {
                    minValue = clazz;
                    minX = type_x;
                    minY = type_y;
                }

                if (clazz > maxValue) {
                    maxValue = clazz;
                    maxX = type_x;
                    maxY = type_y;
                }
            }
        }
        //中心
        centX = width / 2;
        centY = height / 2;
        centValue = y16Frame[centY * width + centX];

    }


    //查找中央位置
    public static List<PixObj> findCenterPos(int x, int y, int weight, int height) {

        List<PixObj> returnList = new ArrayList<>();
        //初创中心点
        PixObj centerObj = new PixObj();
        centerObj.PostX = x;
        centerObj.PostY = y;

        returnList.add(centerObj);

        // Offsets of 1 on each axis limit the result to the 3x3 block around the point.
        int x_float = 1, x_float2 = 1;

        //不能越界
        int type_left = x - x_float;
        int type_right = x + x_float;
        int type_top = y - x_float2;
        int type_bottom = y + x_float2;

        //中心点左边 3个
        if (type_left >= 0) {
            PixObj clazz = new PixObj();
            clazz.PostX = type_left;
            clazz.PostY = y;
            returnList.add(clazz);

            //左上方
            if (type_top >= 0) {
                PixObj clazz11 = new PixObj();
                clazz11.PostX = type_left;
                clazz11.PostY = type_top;
                returnList.add(clazz11);
            }

            //左下方
            if (type_bottom < height) {
                PixObj clazz12 = new PixObj();
                clazz12.PostX = type_left;
                clazz12.PostY = type_bottom;
                returnList.add(clazz12);
            }
        }

        //中心点右边 3个
        if (type_right < weight) {
            PixObj clazz = new PixObj();
            clazz.PostX = type_right;
            clazz.PostY = y;
            returnList.add(clazz);

            //右上方
            if (type_top >= 0) {
                PixObj clazz11 = new PixObj();
                clazz11.PostX = type_right;
                clazz11.PostY = type_top;
                returnList.add(clazz11);
            }
            //右下方
            if (type_bottom < height) {
                PixObj clazz12 = new PixObj();
                clazz12.PostX = type_right;
                clazz12.PostY = type_bottom;
                returnList.add(clazz12);
            }
        }


        //正上方
        if (type_top >= 0) {
            PixObj clazz11 = new PixObj();
            clazz11.PostX = x;
            clazz11.PostY = type_top;
            returnList.add(clazz11);
        }

        //正下方
        if (type_bottom < height) {
            PixObj clazz12 = new PixObj();
            clazz12.PostX = x;
            clazz12.PostY = type_bottom;
            returnList.add(clazz12);
        }


        return returnList;
    }
}
