/*
 * Shows a two-option list for choosing the temperature unit and forwards the user's pick to an
 * optional listener. initView builds a Celsius entry (id 0) and a Fahrenheit entry (id 1), marks
 * whichever id equals the config's mHotUnitBean.id, and hands the list to a ListSelector.
 * bindClick relays ListSelector checks outward without touching the config, so storing the choice
 * is left to whoever sets mCheckListioner.
 */
package com.mitezo.uti120_mob.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.SelectorBean;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.widgets.BaseWidget;
import com.mitezo.uti120_mob.widgets.ComTitleBar;
import com.mitezo.uti120_mob.widgets.ListSelector;

import java.util.ArrayList;
import java.util.List;

public class HotUnitPanel extends BaseWidget {
	public void setmCheckListioner(ListSelector.CheckListioner mCheckListioner) {
		this.mCheckListioner = mCheckListioner;
	}

	private LinearLayout lay_container;
	private LinearLayout header;
	private ComTitleBar mComTitleBar;
	private ListSelector mListSelector;
	private ListSelector.CheckListioner mCheckListioner;

	public HotUnitPanel(Context context) {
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
		// The selector area is full width and 200 dp tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DeviceUtil.dip2px(mContext, 200));

		mListSelector = new ListSelector(mContext);
		SelectorBean beanE = new SelectorBean();
		beanE.id = 0;
		beanE.name = "℃";
		beanE.isCheck = true;

		SelectorBean beanC = new SelectorBean();
		beanC.id = 1;
		beanC.name = "℉";
		beanC.isCheck = false;

		List<SelectorBean> list = new ArrayList<SelectorBean>();
		list.add(beanE);
		list.add(beanC);
		// The loop overrides the initial isCheck values: with mHotUnitBean.id equal to 1, ℉
		// becomes checked and ℃ unchecked; an id matching neither leaves both unchecked.
		for (SelectorBean bean : list) {
			if (MyApp.getInstance().getmConfigBean().mHotUnitBean.id == bean.id) {
				bean.isCheck = true;
			} else {
				bean.isCheck = false;
			}
		}
		mListSelector.setList(list);
		lay_container.addView(mListSelector.getRoot(), params);

		initTitleBar();

		return root;
	}

	private void bindClick() {
		mListSelector.setmCheckListioner(new ListSelector.CheckListioner() {

			@Override
			public void onCheck(SelectorBean bean) {
                // With no listener set, the check is simply dropped here.
                if (mCheckListioner!=null){
					mCheckListioner.onCheck(bean);;
				}
			}
		});
	}
	private void initTitleBar() {
		mComTitleBar = new ComTitleBar(mContext);
		header.addView(mComTitleBar.getRoot(),
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mComTitleBar.setTitle("温度单位");
		mComTitleBar.getBtn_back().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});
		mComTitleBar.getBtn_right().setVisibility(View.GONE);
	}

	// 更新主题
	private void updateTheme() {

		// Replaces the hard-coded title set in initTitleBar with the localized one.
		mComTitleBar.setTitle(LangHelp.getValueByKey(1, LangKey.set_tmpUnit_title));
	}

	public ComTitleBar getmComTitleBar() {
		return mComTitleBar;
	}



	public void setSelectItem(SelectorBean mRateBean) {

	}
}
