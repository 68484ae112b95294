/*
 * Draws bitmaps onto a SurfaceView, clearing to white and stretching each one to the surface size
 * reported by surfaceChanged. Frames arrive either directly through appendBitmap or drawBitmap on
 * the caller's thread, or through run, which drains a queue oldest first while mIsDrawing is true.
 * surfaceDestroyed and stop clear that flag to end the loop, and the last bitmap drawn is kept for
 * getmCurBitmap.
 */
package com.mitezo.uti120_mob.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用SurfaceView绘制Bitmap的视图
 *
 */
public class BitmapSurfaceView extends SurfaceView implements SurfaceHolder.Callback,Runnable {
    private  Bitmap mCurBitmap;
    /**
     * Surface size from surfaceChanged; both stay 0 until that callback runs, which makes the
     * scale in drawBitmap 0.
     */
    private int mWidth ;
    private int mHeight;
    /**
     * Queue read head-first by run; copy-on-write lets reads and removals proceed while other
     * threads modify it.
     */
    private List<Bitmap> list=new CopyOnWriteArrayList<>();


    /**
     * Controls the run loop; cleared by surfaceDestroyed and stop.
     */
    private boolean mIsDrawing;
    private SurfaceHolder mSurfaceHolder;
    private Canvas mCanvas;

    public BitmapSurfaceView(Context context) {
        super(context);
        initView();
    }

    public BitmapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BitmapSurfaceView(Context context, AttributeSet attrs, int defStyleArr) {
        super(context, attrs, defStyleArr);
        initView();
    }

    public Bitmap getmCurBitmap() {
        return mCurBitmap;
    }

    /**
     * 界面创建
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        Log.e("drawBitmap","surfaceCreated");

    }

    /**
     * 初始化宽高
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        mWidth = width;
        mHeight = height;

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("drawBitmap","surfaceDestroyed");
        mIsDrawing = false;
    }

    @Override
    public void run() {
        Log.e("drawBitmap","run()");
        // Spins without waiting while the queue is empty; each pass takes at most one bitmap, the
        // oldest.
        while (mIsDrawing){
            try{
                if(list.size()>0) {
                    Bitmap bitmap = list.get(0);
                    list.remove(0);
                    drawBitmap(bitmap);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * 初始化
     */
    private void initView() {

        //View可获焦点，键盘输入可用
        setFocusable(true);

        //获取SurfaceHolder持有者
        mSurfaceHolder = getHolder();

        //添加CallBack回调函数
        mSurfaceHolder.addCallback(this);

        //允许屏幕常亮
        setKeepScreenOn(true);


        //触摸模式下也可获得焦点
        setFocusableInTouchMode(true);
    }

    /**
     * 将画布清为白色
     */
    private void drawSomething() {
        try {
            //获取画布
            mCanvas = mSurfaceHolder.lockCanvas();
            //背景 白色
            mCanvas.drawColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {

            if (mCanvas!=null){
                //释放画布并提交画布
                mSurfaceHolder.unlockCanvasAndPost(mCanvas);
            }

        }

    }

    public void stop(){
        mIsDrawing = false;
    }

    public void appendBitmap(Bitmap bitmap){
    // Null or recycled bitmaps are dropped; others are drawn at once on the caller's thread rather
    // than queued.
    if(bitmap!=null && !bitmap.isRecycled()){
        drawBitmap(bitmap);
    }
    }


    public void drawBitmap(Bitmap bitmap){
        try {
            //获取画布
            mSurfaceHolder = getHolder();
            // lockCanvas gives null while the surface is not ready, so the frame is skipped and no
            // unlock is needed.
            mCanvas = mSurfaceHolder.lockCanvas();
            if(mSurfaceHolder==null || mCanvas==null){
                return;
            }
            //背景 白色
            try {
                mCanvas.drawColor(Color.WHITE);

                // A null bitmap still leaves the canvas cleared to white, and the finally block
                // posts it.
                if(bitmap==null || bitmap.isRecycled()){
                    return;
                }
                float curHeight = bitmap.getHeight();
                float curWidth = bitmap.getWidth();
                //按视图大小拉伸图像
                Matrix matrix = new Matrix();
                // Separate x and y factors, so aspect ratio is not kept: a 540x960 bitmap on a
                // 1080x1440 surface scales by 2 and 1.5.
                matrix.setScale(mWidth / curWidth, mHeight / curHeight);
                mCanvas.drawBitmap(bitmap, matrix, null);
                // Recorded only after the draw succeeds.
                mCurBitmap = bitmap;

            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if(mCanvas!=null && mSurfaceHolder!=null) {
                    mSurfaceHolder.unlockCanvasAndPost(mCanvas);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
