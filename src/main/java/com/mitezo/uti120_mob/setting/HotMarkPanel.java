/*
 * Builds a settings screen of switches that turn temperature markers on or off in the shared app
 * config and reports each change. initView creates the title bar and setting items. updateTheme
 * then replaces the hard-coded titles with localized text and loads each switch from MyApp's
 * mTempMarkBean, and bindClick attaches the change listeners only after that. Every listener
 * writes its flag into that same mTempMarkBean and passes the bean itself to the optional
 * OnMarkListioner. The master switch also drives the four sub-switches through setSubCheckAble.
 */
package com.mitezo.uti120_mob.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.TempMarkBean;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.widgets.BaseWidget;
import com.mitezo.uti120_mob.widgets.ComTitleBar;

public class HotMarkPanel extends BaseWidget {
	/**
	 * Optional receiver of the updated bean; while it is null, changes are only stored in the
	 * config.
	 */
	private OnMarkListioner mOnMarkListioner;
	private LinearLayout lay_container;
	private LinearLayout header;
	private ComTitleBar mComTitleBar;
	/**
	 * Master switch; its state is written to markAble_Base and pushed to all four sub-switches.
	 */
	private SettingItem item_base;
	private SettingItem item_max, item_min, item_lev,item_cent;

	public void setmOnMarkListioner(OnMarkListioner mOnMarkListioner) {
		this.mOnMarkListioner = mOnMarkListioner;
	}

	/**
	 * updateTheme and bindClick need the items and title bar that initView assigns. Binding last
	 * means the initial setCheckStatus calls in updateTheme run while no change listener is
	 * registered, so loading saved state neither writes back nor notifies.
	 */
	public HotMarkPanel(Context context) {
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
		// Each row is full width with a fixed height of 50 dp, converted to pixels for the device.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DeviceUtil.dip2px(mContext, 50));

		item_base = new SettingItem(mContext);
		// Placeholder title; updateTheme overwrites it with the localized string.
		item_base.setTxt_title("温度标记");
		// A single space is set as the value text, so the row shows no value beside its switch.
		item_base.setTxt_value(" ");
		item_base.showIcon(false);
		item_base.showSwitch(true);
		item_base.setBigger();

		item_max = new SettingItem(mContext);
		item_max.setTxt_title("标记最高温");
		item_max.setTxt_value(" ");
		item_max.showIcon(false);
		item_max.showSwitch(true);

		item_min = new SettingItem(mContext);
		item_min.setTxt_title("标记最低温");
		item_min.setTxt_value(" ");
		item_min.showIcon(false);
		item_min.showSwitch(true);

		item_lev = new SettingItem(mContext);
		item_lev.setTxt_title("分析对象平均温");
		item_lev.setTxt_value(" ");
		item_lev.showIcon(false);
		item_lev.showSwitch(true);

		item_cent = new SettingItem(mContext);
		item_cent.setTxt_title("中心点温度");
		item_cent.setTxt_value(" ");
		item_cent.showIcon(false);
		item_cent.showSwitch(true);


		// Only the maximum, minimum and centre rows are placed in the container; the master and
		// average items are still configured and bound but are not part of this layout.
		lay_container.addView(item_max.getRoot(), params);
		lay_container.addView(item_min.getRoot(), params);
		lay_container.addView(item_cent.getRoot(), params);

		// initTitleBar adds the title bar into header, which initView has just looked up.
		initTitleBar();

		return root;
	}

