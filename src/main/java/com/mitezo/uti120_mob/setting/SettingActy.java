/*
 * Shows the settings screen as nine tappable rows stacked in the container of com_layout_acty,
 * each opening a dialog or an activity for one setting. Dialog callbacks write the chosen value
 * into the config bean held by MyApp, refresh their own row's value text and then persist the bean
 * through saveConfigBean. updateTheme rebuilds every row title through LangHelp and every row
 * value from the config bean; it runs after initView in onCreate, on configuration changes and
 * after a language pick. initView must run first, because updateTheme dereferences the title bar
 * and the rows that initView creates.
 */
package com.mitezo.uti120_mob.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mitezo.uti120_mob.BaseActivity;
import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.SRateBean;
import com.mitezo.uti120_mob.beans.SelectorBean;
import com.mitezo.uti120_mob.beans.TempMarkBean;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.widgets.ComClickListener;
import com.mitezo.uti120_mob.widgets.ComTitleBar;
import com.mitezo.uti120_mob.widgets.ListSelector;

public class SettingActy extends BaseActivity {

    private ComTitleBar mComTitleBar;
    /**
     * Vertical holder from the shared layout; rows appear on screen in the order of the addView
     * calls in initView.
     */
    private LinearLayout lay_container;
    //语言
    private SettingItem item_Lang;
    //温度单位
    private SettingItem item_HotUnit;
    //温度标尺
    private SettingItem item_HotMark;
    //温度告警
    private SettingItem item_HotAlarm;
    //发射率
    private SettingItem item_SentRation;
    //参考距离
    private SettingItem item_SentDistant;
    //记录参数
    private SettingItem item_Record;
    //使用说明
    private SettingItem item_Help;
    //关于
    private SettingItem item_About;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls would otherwise find
        // nothing.
        setContentView(R.layout.com_layout_acty);
        initView();
        updateTheme();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any exception from the refresh is printed and dropped, so a failure can leave rows
        // relabelled only up to the one that threw.
        try {
            updateTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        lay_container = (LinearLayout) findViewById(R.id.lay_container);
        // The shared layout's bottom area is not used on this screen.
        findViewById(R.id.bottom).setVisibility(View.GONE);

        // The title bar is created before the rows and before updateTheme, which sets its title.
        initTitleBar();
        item_Lang = new SettingItem(this);
        item_Lang.setImg(getDrawable(R.drawable.ic_setting_langu), getDrawable(R.drawable.ic_right));

        item_HotUnit = new SettingItem(this);
        item_HotUnit.setImg(getDrawable(R.drawable.ic_setting_hot_unit), getDrawable(R.drawable.ic_right));

        item_HotMark = new SettingItem(this);
        item_HotMark.setImg(getDrawable(R.drawable.ic_mark), getDrawable(R.drawable.ic_right));

        item_HotAlarm = new SettingItem(this);
        item_HotAlarm.setImg(getDrawable(R.drawable.ic_setting_hot_warm), getDrawable(R.drawable.ic_right));


        item_SentRation = new SettingItem(this);
        item_SentRation.setImg(getDrawable(R.drawable.ic_setting_sendration), getDrawable(R.drawable.ic_right));

        item_SentDistant = new SettingItem(this);
        item_SentDistant.setImg(getDrawable(R.drawable.ic_setting_distant), getDrawable(R.drawable.ic_right));

        item_Record = new SettingItem(this);
        item_Record.setImg(getDrawable(R.drawable.ic_setting_record), getDrawable(R.drawable.ic_right));

        item_Help = new SettingItem(this);
        item_Help.setImg(getDrawable(R.drawable.ic_help), getDrawable(R.drawable.ic_right));

        item_About = new SettingItem(this);
        item_About.setImg(getDrawable(R.drawable.ic_setting_info), getDrawable(R.drawable.ic_right));


        // One LayoutParams object is shared by all nine rows: full width, and 50 dip converted to
        // pixels for this device's density. Changing its height changes every row.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(this, 50));
        lay_container.addView(item_Lang.getRoot(), param);
        lay_container.addView(item_HotUnit.getRoot(), param);
        lay_container.addView(item_HotMark.getRoot(), param);
        lay_container.addView(item_HotAlarm.getRoot(), param);
        lay_container.addView(item_SentRation.getRoot(), param);
        lay_container.addView(item_SentDistant.getRoot(), param);
        lay_container.addView(item_Record.getRoot(), param);
        lay_container.addView(item_Help.getRoot(), param);
        lay_container.addView(item_About.getRoot(), param);

        //语言
        item_Lang.setOnclick(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                LangDialog.Builder builder = new LangDialog.Builder();
                builder.setmCheckListioner(new ListSelector.CheckListioner() {
                    @Override
                    public void onCheck(SelectorBean mSelectorBean) {
                        // A language change affects every label, so this callback reruns
                        // updateTheme for the whole screen instead of refreshing one row, and only
                        // then saves.
                        MyApp.getInstance().getmConfigBean().updateLangBean(mSelectorBean);
                        updateTheme();
                        saveConfigBean();
                    }
                });
                builder.build().show(getSupportFragmentManager(), "HotAlarmDialog");
            }

            // Clicks that ComClickListener routes to onFastClick are ignored here and on every
            // other row.
            @Override
            protected void onFastClick(View v) {

            }
        });
        //单位
        item_HotUnit.setOnclick(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                HotUnitDialog.Builder builder = new HotUnitDialog.Builder();
                builder.setmCheckListioner(new ListSelector.CheckListioner() {
                    @Override
                    public void onCheck(SelectorBean mSelectorBean) {
                        MyApp.getInstance().getmConfigBean().updateHotUnit(mSelectorBean);
                        // The row text is read back from mHotUnitBean after updateHotUnit, so it
                        // shows what the config bean stored rather than the raw selection.
                        item_HotUnit.setTxt_value(MyApp.getInstance().getmConfigBean().mHotUnitBean.name);
                        saveConfigBean();
                    }
                });
                builder.build().show(getSupportFragmentManager(), "HotAlarmDialog");
            }

            @Override
            protected void onFastClick(View v) {
            }
        });
        //温度告警
        item_HotAlarm.setOnclick(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                HotAlarmDialog.Builder builder = new HotAlarmDialog.Builder();
                // Unlike the other rows, the listener is assigned directly to the builder's public
                // field instead of through a setter.
                builder.mOnAlarmListioner = new HotAlarmPanel.OnAlarmListioner() {
                    @Override
                    public void onFinished(TempMarkBean tempMarkBean) {
                        // This callback stores nothing itself: it sets the row to the on or off
                        // string from almarmAble of the returned bean, then saves the config bean
                        // as it stands.
                        if (tempMarkBean.almarmAble == true) {
                            item_HotAlarm.setTxt_value(LangHelp.getValueByKey(1, LangKey.set_tmpMart_valueOn));
                        } else {
                            item_HotAlarm.setTxt_value(LangHelp.getValueByKey(1, LangKey.set_tmpMart_valueOff));
                        }
                        saveConfigBean();
                    }
                };
                builder.build().show(getSupportFragmentManager(), "HotAlarmDialog");
            }

            @Override
            protected void onFastClick(View v) {
            }
        });
        //温度标尺
        item_HotMark.setOnclick(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                HotMarkDialog.Builder builder = new HotMarkDialog.Builder();
                builder.setmOnMarkListioner(new HotMarkPanel.OnMarkListioner() {
                    @Override
                    public void onFinished(TempMarkBean tempMarkBean) {
                        // Same pattern as the alarm row, but the on/off text follows isMarkOpen()
                        // of the returned bean.
                        if (tempMarkBean.isMarkOpen()) {
                            item_HotMark.setTxt_value(LangHelp.getValueByKey(1, LangKey.set_tmpMart_valueOn));
                        } else {
                            item_HotMark.setTxt_value(LangHelp.getValueByKey(1, LangKey.set_tmpMart_valueOff));
                        }
                        saveConfigBean();
                    }
                });
                builder.build().show(getSupportFragmentManager(), "HotMarkDialog");
            }

            @Override
            protected void onFastClick(View v) {
            }
        });
        //发射率
        item_SentRation.setOnclick(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                SentRateDialog.Builder builder = new SentRateDialog.Builder();
                builder.setmOnSelectedListener(new RateValuePicker.OnSelectedListener() {
                    @Override
                    public void onSelectedItem(SRateBean mSRateBean) {
                        if (MyApp.getInstance() != null) {
                            // The picked SRateBean replaces the config bean's reference, and its
                            // value is shown by concatenation with an empty string.
                            MyApp.getInstance().getmConfigBean().mSRateBean = mSRateBean;
                            item_SentRation.setTxt_value(MyApp.getInstance().getmConfigBean().mSRateBean.value + "");
                        }
                        saveConfigBean();
                    }
                });
                // The current rate is handed to the builder before build(), so the builder holds
                // the stored rate when the dialog is created.
                builder.setmSRateBean(MyApp.getInstance().getmConfigBean().mSRateBean);
                builder.build().show(getSupportFragmentManager(), "item_SentRation");
            }

            @Override
            protected void onFastClick(View v) {
            }
        });
        //参考距离
        item_SentDistant.setOnclick(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                DistantDialog.Builder builder = new DistantDialog.Builder();
                // The dialog is built before show so that its public listener field can be set on
                // the instance.
                DistantDialog distantDialog = builder.build();
                distantDialog.mOnDistantListioner = new DistantPanel.OnDistantListioner() {
                    @Override
                    public void onFinished(double distance) {
                        // The distance argument is not used; the row shows refDistant from the
                        // config bean as it is when onFinished runs.
                        item_SentDistant.setTxt_value(MyApp.getInstance().getmConfigBean().refDistant + "");
                        saveConfigBean();
                    }
                };
                distantDialog.show(getSupportFragmentManager(), "item_SentDistance");
            }

            @Override
            protected void onFastClick(View v) {
            }
        });
        //使用说明
        item_Help.setOnclick(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Help opens a separate activity rather than a dialog; nothing is returned to this
                // screen.
                Intent intent = new Intent(the, HelpActy.class);
                startActivity(intent);
            }

            @Override
            protected void onFastClick(View v) {
            }
        });
        //关于
        item_About.setOnclick(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                VersionDialog.Builder builder = new VersionDialog.Builder();
                // The about and record dialogs get no listener, so nothing here changes or saves
                // after they close; their rows keep the empty value set by updateTheme.
                VersionDialog versionDialog = builder.build();
                versionDialog.show(getSupportFragmentManager(), "VersionDialog");
            }

            @Override
            protected void onFastClick(View v) {

            }
        });
        //记录参数
        item_Record.setOnclick(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                RecordParamDialog.Builder builder = new RecordParamDialog.Builder();
                RecordParamDialog recordParamDialog = builder.build();
                recordParamDialog.show(getSupportFragmentManager(), "RecordParamDialog");
            }

            @Override
            protected void onFastClick(View v) {

            }
        });
    }

    /**
     * Puts a full-size ComTitleBar into the header; back closes this activity and the right button
     * is hidden.
     */
    private void initTitleBar() {
        LinearLayout header = (LinearLayout) findViewById(R.id.header);
        mComTitleBar = new ComTitleBar(this);
        header.addView(mComTitleBar.getRoot(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mComTitleBar.getBtn_back().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mComTitleBar.getBtn_right().setVisibility(View.GONE);
    }


    /**
     * Every call resets all titles through LangHelp and re-reads all values from the config bean,
     * so any row text set elsewhere is overwritten by what the bean holds.
     */
    private void updateTheme() {
        mComTitleBar.setTitle(LangHelp.getValueByKey(1, LangKey.set_title));
        item_Lang.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_lang));
        item_Lang.setTxt_value(MyApp.getInstance().getmConfigBean().mLangBean.name);

        item_HotUnit.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_tmpUnit));
        item_HotUnit.setTxt_value(MyApp.getInstance().getmConfigBean().mHotUnitBean.name);

        item_HotMark.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_tmpMart));
        // The mark and alarm rows share the same on/off strings; the mark row follows isMarkOpen()
        // and the alarm row the almarmAble flag, both on mTempMarkBean.
        if (MyApp.getInstance().getmConfigBean().mTempMarkBean.isMarkOpen()) {
            item_HotMark.setTxt_value(LangHelp.getValueByKey(1, LangKey.set_tmpMart_valueOn));
        } else {
            item_HotMark.setTxt_value(LangHelp.getValueByKey(1, LangKey.set_tmpMart_valueOff));
        }

        item_HotAlarm.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_tmpAlarm));
        if (MyApp.getInstance().getmConfigBean().mTempMarkBean.almarmAble) {
            item_HotAlarm.setTxt_value(LangHelp.getValueByKey(1, LangKey.set_tmpMart_valueOn));
        } else {
            item_HotAlarm.setTxt_value(LangHelp.getValueByKey(1, LangKey.set_tmpMart_valueOff));
        }

        item_SentRation.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_sendRate));
        item_SentRation.setTxt_value(MyApp.getInstance().getmConfigBean().mSRateBean.value + "");

        item_SentDistant.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_sendDistant_title));
        item_SentDistant.setTxt_value(MyApp.getInstance().getmConfigBean().refDistant + "");

        item_Record.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_record_title));
        // Rows that only open another screen carry an empty value.
        item_Record.setTxt_value("");

        item_Help.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_help));
        item_Help.setTxt_value("");

        item_About.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_about));
        item_About.setTxt_value("");
    }

    /**
     * Writes the shared config bean through MyApp; an exception is printed and dropped, so the
     * in-memory change stays applied even when saving fails.
     */
    private void saveConfigBean() {
        try {
            MyApp.getInstance().saveConfigBean(MyApp.getInstance().getmConfigBean());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
