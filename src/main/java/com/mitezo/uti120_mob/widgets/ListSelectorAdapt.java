/*
 * Turns a list of SelectorBean into rows, each with a check box and a title, and reuses inflated
 * rows through a Holder stored as the view tag. setList and setCheckedItem both end with
 * notifyDataSetChanged, so the attached list redraws after either one.
 */
package com.mitezo.uti120_mob.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.SelectorBean;

import java.util.ArrayList;
import java.util.List;

public class ListSelectorAdapt extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty, so getCount returns 0 until setList is called.
	 */
	List<SelectorBean>list=new ArrayList<>();
	public ListSelectorAdapt(Context context) {
		this.mContext=context;
	}
	
	public void setList(List<SelectorBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	/**
	 * Matches by id across the whole list: with ids 1, 2, 3 and a bean of id 2, the flags become
	 * false, true, false, and rows sharing an id would all be checked.
	 */
	public void setCheckedItem(SelectorBean bean){
		for (SelectorBean item:list) {
			if(bean.id==item.id){
				item.isCheck=true;
			}else{
				item.isCheck=false;
			}
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must tell rows apart by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		SelectorBean item=(SelectorBean) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.seletor_list_item, null);
			holder = new Holder();
			holder.checkBox=(CheckBox)convertView.findViewById(R.id.cb);
			holder.txt_name=(TextView)convertView.findViewById(R.id.txt_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.txt_name.setText(item.name);
		holder.checkBox.setChecked(item.isCheck);
		return convertView;
	}

	public class Holder {
		CheckBox checkBox;
		TextView  txt_name;
	}
}
