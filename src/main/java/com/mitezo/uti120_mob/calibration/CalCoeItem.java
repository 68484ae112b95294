/*
 * Shows one calibration coefficient row: a label with an index and a range, plus editable k and b
 * fields. initView inflates the row and binds its three views. setBean fills them from a
 * CalibrationCoefficient, and getBean writes the edited numbers back into that same object and
 * returns it, so setBean must be called first.
 */
package com.mitezo.uti120_mob.calibration;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.CalibrationCoefficient;
import com.mitezo.uti120_mob.widgets.BaseWidget;

/**
 * 校准系数项
 */
public class CalCoeItem extends BaseWidget {

    /**
     * Set only by setBean and then mutated in place by getBean, so the caller's object sees every
     * edit.
     */
    CalibrationCoefficient bean;
    TextView txt_num;
    EditText txt_k;
    EditText txt_b;

    public CalCoeItem(Context context) {
        super(context);
    }

    public CalCoeItem(Context context,Activity activity) {
        super(context,activity);
    }
    /**
     * The label is id+1, followed by a range for ids 0 to 3. For example, id 2 gives "3(80-150)",
     * and any other id shows only the number.
     */
    public void setBean( CalibrationCoefficient Bean){
        bean = Bean;
        txt_k.setText(""+bean.coe_k);
        txt_b.setText(""+bean.coe_b);

        String tex=""+(bean.id+1);
        if(bean.id==0){
            tex+="(-10-0)";
        }else if(bean.id==1){
            tex+="(0-80)";
        }else if(bean.id==2){
            tex+="(80-150)";
        }else if(bean.id==3){
            tex+="(100-400)";
        }
        txt_num.setText(tex);
    }
    public CalibrationCoefficient getBean(){

        // Both values are read before either is set. If one is empty or fails to parse, the bean
        // keeps its old values and the error goes on to the caller, which then saves nothing.
        try {
            float k = Double.valueOf(txt_k.getText().toString()).floatValue();
            bean.coe_b = Double.valueOf(txt_b.getText().toString()).floatValue();
            bean.coe_k = k;

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return  bean;

    }
    /**
     * Only the k and b fields are toggled; the label is never editable.
     */
    public void setEdit(boolean isEdit){
        txt_k.setEnabled(isEdit);
        txt_b.setEnabled(isEdit);
    }
    @Override
    protected View initView() {
        View view  = LayoutInflater.from(mContext).inflate(R.layout.cal_coe_item,null);

        txt_num = (TextView)view.findViewById(R.id.txt_num);
        txt_k = (EditText)view.findViewById(R.id.txt_k);
        txt_b = (EditText)view.findViewById(R.id.txt_b);

        // Signed decimal input lets the keyboard offer a minus sign and a decimal point, because
        // coefficients can be negative or fractional.
        txt_k.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        txt_b.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        return view;
    }



}
