/*
 * Closes the image-analysis screen, without saving, whenever the dialog button it is set on is
 * pressed.
 */
package com.mitezo.uti120_mob.folder;

import android.content.DialogInterface;

class ExitListener implements DialogInterface.OnClickListener {
    final ImgAnalyseActy activity;
    ExitListener(ImgAnalyseActy activity){
        this.activity=activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
