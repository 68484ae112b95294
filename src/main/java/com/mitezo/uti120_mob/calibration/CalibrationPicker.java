/*
 * A wheel picker of calibration points. It remembers the wheel's current item and passes each
 * selection to an optional OnSelectedListener. setData replaces the list and returns the wheel to
 * the first item. setSelectedItem moves the wheel to the point whose base value matches.
 */
package com.mitezo.uti120_mob.calibration;

import android.content.Context;
import android.util.AttributeSet;

import com.mitezo.uti120_mob.beans.CalibrationBean;
import com.mitezo.uti120_mob.widgets.WheelPicker;

import java.util.Iterator;
import java.util.List;

/*
*    标定点选择器
* */
public class CalibrationPicker extends WheelPicker<CalibrationBean> {

    private CalibrationBean mSelectedItem;
    private OnSelectedListener mOnSelectedListener;

    private boolean mIsSetMaxDate;


    public CalibrationPicker(Context context) {
        this(context, null);
    }

    public CalibrationPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalibrationPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setItemMaximumWidthText("P1: 36.0 == 36.0");
        setOnWheelChangeListener(new OnWheelChangeListener<CalibrationBean>() {
            @Override
            public void onWheelSelected(CalibrationBean item, int position) {
                // Records the item on every wheel change, then notifies the listener if one is
                // set.
                mSelectedItem = item;
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onSelectedItem(mSelectedItem);
                }
            }
        });
    }

    /**
     * Moves to the first item whose value_base exactly equals the given one. For example, with
     * bases 0, 20 and 45, asking for 20 gives position 1. If nothing matches, the loop runs past
     * the end and the position passed is the list size.
     */
    public void setSelectedItem(CalibrationBean date, boolean animated) {
        Iterator<CalibrationBean> iterator = mDataList.iterator();
        int i = 0;
        while (iterator.hasNext() && iterator.next().value_base != date.value_base) {
            i++;
        }
        setCurrentPosition(i, animated);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    /**
     * After new data the wheel always goes back to position 0, so any earlier selection is not
     * kept.
     */
    public void setData(List<CalibrationBean> data) {
        setDataList(data);
        setCurrentPosition(0, false);
    }


    public interface OnSelectedListener {
        void onSelectedItem(CalibrationBean date_MD);
    }
}
