/*
 * Lets the user turn the temperature alarm on or off and edit its high and low limits, storing all
 * three through MyMMKV. initView restores the switch and both limits, with defaults of 35.0 and
 * 0.0. It also attaches text watchers that allow at most one digit after the decimal point and do
 * not let the text start with a bare point. The switch is saved as soon as it changes, but the
 * limits are saved only when the user leaves through the header's left button or the back key.
 * Both routes go through myFinish, which keeps the page open and shows a dialog when the limits
 * are unusable.
 */
package com.mitezo.uti120_mob.uti260.page.setting.temalarm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.suke.widget.SwitchButton;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.uti260.base.BaseActivity;
import com.mitezo.uti120_mob.uti260.utils.mmkv.MyMMKV;
import com.mitezo.uti120_mob.uti260.view.MyHeader;

public class TemAlarmActivity extends BaseActivity {

    @BindView(R.id.mh_header_tem_alarm_aty)
    MyHeader myHeader;
    @BindView(R.id.sb_tem_alarm_tem_alarm_aty)
    SwitchButton sbTemAlarm;
    @BindView(R.id.ll_alarm_set_tem_alarm_aty)
    LinearLayout llAlarmSet;
    @BindView(R.id.et_high_alarm_tem_alarm)
    EditText etHighAlarm;
    @BindView(R.id.et_low_alarm_tem_alarm)
    EditText etLowAlarm;

    /**
     * A back press is sent to myFinish, and super is skipped so the default back handling cannot
     * close the page without checking and saving. Every other key goes to super as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            //keyCode==4  代表返回键
            if (keyCode == 4) {
                myFinish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 校验并保存报警温度后关闭页面，高温不大于低温或输入无效时弹窗提示
     */
    private void myFinish() {
        try {
            // Empty text, or text such as "-", makes parseFloat throw. The catch below handles
            // that case with the same dialog.
            float highTem = Float.parseFloat(etHighAlarm.getText().toString());
            float lowTem = Float.parseFloat(etLowAlarm.getText().toString());

            // Equal limits are also rejected. For example, high 20.0 and low 20.0 show the dialog
            // and leave the page open with nothing saved.
            if (highTem <= lowTem) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TemAlarmActivity.this);
                builder.setTitle("");
                builder.setMessage(getString(R.string.app_temalarm_text3));
                // The button's handler is empty, so pressing it only dismisses the dialog and the
                // user can correct the values.
                builder.setPositiveButton(LangHelp.getValueByKey(0, LangKey.dialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
                return;
            }

            // The values are written only after both parse and pass the check, so this path always
            // stores a high limit above the low one.
            MyMMKV.putFloatPreferences("temperature_alarm_high_temp",highTem);
            MyMMKV.putFloatPreferences("temperature_alarm_low_temp",lowTem);
            finish();
            // Called after finish so the custom exit animation replaces the default transition.
            overridePendingTransition(R.anim.activity_finish_in, R.anim.activity_finish_out);
        }catch (Exception e){
            AlertDialog.Builder builder = new AlertDialog.Builder(TemAlarmActivity.this);
            builder.setTitle("");
            builder.setMessage(getString(R.string.app_temalarm_text3));
            builder.setPositiveButton(LangHelp.getValueByKey(0, LangKey.dialog_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            }).create().show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tem_alarm_260;
    }

    @Override
    public void initView() {
        myHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               myFinish();
            }
        });

        // The switch is restored before its listener is attached, so restoring it does not trigger
        // a write.
        boolean temAlarm = MyMMKV.getBooleanPreferences("temperature_alarm", false);
        sbTemAlarm.setChecked(temAlarm);
        // The container holding the limit fields is shown only while the alarm is on.
        if (temAlarm) {
            llAlarmSet.setVisibility(View.VISIBLE);
        } else {
            llAlarmSet.setVisibility(View.GONE);
        }
        sbTemAlarm.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                MyMMKV.putBooleanPreferences("temperature_alarm", isChecked);
                if (isChecked) {
                    llAlarmSet.setVisibility(View.VISIBLE);
                } else {
                    llAlarmSet.setVisibility(View.GONE);
                }

            }
        });


        etHighAlarm.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //第1个字符为.时清空
                if (etHighAlarm.getText().toString().startsWith(".")) {
                    etHighAlarm.setText("");
                    etHighAlarm.setSelection(etHighAlarm.getText().length());
                }
                //是否已第2个字符为.的格式
                if (etHighAlarm.getText().toString().startsWith("-.")) {
                    etHighAlarm.setText("-");
                    etHighAlarm.setSelection(etHighAlarm.getText().length());
                }
                String s_a = s.toString();
                int index = s_a.indexOf("."); //第1个.的索引位置
                // Deleting from s runs the watcher again, so one extra digit is removed on each
                // pass. For example, "1.234" has its point at index 1 and three digits after it,
                // so delete(3,4) gives "1.24" and the next pass gives "1.2".
                if (index > 0) {
                    if (s_a.length() - index - 1 > 1) { //小数点之后被输入超过1个字符
                        s.delete(index + 1 + 1, index + 1 + 2); // 删除多余输入的字
                    }
                }

            }
        });


        // The low-limit field follows exactly the same input rules as the high-limit field.
        etLowAlarm.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //第1个字符为.时清空
                if (etLowAlarm.getText().toString().startsWith(".")) {
                    etLowAlarm.setText("");
                    etLowAlarm.setSelection(etLowAlarm.getText().length());
                }
                //是否已第2个字符为.的格式
                if (etLowAlarm.getText().toString().startsWith("-.")) {
                    etLowAlarm.setText("-");
                    etLowAlarm.setSelection(etLowAlarm.getText().length());
                }
                String s_a = s.toString();
                int index = s_a.indexOf("."); //第1个.的索引位置
                if (index > 0) {
                    if (s_a.length() - index - 1 > 1) { //小数点之后被输入超过1个字符
                        s.delete(index + 1 + 1, index + 1 + 2); // 删除多余输入的字
                    }
                }

            }
        });

        // Set after the watchers are attached, so the restored values also go through them. A
        // float joined to "" keeps its decimal part, for example "35.0".
        etHighAlarm.setText(MyMMKV.getFloatPreferences("temperature_alarm_high_temp",35.0f)+"");
        etLowAlarm.setText(MyMMKV.getFloatPreferences("temperature_alarm_low_temp",0.0f)+"");

    }
}
