/*
 * Settings screen that reads each measurement option from MyMMKV key-value storage, shows it in a
 * row, and lets the user change it. Language, mode, unit, emissivity, distance and environment
 * temperature each get a bottom picker built once in initView. Tapping a row first moves its
 * picker to the stored value and then shows it. Confirming a choice writes the keys and calls the
 * row's set…Text method, which reads the value back from storage rather than from the picker.
 * Other rows open sub-screens, and both exit paths go through myFinish so the caller always
 * receives result code 1.
 */
package com.mitezo.uti120_mob.uti260.page.setting.main;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.base.BaseActivity;
import com.mitezo.uti120_mob.uti260.bean.ChooseTempBean;
import com.mitezo.uti120_mob.uti260.bean.ChooseUnitBean;
import com.mitezo.uti120_mob.uti260.page.main.Main260Activity;
import com.mitezo.uti120_mob.uti260.page.setting.about.AboutActivity;
import com.mitezo.uti120_mob.uti260.page.setting.help.HelpActivity;
import com.mitezo.uti120_mob.uti260.page.setting.temalarm.TemAlarmActivity;
import com.mitezo.uti120_mob.uti260.page.setting.temmark.TemMarkActivity;
import com.mitezo.uti120_mob.uti260.page.setting.videoset.VideoSettingsActivity;
import com.mitezo.uti120_mob.uti260.utils.MathUtil;
import com.mitezo.uti120_mob.uti260.utils.MyUtils;
import com.mitezo.uti120_mob.uti260.utils.mmkv.MyMMKV;
import com.mitezo.uti120_mob.uti260.view.MyHeader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every row label is redrawn from MyMMKV, so storage is the single source of truth and the pickers
 * only hold choice lists.
 */
public class SettingActivity extends BaseActivity {
    /**
     * The views below are injected by ButterKnife from the layout returned by getLayoutId, so they
     * exist only after binding and are used from initView onward.
     */
    @BindView(R.id.mh_header_setting_aty)
    MyHeader myHeader;
    @BindView(R.id.tv_mode_setting_aty)
    TextView tvMode;
    @BindView(R.id.tv_unit_setting_aty)
    TextView tvUnit;
    @BindView(R.id.tv_tem_mark_setting_aty)
    TextView tvTemMark;
    @BindView(R.id.tv_tem_alarm_setting_aty)
    TextView tvTemAlarm;
    @BindView(R.id.tv_et_unit_setting_aty)
    TextView tvEtUnit;
    @BindView(R.id.tv_et_setting_aty)
    TextView tvEt;
    @BindView(R.id.tv_emissivity_setting_aty)
    TextView tvEms;

    @BindView(R.id.tv_language_setting_aty)
    TextView tvLanguage;

    @BindView(R.id.tv_distance_setting_aty)
    TextView tvdis;


    //选择器
    private OptionsPickerView chooseModeOptions, chooseUnitOptions, chooseLanguageOptions, chooseEtOptions, chooseEmsOptions, chooseDisOptions;

    /**
     * Mode rows, in the order stored as measurement_mode: index 0 maps to false and index 1 to
     * true.
     */
    private List<ChooseUnitBean> chooseModeBeans;
    private List<ChooseUnitBean> chooseUnitBeans;

    private List<ChooseUnitBean> chooseLanguageBeans;
    /**
     * Environment temperature choices, where the entry at index i was built from the value i in
     * initEt; only the labels change when the unit switches.
     */
    private List<ChooseTempBean> chooseEtBeans;
    /**
     * First emissivity column: two categories whose indexes select a sub-list in
     * chooseEmsSecondBeans.
     */
    private List<ChooseUnitBean> chooseEmsBeans;
    /**
     * Second emissivity column, with index 0 the 100 numeric values and index 1 the named
     * materials; each sub-list's position must match its category in chooseEmsBeans.
     */
    private List<List<ChooseUnitBean>> chooseEmsSecondBeans;

    /**
     * Distance labels from "0.05" to "5.00"; the stored distance is parsed back from a label, so
     * the labels must stay machine-readable.
     */
    private List<ChooseUnitBean> chooseDisBeans;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press, not the release, of the back key is routed through myFinish, so the
        // result code and exit animation are applied; other keys fall through to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                myFinish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void myFinish() {
        // The result must be set before finish() for the calling activity to receive 1.
        setResult(1);
        finish();
        // Called after finish() so the closing animation replaces the default transition.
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

