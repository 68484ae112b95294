/*
 * Displays a frame stream from a USB thermal camera with temperature markers and user-drawn
 * measurement marks, can layer a phone camera preview under it or show either one as a small
 * inset, and records the composed frames to MP4. Each frame enters through onPreviewResult, which
 * stores the gray grid, key temperatures and pixels in one shared Bmp_ExtInf, feeds the encoder
 * when a recorder exists, and hands the bitmap to the surface views. At most about every 700 ms,
 * or on every frame while capturing, it refreshes the max/min/center labels and queues one
 * statistics message per mark. CameraFragHandler turns each message into a pool task that maps
 * panel coordinates to grid cells through ration_X and ration_Y, asks Bmp_ExtInf for temperatures,
 * and posts results to DataPanel and DragView on the UI thread. Orientation, mode and connection
 * changes rebuild overlay views by removing and re-adding them to DragView, camera_contend or
 * lay_root.
 */
package com.mitezo.uti120_mob.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jiangdg.usbcamera.utils.VideoFileUtils;
import com.serenegiant.usb.common.ColorUtil;
import com.serenegiant.usb.encoder.RecordParams;
import com.serenegiant.usb.encoder.biz.MP4RecordMgr;
import com.serenegiant.utils.LogUtils;
import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.BmpInfo;
import com.mitezo.uti120_mob.beans.Bmp_ExtInf;
import com.mitezo.uti120_mob.beans.DataObj;
import com.mitezo.uti120_mob.beans.MenuBean;
import com.mitezo.uti120_mob.beans.PixObj;
import com.mitezo.uti120_mob.beans.YuvImg;
import com.mitezo.uti120_mob.camera.Camera2Preview;
import com.mitezo.uti120_mob.camera.Mp4Utils;
import com.mitezo.uti120_mob.common.BitmapUtil;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.LayoutUtil;
import com.mitezo.uti120_mob.common.MathUtil;
import com.mitezo.uti120_mob.common.ToastUtil;
import com.mitezo.uti120_mob.common.UnitUtil;
import com.mitezo.uti120_mob.widgets.BaseWidget;
import com.mitezo.uti120_mob.widgets.BitmapSurfaceView;
import com.mitezo.uti120_mob.widgets.ComClickListener;
import com.mitezo.uti120_mob.widgets.DragView;
import com.mitezo.uti120_mob.widgets.MoveLayout;
import com.mitezo.uti120_mob.widgets.touch.ComTouchListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * lay_root, mDragView and camera_contend stay null until initView has run. Several methods check
 * lay_root or mDragView for null before touching views, but onPreviewResult and initDataPanel use
 * mDragView directly.
 */
public class UsbCameraFrag extends BaseWidget {

    /**
     * Mode codes for showCameraMode. 0 leaves only the thermal view. 1 puts a full-size phone
     * preview over it with blended alpha. 2 adds a small phone preview inset. 3 shows a small
     * thermal inset over a full-size phone preview.
     */
    public static final int ModeType_infrared = 0,//红外
            ModeType_ronghe = 1,//融合
            ModeType_inner = 2,//内置小、外置大
            ModeType_inner_2 = 3;//内置大、外置小


    private static final String TAG = UsbCameraFrag.class.getSimpleName();

    /**
     * When true, onPreviewResult refreshes labels and queues statistics on every frame instead of
     * waiting 700 ms since the last refresh.
     */
    private boolean isCapturing;
    private DragView mDragView;
    private HotBar mHotBar;
    private DataPanel mDataPanel;
    private BitmapSurfaceView mUsbSurfaceViewSmall;
    private Camera2Preview mCameraPreview_small;
    private BitmapSurfaceView mUsbSurfaceViewBig;
    private Camera2Preview mCameraPreview_Big;
    private DeviceAttachGuiderPanel mDeviceAttachGuiderPanel;
    private ColorStyleItem mColorStyleItem;
    private Bmp_ExtInf mBmp_ExtInf;

    //max、min、center
    private PointView mPointView_Max, mPointView_Min, mPointView_Center, mPointView_Alarm_Height, mPointView_Alarm_Low;

    private RelativeLayout camera_contend;

    /**
     * Runs the statistics tasks built by CameraFragHandler: five fixed threads and a queue of 20.
     * The handler skips submitting while more than 3 tasks are active. A submission refused
     * because the queue is full throws RejectedExecutionException, which the handler's catch
     * absorbs.
     */
    private ThreadPoolExecutor fixThreadPoolExecutor = new ThreadPoolExecutor(
            5, 5, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(20)
    );
    private ThreadPoolExecutor singleThreadPoolExecutor = new ThreadPoolExecutor(
            1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(20)
    );

    //录制相关的
    private MP4RecordMgr mMP4RecordMgr;
    /**
     * Base path handed to RecordParams. onFinished reports it with ".mp4" appended.
     */
    private String savePath_video;
    /**
     * Receives onStart when recording begins, onProcessTime on each frame while a recorder exists,
     * and onFinished from onRecordStop.
     */
    private OnRecordListener listener_video;
    private long startTime_video;
    /**
     * True: each recorded frame is the thermal bitmap scaled to DragView's size with a snapshot of
     * DragView merged on top, and the encoder size follows DragView. False: the raw thermal bitmap
     * is encoded at its own size.
     */
    boolean recordMergeView = true;
    /**
     * Snapshot of DragView reused between captures for up to 800 ms. videoRecord_start clears it
     * so a new recording does not start with an overlay from an earlier one.
     */
    Bitmap bitmap_dragView = null;
    Bitmap captureBitmap;
    /**
     * Time of the last DragView snapshot. It also gates encoding: frames that arrive within 100 ms
     * of a snapshot are not encoded. In non-merge mode it is never updated, so every frame passes
     * the gate.
     */
    long lastCutViewTime;
    private int scaleRate = -1;

    /**
     * Caps the per-frame debug log to the first 20 frames.
     */
    private int logCount = 0;
    /**
     * Time of the last label refresh and statistics round in onPreviewResult.
     */
    private long lastRefreshTime;
    /**
     * Encoder frame size read when videoRecord_start creates the recorder. In merge mode
     * onPreviewResult overwrites it on every frame with DragView's size, so a recording uses the
     * size seen on the last frame before it started.
     */
    private int videoWidth = 180, videoHeight = 240;
    private RelativeLayout lay_root;
    /**
     * Guards reads of mMP4RecordMgr. onPreviewResult copies the field into a local under this
     * lock, so one frame keeps using the reference it read even if onRecordStop clears the field
     * meanwhile.
     */
    private final Object mSync = new Object();
    /**
     * what-code for a statistics request. The handler casts message.obj to DataObj for this code.
     */
    private int ACTION_count_obj = 100;
    /**
     * Panel pixels per gray-grid cell, set by updateFrameGray on each frame. Dividing a panel
     * coordinate by them gives a grid cell; multiplying a grid cell gives the panel position.
     */
    private double ration_X = 1, ration_Y = 1;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs this
     * widget, so handleMessage runs there. The statistics work itself is moved off that thread to
     * the pool.
     */
    private Handler handler = new CameraFragHandler(this);
    /**
     * Holds the widget only through a WeakReference, so queued statistics messages do not keep a
     * discarded widget reachable.
     */
    private static class CameraFragHandler extends Handler {
        private WeakReference<UsbCameraFrag> mOuter;
        private CameraFragHandler(UsbCameraFrag outer) { mOuter = new WeakReference<>(outer); }

