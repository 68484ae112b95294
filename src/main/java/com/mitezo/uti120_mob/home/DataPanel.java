/*
 * Shows a list of measurement entries, matched by their id, as rows with a name and max, min and
 * average temperatures. The panel owns mDataList and changes it through addData, updateData,
 * updateStatus and deleteData. The inner DataAdapter keeps its own copy of the list. So addData,
 * updateData and deleteData push the list back with setDataList and notifyDataSetChanged before
 * the ListView can show the change. Rows read the language strings and the configured temperature
 * unit each time they are bound, so updateTheme only has to rebind them.
 */
package com.mitezo.uti120_mob.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.DataObj;
import com.mitezo.uti120_mob.common.MathUtil;
import com.mitezo.uti120_mob.common.UnitUtil;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据面板
 */
public class DataPanel {
    private ListView mListView;
    private Context mContext;
    /**
     * The adapter's list is a separate copy; it changes only when the panel calls the adapter's
     * setDataList.
     */
    private DataAdapter mDataAdapter;
    private View root;

    public DataPanel(Context context) {
        this.mContext = context;
        initView();
    }

    public View getRoot() {
        return root;
    }

    /**
     * Builds a full-size ListView inside a LinearLayout with no background, and keeps that layout
     * as root for getRoot.
     */
    private void initView() {

        LinearLayout layout = new LinearLayout(mContext);
        mListView = new ListView(mContext);
        mDataAdapter = new DataAdapter(mContext);
        mListView.setAdapter(mDataAdapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(mListView, params);
        layout.setBackground(null);
        root = layout;
    }

    /**
     * Rebinding every visible row makes getView read the current language strings and temperature
     * unit again.
     */
    public void updateTheme(){
        mDataAdapter.notifyDataSetChanged();
    }

    /**
     * Matches by id. A new id is appended at the end of the list. For an existing id only the
     * three temperatures are overwritten, so the stored name, type and bounds stay as they were
     * first added.
     */
    public void addData(DataObj data) {

        if (data == null) {
            return;
        }

        boolean isFind = false;
        DataObj dataObj = null;
        for (DataObj temp : mDataList) {
            if (temp.id == data.id) {
                isFind = true;
                dataObj = temp;
                break;
            }
        }

        if (!isFind) {
            mDataList.add(data);
        } else {
            dataObj.minTemp = data.minTemp;
            dataObj.maxTemp = data.maxTemp;
            dataObj.averageTemp = data.averageTemp;
        }

        mDataAdapter.setDataList(mDataList);
        mDataAdapter.notifyDataSetChanged();
    }

    /**
     * Copies only isCounting onto the stored entry with the same id, and does nothing for null or
     * an unknown id. It does not refresh the adapter. The adapter's copy holds the same object
     * references, so the new value shows at the next rebind.
     */
    public void updateStatus(DataObj data) {

        DataObj dataObj = findData(data);

        if (dataObj != null) {
            dataObj.isCounting = data.isCounting;
        }

    }

    /**
     * Unlike addData, an unknown id is ignored and nothing is added, but the adapter is still
     * refreshed. A matching entry gets its temperatures and its left, right, top and bottom
     * bounds.
     */
    public void updateData(DataObj data) {

        if (data == null) {
            return;
        }

        DataObj dataObj = findData(data);

        if (dataObj != null) {
            dataObj.minTemp = data.minTemp;
            dataObj.maxTemp = data.maxTemp;
            dataObj.averageTemp = data.averageTemp;
            dataObj.left = data.left;
            dataObj.right = data.right;
            dataObj.top = data.top;
            dataObj.bottom = data.bottom;
        }
        mDataAdapter.setDataList(mDataList);
        mDataAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first entry whose id equals data.id, or null for null input or when no entry
     * matches.
     */
    private DataObj findData(DataObj data) {
        if (data == null) {
            return null;
        }

        DataObj dataObj = null;
        for (DataObj temp : mDataList) {
            if (temp.id == data.id) {
                dataObj = temp;
                break;
            }
        }
        return dataObj;
    }

    /**
     * Removes only the first entry with a matching id. If no entry matches, the list stays
     * unchanged but is still pushed to the adapter.
     */
    public void deleteData(DataObj data) {
        if (data == null) {
            return;
        }

        boolean isFind = false;
        DataObj dataObj = null;
        for (DataObj temp : mDataList) {
            if (temp.id == data.id) {
                isFind = true;
                dataObj = temp;
                break;
            }
        }

        if (isFind) {
            mDataList.remove(dataObj);
        }
        mDataAdapter.setDataList(mDataList);
        mDataAdapter.notifyDataSetChanged();
    }

    /**
     * Starts empty. After setDataList the panel edits the caller's list object directly, because
     * the reference is stored rather than copied.
     */
    private List<DataObj> mDataList = new ArrayList<>();

    /**
     * The adapter copies the contents of the list, and a null list shows as no rows in the
     * adapter.
     */
    public void setDataList(List<DataObj> dataList) {
        this.mDataList = dataList;
        mDataAdapter.setDataList(mDataList);
    }

    public List<DataObj> getDataList() {
        return mDataList;
    }

    /**
     * Binds each DataObj to a data_item row and reuses recycled rows through a Holder kept in the
     * view tag.
     */
    public class DataAdapter extends BaseAdapter {

        private Context mContext;
        List<DataObj> mDataList = new ArrayList<>();

        public DataAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;
            // A row is inflated and its TextViews looked up only once; recycled rows get their
            // cached Holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.data_item, null);
                holder = new Holder();
                holder.viewName = (TextView) convertView.findViewById(R.id.txt_name);
                holder.viewMax = (TextView) convertView.findViewById(R.id.txt_max);
                holder.viewMin = (TextView) convertView.findViewById(R.id.txt_min);
                holder.viewAverage = (TextView) convertView.findViewById(R.id.txt_average);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            DataObj obj = mDataList.get(position);

            // Each temperature is cast to float and passed through MathUtil.doubleValueChange with
            // 1 before it is shown.
            double maxTemp = MathUtil.doubleValueChange((float) obj.maxTemp, 1);
            double minTemp = MathUtil.doubleValueChange((float) obj.minTemp, 1);
            double averageTemp = MathUtil.doubleValueChange((float) obj.averageTemp, 1);

            String unitName = MyApp.getInstance().getmConfigBean().mHotUnitBean.name;
            // When the configured unit's type is 1, each value also goes through
            // UnitUtil.TempChange_C2F and then through doubleValueChange again.
            if (MyApp.getInstance().getmConfigBean().mHotUnitBean.type == 1) {
                maxTemp = MathUtil.doubleValueChange((float) UnitUtil.TempChange_C2F(maxTemp), 1);
                minTemp = MathUtil.doubleValueChange((float) UnitUtil.TempChange_C2F(minTemp), 1);
                averageTemp = MathUtil.doubleValueChange((float) UnitUtil.TempChange_C2F(averageTemp), 1);
            }
            holder.viewName.setText(mDataList.get(position).name);
            // A type 1 entry shows one value line. The other branch sets all three lines visible
            // again, because a recycled row may still carry GONE from a type 1 entry.
            if (mDataList.get(position).type == 1) {
                holder.viewMax.setVisibility(View.GONE);
                holder.viewMin.setVisibility(View.GONE);
                holder.viewAverage.setVisibility(View.VISIBLE);
                holder.viewAverage.setText(LangHelp.getValueByKey(0, LangKey.com_dataPanel_value) + averageTemp );
            } else {
                holder.viewMax.setText(LangHelp.getValueByKey(0, LangKey.com_dataPanel_max) + maxTemp);
                holder.viewMin.setText(LangHelp.getValueByKey(0, LangKey.com_dataPanel_min) + minTemp);
                holder.viewAverage.setText(LangHelp.getValueByKey(0, LangKey.com_dataPanel_avg) + averageTemp);
                holder.viewMax.setVisibility(View.VISIBLE);
                holder.viewMin.setVisibility(View.VISIBLE);
                holder.viewAverage.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        private String genTempStr(double tempValue) {
            return String.format("%.2f", tempValue);
        }

        /**
         * Clears the list and then copies all entries in, so later changes to the caller's list
         * object are not seen until the next call. It notifies the ListView itself.
         */
        public void setDataList(List<DataObj> dataList) {
            mDataList.clear();
            if (dataList != null) {
                mDataList.addAll(dataList);
            }

            notifyDataSetChanged();
        }

        public class Holder {
            TextView viewName;
            TextView viewMax;
            TextView viewMin;
            TextView viewAverage;
        }
    }
}
