/*
 * A settings panel for the high/low temperature alarm: an on/off switch plus maximum and minimum
 * threshold inputs, all backed by the temperature mark bean in the app's config. initView creates
 * the rows and the title bar, updateTheme labels them with the current unit and loads the switch
 * state, and bindClick then attaches the switch listener. Toggling the switch updates the bean in
 * memory and notifies an optional listener. The thresholds are written and persisted only when the
 * owner calls checkSaveChange and it returns null.
 */
package com.mitezo.uti120_mob.setting;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.TempMarkBean;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.MathUtil;
import com.mitezo.uti120_mob.common.UnitUtil;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.widgets.BaseWidget;
import com.mitezo.uti120_mob.widgets.ComTitleBar;

public class HotAlarmPanel extends BaseWidget {
    private LinearLayout lay_container, header;
    private SettingItem item_max, item_min, item_alarmAble;
    private ComTitleBar mComTitleBar;

    public interface OnAlarmListioner {
        void onFinished(TempMarkBean tmb);
    }

    /**
     * Optional; the owner sets it, and it is called with the shared bean on each switch change.
     */
    public OnAlarmListioner mOnAlarmListioner;
    Button btn_save;
    /**
     * The unit name and type are read once, when the panel is created, so a unit change made later
     * is not seen by this instance.
     */
    String hotUnit = MyApp.getInstance().getmConfigBean().mHotUnitBean.name;
    int hotUnitType = MyApp.getInstance().getmConfigBean().mHotUnitBean.type;

    public HotAlarmPanel(Context context) {
        super(context);
        // updateTheme sets the switch state before bindClick attaches the listener, so loading the
        // saved state does not fire onCheckedChanged or the callback.
        updateTheme();
        bindClick();
    }


    @Override
    protected View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.com_layout_acty, null);
        lay_container = (LinearLayout) view.findViewById(R.id.lay_container);
        header = view.findViewById(R.id.header);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, DeviceUtil.dip2px(mContext, 50));
        //温度预警开关
        item_alarmAble = new SettingItem(mContext);
        item_alarmAble.setTxt_title("温度预警");
        item_alarmAble.setTxt_value(" ");
        item_alarmAble.showIcon(false);
        item_alarmAble.showSwitch(true);
        item_alarmAble.setBigger();
        //最大值 max
        item_max = new SettingItem(mContext);
        item_max.setInputStyle(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        item_max.showIcon(false);
        item_max.showInut(true);
        item_max.setTxt_title("温度预警最大值");
        double max = MyApp.getInstance().getmConfigBean().mTempMarkBean.almarmMax;
        // The thresholds are shown as stored, in Java's default double text, e.g. 37.5 or 40.0.
        item_max.setTxt_value(max + "");
        // min
        item_min = new SettingItem(mContext);
        item_min.setInputStyle(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        item_min.showIcon(false);
        item_min.showInut(true);
        item_min.setTxt_title("温度预警最小值");
        double min = MyApp.getInstance().getmConfigBean().mTempMarkBean.almarmMin;
        item_min.setTxt_value(min + "");

        //保存
        btn_save = new Button(mContext);
        // The rows are added in the order switch, max, min, each 50 dp high.
        lay_container.addView(item_alarmAble.getRoot(), lp);
        lay_container.addView(item_max.getRoot(), lp);
        lay_container.addView(item_min.getRoot(), lp);
        initTitleBar();
        return view;
    }

    private void bindClick() {
        item_alarmAble.setOnCheck(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Changes only the in-memory bean; nothing is persisted until checkSaveChange
                // succeeds.
                MyApp.getInstance().getmConfigBean().mTempMarkBean.almarmAble = isChecked;
                if (mOnAlarmListioner != null) {
                    mOnAlarmListioner.onFinished(MyApp.getInstance().getmConfigBean().mTempMarkBean);
                }
            }
        });
    }

    /**
     * 保存
     */
    public String checkSaveChange() {
        try {
            //hotType:  0 is Centigrade℃,1 is Fahrenheit℉
            double max = 410;
            // The allowed range is fixed in Celsius, -20 to 410. For Fahrenheit (type 1) both
            // bounds are converted (410 °C is 770 °F and -20 °C is -4 °F), so the input is checked
            // in the unit the user sees.
            double min = -20;
            max = MathUtil.doubleValueChange((float) max, 1);
            min = MathUtil.doubleValueChange((float) min, 1);
            if (this.hotUnitType == 1) {
                max = MathUtil.doubleValueChange((float) UnitUtil.TempChange_C2F(max), 1);
                min = MathUtil.doubleValueChange((float) UnitUtil.TempChange_C2F(min), 1);
            }

            // The same tip, with the bounds and unit filled in, is returned for every rejected
            // input.
            String res = LangHelp.getValueByKey(0, LangKey.com_valueTips).replace("$max", max + hotUnit).replace("$min", min + hotUnit);
            // Empty or non-numeric input returns the range tip and nothing is saved.
            double disp_max, disp_min;
            try {
                disp_max = Double.valueOf(item_max.getInput());
                disp_min = Double.valueOf(item_min.getInput());
            } catch (NumberFormatException e) {
                return res;
            }
            // Each value must lie within the bounds inclusively, and max may equal min but not be
            // below it; for example, max 30 with min 40 is rejected.
            if (disp_max > max || disp_max < min) {
                return res;
            } else if (disp_min > max || disp_min < min) {
                return res;
            } else {
                //最大值不得小于最小值
                if (disp_max < disp_min) {
                    return res;
                } else {
                    // Both thresholds are stored together, and the whole config bean, including
                    // the current switch state, is persisted.
                    MyApp.getInstance().getmConfigBean().mTempMarkBean.almarmMax = disp_max;
                    MyApp.getInstance().getmConfigBean().mTempMarkBean.almarmMin = disp_min;
                    MyApp.getInstance().saveConfigBean(MyApp.getInstance().getmConfigBean());

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null tells the caller that the values were accepted.
        return null;
    }

    /**
     * Each threshold label is followed directly by the unit name read when the panel was created.
     */
    private void updateTheme() {
        mComTitleBar.setTitle(LangHelp.getValueByKey(1, LangKey.set_tmpAlarm_title));
        item_alarmAble.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_tmpAlarm_title));
        item_alarmAble.setCheckStatus(MyApp.getInstance().getmConfigBean().mTempMarkBean.almarmAble);
        item_max.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_tmpAlarm_max) + hotUnit);
        item_min.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_tmpAlarm_min) + hotUnit);
        btn_save.setText(LangHelp.getValueByKey(0, LangKey.com_save));
    }

    private void initTitleBar() {
        mComTitleBar = new ComTitleBar(mContext);
        header.addView(mComTitleBar.getRoot(), -1, -1);
        mComTitleBar.setTitle("高低温报警");
        mComTitleBar.getBtn_back().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mComTitleBar.getBtn_right().setVisibility(View.GONE);
    }

    public ComTitleBar getmComTitleBar() {
        return mComTitleBar;
    }
}
