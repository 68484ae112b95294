/*
 * Builds a two-tab bottom bar from the bottom_bar layout, with share and delete icons, and passes
 * each tab's check events to listeners that setCheckListioner supplies later. The constructor
 * inflates the view and wires both tabs at once, so getRoot() is ready right after construction.
 * Both tabs behave as momentary buttons: when a tab is checked, it clears its own checked state
 * and then calls the outer listener.
 */
package com.mitezo.uti120_mob.folder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.widgets.ComTabItem;

import java.util.ArrayList;
import java.util.List;

public class BottomBar_Folder {
    private View root;
    private LinearLayout tabgroup;
    private Context mContext;
    /**
     * Outer callbacks for tab 1 and tab 2. They stay null until setCheckListioner is called, and
     * every callback null-checks them, so taps before then only change the tab's own state.
     */
    private ComTabItem.CheckListioner mCheckListioner_Tab1;
    private ComTabItem.CheckListioner mCheckListioner_Tab2;


    public View getRoot() {
        return root;
    }

    /**
     * Tabs in the order they are added. The listeners below read this list by index, so index 0
     * must stay the tab with mId 1 and index 1 the tab with mId 2.
     */
    private List<ComTabItem> itemList = new ArrayList<>();


    public BottomBar_Folder(Context context) {
        mContext = context;
        initView();
    }

    /**
     * Either argument may be null, and the matching tab then passes nothing on; calling this again
     * replaces both listeners.
     */
    public void setCheckListioner(ComTabItem.CheckListioner mtab1, ComTabItem.CheckListioner mtab2) {
        mCheckListioner_Tab1 = mtab1;
        mCheckListioner_Tab2 = mtab2;
    }

    private void initView() {
        // Inflated with no parent, so root is not attached to any view; the owner has to add
        // getRoot() to a container.
        root = LayoutInflater.from(mContext).inflate(R.layout.bottom_bar, null);
        tabgroup = root.findViewById(R.id.lay_tabgroup);
        ComTabItem item1 = new ComTabItem(mContext);
        // The first call clears the top drawables; the later call with two new ColorDrawables,
        // which are transparent by default, replaces them.
        item1.setDrawableTop(null, null);
        item1.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_share));
        item1.mId = 1;
        //默认选中关闭
        item1.setDrawableTop(new ColorDrawable(), new ColorDrawable());

        ComTabItem item2 = new ComTabItem(mContext);
        item2.setDrawableTop(null, null);
        item2.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_delete));
        //默认选中关闭
        item2.setDrawableTop(new ColorDrawable(), new ColorDrawable());
        item2.mId = 2;

        // One params object is shared by both tabs, and weight 1 on each gives them equal shares
        // of tabgroup.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        tabgroup.addView(item1.getRoot(), params);
        tabgroup.addView(item2.getRoot(), params);

        itemList.add(item1);
        itemList.add(item2);

        // Tab 1 clears its own check through unCheckMe before calling listener 1, so it is left
        // unchecked after every onChecked; unChecked is passed on unchanged.
        item1.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {

                //点击后立即取消自身选中状态
                unCheckMe(itemList.get(0));
                if (mCheckListioner_Tab1 != null) {
                    mCheckListioner_Tab1.onChecked();
                }
            }

            @Override
            public void unChecked() {
                if (mCheckListioner_Tab1 != null) {
                    mCheckListioner_Tab1.unChecked();
                }
            }
        });
        // Same pattern for tab 2, reading index 1 of itemList and calling listener 2.
        item2.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {

                //点击后立即取消自身选中状态
                unCheckMe(itemList.get(1));
                if (mCheckListioner_Tab2 != null) {
                    mCheckListioner_Tab2.onChecked();
                }
            }

            @Override
            public void unChecked() {
                if (mCheckListioner_Tab2 != null) {
                    mCheckListioner_Tab2.unChecked();

                }
            }
        });

    }


    /**
     * Changes state only when the tab is checked, so calling it on an unchecked tab does nothing.
     */
    private void unCheckMe(ComTabItem tab) {
        if (tab.isChecked()) {
            tab.setCheckStatus(false);
        }
    }

    private void unCheckOther(ComTabItem tab) {
        for (ComTabItem tabItem : itemList) {
            if (tab != null && tab.mId == tabItem.mId || !tabItem.isChecked()) {
                continue;
            }

            tabItem.setCheckStatus(false);
        }
    }


}
