/*
 * List adapter for calibration points with single selection. setData takes a list and clears every
 * isCheck and the remembered row. Tapping a row's check area toggles that row and unchecks the
 * previously tapped one, which is tracked in lastBean. getCurrentBean returns that row only while
 * it is still checked, and updateCurrentCalTemp writes a measured value into it and marks it done,
 * after which getView colors the value green. Each change calls notifyDataSetChanged to rebind the
 * rows.
 */
package com.mitezo.uti120_mob.calibration;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.CalibrationBean;
import com.mitezo.uti120_mob.common.MathUtil;
import com.mitezo.uti120_mob.widgets.ComClickListener;

import java.util.List;

public class CalPointsAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself; setData resets isCheck on its elements in place.
     */
    List<CalibrationBean> datas;

    /**
     * Last tapped row, kept even after a second tap unchecks it; getCurrentBean filters on isCheck
     * for that reason.
     */
    CalibrationBean lastBean;

    Context mContext;

    public CalPointsAdapter(Context context) {
        mContext = context;

    }
    /**
     * Writes into lastBean whether or not it is still checked, and does nothing until some row has
     * been tapped.
     */
    public void updateCurrentCalTemp(float temp){
        if(lastBean==null){
            return;
        }
        lastBean.value_real=temp;
        lastBean.isDone=true;
        notifyDataSetChanged();
    }
    /**
     * Tapping the same row twice unchecks it, so this then returns null even though lastBean is
     * set.
     */
    public CalibrationBean getCurrentBean(){

        if(lastBean!=null&&lastBean.isCheck){
            return lastBean;
        }else{
            return null;
        }
    }
    public List<CalibrationBean> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        } else {
            return datas.size();
        }

    }

    @Override
    public Object getItem(int position) {

        if (datas == null || position < 0 || datas.size() <= position) {
            return null;
        } else {
            return datas.get(position);
        }

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * lastBean and datas are set before the loop. A null list therefore throws inside the loop, is
     * caught, and leaves getCount at 0.
     */
    public void setData(List<CalibrationBean> datas) {

        try {
            lastBean=null;
            this.datas = datas;

            for (CalibrationBean bean : this.datas) {
                bean.isCheck = false;
            }

            notifyDataSetChanged();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        try {

            // Null for an out-of-range position, which makes the holder binding below throw into
            // the outer catch.
            CalibrationBean bean = (CalibrationBean) getItem(position);
            Holder holder;
            if (view == null) {

                view = LayoutInflater.from(mContext).inflate(R.layout.cal_points_item, null);
                holder = new Holder();
                holder.checkBox = (CheckBox) view.findViewById(R.id.cb);
                holder.txt_name = (TextView) view.findViewById(R.id.txt_num);
                holder.txt_base = (EditText) view.findViewById(R.id.txt_base);
                holder.txt_real = (EditText) view.findViewById(R.id.txt_real);
                holder.lay_check =  (LinearLayout)view.findViewById(R.id.lay_check);
                view.setTag(holder);
                // The listener is attached once per inflated view and reads its row from the tag
                // set at each bind, so a recycled view acts on whichever bean it currently shows.
                holder.lay_check .setOnClickListener(new ComClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        if(v.getTag()==null){
                            return;
                        }
                        final CalibrationBean b = (CalibrationBean) v.getTag();

                        // Toggle the tapped row, then uncheck the previous row if it is a
                        // different bean. Tapping A checks A; tapping B checks B and unchecks A;
                        // tapping B again unchecks B, and lastBean stays B.
                        if (b.isCheck) {
                            b.isCheck = false;
                        } else {
                            b.isCheck = true;
                        }
                        if (lastBean != null&&!lastBean.equals(b))
                            lastBean.isCheck = false;
                        lastBean = b;

                        Log.d("onCheckedChanged", "onCheckedChanged<<<<<<<<<<<<<<" + b.isCheck);

                        notifyDataSetChanged();

                    }

                    @Override
                    protected void onFastClick(View v) {

                    }
                });

            } else {
                holder = (Holder) view.getTag();
            }



            // Row labels are one-based, so position 0 shows "1".
            holder.txt_name.setText("" + (position + 1));
            holder.txt_base.setText("" + MathUtil.doubleValueChange((float)bean.value_base,1));
            holder.txt_real.setText("" + MathUtil.doubleValueChange((float)bean.value_real,1));
            holder.checkBox.setChecked(bean.isCheck);
            holder.lay_check.setTag(bean);

            // Green marks values filled by updateCurrentCalTemp; other rows use the dark default,
            // which must be reset here because views are recycled.
            if(bean.isDone){
                holder.txt_real.setTextColor(Color.parseColor("#4CAF50"));
            }else {
                holder.txt_real.setTextColor(Color.parseColor("#050316"));
            }

            // The tenth row, position 9, always shows "--" for both values, overriding what was
            // set above.
            if(position==9){
                holder.txt_base.setText("--");
                holder.txt_real.setText("--");
            }
            try {
                // Any real value that rounds to -999 or below at one decimal is shown as "--"
                // instead of the number.
                if( MathUtil.doubleValueChange((float)bean.value_real,1)<=-999){
                    holder.txt_real.setText("--");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Caches the row's views on the view tag so recycled rows skip findViewById.
     */
    public class Holder {

        CheckBox checkBox;
        EditText txt_base;
        EditText txt_real;
        TextView txt_name;
        LinearLayout lay_check;
    }


}
