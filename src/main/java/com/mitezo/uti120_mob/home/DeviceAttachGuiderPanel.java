/*
 * Guide panel with an animated image and a tip line, built from the device_attach_guider layout in
 * initView. startAnim and stopAnim drive the frame animation set as the image's background, and
 * startAnim also reloads the tip text. Each public method catches and prints its own exceptions,
 * so a missing view or a background that is not an AnimationDrawable does not propagate.
 */
package com.mitezo.uti120_mob.home;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.widgets.BaseWidget;

public class DeviceAttachGuiderPanel extends BaseWidget {

    private ImageView imageView;
    private TextView txt_conTips;

    public DeviceAttachGuiderPanel(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.device_attach_guider, null);
        imageView = view.findViewById(R.id.imgGif);
        txt_conTips = view.findViewById(R.id.txt_conTips);
        return view;
    }

    public void startAnim(){
        try {
            AnimationDrawable frameAnim = (AnimationDrawable) imageView.getBackground();
            frameAnim.start();
            updateTheme();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void stopAnim(){
        try {
            AnimationDrawable frameAnim = (AnimationDrawable) imageView.getBackground();
            frameAnim.stop();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Re-reads the tip string so the current language shows. The null check covers calls made
     * before initView has run.
     */
    public void updateTheme() {
        try {
            if (txt_conTips!=null) txt_conTips.setText(LangHelp.getValueByKey(0, LangKey.com_conTips));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
