/*
 * Drives a bottom popup for two-point temperature recalibration of an IRUVC camera. It switches
 * between high and low gain, triggers the shutter, resets TPD defaults, and records a first and
 * second point against target values the user steps up or down. The host must assign usbcamera and
 * temperatureView first, because the handlers call into them, and the camera handlers do nothing
 * unless usbcamera.isStart() is true. ifHigh is the shared state that changeGain flips and the
 * reset handler reads. Points go first then second: the first turns auto shutter off, and only the
 * second's delayed step turns it back on.
 */
package com.mitezo.uti120_mob.uti260.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.infisense.iruvc.utils.CommonParams;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.camera.IRUVC;
import com.mitezo.uti120_mob.uti260.utils.MathUtil;

public class CalibrateMenu {
    private Button btChangeHigh,btChangeLow,btReset;
    private TextView tvWarmText;
    private Button btShutter;

    private TextView tvReduceFirstLow,tvSetFirstLow,tvAddFirstLow,tvGetFirstLow;
    private Button btCalibrateFirstLow;

    private TextView tvReduceSecondLow,tvSetSecondLow,tvAddSecondLow,tvGetSecondLow;
    private Button btCalibrateSecondLow;

    private Button btPrepare,btStart;

    /**
     * Target values for the first and second point, stepped by the minus and plus fields and
     * passed to setTPDKtBtRecalPoint. 10 and 120 are the high-gain defaults, which changeGain
     * restores whenever it switches to high gain.
     */
    private int tempFirstLow=10;
    private int tempSecondLow=120;


    private PopupWindow popupWindow;
    private Context context;
    /**
     * Must be set by the host before any button is tapped, because every camera handler and
     * changeGain call into it without a null check.
     */
    public IRUVC usbcamera;
    /**
     * Read only inside the delayed calibration steps, to show the centre temperature at the moment
     * each point is recorded.
     */
    public TemperatureView temperatureView;
    /**
     * Set true by myShow and false by dismiss; this class never reads it.
     */
    public boolean ifShow=false;
    /**
     * Current gain mode, starting as high gain. True means high gain, which the status text labels
     * as the low-temperature segment. It picks the defaults in changeGain and the message shown
     * after a reset.
     */
    public boolean ifHigh=true;


    public CalibrateMenu(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pw_calibrate_260, null,false);
        // Not focusable and not closed by outside touches, so it stays up until dismiss is called.
        popupWindow = new PopupWindow(contentView, MATCH_PARENT, WRAP_CONTENT,false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.contextMenuAnim);

