/*
 * Animation callback for the fade-out of the connecting panel started by the handler's connect
 * message. When the fade-out ends, it sets that panel to GONE so the panel stops taking layout
 * space. Start and repeat events are ignored.
 */
package com.mitezo.uti120_mob.uti260.page.main;

import android.view.View;
import android.view.animation.Animation;

class HideConnectAnimationListener implements Animation.AnimationListener {

    Main260MessageHandler owner;

    HideConnectAnimationListener(Main260MessageHandler owner) {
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
        owner.activity.llConnectAll.setVisibility(View.GONE);
    }

}
