/*
 * Scans the picture directory for files whose names mark them as thermal images or thermal mp4
 * videos, sorts them newest first by a time field cut from the name, groups them by day and splits
 * each day into rows of at most three for FileListAdapter. Scanning runs on a background thread,
 * and the rows reach the adapter on the UI thread through header.post, after which selection mode
 * is reset. The title bar's right button toggles selection mode, which shows the bottom bar and
 * the adapter's checkboxes. The bottom bar's share and delete actions work on the adapter's
 * selected list, and a RESULT_OK from a started activity triggers a rescan.
 */
package com.mitezo.uti120_mob.folder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.serenegiant.usb.common.FileUtil;
import com.mitezo.uti120_mob.BaseActivity;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.FileList;
import com.mitezo.uti120_mob.beans.FileObj;
import com.mitezo.uti120_mob.common.FileUtil_App;
import com.mitezo.uti120_mob.common.ShareUtil;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.widgets.ComTabItem;
import com.mitezo.uti120_mob.widgets.ComTitleBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileListActy extends BaseActivity {
    private ComTitleBar mComTitleBar;

    private ListView list_view;

    private FileListAdapter mFileListAdapter;

    private LinearLayout header;
    private LinearLayout bottom;

    private BottomBar_Folder mBottomBar_Folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.acty_file_list);

        // initView must run before loadData, because the runnable that loadData posts uses
        // mFileListAdapter and header.
        initView();

        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplies the language-table texts each time the activity becomes visible; this needs
        // the title bar and adapter from initView.
        updateTheme();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            updateTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; only the result code decides whether the directory is
        // rescanned.
        if (resultCode == RESULT_OK) {
            //文件有变化 刷新
            loadData();
        }
    }

    private void initView() {
        list_view = findViewById(R.id.list_view);
        header = findViewById(R.id.header);
        bottom = findViewById(R.id.bottom);

        // Both bars are built before the adapter so setSelectMode and updateTheme always find
        // them.
        initTitleBar();
        initBottom();

        mFileListAdapter = new FileListAdapter(this);
        list_view.setAdapter(mFileListAdapter);
    }


    private void updateTheme() {
        mComTitleBar.setTitle(LangHelp.getValueByKey(2, LangKey.photo_listTitle));
        // The button text follows the adapter's mode: cancel while selecting, select otherwise,
        // using the same keys as setSelectMode.
        if (mFileListAdapter.getSelectMode())
            mComTitleBar.getBtn_right().setText(LangHelp.getValueByKey(2, LangKey.photo_listCancel));
        else
            mComTitleBar.getBtn_right().setText(LangHelp.getValueByKey(2, LangKey.photo_listSelect));
    }

    private void initTitleBar() {
        mComTitleBar = new ComTitleBar(this);
        header.addView(mComTitleBar.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // These fixed texts are overwritten by updateTheme in onStart with the language-table
        // values.
        mComTitleBar.setTitle("所有图片");

        mComTitleBar.getBtn_back().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mComTitleBar.getBtn_right().setText("选择");
        // A ColorDrawable with no color set is transparent, so the button shows only its text.
        mComTitleBar.getBtn_right().setBackground(new ColorDrawable());
        mComTitleBar.getBtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFileListAdapter.isSelectMode()) {
                    setSelectMode(false);
                }
                else {
                    setSelectMode(true);
                }
            }
        });
    }

    /**
     * The adapter flag alone does not redraw anything, so the rows already on screen are patched
     * here. Rows bound later pick up the mode in getView, which reads isSelectMode.
     */
    private void setSelectMode(boolean flag) {
        try {
            if (flag) {
                mBottomBar_Folder.getRoot().setVisibility(View.VISIBLE);
                mComTitleBar.getBtn_right().setText(LangHelp.getValueByKey(2, LangKey.photo_listCancel));
            }
            else {
                // INVISIBLE keeps the bar's space in the layout while hiding it.
                mBottomBar_Folder.getRoot().setVisibility(View.INVISIBLE);
                mComTitleBar.getBtn_right().setText(LangHelp.getValueByKey(2, LangKey.photo_listSelect));
            }

            mFileListAdapter.setSelectMode(flag);

            // 手动更新所有可见项
            int firstVisible = list_view.getFirstVisiblePosition();
            int lastVisible = list_view.getLastVisiblePosition();
            // Counts the on-screen rows, e.g. first 4 and last 9 give 6 children, reached by
            // getChildAt indexes 0 to 5.
            int visibleCount = lastVisible - firstVisible + 1;

            // 遍历所有可见项，刷新每一项的视图
            for (int i = 0; i < visibleCount; i++) {
                try {
                    View itemView = list_view.getChildAt(i);
                    // The Holder is the tag set by getView; a child without one throws and is
                    // skipped by the inner catch.
                    FileListAdapter.Holder holder = (FileListAdapter.Holder) itemView.getTag();
                    List<CheckBox> cbList = holder.cbList;

                    for (CheckBox cb : cbList) {
                        if (flag) {
                            cb.setVisibility(View.VISIBLE);
                        }
                        else {
                            // On leaving selection, each visible box is hidden and unchecked.
                            // cleanSelectList then clears every isCheck flag and empties the
                            // adapter's selected list on a separate thread, started once per
                            // checkbox.
                            cb.setVisibility(View.GONE);
                            cb.setChecked(false);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mFileListAdapter.cleanSelectList();
                                }
                            }).start();
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBottom() {
        mBottomBar_Folder = new BottomBar_Folder(this);
        bottom.addView(mBottomBar_Folder.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ComTabItem.CheckListioner shareListener = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                try {
                    List<FileObj> list = mFileListAdapter.getSelectedList();
                    // With nothing selected, sharing does nothing.
                    if (list == null || list.size() == 0) return;


                    List<String> files = new ArrayList<>();
                    for (FileObj file : list) {
                        // Entries with a null object or an empty path are dropped, so the path
                        // list can be shorter than the selection.
                        if (file != null && !TextUtils.isEmpty(file.fullPath)) {
                            files.add(file.fullPath);
                        }
                    }

                    // One path goes to shareOne and two or more go to sendMail. For example, three
                    // selected files are sent by mail with three paths, and zero usable paths send
                    // nothing.
                    if (files.size() == 1) {
                        ShareUtil.shareOne(the, "", null, files);
                    }
                    else {
                        if (files.size() > 1) {
                            ShareUtil.sendMail(the, "", null, files);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void unChecked() {
            }
        };

        ComTabItem.CheckListioner deleteListener = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                // The confirmation dialog only appears when at least one file is selected.
                if (mFileListAdapter.getSelectedList() == null || mFileListAdapter.getSelectedList().size() == 0) return;

                AlertDialog.Builder dialog = new AlertDialog.Builder(FileListActy.this);
                dialog.setTitle(LangHelp.getValueByKey(0, LangKey.com_dialog_Title));
                dialog.setMessage(LangHelp.getValueByKey(2, LangKey.photo_dialog_deleteTips));
                dialog.setPositiveButton(LangHelp.getValueByKey(2, LangKey.photo_dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Takes the adapter's selected list when the user confirms. The thread
                        // deletes each path in it and then calls loadData, which rescans and
                        // resets selection mode on the UI thread.
                        List<FileObj> selectedList = mFileListAdapter.getSelectedList();
                        // 删除逻辑
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (FileObj file : selectedList) {
                                    FileUtil.delFile(new File(file.fullPath));
                                }

                                loadData();
                            }
                        }).start();
                    }
                });
                dialog.setNegativeButton(LangHelp.getValueByKey(2, LangKey.photo_dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alert = dialog.create();
                alert.show();
            }

            @Override
            public void unChecked() {

            }
        };

        mBottomBar_Folder.setCheckListioner(shareListener, deleteListener);
    }

    /**
     * Background scan; the result is applied through header.post because adapter and view changes
     * must run on the UI thread.
     */
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FileList> secList = getFileData();

                header.post(new Runnable() {
                    @Override
                    public void run() {
                        mFileListAdapter.setList(secList);

                        // Every reload ends with selection mode off, hiding the bottom bar and
                        // unchecking visible rows.
                        setSelectMode(false);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the newest file by the name's time field. With no matching files, list.get(0)
     * throws, the exception is printed and null is returned.
     */
    public static FileObj getLastFile() {
        try {
            List<FileObj> list = getFileList();
            sortFileList(list);

            return list.get(0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the adapter rows in three steps: scan, sort newest first, then split into day
     * sections and three-wide rows.
     */
    private static List<FileList> getFileData() {
        List<FileObj> list = getFileList();
        sortFileList(list);

        return ToSectionList(list);
    }

    private static List<FileObj> getFileList() {
        List<FileObj> list = new ArrayList<FileObj>();

        FileUtil.createDir(FileUtil_App.picDir);
        File root = new File(FileUtil_App.picDir);

        // If picDir is not a directory, an empty list is returned.
        if (root.isDirectory()) {
            File[] files = root.listFiles();

            FileObj fileObj = null;

            for (File file : files) {
                try {
                    fileObj = new FileObj();
                    fileObj.name = file.getName();
                    fileObj.fullPath = file.getAbsolutePath();
                    fileObj.path = file.getPath();

                    // createTime is the third underscore field of the name; createDate is its
                    // yyyy-MM-dd form, or the raw field when it is not a number.
                    fileObj.createTime = getCreateTime(fileObj.name);
                    fileObj.createDate = timeToData(fileObj.createTime);

                    // Names starting with img_thermal_ count as images whatever their extension.
                    // Names starting with video_thermal_ and ending in .mp4 count as videos.
                    // Anything else reaches continue and is never added.
                    if (file.getName().startsWith("img_thermal_")) {
                        //设置为 图片
                        fileObj.fileType = FileObj.TYPE_IMG;
                    }
                    else if (file.getName().startsWith("video_thermal_") && file.getName().endsWith(".mp4")) {
                        //视频
                        fileObj.fileType = FileObj.TYPE_VIDE;
                    }
                    else {
                        //未定义格式
                        fileObj.fileType = FileObj.TYPE_UNDEFINE;
                        //不显示 未定义的 要显示就需要 添加 到 list
                        continue;
                    }

                    list.add(fileObj);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Sorts in place, newest first, by comparing createTime as strings. Equal-length digit strings
     * therefore order numerically, e.g. "1700000000000" before "1690000000000", but strings of
     * different lengths compare character by character. An exception from the comparator is
     * printed and not rethrown.
     */
    private static void sortFileList(List<FileObj> list) {
        try {
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    if (!(o1 instanceof FileObj) || !(o2 instanceof FileObj)) {
                        throw new ClassCastException("不能转换为 FileObj 类型");
                    }
                    FileObj file1 = (FileObj) o1;
                    FileObj file2 = (FileObj) o2;

                    //大->小
                    return file2.createTime.compareTo(file1.createTime);
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text between the first and second dots, e.g. "a.b.c" gives "b". A name with no
     * dot makes split[1] throw and returns "".
     */
    public static String getFileTag_End(String fileName) {
        try {
            String[] split = fileName.split("\\.");
            return split[1];
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins the first three underscore fields of the part before the first dot, e.g.
     * "img_thermal_1700000000000_2.jpg" gives "img_thermal_1700000000000". Fewer than three fields
     * return "".
     */
    public static String getFileNaneNoNum(String fileName) {
        try {
            String[] split = fileName.split("\\.");
            String[] split1 = split[0].split("_");

            return split1[0] + "_" + split1[1] + "_" + split1[2];
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses the fourth underscore field as an int, e.g. "img_thermal_1700000000000_2.jpg" gives
     * 2. A missing or non-numeric field returns 0.
     */
    public static int getOperNum(String fileName) {
        try {
            String[] split = fileName.split("\\.");
            String[] split1 = split[0].split("_");

            return Integer.valueOf(split1[3]).intValue();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * e.g. "video_thermal_1700000000000.mp4" gives "1700000000000". A name with fewer than three
     * fields logs the name and returns "".
     */
    public static String getCreateTime(String fileName) {
        try {
            String[] split = fileName.split("\\.");
            String[] split1 = split[0].split("_");

            //有时候 文件命名不一定 能给切割  可能会 切割到一个 字符处
            return split1[2];
        }
        catch (Exception e) {
            e.printStackTrace();

            Log.d("getCreateTime", "" + fileName);
        }
        return "";
    }

    /**
     * Reads createTime as epoch milliseconds and formats it in the default time zone. Non-numeric
     * input, including "", is returned unchanged, so all such files share one section keyed by
     * that raw value.
     */
    public static String timeToData(String createTime) {
        try {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            String data = sd.format(new Date(Long.valueOf(createTime)));

            return data;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return createTime;
    }

    /**
     * Formats the full date and time and keeps the part after the space, giving HH:mm:ss.
     * Unparsable input is returned unchanged.
     */
    public static String timeToHHmmss(String createTime) {
        try {
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String data = sd.format(new Date(Long.valueOf(createTime)));

            return data.split(" ")[1];
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return createTime;
    }

    /**
     * The first pass groups files into day sections in the order their dates are first seen, so
     * sorted input gives newest days first. The second pass cuts each section into rows of at most
     * three. For example, a day with 7 files gives rows of 3, 3 and 1, and only the first row is
     * marked as a header.
     */
    private static List<FileList> ToSectionList(List<FileObj> allList) {
        //分段
        List<FileList> secList = new ArrayList<FileList>();

        for (FileObj file : allList) {
            FileList fileListSection = findSection(secList, file);
            if (fileListSection == null) {
                fileListSection = new FileList();
                fileListSection.createDate = file.createDate;
                secList.add(fileListSection);
            }

            fileListSection.list.add(file);
        }

        //展开分段  每行 3个图片
        List<FileList> fileList = new ArrayList<FileList>();
        for (FileList dSec : secList) {
            //分割  每行 最多3个图片
            FileList fileListRow = null;
            for (FileObj item : dSec.list) {
                // The first item of a section always opens a header row. The size check below then
                // opens a plain row only once the current row already holds three items.
                if (fileListRow == null) {
                    fileListRow = new FileList();
                    // 一个段的 开头
                    fileListRow.isHeader = true;

                    fileListRow.createDate = dSec.createDate;
                    fileList.add(fileListRow);
                }

                if (fileListRow.list.size() == 3) {
                    //每个 段的 第一行之外的 各行
                    fileListRow = new FileList();
                    fileListRow.isHeader = false;
                    fileListRow.createDate = dSec.createDate;
                    fileList.add(fileListRow);
                }

                fileListRow.list.add(item);
            }
        }

        return fileList;
    }

    //关联相同的时间段  同一天时间为同一个
    private static FileList findSection(List<FileList> dailySectionList, FileObj day) {
        for (FileList dailySection : dailySectionList) {
            if (day.createDate.equals(dailySection.createDate)) {
                return dailySection;
            }
        }

        return null;
    }
}