	private void bindClick() {
		item_base.setOnCheck(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// The master flag is written first, then the sub-flags are synced, and the
				// listener is notified once at the end, so it sees a consistent bean: switching
				// the master off leaves markAble_Base, Max, Min, Avg and Cent all false before
				// onFinished runs.
				MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Base = isChecked;
				setSubCheckAble(isChecked);
				if (mOnMarkListioner != null) {
					mOnMarkListioner.onFinished(MyApp.getInstance()
							.getmConfigBean().mTempMarkBean);
				}

			}
		});
		item_max.setOnCheck(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				boolean isParentCheck = MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Base;
				// Each sub-switch writes only its own flag; the master flag stays as it is.
				MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Max=isChecked;
				if (mOnMarkListioner != null) {
					mOnMarkListioner.onFinished(MyApp.getInstance()
							.getmConfigBean().mTempMarkBean);
				}

			}
		});
		item_min.setOnCheck(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				boolean isParentCheck = MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Base;
				MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Min = isChecked;
				if (mOnMarkListioner != null) {
					mOnMarkListioner.onFinished(MyApp.getInstance()
							.getmConfigBean().mTempMarkBean);
				}

			}
		});
		item_lev.setOnCheck(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				boolean isParentCheck = MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Base;
				MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Avg = isChecked;
				if (mOnMarkListioner != null) {
					mOnMarkListioner.onFinished(MyApp.getInstance()
							.getmConfigBean().mTempMarkBean);
				}

			}
		});
		item_cent.setOnCheck(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				boolean isParentCheck = MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Base;
				MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Cent = isChecked;
				if (mOnMarkListioner != null) {
					mOnMarkListioner.onFinished(MyApp.getInstance()
							.getmConfigBean().mTempMarkBean);
				}

			}
		});
	}

	/**
	 * Function:按总开关同步各子项开关，并写回配置
	 *
	 * @param flag
	 */
	private void setSubCheckAble(boolean flag) {
		// flag sets one common state for all four sub-switches; both branches touch the same four
		// items.
		if (!flag) {
			item_max.setCheckStatus(false);
			item_min.setCheckStatus(false);
			item_lev.setCheckStatus(false);
			item_cent.setCheckStatus(false);
		} else {
			item_max.setCheckStatus(true);
			item_min.setCheckStatus(true);
			item_lev.setCheckStatus(true);
			item_cent.setCheckStatus(true);
		}
		// The config is written from getCheckStatus rather than from flag, so the stored flags
		// match what the switches report after the update.
		MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Max = item_max
				.getCheckStatus();
		MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Min = item_min
				.getCheckStatus();
		MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Avg = item_lev
				.getCheckStatus();
		MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Cent = item_cent
				.getCheckStatus();
	}

	private void initTitleBar() {
		mComTitleBar = new ComTitleBar(mContext);
		header.addView(mComTitleBar.getRoot(),
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Placeholder title, replaced with a localized one by updateTheme.
		mComTitleBar.setTitle("温度标记");
		mComTitleBar.getBtn_back().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});
		mComTitleBar.getBtn_right().setVisibility(View.GONE);
	}

	/**
	 * Callback receiving the shared mTempMarkBean after any switch changes.
	 */
	public interface OnMarkListioner {
		void onFinished(TempMarkBean mTempMarkBean);

	}

	// 更新主题
	private void updateTheme() {

		// The master item reuses the panel-title key, so the screen title and the master row show
		// the same text.
		mComTitleBar.setTitle(LangHelp.getValueByKey(1, LangKey.set_tmpMart_title));


		item_base.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_tmpMart_title));
		item_base.setTxt_value(" ");
		// Each switch is loaded from its matching flag in the shared mTempMarkBean.
		item_base.setCheckStatus(MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Base);


		item_max.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_tmpMart_max));
		item_max.setTxt_value(" ");
		item_max.setCheckStatus(MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Max);

		item_min.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_tmpMart_min));
		item_min.setTxt_value(" ");
		item_min.setCheckStatus(MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Min);


		item_lev.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_tmpMart_avg));
		item_lev.setTxt_value(" ");
		item_lev.setCheckStatus(MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Avg);

		item_cent.setTxt_title(LangHelp.getValueByKey(1, LangKey.set_tmpMart_cent));
		item_cent.setTxt_value(" ");
		item_cent.setCheckStatus(MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Cent);
	}

	public ComTitleBar getmComTitleBar() {
		return mComTitleBar;
	}

}
