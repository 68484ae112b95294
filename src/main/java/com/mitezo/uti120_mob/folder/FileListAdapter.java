/*
 * Binds the activity's rows to a ListView; each row has an optional date header above three grid
 * cells. getView inflates a row and its three cells once and caches their views in a Holder stored
 * as the row's tag. Binding shows only the cells that have files, stores each FileObj in its
 * cell's tag and loads thumbnails with Glide. A cell click either toggles selection, updating
 * FileObj.isCheck and list_selected for the activity's share and delete actions, or opens a
 * viewer, depending on isSelectMode.
 */
package com.mitezo.uti120_mob.folder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.FileList;
import com.mitezo.uti120_mob.beans.FileObj;
import com.mitezo.uti120_mob.widgets.ComClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount works before setList is first called.
     */
    private List<FileList> list = new java.util.ArrayList<>();
    private Context mContext;

    //多选
    private List<FileObj> list_selected = new ArrayList<>();

    private boolean isSelectMode;
    /**
     * No memory or disk caching, and it is applied only to image loads, so an image rewritten
     * under the same path is decoded fresh.
     */
    private RequestOptions requestOptions = new RequestOptions();

    // 定义一个内部类，用于存放列表项的视图
    public class Holder {
        // 头部视图
        LinearLayout headView;
        // 内容视图
        LinearLayout bodyView;

        TextView txt_head;

        /**
         * Must equal the three cells inflated in getView, because hideRowGrid indexes gridList up
         * to this count.
         */
        int itemCount = 3;

        // 保存列表项中的 ImageView 和 TextView
        List<View> gridList = new ArrayList<>();
        List<ImageView> imgList = new ArrayList<>();
        List<ImageView> imgTypeList = new ArrayList<>();
        List<TextView> textList = new ArrayList<>();
        List<CheckBox> cbList = new ArrayList<>();

        /**
         * INVISIBLE rather than GONE keeps each cell's share of the row, so a one-file row still
         * uses only the first third.
         */
        void hideRowGrid() {
            for (int j = 0; j < itemCount; j++) {
                gridList.get(j).setVisibility(View.INVISIBLE);
            }
        }
    }

    public FileListAdapter(Context context) {
        mContext = context;

        requestOptions.skipMemoryCache(true)
                     .diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    /**
     * Replaces the reference and redraws; the list must not be null, because getCount calls size
     * on it.
     */
    public void setList(List<FileList> list) {
        this.list = list;

        this.notifyDataSetChanged();
    }

    /**
     * Only stores the flag; the caller must refresh the rows already on screen.
     */
    public void setSelectMode(boolean isSelect) {
        this.isSelectMode = isSelect;
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are not used; every row reports 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.file_list_item, null);

            holder = new Holder();

            // 获取头部视图
            LinearLayout headViewGrid = (LinearLayout) view.findViewById(R.id.lay_head);
            // 获取内容视图
            LinearLayout bodyViewGrid = (LinearLayout) view.findViewById(R.id.lay_body);

            TextView txt_head = (TextView) view.findViewById(R.id.txt_head);

            //Grid
            View gv = null;
            // Each row gets three cells of equal weight; getView never adds or removes cells after
            // this.
            for (int j = 0; j < 3; j++) {
                //设置 每行 每格
                gv = LayoutInflater.from(mContext).inflate(R.layout.file_list_item_sub, null);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.weight = 1;
                bodyViewGrid.addView(gv, param);

                //Item Grid
                ImageView img = (ImageView) gv.findViewById(R.id.img);
                TextView text = (TextView) gv.findViewById(R.id.text);
                CheckBox checkBox = (CheckBox) gv.findViewById(R.id.cb);
                ImageView img_type = (ImageView) gv.findViewById(R.id.img_type);

                holder.gridList.add(gv);

                holder.imgList.add(img);
                holder.textList.add(text);
                holder.cbList.add(checkBox);
                holder.imgTypeList.add(img_type);

                //格子 点击事件
                gv.setOnClickListener(new ComClickListener(150L) {
                    @Override
                    public void onSingleClick(View view) {
                        // Cells that have never been bound carry no FileObj, so clicks on them are
                        // ignored.
                        if (view.getTag() == null) return;

                        FileObj fileObj = (FileObj) view.getTag();
                        // In selection mode a click flips isCheck. For example, an unchecked file
                        // becomes checked and is added to list_selected, and a second click
                        // removes it. checkBox is the checkbox of this same cell.
                        if (isSelectMode) {
                            //设置选择
                            if (fileObj.isCheck) {
                                fileObj.isCheck = false;
                                list_selected.remove(fileObj);
                            }
                            else {
                                fileObj.isCheck = true;
                                list_selected.add(fileObj);
                            }

                            checkBox.setChecked(fileObj.isCheck);
                        }
                        else {
                            //查看图片
                            if (fileObj.fileType == FileObj.TYPE_IMG) {
                                Intent t = new Intent(mContext, FileBrowserActy.class);
                                t.putExtra("FileObj", fileObj);
                                MyApp.getInstance().getCurrentActivity().startActivityForResult(t, fileObj.fileType);
                            }
                            else {
                                Intent t = new Intent(mContext, VideoPlayActy.class);
                                t.putExtra("FileObj", fileObj);
                                MyApp.getInstance().getCurrentActivity().startActivityForResult(t, fileObj.fileType);
                            }
                        }
                    }

                    @Override
                    public void onFastClick(View view) {

                    }
                });
            }
            txt_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            holder.bodyView = bodyViewGrid;
            holder.headView = headViewGrid;
            holder.txt_head = txt_head;


            // 将 ViewHolder 存储到列表项的 Tag 中
            view.setTag(holder);
        }
        else {
            // 如果列表项已经存在，直接从其 Tag 中获取 ViewHolder
            holder = (Holder) view.getTag();
        }

        // 获取当前位置的子数据
        FileList fileList = (FileList) getItem(i);

        // 设置头部和内容部分的可见性
        if (fileList.isHeader) {
            holder.headView.setVisibility(View.VISIBLE);
            holder.bodyView.setVisibility(View.VISIBLE);
            holder.txt_head.setText(fileList.createDate);
        }
        else {
            holder.headView.setVisibility(View.GONE);
            holder.bodyView.setVisibility(View.VISIBLE);
        }

        // A recycled view can still show cells from its previous row, e.g. a full row reused for
        // one file; hiding all three first leaves only the bound ones visible.
        holder.hideRowGrid();

        int index = 0;
        for (FileObj file : fileList.list) {
            holder.gridList.get(index).setVisibility(View.VISIBLE);
            holder.gridList.get(index).setTag(file);

            holder.textList.get(index).setText(file.name);

            // Video cells show the type icon and load a frame from the file Uri with Glide's
            // default caching. Image cells use the no-cache options instead.
            if (file.fileType == FileObj.TYPE_VIDE) {
                holder.imgTypeList.get(index).setVisibility(View.VISIBLE);
                //尝试 显示当前视频一帧
                Uri uri = Uri.fromFile(new File(file.fullPath));
                Glide.with(mContext)
                     .load(uri)
                     .into(holder.imgList.get(index));
            }
            else if (file.fileType == FileObj.TYPE_IMG) {
                holder.imgTypeList.get(index).setVisibility(View.GONE);
                File f = new File(file.fullPath);
                Glide.with(mContext)
                     .load(f)
                     .apply(requestOptions)
                     .into(holder.imgList.get(index));
            }
            else {
                // Other types clear any pending Glide load and show a fixed drawable as
                // background.
                holder.imgTypeList.get(index).setVisibility(View.VISIBLE);
                Glide.with(mContext).clear(holder.imgList.get(index));
                holder.imgList.get(index)
                       .setBackground(mContext.getDrawable(R.drawable.btn_browser));
            }

            // The checkbox state comes from FileObj.isCheck, so a selection survives scrolling and
            // view reuse.
            holder.cbList.get(index).setChecked(file.isCheck);

            if (isSelectMode)
                holder.cbList.get(index).setVisibility(View.VISIBLE);
            else
                holder.cbList.get(index).setVisibility(View.INVISIBLE);

            index++;
        }

        return view;
    }

    /**
     * Returns the live list rather than a copy, so later clicks or cleanSelectList change what the
     * caller holds.
     */
    public List<FileObj> getSelectedList() {
        return list_selected;
    }

    /**
     * Unchecks each selected object before emptying the list, so rebound cells show no stale
     * checks.
     */
    public void cleanSelectList() {
        for (FileObj file : list_selected) {
            file.isCheck = false;
        }
        list_selected.clear();
    }

    /**
     * Same value as isSelectMode(); updateTheme in the activity uses this one.
     */
    public boolean getSelectMode() {
        return isSelectMode;
    }
}
