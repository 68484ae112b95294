/*
 * Runnable that hides the activity's loading indicator; the handler posts it five seconds after
 * showing it.
 */
package com.mitezo.uti120_mob.uti260.page.main;

class HideLoadingTask implements Runnable {

    Main260MessageHandler owner;

    HideLoadingTask(Main260MessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.hideLoading();
    }
}
