/*
 * Labelled marker for a measured point. initView builds a panel-styled box holding a white 15 dp
 * TextView that starts as " OL", and the constructor adds a separate view with the point drawable.
 * getTitleView returns the root held by BaseWidget and getmPointView returns the marker, so the
 * caller places both. setText and setTextSize change the label.
 */
package com.mitezo.uti120_mob.home;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.widgets.BaseWidget;

public class PointView extends BaseWidget {

    private TextView mTextView;
    private View mPointView;
    public PointView(Context context) {
        super(context);
        mPointView = new View(context);
        mPointView.setBackground(context.getDrawable(R.drawable.shap_obj_point));
    }

    public View getTitleView(){
        return root;
    }
    public View getmPointView(){
        return mPointView;
    }

    @Override
    public View initView() {
        LinearLayout layout = new LinearLayout(mContext);
        mTextView = new TextView(mContext);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        mTextView.setText(" OL");
        mTextView.setGravity(4);
        // Two dp of padding, passed through DeviceUtil.dip2px before it is applied to all four
        // sides.
        int padding = DeviceUtil.dip2px(mContext, 2);
        mTextView.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(mTextView, params);
        layout.setBackground(mContext.getDrawable(R.drawable.shap_data_panel));
        return layout;
    }

    /**
     * The null checks in setText and setTextSize cover calls made before initView has created the
     * TextView.
     */
    public void setText(String str){
        if (mTextView!=null) mTextView.setText(str);
    }

    public void setTextSize(int size){
        if (mTextView!=null) mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
