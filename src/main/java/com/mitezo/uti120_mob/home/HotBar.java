/*
 * Color scale next to the thermal image. It is a hot_bar layout with unit, max and min labels and
 * a vertical ColorPickerView that shows a 256-entry palette. The caller sets the labels with
 * setText and the palette with one of the two setColors methods. Both methods reverse the order
 * before handing the palette to the picker. The picker's change listener is attached but its
 * callbacks are empty.
 */
package com.mitezo.uti120_mob.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.serenegiant.usb.common.ColorUtil;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.widgets.ColorPickerView;

public class HotBar {

    private Context mContext;
    private View root;
    private TextView txt_unit;
    private TextView txt_max;
    private TextView txt_min;
    private ColorPickerView mColorPickerView;

    public HotBar(Context context) {
        this.mContext = context;
        initView();
    }

    public View getRoot() {
        return root;
    }

    public void setText(String unit, String max, String min) {
        if (txt_unit != null) txt_unit.setText(unit);
        if (txt_max != null) txt_max.setText(max);
        if (txt_min != null) txt_min.setText(min);
    }


    /**
     * Converts each RGB565 entry to RGB888 with ColorUtil, then writes entry i to slot 255 - i. So
     * with 256 colors, colors[0] lands at index 255 and colors[255] at index 0. More than 256
     * entries throws ArrayIndexOutOfBoundsException, and fewer leave zeros at the low indices.
     */
    public void setColors_565(int[] colors) {
        int[] temps = new int[256];
        int index2 = 0;
        for (int p : colors) {
            temps[index2] = ColorUtil.RGB565_TO_RGB888(p);
            index2 ++;
        }

        int[] temp2 = new int[256];
        int index3 = 0;
        for (int p : temps) {
            temp2[255-index3] = p;
            index3 ++;
        }
        mColorPickerView.setColors(temp2);
    }

    /**
     * Same reversal without conversion. The input must already be RGB888 and hold at most 256
     * entries.
     */
    public void setColors_rgb888(int[] colors) {
        int[] temp2 = new int[256];
        int index3 = 0;
        for (int p : colors) {
            temp2[255-index3] = p;
            index3 ++;
        }
        mColorPickerView.setColors(temp2);
    }

    public void initView() {
        root = LayoutInflater.from(mContext).inflate(R.layout.hot_bar, null);
        txt_unit = root.findViewById(R.id.txt_unit);
        txt_max = root.findViewById(R.id.txt_max);
        txt_min = root.findViewById(R.id.txt_min);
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
