/*
 * Animation callback for the fade-in of the connected panel started by the handler's connect
 * message. When the fade-in ends, it makes the connected panel, temperature view, range labels,
 * emissivity label and the panel of other controls visible, undoing what the disconnect message
 * hid. It then sends message 7 to show the timed loading indicator.
 */
package com.mitezo.uti120_mob.uti260.page.main;

import android.view.View;
import android.view.animation.Animation;

class ShowConnectedAnimationListener implements Animation.AnimationListener {

    Main260MessageHandler owner;

    ShowConnectedAnimationListener(Main260MessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        owner.activity.flConnectedAll.setVisibility(View.VISIBLE);
        owner.activity.temperatureView.setVisibility(View.VISIBLE);
        owner.activity.llTemRange.setVisibility(View.VISIBLE);
        owner.activity.tvEmissivity.setVisibility(View.VISIBLE);
        owner.activity.flOther.setVisibility(View.VISIBLE);

        owner.activity.handler.sendEmptyMessage(7);

    }

}
