/*
 * Wraps a plain ListView and a CalPointsAdapter as a widget. Each public method forwards to the
 * adapter, which holds the point list and the selection.
 */
package com.mitezo.uti120_mob.calibration;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.mitezo.uti120_mob.beans.CalibrationBean;
import com.mitezo.uti120_mob.widgets.BaseWidget;

import java.util.List;

public class CalPointsPanel extends BaseWidget {

    ListView mListView;
    CalPointsAdapter mCalPointsAdapter;

    public CalPointsPanel(Context context) {
        super(context);
    }

    public CalPointsPanel(Context context,Activity activity) {
        super(context,activity);
    }

    @Override
    protected View initView() {

        // The ListView itself is the root view, so no layout is inflated.
        mListView = new ListView(mContext);

        mCalPointsAdapter = new CalPointsAdapter(mContext);
        mListView.setAdapter(mCalPointsAdapter);

        return  mListView;

    }

    public void  setHotPoint(List<CalibrationBean> points){
        mCalPointsAdapter.setData(points);
    }

    public List<CalibrationBean> getHotPoint(){
        return mCalPointsAdapter.getDatas();
    }

    /**
     * Targets the last tapped row even if it has since been unchecked; call getCurrentBean first
     * to confirm a row is selected.
     */
    public void updateCurrentCalTemp(float v){
        mCalPointsAdapter.updateCurrentCalTemp(v);
    }
    public CalibrationBean getCurrentBean(){
        return mCalPointsAdapter.getCurrentBean();
    }

}
