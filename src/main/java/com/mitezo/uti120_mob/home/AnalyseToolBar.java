/*
 * Builds a horizontal strip of six icon tabs from the bottom_bar layout and forwards each tab's
 * check and uncheck events to callbacks the caller supplies. The constructor inflates the view and
 * wires an internal listener onto every tab. setCheckListioner can be called later, because each
 * internal listener reads its matching field only when the event fires. Tabs are kept in itemList
 * in creation order, so index i holds the tab with mId i+1, and the sixth tab is created and wired
 * but hidden.
 */
package com.mitezo.uti120_mob.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.widgets.ComTabItem;
import com.mitezo.uti120_mob.widgets.ComTabItem.CheckListioner;

import java.util.ArrayList;
import java.util.List;

public class AnalyseToolBar {

	/**
	 * Context used for inflation and drawables, held for the toolbar's lifetime.
	 */
	private Context mContext;
	private View root;
	private LinearLayout tabgroup;

	public View getRoot() {
		return root;
	}

	/**
	 * Holds the six tabs in mId order; the internal listeners fetch their own tab from here by
	 * index 0 to 5.
	 */
	private List<ComTabItem> itemList = new ArrayList<>();

	public AnalyseToolBar(Context context) {
		super();
		mContext = context;
		initView();
	}

	private int curCheckedId;

	/**
	 * Caller callbacks, one per tab; any may be null, and then that tab's events go nowhere.
	 */
	private CheckListioner mCheckListioner_Tab1;
	private CheckListioner mCheckListioner_Tab2;
	private CheckListioner mCheckListioner_Tab3;
	private CheckListioner mCheckListioner_Tab4;
	private CheckListioner mCheckListioner_Tab5;
	private CheckListioner mCheckListioner_Tab6;

	/**
	 * Replaces all six callbacks at once; pass null for a tab whose events should be ignored.
	 */
	public void setCheckListioner(
			CheckListioner mCheckListioner_Tab1,
			CheckListioner mCheckListioner_Tab2,
			CheckListioner mCheckListioner_Tab3,
			CheckListioner mCheckListioner_Tab4,
			CheckListioner mCheckListioner_Tab5,
			CheckListioner mCheckListioner_Tab6
	) {
		this.mCheckListioner_Tab1 = mCheckListioner_Tab1;
		this.mCheckListioner_Tab2 = mCheckListioner_Tab2;
		this.mCheckListioner_Tab3 = mCheckListioner_Tab3;
		this.mCheckListioner_Tab4 = mCheckListioner_Tab4;
		this.mCheckListioner_Tab5 = mCheckListioner_Tab5;
		this.mCheckListioner_Tab6 = mCheckListioner_Tab6;
	}

