/*
 * Lets the user pick the interface language from a list and forwards the pick to an optional
 * listener. initView builds three entries: an automatic option with id 100, plus Chinese (id 0)
 * and English (id 2) with fixed labels. It checks the entry whose id equals the config's
 * mLangBean.id and wires up the title bar and the selector listener itself, so the constructor
 * does nothing beyond super. The panel does not write the choice to the config; it records the
 * last picked bean and passes it on.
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

/**
 * Function:设置语言
 */
public class LangPanel extends BaseWidget {
	private LinearLayout lay_container;
	private LinearLayout header;
	private ComTitleBar mComTitleBar;
	private ListSelector mListSelector;
	private SelectorBean mSelectorBean;

	
	public LangPanel(Context context) {
		super(context);


	}

	public void setmCheckListioner(ListSelector.CheckListioner mCheckListioner) {
		this.mCheckListioner = mCheckListioner;
	}

	private ListSelector.CheckListioner mCheckListioner;

	@Override
	protected View initView() {
		View root = LayoutInflater.from(mContext).inflate(
				R.layout.com_layout_acty, null);
		lay_container = (LinearLayout) root
				.findViewById(R.id.lay_container);
		header = (LinearLayout) root.findViewById(R.id.header);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DeviceUtil.dip2px(mContext, 200));

		mListSelector = new ListSelector(mContext);
		SelectorBean beanAuto = new SelectorBean();
		beanAuto.id=100;
		// Only the automatic entry's label is localized; the language names stay in their own
		// language.
		beanAuto.name= LangHelp.getValueByKey(1,LangKey.set_lang_auto);
		beanAuto.isCheck = true;

		SelectorBean beanZH = new SelectorBean();
		beanZH.id=0;
		beanZH.name= "中文";
		beanZH.isCheck = false;


		SelectorBean beanEN = new SelectorBean();
		beanEN.id=2;
		beanEN.name= "English";
		beanEN.isCheck = false;


		List<SelectorBean> list = new ArrayList<SelectorBean>();
		list.add(beanAuto);
		list.add(beanZH);
		list.add(beanEN);
		// The initial isCheck values are overwritten: a config id of 2 checks English only, and an
		// id not among 100, 0 and 2 leaves nothing checked.
		for (SelectorBean bean : list) {
			if (MyApp.getInstance().getmConfigBean().mLangBean.id==bean.id) {
				bean.isCheck = true;
			} else {
				bean.isCheck = false;
			}
		}
		mListSelector.setList(list);
		lay_container.addView(mListSelector.getRoot(), params);

		initTitleBar();
		// bindClick runs here, after mListSelector exists, because it registers on that selector.
		bindClick();

		return root;
	}

	private void bindClick() {
		mListSelector.setmCheckListioner(new ListSelector.CheckListioner() {
			@Override
			public void onCheck(SelectorBean bean) {
				// Remembers the latest pick before forwarding it.
				mSelectorBean=bean;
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
		// The title is localized directly here instead of in a separate theme method.
		mComTitleBar.setTitle(LangHelp.getValueByKey(1,
				LangKey.set_lang_title));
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



}
