/*
 * Builds a five-tab bottom bar from the bottom_bar layout and keeps the tabs' checked states
 * coordinated. The constructor inflates the layout and creates every tab at once, so getRoot is
 * usable right away. Callers attach per-tab callbacks later through setCheckListioner. Each tab's
 * internal listener reads those fields when an event fires, so callbacks registered after
 * construction still take effect. Tabs two to four clear the other tabs when checked, and
 * onOrientationChanged animates every tab toward a counter-rotation of the device angle.
 */
package com.mitezo.uti120_mob.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.widgets.ComTabItem;

import java.util.ArrayList;
import java.util.List;

public class BottomBar_home {
    private Context mContext;
    /**
     * Holds the tabs in display order: index 0 to 4 matches mId 1 to 5, and the tab listeners look
     * tabs up here by index.
     */
    private List<ComTabItem> itemList=new ArrayList<>();
    private View root;
    private View lineTop;
    /**
     * Caller callbacks, one per tab. Any of them may be null, and each forwarding listener checks
     * for null before calling.
     */
    private ComTabItem.CheckListioner mCheckListioner_Tab1;
    private ComTabItem.CheckListioner mCheckListioner_Tab2;
    private ComTabItem.CheckListioner mCheckListioner_Tab3;
    private ComTabItem.CheckListioner mCheckListioner_Tab4;
    private ComTabItem.CheckListioner mCheckListioner_Tab5;
    private LinearLayout tabgroup;

    private int curCheckedId;

    public BottomBar_home(Context mContext) {
        this.mContext = mContext;
        initView();
    }

    public View getRoot() {
        return root;
    }

    /**
     * Replaces all five callbacks together. Pass null for a tab that needs no callback.
     */
    public void setCheckListioner(ComTabItem.CheckListioner mCheckListioner_Tab1, ComTabItem.CheckListioner mCheckListioner_Tab2
            , ComTabItem.CheckListioner mCheckListioner_Tab3, ComTabItem.CheckListioner mCheckListioner_Tab4
            ,ComTabItem.CheckListioner mCheckListioner_Tab5){
        this.mCheckListioner_Tab1 = mCheckListioner_Tab1;
        this.mCheckListioner_Tab2 = mCheckListioner_Tab2;
        this.mCheckListioner_Tab3 = mCheckListioner_Tab3;
        this.mCheckListioner_Tab4 = mCheckListioner_Tab4;
        this.mCheckListioner_Tab5 = mCheckListioner_Tab5;
    }

