/*
 * Builds a three-column picker screen for choosing an emissivity: a fixed label column, a
 * material-kind column and a value column. The constructor fills the pickers from the bean it is
 * given and wires their callbacks. That bean is shared with the caller and is changed in place.
 * Picking a kind rewrites the bean's type, rebuilds the value column, selects its last entry and
 * reports the bean. Picking a value copies that entry's value, id and name into the bean and
 * reports it. Kinds are one custom entry, one black-body entry and a fixed table of materials. A
 * custom kind offers a hundred values from 0.01 to 1.00, and any other kind offers only its own
 * value.
 */
package com.mitezo.uti120_mob.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.SRateBean;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.widgets.BaseWidget;
import com.mitezo.uti120_mob.widgets.ComTitleBar;

import java.util.ArrayList;
import java.util.List;

public class SentRatePanel extends BaseWidget {
    private RateValuePicker ratePicker_label;
    private RateValuePicker ratePicker_kind;
    private RateValuePicker ratePicker_value;
    private LinearLayout lay_container, header;
    private ComTitleBar mComTitleBar;
    /**
     * Public so the hosting dialog can set it after construction; each callback reads it at the
     * time of the pick and skips the call when it is null.
     */
    public RateValuePicker.OnSelectedListener mOnSelectedListener;
    /**
     * The caller's object, not a copy; both picker callbacks write into it directly.
     */
    private SRateBean mSRateBean;

    public SentRatePanel(Context context, SRateBean sRateBean) {
        super(context);
        this.mSRateBean = sRateBean;
        initData(mSRateBean);
        bindClick();
        updateTheme();
    }

