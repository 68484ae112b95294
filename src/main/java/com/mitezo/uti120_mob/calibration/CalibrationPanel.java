/*
 * Shows the calibration screen. It inflates the layout and embeds a CalPointsPanel that lists the
 * calibration points. It displays live readings pushed in from outside and forwards each button
 * action to a CalibrationListener set by the host. Display updates are posted to the views, so
 * callers on any thread can use them. updateTemp and updateParam_frame each redraw at most once
 * per 700 ms. Listener calls that save data run on new background threads, and their results are
 * posted back to the views. The last measured temperature kept by updateTemp is the value the
 * submit button records for the selected point.
 */
package com.mitezo.uti120_mob.calibration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.CalibrationBean;
import com.mitezo.uti120_mob.beans.CalibrationCoefficient;
import com.mitezo.uti120_mob.beans.ModelInfoBean;
import com.mitezo.uti120_mob.common.LayoutUtil;
import com.mitezo.uti120_mob.common.MathUtil;
import com.mitezo.uti120_mob.common.TimeUtil;
import com.mitezo.uti120_mob.common.ToastUtil;
import com.mitezo.uti120_mob.widgets.BaseWidget;
import com.mitezo.uti120_mob.widgets.ComClickListener;

import java.util.ArrayList;
import java.util.List;

public class CalibrationPanel extends BaseWidget {
    Button btn_exit, btn_close;
    /**
     * Time of the last redraw by updateParam_frame. It is kept apart from lastRefreshTime so that
     * frame parameters and temperatures are throttled independently.
     */
    private long lastRefreshTime_frame;
    CalPointsPanel mCalPointsPanel;
    LinearLayout lay_data;
    TextView txt_param, txt_value_new, txt_value_real;
    TextView txt_shutter_init, txt_shutter_real, txt_jintong, txt_plant, txt_head, txt_model_info;
    Button btn_snCode, btn_refresh, btn_finish, btn_submit, btn_edit_kb, btn_reset, btn_range_height, btn_range_low;
    CalibrationListener mCalibrationListener;
    /**
     * Latest readings stored by updateTemp. Both stay -1 until its first call, so a submit made
     * before then records -1 as the measured value.
     */
    double temp_real_cur = -1;
    double temp_calibration_cur = -1;  //当前标定温度
    boolean isCaliBegin;


    public CalibrationPanel(Context context) {
        super(context);
        // lay_data and mCalPointsPanel are only assigned in initView, so this line depends on
        // initView having run during super(context). For the same reason, giving these fields
        // initializers would overwrite what initView set, because Java runs field initializers
        // after the super call returns.
        lay_data.addView(mCalPointsPanel.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bindClick();
    }

    public void setmCalibrationListener(CalibrationListener mCalibrationListener) {
        this.mCalibrationListener = mCalibrationListener;
    }

    @Override
    protected View initView() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.setting_calibration_panel, null);


        lay_data = (LinearLayout) root.findViewById(R.id.lay_data);
        btn_exit = (Button) root.findViewById(R.id.btn_exit);
        btn_close = (Button) root.findViewById(R.id.btn_close);
        txt_param = (TextView) root.findViewById(R.id.txt_param);
        txt_value_new = (TextView) root.findViewById(R.id.txt_value_new);
        txt_value_real = (TextView) root.findViewById(R.id.txt_value_real);
        txt_head = (TextView) root.findViewById(R.id.txt_head);
        txt_model_info = (TextView) root.findViewById(R.id.txt_info);

        txt_shutter_init = (TextView) root.findViewById(R.id.txt_shutter_init);
        txt_shutter_real = (TextView) root.findViewById(R.id.txt_shutter_real);
        txt_jintong = (TextView) root.findViewById(R.id.txt_jintong);
        txt_plant = (TextView) root.findViewById(R.id.txt_plant);