        // Each init method draws its row from storage and builds its picker; the pickers must
        // exist before onViewClicked can show them.
        initLanguage();
        initMode();
        initUnit();
        initEms();
        initDis();
        initEt();
    }

    //语言选择器
    private void initLanguage() {
        // Draws the row before the picker is built, so the stored value appears even if the picker
        // is never opened.
        setLanguageText();

        chooseLanguageOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The stored index follows chooseLanguageBeans: 0 follow system, 1 Chinese, 2
                // English.
                MyMMKV.putIntPreferences("local_language", options1);
                setLanguageText();

                // The main screen is restarted in a cleared task, so this screen and the rest of
                // the back stack are discarded and rebuilt under the new language setting.
                Intent intent = new Intent(SettingActivity.this, Main260Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }).setOutSideColor(getColor(R.color.black75))
                .setTitleBgColor(getColor(R.color.gray_deep))
                .setBgColor(getColor(R.color.gray_deep))
                .setTitleColor(getColor(R.color.white))
                .setDividerColor(Color.LTGRAY)
                .setTextColorCenter(getColor(R.color.white))
                .setTextColorOut(getColor(R.color.gray999999))
                .setCancelColor(getColor(R.color.gray999999))
                .setSubmitColor(getColor(R.color.white))
                .setCancelText(getResources().getString(R.string.aty_about_cancle))
                .setSubmitText(getResources().getString(R.string.aty_about_confirm))
                .setTitleText(getResources().getString(R.string.app_setting_text1))
                .setSubCalSize(16)
                .setTitleSize(16)
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2.5f)
                .build();
        chooseLanguageBeans = new ArrayList<>();
        chooseLanguageBeans.add(new ChooseUnitBean(getString(R.string.app_setting_follow)));
        chooseLanguageBeans.add(new ChooseUnitBean(getString(R.string.app_setting_chinese)));
        chooseLanguageBeans.add(new ChooseUnitBean(getString(R.string.app_setting_english)));
        chooseLanguageOptions.setPicker(chooseLanguageBeans);
    }

    private void setLanguageText() {
        int local_language = MyMMKV.getIntPreferences("local_language", 0);
        // Any stored value other than 0 or 1 is shown as English, matching index 2 of the picker.
        if (local_language == 0) {
            tvLanguage.setText(getString(R.string.app_setting_follow));
        } else if (local_language == 1) {
            tvLanguage.setText(getString(R.string.app_setting_chinese));
        } else {
            tvLanguage.setText(getString(R.string.app_setting_english));
        }
    }

    //测量模式选择器
    private void initMode() {
        setModeText();

        chooseModeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Choosing index 1 (the second mode) also pins emissivity to 0.98 and records
                // picker position (1, 8), which is the ninth named material in emsMBeans, whose
                // value is 0.98f, so the emissivity picker reopens on the matching entry.
                if (1 == options1) {
                    MyMMKV.putBooleanPreferences("measurement_mode", true);
                    MyMMKV.putFloatPreferences("emissivity", 0.98f);
                    MyMMKV.putIntPreferences("emissivity_first", 1);
                    MyMMKV.putIntPreferences("emissivity_second", 8);

                    // The emissivity row is redrawn here because this branch changed its stored
                    // value.
                    setEmsText();
                } else {
                    MyMMKV.putBooleanPreferences("measurement_mode", false);
                }

                setModeText();
            }
        }).setOutSideColor(getColor(R.color.black75))
                .setTitleBgColor(getColor(R.color.gray_deep))
                .setBgColor(getColor(R.color.gray_deep))
                .setTitleColor(getColor(R.color.white))
                .setDividerColor(Color.LTGRAY)
                .setTextColorCenter(getColor(R.color.white))
                .setTextColorOut(getColor(R.color.gray999999))
                .setCancelColor(getColor(R.color.gray999999))
                .setSubmitColor(getColor(R.color.white))
                .setCancelText(getResources().getString(R.string.aty_about_cancle))
                .setSubmitText(getResources().getString(R.string.aty_about_confirm))
                .setTitleText(getResources().getString(R.string.app_setting_text9))
                .setSubCalSize(16)
                .setTitleSize(16)
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2.5f)
                .build();
        chooseModeBeans = new ArrayList<>();
        chooseModeBeans.add(new ChooseUnitBean(getString(R.string.app_setting_text3)));
        chooseModeBeans.add(new ChooseUnitBean(getString(R.string.app_setting_text8)));
        chooseModeOptions.setPicker(chooseModeBeans);
    }

    private void setModeText() {
        if (MyMMKV.getBooleanPreferences("measurement_mode", false)) {
            tvMode.setText(getString(R.string.app_setting_text8));
        } else {
            tvMode.setText(getString(R.string.app_setting_text3));
        }
    }

    //单位选择器
    private void initUnit() {
        setUnitText();

        chooseUnitOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The previous unit is read before it is overwritten, so alarm limits are
                // converted only when the unit really changes; picking the current unit again
                // leaves them untouched.
                boolean beforeUnit = MyMMKV.getBooleanPreferences("temperature_unit", false);
                if (1 == options1) {
                    MyMMKV.putBooleanPreferences("temperature_unit", true);

                    if (!beforeUnit) {//摄氏度变华氏度
                        //温度报警高温值、低温值单位转换并记录
                        DecimalFormat decimalFormat = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
                        // Defaults 35 and 0 apply when no alarm limits have been stored yet.
                        float etw = MyMMKV.getFloatPreferences("temperature_alarm_high_temp", 35);
                        float etn = MyMMKV.getFloatPreferences("temperature_alarm_low_temp", 0);

                        float etw_f = Float.parseFloat(decimalFormat.format(MathUtil.c2f(etw)));
                        float etn_f = Float.parseFloat(decimalFormat.format(MathUtil.c2f(etn)));

                        MyMMKV.putFloatPreferences("temperature_alarm_high_temp", etw_f);
                        MyMMKV.putFloatPreferences("temperature_alarm_low_temp", etn_f);

                        // Relabels the environment temperature list; the stored environment_temp
                        // is left as it is because it serves as an index, not as a displayed
                        // temperature.
                        setETUnit(1);
                        setEtText();
                    }
                } else {
                    MyMMKV.putBooleanPreferences("temperature_unit", false);

                    // Mirror of the branch above, converting the stored limits back from
                    // Fahrenheit and restoring Celsius labels.
                    if (beforeUnit) {//华氏度变摄氏度
                        //温度报警高温值、低温值单位转换并记录
                        DecimalFormat decimalFormat = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));
                        float etw = MyMMKV.getFloatPreferences("temperature_alarm_high_temp", 35);
                        float etn = MyMMKV.getFloatPreferences("temperature_alarm_low_temp", 0);

                        float etw_f = Float.parseFloat(decimalFormat.format(MathUtil.f2c(etw)));
                        float etn_f = Float.parseFloat(decimalFormat.format(MathUtil.f2c(etn)));

                        MyMMKV.putFloatPreferences("temperature_alarm_high_temp", etw_f);
                        MyMMKV.putFloatPreferences("temperature_alarm_low_temp", etn_f);

                        setETUnit(0);
                        setEtText();
                    }
                }

                // Redraws the unit row for both branches, including when nothing was converted.
                setUnitText();
            }
        }).setOutSideColor(getColor(R.color.black75))
                .setTitleBgColor(getColor(R.color.gray_deep))
                .setBgColor(getColor(R.color.gray_deep))
                .setTitleColor(getColor(R.color.white))
                .setDividerColor(Color.LTGRAY)
                .setTextColorCenter(getColor(R.color.white))
                .setTextColorOut(getColor(R.color.gray999999))
                .setCancelColor(getColor(R.color.gray999999))
                .setSubmitColor(getColor(R.color.white))
                .setCancelText(getResources().getString(R.string.aty_about_cancle))
                .setSubmitText(getResources().getString(R.string.aty_about_confirm))
                .setTitleText(getResources().getString(R.string.app_about_text4))
                .setSubCalSize(16)
                .setTitleSize(16)
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2.5f)
                .build();
        chooseUnitBeans = new ArrayList<>();
        chooseUnitBeans.add(new ChooseUnitBean("℃"));
        chooseUnitBeans.add(new ChooseUnitBean("℉"));
        chooseUnitOptions.setPicker(chooseUnitBeans);
    }

    private void setUnitText() {
        if (MyMMKV.getBooleanPreferences("temperature_unit", false)) {
            tvUnit.setText("℉");
        } else {
            tvUnit.setText("℃");
        }
    }

    //辐射率选择器
    private void initEms() {
        setEmsText();

        chooseEmsOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The emissivity comes from the bean the two indexes select, and both indexes are
                // saved so onViewClicked can reopen the picker on the same entry.
                MyMMKV.putFloatPreferences("emissivity", chooseEmsSecondBeans.get(options1).get(options2).getEms());
                MyMMKV.putIntPreferences("emissivity_first", options1);
                MyMMKV.putIntPreferences("emissivity_second", options2);

                setEmsText();
            }
        }).setOutSideColor(getColor(R.color.black75))
                .setTitleBgColor(getColor(R.color.gray_deep))
                .setBgColor(getColor(R.color.gray_deep))
                .setTitleColor(getColor(R.color.white))
                .setDividerColor(Color.LTGRAY)
                .setTextColorCenter(getColor(R.color.white))
                .setTextColorOut(getColor(R.color.gray999999))
                .setCancelColor(getColor(R.color.gray999999))
                .setSubmitColor(getColor(R.color.white))
                .setCancelText(getResources().getString(R.string.aty_about_cancle))
                .setSubmitText(getResources().getString(R.string.aty_about_confirm))
                .setTitleText(getResources().getString(R.string.app_setting_text10))
                .setSubCalSize(16)
                .setTitleSize(16)
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2.5f)
                .build();
        chooseEmsBeans = new ArrayList<>();
        chooseEmsBeans.add(new ChooseUnitBean(getString(R.string.app_setting_text14)));
        chooseEmsBeans.add(new ChooseUnitBean(getString(R.string.app_setting_text15)));

        // Numeric sub-list: i from 1 to 100 gives 0.01 to 1.00, for example i = 95 gives 0.95f
        // with label "0.95", at index 94.
        List<ChooseUnitBean> emsDBeans = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("0.00");
        float ems = 0;
        for (int i = 1; i <= 100; i++) {
            ems = (i + 0.0f) / 100;
            emsDBeans.add(new ChooseUnitBean(df.format(ems), ems));
        }

        // Named materials keep their own emissivity value; the index of each entry is what gets
        // stored as emissivity_second, so reordering this list changes which material a stored
        // setting points to.
        List<ChooseUnitBean> emsMBeans = new ArrayList<>();
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m1), 0.85f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m2), 0.96f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m3), 0.75f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m4), 0.14f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m5), 0.96f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m6), 0.09f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m7), 0.06f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m8), 0.95f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m9), 0.98f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m10), 0.96f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m11), 0.93f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m12), 0.86f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m13), 0.80f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m14), 0.97f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m15), 0.78f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m16), 0.81f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m17), 0.80f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m18), 0.75f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m19), 0.90f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m20), 0.95f));
        emsMBeans.add(new ChooseUnitBean(getString(R.string.app_setting_m21), 0.93f));

        chooseEmsSecondBeans = new ArrayList<>();
        chooseEmsSecondBeans.add(emsDBeans);
        chooseEmsSecondBeans.add(emsMBeans);

        // The two-level form links each first-column index to the sub-list at the same position in
        // chooseEmsSecondBeans.
        chooseEmsOptions.setPicker(chooseEmsBeans, chooseEmsSecondBeans);
    }

    private void setEmsText() {
        DecimalFormat df = new DecimalFormat("0.00");
        // With nothing stored the row shows 0.95, which matches the default picker position (0,
        // 94) used in onViewClicked.
        tvEms.setText(df.format(MyMMKV.getFloatPreferences("emissivity", 0.95f)));
    }

    //距离选择器
    private void initDis() {
        setDisText();

        chooseDisOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                MyMMKV.putFloatPreferences("distance", Float.parseFloat(chooseDisBeans.get(options1).getLabel()));

                setDisText();
            }
        }).setOutSideColor(getColor(R.color.black75))
                .setTitleBgColor(getColor(R.color.gray_deep))
                .setBgColor(getColor(R.color.gray_deep))
                .setTitleColor(getColor(R.color.white))
                .setDividerColor(Color.LTGRAY)
                .setTextColorCenter(getColor(R.color.white))
                .setTextColorOut(getColor(R.color.gray999999))
                .setCancelColor(getColor(R.color.gray999999))
                .setSubmitColor(getColor(R.color.white))
                .setCancelText(getResources().getString(R.string.aty_about_cancle))
                .setSubmitText(getResources().getString(R.string.aty_about_confirm))
                .setTitleText(getResources().getString(R.string.app_setting_text11))
                .setSubCalSize(16)
                .setTitleSize(16)
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2.5f)
                .build();
        chooseDisBeans = new ArrayList<>();
        // Locale.US is needed because the callback parses these labels with Float.parseFloat.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        for (int i = 1; i <= 100; i++) {
            // Step of 0.05: i = 1 gives "0.05", i = 5 gives "0.25", i = 100 gives "5.00".
            float n = (i + 0f) * 0.05f;
            chooseDisBeans.add(new ChooseUnitBean(df.format(n)));
        }

        chooseDisOptions.setPicker(chooseDisBeans);
    }

    private void setDisText() {
        DecimalFormat df = new DecimalFormat("0.00");
        // Default 0.25 matches the label at index 4, the position onViewClicked computes when
        // nothing is stored.
        tvdis.setText(df.format(MyMMKV.getFloatPreferences("distance", 0.25f)));
    }

    private void initEt() {
        chooseEtOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Stores the value at the chosen index, built from the index itself in initEt, so
                // the stored number stays a valid list index for setEtText.
                MyMMKV.putFloatPreferences("environment_temp", chooseEtBeans.get(options1).getTemp());

                setEtText();
            }
        }).setOutSideColor(getColor(R.color.black75))
                .setTitleBgColor(getColor(R.color.gray_deep))
                .setBgColor(getColor(R.color.gray_deep))
                .setTitleColor(getColor(R.color.white))
                .setDividerColor(Color.LTGRAY)
                .setTextColorCenter(getColor(R.color.white))
                .setTextColorOut(getColor(R.color.gray999999))
                .setCancelColor(getColor(R.color.gray999999))
                .setSubmitColor(getColor(R.color.white))
                .setCancelText(getResources().getString(R.string.aty_about_cancle))
                .setSubmitText(getResources().getString(R.string.aty_about_confirm))
                .setTitleText(getResources().getString(R.string.app_setting_text13))
                .setSubCalSize(16)
                .setTitleSize(16)
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2.5f)
                .build();
        chooseEtBeans = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("0");
        // Builds 51 entries, 0 to 50, whose labels start in Celsius; setETUnit's loop bound
        // depends on this count.
        for (int i = 0; i <= 50; i++) {
            String iStr = df.format(i);
            chooseEtBeans.add(new ChooseTempBean(iStr, Float.parseFloat(iStr)));
        }
        chooseEtOptions.setPicker(chooseEtBeans);
        // The list is built with Celsius labels, so it is relabeled once here if Fahrenheit is
        // already stored; this must come before setEtText reads a label.
        if (MyMMKV.getBooleanPreferences("temperature_unit", false)) {
            setETUnit(1);
        }
        setEtText();
    }

    //温度值单位转换
    private void setETUnit(int unit) {
        // Each label is parsed, converted in the requested direction (1 to Fahrenheit, anything
        // else to Celsius) and written back as a whole number; the entry's stored index value does
        // not change.
        DecimalFormat df = new DecimalFormat("0");
        // Assumes chooseEtBeans holds exactly the 51 entries built in initEt.
        for (int i = 0; i <= 50; i++) {
            ChooseTempBean etBean = chooseEtBeans.get(i);
            float label_f = Float.parseFloat(etBean.getLabel());
            etBean.setLabel(df.format(unit == 1 ? MyUtils.c2f(label_f) : MyUtils.f2c(label_f)));
        }
    }


    private void setEtText() {
        if (MyMMKV.getBooleanPreferences("temperature_unit", false)) {
            tvEtUnit.setText(getResources().getString(R.string.app_setting_text12a));
        } else {
            tvEtUnit.setText(getResources().getString(R.string.app_setting_text12));
        }

        // The stored value is cast to int and used directly as an index into chooseEtBeans, so the
        // row shows the label at that position in the current unit; 25 is used when nothing is
        // stored.
        int select = (int) MyMMKV.getFloatPreferences("environment_temp", 25);
        tvEt.setText(chooseEtBeans.get(select).getLabel());
    }

    @Override
    protected void onStart() {
        // Runs on every return to this screen, so changes made in the mark and alarm sub-screens
        // show without rebuilding the activity.
        super.onStart();
        // The mark row reads open when any of the three flags is set; each defaults to true, so it
        // reads open when none of them is stored.
        if (MyMMKV.getBooleanPreferences("center_temperature", true) ||
                MyMMKV.getBooleanPreferences("high_temperature", true) ||
                MyMMKV.getBooleanPreferences("low_temperature", true)) {
            tvTemMark.setText(getString(R.string.app_setting_open));
        } else {
            tvTemMark.setText(getString(R.string.app_setting_close));
        }

        if (MyMMKV.getBooleanPreferences("temperature_alarm", false)) {
            tvTemAlarm.setText(getString(R.string.app_setting_open));
        } else {
            tvTemAlarm.setText(getString(R.string.app_setting_close));
        }
    }

    @OnClick({R.id.ll_mode_setting_aty, R.id.ll_unit_setting_aty,
            R.id.ll_tem_alarm_setting_aty, R.id.ll_et_setting_aty, R.id.ll_emissivity_setting_aty,
            R.id.ll_video_voice_setting_aty, R.id.ll_mark_setting_aty, R.id.ll_about_setting_aty,
            R.id.ll_help_setting_aty, R.id.ll_language_setting_aty, R.id.ll_distance_setting_aty
    })
    public void onViewClicked(View view) {
        // Each picker row moves its picker to the stored value before showing it, so the wheel
        // opens on the current setting.
        switch (view.getId()) {
            case R.id.ll_mode_setting_aty:
                if (MyMMKV.getBooleanPreferences("measurement_mode", false)) {
                    chooseModeOptions.setSelectOptions(1);
                } else {
                    chooseModeOptions.setSelectOptions(0);
                }
                chooseModeOptions.show();
                break;
            case R.id.ll_unit_setting_aty:
                if (MyMMKV.getBooleanPreferences("temperature_unit", false)) {
                    chooseUnitOptions.setSelectOptions(1);
                } else {
                    chooseUnitOptions.setSelectOptions(0);
                }
                chooseUnitOptions.show();
                break;
            case R.id.ll_tem_alarm_setting_aty:
                toActivity(TemAlarmActivity.class);
                overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
                break;
            case R.id.ll_et_setting_aty:
                int select = (int) MyMMKV.getFloatPreferences("environment_temp", 25);
                chooseEtOptions.setSelectOptions(select);
                chooseEtOptions.show();
                break;
            case R.id.ll_emissivity_setting_aty:
                // While the second mode is active, emissivity stays at the value fixed when that
                // mode was chosen; the toast replaces the picker and the break leaves the switch.
                if (MyMMKV.getBooleanPreferences("measurement_mode", false)) {
                    showToast(R.string.app_setting_text8a);
                    break;
                }

                int emsF = MyMMKV.getIntPreferences("emissivity_first", 0);
                // Default position (0, 94) is the numeric list entry 0.95.
                int emsS = MyMMKV.getIntPreferences("emissivity_second", 94);
                chooseEmsOptions.setSelectOptions(emsF, emsS);
                chooseEmsOptions.show();
                break;
            case R.id.ll_distance_setting_aty:
                // The label at index k is (k + 1) * 0.05, so the stored distance is divided by
                // 0.05, rounded, and then reduced by one to get back the index.
                int disSelect = Math.round(MyMMKV.getFloatPreferences("distance", 0.25f) / 0.05f);
                // With the default 0.25, 0.25f / 0.05f rounds to 5, so index 4 is selected, whose
                // label is "0.25"; rounding absorbs float error in the division.
                chooseDisOptions.setSelectOptions(disSelect - 1);
                chooseDisOptions.show();
                break;
            case R.id.ll_video_voice_setting_aty:
                toActivity(VideoSettingsActivity.class);
                overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
                break;
            case R.id.ll_mark_setting_aty:
                toActivity(TemMarkActivity.class);
                overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
                break;
            case R.id.ll_language_setting_aty:
                // The stored language value is used directly as the picker index, in the same 0 to
                // 2 order as chooseLanguageBeans.
                chooseLanguageOptions.setSelectOptions(MyMMKV.getIntPreferences("local_language", 0));
                chooseLanguageOptions.show();
                break;
            case R.id.ll_help_setting_aty:
                toActivity(HelpActivity.class);
                overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
                break;
            case R.id.ll_about_setting_aty:
                toActivity(AboutActivity.class);
                overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        // Layout that holds every view bound by the @BindView fields and every row listed in
        // @OnClick.
        return R.layout.activity_setting;
    }
}
