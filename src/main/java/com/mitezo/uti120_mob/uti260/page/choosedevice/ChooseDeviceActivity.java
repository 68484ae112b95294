/*
 * Lets the user open one of two device screens after switching the app's resources to a saved
 * language. onCreate reads an integer preference, maps it to Chinese or English, writes that
 * locale into the resource configuration, and only then calls the superclass onCreate, so work
 * done there sees the new configuration. The two buttons are wired to onViewClicked through the
 * generated binding class. Each button opens its activity and finishes this one.
 */
package com.mitezo.uti120_mob.uti260.page.choosedevice;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import butterknife.OnClick;

import com.mitezo.uti120_mob.MainActivity;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.base.BaseActivity;
import com.mitezo.uti120_mob.uti260.page.main.Main260Activity;
import com.mitezo.uti120_mob.uti260.utils.mmkv.MyMMKV;

import java.util.Locale;

public class ChooseDeviceActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_device;
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Apply the saved language (0 = follow system, 1 = Chinese, 2 = English) before the UI is created
        Locale locale = Locale.CHINA;
        int local_language = MyMMKV.getIntPreferences("local_language");
        switch (local_language) {
            case 0:
                // For example, a device set to French reports "fr", so mode 0 resolves to English.
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    locale = Locale.CHINA;
                } else {
                    locale = Locale.ENGLISH;
                }
                break;
            case 1:
                locale = Locale.CHINA;
                break;
            case 2:
                locale = Locale.ENGLISH;
                break;
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        Configuration config = getResources().getConfiguration();
        // setLocale exists only from API 17; older versions must assign the public locale field
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        // Writes the changed configuration back into this Resources object, which later string and
        // layout lookups read.
        getResources().updateConfiguration(config, dm);
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.bt_uti120_welcome_aty, R.id.bt_uti260_welcome_aty})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_uti120_welcome_aty:
                toActivity(MainActivity.class);
                // finish removes this chooser, so pressing Back on the next screen does not return
                // here; the other branch does the same.
                finish();
                break;
            case R.id.bt_uti260_welcome_aty:
                toActivity(Main260Activity.class);
                finish();
                break;
        }
    }
}
