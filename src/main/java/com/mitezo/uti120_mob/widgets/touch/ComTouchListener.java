/*
 * Lets one finger drag a view and two fingers pinch-resize it, by giving the view a new
 * RelativeLayout size and margins inside its parent on each move event. onTouch records starting
 * positions when the first and second fingers land, then sends each move to move or zoom. Both of
 * those clamp the view so at least half of it stays inside the parent, and both finish in
 * calScaleRate. calScaleRate turns the new bounds into size and centre-offset ratios of the parent
 * for an optional TouchCallBack. setScaleRateParam and the static setViewScaleRateParam do the
 * reverse, placing a view from such ratios.
 */
package com.mitezo.uti120_mob.widgets.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 手势调节缩放，位置的控件
 */
public class ComTouchListener implements View.OnTouchListener {
    /**
     * Gesture modes held in mTouchMode. Double is set when another finger lands and stays until
     * ACTION_UP, because ACTION_POINTER_UP is not handled, so the finger left after a pinch does
     * not drag.
     */
    private  static int TMode_single=0;
    private  static int TMode_double=1;
    private  static int TMode_three=2;

    private   TouchCallBack mTouchCallBack;
    /**
     * Assigned only in onTouch, so setScaleRateParam fails if it is called before the first touch
     * event.
     */
    private  View mView;
    private int mTouchMode =ComTouchListener.TMode_single ;
    //第一次触碰到屏幕时的坐标
    private float mFirstTouchX;
    private float mFirstTouchY;
    private float mLastRawX;
    private float mLastRawY;
    private float mSecondTouchX;
    private float mSecondTouchY;

    /**
     * Snapshot taken when the second finger lands: the finger distance, and the view's size and
     * centre. zoom always scales from this snapshot, not from the previous move, so one pinch does
     * not compound its own rounding.
     */
    private double firstPointerLength;
    private int firstWidth;
    private int firstHeight;
    private int firstCenterX;
    private int firstCenterY;
    private int firstLeft;
    private int firstTop;

    /**
     * Limits as fractions: up to half of the view's own width or height may lie past a parent
     * edge. A zoomed view must stay strictly between 0.6 and 2 times the parent's size.
     */
    private float MAX_marginRate=0.5f;
    private float MAX_zoomRate=2f;
    private float MIN_zoomRate=0.6f;

    //缩放比率，中点距离屏幕中心的比率，X,Y
    private float mScaleRate;
    private float moveRate_CenterX ;
    private float moveRate_CenterY ;

