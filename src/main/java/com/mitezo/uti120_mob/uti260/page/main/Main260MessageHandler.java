/*
 * Drives the device lifecycle of Main260Activity by message code. Code 1 restarts the USB camera,
 * 2 handles a connection and 3 a disconnection. Code 4 sends the saved measurement settings to the
 * camera, 6 shows a temperature range, 7 shows a timed loading indicator and 8 captures one video
 * frame. Messages chain: 2 sends 4, the fade-in listener that 2 starts sends 7 when it ends, and 8
 * starts a SaveVideoFrameTask that sends 8 again once its frame is stored. The isConnect flag lets
 * camera start and stop run once per transition. All state is the activity's own fields, which
 * this class reads and writes directly.
 */
package com.mitezo.uti120_mob.uti260.page.main;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.PixelCopy;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.infisense.iruvc.utils.CommonParams;
import com.mitezo.uti120_mob.uti260.bean.TemRangeBean;
import com.mitezo.uti120_mob.uti260.utils.mmkv.MyMMKV;

class Main260MessageHandler extends Handler {

    final Main260Activity activity;

    Main260MessageHandler(Main260Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.restartusbcamera();
                break;
            case 2:
                // Starts USB, image processing and both views only when not already connected, so
                // a repeated 2 does not start them twice; the animations below still run every
                // time.
                if (!activity.isConnect) {
                    activity.startUSB();                        //重新连接USB并启动图像绘制
                    activity.startISP();
                    activity.temperatureView.start();
                    activity.cameraView.start();
                    activity.isConnect = true;
                }
                // The connected panel fades in from 0 to 1 over 500 ms; its listener makes the
                // measurement views visible at the end and then sends 7.
                AlphaAnimation ani = new AlphaAnimation(0, 1);
                ani.setDuration(500);
                ani.setAnimationListener(new ShowConnectedAnimationListener(Main260MessageHandler.this));
                activity.flConnectedAll.startAnimation(ani);

                // The connecting panel fades out over the same 500 ms, so the two panels
                // cross-fade.
                AlphaAnimation ani2 = new AlphaAnimation(1, 0);
                ani2.setDuration(500);
                ani2.setAnimationListener(new HideConnectAnimationListener(Main260MessageHandler.this));
                activity.llConnectAll.startAnimation(ani2);

                // The cast requires the connect image to hold a frame animation; stopping it ends
                // the waiting animation that case 3 starts.
                AnimationDrawable animatioConnect = (AnimationDrawable) activity.ivConnectGif.getDrawable();
                animatioConnect.stop();
                // Each camera command is skipped when uvcCamera is null, but ifFlip is still set
                // to false so it matches the no-mirror default being requested.
                if (null != activity.p2camera.uvcCamera) {
                    activity.p2camera.getIrcmd().setPropImageParams(
                            CommonParams.PropImageParams.IMAGE_PROP_SEL_MIRROR_FLIP,
                            CommonParams.PropImageParamsValue.MirrorFlipType.NO_MIRROR_FLIP);
                }
                activity.ifFlip = false;
                if (null != activity.p2camera.uvcCamera) {
                    activity.p2camera.getIrcmd().setPropAutoShutterParameter(
                            CommonParams.PropAutoShutterParameter.SHUTTER_PROP_SWITCH,
                            CommonParams.PropAutoShutterParameterValue.StatusSwith.ON);
                }
                // Sends 4 so the stored emissivity, distance and ambient temperature reach the
                // camera after the setup above.
                activity.handler.sendEmptyMessage(4);
                break;
            case 3:
                activity.llTemRange.setVisibility(View.INVISIBLE);
                activity.tvEmissivity.setVisibility(View.INVISIBLE);
                activity.flOther.setVisibility(View.GONE);

                activity.hideLoading();//隐藏loading动画

                // Teardown runs only if a connection was active: it stops the camera, interrupts
                // the image thread, marks the shared image invalid and stops both views, then
                // clears isConnect so a second 3 skips this block.
                if (activity.isConnect) {
                    if (activity.p2camera != null) {
                        activity.p2camera.stop();
                    }
                    activity.imageThread.interrupt();
                    activity.syncimage.valid = false;
                    activity.temperatureView.stop();
                    activity.cameraView.stop();
                    activity.isConnect = false;
                }
                //设备不connect时，初始化设置
                activity.flConnectedAll.setVisibility(View.GONE);
                activity.temperatureView.setVisibility(View.GONE);
                activity.llConnectAll.setVisibility(View.VISIBLE);
                AnimationDrawable animatioConnected = (AnimationDrawable) activity.ivConnectGif.getDrawable();
                animatioConnected.start();

                if (null != activity.calibrateMenu) {
                    activity.calibrateMenu.dismiss();
                }
                // Clears the calibration fields and passes the cleared values to the temperature
                // view so it stops using the previous device's values.
                activity.tau_data_H = null;
                activity.tau_data_L = null;
                activity.tempinfo = 0;
                if (activity.temperatureView != null) {
                    activity.temperatureView.setTua(activity.tau_data_H, activity.tau_data_L, activity.tempinfo);
                }
                activity.ivTopSet.setVisibility(View.INVISIBLE);
                activity.ivBottomSet.setVisibility(View.INVISIBLE);
                // The image thread, the temperature view and the mode menu's selection all return
                // to the first mode together, so they stay in step.
                activity.imageThread.setTempMode(0);
                activity.temperatureView.setTempMode(0);


                activity.temperatureMode.dismiss(activity.ivBotFifthBg);
                activity.temperatureMode.myImgAdapter.setChoosePos(0);
                activity.temperatureMode.myImgAdapter.notifyDataSetChanged();

                // Each popup is dismissed with its matching bottom-bar background view, and both
                // color pickers are paused and hidden.
                activity.colorChooseMenu.dismiss(activity.ivBotFouthBg);
                activity.popuImgMenuTemperature.dismiss(activity.ivBotThirdBg);
                activity.cpMainBig.onPause();
                activity.cpMainBig.setVisibility(View.GONE);
                activity.popTransMenu.dismiss(activity.ivBotSecondBg);

                activity.ivBotSecondBg.setVisibility(View.GONE);
                activity.cpMainSmall.onPause();
                activity.cpMainSmall.setVisibility(View.GONE);
                //如果处于摄像中则马上停止
                activity.stopVideoNow();

                break;
            case 4:
                // Needs both p2camera and its uvcCamera; otherwise nothing is sent and the
                // settings wait for the next 4.
                if (null != activity.p2camera && null != activity.p2camera.uvcCamera) {
                    float ems = MyMMKV.getFloatPreferences("emissivity", 0.95f);
                    // Emissivity is a fraction. Dividing it by 0.01 and truncating gives a step
                    // from 0 to 100, which is scaled by 1.28 so that 100 maps to 128. The default
                    // 0.95 gives a step near 95, which is sent as a decimal string near 121.6.
                    int pos = (int) (ems / 0.01f);//0~100
                    activity.p2camera.getIrcmd().setPropTPDParams(
                            CommonParams.PropTPDParams.TPD_PROP_EMS,
                            new CommonParams.PropTPDParamsValue.NumberType(
                                    String.valueOf(pos * 1.28)));

                    float distance = MyMMKV.getFloatPreferences("distance", 0.25f);
                    // Distance steps of 0.05 cover 0 to 20 and are scaled by 6.4 so that 20 maps
                    // to 128; the default 0.25 gives step 5, sent as 32.
                    int pos1 = (int) (distance / 0.05f);//0~20
                    activity.p2camera.getIrcmd().setPropTPDParams(
                            CommonParams.PropTPDParams.TPD_PROP_DISTANCE,
                            new CommonParams.PropTPDParamsValue.NumberType(
                                    String.valueOf(pos1 * 6.4)
                            ));

                    // Ambient temperature in °C is converted to kelvin and truncated: the default
                    // 25.0 gives (int) 298.15 = 298.
                    float tpd_u = MyMMKV.getFloatPreferences("environment_temp", 25.0f);
                    activity.p2camera.getIrcmd().setPropTPDParams(
                            CommonParams.PropTPDParams.TPD_PROP_TU,
                            new CommonParams.PropTPDParamsValue.NumberType(String.valueOf((int) (tpd_u + 273.15))));
                }
                break;
            case 6:
                // Returns early while the range labels are not bound; msg.obj must be a
                // TemRangeBean or the cast throws.
                if (activity.tvMinTem == null || activity.tvMaxTem == null) {
                    return;
                }
                TemRangeBean temRangeBean = (TemRangeBean) msg.obj;
                activity.tvMinTem.setText(temRangeBean.getMinTem());
                activity.tvMaxTem.setText(temRangeBean.getMaxTem());
                break;
            case 7:
                // Skipped when the connected panel is null, because that panel's postDelayed
                // schedules the hide.
                if (activity.flConnectedAll == null) {
                    break;
                }
                // show the loading indicator and hide it again after 5 seconds
                activity.showLoading();
                activity.flConnectedAll.postDelayed(new HideLoadingTask(Main260MessageHandler.this),
                        5000);
                break;
            case 8:
                // PixelCopy from a window needs API 26; below that the message does nothing, so
                // the frame loop never runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final int[] location = new int[2];
                    activity.flConnectedAll.getLocationInWindow(location);
                    // Copies the connected panel's on-screen rectangle, in window coordinates,
                    // into videoBT, and delivers the result callback on activity.handler.
                    PixelCopy.request(
                            activity.getWindow(),
                            new Rect(
                                    location[0],
                                    location[1],
                                    (location[0] + activity.flConnectedAll.getWidth()),
                                    (location[1] + activity.flConnectedAll.getHeight())),
                            activity.videoBT,
                            copyResult -> {
                                // A new encoding thread starts only when the copy succeeded and a
                                // recorder exists and is recording; any other outcome sends no
                                // further 8, which ends the loop.
                                if (copyResult == PixelCopy.SUCCESS
                                        && activity.mMP4RecordMgr != null) {
                                    if (activity.mMP4RecordMgr.recording) {
                                        new Thread(new SaveVideoFrameTask(Main260MessageHandler.this)).start();
                                    }
                                }
                            },
                            activity.handler);
                }
                break;
        }
    }
}
