/*
 * Settings screen with three switches that store whether the highest, lowest and centre
 * temperature marks are enabled, each kept in a MyMMKV boolean preference under its own key.
 * initView loads each switch from its stored value before attaching a listener, so every later
 * toggle is saved at once. Leaving by the header's left button or by the Back key both go through
 * myFinish, which closes the screen with the shared finish animation.
 */
package com.mitezo.uti120_mob.uti260.page.setting.temmark;

import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.suke.widget.SwitchButton;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.base.BaseActivity;
import com.mitezo.uti120_mob.uti260.utils.mmkv.MyMMKV;
import com.mitezo.uti120_mob.uti260.view.MyHeader;

/**
 * description：根据需要选择是否标记最高温度、最低温度、中心温度。
 */

public class TemMarkActivity extends BaseActivity {

    @BindView(R.id.mh_header_tem_mark_aty)
    MyHeader myHeader;
    @BindView(R.id.sb_max_mark_tem_mark_aty)
    SwitchButton sbMaxMark;
    @BindView(R.id.sb_min_mark_tem_mark_aty)
    SwitchButton sbMinMark;
    @BindView(R.id.sb_center_mark_tem_mark_aty)
    SwitchButton sbCenterMark;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is handled here rather than by the default handler so that the custom
        // finish animation plays; every other key falls through to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            myFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the activity and replaces the default exit transition; overridePendingTransition is
     * called right after finish so that it applies to this exit.
     */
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
        // The checked state is set before the listener is attached, so restoring the saved value
        // does not write it back. A key that was never stored reads as true, so all three marks
        // start enabled.
        sbMaxMark.setChecked(MyMMKV.getBooleanPreferences("high_temperature", true));
        sbMaxMark.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Each toggle is stored immediately; there is no separate save step.
                MyMMKV.putBooleanPreferences("high_temperature", isChecked);
            }
        });
        sbMinMark.setChecked(MyMMKV.getBooleanPreferences("low_temperature", true));
        sbMinMark.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                MyMMKV.putBooleanPreferences("low_temperature", isChecked);
            }
        });
        sbCenterMark.setChecked(MyMMKV.getBooleanPreferences("center_temperature", true));
        sbCenterMark.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                MyMMKV.putBooleanPreferences("center_temperature", isChecked);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tem_mark_260;
    }
}
