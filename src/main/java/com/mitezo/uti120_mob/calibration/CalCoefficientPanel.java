/*
 * Panel for viewing and editing four calibration coefficient rows. initView inflates the layout
 * and stacks a non-editable tag row above four CalCoeItem rows, and setDatas routes coefficients
 * to those rows by id. Save reads each row back into the app's config bean on a worker thread,
 * passes the config's coefficient list to the CalCoeListioner, and shows a toast on the UI thread
 * if the listener returns true. Back removes the panel from its parent.
 */
package com.mitezo.uti120_mob.calibration;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.CalibrationCoefficient;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.LayoutUtil;
import com.mitezo.uti120_mob.common.ToastUtil;
import com.mitezo.uti120_mob.widgets.BaseWidget;
import com.mitezo.uti120_mob.widgets.ComClickListener;

import java.util.List;

public class CalCoefficientPanel extends BaseWidget {

    /**
     * Must be set before Save is tapped, or the onSave call throws and is only printed by the
     * catch.
     */
    CalCoeListioner mCalCoeListioner;
    LinearLayout lay_data;
    /**
     * Added first and made read-only; setDatas never gives it a bean.
     */
    CalCoeItem mCalCoeItem_tag;
    CalCoeItem mCalCoeItem_1;
    CalCoeItem mCalCoeItem_2;
    CalCoeItem mCalCoeItem_3;
    CalCoeItem mCalCoeItem_4;
    Button btn_back;
    Button btn_edit_kb_save;

    public CalCoefficientPanel(Context context) {
        super(context);
        // bindClick dereferences btn_back and btn_edit_kb_save, so those views must already be
        // bound when it runs after the superclass constructor.
        bindClick();
    }

    public CalCoefficientPanel(Context context, Activity activity) {
        super(context, activity);
        bindClick();
    }

    public void setmCalCoeListioner(CalCoeListioner mCalCoeListioner) {
        this.mCalCoeListioner = mCalCoeListioner;
    }

    @Override
    protected View initView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_calibration_panel_kb, null);
        btn_back = (Button) view.findViewById(R.id.btn_back);
        btn_edit_kb_save = (Button) view.findViewById(R.id.btn_edit_kb_save);
        lay_data = (LinearLayout) view.findViewById(R.id.lay_data);

        mCalCoeItem_tag = new CalCoeItem(mContext);
        mCalCoeItem_tag.setEdit(false);
        mCalCoeItem_1 = new CalCoeItem(mContext);
        mCalCoeItem_2 = new CalCoeItem(mContext);
        mCalCoeItem_3 = new CalCoeItem(mContext);
        mCalCoeItem_4 = new CalCoeItem(mContext);

        // Each row fills the width and is 40dp tall, and the order of addView calls sets the
        // top-to-bottom order.
        lay_data.addView(mCalCoeItem_tag.getRoot(), LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mContext, 40));
        lay_data.addView(mCalCoeItem_1.getRoot(), LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mContext, 40));
        lay_data.addView(mCalCoeItem_2.getRoot(), LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mContext, 40));
        lay_data.addView(mCalCoeItem_3.getRoot(), LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mContext, 40));
        lay_data.addView(mCalCoeItem_4.getRoot(), LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dip2px(mContext, 40));

        return view;
    }

    private void bindClick() {

        btn_back.setOnClickListener(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                LayoutUtil.removeView(getRoot());
            }

            @Override
            protected void onFastClick(View v) {

            }
        });

        btn_edit_kb_save.setOnClickListener(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {

                // Parsing and the listener call run off the UI thread; only the toast is posted
                // back through the root view.
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            // Assignments run in order, and any getBean failure jumps to the
                            // catch. For example, if row 3 fails to parse, rows 1 and 2 are
                            // already stored on the config bean, onSave is skipped, and no toast
                            // appears.
                            MyApp.getInstance().getmConfigBean().coefficient_1 = mCalCoeItem_1.getBean();
                            MyApp.getInstance().getmConfigBean().coefficient_2 = mCalCoeItem_2.getBean();
                            MyApp.getInstance().getmConfigBean().coefficient_3 = mCalCoeItem_3.getBean();
                            MyApp.getInstance().getmConfigBean().coefficient_4 = mCalCoeItem_4.getBean();

                            boolean res = mCalCoeListioner.onSave(MyApp.getInstance().getmConfigBean().getCalibrationCoefficients());
                            // A false result shows no message at all, the same as a failure.
                            if (res) {

                                getRoot().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShortMsg(mContext, "success 修改完成！");
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                thread.start();

            }

            @Override
            protected void onFastClick(View v) {

            }
        });

    }


    /**
     * Ids 0 to 3 map to rows 1 to 4, and any other id is ignored. With duplicate ids, the later
     * one in the list wins. A null or empty list leaves the rows unchanged.
     */
    public void setDatas(List<CalibrationCoefficient> datas) {

        if (datas == null || datas.size() == 0) {
            return;
        }
        try {
            for (CalibrationCoefficient cc : datas) {

                if(cc.id==0){
                    mCalCoeItem_1.setBean(cc);
                }else if(cc.id==1){
                    mCalCoeItem_2.setBean(cc);
                }else if(cc.id==2){
                    mCalCoeItem_3.setBean(cc);
                }else if(cc.id==3){
                    mCalCoeItem_4.setBean(cc);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * onSave is called on the worker thread with the config's coefficient list. It returns whether
     * saving succeeded, which decides if the success toast shows.
     */
    public interface CalCoeListioner {

        boolean onSave(List<CalibrationCoefficient> config);

    }


}
