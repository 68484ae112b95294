/*
 * A settings panel where the user enters the temperature-measuring distance in metres, prefilled
 * from the app's shared config bean. initView builds a header with a title bar and one numeric
 * input row, and updateTheme then relabels them from language resources, so it needs the fields
 * that initView sets. The owner calls checkSaveChange to validate the entry and, when it is in
 * range, write it to the config bean and persist it.
 */
package com.mitezo.uti120_mob.setting;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.widgets.BaseWidget;
import com.mitezo.uti120_mob.widgets.ComTitleBar;

public class DistantPanel extends BaseWidget {
    private LinearLayout lay_container, header;
    private SettingItem item_distant;
    private ComTitleBar mComTitleBar;
    public interface OnDistantListioner {
        void onFinished(double distance);
    }

    private OnDistantListioner mOnDistantListioner;

    public DistantPanel(Context context) {
        super(context);
        updateTheme();

    }


    @Override
    protected View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.com_layout_acty, null);
        lay_container = (LinearLayout) view.findViewById(R.id.lay_container);
        header = view.findViewById(R.id.header);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, DeviceUtil.dip2px(mContext, 50));
        item_distant = new SettingItem(mContext);
        item_distant.setTxt_title("测温距离(米)");
        // The row first shows only the integer part of the stored value, so 0.8 appears as "0";
        // updateTheme later replaces this with the full text "0.8".
        float distant = MyApp.getInstance().getmConfigBean().refDistant;
        item_distant.setTxt_value(Double.valueOf(distant).intValue() + "");
        item_distant.setInputStyle(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        item_distant.showIcon(false);
        item_distant.showInut(true);
        lay_container.addView(item_distant.getRoot(), lp);
        initTitleBar();
        return view;
    }

    /**
     * 测试距离 检查和保存
     */
    public String checkSaveChange() {
        // res starts as the range tip, so both out-of-range input (the empty branch below) and
        // unparsable input return it; a null result means the value was saved.
        String res = LangHelp.getValueByKey(1, LangKey.set_valueCheckTips_distance).replace("$min", "0.5").replace("$max", "1.2");
        try {
            double distance = Double.valueOf(item_distant.getInput());
            // The bounds are inclusive: 0.5 and 1.2 are accepted, while 0.4 or 1.5 leave the tip
            // as the result.
            if (distance < 0.5 || distance > 1.2) {

            } else {
                // The value is narrowed to float to fit the config field, and then the whole bean
                // is persisted, not just this value.
                MyApp.getInstance().getmConfigBean().refDistant = (float) distance;
                MyApp.getInstance().saveConfigBean(MyApp.getInstance().getmConfigBean());
                res = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Dereferences the title bar and the row, so initView and initTitleBar must have run first or
     * these calls throw NullPointerException.
     */
    private void updateTheme() {
        mComTitleBar.setTitle(LangHelp.getValueByKey(1, LangKey.set_sendDistant));
        item_distant.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_sendDistant_title));
        item_distant.setTxt_value(MyApp.getInstance().getmConfigBean().refDistant + "");
    }

    private void initTitleBar() {
        mComTitleBar = new ComTitleBar(mContext);
        header.addView(mComTitleBar.getRoot(), -1, -1);
        mComTitleBar.setTitle("测温距离");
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