        btn_refresh = (Button) root.findViewById(R.id.btn_refresh);
        btn_finish = (Button) root.findViewById(R.id.btn_finish);
        btn_submit = (Button) root.findViewById(R.id.btn_submit);
        btn_edit_kb = (Button) root.findViewById(R.id.btn_edit_kb);
        btn_reset = (Button) root.findViewById(R.id.btn_reset);
        btn_range_height = (Button) root.findViewById(R.id.btn_range_height);
        btn_range_low = (Button) root.findViewById(R.id.btn_range_low);
        btn_snCode = (Button) root.findViewById(R.id.btn_snCode);


        // mCalPointsPanel is created here so the constructor can add its root into lay_data.
        initmCalibrationPicker();
        return root;
    }

    /*
    *   初始化标定点面板
    * */
    private void initmCalibrationPicker() {
        mCalPointsPanel = new CalPointsPanel(mContext);
    }

    /*
     *
     *   设置参数描述「单点温度参数」| 「线性矫正」参数描述
     *
     * */
    public void setTxt_param(final String value) {
        // Posting to the view lets callers on any thread set the text. The null check skips calls
        // made before initView has assigned the view.
        try {
            if (txt_param == null) {
                return;
            }
            txt_param.post(new Runnable() {
                @Override
                public void run() {
                    txt_param.setText(value);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long lastRefreshTime;

    /**
     * 显示实测温度和估值
     *
     * @param temp_boss 实测温度
     * @param temp_env  估值
     */
    public void updateTemp(final float temp_boss, final float temp_env) {

        // The values are stored on every call, even when the redraw below is skipped. This way the
        // submit button and the next redraw always use the newest reading.
        temp_real_cur = MathUtil.doubleValueChange(temp_boss, 1);
        temp_calibration_cur = MathUtil.doubleValueChange(temp_env, 1);
        try {
            if (txt_value_new == null || txt_value_real == null) {
                return;
            }
            // Redraws at most once per 700 ms. For example, calls at 0, 300 and 750 ms redraw only
            // at 0 and 750, because 750 - 0 is not below 700.
            if (System.currentTimeMillis() - lastRefreshTime < 700) {
                return;
            }
            lastRefreshTime = System.currentTimeMillis();

            // The Runnable reads the fields when it runs, not the method arguments, so it shows
            // whatever reading is newest at that moment.
            txt_value_new.post(new Runnable() {
                @Override
                public void run() {
                    txt_value_real.setText("实测:" + temp_real_cur);
                    txt_value_new.setText("估值:" + temp_calibration_cur);
                    // The header also shows the current time, so each redraw refreshes it.
                    txt_head.setText("校准模式 " + TimeUtil.timeToHHmmss(System.currentTimeMillis() + ""));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 更新参数信息  开机快门 实时快门 镜筒 焦平面
     *
     *
     * */
    public void updateParam_frame(final float temp_shutter_init, final float temp_shutter_real, final float temp_jingtong, final float temp_plant) {

        try {
            // Uses the same 700 ms throttle as updateTemp but with its own timestamp. Values from
            // skipped calls are not kept anywhere, so they are lost.
            if (System.currentTimeMillis() - lastRefreshTime_frame < 700) {
                return;
            }
            lastRefreshTime_frame = System.currentTimeMillis();
            txt_shutter_init.post(new Runnable() {
                @Override
                public void run() {
                    txt_shutter_init.setText("开机快们:" + MathUtil.doubleValueChange(temp_shutter_init, 1));
                    txt_shutter_real.setText("实时快们:" + MathUtil.doubleValueChange(temp_shutter_real, 1));
                    txt_jintong.setText("镜筒:" + MathUtil.doubleValueChange(temp_jingtong, 1));
                    txt_plant.setText("焦平面:" + MathUtil.doubleValueChange(temp_plant, 1));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 更新型号信息  型号 PID
     *
     *
     * */
    public void updateParam_ModeInfo(final ModelInfoBean infoBean) {

        try {

            // This update is not throttled. The text pairs the USB product id with the product id,
            // so ids 12 and 3 show as PID:12_3.
            txt_shutter_init.post(new Runnable() {
                @Override
                public void run() {
                    String mVendorName = infoBean.mVendorName;
                    String mProductName = infoBean.mProductName;
                    int mProductId_Usb = infoBean.mProductId_Usb;
                    int mProductId = infoBean.mProductId;

                    String s = "厂商：" + mVendorName + mProductId_Usb + "\n" +
                            "型号:" + mProductName;

                    String s1 = "型号:" + infoBean.mProductName_Usb + "\nPID:" + mProductId_Usb + "_" + mProductId;
                    txt_model_info.setText(s1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wires every button. It must run after initView, because it dereferences the buttons and
     * mCalPointsPanel without null checks.
     */
    private void bindClick() {
        //计算并保存标定系数
        btn_finish.setOnClickListener(new ComClickListener(3 * 1000) {
            @Override
            protected void onSingleClick(View v) {
                // Hides submit while the fit runs. Only the refresh button makes it visible again.
                btn_submit.setVisibility(View.GONE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Splits the points by index into four groups: 0–2, 2–5, 5–6 and 7–8.
                            // Points 2 and 5 each belong to two groups. With the defaults, the
                            // groups cover base values -10..0, 0..80, 80..120 and 150..350, and P9
                            // is not used. A list with fewer than nine points throws inside the
                            // try, and nothing is stored or saved.
                            List<CalibrationBean> datas = mCalPointsPanel.getHotPoint();
                            List<CalibrationBean> datas_1 = new ArrayList<>();
                            datas_1.add(datas.get(0));
                            datas_1.add(datas.get(1));
                            datas_1.add(datas.get(2));
                            List<CalibrationBean> datas_2 = new ArrayList<>();
                            datas_2.add(datas.get(2));
                            datas_2.add(datas.get(3));
                            datas_2.add(datas.get(4));
                            datas_2.add(datas.get(5));
                            List<CalibrationBean> datas_3 = new ArrayList<>();
                            datas_3.add(datas.get(5));
                            datas_3.add(datas.get(6));
                            List<CalibrationBean> datas_4 = new ArrayList<>();
                            datas_4.add(datas.get(7));
                            datas_4.add(datas.get(8));

                            //标定系数计算
                            final CalibrationCoefficient ceo_1 = CalibrationUtil.UTi120_cal_Method(datas_1);
                            ceo_1.id = 0;
                            final CalibrationCoefficient ceo_2 = CalibrationUtil.UTi120_cal_Method(datas_2);
                            ceo_2.id = 1;
                            final CalibrationCoefficient ceo_3 = CalibrationUtil.UTi120_cal_Method(datas_3);
                            ceo_3.id = 2;
                            final CalibrationCoefficient ceo_4 = CalibrationUtil.UTi120_cal_Method(datas_4);
                            ceo_4.id = 3;

                            // The coefficients are written to the shared config bean first,
                            // because the save call below reads them back through
                            // getCalibrationCoefficients.
                            MyApp.getInstance().getmConfigBean().coefficient_1 = ceo_1;
                            MyApp.getInstance().getmConfigBean().coefficient_2 = ceo_2;
                            MyApp.getInstance().getmConfigBean().coefficient_3 = ceo_3;
                            MyApp.getInstance().getmConfigBean().coefficient_4 = ceo_4;

                            //保存系数
                            boolean success = mCalibrationListener.updateCalCoe(MyApp.getInstance().getmConfigBean().getCalibrationCoefficients());

                            // When the save fails, the new coefficients remain in the config bean,
                            // but no summary or toast is shown.
                            if (!success) {
                                return;
                            }
                            // Runs on the UI thread. It shows the four coefficient pairs as an
                            // &-joined k1..b4 string and then a toast.
                            getRoot().post(new Runnable() {
                                @Override
                                public void run() {
                                    String s = "&k1:" + ceo_1.coe_k + "&b1:" + ceo_1.coe_b + "&k2:" + ceo_2.coe_k + "&b2:"
                                            + ceo_2.coe_b + "&k3:" + ceo_3.coe_k + "&b3:" + ceo_3.coe_b + "&k4:" + ceo_4.coe_k + "&b4:" + ceo_4.coe_b;
                                    setTxt_param(s);
                                    ToastUtil.showShortMsg(mContext, "success 校准完成！");
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }

            @Override
            protected void onFastClick(View v) {

            }
        });

        //退出校准模式
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        btn_submit.setOnClickListener(new ComClickListener(2000) {
            @Override
            protected void onSingleClick(View v) {
                try {
                    // The submitted point takes its id and base value from the current selection.
                    // Its measured value is temp_real_cur at click time, not a value from the
                    // points panel.
                    final CalibrationBean bean_session = mCalPointsPanel.getCurrentBean();  //含有名称和基准值的完整实体
                    final CalibrationBean bean_temp = new CalibrationBean();  //只包含ID 基准值 实测值的临时实体
                    bean_temp.id = bean_session.id;
                    bean_temp.value_base = bean_session.value_base;
                    bean_temp.value_real = temp_real_cur;
                    // The listener call runs off the UI thread. Only on success is the panel's
                    // current point updated with the recorded value, and that update is posted
                    // back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                boolean success = mCalibrationListener.updateCalPoint(bean_temp);
                                if (success) {
                                    btn_submit.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mCalPointsPanel.updateCurrentCalTemp((float) bean_temp.value_real);
                                            ToastUtil.showShortMsg(mContext, "已校！");
                                        }
                                    });
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFastClick(View v) {

            }
        });

        //刷新数据接口
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing. Otherwise it shows the submit button
                // again and then asks the host to reload data.
                if (mCalibrationListener == null) {
                    return;
                }
                btn_submit.setVisibility(View.VISIBLE);
                mCalibrationListener.loadData();
            }
        });
        btn_edit_kb.setOnClickListener(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Overlays the coefficient editor on this panel, so the cast requires the layout's
                // root to be a RelativeLayout. The editor starts from the config bean's current
                // coefficients.
                final CalCoefficientPanel panel = new CalCoefficientPanel(mContext);
                RelativeLayout root = (RelativeLayout) getRoot();
                root.addView(panel.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                panel.setDatas(MyApp.getInstance().getmConfigBean().getCalibrationCoefficients());
                panel.setmCalCoeListioner(new CalCoefficientPanel.CalCoeListioner() {
                    @Override
                    public boolean onSave(final List<CalibrationCoefficient> datas) {
                        try {
                            // Saves through the listener and returns its result to the editor. The
                            // summary text is posted whether or not the save succeeded. The
                            // summary needs four entries, or the inner catch skips it. Any
                            // exception from the save makes the method return false.
                            boolean success = mCalibrationListener.updateCalCoe(datas);
                            btn_edit_kb.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String s = "&k1:" + datas.get(0).coe_k + "&b1:" + datas.get(0).coe_b + "&k2:" + datas.get(1).coe_k + "&b2:"
                                                + datas.get(1).coe_b + "&k3:" + datas.get(2).coe_k + "&b3:" + datas.get(2).coe_b + "&k4:" + datas.get(3).coe_k + "&b4:" + datas.get(3).coe_b;
                                        setTxt_param(s);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                            return success;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
            }

            @Override
            protected void onFastClick(View v) {

            }
        });
        //重置，成功后恢复默认标定点
        btn_reset.setOnClickListener(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The reset request runs on a background thread. On success, the point list is
                // replaced on the UI thread by the ten default points.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean success = mCalibrationListener.btn_reset();
                            if (success) {
                                btn_reset.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setHotPoint(CalibrationPanel.getDefaultData());
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            protected void onFastClick(View v) {

            }
        });
        //高温测量
        btn_range_height.setOnClickListener(new ComClickListener(4 * 1000) {
            @Override
            protected void onSingleClick(View v) {
                if (mCalibrationListener != null) {
                    // 1 selects the high range, and the low-range button below passes 0. The
                    // returned value is not used.
                    mCalibrationListener.setsetMeasureRange(1);
                }
            }

            @Override
            protected void onFastClick(View v) {

            }
        });

        //低温测量
        btn_range_low.setOnClickListener(new ComClickListener(4 * 1000) {
            @Override
            protected void onSingleClick(View v) {
                if (mCalibrationListener != null) {
                    mCalibrationListener.setsetMeasureRange(0);
                }
            }

            @Override
            protected void onFastClick(View v) {

            }
        });
        //读取SN
        btn_snCode.setOnClickListener(new ComClickListener(2 * 1000) {
            @Override
            protected void onSingleClick(View v) {
                if (mCalibrationListener != null) {
                    // The SN read is left entirely to the listener, and its result is ignored
                    // here.
                    mCalibrationListener.btn_snCode();
                }
            }

            @Override
            protected void onFastClick(View v) {

            }
        });
    }

    /*
     *
     * 设置标定点，为空时清空
     * */
    public void setHotPoint(List<CalibrationBean> datas) {
        // A null list is turned into an empty one, which clears the points panel.
        if (datas == null) {
            mCalPointsPanel.setHotPoint(new ArrayList<CalibrationBean>());
            return;
        }
        mCalPointsPanel.setHotPoint(datas);

    }

    /*
     *
     * 默认标定点 P0~P9
     * */
    public static List<CalibrationBean> getDefaultData() {
        // Builds ten points, P0 to P9, whose id and typeId both equal the index. Each base value
        // is written in hundredths and divided by 100, so 4500 becomes 45.0. The resulting bases
        // are -10, -5, 0, 20, 45, 80, 120, 150, 350 and 450. Every value_real starts at -1000.0.
        List<CalibrationBean> datas = new ArrayList<>();
        try {
            for (int i = 0; i < 10; i++) {
                CalibrationBean calibrationBean = new CalibrationBean();
                calibrationBean.id = i;
                calibrationBean.typeId = i;
                calibrationBean.name = "P" + i;
                double pos = 0;
                if (i == 0) {
                    pos = Math.round(-1000f);
                } else if (i == 1) {
                    pos = Math.round(-500f);
                } else if (i == 2) {
                    pos = Math.round(0f);
                } else if (i == 3) {
                    pos = Math.round(2000f);
                } else if (i == 4) {
                    pos = Math.round(4500f);
                } else if (i == 5) {
                    pos = Math.round(8000f);
                } else if (i == 6) {
                    pos = Math.round(12000f);
                } else if (i == 7) {
                    pos = Math.round(15000f);
                } else if (i == 8) {
                    pos = Math.round(35000f);
                } else if (i == 9) {
                    pos = Math.round(45000f);
                }
                pos = pos / 100d;
                calibrationBean.value_base = pos;
                calibrationBean.value_real = -1000.0;
                datas.add(calibrationBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }


    /**
     * Clears the calibration-mode flag in the shared config before removing the panel. By
     * contrast, close on its own leaves the flag set.
     */
    private void exit() {
        MyApp.getInstance().getmConfigBean().isCalibrationMode = false;
        close();
        ToastUtil.showShortMsg(mContext, "已退出校准模式！");
    }

    /**
     * Detaches this panel's root from its parent and shows a toast.
     */
    private void close() {
        LayoutUtil.removeView(getRoot());
        ToastUtil.showShortMsg(mContext, "已关闭");
    }


    public void setDefaultItem(CalibrationBean defaultItem) {
    }


    /**
     * The finish, submit and reset buttons call updateCalCoe, updateCalPoint and btn_reset on
     * background threads, and they update the display only when the call returns true. loadData,
     * setsetMeasureRange and btn_snCode are called directly from click handlers, and their results
     * are ignored.
     */
    public interface CalibrationListener {
        //标定参数接口
        boolean updateCalCoe(List<CalibrationCoefficient> datas);

        //更新数据接口
        boolean updateCalPoint(CalibrationBean bean);

        //刷新数据接口
        void loadData();

        boolean btn_reset();

        boolean setsetMeasureRange(int range);

        boolean btn_snCode();
    }

}
