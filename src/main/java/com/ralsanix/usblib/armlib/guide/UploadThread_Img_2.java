/*
 * Drives frame capture through UnitArmInterface instead of through raw USB calls. run sets run
 * status 2, then repeatedly asks for one frame and passes each non-empty frame to the Callback, if
 * one is set. The loop stops when stop is called or when its counter passes 30, and exceptions end
 * the run without being reported to the caller.
 */
package com.ralsanix.usblib.armlib.guide;

import static android.content.ContentValues.TAG;

import android.util.Log;

import com.ralsanix.usblib.armlib.UnitArmInterface;

public class UploadThread_Img_2 implements Runnable{

    private volatile boolean isEnd = false;
    private UnitArmInterface mUnitArmInterface;
    Callback mCallback;

    public UploadThread_Img_2(UnitArmInterface guideInterface) {
        this.mUnitArmInterface = guideInterface;
    }

    public void setmCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void run() {
        if(mUnitArmInterface == null){
            return;
        }
        try {
            doIt();
        } catch (Exception e) {
        }

    }

    public void stop(){
        this.isEnd = true;
    }

    private boolean doIt(){
        try {


            if(!mUnitArmInterface.setRunStatus(2)){
                Log.e(TAG, ">>>>>>>>sendOrder_Set_UploadStatus>>>>>>>>Failed:");

                return false;
            }else{
                Log.e(TAG, ">>>>>>>>sendOrder_Set_UploadStatus>>>>>>>>OK:");
            }

            int count =0;
            while(!isEnd){
                Log.e(TAG, ">>>>>>>>getOneFrameData>>>>>>>>while count:"+count);
                // The check comes before the fetch, so the pass with count 31 sets the flag but
                // still fetches. That gives at most 32 calls to getOneFrameData.
                if(count>30){
                    isEnd = true;
                }
                count++;

                byte[] mData = mUnitArmInterface.getOneFrameData();
                // Null and zero-length frames are only logged. Only frames that contain data reach
                // the callback, and when no callback is set those frames are dropped.
                if(mData==null||mData.length==0){
                    Log.e(TAG, ">>>>>>>>getOneFrameData>>>>>>>>False:");
                }else{
                    Log.e(TAG, ">>>>>>>>getOneFrameData>>>>>>>>OK:");
                    //图片数据
                    if(mCallback!=null)
                        mCallback.onFrameData(mData);
                }
            }


            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface Callback{
        void onFrameData(byte[] mData);

    }

}
