/*
 * A recording-settings screen with a single switch for audio capture, stored in the shared
 * config's mRecordParam. initView builds the title bar, the switch row and a save button.
 * updateTheme then localizes the texts and loads the switch from the config, and bindClick
 * attaches the listener last. Each toggle writes audioAble into mRecordParam and, if mListener is
 * set, hands it that same object.
 */
package com.mitezo.uti120_mob.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.RecordParam;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.widgets.BaseWidget;
import com.mitezo.uti120_mob.widgets.ComTitleBar;

public class RecordParamPanel extends BaseWidget {
    private LinearLayout lay_container;
    private LinearLayout header;
    private ComTitleBar mComTitleBar;
    private SettingItem item_audioAble;
    private Button btn_save;
    /**
     * Public field that callers assign directly; while it is null, toggles only update the config.
     */
    public MyListener mListener;

    /**
     * updateTheme and bindClick use the title bar, switch row and button that initView assigns.
     * Binding after updateTheme keeps the initial setCheckStatus from going through the
     * write-and-notify listener.
     */
    public RecordParamPanel(Context context) {
        super(context);
        updateTheme();
        bindClick();
    }

    @Override
    protected View initView() {
        View root = LayoutInflater.from(mContext).inflate(
                R.layout.com_layout_acty, null);
        lay_container = (LinearLayout) root
                .findViewById(R.id.lay_container);
        header = (LinearLayout) root.findViewById(R.id.header);
        // The row is full width with a fixed height of 50 dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DeviceUtil.dip2px(mContext, 50));

        item_audioAble = new SettingItem(mContext);
        item_audioAble.setTxt_title("录制声音");
        item_audioAble.setTxt_value(" ");
        item_audioAble.showIcon(false);
        item_audioAble.showSwitch(true);

        // The button is created here but not added to lay_container; updateTheme gives it its
        // label.
        btn_save = new Button(mContext);

        lay_container.addView(item_audioAble.getRoot(), params);
        initTitleBar();

        return root;
    }

    private void bindClick() {
        item_audioAble.setOnCheck(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Writes straight into the shared config before notifying, so the listener
                // receives state that is already updated.
                MyApp.getInstance().getmConfigBean().mRecordParam.audioAble = isChecked;
                if (mListener != null) {
                    mListener.onFinished(MyApp.getInstance().getmConfigBean().mRecordParam);
                }

            }
        });

    }

    // 更新主题
    private void updateTheme() {
        mComTitleBar.setTitle(LangHelp.getValueByKey(1, LangKey.set_record));
        item_audioAble.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_record_audioAble));
        item_audioAble.setCheckStatus(MyApp.getInstance().getmConfigBean().mRecordParam.audioAble);
        // Unlike the other texts, the save label is looked up with 0 as the first argument.
        btn_save.setText(LangHelp.getValueByKey(0, LangKey.com_save));
    }

    private void initTitleBar() {
        mComTitleBar = new ComTitleBar(mContext);
        header.addView(mComTitleBar.getRoot(),
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Placeholder title, replaced by the localized one in updateTheme.
        mComTitleBar.setTitle("录制设置");
        mComTitleBar.getBtn_back().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });
        mComTitleBar.getBtn_right().setVisibility(View.GONE);

    }

    public ComTitleBar getmComTitleBar() {
        return mComTitleBar;
    }

    public String checkSaveChange() {
        return null;
    }

    public interface MyListener {
        void onFinished(RecordParam seletedEntity);
    }
}
