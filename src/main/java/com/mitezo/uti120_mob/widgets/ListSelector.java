/*
 * Hosts a ListView that fills a LinearLayout and feeds it SelectorBean rows through
 * ListSelectorAdapt. When a row is tapped, the adapter first marks it as checked and only then is
 * the optional CheckListioner told which bean was picked, so the listener already sees the new
 * check marks.
 */
package com.mitezo.uti120_mob.widgets;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mitezo.uti120_mob.beans.SelectorBean;

import java.util.List;

public class ListSelector extends BaseWidget {
	private ListView list_view;
	private ListSelectorAdapt adapt;
	private CheckListioner mCheckListioner;
	public interface CheckListioner{
		void onCheck(SelectorBean bean);
	}
	public ListSelector(Context context) {
		super(context);
	}
	public void setmCheckListioner(CheckListioner mCheckListioner){
		this.mCheckListioner=mCheckListioner;
	}
	/**
	 * Depends on adapt, which exists only once initView has run.
	 */
	public void setList(List<SelectorBean> list){
		adapt.setList(list);
	}
	@Override
	protected View initView() {
		LinearLayout line=new LinearLayout(mContext);
		list_view=new ListView(mContext);
		// A zero divider height lets rows sit flush against each other.
		list_view.setDividerHeight(0);
		line.addView(list_view, LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT);


		adapt=new ListSelectorAdapt(mContext);
		list_view.setAdapter(adapt);
		
		bindClick();
		return line;
	}
	private void bindClick(){
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				SelectorBean item=(SelectorBean) adapt.getItem(position);
				adapt.setCheckedItem(item);
				if(mCheckListioner!=null)mCheckListioner.onCheck(item);
			}
		});
	}

}
