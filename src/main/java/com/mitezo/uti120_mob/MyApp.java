package com.mitezo.uti120_mob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.mitezo.uti120_mob.beans.ConfigBean;
import com.mitezo.uti120_mob.common.ColorBoard_rgba;
import com.mitezo.uti120_mob.common.SoundPoolUtil;
import com.tencent.mmkv.MMKV;

/**
 * The application: keeps the UTI120 settings (ConfigBean) across starts, knows the activity in
 * front and whether the app has been in the background, and starts the palettes, the sounds and
 * MMKV (the UTI260 settings) that nothing else starts.
 */
public class MyApp extends Application {

    private static MyApp instance;

    /**
     * Distance (m) and ambient temperature (°C) of the UTI260 person mode, as saved; its live view
     * sets them on each start.
     */
    public static float distance = 0.25f;
    public static float envtmp = 25f;

    private static final String PREFS = "config";
    private static final String KEY_CONFIG = "ConfigBean";

    private ConfigBean mConfigBean;
    private Activity mCurrentActivity;
    private int mStartedCount;
    private boolean hadBackground;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
        ColorBoard_rgba.initColorMaps(this, true);
        SoundPoolUtil.getInstance().init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mStartedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedCount--;
                if (mStartedCount <= 0) {
                    hadBackground = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
            }
        });
    }

    /**
     * The settings, read once from storage. ConfigBean's nested beans are not Serializable, so it
     * is stored as JSON.
     */
    public synchronized ConfigBean getmConfigBean() {
        if (mConfigBean == null) {
            String json = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CONFIG, null);
            try {
                mConfigBean = json == null ? null : new Gson().fromJson(json, ConfigBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mConfigBean == null) {
                mConfigBean = new ConfigBean();
            }
        }
        return mConfigBean;
    }

    public synchronized void saveConfigBean(ConfigBean configBean) {
        mConfigBean = configBean;
        SharedPreferences.Editor editor = getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_CONFIG, new Gson().toJson(configBean));
        editor.apply();
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /** True once after the app has been in the background; reading it clears it. */
    public boolean isHadBackground() {
        boolean had = hadBackground;
        hadBackground = false;
        return had;
    }
}
