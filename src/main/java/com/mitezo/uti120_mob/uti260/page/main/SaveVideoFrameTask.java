/*
 * Background step of the frame loop. It passes the window copy in videoBT and the temperature
 * view's region-and-value bitmap to MyUtils.combineBitmapDelay, converts the result to NV12 at the
 * video size, hands it to the MP4 recorder, and then sends message 8.
 */
package com.mitezo.uti120_mob.uti260.page.main;

import com.mitezo.uti120_mob.uti260.utils.MyUtils;
import com.mitezo.uti120_mob.camera.Mp4Utils;

class SaveVideoFrameTask implements Runnable {

    final Main260MessageHandler owner;

    SaveVideoFrameTask(Main260MessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        byte[] nv12 = Mp4Utils.getNV12(
                owner.activity.videoWidth,
                owner.activity.videoHeight,
                MyUtils.combineBitmapDelay(
                        owner.activity.videoBT,
                        owner.activity.temperatureView.getRegionAndValueBitmap(),
                        null));
        owner.activity.mMP4RecordMgr.setNV12(nv12,
                owner.activity.videoWidth,
                owner.activity.videoHeight);

        // Because 8 is sent only after setNV12 returns, this loop does not start the next capture
        // until the current frame has been handed over.
        owner.activity.handler.sendEmptyMessage(8);
    }
}
