/*
 * Builds a palette of six pen-colour tabs plus an undo button, and reports the chosen colour to a
 * ColorSelectListioner. initView creates the tabs, adds them to the layout, fills colorList in the
 * same order as itemList and wires each tab's check events. Checking a pen unchecks the other pens
 * and reports that pen's colour. Unchecking a pen reports the default colour, black. Clicks on the
 * button area are passed to the undo listener given to setClickListener_Redo.
 */
package com.mitezo.uti120_mob.folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.widgets.BaseWidget;
import com.mitezo.uti120_mob.widgets.ComClickListener;
import com.mitezo.uti120_mob.widgets.ComTabItem;

import java.util.ArrayList;
import java.util.List;

public class ColorPenBar extends BaseWidget {
    private LinearLayout tabgroup, lay_btn;
    /**
     * Pens in order white, black, blue, green, yellow, red; index i here matches colorList[i].
     */
    private List<ComTabItem> itemList;
    /**
     * Colours resolved once from resources in initView; the array length of 6 must match the
     * number of pens.
     */
    private int[] colorList;
    private int colorDefault;
    /**
     * May be null; each handler checks it before reporting, so events before a listener is set are
     * dropped.
     */
    private ColorSelectListioner mColorSelectListioner;
    private View.OnClickListener clickListener_Undo;
    private View.OnClickListener clickListener_Redo;


    public ColorPenBar(Context context) {
        super(context);
    }


