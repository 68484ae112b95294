/*
 * Builds a version-information view on the shared com_layout_acty layout, with rows for app
 * version, firmware version, module name and serial number and a title bar in its header. initView
 * first gives the rows fixed Chinese titles. The constructor then runs updateTheme, which replaces
 * the titles with LangHelp strings and refreshes every value from PackageUtils and the module info
 * in MyApp's config bean. bindClick turns rapid taps on the firmware row into a switch that sets
 * isCalibrationMode in that bean.
 */
package com.mitezo.uti120_mob.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.PackageUtils;
import com.mitezo.uti120_mob.common.ToastUtil;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.widgets.BaseWidget;
import com.mitezo.uti120_mob.widgets.ComClickListener;
import com.mitezo.uti120_mob.widgets.ComTitleBar;

public class VersionPanel extends BaseWidget {

    private ComTitleBar mComTitleBar;
    private LinearLayout lay_container;
    private LinearLayout header;
    //App版本
    private SettingItem item_app_ver;
    //模组版本
    private SettingItem item_model_ver;
    //模组名称
    private SettingItem item_model_name;

    //模组序列号
    private SettingItem item_model_SerialNumber;

    public VersionPanel(Context context) {
        super(context);
        // bindClick and updateTheme rely on the rows and title bar set up by initView.
        bindClick();
        updateTheme();
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.com_layout_acty, null);
        lay_container = (LinearLayout) view.findViewById(R.id.lay_container);
        header = (LinearLayout) view.findViewById(R.id.header);
        // One LayoutParams object, full width and 50 dip tall, is shared by the rows added below.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mContext, 50));
        item_app_ver = new SettingItem(mContext);
        item_app_ver.setTxt_title("App 版本");
        item_app_ver.setTxt_value(PackageUtils.getVersionName(mContext));
        // This order leaves only the value text visible: showInut(false) hides everything
        // including the icon, and showText(true) hides all again before showing the text.
        item_app_ver.showIcon(false);
        item_app_ver.showInut(false);
        item_app_ver.showText(true);

        item_model_ver = new SettingItem(mContext);
        item_model_ver.setTxt_title("固件版本");
        item_model_ver.setTxt_value(getVersionName_Display());
        item_model_ver.showIcon(false);
        item_model_ver.showInut(false);
        item_model_ver.showText(true);

        item_model_name = new SettingItem(mContext);
        item_model_name.setTxt_title("模组名称");
        // updateTheme, run from the constructor, overwrites this value with mProductName_Usb.
        item_model_name.setTxt_value(MyApp.getInstance().getmConfigBean().mModelInfoBean.mProductName);
        item_model_name.showIcon(false);
        item_model_name.showInut(false);
        item_model_name.showText(true);

        item_model_SerialNumber = new SettingItem(mContext);
        item_model_SerialNumber.setTxt_title("序列号");
        item_model_SerialNumber.setTxt_value(MyApp.getInstance().getmConfigBean().mModelInfoBean.mSerialNumber);
        item_model_SerialNumber.showIcon(false);
        item_model_SerialNumber.showInut(false);
        item_model_SerialNumber.showText(true);

        lay_container.addView(item_app_ver.getRoot(), param);
        lay_container.addView(item_model_ver.getRoot(), param);
        lay_container.addView(item_model_name.getRoot(), param);
        // Needs header, which is looked up above.
        initTitleBar();
        return view;
    }

    private String getVersionName_Display() {
        try {
            String[] versionStr = MyApp.getInstance().getmConfigBean().mModelInfoBean.mVersionName.split("\\.");
            return versionStr[0] + "." + versionStr[1] + "." + versionStr[2];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The explicit initializer runs after the superclass constructor and before bindClick, so
     * counting starts at zero.
     */
    private int clickCount = 0;

    private void bindClick() {
        // ComClickListener, given 1500L, decides which callback a tap reaches. A tap routed to
        // onSingleClick resets the count, and each onFastClick adds one. So the ninth fast tap in
        // a row (count 9 > 8) resets the count to zero, shows a toast and sets isCalibrationMode.
        item_model_ver.setOnclick(new ComClickListener(1500L) {
            @Override
            protected void onSingleClick(View v) {
                clickCount = 0;
            }

            @Override
            protected void onFastClick(View v) {
                clickCount++;
                if (clickCount > 8) {
                    clickCount = 0;
                    ToastUtil.showLongMsg(mContext, "进入校准模式");
                    // The flag is set only in memory here; nothing in this panel saves the config
                    // bean.
                    MyApp.getInstance().getmConfigBean().isCalibrationMode = true;
                }
            }
        });
    }

    private void initTitleBar() {
        mComTitleBar = new ComTitleBar(mContext);
        header.addView(mComTitleBar.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // This fixed title is replaced by the LangHelp title in updateTheme.
        mComTitleBar.setTitle("版本信息");
        mComTitleBar.getBtn_back().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mComTitleBar.getBtn_right().setVisibility(View.GONE);
    }

    private void updateTheme() {
        mComTitleBar.setTitle(LangHelp.getValueByKey(1, LangKey.set_about_title));

        item_app_ver.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_about_appVer));
        item_app_ver.setTxt_value(PackageUtils.getVersionName(mContext));

        item_model_ver.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_about_modVer));
        item_model_ver.setTxt_value(getVersionName_Display());

        item_model_name.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_about_modName));
        item_model_name.setTxt_value(MyApp.getInstance().getmConfigBean().mModelInfoBean.mProductName_Usb);

        item_model_SerialNumber.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_about_modSer));
        item_model_SerialNumber.setTxt_value(MyApp.getInstance().getmConfigBean().mModelInfoBean.mSerialNumber);
    }

    /**
     * Returns the title bar built in initTitleBar, for callers that need its buttons.
     */
    public ComTitleBar getmComTitleBar() {
        return mComTitleBar;
    }
}
