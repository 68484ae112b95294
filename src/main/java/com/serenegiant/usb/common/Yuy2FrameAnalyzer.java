/*
 * Turns a YUY2 frame into a colour-mapped YUY2 frame. It takes the Y bytes as one gray value per
 * pixel and, in temperature mode, first reads a trailer of temperature and coordinate words. The
 * gray image is then rotated, mirrored and smoothed through ColorUtil, and YUY2 is rebuilt with
 * chroma looked up from the colormap. exe does the work and returns the new frame; run only checks
 * the buffer size and calls exe on a thread, discarding the result. exe overwrites w_y8, h_y8 and
 * arry_Y8, so the getters describe the output afterwards, and each instance should run exe only
 * once.
 */
package com.serenegiant.usb.common;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Yuy2FrameAnalyzer extends Thread {
    private String TAG= Yuy2FrameAnalyzer.class.getSimpleName();
    private int w_y8;
    private int h_y8;
    private byte[] arry_Yuy2;
    private int[] arry_Y8;
    private boolean isTmpMode;
    private int[] mColormap;

    private boolean logCount=false;
    /**
     * Mirror flag; it also flips the X coordinates read from the trailer.
     */
    public boolean isL2R;/**是否左右视镜*/
    public boolean useGaussianFilter =true;/**是否启动高斯滤波*/
    public boolean isRot90 =true;/**是否90度旋转*/
    /**
     * Number of 90-degree turns applied to the image; the trailer coordinates get only one turn
     * whatever this value is.
     */
    public int rot90_Time=1;
    /**
     * Min and max start at opposite extremes and center starts at 100; getTampData overwrites them
     * only when isTmpMode is set.
     */
    public double MaxTemper=0;
    public double MinTemper=65535;
    public double CenterTemper=100;
    /**
     * Pixel coordinates from the trailer, converted to match the rotated and mirrored image.
     */
    public  int PostXMin,PostYMin,PostXMax,PostYMax,PostXCenter,PostYCenter;

    /**
     * In temperature mode h_y8 must count the image rows plus an equal number of trailer rows,
     * because exe halves it. mColormap is passed unchanged to ColorUtil.
     */
    public Yuy2FrameAnalyzer(boolean isTmpMode, byte[] arry_Yuy2, int w_y8, int h_y8,int ... mColormap) {
        this.isTmpMode =isTmpMode;
        this.arry_Yuy2=arry_Yuy2;
        this.w_y8 = w_y8;
        this.h_y8 = h_y8;
        this.mColormap=mColormap;
    }

    @Override
    public void run() {
        // The check only requires w_y8*h_y8 bytes, while exe reads up to w_y8*h_y8*2 bytes, and
        // more in temperature mode.
        if (arry_Yuy2==null ||arry_Yuy2.length<w_y8*h_y8 ) return;
        exe();
    }

    public byte[] exe(){
        long startTime=System.currentTimeMillis();

        if(isTmpMode){
            // Only the top half holds image rows, and the trailer starts right after them, so the
            // height is halved before getTampData computes its offset.
            h_y8 = h_y8/2;
            getTampData();
        }
        arry_Y8=new int[w_y8*h_y8];
        byte[] yuy2_Colored =new byte[w_y8*h_y8*2];

        int tmp;
        int i2=-1;

        StringBuilder logStr_=new StringBuilder();
        logStr_.append("\n"+">>>>>>>>>>logStr begin>>>>>>>>>>>>>>>>>"+"\n");
        // YUY2 stores each pixel pair as Y0 U Y1 V, so stepping 4 bytes and reading offsets 0 and
        // 2 gives two gray values per pair. For a 4x2 image the frame has 16 bytes, i runs 0, 4,
        // 8, 12, and the loop yields 8 values.
        for (int i = 0; i < w_y8 * h_y8 * 2-3; i += 4) {//取每个YUY2像素对中的两个Y值

            tmp = arry_Yuy2[i] & 0xFF;
            tmp=checkGrayValue(tmp);
            i2+=1;
            // Keeps the output index from going past w_y8*h_y8.
            if(i2<w_y8 * h_y8){

                arry_Y8[i2] =tmp;

                logStr_.append("_"+tmp);
                // Starts a new line in the dump every 89 values.
                if(i2%89==0 && i2!=0)
                    logStr_.append("##"+"\n");
            }

            tmp = arry_Yuy2[i + 2] & 0xFF;
            tmp=checkGrayValue(tmp);
            i2+=1;
            if(i2<w_y8 * h_y8){

                arry_Y8[i2] =tmp;

                logStr_.append("_"+tmp);
                if(i2%89==0 && i2!=0)
                    logStr_.append("##"+"\n");
            }
        }
        logStr_.append("\n"+">>>>>>logStr end>>>>>>>>>>>>>>>>>>>>>>>>>"+"\n");
        logStr_.append(i2);

        //写日志到文件
        String savePath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ "tmpData"+ ".txt";

        // The dump is written only when logCount is set; the old file is deleted first so the
        // appended text forms a fresh file.
        if(logCount){
            try {
                FileUtil.delFile(new File(savePath));
                FileUtil.AppendFile(savePath,logStr_.toString());
                Log.d(TAG,"srcYuy2 length: >>"+arry_Yuy2.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        //90度旋转
        if(isRot90){
            int w_tmp=0;
            // Each turn swaps width and height, so later steps and the getters use the rotated
            // size; for example a 4x2 image becomes 2x4 after one turn.
            for (int i=0;i<rot90_Time;i++){
                arry_Y8=ColorUtil.rot90_F(arry_Y8, w_y8, h_y8);//旋转整个arry_y8

                w_tmp=w_y8;
                w_y8=h_y8;
                h_y8=w_tmp;
            }
        }

        //左右视镜
        if(isL2R){
            // Mirroring uses the dimensions as they stand after rotation.
            arry_Y8=ColorUtil.rotL2R(arry_Y8, w_y8, h_y8);
        }

        //灰度值 高斯滤波
        if(useGaussianFilter){
            for (int i=0;i<1;i++)
                ColorUtil.gaussianFilter(arry_Y8, w_y8, h_y8);
        }


        int index_i=0;
        byte tmp_bytes;
        // Each gray value goes to its Y slot at index*2. For each even pixel, the first of a pair,
        // the U byte at index*2+1 and the V byte at index*2+3 are looked up from that pixel's gray
        // with selectors 2 and 3, so both pixels of a pair share the first pixel's chroma.
        for(int abc:arry_Y8){
            yuy2_Colored[index_i*2]=(byte) (abc&0xff);
            if(index_i%2==0){
                int abc_next=arry_Y8[index_i+1];
                tmp_bytes=ColorUtil.getYUVColorByGray((byte) (abc&0xff),2,mColormap);
                yuy2_Colored[index_i*2+1]=tmp_bytes;
                tmp_bytes=ColorUtil.getYUVColorByGray((byte) (abc&0xff),3,mColormap);
                yuy2_Colored[index_i*2-1+4]=tmp_bytes;
            }
            index_i++;
        }

        return yuy2_Colored;
    }




    //读取帧尾的温度及坐标数据
    private void getTampData(){
        // The trailer starts right after the image bytes, at w_y8*h_y8*2 using the halved height.
        // It spans 20 bytes, read as ten big-endian 16-bit words, and word 0 is skipped.
        int tmpStartIndex=w_y8*h_y8*2;
        int tmpIndex=tmpStartIndex+20-1;

        int sign1,sign0,sum;
        int index_i=0;
        for(int i=tmpStartIndex;i<tmpIndex;i+=2){
            sign1=arry_Yuy2[i]&0xff;//高字节
            sign0=arry_Yuy2[i+1]&0xff;//低字节

            sign1&=0xff;
            // The high byte comes first, so the bytes 0x01 0x2C give 300.
            sum=(sign1<<8)|(sign0&0xff);

            if(index_i==1){
                // The division is done on integers before widening, so 305 becomes 30.0, not 30.5.
                MinTemper=sum/10;
            }else if(index_i==2){
                MaxTemper=sum/10;
            }else if(index_i==3){
                CenterTemper=sum/10;
            }else if(index_i==4){
                PostXMin=sum;
            }else if(index_i==5){
                PostYMin=sum;
            }else if(index_i==6){
                PostXMax=sum;
            }else if(index_i==7){
                PostYMax=sum;
            }else if(index_i==8){
                PostXCenter=sum;
            }else if(index_i==9){
                PostYCenter=sum;
            }

            index_i+=1;
        }

        int tmpXY=w_y8;

        // A 90-degree turn maps (x, y) to (y, w_y8 - x); with w_y8=4, the point (1,0) becomes
        // (0,3). The new width is the old height, so tmpXY switches to h_y8 for the mirror step.
        if(isRot90){
            tmpXY=PostXMin;
            PostXMin=PostYMin;
            PostYMin=w_y8-tmpXY;

            tmpXY=PostXMax;
            PostXMax=PostYMax;
            PostYMax=w_y8-tmpXY;

            tmpXY=PostXCenter;
            PostXCenter=PostYCenter;
            PostYCenter=w_y8-tmpXY;

            tmpXY=h_y8;
        }

        if(isL2R){
            // Mirroring maps x to width - x - 1; with width 4, x=0 becomes 3.
            PostXMin=tmpXY-PostXMin-1;

            PostXMax=tmpXY-PostXMax-1;

            PostXCenter=tmpXY-PostXCenter-1;
        }
    }


    /**字节数组转int*/
    public static int byteArrToInt(byte[] b) {
        System.out.print("需要转换的字节数组是:");
        for (Byte abc : b) {
            System.out.print(abc+" ");
        }
        System.out.println("");
        int mask = 0xff;
        int temp = 0;
        int n = 0;
        // Combines only the first two bytes, big-endian, so {0x01, 0x2C} gives 300, and an array
        // shorter than two throws. The input and the result are also printed to standard output.
        for (int i = 0; i < 2; i++) {
            n <<= 8;
            temp = b[i] & mask;
            n |= temp;
        }
        System.out.println("转换后的整数是:"+n);
        return n;
    }



    /**
     * After exe this is the output width, which may be the rotated and halved value.
     */
    public int getW_y8() {
        return w_y8;
    }

    public int getH_y8() {
        return h_y8;
    }


    public int[] getArry_Y8() {
        return arry_Y8;
    }

    /**
     * Clamps the value to the byte range 0..255.
     */
    private int checkGrayValue(int grayValue){
        if(grayValue>255){
            grayValue=255;

        }else if(grayValue<0){
            grayValue=0;
        }
        return grayValue;
    }
}
