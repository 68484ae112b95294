/*
 * Builds the recording clock in code, sized in dp through DeviceUtil. It is a rounded,
 * half-transparent black horizontal strip holding a round red dot and white time text. setTxt_time
 * needs initView to have run first, because initView creates txt_time; the caller passes text that
 * is already formatted.
 */
package com.mitezo.uti120_mob.home;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.widgets.BaseWidget;

/**
 * The recording clock shown at the top of the live screen while a video is being recorded: a
 * red dot followed by the elapsed time (HH:mm:ss).
 */
public class RecordTimeView extends BaseWidget {

    private TextView txt_time;

    public RecordTimeView(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DeviceUtil.dip2px(mContext, 6);
        // Horizontal padding is twice the vertical: 6 dp gives 12 dp left and right, and 6 dp top
        // and bottom.
        layout.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable bg = new GradientDrawable();
        // ARGB colour with alpha 0x80, so the black strip is about half transparent over the live
        // picture.
        bg.setColor(0x80000000);
        bg.setCornerRadius(DeviceUtil.dip2px(mContext, 12));
        layout.setBackground(bg);

        View dot = new View(mContext);
        GradientDrawable red = new GradientDrawable();
        red.setShape(GradientDrawable.OVAL);
        red.setColor(0xFFFF0000);
        dot.setBackground(red);
        int size = DeviceUtil.dip2px(mContext, 10);
        // The dot is a 10 dp square that the oval background draws as a circle.
        layout.addView(dot, new LinearLayout.LayoutParams(size, size));

        txt_time = new TextView(mContext);
        txt_time.setTextColor(0xFFFFFFFF);
        // The single-argument setTextSize counts in sp.
        txt_time.setTextSize(16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A left margin equal to the padding (6 dp) keeps the time text apart from the dot.
        lp.leftMargin = padding;
        layout.addView(txt_time, lp);
        return layout;
    }

    public void setTxt_time(String time) {
        // Shows the string exactly as given.
        txt_time.setText(time);
    }
}