    /**
     * Creates the whole view tree and returns its root; the lists and arrays are allocated here
     * rather than at declaration.
     */
    @Override
    protected View initView() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.color_pen_bar, null);

        tabgroup = root.findViewById(R.id.lay_tabgroup);
        lay_btn = root.findViewById(R.id.lay_btn);

        itemList = new ArrayList<>();
        colorList = new int[6];
        ComTabItem radio_white = new ComTabItem(mContext);
        radio_white.setDrawableTop(null, null);
        radio_white.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_pen_white));
        // mIds 1 to 6 must stay unique, because unCheckOther uses them to skip the pen being
        // checked.
        radio_white.mId = 1;


        ComTabItem radio_black = new ComTabItem(mContext);
        radio_black.setDrawableTop(null, null);
        radio_black.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_pen_black));
        radio_black.mId = 2;

        ComTabItem radio_blue = new ComTabItem(mContext);
        radio_blue.setDrawableTop(null, null);
        radio_blue.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_pen_blue));
        radio_blue.mId = 3;

        ComTabItem radio_green = new ComTabItem(mContext);
        radio_green.setDrawableTop(null, null);
        radio_green.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_pen_green));
        radio_green.mId = 4;

        ComTabItem radio_yellow = new ComTabItem(mContext);
        radio_yellow.setDrawableTop(null, null);
        radio_yellow.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_pen_yellow));
        radio_yellow.mId = 5;

        ComTabItem radio_red = new ComTabItem(mContext);
        radio_red.setDrawableTop(null, null);
        radio_red.setDrawable_Icon(mContext.getDrawable(R.drawable.ic_pen_red));
        radio_red.mId = 6;


        // Each pen is a fixed 45 by 45 square, converted for the device by DeviceUtil.dip2px, and
        // one params object is shared by all six.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DeviceUtil.dip2px(mContext, 45),
                DeviceUtil.dip2px(mContext, 45));
        tabgroup.addView(radio_white.getRoot(), params);
        tabgroup.addView(radio_black.getRoot(), params);
        tabgroup.addView(radio_blue.getRoot(), params);
        tabgroup.addView(radio_green.getRoot(), params);
        tabgroup.addView(radio_yellow.getRoot(), params);
        tabgroup.addView(radio_red.getRoot(), params);

        itemList.add(radio_white);
        itemList.add(radio_black);
        itemList.add(radio_blue);
        itemList.add(radio_green);
        itemList.add(radio_yellow);
        itemList.add(radio_red);

        // Order must match itemList, because handler k reports colorList[k]; for example, checking
        // the third pen (blue) reports colorList[2].
        colorList[0] = mContext.getColor(R.color.white);
        colorList[1] = mContext.getColor(R.color.black);
        colorList[2] = mContext.getColor(R.color.blue);
        colorList[3] = mContext.getColor(R.color.green);
        colorList[4] = mContext.getColor(R.color.yellow);
        colorList[5] = mContext.getColor(R.color.red);

        // Color reported when a pen is unchecked
        colorDefault = colorList[1];

        radio_white.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                // Clears the other pens first and reports the new colour second. If clearing a pen
                // fires its unChecked callback, that default-colour report comes before this one,
                // so the chosen colour arrives last.
                unCheckOther(itemList.get(0));
                if(mColorSelectListioner != null)
                    mColorSelectListioner.onColorSelected(colorList[0]);
            }

            @Override
            public void unChecked() {
                // Sends the default colour rather than nothing, so the listener always receives a
                // concrete colour when a pen is cleared.
                if(mColorSelectListioner != null)
                    mColorSelectListioner.onColorSelected(colorDefault);
            }
        });
        radio_black.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                unCheckOther(itemList.get(1));
                if(mColorSelectListioner != null)
                    mColorSelectListioner.onColorSelected(colorList[1]);
            }

            @Override
            public void unChecked() {
                if(mColorSelectListioner != null)
                    mColorSelectListioner.onColorSelected(colorDefault);
            }
        });
        radio_blue.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                unCheckOther(itemList.get(2));
                if(mColorSelectListioner != null)
                    mColorSelectListioner.onColorSelected(colorList[2]);
            }

            @Override
            public void unChecked() {
                if(mColorSelectListioner != null)
                    mColorSelectListioner.onColorSelected(colorDefault);
            }
        });
        radio_green.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                unCheckOther(itemList.get(3));
                if(mColorSelectListioner != null)
                    mColorSelectListioner.onColorSelected(colorList[3]);
            }

            @Override
            public void unChecked() {
                if(mColorSelectListioner != null)
                    mColorSelectListioner.onColorSelected(colorDefault);
            }
        });
        radio_yellow.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                unCheckOther(itemList.get(4));
                if(mColorSelectListioner != null)
                    mColorSelectListioner.onColorSelected(colorList[4]);
            }

            @Override
            public void unChecked() {
                if(mColorSelectListioner != null)
                    mColorSelectListioner.onColorSelected(colorDefault);
            }
        });
        radio_red.setmCheckListioner(new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                unCheckOther(itemList.get(5));
                if(mColorSelectListioner != null)
                    mColorSelectListioner.onColorSelected(colorList[5]);
            }

            @Override
            public void unChecked() {
                if(mColorSelectListioner != null)
                    mColorSelectListioner.onColorSelected(colorDefault);
            }
        });

        // ComClickListener separates single clicks from fast repeats; only single clicks reach the
        // undo listener, and fast clicks do nothing here.
        lay_btn.setOnClickListener(new ComClickListener() {
            @Override
            protected void onSingleClick(View view) {
                if(clickListener_Undo != null)
                    clickListener_Undo.onClick(view);
            }

            @Override
            protected void onFastClick(View view) {

            }
        });


        return root;
    }

    /**
     * Clears only the given pen, and only when it is checked.
     */
    private void unCheckMe(ComTabItem myTab) {
        if (myTab.isChecked()) {
            myTab.setCheckStatus(false);
        }
    }


    /**
     * Unchecks every pen except the one whose mId equals myTab's. A null myTab skips no pen, so it
     * clears them all.
     */
    private void unCheckOther(ComTabItem myTab) {
        for (ComTabItem item : itemList) {
            if (myTab != null && myTab.mId == item.mId) continue;

            if (item.isChecked()) {
                item.setCheckStatus(false);
            }
        }
    }


    /**
     * Stores both listeners, either of which may be null; the button click reads
     * clickListener_Undo at click time.
     */
    public void setClickListener_Redo(View.OnClickListener undo, View.OnClickListener redo){
        clickListener_Undo = undo;
        clickListener_Redo = redo;
    }

    public void setmColorSelectListioner(ColorSelectListioner mColorSelectListioner) {
        this.mColorSelectListioner = mColorSelectListioner;
    }

    /**
     * Receives an ARGB colour int as returned by Context.getColor, either a pen's colour or the
     * default when a pen is unchecked.
     */
    public interface ColorSelectListioner{
        public void onColorSelected(int color);
    }
}
