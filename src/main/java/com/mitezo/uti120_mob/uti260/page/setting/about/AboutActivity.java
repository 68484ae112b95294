/*
 * Shows the app's version name and a stored device version, and toggles a stored calibrate flag on
 * a long press of the version row. initView makes the header's left button and the back key exit
 * through the same myFinish, then fills both text views. getLayoutId supplies the layout that
 * holds the views named by the @BindView fields, and those fields must be bound before initView
 * uses them.
 */
package com.mitezo.uti120_mob.uti260.page.setting.about;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.base.BaseActivity;
import com.mitezo.uti120_mob.uti260.utils.mmkv.MyMMKV;
import com.mitezo.uti120_mob.uti260.view.MyHeader;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.mh_header_about_aty)
    MyHeader myHeader;
    @BindView(R.id.ll_app_version_about_aty)
    LinearLayout llAPPVersion;
    @BindView(R.id.tv_app_version_about_aty)
    TextView tvAppVersion;
    @BindView(R.id.ll_device_about_aty)
    LinearLayout llDeviceVersion;
    @BindView(R.id.tv_device_version_about_aty)
    TextView tvDeviceVersion;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is handled here, and the superclass is skipped for it, so
        // closing always goes through myFinish and its animation.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            myFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void myFinish() {
        finish();
        // Called right after finish so the closing transition uses these two animations instead of
        // the default one.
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

        PackageManager manager;
        // If the package lookup fails, info stays null and appVersion stays the empty string that
        // is shown.
        PackageInfo info = null;
        String appVersion = "";
        manager = this.getPackageManager();
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null) {
            appVersion = info.versionName;
        }
        tvAppVersion.setText(appVersion);
        tvDeviceVersion.setText(MyMMKV.getStringPreferences("device_version"));

        // Long press on the app version toggles the calibration mode
        llAPPVersion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A missing key reads as false. For example, false shows app_about_text5 and
                // stores true, and the next long press shows app_about_text6 and stores false.
                boolean isCalibrate = MyMMKV.getBooleanPreferences("calibrate", false);
                if (isCalibrate) {
                    showToast(R.string.app_about_text6);
                } else {
                    showToast(R.string.app_about_text5);
                }
                MyMMKV.putBooleanPreferences("calibrate", !isCalibrate);
                return false;
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_260;
    }
}
