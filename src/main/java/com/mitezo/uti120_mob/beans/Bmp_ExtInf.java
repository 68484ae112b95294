/*
 * Holds one captured thermal frame together with its visible images, drawn paths and marker
 * objects, and turns the raw grey grid into temperatures. setGrayData must run first: it stores
 * the grid and allocates plat_temper to the given size. initData then finds the hottest and
 * coldest grid cells and maps every cell linearly onto the MinTemper..MaxTemper range through
 * Get_Y. countTemper reads the resulting plat_temper for a list of points. setKeyTemper changes
 * that range, so initData has to run again before the temperatures reflect it.
 */
package com.mitezo.uti120_mob.beans;

import com.mitezo.uti120_mob.beans.imgdata.ImageState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Bmp_ExtInf implements Serializable {
    public static final String Bmp_ExtInf_End = "=========Bmp_ExtInf_End========";
    public static final String Bmp_ExtInf_Start = "=========Bmp_ExtInf_Start========";
    public static final long serialVersionUID = 1318824539146791009L;
    public BmpInfo bmp_vissible;
    public BmpInfo bmp_vissible_4ronghe;
    public BmpInfo bmp_infrared_cur;
    public List<BmpInfo> bmpList_infrared;
    public List<DrawPath> drawPathList;
    public List<DataObj> dataObjList;
    //温度相关
    private int WIDTH = 320;
    private int HIGHT = 240;
    /**
     * Temperatures indexed [row][column], filled by initData; its size is fixed by setGrayData.
     */
    public double[][] plat_temper;
    /**
     * Raw grey values indexed [row][column]. The loops assume at least HIGHT rows of WIDTH columns
     * each.
     */
    public int[][] plat_byte;
    /**
     * Indexed by grey value in Get_Color, so a grey value outside 0..255 throws.
     */
    public int[] plat_color = new int[256];
    public int PostXMax;
    public int PostYMax;
    public int PostXMin;
    public int PostYMin;
    public int Tunit;
    public ImageState mImageState=new ImageState();
    public long machineID;
    public long machine;
    public int FW_Ver;
    public int ems;
    public double MaxTemper = 40;// 上限
    public double MinTemper = 3;// 下限
    public double CenterTemper = 25;// 中间值
    public int PostXCenter;// 坐标X,中间值
    public int PostYCenter;// 坐标Y,中间值
    private int MinValue;
    private int MaxValue;
    public void setVisibleData(BmpInfo bmp_vissible) {
        this.bmp_vissible = bmp_vissible;
    }
    /**
     * The grid is kept by reference, not copied. plat_color is replaced by a new all-zero table on
     * each call.
     */
    public void setGrayData(int mwidth, int mhight,int[][] byte_data_Temper){
        this.WIDTH = mwidth;
        this.HIGHT = mhight;
        plat_byte = byte_data_Temper;
        //温度 初始化
        plat_color=new int[256];
        plat_temper = new double[HIGHT][WIDTH];
    }

    // 拖动的时候，设置上，中，下，最大值最小值
    public void setKeyTemper(double Max, double Min, double Center) {
        this.MaxTemper = Max;
        this.MinTemper = Min;
        this.CenterTemper = Center;
    }
    public int getWIDTH() {
        return WIDTH;
    }
    public int getHIGHT() {
        return HIGHT;
    }
    /**
     * The max seed 0 assumes grey values from 0 up; an all-zero frame leaves the max at (0,0).
     * Strict comparisons keep the first hit in row order.
     */
    public void initData() {
        int Temp_Y;
        int maxValue = 0;
        int minValue = Integer.MAX_VALUE;
        int Temp_Y_x_max = 0,Temp_Y_y_max = 0;
        int Temp_Y_x_min = 0,Temp_Y_y_min = 0;
        for (int y = 0; y < HIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                Temp_Y = plat_byte[y][x];
                if (Temp_Y > maxValue) {
                    maxValue = Temp_Y;
                    Temp_Y_x_max = x;
                    Temp_Y_y_max = y;
                }
                if (Temp_Y < minValue) {
                    minValue = Temp_Y;
                    Temp_Y_x_min = x;
                    Temp_Y_y_min = y;
                }
            }
        }
        MaxValue=maxValue;
        MinValue=minValue;
        PostXMin = Temp_Y_x_min;
        PostYMin = Temp_Y_y_min;
        PostXMax = Temp_Y_x_max;
        PostYMax = Temp_Y_y_max;

        // Second pass: each cell is mapped with the grey extremes found above as the input range.
        double mtemp;
        for (int y = 0; y < HIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                Temp_Y = plat_byte[y][x];
                // When every cell holds the same grey value, Get_Y would divide by zero, so every
                // cell gets MinTemper instead.
                mtemp = maxValue == minValue ? MinTemper : Get_Y(Temp_Y, MaxTemper, MinTemper, maxValue, minValue);
                plat_temper[y][x] = mtemp;
            }
        }
    }
    public double Get_Color(int x, int y) {
        return plat_color[plat_byte[y][x]];
    }
    /**
     * Linear map that sends amin to vmin and amax to vmax. Example: amin=100, amax=200, vmin=3,
     * vmax=40 gives k=0.37 and b=-34, so 150 maps to 21.5, the midpoint. The caller must ensure
     * amax differs from amin.
     */
    public static double Get_Y(double yValue, double vmax, double vmin,
                               double amax, double amin) {
        // 根据采集的实际最大值算出采集值对应的星系温度公式Y=kX+b;由最大值最小值算出k，b
        double k_temp = (vmax - vmin) / (amax - amin);
        double b_temp = (vmin * amax - vmax * amin) / (amax - amin);
        return k_temp * yValue + b_temp;
    }
    /**
     * 火眼 描点对象计算
     */
    public List<PixObj> countTemper(List<PixObj> list) {
        // A null or empty input gives null, not an empty list.
        if(list==null||list.size()==0){
            return null;
        }
        PixObj maxPix=new PixObj();
        maxPix.type=1;
        PixObj minPix=new PixObj();
        minPix.type=2;
        // These starting values act as sentinels: a reading above 420 or below -100 can never
        // become the min or the max.
        double maxTemp=-100.0d;
        double minTemp=420.0d;
        double averageTemp=0.0d;
        double temp_ym = 0;
        int tempym,tempyx,validCount=0;
        for (PixObj tempObj:list){
            try {
                tempym=tempObj.PostY;
                tempyx=tempObj.PostX;
                // Only the upper bounds are clamped. A negative coordinate, or a null plat_temper,
                // throws; the catch below then skips that point.
                if(tempym>=HIGHT){
                    tempym= HIGHT -1;
                }
                if(tempyx>= WIDTH){
                    tempyx= WIDTH -1;
                }
                temp_ym = plat_temper[tempym][tempyx];
                if(maxTemp<temp_ym){
                    // The result keeps the caller's original coordinates, even when the lookup
                    // used clamped ones.
                    maxPix.PostY = tempObj.PostY;
                    maxPix.PostX = tempObj.PostX;
                    maxTemp=temp_ym;
                }
                if(minTemp>temp_ym){
                    minPix.PostY = tempObj.PostY;
                    minPix.PostX = tempObj.PostX;
                    minTemp=temp_ym;
                }
                averageTemp+=temp_ym;
                validCount++;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Divides by the points read above, not any skipped.
        if(validCount>0){
            averageTemp=averageTemp/validCount;
        }
        // Both result objects carry the same average. If every point was skipped, the average
        // stays 0, the max stays -100 and the min stays 420.
        minPix.levTemper =averageTemp;
        minPix.mTemper=minTemp;
        maxPix.levTemper=averageTemp;
        maxPix.mTemper=maxTemp;

        // The result always holds two entries: the max first, then the min.
        List<PixObj> tempList=new ArrayList<>();
        tempList.add(maxPix);
        tempList.add(minPix);
        return tempList;
    }

}