	private void initView() {
		// Inflated with no parent, so getRoot returns a detached view that the caller must add to
		// its own container.
		root = LayoutInflater.from(mContext).inflate(R.layout.bottom_bar, null);
		tabgroup = (LinearLayout) root.findViewById(R.id.lay_tabgroup);

		ComTabItem tab1 = new ComTabItem(mContext);
		tab1.setDrawableTop(null,null);
		tab1.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_tool_line));
		tab1.mId = 1;

		ComTabItem tab2 = new ComTabItem(mContext);
		tab2.setDrawableTop(null,null);
		tab2.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_tool_rect));
		tab2.mId = 2;
		ComTabItem tab3 = new ComTabItem(mContext);
		tab3.setDrawableTop(null,null);
		tab3.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_tool_round));
		tab3.mId = 3;
		ComTabItem tab4 = new ComTabItem(mContext);
		tab4.setDrawableTop(null,null);
		tab4.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_tool_point));
		tab4.mId = 4;
		ComTabItem tab5 = new ComTabItem(mContext);
		tab5.setDrawableTop(null,null);
		tab5.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_tool_delete));
		tab5.mId = 5;
		ComTabItem tab6 = new ComTabItem(mContext);
		tab6.setDrawableTop(null,null);
		tab6.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_tool_more));
		tab6.mId = 6;

		// One params object with weight 1 is shared by all tabs, so the visible tabs split the row
		// width equally.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;
		tabgroup.addView(tab1.getRoot(), layoutParams);
		tabgroup.addView(tab2.getRoot(), layoutParams);
		tabgroup.addView(tab3.getRoot(), layoutParams);
		tabgroup.addView(tab4.getRoot(), layoutParams);
		tabgroup.addView(tab5.getRoot(), layoutParams);
		tabgroup.addView(tab6.getRoot(), layoutParams);

		itemList.add(tab1);
		itemList.add(tab2);
		itemList.add(tab3);
		itemList.add(tab4);
		itemList.add(tab5);
		itemList.add(tab6);

		// A GONE tab takes no space, so the five visible tabs each get a fifth of the width.
		tab6.getRoot().setVisibility(View.GONE);


		// Each wrapper first runs unCheckMe on its own tab and then calls the caller's onChecked;
		// unChecked is forwarded unchanged.
		tab1.setmCheckListioner(new CheckListioner() {
			@Override
			public void onChecked() {
				unCheckMe(itemList.get(0));
				if (mCheckListioner_Tab1 != null) mCheckListioner_Tab1.onChecked();
			}

			@Override
			public void unChecked() {
				if (mCheckListioner_Tab1 != null) mCheckListioner_Tab1.unChecked();
			}
		});

		tab2.setmCheckListioner(new CheckListioner() {
			@Override
			public void onChecked() {
				unCheckMe(itemList.get(1));
				if (mCheckListioner_Tab2 != null) mCheckListioner_Tab2.onChecked();
			}

			@Override
			public void unChecked() {
				if (mCheckListioner_Tab2 != null) mCheckListioner_Tab2.unChecked();
			}
		});

		tab3.setmCheckListioner(new CheckListioner() {
			@Override
			public void onChecked() {
				unCheckMe(itemList.get(2));
				if (mCheckListioner_Tab3 != null) mCheckListioner_Tab3.onChecked();
			}

			@Override
			public void unChecked() {
				if (mCheckListioner_Tab3 != null) mCheckListioner_Tab3.unChecked();
			}
		});

		tab4.setmCheckListioner(new CheckListioner() {
			@Override
			public void onChecked() {
				unCheckMe(itemList.get(3));
				if (mCheckListioner_Tab4 != null) mCheckListioner_Tab4.onChecked();
			}

			@Override
			public void unChecked() {
				if (mCheckListioner_Tab4 != null) mCheckListioner_Tab4.unChecked();
			}
		});

		tab5.setmCheckListioner(new CheckListioner() {
			@Override
			public void onChecked() {
				unCheckMe(itemList.get(4));
				if (mCheckListioner_Tab5 != null) mCheckListioner_Tab5.onChecked();
			}

			@Override
			public void unChecked() {
				if (mCheckListioner_Tab5 != null) mCheckListioner_Tab5.unChecked();
			}
		});

		tab6.setmCheckListioner(new CheckListioner() {
			@Override
			public void onChecked() {
				unCheckMe(itemList.get(5));
				if (mCheckListioner_Tab6 != null) mCheckListioner_Tab6.onChecked();
			}

			@Override
			public void unChecked() {
				if (mCheckListioner_Tab6 != null) mCheckListioner_Tab6.unChecked();
			}
		});
	}

	/**
	 * Sets the given tab back to unchecked when it reports checked, leaving every other tab as it
	 * is.
	 */
	private void unCheckMe(ComTabItem me) {
		if (me.isChecked()) me.setCheckStatus(false);
	}

	/**
	 * Clears each checked tab whose mId differs from that of me, so tabs are matched by id rather
	 * than by reference.
	 */
	private void unCheckOther(ComTabItem me) {
		for (ComTabItem item : itemList) {
			if (me.mId != item.mId && item.isChecked()) {
				item.setCheckStatus(false);
			}
		}
	}
}
