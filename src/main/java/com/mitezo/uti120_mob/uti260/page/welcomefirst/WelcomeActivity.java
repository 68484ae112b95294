/*
 * Splash screen that fades its main image in, then opens ChooseDeviceActivity and closes itself.
 * initView posts message 1 to the handler. Each handled message sets the image alpha from the
 * shared alpha field, raises the field by 1, pauses and posts again until the field reaches 100.
 * Back is consumed so the fade cannot be cut short.
 */
package com.mitezo.uti120_mob.uti260.page.welcomefirst;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.ImageView;

import butterknife.BindView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.base.BaseActivity;
import com.mitezo.uti120_mob.uti260.page.choosedevice.ChooseDeviceActivity;

/**
 * description: app欢迎界面，进入后图片逐渐显现，之后跳转到选择检测设备界面。
 */

public class WelcomeActivity extends BaseActivity {


    @BindView(R.id.iv_main_welcome_aty)
    ImageView ivMain;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                // alpha counts in hundredths. Starting at 50, the image shows at 0.5. The last
                // step sets 0.99 when alpha is 99, and alpha then becomes 100, which ends the loop
                // after 50 messages.
                float f = alpha / (float) 100;

                ivMain.setAlpha(f);

                alpha += 1;
                if (alpha < 100) {
                    // The 30 ms pause comes before the next message is posted and sets the pace of
                    // the fade, about 1.5 s over 50 steps.
                    SystemClock.sleep(30);
                    handler.sendEmptyMessage(1);
                } else {
                    toActivity(ChooseDeviceActivity.class);

                    finish();
                }
            }
        }
    };

    @Override
    public void initView() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Starts at 50 so the image begins half visible; only the handler reads and advances it.
     */
    float alpha = 50;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back so that it cannot leave the splash screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }
}
