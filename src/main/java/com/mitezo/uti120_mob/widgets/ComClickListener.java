/*
 * Splits clicks into single and fast ones by the time since the last accepted click, using a 600
 * ms window unless the constructor sets another.
 */
package com.mitezo.uti120_mob.widgets;

import android.view.View;

/**
 * 自定义View点击事件
 *
 */
public abstract class ComClickListener implements View.OnClickListener {
    /**
     * 两次有效点击之间的最小间隔（毫秒），默认600毫秒
     */
    private long MIN_CLICK_DELAY_TIME = 600;
    private long mLastClickTime ;

    public ComClickListener(){}
    public ComClickListener(long delayTime){
        MIN_CLICK_DELAY_TIME = delayTime;
    }
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // mLastClickTime starts at 0, so the first click passes; fast clicks don't move it, so
        // with 600 ms, clicks 400 and 601 ms after an accepted one give fast, then single.
        if (currentTime -mLastClickTime > MIN_CLICK_DELAY_TIME ){
            onSingleClick(v);
            mLastClickTime = currentTime;
        }else{
            onFastClick(v);
        }

    }
    protected abstract void onSingleClick(View v);

    protected abstract void onFastClick(View v);
}
