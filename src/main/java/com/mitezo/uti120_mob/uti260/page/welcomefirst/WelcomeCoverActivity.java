/*
 * Cover screen that shows the welcome image for 1000 ms, then finishes itself with the shared
 * finish animation, which returns the user to the screen beneath it. Back is consumed during that
 * time so the user cannot close it early.
 */
package com.mitezo.uti120_mob.uti260.page.welcomefirst;

import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import butterknife.BindView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.base.BaseActivity;

/**
 * description: app欢迎界面，进入后等待一段延迟，然后关闭，回到上次界面。
 */

public class WelcomeCoverActivity extends BaseActivity {


    @BindView(R.id.iv_main_welcome_aty)
    ImageView ivMain;

    @Override
    public void initView() {
        //延时1000ms
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //关闭自己
                finish();
                // Called right after finish so that this exit uses the custom animation.
                overridePendingTransition(R.anim.activity_finish_in, R.anim.activity_finish_out);
            }
        }, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome_cover;
    }
}
