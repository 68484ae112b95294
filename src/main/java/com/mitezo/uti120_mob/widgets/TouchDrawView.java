/*
 * Records finger strokes as DrawPath point lists and repaints them on a background thread that
 * loops about every 2 ms while the surface exists. Touch events build the stroke in progress in
 * mPath and curDrawPath, and on lift the stroke moves into savePath, which both the render loop
 * and getBitmap draw from. undo and redo move the newest stroke between savePath and
 * savePath_redo. Touch handling, list edits and drawing are synchronized on the view, so the
 * render thread does not read the lists while these methods change them.
 */
package com.mitezo.uti120_mob.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mitezo.uti120_mob.beans.DrawPath;
import com.mitezo.uti120_mob.common.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class TouchDrawView extends SurfaceView implements SurfaceHolder.Callback,Runnable {
	private SurfaceHolder mSurfaceHolder; // 用于控制SurfaceView 
	private Path  mPath=new Path();
	private Paint mPaint=new Paint();
	private DrawPath curDrawPath;
	private Canvas mCanvas;
	private boolean touchAble;
	/**
	 * Volatile because the UI thread sets it and the render thread polls it.
	 */
	private volatile boolean startDraw;
	private Thread drawThread;
	private boolean refreshMark;
	/**
	 * Committed strokes in drawing order; savePath_redo holds undone strokes, with the latest undo
	 * last.
	 */
	private List<DrawPath>savePath=new ArrayList<>();
	private List<DrawPath>savePath_redo=new ArrayList<>();
	public OnDrawListioner mOnDrawListioner;
	
	
	public interface OnDrawListioner{
		void onModifyed(boolean modify);
	}

	public TouchDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	
	public void setTouchAble(boolean touchAble) {
		this.touchAble = touchAble;
	}
	/**
	 * A null argument clears the strokes and notifies the listener; a non-null list is kept as the
	 * same reference rather than copied, and no notification is sent.
	 */
	public synchronized void setSavePath(List<DrawPath> savePath) {
		if(savePath==null){
			this.savePath.clear();
			if(mOnDrawListioner!=null)mOnDrawListioner.onModifyed(true);
		}else{
			this.savePath = savePath;
		}
	
	}
	public List<DrawPath> getSavePath() {
		return savePath;
	}
	private void initView(){
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);
		// Putting the surface on top with a translucent format lets content behind it show
		// wherever nothing is drawn.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setFocusable(true);  
        setFocusableInTouchMode(true);  
        this.setKeepScreenOn(true);  
        mPaint=newPen(Color.BLACK);
	}

	@Override
	public void run() {
		
		while (startDraw) {
			doDraw();
			try {
				Thread.sleep(2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startDraw=true;
		drawThread=new Thread(this);
		drawThread.start();
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}


	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		startDraw=false;
		if(drawThread!=null){
			try {
				// Waits for the loop to finish its current frame so no drawing reaches a destroyed
				// surface.
				drawThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			drawThread=null;
		}
	}
	public void setPenColor(int color){
		if(mPaint==null){
			mPaint=newPen(color);
		}
		mPaint.setColor(color);
	}
	private Paint newPen(int color){
		Paint mPaint=new Paint();
		mPaint.setStyle(Paint.Style.STROKE);  
		mPaint.setStrokeWidth(DeviceUtil.px2dip(getContext(), 30));
		mPaint.setColor(color);
		return mPaint;
	}
	private void doDraw() {
		try {
			if (mSurfaceHolder != null) {
				// lockCanvas can return null, for example before the surface is ready, and that
				// frame is then skipped.
				mCanvas = mSurfaceHolder.lockCanvas();
				if(mCanvas!=null){
					
					mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					drawToCanvas(mCanvas);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally{
			try {
				if(mCanvas!=null&&mSurfaceHolder!=null)mSurfaceHolder.unlockCanvasAndPost(mCanvas);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}
	private synchronized void drawToCanvas(Canvas canvas) {
		for (DrawPath path:savePath) {
			if(path.length()==0)continue;
			Path mPath=new Path();
			Paint tempPaint=newPen(path.penColor);
			// Rebuilds each stroke from its points in its own color; for example, (0,0), (10,0),
			// (10,10) becomes one moveTo and two lineTo calls.
			for (int i = 0; i < path.length(); i++) {
				DrawPath.DrawPoint point= (DrawPath.DrawPoint) path.getList().get(i);
				if(i==0)
					mPath.moveTo(point.x, point.y);
				else
					mPath.lineTo(point.x, point.y);
			}
			canvas.drawPath(mPath, tempPaint);
		}
		
		if(mPath!=null)
			canvas.drawPath(mPath, mPaint);
	}
	
	public Bitmap getBitmap(){
		// Needs a laid-out view, since createBitmap rejects a zero width or height; the bitmap
		// starts transparent and receives the committed strokes plus any stroke in progress.
		Bitmap bm=Bitmap.createBitmap(getWidth(), getHeight(),Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(bm);
		drawToCanvas(tempCanvas);
		return bm;
	}

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		// Returning false lets touches fall through to whatever lies beneath.
		if(!touchAble)return false;
		int x=(int) event.getX();
		int y=(int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			curDrawPath=new DrawPath();
			curDrawPath.penColor=mPaint.getColor();
			DrawPath.DrawPoint drawPoint=new DrawPath.DrawPoint(x, y);
			curDrawPath.addPoint(drawPoint);
			mPath.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			DrawPath.DrawPoint point=new DrawPath.DrawPoint(x, y);
			curDrawPath.addPoint(point);
			mPath.lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			savePath.add(curDrawPath);
			// A new stroke discards the redo history, because the undone strokes no longer follow
			// on from it.
			savePath_redo.clear();
			mPath.reset();
			break;
		}
		// Fires for every touch event handled here, moves included, not only when a stroke is
		// committed.
		if(mOnDrawListioner!=null)mOnDrawListioner.onModifyed(true);
		return true;
	}
	public synchronized void cleanPaint() {
		try {
			mPath.reset();
			cleanRecord();
			setRefreshMark(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	private void cleanRecord(){
		try {
			savePath.clear();
			savePath_redo.clear();
		} catch (Exception ex) {

		}
	}
	private void setRefreshMark(boolean refreshMark){
		this.refreshMark=refreshMark;
	}
	/**
	 * 撤销
	 */
	public synchronized void undo() {
		// Moves the newest stroke to the redo list: starting from A, B, C, undo leaves A, B with a
		// redo list of [C], and redo then restores A, B, C.
		if(savePath!=null&&savePath.size()>0){
			int index=savePath.size()-1;
			DrawPath drawPath=savePath.get(index);
			savePath.remove(index);
			savePath_redo.add(drawPath);
			if(mOnDrawListioner!=null)mOnDrawListioner.onModifyed(true);
		}
		setRefreshMark(true);
    }
    /** 
     * 重做
     */
	public synchronized void redo(){
		if(savePath_redo!=null&&savePath_redo.size()>0){
			int index=savePath_redo.size()-1;
			DrawPath drawPath=savePath_redo.get(index);
			savePath_redo.remove(index);
			savePath.add(drawPath);
			if(mOnDrawListioner!=null)mOnDrawListioner.onModifyed(true);
		}
		setRefreshMark(true);
	}
}