        View parentView =contentView;
        parentView .measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        //找到目标按钮并设置事件
        btChangeHigh=contentView.findViewById(R.id.bt_change_high_calibrate_pw);
        // Both gain buttons go through changeGain, which ignores a tap for the mode already
        // active, so repeated taps resend nothing and keep the entered targets.
        btChangeHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(usbcamera.isStart()){
                    changeGain(true);
                }
            }
        });
        btChangeLow=contentView.findViewById(R.id.bt_change_low_calibrate_pw);
        btChangeLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(usbcamera.isStart()){
                    changeGain(false);
                }
            }
        });
        btReset=contentView.findViewById(R.id.bt_reset_calibrate_pw);
        btReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(usbcamera.isStart()){
                    // Restores the device's TPD default configuration. Only the read-back fields
                    // are cleared here; the entered targets keep their values.
                    usbcamera.getIrcmd().restoreDefaultConfig(CommonParams.DefaultConfigType.DEF_CFG_TPD);
                    // ifHigh true means high gain, which this menu treats as the low-temperature
                    // segment, hence the low-segment message.
                    if(ifHigh) {
                        Toast.makeText(v.getContext(), "低温段校准数据已重置", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(v.getContext(), "高温段校准数据已重置", Toast.LENGTH_SHORT).show();
                    }
                    tvGetFirstLow.setText("");
                    tvGetSecondLow.setText("");
                }
            }
        });
        tvWarmText=contentView.findViewById(R.id.tv_warm_text_calibrate_pw);
        btShutter=contentView.findViewById(R.id.bt_shutter_calibrate_pw);
        btShutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(usbcamera.isStart()){

                    usbcamera.getIrcmd().updateOOCOrB(CommonParams.UpdateOOCOrBType.B_UPDATE);
                    Toast.makeText(v.getContext(), "打快门", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvReduceFirstLow=contentView.findViewById(R.id.tv_reduce_first_low_calibrate_pw);
        tvReduceFirstLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No bounds are applied, so repeated taps can take the target below zero. The
                // field is rewritten from the counter after every step.
                tempFirstLow--;
                tvSetFirstLow.setText("" + tempFirstLow);
            }
        });
        tvSetFirstLow=contentView.findViewById(R.id.tv_set_first_low_calibrate_pw);
        tvSetFirstLow.setText(""+tempFirstLow);
        tvAddFirstLow=contentView.findViewById(R.id.tv_add_first_low_calibrate_pw);
        tvAddFirstLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempFirstLow++;
                tvSetFirstLow.setText("" + tempFirstLow);
            }
        });
        tvGetFirstLow=contentView.findViewById(R.id.tv_get_first_low_calibrate_pw);
        btCalibrateFirstLow=contentView.findViewById(R.id.bt_calibrate_first_low_calibrate_pw);
        btCalibrateFirstLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(usbcamera.isStart()){
                    // Auto shutter is switched off before the first point and stays off until the
                    // second point's delayed step turns it back on.
                    usbcamera.getIrcmd().setPropAutoShutterParameter(CommonParams.PropAutoShutterParameter.SHUTTER_PROP_SWITCH, CommonParams.PropAutoShutterParameterValue.StatusSwith.OFF);
                    usbcamera.getIrcmd().updateOOCOrB(CommonParams.UpdateOOCOrBType.B_UPDATE);
                    // The point is recorded 2000 ms after the shutter update. The posted step
                    // reads tempFirstLow when it runs, so a target changed during the wait is the
                    // one sent.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            usbcamera.getIrcmd().setTPDKtBtRecalPoint(CommonParams.TPDKtBtRecalPointType.RECAL_2_POINT_FIRST, tempFirstLow);
                            tvGetFirstLow.setText(""+ MathUtil.getFloatN(temperatureView.getCenterTemperature(),1));
                            Toast.makeText(v.getContext(), "已校准第一个点", Toast.LENGTH_SHORT).show();
                        }
                    }, 2000);
                }
            }
        });

        tvReduceSecondLow=contentView.findViewById(R.id.tv_reduce_second_low_calibrate_pw);
        tvReduceSecondLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempSecondLow--;
                tvSetSecondLow.setText("" + tempSecondLow);
            }
        });
        tvSetSecondLow=contentView.findViewById(R.id.tv_set_second_low_calibrate_pw);
        tvSetSecondLow.setText(""+tempSecondLow);
        tvAddSecondLow=contentView.findViewById(R.id.tv_add_second_low_calibrate_pw);
        tvAddSecondLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tempSecondLow++;
                tvSetSecondLow.setText("" + tempSecondLow);
            }
        });
        tvGetSecondLow=contentView.findViewById(R.id.tv_get_second_low_calibrate_pw);
        btCalibrateSecondLow=contentView.findViewById(R.id.bt_calibrate_second_low_calibrate_pw);
        btCalibrateSecondLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(usbcamera.isStart()){
                    // This click leaves auto shutter untouched and depends on the first point
                    // having turned it off; if the first point was skipped, auto shutter keeps
                    // whatever state it had.
                    usbcamera.getIrcmd().updateOOCOrB(CommonParams.UpdateOOCOrBType.B_UPDATE);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            usbcamera.getIrcmd().setTPDKtBtRecalPoint(CommonParams.TPDKtBtRecalPointType.RECAL_2_POINT_END, tempSecondLow);
                            tvGetSecondLow.setText(""+MathUtil.getFloatN(temperatureView.getCenterTemperature(),1));
                            // Auto shutter is re-enabled only after the second point is recorded,
                            // which closes the sequence the first point opened.
                            usbcamera.getIrcmd().setPropAutoShutterParameter(CommonParams.PropAutoShutterParameter.SHUTTER_PROP_SWITCH, CommonParams.PropAutoShutterParameterValue.StatusSwith.ON);
                            Toast.makeText(v.getContext(), "已校准第二个点", Toast.LENGTH_SHORT).show();
                        }
                    }, 2000);

                }
            }
        });

        btPrepare=contentView.findViewById(R.id.bt_prepare_calibrate_pw);
        btPrepare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(usbcamera.isStart()){
                    // Sets rmCover to RMCOVER_DIS; Start later sets RMCOVER_EN after running
                    // rmCoverAutoCalc.
                    usbcamera.getIrcmd().rmCoverStsSwitch(CommonParams.RMCoverStsSwitchStatus.RMCOVER_DIS);
                }
            }
        });
        btStart=contentView.findViewById(R.id.bt_start_calibrate_pw);
        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(usbcamera.isStart()) {
                    // The steps run in this order: auto shutter off, manual shutter update,
                    // rmCoverAutoCalc with GAIN_1 whatever ifHigh is, then rmCover enabled. Auto
                    // shutter comes back on, and the done message appears, 3000 ms later.
                    usbcamera.getIrcmd().setPropAutoShutterParameter(CommonParams.PropAutoShutterParameter.SHUTTER_PROP_SWITCH, CommonParams.PropAutoShutterParameterValue.StatusSwith.OFF);
                    usbcamera.getIrcmd().updateOOCOrB(CommonParams.UpdateOOCOrBType.B_UPDATE);
                    usbcamera.getIrcmd().rmCoverAutoCalc(CommonParams.RMCoverAutoCalcType.GAIN_1);
                    usbcamera.getIrcmd().rmCoverStsSwitch(CommonParams.RMCoverStsSwitchStatus.RMCOVER_EN);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            usbcamera.getIrcmd().setPropAutoShutterParameter(CommonParams.PropAutoShutterParameter.SHUTTER_PROP_SWITCH, CommonParams.PropAutoShutterParameterValue.StatusSwith.ON);
                            Toast.makeText(v.getContext(), "完成", Toast.LENGTH_SHORT).show();
                        }
                    }, 3000);
                }
            }
        });
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

    }
    /**
     * Shows the popup at the bottom of ll's window, then forces high gain. Because ifHigh starts
     * true, the first show sends no gain command. Later shows switch back only if the menu was
     * left in low gain, which also reloads the 10 and 120 targets.
     */
    public void myShow(LinearLayout ll){
        ifShow=true;
        popupWindow.showAtLocation(ll,Gravity.BOTTOM, 0, 0);
        changeGain(true);
    }
    /**
     * Example: in high gain, tapping the low button sends GAIN_SEL_LOW, sets ifHigh false, labels
     * the high-temperature segment, loads targets 150 and 450 and clears both readings. A second
     * tap on the same button returns at once and changes nothing.
     */
    public void changeGain(boolean if_High){
        if(ifHigh==if_High){
            return;
        }
        if(if_High){
            usbcamera.getIrcmd().setPropTPDParams(CommonParams.PropTPDParams.TPD_PROP_GAIN_SEL, CommonParams.PropTPDParamsValue.GAINSELStatus.GAIN_SEL_HIGH);
            Toast.makeText(context, "已切换到高增益模式", Toast.LENGTH_SHORT).show();
            ifHigh=true;
            tvWarmText.setText("正在校准低温段");
            tempFirstLow=10;
            tempSecondLow=120;
        }else{
            usbcamera.getIrcmd().setPropTPDParams(CommonParams.PropTPDParams.TPD_PROP_GAIN_SEL, CommonParams.PropTPDParamsValue.GAINSELStatus.GAIN_SEL_LOW);
            Toast.makeText(context, "已切换到低增益模式", Toast.LENGTH_SHORT).show();
            ifHigh=false;
            tvWarmText.setText("正在校准高温段");
            tempFirstLow=150;
            tempSecondLow=450;
        }
        // Shared by both branches: the set fields show the new defaults, and the old readings are
        // cleared because they were taken in the other gain mode.
        tvSetFirstLow.setText( ""+tempFirstLow);
        tvSetSecondLow.setText(""+tempSecondLow);
        tvGetFirstLow.setText("");
        tvGetSecondLow.setText("");
    }
    /**
     * Clears ifShow and closes the popup. The targets are kept, unless the next myShow's switch
     * back to high gain reloads them.
     */
    public void dismiss(){
        ifShow=false;
        popupWindow.dismiss();
    }
}
