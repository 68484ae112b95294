/*
 * Builds a strip of seven palette items from color_style_bar and makes them behave as a
 * single-choice group. When an item is checked, its listener records it as the checked item,
 * unchecks the rest and reports it to the panel listener. Unchecking reports nothing. The update
 * methods push bitmaps or titles into the items by position, and onOrientationChanged rotates only
 * the labels.
 */
package com.mitezo.uti120_mob.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.common.ColorBoard_rgba;
import com.mitezo.uti120_mob.common.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class ColorStylePanel {
    private Context mContext;
    private List<ColorStyleItem> itemList=new ArrayList<>();
    private View root;
    private LinearLayout container;
    private CheckListioner mCheckListioner;
    private ColorStyleItem checkedItem;


    public ColorStylePanel(Context mContext) {
        this.mContext = mContext;
        initView();
    }

    public View getRoot() {
        return root;
    }

    /**
     * Falls back to the first item when nothing has been selected yet, so it returns an item even
     * before any selection.
     */
    public ColorStyleItem getCheckedItem() {
        if(checkedItem==null)
            checkedItem = itemList.get(0);
        return checkedItem;
    }

    /**
     * Records the item and notifies the listener directly. It does not change any item's checked
     * state or uncheck the others.
     */
    public void setDefaultCheckItem(ColorStyleItem checkedItem) {
        this.checkedItem = checkedItem;
        if(mCheckListioner!=null)
            mCheckListioner.onChecked(checkedItem);

    }
    /**
     * Out-of-range indexes are ignored. For a valid index, setCheckStatus(true) runs that item's
     * listener, which unchecks the other items and notifies the panel listener.
     */
    public void setDefaultCheckItem(int index) {
        if(index>=itemList.size()||index<0)
            return;
        this.checkedItem = itemList.get(index);
        this.checkedItem.setCheckStatus(true);

    }

    public void setmCheckListioner(CheckListioner checkListioner){
        this.mCheckListioner = checkListioner;
    }

    /**
     * Pairs bitmaps with items by position up to the shorter length. For example, 3 bitmaps fill
     * items 0 to 2 and leave items 3 to 6 unchanged, while 9 bitmaps fill all seven items and the
     * last two are ignored.
     */
    public void updateBitmap_imgview(List<Bitmap> bitmaps) {
        if(bitmaps==null||bitmaps.size()==0)
            return;
        if(bitmaps.size()<itemList.size()) {
            int i = 0;
            for (Bitmap bitmap : bitmaps)
                itemList.get(i++).setBitmap(bitmap);
        }else{
            int i = 0;
            for (ColorStyleItem item : itemList)
                item.setBitmap(bitmaps.get(i++));
        }
    }
    public void updateBitmap_surface(List<Bitmap> bitmaps) {
        if(bitmaps==null||bitmaps.size()==0)
            return;
        if(bitmaps.size()<itemList.size()) {
            int i = 0;
            for (Bitmap bitmap : bitmaps)
                itemList.get(i++).setBitmap_Surface(bitmap);
        }else{
            int i = 0;
            for (ColorStyleItem item : itemList)
                item.setBitmap_Surface(bitmaps.get(i++));
        }
    }

    /**
     * Uses the same positional pairing as the bitmap updates. The empty-string concatenation turns
     * a null title into the text "null".
     */
    public void updateTitle(List<String> titleStrs) {
        if(titleStrs==null||titleStrs.size()==0)
            return;
        if(titleStrs.size()<itemList.size()) {
            int i = 0;
            for (String str : titleStrs)
                itemList.get(i++).setText(""+str);
        }else{
            int i = 0;
            for (ColorStyleItem item : itemList)
                item.setText(""+titleStrs.get(i++));
        }
    }

    private void initView() {
        root=LayoutInflater.from(mContext).inflate(R.layout.color_style_bar, null);

        container = root.findViewById(R.id.lay_container);

        // Every item gets a fixed width of 120dp, converted to pixels through DeviceUtil, and the
        // container's full height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtil.dip2px(mContext, 120),LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < 7; i++) {
            final ColorStyleItem tab =  new ColorStyleItem(mContext);
            tab.setDrawableTop(null, null);
            // mId equals the item's index in itemList, and the check listener relies on this to
            // look the item up.
            tab.mId = i;
            tab.setText("pallet "+i);
            tab.setColormap(ColorBoard_rgba.getColors_rgb888(i));
            container.addView(tab.getRoot(), layoutParams);
            itemList.add(tab);
            tab.setmCheckListioner(new ColorStyleItem.CheckListioner() {
                @Override
                public void onChecked() {
                    checkedItem = itemList.get(tab.mId);
                    unCheckOther(checkedItem);
                    if(mCheckListioner!=null)
                        mCheckListioner.onChecked(checkedItem);
                }

                @Override
                public void unChecked() {
                }
            });
        }


    }

    /**
     * Each setCheckStatus(false) here fires that item's empty unChecked handler, so clearing the
     * others never re-enters the selection logic.
     */
    private void unCheckOther(ColorStyleItem curSeletedItem){//点击哪个item，选中哪个，取消选择其他item
        for (ColorStyleItem comTabItem:itemList){
            if (curSeletedItem.mId==comTabItem.mId)
                continue;
            if(comTabItem.isChecked())
                comTabItem.setCheckStatus(false);
        }
    }




    public interface CheckListioner{
        void onChecked(ColorStyleItem checkedItem);
    }

    /**
     * Starts at 0, so a first call with 0 is skipped. The labels are set to the target angle at
     * once, with no animation.
     */
    int orientationValue;
    public void onOrientationChanged(int orientation){
        if (this.orientationValue==orientation)
            return;
        this.orientationValue = orientation;
        final int rotation;
        // orientation is in degrees; titles are rotated against it
        switch (this.orientationValue) {
            case 0:
                rotation = 0;
                break;
            case 90:
                rotation = -90;
                break;
            case 180:
                rotation = -180;
                break;
            case 270:
                rotation = 90;
                break;
            default:
                rotation = 0;
                break;
        }
        for (ColorStyleItem tabItem:itemList){
            tabItem.getmTextView().setRotation(rotation);
        }
    }
    public void updateTheme() {
    }
}
