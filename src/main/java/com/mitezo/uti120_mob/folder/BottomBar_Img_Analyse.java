/*
 * Builds a five-tab bottom bar from the bottom_bar layout and passes each tab's check events to
 * five listeners that setCheckListioner sets later. Tabs 2 and 4 are created and wired but hidden
 * with GONE, so only tabs 1, 3 and 5 are shown and they share the bar's space. Tab 1 acts as a
 * momentary button that unchecks itself and any other checked tab. Tabs 2 to 5 act as a radio
 * group: checking one clears every other checked tab through unCheckOther. All check state is read
 * from itemList, whose order matches mId 1 to 5.
 */
package com.mitezo.uti120_mob.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.widgets.ComTabItem;

import java.util.ArrayList;
import java.util.List;

public class BottomBar_Img_Analyse {

    public View getRoot() {
        return root;
    }

    private View root;

    private int curCheckedId;

    private LinearLayout tabgroup;
    private Context mContext;

    /**
     * Stay null until setCheckListioner runs; every callback null-checks its field, so a tap
     * before then only updates the tab itself.
     */
    private ComTabItem.CheckListioner mCheckListioner_Tab1;
    private ComTabItem.CheckListioner mCheckListioner_Tab2;
    private ComTabItem.CheckListioner mCheckListioner_Tab3;
    private ComTabItem.CheckListioner mCheckListioner_Tab4;
    private ComTabItem.CheckListioner mCheckListioner_Tab5;

    /**
     * Index equals mId minus 1; the listeners in initView fetch their own tab with hard-coded
     * indexes 0 to 4, so the add order below must not change.
     */
    private List<ComTabItem> itemList = new ArrayList<>();

    public BottomBar_Img_Analyse(Context context) {
        mContext = context;
        initView();

    }

    /**
     * Any argument may be null, and that tab then passes nothing on; each call replaces all five
     * listeners.
     */
    public void setCheckListioner(ComTabItem.CheckListioner mtab1, ComTabItem.CheckListioner mtab2, ComTabItem.CheckListioner mtab3, ComTabItem.CheckListioner mtab4, ComTabItem.CheckListioner mtab5) {
        mCheckListioner_Tab1 = mtab1;
        mCheckListioner_Tab2 = mtab2;
        mCheckListioner_Tab3 = mtab3;
        mCheckListioner_Tab4 = mtab4;
        mCheckListioner_Tab5 = mtab5;
    }


    private void initView() {
        // Inflated without a parent, so the owner must attach getRoot() to its own layout.
        root = LayoutInflater.from(mContext).inflate(R.layout.bottom_bar, null);
        tabgroup = root.findViewById(R.id.lay_tabgroup);
        ComTabItem item1 = new ComTabItem(mContext);
        // Each tab gets setDrawableTop(null, null) before its icon. The mId values 1 to 5 must
        // stay distinct, because unCheckOther tells tabs apart only by mId.
        item1.setDrawableTop(null, null);
        item1.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_route90));
        item1.mId = 1;
        ComTabItem item2 = new ComTabItem(mContext);
        item2.setDrawableTop(null, null);
        item2.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_tab_kejian_preview));
        item2.mId = 2;


        ComTabItem item3 = new ComTabItem(mContext);
        item3.setDrawableTop(null, null);
        item3.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_tab_fenxi));
        item3.mId = 3;


        ComTabItem item4 = new ComTabItem(mContext);
        item4.setDrawableTop(null, null);
        item4.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_tab_sheban));
        item4.mId = 4;

        ComTabItem item5 = new ComTabItem(mContext);
        item5.setDrawableTop(null, null);
        item5.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_tuya));
        item5.mId = 5;

        // One params object is shared by all five tabs, and weight 1 on each splits tabgroup's
        // space evenly among the visible ones.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;

        tabgroup.addView(item1.getRoot(), params);
        tabgroup.addView(item2.getRoot(), params);
        tabgroup.addView(item3.getRoot(), params);
        tabgroup.addView(item4.getRoot(), params);
        tabgroup.addView(item5.getRoot(), params);

        itemList.add(item1);
        itemList.add(item2);
        itemList.add(item3);
        itemList.add(item4);
        itemList.add(item5);

        //kejian和色板隐藏
        item2.getRoot().setVisibility(View.GONE);
        // The hidden tabs stay in itemList and keep their listeners, so unCheckOther still visits
        // them and clears them if they are checked.
        item4.getRoot().setVisibility(View.GONE);
        // Tab 1 calls unCheckMe and then unCheckOther, so before listener 1 runs, both its own
        // check and whichever other tab was checked are cleared, leaving no tab checked.
        item1.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {

                //取消自身选中状态，并关闭其他已选中项
                unCheckMe(itemList.get(0));
                unCheckOther(itemList.get(0));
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
        // Unlike tab 1, tab 2 keeps its own check and only clears the others, so it stays selected
        // while listener 2 runs; tabs 3, 4 and 5 below repeat this with their own index and
        // listener.
        item2.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {

                //如果自己打开了，那另一个就要自动关闭啊
                unCheckOther(itemList.get(1));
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
        // Example: if tab 5 is checked and tab 3 is now checked, unCheckOther(itemList.get(2))
        // skips tab 3 by its mId, skips the unchecked tabs 1, 2 and 4, and calls
        // setCheckStatus(false) on tab 5.
        item3.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {

                //如果自己打开了，那另一个就要自动关闭啊
                unCheckOther(itemList.get(2));
                if (mCheckListioner_Tab3 != null) {
                    mCheckListioner_Tab3.onChecked();
                }
            }

            @Override
            public void unChecked() {
                if (mCheckListioner_Tab3 != null) {
                    mCheckListioner_Tab3.unChecked();

                }
            }
        });
        item4.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {

                //如果自己打开了，那另一个就要自动关闭啊
                unCheckOther(itemList.get(3));
                if (mCheckListioner_Tab4 != null) {
                    mCheckListioner_Tab4.onChecked();
                }
            }

            @Override
            public void unChecked() {
                if (mCheckListioner_Tab4 != null) {
                    mCheckListioner_Tab4.unChecked();

                }
            }
        });
        // Tab 5 uses the last index, 4; adding or removing a tab means updating these hard-coded
        // indexes.
        item5.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {

                //如果自己打开了，那另一个就要自动关闭啊
                unCheckOther(itemList.get(4));
                if (mCheckListioner_Tab5 != null) {
                    mCheckListioner_Tab5.onChecked();
                }
            }

            @Override
            public void unChecked() {
                if (mCheckListioner_Tab5 != null) {
                    mCheckListioner_Tab5.unChecked();

                }
            }
        });
    }

    //如果有人选中了，那么大家都要取消了
    private void unCheckOther(ComTabItem tab) {
        // Reads tab.mId on every pass, so tab must not be null. Tabs with tab's mId and tabs
        // already unchecked are skipped, so setCheckStatus(false) runs only on checked tabs other
        // than tab.
        for (ComTabItem tabItem : itemList) {
            if (tab.mId == tabItem.mId || !tabItem.isChecked()) {
                continue;
            }

            tabItem.setCheckStatus(false);
        }
    }

    /**
     * Changes state only when the tab is checked, so on an unchecked tab it does nothing.
     */
    private void unCheckMe(ComTabItem tab) {
        if (tab.isChecked()) {
            tab.setCheckStatus(false);
        }
    }
}