    private void initView() {
        // Inflated with no parent, so the caller must add getRoot to its own layout.
        root=LayoutInflater.from(mContext).inflate(R.layout.bottom_bar, null);

        tabgroup = root.findViewById(R.id.lay_tabgroup);
        final ComTabItem tab1 = new ComTabItem(mContext);
        tab1.setDrawableTop(null, null);
        tab1.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_tab_jintou));
        tab1.mId = 1;
        final ComTabItem tab2 = new ComTabItem(mContext);
        tab2.setDrawableTop(null, null);
        tab2.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_tab_kejian));
        tab2.mId = 2;
        final ComTabItem tab3 = new ComTabItem(mContext);
        tab3.setDrawableTop(null, null);
        tab3.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_tab_fenxi));
        tab3.mId = 3;
        final ComTabItem tab4 = new ComTabItem(mContext);
        tab4.setDrawableTop(null, null);
        tab4.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_tab_sheban));
        tab4.mId = 4;
        final ComTabItem tab5 = new ComTabItem(mContext);
        tab5.setDrawableTop(null, null);
        tab5.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_tab_shezhi));
        tab5.mId = 5;

        // One params object is shared by all five tabs, and each gets weight 1 so they split the
        // group's space equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight=1;

        tabgroup.addView(tab1.getRoot(), layoutParams);
        tabgroup.addView(tab2.getRoot(), layoutParams);
        tabgroup.addView(tab3.getRoot(), layoutParams);
        tabgroup.addView(tab4.getRoot(), layoutParams);
        tabgroup.addView(tab5.getRoot(), layoutParams);

        itemList.add(tab1);
        itemList.add(tab2);
        itemList.add(tab3);
        itemList.add(tab4);
        itemList.add(tab5);


        // When the config flag is off, the second and third tabs are hidden with GONE, so the
        // other tabs take the freed space. They stay in itemList, so status clearing and rotation
        // still touch them.
        if( !MyApp.getInstance().getmConfigBean().isAnalyseToolBar_Enable){
            tab2.getRoot().setVisibility(View.GONE);
            tab3.getRoot().setVisibility(View.GONE);
        }



        tab1.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                unCheckMe(itemList.get(0));
                if (mCheckListioner_Tab1 != null)
                    mCheckListioner_Tab1.onChecked();
            }

            @Override
            public void unChecked() {
                if (mCheckListioner_Tab1 != null)
                    mCheckListioner_Tab1.unChecked();
            }
        });
        // Tabs two to four follow the same order. They clear the other tabs first and then forward
        // to the caller's callback, so the callback runs after the others have been cleared.
        tab2.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                unCheckOther(itemList.get(1));
                if (mCheckListioner_Tab2 != null)
                    mCheckListioner_Tab2.onChecked();
            }

            @Override
            public void unChecked() {
                if (mCheckListioner_Tab2 != null)
                    mCheckListioner_Tab2.unChecked();
            }
        });
        tab3.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                unCheckOther(itemList.get(2));
                if (mCheckListioner_Tab3 != null)
                    mCheckListioner_Tab3.onChecked();
            }

            @Override
            public void unChecked() {
                if (mCheckListioner_Tab3 != null)
                    mCheckListioner_Tab3.unChecked();
            }
        });
        tab4.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                unCheckOther(itemList.get(3));
                if (mCheckListioner_Tab4 != null)
                    mCheckListioner_Tab4.onChecked();
            }

            @Override
            public void unChecked() {
                if (mCheckListioner_Tab4 != null)
                    mCheckListioner_Tab4.unChecked();
            }
        });
        tab5.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                unCheckMe(itemList.get(4));
                unCheckOther(itemList.get(4));
                if (mCheckListioner_Tab5 != null)
                    mCheckListioner_Tab5.onChecked();
            }

            @Override
            public void unChecked() {
                if (mCheckListioner_Tab5 != null)
                    mCheckListioner_Tab5.unChecked();
            }
        });
    }

    private void initLine() {
        lineTop =new View(mContext);
        lineTop.setBackgroundResource(R.color.line_white);
        ((ViewGroup)root).addView(lineTop,ViewGroup.LayoutParams.MATCH_PARENT,1);
    }

    /**
     * Clears the given tab only when it reports checked, so an unchecked tab gets no extra
     * setCheckStatus call. Any exception is printed and swallowed.
     */
    private void unCheckMe(ComTabItem comTabItem){
        try {
            if (comTabItem.isChecked())
                comTabItem.setCheckStatus(false);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Compares tabs by mId rather than by reference, so the selected tab is skipped and every
     * other checked tab is cleared. An exception stops the loop partway and is only printed.
     */
    private void unCheckOther(ComTabItem curSeletedItem){//点击哪个item，选中哪个，取消选择其他item
        try {
            for (ComTabItem comTabItem:itemList){
                if (curSeletedItem.mId==comTabItem.mId)
                    continue;
                if(comTabItem.isChecked())
                    comTabItem.setCheckStatus(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears every checked tab, hidden ones included. As in the other helpers, an exception ends
     * the loop early and is only printed.
     */
    public void cleanStatusAll() {
        try {
            for (ComTabItem comTabItem:itemList){

                if(comTabItem.isChecked())
                    comTabItem.setCheckStatus(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Last orientation applied. It starts at 0, so a first call with 0 returns early and leaves
     * the tabs at their initial rotation.
     */
    int orientationValue;
    public void onOrientationChanged(int orientation){
        if (this.orientationValue==orientation)
            return;
        this.orientationValue = orientation;
        final int iconRotation;
        // orientation is in degrees; icons are rotated against it
        switch (this.orientationValue) {
            case 0:
                iconRotation = 0;
                break;
            case 90:
                iconRotation = -90;
                break;
            case 180:
                iconRotation = -180;
                break;
            case 270:
                // 270 maps to +90 rather than -270, so turning from upright takes a quarter turn
                // instead of three quarters.
                iconRotation = 90;
                break;
            // Any other value resets the icons to upright.
            default:
                iconRotation = 0;
                break;
        }
        for (ComTabItem tabItem:itemList){
            float curRotation = tabItem.getRoot().getRotation();
            // Animates over 300 ms from the current angle through the midpoint to the target. For
            // example, going from 0 to orientation 90 runs 0, -45, -90, and going from -90 to
            // orientation 270 runs -90, 0, 90.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tabItem.getRoot(), "rotation", curRotation, (curRotation+iconRotation)/2,iconRotation);
            objectAnimator.setDuration(300);
            objectAnimator.start();
        }
    }
}