        /**
         * Validates one statistics request, then builds a task that computes the mark's
         * temperatures off the looper thread. The task shows a counting state, fills
         * min/max/average, pushes the values to the panel and DragView, and clears the counting
         * state, all through posts to the UI thread.
         */
        @Override
        public void handleMessage(Message msg) {
            // Once the widget has been collected, pending requests are dropped silently.
            UsbCameraFrag outer = mOuter.get();
            if (outer == null) {
                return;
            }
            // Only statistics requests are handled; any other message code is only logged.
            if (msg.what == outer.ACTION_count_obj) {
                final DataObj obj = (DataObj) msg.obj;
                // Until a frame has produced Bmp_ExtInf and its plat_byte there is no data to
                // measure, so the user gets a toast instead.
                if (outer.mBmp_ExtInf == null || outer.mBmp_ExtInf.plat_byte == null) {
                    ToastUtil.showShortMsg(outer.mActivity, "画面未刷新，请稍后");
                    return;
                }
                //仅统计支持的标记类型
                if (obj.type != 4 && obj.type != 3 && obj.type != 2 && obj.type != 6 && obj.type != 1) {
                    // Unsupported mark types end here without a toast or a state change.
                    return;
                }
                //如果自身正在统计中，不重复提交
                if (obj.isCounting) {
                    // The flag is read from the copy built by onPreviewResult or movedListener, so
                    // it reflects the source mark's state when that copy was made.
                    return;
                }
                //异步计算温度
                // Ends the request on the UI thread, also when it finds no data.
                final Runnable countingDone = new Runnable() {
                    @Override
                    public void run() {
                        // Clears the counting state on the request object and lets DataPanel
                        // redraw that row.
                        obj.isCounting = false;
                        outer.mDataPanel.updateStatus(obj);
                    }
                };
                // The executor calls this Thread's run() on one of its own workers; the Thread
                // object is never started on its own.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Marks the request as counting on the UI thread before the grid scan
                            // starts, so the panel can show progress while the task works.
                            outer.mDataPanel.getRoot().post(new Runnable() {
                                @Override
                                public void run() {
                                    obj.isCounting = true;
                                    outer.mDataPanel.updateStatus(obj);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //根据比例，在bmp_info中计算温度值
                        try {
                            //将panel的坐标转化为buff的坐标
                            int padding_control = DeviceUtil.dip2px(outer.mActivity, 2);
                            // Shrinks the mark by 2 dp on each side before mapping, so its border
                            // pixels are not sampled. Example with density 3 and ration_X 4.21875:
                            // left 100 becomes (100 + 6) / 4.21875 = 25.13, rounded to cell 25.
                            int left_temp = (int) (Math.rint((obj.left + padding_control) / outer.ration_X));
                            int right_temp = (int) (Math.rint((obj.right - padding_control) / outer.ration_X));
                            int top_temp = (int) (Math.rint((obj.top + padding_control) / outer.ration_Y));
                            int bottom_temp = (int) (Math.rint((obj.bottom - padding_control) / outer.ration_Y));
                            //点类型不留边距
                            if (obj.type == 1) {
                                // Point marks use their exact bounds, with no inset.
                                left_temp = (int) (Math.rint(obj.left / outer.ration_X));
                                right_temp = (int) (Math.rint(obj.right / outer.ration_X));
                                top_temp = (int) (Math.rint(obj.top / outer.ration_Y));
                                bottom_temp = (int) (Math.rint(obj.bottom / outer.ration_Y));
                            }
                            // Endpoints for the line test; they stay at their defaults unless the
                            // mark is a line or a child of one.
                            PixObj pix_start = new PixObj();
                            PixObj pix_end = new PixObj();
                            boolean isLine = false;
                            // Offset added to an endpoint child's left/top to reach the pixel used
                            // as that endpoint, and used as the inset for the line's bounding box;
                            // 15 dp is 45 px at density 3.
                            int padding = DeviceUtil.dip2px(outer.mActivity, 15);
                            //线段：取两个端点
                            if (obj.type == 2) {
                                // A line's first two children are its endpoints. With fewer than
                                // two, get throws, the catch below skips the new values, and the
                                // panel update later in the task still runs with the old ones.
                                DataObj obj1 = obj.childList.get(0);
                                DataObj obj2 = obj.childList.get(1);

                                // Each endpoint is the child's top-left corner plus the offset,
                                // mapped into grid cells.
                                pix_start.PostX = (int) Math.rint((obj1.left + padding) / outer.ration_X);
                                pix_start.PostY = (int) Math.rint((obj1.top + padding) / outer.ration_Y);
                                pix_end.PostX = (int) Math.rint((obj2.left + padding) / outer.ration_X);
                                pix_end.PostY = (int) Math.rint((obj2.top + padding) / outer.ration_Y);

                                // The scan box spans both endpoints. Left and top come from the
                                // child further left or up; right and bottom come from the other
                                // child's right and bottom edges, each moved inward by the offset.
                                left_temp = (int) Math.rint(((obj1.left < obj2.left ? obj1.left : obj2.left) + padding) / outer.ration_X);
                                right_temp = (int) Math.rint(((obj1.left < obj2.left ? obj2.right : obj1.right) - padding) / outer.ration_X);
                                top_temp = (int) Math.rint(((obj1.top < obj2.top ? obj1.top : obj2.top) + padding) / outer.ration_Y);
                                bottom_temp = (int) Math.rint(((obj1.top < obj2.top ? obj2.bottom : obj1.bottom) - padding) / outer.ration_Y);
                                isLine = true;
                            } else if (obj.type == 6 && obj.parentObj.type == 2) {
                                // A type 6 mark whose parent is a line measures the parent line,
                                // with the same endpoint and box rules as a line itself.
                                DataObj obj1 = obj.parentObj.childList.get(0);
                                DataObj obj2 = obj.parentObj.childList.get(1);

                                pix_start.PostX = (int) Math.rint((obj1.left + padding) / outer.ration_X);
                                pix_start.PostY = (int) Math.rint((obj1.top + padding) / outer.ration_Y);
                                pix_end.PostX = (int) Math.rint((obj2.left + padding) / outer.ration_X);
                                pix_end.PostY = (int) Math.rint((obj2.top + padding) / outer.ration_Y);

                                left_temp = (int) Math.rint(((obj1.left < obj2.left ? obj1.left : obj2.left) + padding) / outer.ration_X);
                                right_temp = (int) Math.rint(((obj1.left < obj2.left ? obj2.right : obj1.right) - padding) / outer.ration_X);
                                top_temp = (int) Math.rint(((obj1.top < obj2.top ? obj1.top : obj2.top) + padding) / outer.ration_Y);
                                bottom_temp = (int) Math.rint(((obj1.top < obj2.top ? obj2.bottom : obj1.bottom) - padding) / outer.ration_Y);
                                isLine = true;
                            }

                            //获得中心点
                            PixObj point_center = new PixObj();
                            // Integer division truncates: left 25 and right 40 give center column
                            // 32.
                            point_center.PostX = (int) Math.rint((left_temp + right_temp) / 2);
                            point_center.PostY = (int) Math.rint((top_temp + bottom_temp) / 2);


                            //原层数据
                            PixObj a = new PixObj();
                            // a and b are the top-left and bottom-right corners of the scan box;
                            // the oval test takes them with the center.
                            a.PostX = left_temp;
                            a.PostY = top_temp;

                            PixObj b = new PixObj();
                            b.PostX = right_temp;
                            b.PostY = bottom_temp;

                            // Grid cells that belong to the mark; countTemper receives exactly
                            // this list.
                            List<PixObj> in_list = new ArrayList<>();
                            // Scans the half-open box from top/left up to but not including
                            // bottom/right. If right is not above left, or bottom not below top,
                            // no cell is visited and the list stays empty.
                            for (int yy = top_temp; yy < bottom_temp; yy++) {
                                for (int xx = left_temp; xx < right_temp; xx++) {
                                    PixObj pix_temp = new PixObj();
                                    pix_temp.PostX = xx;
                                    pix_temp.PostY = yy;
                                    // Type 4 keeps cells inside the oval the box encloses. Type 3
                                    // keeps every cell in the box. Lines keep cells on the
                                    // projected segment. Point marks keep only the center.
                                    if (obj.type == 4) {
                                        //圆形的筛选
                                        if (MathUtil.inOval_Ext(pix_temp, a, b, point_center)) {
                                            in_list.add(pix_temp);
                                        }
                                    } else if (obj.type == 3) {
                                        in_list.add(pix_temp);
                                    } else if (isLine) {
                                        //判断是否在投影线上
                                        if (MathUtil.JudgePtInLine(pix_temp, pix_start, pix_end)) {
                                            in_list.add(pix_temp);
                                        }
                                    } else if (obj.type == 1) {
                                        // break leaves only the column loop, so the same center
                                        // object is added once for every row scanned; a point box
                                        // 6 rows tall adds it six times.
                                        in_list.add(point_center);
                                        break;
                                    }
                                }
                            }
                            // The code below treats element 0 as the hottest cell and element 1 as
                            // the coldest, and takes the average from the hottest cell's
                            // levTemper.
                            List<PixObj> pix_list = outer.mBmp_ExtInf.countTemper(in_list);
                            // A return here leaves the whole task after isCounting is reset. The
                            // later post that refreshes the panel does not run for this request.
                            if (pix_list == null || pix_list.size() < 2) {
                                ToastUtil.showShortMsg(outer.mActivity, outer.mDragView, "countTemper no data!");
                                outer.mDataPanel.getRoot().post(countingDone);
                                return;
                            }

                            //buff的坐标转换为panel的坐标
                            for (PixObj p : pix_list) {
                                // Grid cell back to panel pixels, truncated: cell 25 times 4.21875
                                // is 105.47, stored as 105.
                                p.PostX = (int) (p.PostX * outer.ration_X);
                                p.PostY = (int) (p.PostY * outer.ration_Y);
                            }

                            //重新填充
                            if (obj.type == 6 && obj.parentObj.type == 2) {
                                // Results for a line's child are stored on the parent line, so the
                                // panel shows one row for the whole line.
                                obj.parentObj.maxPix = pix_list.get(0);
                                obj.parentObj.minPix = pix_list.get(1);
                                obj.parentObj.averageTemp = obj.parentObj.maxPix.levTemper;
                                obj.parentObj.maxTemp = obj.parentObj.maxPix.mTemper;
                                obj.parentObj.minTemp = obj.parentObj.minPix.mTemper;
                            } else {
                                // For other marks the values go on the request copy. Its parentObj
                                // and childList are shared with the panel's mark, but these scalar
                                // fields are not.
                                obj.maxPix = pix_list.get(0);
                                obj.minPix = pix_list.get(1);
                                obj.averageTemp = obj.maxPix.levTemper;
                                obj.maxTemp = obj.maxPix.mTemper;
                                obj.minTemp = obj.minPix.mTemper;
                            }
                        } catch (Exception e) {
                            // Any exception in the scan, such as a missing child, skips the new
                            // values. The panel update and the counting reset below still run.
                            e.printStackTrace();
                        }
                        try {
                            if (outer.mDataPanel != null) {
                                // Applies the results on the UI thread. Point marks update only
                                // the panel row; other marks also refresh the label drawn on
                                // DragView.
                                outer.mDataPanel.getRoot().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The parent line carries the values written above, so it
                                        // is what the panel and DragView receive.
                                        if (obj.type == 6 && obj.parentObj.type == 2) {
                                            outer.mDataPanel.updateData(obj.parentObj);
                                            if (outer.mDragView != null) {
                                                outer.mDragView.updateTemp(obj.parentObj);
                                            }
                                        } else if (obj.type == 1) {
                                            outer.mDataPanel.updateData(obj);
                                        } else {
                                            outer.mDataPanel.updateData(obj);
                                            if (outer.mDragView != null) {
                                                outer.mDragView.updateTemp(obj);
                                            }
                                        }
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Posted after the data update to the same view's queue, so
                            // updateStatus clearing the counting state runs after updateData.
                            outer.mDataPanel.getRoot().post(countingDone);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                try {
                    // Drops the request while more than 3 tasks are active. The next 700 ms
                    // refresh or the next move of the mark sends a new one.
                    if (outer.fixThreadPoolExecutor == null || outer.fixThreadPoolExecutor.getActiveCount() > 3) {
                        return;
                    }
                    outer.fixThreadPoolExecutor.execute(thread);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Unknown message codes reach only this log line.
                LogUtils.i(">>>>>>> undefine handle msg");
            }
        }
    }

    /**
     * Passes both to BaseWidget; the mActivity and mContext used throughout this class come from
     * there.
     */
    public UsbCameraFrag(Context context, Activity activity) {
        super(context, activity);
    }

    /**
     * Shows the data panel and hot bar and hides the attach guide; the work runs later through
     * posts to lay_root.
     */
    public void onConnectDev() {
        showDeviceStatusView(true);
    }

    public void onDisConnectDev() {
        // Clears the stored device model info before the views switch to the disconnected layout.
        MyApp.getInstance().getmConfigBean().mModelInfoBean.clean();

        //恢复红外模式
        showCameraMode(0);

        // Removes the data panel and hot bar and shows the animated attach guide.
        showDeviceStatusView(false);

        // Stops an active recording so the encoder is released and onFinished fires.
        if (isRecording()) {
            onRecordStop();
        }
    }

    /**
     * Switches onPreviewResult between refreshing on every frame and refreshing only after 700 ms.
     */
    public void setCapturing(boolean capturing) {
        isCapturing = capturing;
    }

    public boolean isCapturing() {
        return isCapturing;
    }

    /**
     * Last mode code passed to showCameraMode.
     */
    int viewMode = 0;

    //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> 处理 返回结果
    public void onPreviewResult(final Bitmap bitmap, short[] y16Frame, int w, int h, final float maxT, float minT, float centerT, int PostXMax, int PostYMax, int PostXMin, int PostYMin, int PostXCenter, int PostYCenter) {
        // Frame entry. y16Frame is a flat w-wide grid; the max/min/center positions are grid
        // cells, later mapped to panel pixels through ration_X and ration_Y. A null bitmap throws
        // at getWidth, which skips the rest of the try but still lets the label refresh below run.
        if (logCount < 20) {
            try {
                Log.d(TAG, "onPreviewResult: >>>>>>>>>>>>>>>>>y16Frame:" + logCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            logCount++;
        }
        try {
            // Turns the flat array into rows of width w, the shape Bmp_ExtInf keeps for per-cell
            // lookups.
            int[][] y16 = ColorUtil.TwoArray_short(w, y16Frame);
            //灰度数据 y16，用于查询像素点温度
            updateFrameGray(y16, w, h, maxT, minT, centerT, PostXMax, PostYMax, PostXMin, PostYMin, PostXCenter, PostYCenter);

            // Sizes of the incoming bitmap, used in non-merge recording; merge mode uses the
            // scaled bitmap's own size.
            final int bitmap_w = bitmap.getWidth();
            final int bitmap_h = bitmap.getHeight();

            // In merge mode the encoder size follows DragView on every frame, whether or not a
            // recording is active.
            if (recordMergeView) {
                videoWidth = mDragView.getWidth();
                videoHeight = mDragView.getHeight();
            }
            MP4RecordMgr recordMgr;
            synchronized (mSync) {
                // A local copy, so a concurrent onRecordStop cannot null the recorder between the
                // check and setNV12.
                recordMgr = mMP4RecordMgr;
            }
            if (recordMgr != null) {
                //处理视频录制--获取预览数据
                if (System.currentTimeMillis() - lastCutViewTime > 100) {
                    // Timing example in merge mode: a snapshot at 0 ms; a frame at 50 ms is not
                    // encoded; frames from 150 to 800 ms are encoded with that snapshot; a frame
                    // at 850 ms takes a new snapshot and is encoded; a frame at 900 ms is skipped
                    // again.
                    if (recordMergeView) {
                        //合并绘图录制
                        if (bitmap != null) {
                            // Scaled to DragView's size so the DragView snapshot lines up pixel
                            // for pixel when merged.
                            Bitmap bitmap2 = BitmapUtil.getScaleBitmap(bitmap, mDragView.getWidth(), mDragView.getHeight());
                            //获得拉伸绘制画面后的图片
                            if (System.currentTimeMillis() - lastCutViewTime > 800) {
                                // Capturing DragView is done at most once every 800 ms; frames in
                                // between reuse the last capture.
                                bitmap_dragView = BitmapUtil.getViewBitmap(mDragView);
                                lastCutViewTime = System.currentTimeMillis();
                            }
                            //叠加标记层
                            if (bitmap_dragView != null) {
                                // Draws the marks, labels and panels captured from DragView over
                                // the scaled thermal image.
                                bitmap2 = BitmapUtil.mergeBitmap(bitmap2, bitmap_dragView, mActivity.getWindowManager());
                            }

                            //2、将bitmap转化为 yuv
                            if (bitmap2 != null) {
                                // MeasureSpec.getSize only strips the mode bits, so ordinary
                                // widths and heights pass through unchanged into the NV12
                                // conversion.
                                byte[] yuv = Mp4Utils.getNV12(View.MeasureSpec.getSize(bitmap2.getWidth()), View.MeasureSpec.getSize(bitmap2.getHeight()), bitmap2);
                                //3、录制
                                recordMgr.setNV12(yuv, bitmap2.getWidth(), bitmap2.getHeight());
                            }
                        }
                    } else {
                        //仅普通实时画面录制
                        byte[] yuv = Mp4Utils.getNV12(View.MeasureSpec.getSize(bitmap.getWidth()), View.MeasureSpec.getSize(bitmap.getHeight()), bitmap);
                        //3、录制
                        recordMgr.setNV12(yuv, bitmap_w, bitmap_h);
                    }
                }
                // Runs on every frame while a recorder exists, including frames the 100 ms gate
                // did not encode.
                if (listener_video != null) {
                    long t = System.currentTimeMillis();
                    listener_video.onProcessTime(t);
                }
            } else {
                // Logged on every frame while no recording is active.
                Log.e("isRecording", "<<<<<<<<<<<isRecording false");
            }
            //>>>>>>>>>>>>>>>>>>>>>>>更新 像素点温度 计算怕bmp对象
            if (mBmp_ExtInf != null) {
                // Copies the displayed bitmap's pixels into a new BmpInfo on every frame: width
                // times height ints, for example 49152 for a 256 by 192 frame.
                BmpInfo info = new BmpInfo();
                info.width = bitmap.getWidth();
                info.height = bitmap.getHeight();
                info.pixes_rgb = new int[info.width * info.height];
                bitmap.getPixels(info.pixes_rgb, 0, info.width, 0, 0, info.width, info.height);
                // Replaced as a whole object, so a statistics task that already holds the previous
                // BmpInfo keeps a consistent copy.
                mBmp_ExtInf.bmp_infrared_cur = info;
            }
            //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>大预览
            if (mUsbSurfaceViewBig != null && bitmap != null) {
                // The same bitmap instance goes to both the full-size and the inset thermal views.
                mUsbSurfaceViewBig.appendBitmap(bitmap);
            }
            //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>小预览
            if (mUsbSurfaceViewSmall != null && bitmap != null) {
                mUsbSurfaceViewSmall.appendBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>显示温度
        if (isCapturing || System.currentTimeMillis() - lastRefreshTime >= 700) {
            // Refreshes when capturing or when 700 ms have passed since the last refresh; the
            // timestamp is taken before the work is queued.
            lastRefreshTime = System.currentTimeMillis();
            // Label work is posted to lay_root, so it runs on the UI thread after this frame
            // returns.
            updateTempView(maxT, minT, centerT);
            //添加自动统计任务
            for (DataObj obj : mDataPanel.getDataList()) {
                // A copy per mark goes into the message, so the task writes min/max on the copy.
                // childList and parentObj are shared references, so results for a line's child
                // land on the same parent object the panel holds.
                DataObj obj_temp = new DataObj();
                obj_temp.type = obj.type;
                obj_temp.id = obj.id;
                obj_temp.left = obj.left;
                obj_temp.right = obj.right;
                obj_temp.top = obj.top;
                obj_temp.bottom = obj.bottom;
                obj_temp.minTemp = obj.minTemp;
                obj_temp.maxTemp = obj.maxTemp;
                obj_temp.averageTemp = obj.averageTemp;
                // Positions come from the panel's stored mark bounds, which movedListener keeps
                // current through updateData.
                obj_temp.childList = obj.childList;
                obj_temp.isCounting = obj.isCounting;
                obj_temp.childList = obj.childList;
                if (obj.parentObj != null) {
                    obj_temp.parentObj = obj.parentObj;
                }
                // Marks whose stored flag says counting are skipped this round.
                if (!obj_temp.isCounting) {
                    Message message = new Message();
                    message.what = ACTION_count_obj;
                    message.obj = obj_temp;
                    // Queued with a 10 ms delay on the handler; onPause and onDestroyView remove
                    // any still waiting.
                    handler.sendMessageDelayed(message, 10);
                }
            }
        }


    }

    /**
     * Formats and shows the three key temperatures, then updates the marker views and alarm icons.
     * Everything runs inside one post to lay_root because the frame callback may not be on the UI
     * thread.
     */
    private void updateTempView(float maxT, float minT, float centerT) {
        // Exceptions inside the posted block are caught there, so a missing view ends that refresh
        // only.
        lay_root.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //单位判定
                    String unit = MyApp.getInstance().getmConfigBean().mHotUnitBean.name;
                    // The unit name is appended only to the center text; the hot bar gets it as a
                    // separate argument.
                    int type = MyApp.getInstance().getmConfigBean().mHotUnitBean.type;
                    //max
                    double temp1 = MathUtil.doubleValueChange(maxT, 1);
                    //min
                    double temp2 = MathUtil.doubleValueChange(minT, 1);
                    //center
                    double temp3 = MathUtil.doubleValueChange(centerT, 1);
                    //华氏度
                    if (type == 1) {
                        // Converted from the raw Celsius inputs, not from the already processed
                        // values above.
                        temp1 = MathUtil.doubleValueChange((float) UnitUtil.TempChange_C2F(maxT), 1);
                        temp2 = MathUtil.doubleValueChange((float) UnitUtil.TempChange_C2F(minT), 1);
                        temp3 = MathUtil.doubleValueChange((float) UnitUtil.TempChange_C2F(centerT), 1);
                    }

                    // Converting the double with string concatenation keeps whatever digits
                    // doubleValueChange produced.
                    String s_max = temp1 + "";
                    String s_min = temp2 + "";
                    String s_cent = temp3 + unit;
                    //超出量程显示OL
                    if (maxT > 410) {
                        // The range tests use the raw Celsius inputs in both unit modes: maxT 415
                        // shows "OL" even when Fahrenheit is selected.
                        s_max = "OL";
                    }
                    //如果min
                    if (minT < -20) {
                        s_min = "OL";
                    }
                    //中间
                    if (centerT > 410 || centerT < -20) {
                        // The center reads "OL" when it is above 410 or below -20, and then
                        // carries no unit.
                        s_cent = "OL";
                    }
                    //刷新底栏
                    mHotBar.setText(unit, s_max, s_min);
                    //刷新max
                    initMaxView(MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Max, s_max);
                    //刷新min
                    initMinView(MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Min, s_min);
                    //刷新中间值显示
                    if (MyApp.getInstance().getmConfigBean().mTempMarkBean.markAble_Cent) {
                        // The center marker is rebuilt on every refresh, and its text is set only
                        // when enabled.
                        initCenterView(true);
                        mPointView_Center.setText(s_cent);
                    } else {
                        initCenterView(false);
                    }

                    //如果高温和低温开启告警，则判断是否超过告警参数
                    if (MyApp.getInstance().getmConfigBean().mTempMarkBean.almarmAble) {
                        // Alarm limits are compared with the displayed values, so in Fahrenheit
                        // mode a max of 40 °C is compared as 104.0.
                        double almarmMax = MyApp.getInstance().getmConfigBean().mTempMarkBean.almarmMax;
                        double almarmMin = MyApp.getInstance().getmConfigBean().mTempMarkBean.almarmMin;
                        // Each alarm icon is removed and re-added on every refresh; true adds it
                        // centered in DragView.
                        if (temp1 >= almarmMax) {
                            initAlarmView_Height(true);
                        } else {
                            initAlarmView_Height(false);
                        }
                        if (temp2 <= almarmMin) {
                            initAlarmView_Low(true);
                        } else {
                            initAlarmView_Low(false);
                        }
                    } else {
                        // With alarms turned off both icons are removed.
                        initAlarmView_Height(false);
                        initAlarmView_Low(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    double viewScaleRate = 1;
    /**
     * Last value passed to ChangeLR.
     */
    int isL2R;

    /**
     * Places the color bar inside DragView for the current orientation. Each orientation sets
     * alignment, margins, pivot and rotation so the rotated bar sits against a screen edge.
     */
    private void initHotBar(boolean isVissiable) {
        // Created once and kept, so its colormap survives every removal and re-add.
        if (mHotBar == null) {
            mHotBar = new HotBar(mActivity);
        }
        // Removing before adding lets connect, disconnect and orientation changes call this
        // repeatedly without attaching the bar twice.
        LayoutUtil.removeView(mHotBar.getRoot());
        if (isVissiable) {
            // The bar is 60 dp thick; in every handled orientation its length is the device width.
            int panelWidth = DeviceUtil.dip2px(mActivity, 60);
            RelativeLayout.LayoutParams lp_h = new RelativeLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            // An orientation other than 0, 90, 180 or 270 matches no branch, so the bar keeps full
            // parent height, has no alignment rules and keeps its previous rotation.
            if (orientationValue == 0) {
                lp_h.height = DeviceUtil.getDeviceWidth(mActivity);
                lp_h.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp_h.leftMargin = DeviceUtil.dip2px(mActivity, 5);
                lp_h.addRule(RelativeLayout.CENTER_VERTICAL);
                mHotBar.getRoot().setRotation(0);
            } else if (orientationValue == 90) {
                lp_h.height = DeviceUtil.getDeviceWidth(mActivity);
                lp_h.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp_h.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // A negative bottom margin equal to the bar's length together with the top-left
                // pivot places the bar so that after the -90 turn it lies along the bottom edge.
                lp_h.bottomMargin = -lp_h.height;
                mHotBar.getRoot().setPivotX(0);
                mHotBar.getRoot().setPivotY(0);
                mHotBar.getRoot().setRotation(-90);
            } else if (orientationValue == 180) {
                lp_h.height = DeviceUtil.getDeviceWidth(mActivity);
                lp_h.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp_h.addRule(RelativeLayout.CENTER_VERTICAL);
                lp_h.rightMargin = DeviceUtil.dip2px(mActivity, 5);
                mHotBar.getRoot().setPivotX(panelWidth / 2);
                mHotBar.getRoot().setPivotY((lp_h.height / 2));
                mHotBar.getRoot().setRotation(-180);
            } else if (orientationValue == 270) {
                lp_h.height = DeviceUtil.getDeviceWidth(mActivity);
                lp_h.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp_h.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp_h.topMargin = -lp_h.height;
                mHotBar.getRoot().setPivotX(0);
                mHotBar.getRoot().setPivotY(lp_h.height);
                mHotBar.getRoot().setRotation(90);
            }
            // Added to DragView rather than lay_root, so it appears in the DragView snapshots used
            // for merged recording.
            mDragView.addView(mHotBar.getRoot(), lp_h);
        }
    }

    /**
     * Shows or hides the high-temperature alarm icon as an 80 dp square centered in DragView,
     * turned to match the orientation.
     */
    private void initAlarmView_Height(boolean isVissiable) {
        // The icon is created once with its drawable and reused on every refresh.
        if (mPointView_Alarm_Height == null) {
            mPointView_Alarm_Height = new PointView(mActivity);
            mPointView_Alarm_Height.getmPointView().setBackground(mActivity.getDrawable(R.drawable.shap_ic_alarm_height));
        }
        // Both the root and the point view are detached, because only the point view is added to
        // DragView.
        LayoutUtil.removeView(mPointView_Alarm_Height.getRoot());
        LayoutUtil.removeView(mPointView_Alarm_Height.getmPointView());
        if (isVissiable) {
            RelativeLayout.LayoutParams lp_root = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp_root.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp_root.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Without DragView the icon is only removed and never added.
            if (mDragView != null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(mActivity, 80), DeviceUtil.dip2px(mActivity, 80));
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                //根据方向旋转
                if (orientationValue == 0 || orientationValue == 360) {
                    mPointView_Alarm_Height.getmPointView().setRotation(0);
                } else if (orientationValue == 90) {
                    mPointView_Alarm_Height.getmPointView().setRotation(-90);
                } else if (orientationValue == 180) {
                    mPointView_Alarm_Height.getmPointView().setRotation(-180);
                } else if (orientationValue == 270) {
                    mPointView_Alarm_Height.getmPointView().setRotation(90);
                }

                // An orientation outside 0/90/180/270/360 keeps the previous rotation.
                mDragView.addView(mPointView_Alarm_Height.getmPointView(), lp);
            }
        }
    }

    /**
     * Mirrors the high alarm for the low alarm icon, with the same size, placement and rotation
     * rules.
     */
    private void initAlarmView_Low(boolean isVissiable) {
        if (mPointView_Alarm_Low == null) {
            mPointView_Alarm_Low = new PointView(mActivity);
            mPointView_Alarm_Low.getmPointView().setBackground(mActivity.getDrawable(R.drawable.shap_ic_alarm_low));
        }
        // Detaches first, so the per-refresh call never adds the icon twice.
        LayoutUtil.removeView(mPointView_Alarm_Low.getRoot());
        LayoutUtil.removeView(mPointView_Alarm_Low.getmPointView());
        if (isVissiable) {
            RelativeLayout.LayoutParams lp_root = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp_root.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp_root.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (mDragView != null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(mActivity, 80), DeviceUtil.dip2px(mActivity, 80));
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                //根据方向旋转
                if (orientationValue == 0 || orientationValue == 360) {
                    mPointView_Alarm_Low.getmPointView().setRotation(0);
                } else if (orientationValue == 90) {
                    mPointView_Alarm_Low.getmPointView().setRotation(-90);
                } else if (orientationValue == 180) {
                    mPointView_Alarm_Low.getmPointView().setRotation(-180);
                } else if (orientationValue == 270) {
                    mPointView_Alarm_Low.getmPointView().setRotation(90);
                }

                // Added centered, at the same place as the high icon when both are on.
                mDragView.addView(mPointView_Alarm_Low.getmPointView(), lp);
            }
        }
    }

    /**
     * Shows the center marker: a 40 dp icon in the middle of DragView, plus a text view pinned to
     * a corner chosen by orientation.
     */
    private void initCenterView(boolean isVissiable) {
        // Built once; a single click on the icon calls onShutterClick when a listener is set.
        if (mPointView_Center == null) {
            mPointView_Center = new PointView(mActivity);
            mPointView_Center.getmPointView().setBackground(mActivity.getDrawable(R.drawable.ic_mark_center));
            mPointView_Center.setTextSize(25);
            //添加触摸事件
            mPointView_Center.getmPointView().setOnClickListener(new ComClickListener(3000) {
                // The 3000 passed above is handed to ComClickListener, which decides whether a
                // click counts as single or fast.
                @Override
                protected void onSingleClick(View v) {
                    if (mCameraFragListioner != null) {
                        mCameraFragListioner.onShutterClick();
                    }
                }

                @Override
                protected void onFastClick(View v) {

                }
            });
        }
        // The title and icon are detached on every refresh and re-added only when the center
        // display is enabled.
        LayoutUtil.removeView(mPointView_Center.getTitleView());
        LayoutUtil.removeView(mPointView_Center.getmPointView());

        if (isVissiable) {
            // With no DragView the views stay detached and nothing is added.
            if (mDragView == null) {
                return;
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(mActivity, 40), DeviceUtil.dip2px(mActivity, 40));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout.LayoutParams lp_root = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //需要判断方向，设置不同的 marginleft or marginright
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Upright orientations pin the text top-right with no rotation. The other orientations
            // use a fixed 120 dp width so the pivot points below land at known places.
            if (orientationValue == 0 || orientationValue == 360) {
                lp_root.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp_root.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mPointView_Center.getTitleView().setRotation(0);
            } else if (orientationValue == 90) {
                width = DeviceUtil.dip2px(mActivity, 120);
                lp_root.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp_root.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                // A left margin of minus the width together with a pivot at the right edge makes
                // the text sit on the screen's left after the -90 turn.
                lp_root.leftMargin = -width;
                //旋转参考点
                mPointView_Center.getTitleView().setPivotX(width);
                mPointView_Center.getTitleView().setPivotY(0);
                mPointView_Center.getTitleView().setRotation(-90);
            } else if (orientationValue == 180) {
                width = DeviceUtil.dip2px(mActivity, 120);
                lp_root.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp_root.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                // A 40 dp negative bottom margin with a pivot just above the view turns the text
                // upside down along the bottom.
                lp_root.bottomMargin = -DeviceUtil.dip2px(mActivity, 40);
                //旋转参考点
                mPointView_Center.getTitleView().setPivotX(width / 2);
                mPointView_Center.getTitleView().setPivotY(-1);
                mPointView_Center.getTitleView().setRotation(-180);
            } else if (orientationValue == 270) {
                width = DeviceUtil.dip2px(mActivity, 120);
                lp_root.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp_root.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                lp_root.bottomMargin = -DeviceUtil.dip2px(mActivity, 40);
                //旋转参考点
                mPointView_Center.getTitleView().setPivotX(width);
                mPointView_Center.getTitleView().setPivotY(0);
                mPointView_Center.getTitleView().setRotation(90);
            }
            // Width stays wrap-content at orientation 0 or 360, and is 120 dp otherwise.
            lp_root.width = width;
            lp_root.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The icon is added before the title, so the title draws above it.
            mDragView.addView(mPointView_Center.getmPointView(), lp);
            mDragView.addView(mPointView_Center.getTitleView(), lp_root);
        }
    }

    /**
     * Shows the hottest-cell marker: a 30 dp icon centered on the max position and a text view one
     * icon height above, both in DragView.
     */
    private void initMaxView(boolean isVissiable, String content) {
        // Created once; its text is refreshed even when the marker is hidden.
        if (mPointView_Max == null) {
            mPointView_Max = new PointView(mActivity);
            mPointView_Max.getmPointView().setBackground(mActivity.getDrawable(R.drawable.ic_mark_max));
        }
        // Detaching both views first lets each refresh reposition the marker.
        LayoutUtil.removeView(mPointView_Max.getRoot());
        LayoutUtil.removeView(mPointView_Max.getmPointView());
        mPointView_Max.setText(content);
        if (isVissiable) {
            if (mDragView != null) {
                // The margins pin the icon's center to the mapped max position.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(mActivity, 30), DeviceUtil.dip2px(mActivity, 30));
                // mBmp_ExtInf was filled by updateFrameGray earlier in the same frame. Example at
                // density 3: PostXMax 100 times 4.21875 rounds to 422, minus half of 90 px gives a
                // left margin of 377.
                lp.leftMargin = (int) Math.rint(mBmp_ExtInf.PostXMax * ration_X) - lp.width / 2;
                lp.topMargin = (int) Math.rint(mBmp_ExtInf.PostYMax * ration_Y) - lp.height / 2;
                // Right and bottom margins are derived from DragView's current size so all four
                // edges are fixed.
                lp.rightMargin = mDragView.getWidth() - (lp.leftMargin + lp.width);
                lp.bottomMargin = mDragView.getHeight() - (lp.topMargin + lp.height);
                mDragView.addView(mPointView_Max.getmPointView(), lp);

                RelativeLayout.LayoutParams lp_title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp_title.leftMargin = (int) Math.rint(mBmp_ExtInf.PostXMax * ration_X) - lp.width / 2;
                // Title top is one icon height above the icon's center.
                lp_title.topMargin = (int) Math.rint(mBmp_ExtInf.PostYMax * ration_Y) - lp.height;//标题显示在标记点上方
                //越界控制
                if (lp_title.leftMargin < 0) {
                    // A title pushed off the left edge moves one icon width right: -10 becomes 80
                    // with a 90 px icon.
                    lp_title.leftMargin += lp.width;
                } else if (lp_title.leftMargin > mDragView.getWidth() - lp.width) {
                    // Past the right limit it moves one icon width left.
                    lp_title.leftMargin -= lp.width;
                }
                // The same one-icon shift is applied vertically at the top and bottom.
                if (lp_title.topMargin < 0) {
                    lp_title.topMargin += lp.height;
                } else if (lp_title.topMargin > mDragView.getHeight() - lp.height) {
                    lp_title.topMargin -= lp.height;
                }
                //根据方向旋转
                if (orientationValue == 0 || orientationValue == 360) {
                    // The title turns with the orientation; the icon itself is never rotated here.
                    mPointView_Max.getTitleView().setRotation(0);
                } else if (orientationValue == 90) {
                    mPointView_Max.getTitleView().setRotation(-90);
                } else if (orientationValue == 180) {
                    mPointView_Max.getTitleView().setRotation(-180);
                } else if (orientationValue == 270) {
                    mPointView_Max.getTitleView().setRotation(90);
                }
                // Only the title is rotated; the icon keeps its placement.
                mDragView.addView(mPointView_Max.getTitleView(), lp_title);
            }
        }
    }

    /**
     * Same placement, bounds and rotation rules as initMaxView, applied to the coldest-cell
     * position.
     */
    private void initMinView(boolean isVissiable, String content) {
        if (mPointView_Min == null) {
            mPointView_Min = new PointView(mActivity);
            mPointView_Min.getmPointView().setBackground(mActivity.getDrawable(R.drawable.ic_mark_min));
        }
        LayoutUtil.removeView(mPointView_Min.getRoot());
        LayoutUtil.removeView(mPointView_Min.getmPointView());
        // Text is set before the visibility check, just as in initMaxView.
        mPointView_Min.setText(content);
        if (isVissiable) {
            if (mDragView != null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(mActivity, 30), DeviceUtil.dip2px(mActivity, 30));
                // Maps PostXMin and PostYMin through ration_X and ration_Y exactly as the max
                // marker maps its position.
                lp.leftMargin = (int) Math.rint(mBmp_ExtInf.PostXMin * ration_X) - lp.width / 2;
                lp.topMargin = (int) Math.rint(mBmp_ExtInf.PostYMin * ration_Y) - lp.height / 2;
                lp.rightMargin = mDragView.getWidth() - (lp.leftMargin + lp.width);
                lp.bottomMargin = mDragView.getHeight() - (lp.topMargin + lp.height);
                mDragView.addView(mPointView_Min.getmPointView(), lp);

                // The title sits one icon height above, with the same edge shifts as the max
                // title.
                RelativeLayout.LayoutParams lp_title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp_title.leftMargin = (int) Math.rint(mBmp_ExtInf.PostXMin * ration_X) - lp.width / 2;
                lp_title.topMargin = (int) Math.rint(mBmp_ExtInf.PostYMin * ration_Y) - lp.height;//标题显示在标记点上方
                //越界控制
                if (lp_title.leftMargin < 0) {
                    lp_title.leftMargin += lp.width;
                } else if (lp_title.leftMargin > mDragView.getWidth() - lp.width) {
                    lp_title.leftMargin -= lp.width;
                }
                if (lp_title.topMargin < 0) {
                    lp_title.topMargin += lp.height;
                } else if (lp_title.topMargin > mDragView.getHeight() - lp.height) {
                    lp_title.topMargin -= lp.height;
                }
                //根据方向旋转
                if (orientationValue == 0 || orientationValue == 360) {
                    mPointView_Min.getTitleView().setRotation(0);
                } else if (orientationValue == 90) {
                    mPointView_Min.getTitleView().setRotation(-90);
                } else if (orientationValue == 180) {
                    mPointView_Min.getTitleView().setRotation(-180);
                } else if (orientationValue == 270) {
                    mPointView_Min.getTitleView().setRotation(90);
                }
                // Added after the icon, so the title draws above it.
                mDragView.addView(mPointView_Min.getTitleView(), lp_title);
            }
        }
    }


    /**
     * Facing read from the last phone preview torn down, applied to the next one created, so
     * switching modes keeps the camera facing.
     */
    int lastFaceType = 0;

    /**
     * Inflates the layout, attaches the hot bar and data panel, shows the attach guide and creates
     * the full-size thermal view. DragView must be found before the bar and panel are added to it,
     * and camera_contend before the surface view.
     */
    @Override
    protected View initView() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.usb_camera_frag, null, false);
        camera_contend = (RelativeLayout) root.findViewById(R.id.camera_contend);

        // getRoot returns this view, so hosts place lay_root rather than the inflated top-level
        // view.
        lay_root = root.findViewById(R.id.lay_root);
        mDragView = root.findViewById(R.id.drag_view);

        // orientationValue is still 0 here, so the first layout is the upright one.
        initHotBar(true);
        initDataPanel(true);
        showDeviceStatusView(false);
        // Deleting a mark on DragView removes the panel row with the same id; only the id is set
        // on the lookup object.
        mDragView.mDeleteMoveLayout = new MoveLayout.DeleteMoveLayout() {
            @Override
            public void onDeleteMoveLayout(int id) {
                if (mDataPanel != null) {
                    DataObj dataObj = new DataObj();
                    dataObj.id = id;
                    mDataPanel.deleteData(dataObj);
                }
            }
        };

        // Created last, as the base thermal layer in camera_contend.
        initUsbSurfaceViewBig(true);
        return root;
    }

    /**
     * Returns lay_root, which is null before initView.
     */
    @Override
    public RelativeLayout getRoot() {
        return lay_root;
    }

    /**
     * Reapplies the selected palette and theme, then resumes whichever phone previews exist.
     */
    public void onStart() {
        //更新配置
        refreshColorStyle();
        // Theme updates reach only the panels that already exist.
        updateTheme();
        // Each preview is resumed in its own try, so one failing does not stop the other.
        try {
            if (mCameraPreview_small != null) {
                mCameraPreview_small.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mCameraPreview_Big != null) {
                mCameraPreview_Big.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes queued statistics messages and pauses the phone previews. Tasks already in the pool
     * keep running and post their results.
     */
    public void onPause() {
        try {
            if (handler != null) {
                //取消所有的队列消息
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pausing does not detach the previews; onStart resumes the same instances.
        try {
            if (mCameraPreview_small != null) {
                mCameraPreview_small.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mCameraPreview_Big != null) {
                mCameraPreview_Big.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes queued statistics messages and releases the file held by VideoFileUtils. The
     * recorder itself is left as it is.
     */
    public void onDestroyView() {
        try {
            if (handler != null) {
                //取消所有的队列消息
                handler.removeCallbacksAndMessages(null);
            }
            VideoFileUtils.releaseFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int orientationValue;

    /**
     * Re-lays the hot bar, data panel, center marker and small phone preview for a new
     * orientation, then passes the change to DragView.
     */
    public void onOrientationChanged(int orientationValue) {
        // Repeated values return early, so views are rebuilt only when the angle actually changes.
        if (this.orientationValue == orientationValue) {
            return;
        }
        this.orientationValue = orientationValue;
        // The center marker is added here whether or not it is enabled; the next updateTempView
        // applies the markAble_Cent setting again.
        initHotBar(true);
        initDataPanel(true);
        //center
        initCenterView(true);
        // Recreating the small preview reads its facing first, so it comes back with the same
        // camera.
        if (mCameraPreview_small != null) {
            initVissCamera_small(true);
        }
        if (mDragView != null) {
            mDragView.onOrientationChanged(orientationValue, false);
        }
    }


    /**
     * Switches between the connected layout (panel and bar) and the disconnected one (attach
     * guide). All view work is posted to lay_root, so callers on any thread are served on the UI
     * thread.
     */
    private void showDeviceStatusView(boolean isConnected) {
        try {
            // Before initView there is no lay_root; the toast reports that and nothing changes.
            if (lay_root == null) {
                ToastUtil.showLongMsg(mContext, lay_root, "lay_root:" + null);
                return;
            }
            lay_root.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            // Connected: shows the panel and bar and removes the guide.
            if (isConnected) {
                lay_root.post(new Runnable() {
                    @Override
                    public void run() {
                        initDataPanel(true);
                        initHotBar(true);
                        initGuiderPanel(false);
                    }
                });
            } else {
                // Disconnected: removes the panel and bar and shows the animated guide.
                lay_root.post(new Runnable() {
                    @Override
                    public void run() {
                        initDataPanel(false);

                        initHotBar(false);
                        initGuiderPanel(true);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called by DragView when a mark is moved or resized. It shows the new bounds in the panel
     * with the old temperatures, then queues a recount for the new area.
     */
    private MoveLayout.MovedListener movedListener = new MoveLayout.MovedListener() {
        @Override
        public void onLayout(DataObj obj, int id, int left, int right, int top, int bottom) {
            // A fresh object carries the new bounds; the previous temperatures are kept so the row
            // has values until the recount finishes.
            final DataObj obj_temp = new DataObj();
            obj_temp.id = id;
            obj_temp.left = left;
            obj_temp.right = right;
            obj_temp.top = top;
            obj_temp.bottom = bottom;
            obj_temp.minTemp = obj.minTemp;
            obj_temp.maxTemp = obj.maxTemp;
            obj_temp.averageTemp = obj.averageTemp;
            // childList and parentObj are shared, so a line child still reaches its endpoints and
            // parent.
            obj_temp.childList = obj.childList;
            obj_temp.type = obj.type;
            if (obj.parentObj != null) {
                obj_temp.parentObj = obj.parentObj;
            }

            //刷新数据
            try {
                // Posted because this callback may come during layout; the row update runs on the
                // UI thread.
                mDataPanel.getRoot().post(new Runnable() {
                    @Override
                    public void run() {
                        // A line's child updates the parent line's row.
                        if (obj_temp.type == 6 && obj_temp.parentObj.type == 2) {
                            mDataPanel.updateData(obj_temp.parentObj);
                        } else {
                            mDataPanel.updateData(obj_temp);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            //去统计
            obj_temp.isCounting = false;
            // isCounting is false on the copy, so the request is dropped only by the handler's
            // data checks or the pool limit.
            Message message = new Message();
            message.what = ACTION_count_obj;
            message.obj = obj_temp;
            handler.sendMessageDelayed(message, 10);
        }
    };

    /*
     * 添加拖拽view(标记)
     * */
    public void addDragView(View dragView, DataObj dataObj) {
        // Registers a new mark with DragView, which returns its DataObj or null. Only when it
        // returns a mark is that mark turned to the current orientation and added to the panel, so
        // it joins the next statistics round.
        try {
            if (mDragView != null) {
                // movedListener is attached here, so every later move or resize of this mark
                // triggers a recount.
                DataObj obj = mDragView.addDragView(dragView, dataObj, movedListener);
                if (obj != null) {
                    // Orientation is reapplied after adding, so the new mark matches the other
                    // marks' rotation.
                    mDragView.onOrientationChanged(orientationValue, true);
                    //添加到数据面板
                    if (mDataPanel != null) {
                        // Without a panel the mark still appears on DragView but is never
                        // measured.
                        mDataPanel.addData(obj);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * 录制
     * */
    private boolean isRecording() {
        // Recording is defined by whether a recorder exists, read under mSync.
        synchronized (mSync) {
            return mMP4RecordMgr != null;
        }
    }


    /**
     * Toggles recording. When idle it creates the recorder and starts it; when a recorder exists
     * it stops it.
     */
    public void videoRecord_start(String savePath, OnRecordListener l) {
        //处理开始录制
        if (!isRecording()) {
            // The next merged frame captures a fresh DragView snapshot.
            bitmap_dragView = null;
            startTime_video = System.currentTimeMillis();
            savePath_video = savePath;
            listener_video = l;
            // Size comes from videoWidth and videoHeight as set by the most recent frame in merge
            // mode, or the field defaults if none has arrived.
            mMP4RecordMgr = new MP4RecordMgr(videoWidth, videoHeight, null);
            RecordParams recordParams = new RecordParams();
            recordParams.setRecordPath(savePath);
            // Duration 0 is passed on to MP4RecordMgr through RecordParams.
            recordParams.setRecordDuration(0);
            // Audio follows the config flag: audioAble false closes the voice track.
            recordParams.setVoiceClose(!MyApp.getInstance().getmConfigBean().mRecordParam.audioAble);
            // After this, each frame in onPreviewResult that passes the timing gate is converted
            // and pushed to this recorder.
            mMP4RecordMgr.handleStartPusher(recordParams);
            if (listener_video != null) {
                listener_video.onStart(startTime_video);
            }
        } else {//再次点击停止录制
            // A second call while recording stops it instead of starting another.
            onRecordStop();
        }
    }

    /**
     * Always goes through onRecordStop, even when nothing is recording.
     */
    public void videoRecord_Stop() {
        //处理停止录制
        onRecordStop();
    }

    /**
     * Releases the file, stops and drops the recorder, then reports the file path. onFinished runs
     * whenever a listener has been set, including when no recorder was active.
     */
    private void onRecordStop() {
        try {
            // stop audio/video
            VideoFileUtils.releaseFile();
            // Setting the field to null makes onPreviewResult stop feeding frames.
            if (mMP4RecordMgr != null) {
                mMP4RecordMgr.handleStopPusher();
                mMP4RecordMgr = null;
            }
            // The reported path is the saved base path plus ".mp4".
            if (listener_video != null) {
                listener_video.onFinished(savePath_video + ".mp4");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for one recording: start time, the time of each recorded frame callback, and the
     * finished file path.
     */
    public interface OnRecordListener {
        void onStart(long startTime);

        /**
         * Receives System.currentTimeMillis() from each frame while a recorder exists.
         */
        void onProcessTime(long time);

        void onFinished(String saveFile_at);
    }

    /**
     * Stores the chosen palette and applies it right away; updateFrameGray applies it again on
     * every frame.
     */
    public void radioButtonSelect(ColorStyleItem item) {
        this.mColorStyleItem = item;
        refreshColorStyle();
    }

    /**
     * Copies the selected colormap to the hot bar and to Bmp_ExtInf. With no palette selected
     * nothing changes.
     */
    private void refreshColorStyle() {
        if (mColorStyleItem == null) {
            return;
        }
        if (mHotBar != null) {
            mHotBar.setColors_rgb888(mColorStyleItem.getColormap());
        }
        // Before the first frame Bmp_ExtInf does not exist; updateFrameGray sets plat_color once
        // it is created.
        if (mBmp_ExtInf != null) {
            mBmp_ExtInf.plat_color = mColorStyleItem.getColormap();

        }
    }

    /**
     * Places the mark data panel inside DragView for the current orientation. It is 80 dp wide
     * and, when rotated, as tall as the device width minus 50 dp.
     */
    private void initDataPanel(boolean isVissiable) {
        if (mDataPanel == null) {
            mDataPanel = new DataPanel(mActivity);
        }
        // Removing before adding makes repeated calls safe from double attachment.
        LayoutUtil.removeView(mDataPanel.getRoot());
        if (isVissiable) {
            int panelWidth = DeviceUtil.dip2px(mActivity, 80);
            // For a 1080 px wide device at density 3 this is 1080 - 150 = 930 px.
            int hotViewHeight = DeviceUtil.getDeviceWidth(mActivity) - DeviceUtil.dip2px(mActivity, 50);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (orientationValue == 0 || orientationValue == 360) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mDataPanel.getRoot().setRotation(0);
            } else if (orientationValue == 90) {
                // A negative top margin equal to the panel length, with a bottom-right pivot, puts
                // the panel along the right edge after the -90 turn.
                lp.height = hotViewHeight;
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.topMargin = -lp.height;
                mDataPanel.getRoot().setPivotX(panelWidth);
                mDataPanel.getRoot().setPivotY(lp.height);
                mDataPanel.getRoot().setRotation(-90);
            } else if (orientationValue == 180) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                lp.height = hotViewHeight;
                mDataPanel.getRoot().setPivotX(panelWidth / 2);
                mDataPanel.getRoot().setPivotY((lp.height / 2));
                mDataPanel.getRoot().setRotation(-180);
            } else if (orientationValue == 270) {
                lp.height = hotViewHeight;

                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // The bottom margin reuses the 80 dp panel width before the 90 degree turn around
                // the bottom-left corner.
                lp.bottomMargin = (int) panelWidth;
                mDataPanel.getRoot().setPivotX(0);
                mDataPanel.getRoot().setPivotY(lp.height);
                mDataPanel.getRoot().setRotation(90);
            }
            // Unlike initHotBar, mDragView is used without a null check, so this needs initView to
            // have run.
            mDragView.addView(mDataPanel.getRoot(), lp);
        }
    }


    /**
     * Shows the device attach guide full-screen over lay_root with its animation, or removes it
     * and stops the animation.
     */
    private void initGuiderPanel(boolean isShow) {
        if (mDeviceAttachGuiderPanel == null) {
            mDeviceAttachGuiderPanel = new DeviceAttachGuiderPanel(mActivity);
        }
        // The guide goes on lay_root, not DragView, so it covers the whole widget.
        if (isShow) {
            // An already visible guide is left alone, so repeated disconnect posts do not add it
            // twice or restart the animation.
            if (LayoutUtil.checkVissiable(mDeviceAttachGuiderPanel.getRoot())) {
                return;
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lay_root.addView(mDeviceAttachGuiderPanel.getRoot(), lp);
            mDeviceAttachGuiderPanel.startAnim();
        } else {
            //移除窗口
            LayoutUtil.removeView(mDeviceAttachGuiderPanel.getRoot());
            //移除动画
            mDeviceAttachGuiderPanel.stopAnim();
        }
    }

    /**
     * Attaches the current mark list before returning the shared frame state, so callers get marks
     * and temperatures together. Returns null until the first frame.
     */
    public Bmp_ExtInf getmBmp_ExtInf() {
        if (mBmp_ExtInf != null) {
            // mDataPanel must exist whenever frame state does; initView always creates it.
            mBmp_ExtInf.dataObjList = mDataPanel.getDataList();
        }
        return mBmp_ExtInf;
    }

    /**
     * Loads one frame's gray grid, key temperatures and their cell positions into the shared
     * Bmp_ExtInf, then recomputes the panel-to-grid ratios. Statistics tasks in the pool read this
     * same object while it is being updated.
     */
    private void updateFrameGray(int[][] gla_y, int w, int h, double maxT, double minT, double centT, int PostXMax, int PostYMax, int PostXMin, int PostYMin, int PostXCenter, int PostYCenter) {
        // Created lazily on the first frame; CameraFragHandler and the marker views depend on it
        // existing.
        if (mBmp_ExtInf == null) {
            mBmp_ExtInf = new Bmp_ExtInf();
        }
        // Grid, temperatures, palette and positions are all set before initData runs.
        mBmp_ExtInf.setGrayData(w, h, gla_y);
        mBmp_ExtInf.setKeyTemper(maxT, minT, centT);
        if (mColorStyleItem != null) {
            mBmp_ExtInf.plat_color = mColorStyleItem.getColormap();
        }
        mBmp_ExtInf.PostXMax = PostXMax;
        mBmp_ExtInf.PostYMax = PostYMax;
        mBmp_ExtInf.PostXMin = PostXMin;
        mBmp_ExtInf.PostYMin = PostYMin;
        mBmp_ExtInf.PostXCenter = PostXCenter;
        mBmp_ExtInf.PostYCenter = PostYCenter;
        // initData runs after every field for this frame is in place.
        mBmp_ExtInf.initData();

        //灰度坐标与面板坐标的比例
        int panelWidth = DeviceUtil.getDeviceWidth(mActivity);
        // The panel is taken as device width wide with the frame's aspect ratio. Example: w 256, h
        // 192, width 1080 gives ratio 0.75, height 810, and 4.21875 for both ratios.
        double ration_gray = (float) h / (double) w;
        double panelHeight = panelWidth * ration_gray;
        // ration_Y works out to the same value as ration_X, apart from the float rounding of h in
        // ration_gray.
        ration_X = DeviceUtil.getDeviceWidth(mActivity) / (double) w;
        ration_Y = panelHeight / (double) h;
    }

    /**
     * Removes the mark DragView currently has focused, using its focusId.
     */
    public void onDeleteMoveLayout_Focused() {
        if (mDragView != null) {
            mDragView.onDeleteMoveLayout(mDragView.focusId);
        }
    }

    public View getImgView() {
        return mDragView;
    }

    /**
     * Returns the last bitmap shown by the full-size thermal view, or null when there is none or
     * it has been recycled.
     */
    public Bitmap getCurSurfaceBitmap() {
        try {
            if (mUsbSurfaceViewBig != null) {
                Bitmap bitmap = mUsbSurfaceViewBig.getmCurBitmap();
                // A recycled bitmap is reported as null so callers never draw from it.
                if (bitmap == null || bitmap.isRecycled()) {
                    return null;
                } else {
                    return bitmap;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Grabs the phone camera image. The full-size preview takes priority over the inset; with
     * neither, the result is null.
     */
    public Bitmap getVissiableBitmap(int w, int h) {
        try {
            // Allocated once at the first call's size and reused, so later calls with other sizes
            // still fill the first bitmap for the full-size preview.
            if (captureBitmap == null) {
                captureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            }
            if (mCameraPreview_Big != null) {//内置-大预览
                return mCameraPreview_Big.getBitmap(captureBitmap);
            } else if (mCameraPreview_small != null) {//内置-小预览
                // The inset preview gets the requested size directly instead of the cached bitmap.
                return mCameraPreview_small.getBitmap(w, h);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes a theme change to whichever panels already exist.
     */
    public void updateTheme() {
        if (mDataPanel != null) {
            mDataPanel.updateTheme();
        }
        if (mDeviceAttachGuiderPanel != null) {
            mDeviceAttachGuiderPanel.updateTheme();
        }
    }

    /**
     * Applies zoom and shift to the full-size phone preview and records them in the image state.
     * Nothing happens without that preview.
     */
    public void setOffSet(float scaleRate, float moveRateX, float moveRateY) {
        try {

            // Bmp_ExtInf is used without a null check, so a frame must have arrived before this
            // branch runs.
            if (mCameraPreview_Big != null) {
                ComTouchListener.setViewScaleRateParam(mCameraPreview_Big, scaleRate, moveRateX, moveRateY);
                mBmp_ExtInf.mImageState.setScaleRate(scaleRate, moveRateX, moveRateY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Black mask created along with the full-size thermal view; its alpha is set to half of the
     * phone preview's alpha.
     */
    private View view_ronghe;

    /**
     * rate is a percentage; 100 hides the phone layer. Example: rate 30 gives alpha 0.7 for the
     * phone preview and 0.35 for the mask; rate 100 gives 0 for both.
     */
    public void setRonheRate(int rate) {
        // Dividing by 100f keeps the fraction: rate 45 gives 0.55.
        float rate_temp = 1 - (rate / 100f);
        if (view_ronghe != null) {
            view_ronghe.setAlpha(rate_temp / 2);
        }
        if (mCameraPreview_Big != null) {
            mCameraPreview_Big.setAlpha(rate_temp);
        }
        if (mBmp_ExtInf != null) {
            mBmp_ExtInf.mImageState.setFuseValue(rate);
        }
    }

    /**
     * Brings each phone preview to the facing implied by is_L2R. With 1, a preview facing 0 is
     * switched; with any other value, a preview facing 1 is switched. Previews already in the
     * wanted state are left alone.
     */
    public void ChangeLR(int is_L2R) {
        isL2R = is_L2R;
        try {
            // The inset and full-size previews are handled separately, and lastFaceType ends up
            // holding the facing read before the last check.
            if (mCameraPreview_small != null) {
                // The facing is read before any switch, so lastFaceType keeps the pre-switch
                // value.
                lastFaceType = mCameraPreview_small.getmCurrentCameraFacing();
                if (is_L2R == 1) {
                    if (lastFaceType == 0) {
                        mCameraPreview_small.switchCameraFacing();
                    }
                } else {
                    if (lastFaceType == 1) {
                        mCameraPreview_small.switchCameraFacing();
                    }
                }
            }
            // Same rule for the full-size preview.
            if (mCameraPreview_Big != null) {
                lastFaceType = mCameraPreview_Big.getmCurrentCameraFacing();
                if (is_L2R == 1) {
                    if (lastFaceType == 0) {
                        mCameraPreview_Big.switchCameraFacing();
                    }
                } else {
                    if (lastFaceType == 1) {
                        mCameraPreview_Big.switchCameraFacing();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the camera layers for a mode code; the work is posted to lay_root. Before initView
     * the mode is only stored.
     */
    public void showCameraMode(int modeType) {
        viewMode = modeType;
        // viewMode is stored even when the views do not exist yet.
        if (lay_root == null) {
            return;
        }
        // Every layer change runs on the UI thread inside one post, so any caller thread works.
        lay_root.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // All optional layers are torn down first; each mode then adds only what it
                    // needs.
                    initUsbPreView_Small(false);

                    initVissCamera_big(false);

                    initVissCamera_small(false);

                    // Resets the blend to 100 and the fuse value before the mode applies its own
                    // setting.
                    setRonheRate(100);

                    // Uses Bmp_ExtInf without a null check; before the first frame this throws and
                    // the catch ends the mode change after the layers were removed.
                    mBmp_ExtInf.mImageState.imageSelect = MenuBean.ImgMode.Type_infrared;

                    //显示相机
                    if (modeType == ModeType_infrared) {
                        //红外模式只保留热成像画面
                    } else if (modeType == ModeType_ronghe) {//融合
                        // Fused mode: full-size phone preview blended at the configured rate.
                        initVissCamera_big(true);
                        int rate = MyApp.getInstance().getmConfigBean().ronheRate;
                        setRonheRate(rate);
                        mBmp_ExtInf.mImageState.imageSelect = MenuBean.ImgMode.Type_ronghe;
                    } else if (modeType == ModeType_inner) {//内置
                        // Inset mode: a small phone preview over the thermal view.
                        initVissCamera_big(false);
                        initVissCamera_small(true);
                        mBmp_ExtInf.mImageState.imageSelect = MenuBean.ImgMode.Type_inner;
                    } else if (modeType == ModeType_inner_2) {
                        // Swapped inset mode: a small thermal view over a full-size phone preview.
                        // The image state keeps Type_infrared from the reset above.
                        initUsbPreView_Small(true);
                        initVissCamera_big(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes both phone previews and recreates the full-size thermal view, which also resets the
     * blend to 100. The small thermal inset is not touched.
     */
    public void showRecordingMode() {
        initVissCamera_small(false);
        initVissCamera_big(false);
        // A new BitmapSurfaceView replaces the old one, which is stopped first.
        initUsbSurfaceViewBig(true);

    }

    /**
     * True when either inset exists, the small phone preview or the small thermal view.
     */
    public boolean isInnerPreviewMode() {
        return mCameraPreview_small != null || mUsbSurfaceViewSmall != null;
    }


    /**
     * Shared by both inset click listeners. A fast click increments it to at least 1, so the very
     * next check always fires: one fast click switches modes and resets the count.
     */
    int clickCount = 0;


    /**
     * Set by the host to receive center-marker clicks; left null, the clicks do nothing.
     */
    public CameraFragListioner mCameraFragListioner;

    /**
     * Host callback for the center marker click.
     */
    public interface CameraFragListioner {
        void onShutterClick();
    }

    /**
     * Always tears down an existing inset phone preview, pausing it and keeping its facing, then
     * creates a new one if isShow. Recreating is how orientation changes reposition it.
     */
    private void initVissCamera_small(boolean isShow) {
        // The facing is read before pausing, so the new preview opens the same camera.
        if (mCameraPreview_small != null) {
            lastFaceType = mCameraPreview_small.getmCurrentCameraFacing();
            mCameraPreview_small.onPause();
            LayoutUtil.removeView(mCameraPreview_small);
            mCameraPreview_small = null;
        }
        // With isShow false the method only removes the preview.
        if (!isShow) {
            return;
        }

        if (mCameraPreview_small == null) {
            mCameraPreview_small = new Camera2Preview(mActivity);
            mCameraPreview_small.setmCurrentCameraFacing(lastFaceType);
            // The listener only logs; 960 and 720 are handed to Camera2Preview as the requested
            // size.
            mCameraPreview_small.setmMyImageAvailableListener(mMyImageAvailableListener, 960, 720);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(mActivity, 120),
                    DeviceUtil.dip2px(mActivity, 160));

            // The 120 by 160 dp inset goes to a different corner for each orientation.
            if (orientationValue == 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else if (orientationValue == 90) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            // A separate if chain; for 0 or 90 it matches nothing, so the rules above stand.
            if (orientationValue == 180) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else if (orientationValue == 270) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            mCameraPreview_small.setVisibility(View.VISIBLE);
            // Added to camera_contend, above the layers already in it.
            camera_contend.addView(mCameraPreview_small, lp);
            // Resumed after being attached to the layout.
            mCameraPreview_small.onResume();
            // A fast click on the phone inset switches to mode 3, which puts the thermal image in
            // the inset instead.
            mCameraPreview_small.setOnClickListener(new ComClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    //重置点击计数
                    clickCount = 0;
                }

                @Override
                protected void onFastClick(View v) {
                    // Any fast click passes the check right after the increment.
                    clickCount++;
                    if (clickCount > 0) {
                        clickCount = 0;
                        showCameraMode(ModeType_inner_2);
                    }
                }
            });
        }
    }

    /**
     * Frames reported by the phone previews are only logged here; no phone image data reaches the
     * thermal pipeline through this listener.
     */
    private Camera2Preview.MyImageAvailableListener mMyImageAvailableListener = new Camera2Preview.MyImageAvailableListener() {

        // Gray frames are received and ignored.
        @Override
        public void onImageAvailableGray(YuvImg yuvImg) {
        }

        // Called for each phone bitmap; only a log line is written.
        @Override
        public void onBitmapAvailable(Bitmap bitmap) {
            Log.d("My onBitmapAvailable", ">>>>>>>>>>>>>>>>>");

        }
    };

    /**
     * Tears down any full-size phone preview, keeping its facing, then when isShow creates a new
     * one full-size in camera_contend with the stored zoom and shift.
     */
    private void initVissCamera_big(boolean isShow) {

        // Pause before removal, so the camera is released before the view leaves the layout.
        if (mCameraPreview_Big != null) {
            lastFaceType = mCameraPreview_Big.getmCurrentCameraFacing();
            mCameraPreview_Big.onPause();
            LayoutUtil.removeView(mCameraPreview_Big);
            mCameraPreview_Big = null;
        }
        // With isShow false the method only removes the preview.
        if (!isShow) {
            return;
        }
        // Always a new instance, so it starts with the facing kept above.
        mCameraPreview_Big = new Camera2Preview(mActivity);
        mCameraPreview_Big.setmCurrentCameraFacing(lastFaceType);
        mCameraPreview_Big.setmMyImageAvailableListener(mMyImageAvailableListener, 960, 720);
        // Fills camera_contend and sits above the full-size thermal view; setRonheRate sets its
        // alpha for blending.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mCameraPreview_Big.setVisibility(View.VISIBLE);
        // Zoom and shift from the config are applied after the view is attached and before
        // onResume.
        camera_contend.addView(mCameraPreview_Big, lp);
        //设置参数
        setOffSet(MyApp.getInstance().getmConfigBean().scaleRate,
                MyApp.getInstance().getmConfigBean().moveRateX,
                MyApp.getInstance().getmConfigBean().moveRateY);
        // Resumed last, once layout and offsets are in place.
        mCameraPreview_Big.onResume();
    }

    /**
     * Stops and removes the current full-size thermal view and its mask, then when isShow creates
     * new ones. onPreviewResult feeds whatever instance the field holds.
     */
    private void initUsbSurfaceViewBig(boolean isShow) {
        // stop is called before removal so the old view stops drawing queued bitmaps.
        if (mUsbSurfaceViewBig != null) {
            mUsbSurfaceViewBig.stop();
            LayoutUtil.removeView(mUsbSurfaceViewBig);
            LayoutUtil.removeView(view_ronghe);
            mUsbSurfaceViewBig = null;
        }
        // The new view fills camera_contend, pinned top-left.
        if (isShow) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Replacing the field means later frames go to the new instance only.
            mUsbSurfaceViewBig = new BitmapSurfaceView(mActivity);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mUsbSurfaceViewBig.setVisibility(View.VISIBLE);
            camera_contend.addView(mUsbSurfaceViewBig, lp);

            //创建融合遮罩
            view_ronghe = new View(mContext);
            // The mask is created with a black background; setRonheRate controls its alpha.
            view_ronghe.setBackgroundColor(mContext.getColor(R.color.black));
            //融合比例
            setRonheRate(100);
        }
    }

    /**
     * Removes the small thermal inset and, when isShow, recreates it 120 by 160 dp in the
     * bottom-right corner of camera_contend, where onPreviewResult feeds it.
     */
    private void initUsbPreView_Small(boolean isShow) {
        if (mUsbSurfaceViewSmall != null) {
            mUsbSurfaceViewSmall.stop();
            LayoutUtil.removeView(mUsbSurfaceViewSmall);
            mUsbSurfaceViewSmall = null;
        }
        // With isShow false the inset is only removed.
        if (!isShow) {
            return;
        }
        //小预览
        if (mUsbSurfaceViewSmall == null) {
            // Always bottom-right, in every orientation.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(mActivity, 120),
                    DeviceUtil.dip2px(mActivity, 160));
            mUsbSurfaceViewSmall = new BitmapSurfaceView(mActivity);

            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mUsbSurfaceViewSmall.setVisibility(View.VISIBLE);
            camera_contend.addView(mUsbSurfaceViewSmall, lp);

            // A fast click on the thermal inset returns to mode 2, which puts the phone image back
            // in the inset.
            mUsbSurfaceViewSmall.setOnClickListener(new ComClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    //重置点击计数
                    clickCount = 0;
                }

                @Override
                protected void onFastClick(View v) {
                    // As with the phone inset, one fast click is enough to switch.
                    clickCount++;
                    if (clickCount > 0) {
                        clickCount = 0;
                        showCameraMode(ModeType_inner);
                    }
                }
            });
        }
    }
}