    public void setTouchCallBack(TouchCallBack mTouchCallBack) {
        this.mTouchCallBack = mTouchCallBack;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mView = v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchMode =ComTouchListener.TMode_single ;
                mFirstTouchX = event.getX();
                mFirstTouchY = event.getY();
                mLastRawX = event.getRawX();
                mLastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                mTouchMode =ComTouchListener.TMode_single ;
                break;
            //当屏幕上已经有一个手指按下的时候，再有一个手指按下的时候会触发这个事件
            case MotionEvent.ACTION_POINTER_DOWN:
                mTouchMode =ComTouchListener.TMode_double;
                // The snapshot is taken only when the new finger is at index 1. A third finger
                // still sets double mode but keeps the old snapshot.
                if(event.getActionIndex()==1){
                    mSecondTouchX = event.getX(1);
                    mSecondTouchY = event.getY(1);
                    float lenghX=Math.abs(mFirstTouchX - mSecondTouchX);
                    float lenghY=Math.abs(mFirstTouchY-mSecondTouchY);
                    firstPointerLength=Math.sqrt( Math.pow(lenghX,2)+Math.pow(lenghY,2));
                    firstWidth=mView.getWidth();
                    firstHeight=mView.getHeight();
                    firstCenterX=(mView.getRight()+mView.getLeft())/2;
                    firstCenterY=(mView.getTop()+mView.getBottom())/2;
                    firstLeft=mView.getLeft();
                    firstTop=mView.getTop();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if(event.getPointerCount()>=2){
                    float fristPointX=event.getX(0);
                    float fristPointY=event.getY(0);
                    float seccondPointX=event.getX(1);
                    float seccondPointY=event.getY(1);
                    float lenghX=Math.abs(fristPointX-seccondPointX);
                    float lenghY=Math.abs(fristPointY-seccondPointY);
                    double mPointerLength=Math.sqrt( Math.pow(lenghX,2)+Math.pow(lenghY,2));
                    zoom(mPointerLength);
                }else if(mTouchMode == ComTouchListener.TMode_single){
                    // Raw screen coordinates are used because the view moves under the finger,
                    // which would shift pointer-local positions. Both are truncated to int before
                    // subtracting.
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    int deltaX = x - (int) mLastRawX;
                    int deltaY = y - (int) mLastRawY;
                    mLastRawX = event.getRawX();
                    mLastRawY = event.getRawY();
                    move(deltaX, deltaY);
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, makes the framework deliver the rest of the
        // gesture here.
        return true;
    }


    /**
     * 缩放图片的大小
     *
     * @param mPointerLength
     */
    private void zoom(double mPointerLength) {
        // Example: fingers that start 200 apart and are now 300 apart give zoomRate 1.5, so a 400
        // by 300 view becomes 600 by 450. A starting distance of 0 gives an infinite or NaN ratio,
        // which casts to Integer.MAX_VALUE or 0 and fails the range check.
        double zoomRate = mPointerLength / firstPointerLength;
        int newWidth =(int) (firstWidth * zoomRate);
        int newHeight =(int) (firstHeight * zoomRate);
        int parenWidth=((View)mView.getParent()).getWidth();
        int parentHeight=((View)mView.getParent()).getHeight();
        // With an 800 by 600 parent, width must lie in (480, 1600) and height in (360, 1200). A
        // step outside leaves the view at its last accepted size.
        if (newWidth > parenWidth * MIN_zoomRate &&
                newHeight>parentHeight*MIN_zoomRate && newWidth<parenWidth*MAX_zoomRate
            && newHeight< parentHeight*MAX_zoomRate) {
            int  left = firstCenterX - newWidth / 2;
            int  top=firstCenterY - newHeight / 2;
            // Left may range from minus half the new width to the parent width minus that half.
            // For a 600-wide view in an 800-wide parent, that is -300 to 500.
            int leftMax=(int) (parenWidth-newWidth*MAX_marginRate);
            int  topMax=(int) (parentHeight-newHeight*MAX_marginRate);
            int leftMin=(int) (-newWidth*MAX_marginRate);
            int  topMin=(int) (-newHeight*MAX_marginRate);

            left=left<leftMin?leftMin:left;
            left=left>leftMax?leftMax:left;
            top=top<topMin?topMin:top;
            top=top>topMax?topMax:top;
            int rightParam=parenWidth-(newWidth+left);
            int bottomParam=parentHeight-(newHeight+top);

            // New params carry no RelativeLayout rules, so position comes only from the margins.
            // Right and bottom margins make margins plus size equal the parent size, and they go
            // negative when the view overhangs.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    newWidth,
                    newHeight);
            params.setMargins(
                    left,
                    top,
                    rightParam, bottomParam);
            mView.setLayoutParams(params);
            calScaleRate();
        }
    }

    /**
     * 移动
     * @param dx
     * @param dy
     */
    private void move(int dx, int dy) {
        int width = mView.getWidth();
        int height = mView.getHeight();
        int  parenWidth=((View)mView.getParent()).getWidth();
        int parentHeight=((View)mView.getParent()).getHeight();

        int left=mView.getLeft()+dx;
        int top=mView.getTop()+dy;
        int  rightParam=0;
        int  bottomParam=0;

        int leftMax=(int) (parenWidth-width*MAX_marginRate);
        int  topMax=(int) (parentHeight-height*MAX_marginRate);
        int leftMin=(int) (-width*MAX_marginRate);
        int  topMin=(int) (-height*MAX_marginRate);

        // Same half-view clamp as zoom, at the current size. Finger travel beyond the limit is
        // lost, because mLastRawX has already advanced.
        left=left<leftMin?leftMin:left;
        left=left>leftMax?leftMax:left;
        top=top<topMin?topMin:top;
        top=top>topMax?topMax:top;
        rightParam=parenWidth-(width+left);
        bottomParam=parentHeight-(height+top);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width,height);
        params.setMargins( left,top,rightParam, bottomParam);
        mView.setLayoutParams(params);
        calScaleRate();
    }

