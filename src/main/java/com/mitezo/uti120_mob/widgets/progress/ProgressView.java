package com.mitezo.uti120_mob.widgets.progress;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.widgets.BaseWidget;

/**
 * A small busy overlay: a spinning progress bar with a tip beside it on a dark rounded panel.
 * The caller adds getRoot() to its own layout and removes it again when the work is done.
 */
public class ProgressView extends BaseWidget {

    private TextView tvTip;

    public ProgressView(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        int padding = DeviceUtil.dip2px(mContext, 8);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xBF000000);
        bg.setCornerRadius(DeviceUtil.dip2px(mContext, 6));
        layout.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(mContext);
        progressBar.setIndeterminate(true);
        int size = DeviceUtil.dip2px(mContext, 30);
        layout.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        tvTip = new TextView(mContext);
        tvTip.setTextColor(0xFFFFFFFF);
        tvTip.setTextSize(14);
        tvTip.setSingleLine(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = padding;
        layout.addView(tvTip, lp);
        return layout;
    }

    public void setTvTip(String tip) {
        tvTip.setText(tip);
    }
}
