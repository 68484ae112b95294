/*
 * A wheel picker of SRateBean items that tracks the item under the wheel and reports it to an
 * optional listener. The constructor hooks the wheel's change callback, which stores mSelectedItem
 * and forwards it. setData loads a list and jumps to its first entry, and setSelectedItem moves
 * the wheel to the entry whose id matches a given bean.
 */
package com.mitezo.uti120_mob.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.mitezo.uti120_mob.beans.SRateBean;
import com.mitezo.uti120_mob.widgets.WheelPicker;

import java.util.List;

public class RateValuePicker extends WheelPicker<SRateBean> {
    private boolean mIsSetMaxDate;
    private SRateBean mSelectedItem;
    private OnSelectedListener mOnSelectedListener;

    public RateValuePicker(Context context) {
        this(context, null);
    }

    public RateValuePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RateValuePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sample string handed to the wheel as its widest item text.
        setItemMaximumWidthText("自定义材料 00");
        setOnWheelChangeListener(new OnWheelChangeListener<SRateBean>() {
            @Override
            public void onWheelSelected(SRateBean item, int position) {
                mSelectedItem = item;
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onSelectedItem(item);
                }
            }
        });

    }


    public void setSelectedItem(SRateBean bean, boolean smoothScroll) {
        // 这里filter不直接传bean是因为可能传过来的bean可能不是在data里面的那个引用
        int pos = 0;
        // Example: for ids 3, 5, 7 and a bean with id 7, the loop ends with pos 2, and only the
        // two non-matching entries are logged. If no id matches, pos ends equal to the list size.
        for (SRateBean month : mDataList) {
            if (month.id==bean.id) {
                break;
            }
            Log.d("setSelectedItem",month.value+"?="+bean.value);
            pos++;
        }
        setCurrentPosition(pos, smoothScroll);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    public void setData(List<SRateBean> values) {
        setDataList(values);
        // Each time new data is loaded, the wheel resets to the first entry without animation.
        setCurrentPosition(0, false);
    }

    public interface OnSelectedListener {
        void onSelectedItem(SRateBean year);
    }
}