    /**
     * 计算缩放比例，移动距离
     */
    private void calScaleRate() {
        // The bounds read here come from the last layout pass, since setLayoutParams only requests
        // a new layout.
        int  parenWidth=((View)mView.getParent()).getWidth();
        int parentHeight=((View)mView.getParent()).getHeight();

        int width = mView.getWidth();
        int height = mView.getHeight();
        int  centerBaseX=parenWidth/2;
        int  centerBaseY=parentHeight/2;
        int partVCenterX=(mView.getRight()+mView.getLeft())/2;
        int partVCenterY=(mView.getBottom()+mView.getTop())/2;

        // Example: a 1000 by 800 parent with a 500-wide view centred at (700, 300) gives scale
        // 0.5, x rate 0.2 and y rate -0.125. Scale is taken from width only.
        mScaleRate = (float) (width)/parenWidth;
        moveRate_CenterX = (float)(partVCenterX-centerBaseX)/parenWidth;
        moveRate_CenterY = (float)(partVCenterY-centerBaseY)/parentHeight;

        if(mTouchCallBack!=null)
            mTouchCallBack.onTouchResult(mScaleRate,moveRate_CenterX,moveRate_CenterY);
    }


    /**
     * 按比例参数，设置子view的位置
     * @param mScaleRate
     * @param moveRate_CenterX
     * @param moveRate_CenterY
     */
    public void setScaleRateParam(float mScaleRate, float moveRate_CenterX, float moveRate_CenterY) {
        this.mScaleRate = mScaleRate;
        this.moveRate_CenterX = moveRate_CenterX;
        this.moveRate_CenterY = moveRate_CenterY;
        setViewScaleRateParam(mView,mScaleRate,moveRate_CenterX,moveRate_CenterY);
    }

    /**
     * 按比例参数，设置子view的位置
     * @param view
     * @param mScaleRate
     * @param moveRate_CenterX
     * @param moveRate_CenterY
     */
    public static void setViewScaleRateParam(View view,float mScaleRate, float moveRate_CenterX, float moveRate_CenterY) {
        // Inverse of calScaleRate: width and height are the parent's sizes times one scale, and
        // the centre is the parent centre shifted by the rates. A 1000 by 800 parent with 0.5, 0.2
        // and -0.125 gives a 500 by 400 view with margins 450, 100, 50 and 300. No clamping is
        // done, and a parent not yet laid out has size 0.
        int  parenWidth=((View)view.getParent()).getWidth();
        int parentHeight=((View)view.getParent()).getHeight();
        int width = (int) ((float) (parenWidth)*mScaleRate);
        int height =(int) ((float)( parentHeight)*mScaleRate);
        int  centerBaseX=parenWidth/2;
        int  centerBaseY=parentHeight/2;
        int  partVCenterX=(int) ((float) parenWidth*moveRate_CenterX)+centerBaseX;
        int  partVCenterY=(int) ((float) parentHeight*moveRate_CenterY)+centerBaseY;
        int leftMargin=partVCenterX-width/2;
        int topMargin=partVCenterY-height/2;
        int rightMargin=parenWidth-(width+leftMargin);
        int bottomeMargin=parentHeight-(height+topMargin);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width,
                height);
        params.setMargins(leftMargin,
                topMargin,rightMargin, bottomeMargin);

        view.setLayoutParams(params);
    }
}