    @Override
    protected View initView() {
        // Inflates a shared shell layout, then places the picker panel into its container at a
        // fixed height of 200dp and the title bar into its header.
        final View root = LayoutInflater.from(mContext).inflate(R.layout.com_layout_acty, null);
        lay_container = (LinearLayout) root.findViewById(R.id.lay_container);
        header = (LinearLayout) root.findViewById(R.id.header);

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mContext, 200.0f));
        final View container = LayoutInflater.from(mContext).inflate(R.layout.setting_sentrate_panel, null);
        ratePicker_label = (RateValuePicker) container.findViewById(R.id.ratePicker_label);
        ratePicker_kind = (RateValuePicker) container.findViewById(R.id.ratePicker_kind);
        ratePicker_value = (RateValuePicker) container.findViewById(R.id.ratePicker_value);
        lay_container.addView(container, layoutParams);
        initTitleBar();

        return root;
    }

    private void bindClick() {
        // A value pick keeps the bean's current type and replaces only its value, id and name.
        ratePicker_value.setOnSelectedListener(new RateValuePicker.OnSelectedListener() {
            @Override
            public void onSelectedItem(SRateBean sRateBean) {
                try {
                    // Exceptions inside the callback are printed and swallowed, so a failing pick
                    // leaves the bean partly updated and the listener uncalled.
                    if (null == mSRateBean) return;
                    if (null == sRateBean) return;
                    mSRateBean.value = sRateBean.value;
                    mSRateBean.id = sRateBean.id;
                    mSRateBean.name = sRateBean.name;

                    if (null != mOnSelectedListener) {
                        mOnSelectedListener.onSelectedItem(mSRateBean);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // A kind pick must also reset the value column, since the earlier values belong to the
        // previous kind.
        ratePicker_kind.setOnSelectedListener(new RateValuePicker.OnSelectedListener() {
            @Override
            public void onSelectedItem(SRateBean sRateBean) {
                try {
                    if (null == mSRateBean) return;
                    if (null == sRateBean) return;
                    if (null == ratePicker_value) return;
                    mSRateBean.typeId = sRateBean.id;
                    mSRateBean.typeName = sRateBean.name;

                    List<SRateBean> list;
                    // Builds the same lists as getValueByType, so the two must change together.
                    if (sRateBean.id == SRateBean.TypeId_Custom) {
                        list = getCustomList();
                    } else {
                        list = new ArrayList<>();
                        list.add(new SRateBean(-1, "" + sRateBean.value, sRateBean.value));
                    }
                    ratePicker_value.setData(list);
                    // The last entry is chosen: for the custom kind that is 1.0 with id 99, and
                    // for any other kind it is the single entry with id -1 holding the kind's own
                    // value. For example, picking the steel entry leaves the bean with value 0.14.
                    sRateBean = list.get(list.size() - 1);
                    ratePicker_value.setSelectedItem(sRateBean, false);
                    mSRateBean.value = sRateBean.value;
                    mSRateBean.id = sRateBean.id;
                    mSRateBean.name = sRateBean.name;

                    // The listener gets one call per kind pick, with the bean already holding both
                    // the new type and its value.
                    if (null != mOnSelectedListener) {
                        mOnSelectedListener.onSelectedItem(mSRateBean);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    private void initTitleBar() {
        mComTitleBar = new ComTitleBar(mContext);
        header.addView(mComTitleBar.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mComTitleBar.setTitle("发射率");
        // An empty handler; the dialog replaces it with one that closes the dialog.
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

    private void initData(SRateBean sRateBean) {
        // With a null bean, all three pickers are left without data.
        if (null == sRateBean) return;
        try {
            final List<SRateBean> labelList = new ArrayList<>();
            final SRateBean label = new SRateBean();
            // The label column holds one display-only entry whose name reuses the screen title
            // text and whose value is -1.
            label.typeId = 2;
            label.name = LangHelp.getValueByKey(1, LangKey.set_sendRate_title);
            label.value = -1;
            labelList.add(label);
            ratePicker_label.setData(labelList);

            ratePicker_kind.setData(getKindList());
            // Both selections come from the bean's own type and value beans, so the screen opens
            // on the caller's current setting.
            ratePicker_kind.setSelectedItem(mSRateBean.getTypeBean(), false);

            ratePicker_value.setData(getValueByType(mSRateBean.getTypeBean()));

            final SRateBean value = mSRateBean.getValueBean();
            ratePicker_value.setSelectedItem(value, false);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateTheme() {
        // Overwrites the fixed title set in initTitleBar with the localized text for the current
        // language.
        mComTitleBar.setTitle(LangHelp.getValueByKey(1, LangKey.set_sendRate_title));
    }

    private List<SRateBean> getValueByType(SRateBean typeBean) {
        List<SRateBean> list;
        // A custom type yields the full 0.01 to 1.00 range; any other type yields one entry whose
        // name is its value as text.
        if (typeBean.id == SRateBean.TypeId_Custom) {
            list = getCustomList();
        } else {
            list = new ArrayList<>();
            list.add(new SRateBean(-1, "" + typeBean.value, typeBean.value));
        }
        return list;
    }

    private List<SRateBean> getKindList() {
        final List<SRateBean> kindList = new ArrayList<>();

        // The custom and black-body entries come first, so the kind column starts with them and
        // then lists the materials.
        final SRateBean customBean = new SRateBean(SRateBean.TypeId_Custom, LangHelp.getValueByKey(1, LangKey.material_custom)
                , SRateBean.TypeValue_Custom);
        final SRateBean blackBodyBean = new SRateBean(SRateBean.TypeId_blackBody, LangHelp.getValueByKey(1, LangKey.material_blackBody)
                , SRateBean.TypeValue_blackBody);

        kindList.add(customBean);
        kindList.add(blackBodyBean);
        kindList.addAll(getNormalList());

        return kindList;
    }

    private List<SRateBean> getCustomList() {
        final List<SRateBean> list = new ArrayList<>();
        double tmp = 0.0;
        // Rounding to two decimals after each step stops floating-point drift from building up:
        // the values run 0.01, 0.02 and so on up to 1.0 at id 99, and each name is the value as
        // text, such as "0.5".
        for (int i = 0; i < 100; i++) {
            final SRateBean valueBean = new SRateBean();
            valueBean.id = i;
            tmp = tmp + 0.01;
            tmp = Math.round(tmp * 100) / 100.0;
            valueBean.value = tmp;
            valueBean.name = "" + valueBean.value;
            list.add(valueBean);
        }
        return list;
    }

    /**
     * Material ids run from 10 to 30 in table order, and these fixed emissivity values are what a
     * kind pick places into the bean.
     */
    private List<SRateBean> getNormalList() {
        final List<SRateBean> list = new ArrayList<>();
        list.add(new SRateBean(10, LangHelp.getValueByKey(1, LangKey.material_woods), cutDouble(0.85)));
        list.add(new SRateBean(11, LangHelp.getValueByKey(1, LangKey.material_water), cutDouble(0.96)));
        list.add(new SRateBean(12, LangHelp.getValueByKey(1, LangKey.material_block), cutDouble(0.75)));
        list.add(new SRateBean(13, LangHelp.getValueByKey(1, LangKey.material_steel), cutDouble(0.14)));
        list.add(new SRateBean(14, LangHelp.getValueByKey(1, LangKey.material_tape), cutDouble(0.96)));
        list.add(new SRateBean(15, LangHelp.getValueByKey(1, LangKey.material_aluminium), cutDouble(0.09)));
        list.add(new SRateBean(16, LangHelp.getValueByKey(1, LangKey.material_copper), cutDouble(0.06)));
        list.add(new SRateBean(17, LangHelp.getValueByKey(1, LangKey.material_blackAluminium), cutDouble(0.95)));
        list.add(new SRateBean(18, LangHelp.getValueByKey(1, LangKey.material_human), cutDouble(0.98)));
        list.add(new SRateBean(19, LangHelp.getValueByKey(1, LangKey.material_pitch), cutDouble(0.96)));
        list.add(new SRateBean(20, LangHelp.getValueByKey(1, LangKey.material_PVC), cutDouble(0.93)));
        list.add(new SRateBean(21, LangHelp.getValueByKey(1, LangKey.material_blackPaper), cutDouble(0.86)));
        list.add(new SRateBean(22, LangHelp.getValueByKey(1, LangKey.material_polycarbonate), cutDouble(0.8)));
        list.add(new SRateBean(23, LangHelp.getValueByKey(1, LangKey.material_concrete), cutDouble(0.97)));
        list.add(new SRateBean(24, LangHelp.getValueByKey(1, LangKey.material_cupricOxide), cutDouble(0.78)));
        list.add(new SRateBean(25, LangHelp.getValueByKey(1, LangKey.material_castIron), cutDouble(0.81)));
        list.add(new SRateBean(26, LangHelp.getValueByKey(1, LangKey.material_rust), cutDouble(0.8)));
        list.add(new SRateBean(27, LangHelp.getValueByKey(1, LangKey.material_gypsum), cutDouble(0.75)));
        list.add(new SRateBean(28, LangHelp.getValueByKey(1, LangKey.material_paint), cutDouble(0.9)));
        list.add(new SRateBean(29, LangHelp.getValueByKey(1, LangKey.material_rubber), cutDouble(0.95)));
        list.add(new SRateBean(30, LangHelp.getValueByKey(1, LangKey.material_soil), cutDouble(0.93)));
        return list;
    }

    private double cutDouble(double num) {
        // Rounds to two decimals; for example 0.8 becomes 80 after scaling and then 0.8 again,
        // which keeps the table values tidy.
        return Math.round(num * 100) / 100.0;
    }
}
