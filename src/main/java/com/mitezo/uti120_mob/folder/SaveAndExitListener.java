/*
 * Saves the edits on a background thread when its dialog button is pressed, then closes the
 * image-analysis screen on the UI thread by posting through its DragView.
 */
package com.mitezo.uti120_mob.folder;

import android.content.DialogInterface;

class SaveAndExitListener implements DialogInterface.OnClickListener {
    final ImgAnalyseActy activity;
    SaveAndExitListener(ImgAnalyseActy activity){
        this.activity=activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //保存：
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try{
                        activity.saveData();
                        // finish is reached only when saveData returns normally; an exception is
                        // printed and leaves the screen open.
                        activity.mDragView.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } finally {
                }
            }
        }).start();
    }
}
