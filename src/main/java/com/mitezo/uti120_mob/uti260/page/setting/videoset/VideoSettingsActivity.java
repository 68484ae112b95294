/*
 * Video settings screen with one sound switch whose state is kept in the MyMMKV boolean preference
 * "voice_set". initView restores the switch before wiring its listener, after which every toggle
 * is stored immediately. The header's back button and the Back key both close the screen through
 * myFinish, using the shared finish animation.
 */
package com.mitezo.uti120_mob.uti260.page.setting.videoset;

import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.suke.widget.SwitchButton;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.base.BaseActivity;
import com.mitezo.uti120_mob.uti260.utils.mmkv.MyMMKV;
import com.mitezo.uti120_mob.uti260.view.MyHeader;

/**
 * description：视频设置，如声音开关。
 */

public class VideoSettingsActivity extends BaseActivity {

    @BindView(R.id.mh_header_video_settings_aty)
    MyHeader myHeader;
    @BindView(R.id.sb_voice_video_settings_aty)
    SwitchButton sbVoice;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is intercepted so that the exit uses myFinish's animation instead of the
        // default close.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            myFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void myFinish() {
        finish();
        overridePendingTransition(R.anim.activity_finish_in, R.anim.activity_finish_out);
    }


    @Override
    public void initView() {
        myHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myFinish();
            }
        });
        // Unlike the temperature marks, a key that was never stored reads as false, so sound
        // starts off. Setting the state before attaching the listener avoids a redundant write.
        sbVoice.setChecked(MyMMKV.getBooleanPreferences("voice_set", false));
        sbVoice.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                MyMMKV.putBooleanPreferences("voice_set", isChecked);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_settings_260;
    }
}
