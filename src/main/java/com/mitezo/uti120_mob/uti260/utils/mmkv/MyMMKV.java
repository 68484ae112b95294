/*
 * Wraps the default MMKV store with typed get and put helpers and holds the key names used for
 * settings. Each call fetches MMKV.defaultMMKV() afresh, so MMKV must be initialized before any
 * method runs. Put methods return MMKV's encode result, and getters without a default fall back to
 * MMKV's own defaults.
 */
package com.mitezo.uti120_mob.uti260.utils.mmkv;

import com.tencent.mmkv.MMKV;

public class MyMMKV {

    /**
     * Key strings under which settings are stored in the default MMKV instance.
     */
    public static final String EMISSIVITY = "emissivity";
    public static final String EMISSIVITY_FIRST = "emissivity_first";
    public static final String EMISSIVITY_SECOND = "emissivity_second";
    public static final String MEASUREMENT_MODE = "measurement_mode";
    public static final String TEMPERATURE_ALARM = "temperature_alarm";
    public static final String TEMPERATURE_ALARM_HIGH_TEMP = "temperature_alarm_high_temp";
    public static final String TEMPERATURE_ALARM_LOW_TEMP = "temperature_alarm_low_temp";
    public static final String TEMPERATURE_UNIT = "temperature_unit";
    public static final String HIGH_TEMPERATURE = "high_temperature";
    public static final String LOW_TEMPERATURE = "low_temperature";
    public static final String CENTER_TEMPERATURE = "center_temperature";
    public static final String ENVIRONMENT_TEMP = "environment_temp";
    public static final String DISTANCE = "distance";
    public static final String CALIBRATE = "calibrate";
    public static final String DEVICE_VERSION = "device_version";
    public static final String LOCAL_LANGUAGE = "local_language";
    public static final String VOICE_SET = "voice_set";

    public static boolean getBooleanPreferences(String key){
        return MMKV.defaultMMKV().decodeBool(key);
    }

    /**
     * The second argument is returned when the key has no stored value.
     */
    public static boolean getBooleanPreferences(String key, boolean de){
        return MMKV.defaultMMKV().decodeBool(key, de);
    }

    public static boolean putBooleanPreferences(String key, boolean data){
        return MMKV.defaultMMKV().encode(key, data);
    }

    /**
     * The int is autoboxed, so the returned Integer is never null, even when the key is missing.
     */
    public static Integer getIntPreferences(String key){
        return MMKV.defaultMMKV().decodeInt(key);
    }

    public static Integer getIntPreferences(String key, int de){
        return MMKV.defaultMMKV().decodeInt(key, de);
    }

    public static boolean putIntPreferences(String key, int data){
        return MMKV.defaultMMKV().encode(key, data);
    }

    /**
     * No overload with a default exists for strings, so a missing key yields whatever MMKV returns
     * by default.
     */
    public static String getStringPreferences(String key){
        return MMKV.defaultMMKV().decodeString(key);
    }

    public static boolean putStringPreferences(String key, String data){
        return MMKV.defaultMMKV().encode(key, data);
    }

    public static float getFloatPreferences(String key){
        return MMKV.defaultMMKV().decodeFloat(key);
    }

    public static float getFloatPreferences(String key, float de){
        return MMKV.defaultMMKV().decodeFloat(key, de);
    }

    /**
     * Returns true when MMKV reports that the write succeeded.
     */
    public static boolean putFloatPreferences(String key, float data){
        return MMKV.defaultMMKV().encode(key, data);
    }
}
