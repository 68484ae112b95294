/*
 * Builds a bottom bar of three icon tabs (share, preview, delete) from the bottom_bar layout and
 * forwards each tab's check events to caller-supplied listeners. The constructor inflates the view
 * tree and wires the tabs at once, so getRoot is ready right after construction. Share and delete
 * clear their own checked state before notifying, so they act like push buttons. Preview is hidden
 * and, when checked, clears the other tabs instead.
 */
package com.mitezo.uti120_mob.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.widgets.ComTabItem;

import java.util.ArrayList;
import java.util.List;

public class BottomBar_Video_Browser {
    private Context mContext;
    private View root;
    private LinearLayout tabgroup;
    /**
     * Per-tab callbacks from setCheckListioner; any may be null, and every handler checks for null
     * before forwarding.
     */
    private ComTabItem.CheckListioner mCheckListioner_Tab1;
    private ComTabItem.CheckListioner mCheckListioner_Tab2;
    private ComTabItem.CheckListioner mCheckListioner_Tab3;
    private int curCheckedId;
    /**
     * Holds the tabs in order share, preview, delete (indexes 0 to 2); the handlers fetch their
     * own tab by index, so the add order below must match.
     */
    private List<ComTabItem> itemList = new ArrayList<>();

    public BottomBar_Video_Browser(Context context) {
        mContext = context;
        initView();
    }

    public View getRoot() {
        return root;
    }

    /**
     * The handlers read these fields when an event fires, so listeners set after construction
     * still take effect.
     */
    public void setCheckListioner(ComTabItem.CheckListioner tab1,
                                  ComTabItem.CheckListioner tab2,
                                  ComTabItem.CheckListioner tab3){
        mCheckListioner_Tab1 = tab1;
        mCheckListioner_Tab2 = tab2;
        mCheckListioner_Tab3 = tab3;
    }

    private void initView() {
        // Inflated without a parent; the caller attaches the returned root where it belongs.
        root = LayoutInflater.from(mContext).inflate(R.layout.bottom_bar, null);

        tabgroup = root.findViewById(R.id.lay_tabgroup);
        ComTabItem radio = new ComTabItem(mContext);
        radio.setDrawableTop(null, null);
        radio.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_share));
        // unCheckOther tells tabs apart by mId, so the three ids must stay distinct.
        radio.mId = 1;


        ComTabItem radio2 = new ComTabItem(mContext);
        radio2.setDrawableTop(null, null);
        radio2.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_tab_kejian_preview));
        radio2.mId = 2;

        ComTabItem radio3 = new ComTabItem(mContext);
        radio3.setDrawableTop(null, null);
        radio3.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_delete));
        radio3.mId = 3;


        // One params object serves all tabs; weight 1 on each gives the visible tabs equal shares
        // of the bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        tabgroup.addView(radio.getRoot(), params);
        tabgroup.addView(radio2.getRoot(), params);
        tabgroup.addView(radio3.getRoot(), params);

        itemList.add(radio);
        itemList.add(radio2);
        itemList.add(radio3);

        // The preview tab is not shown in this bar
        radio2.getRoot().setVisibility(View.GONE);

        // Share and delete act as buttons: they uncheck themselves right after being checked
        radio.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                unCheckMe(itemList.get(0));
                if(mCheckListioner_Tab1 != null)
                    mCheckListioner_Tab1.onChecked();
            }

            @Override
            public void unChecked() {
                if(mCheckListioner_Tab1 != null)
                    mCheckListioner_Tab1.unChecked();
            }
        });


        radio2.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                // Clears whichever other tab is checked, so preview stays the only checked tab,
                // then notifies the caller.
                unCheckOther(itemList.get(1));
                if(mCheckListioner_Tab2 != null)
                    mCheckListioner_Tab2.onChecked();
            }

            @Override
            public void unChecked() {
                if(mCheckListioner_Tab2 != null)
                    mCheckListioner_Tab2.unChecked();
            }
        });

        radio3.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                unCheckMe(itemList.get(2));
                if(mCheckListioner_Tab3 != null)
                    mCheckListioner_Tab3.onChecked();
            }

            @Override
            public void unChecked() {
                if(mCheckListioner_Tab3 != null)
                    mCheckListioner_Tab3.unChecked();
            }
        });
    }


    /**
     * Unchecks every tab whose mId differs from myTab's; a tab sharing myTab's mId is skipped even
     * if it is a different object.
     */
    private void unCheckOther(ComTabItem myTab) {
        for (ComTabItem item : itemList) {
            if (myTab.mId == item.mId) continue;

            if (item.isChecked()) {
                item.setCheckStatus(false);
            }
        }
    }

    /**
     * Clears only the given tab, and only when it is checked, leaving the others as they are.
     */
    private void unCheckMe(ComTabItem myTab) {
        if (myTab.isChecked()) {
            myTab.setCheckStatus(false);
        }
    }
}
