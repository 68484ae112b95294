/*
 * Builds a vertical colour bar: unit, maximum and minimum labels next to a ColorPickerView,
 * inflated once in the constructor and exposed through getRoot. setColors loads a palette into the
 * picker in reversed order.
 */
package com.mitezo.uti120_mob.uti260.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.widgets.ColorPickerView;

public class HotBar {
    private TextView txt_unit,txt_max,txt_min;
    public ColorPickerView mColorPickerView;
    public int chooseCount;
    private View root;
    private Context mContext;

    public HotBar(Context context) {
        mContext = context;
        initView();
    }

    public View getRoot(){
        return  root;
    }

    /**
     * Each label is updated only if its view was found in the layout.
     */
    public void setText(String unit,String max,String min){
        if(txt_unit!=null){
            txt_unit.setText(unit);
        }
        if(txt_max!=null){
            txt_max.setText(max);
        }
        if(txt_min!=null){
            txt_min.setText(min);
        }
    }
    /**
     * Writes darr in reverse into a 256-entry array, so darr[0] lands at index 255 and darr[255]
     * at index 0. A shorter darr leaves the lowest indices at 0, and a longer one runs past index
     * 0 and throws. count is stored unchanged in chooseCount.
     */
    public void setColors(int[] darr,int count){
        chooseCount=count;
        int[] colors=new  int[256];
        int j=0;
        for(int i:darr) {
            colors[255-j] = i;
            j++;
        }
        mColorPickerView.setColors(colors);
    }

    public void initView() {
        root = LayoutInflater.from(mContext).inflate(R.layout.hot_bar_260, null);
        txt_unit=root.findViewById(R.id.txt_unit);
        txt_max=root.findViewById(R.id.txt_max);
        txt_min=root.findViewById(R.id.txt_min);
        mColorPickerView = root.findViewById(R.id.picker);
        mColorPickerView.setIndicatorColor(Color.GREEN);
        mColorPickerView.setOrientation(ColorPickerView.Orientation.VERTICAL);
        mColorPickerView.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView picker, int color) {
            }

            @Override
            public void onStartTrackingTouch(ColorPickerView picker) {
            }


            @Override
            public void onStopTrackingTouch(ColorPickerView picker) {
            }
        });
    }
}
