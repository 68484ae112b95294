/*
 * A TextView that moves and resizes itself from its own touch events: one finger drags it, two
 * fingers pinch it, and a pinch also scales the text size by the same factor. It keeps the same
 * starting snapshot and gesture-mode state as ComTouchListener. Its zoom anchors the top-left
 * corner where it was when the second finger landed rather than the centre, and it uses fixed
 * limits in place of rate fields. After each change calScaleRate reports size and centre ratios to
 * the callback if one is set, and setScaleRateParam places the view from such ratios.
 */
package com.mitezo.uti120_mob.widgets.touch;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

public class ScaleTextView extends AppCompatTextView {
     /**
      * Same gesture modes as ComTouchListener: after a pinch, double stays set until ACTION_UP, so
      * the remaining finger does not drag.
      */
     private  static int TMode_single=0;
    private  static int TMode_double=1;
     private  static int TMode_three=2;
    private TouchCallBack mTouchCallBack;
    private int mTouchMode =ScaleTextView.TMode_single ;

    //第一次触碰到屏幕时的坐标
    private float mFirstTouchX;
    private float mFirstTouchY;
    private float mLastRawX;
    private float mLastRawY;
    private float mSecondTouchX;
    private float mSecondTouchY;

    private double firstPointerLength;
    private int firstWidth;
    private int firstHeight;
    private int firstLeft;
    private int firstTop;
    /**
     * Text size in pixels that zoom multiplies. It is refreshed at construction, when the second
     * finger lands, and on ACTION_UP, so each pinch scales from the size it began with.
     */
    private float mFirstTextSize ;

    //缩放比率，中点距离屏幕中心的比率，X,Y
    private float mScaleRate;
    private float moveRate_CenterX ;
    private float moveRate_CenterY ;

    /**
     * Declared inside this class, so the mTouchCallBack field has this type and not the
     * package-level TouchCallBack. An implementation of one does not satisfy the other.
     */
    public interface TouchCallBack {
        //缩放比例，中点x/y，
        void onTouchResult(float mScaleRate, float moveRate_CenterX, float moveRate_CenterY);
    }

    public ScaleTextView(Context context) {
        this(context,null);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getTextSize returns pixels, which matches the COMPLEX_UNIT_PX unit zoom uses when it
        // sets the size.
        mFirstTextSize = getTextSize();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent is never called and true is always returned, so TextView's own touch
        // handling does not run.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchMode =ScaleTextView.TMode_single ;
                mFirstTouchX = event.getX();
                mFirstTouchY = event.getY();
                mLastRawX = event.getRawX();
                mLastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                mTouchMode =ScaleTextView.TMode_single ;
                mFirstTextSize = getTextSize();
                break;
            //当屏幕上已经有一个手指按下的时候，再有一个手指按下的时候会触发这个事件
            case MotionEvent.ACTION_POINTER_DOWN:
                mTouchMode =ScaleTextView.TMode_double;
                // The snapshot is taken only for the finger at index 1. The starting distance uses
                // the first finger's down position, and the current left and top become zoom's
                // fixed anchor.
                if(event.getActionIndex()==1){
                    mSecondTouchX = event.getX(1);
                    mSecondTouchY = event.getY(1);
                    float lenghX=Math.abs(mFirstTouchX - mSecondTouchX);
                    float lenghY=Math.abs(mFirstTouchY-mSecondTouchY);
                    firstPointerLength=Math.sqrt( Math.pow(lenghX,2)+Math.pow(lenghY,2));
                    firstWidth=this.getWidth();
                    firstHeight=this.getHeight();
                    firstLeft=this.getLeft();
                    firstTop=this.getTop();
                    mFirstTextSize = getTextSize();
                    Log.d("zoom",">>>>>>>zoom Left >>>>>>>"+firstLeft+"*"+firstTop+"_"+firstWidth+"*"+firstHeight);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Any move with two or more fingers is a pinch between pointers 0 and 1, compared
                // in zoom with firstPointerLength.
                if(event.getPointerCount()>=2){
                    float fristPointX=event.getX(0);
                    float fristPointY=event.getY(0);
                    float seccondPointX=event.getX(1);
                    float seccondPointY=event.getY(1);
                    float lenghX=Math.abs(fristPointX-seccondPointX);
                    float lenghY=Math.abs(fristPointY-seccondPointY);
                    double mPointerLength=Math.sqrt( Math.pow(lenghX,2)+Math.pow(lenghY,2));
                    zoom(mPointerLength);
                }else if(mTouchMode == ScaleTextView.TMode_single){
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    // Deltas come from raw screen coordinates because the view moves under the
                    // finger, and both values are truncated to int first.
                    int deltaX = x - (int) mLastRawX;
                    int deltaY = y - (int) mLastRawY;
                    mLastRawX = event.getRawX();
                    mLastRawY = event.getRawY();
                    move(deltaX, deltaY);
                }
                break;
        }
        return true;
    }

    /**
     * 缩放图片的大小
     *
     * @param mPointerLength
     */
    private void zoom(double mPointerLength) {
        // Example: in an 800 by 600 parent, fingers going from 200 to 300 apart give zoomRate 1.5.
        // A 400 by 300 view with 40 px text becomes 600 by 450 with 60 px text. A zero starting
        // distance gives an infinite or NaN ratio that fails the range check.
        double zoomRate = mPointerLength / firstPointerLength;
        int newWidth =(int) (firstWidth * zoomRate);
        int newHeight =(int) (firstHeight * zoomRate);
        Log.d("zoom",">>>>>>>zoom>>>>>>>"+zoomRate+":"+firstWidth+"*"+firstHeight+"_"+newWidth+"*"+newHeight);
        int parentWidth=((View)this.getParent()).getWidth();
        int parentHeight=((View)this.getParent()).getHeight();
        // Both dimensions must stay strictly between 0.6 and 2 times the parent's. Otherwise
        // neither the box nor the text size changes for this event.
        if (newWidth > parentWidth *0.6 &&
                newHeight>parentHeight*0.6 && newWidth<parentWidth*2
                && newHeight< parentHeight*2) {
            // Left and top start at the anchor and are clamped so at least half the new size stays
            // inside the parent. In an 800-wide parent a 600-wide view may not start right of 500,
            // so a view anchored at 550 is pulled left as it grows.
            int left=firstLeft;
            int top=firstTop;
            int leftMin=-newWidth/2;
            int topMin=-newHeight/2;
            int leftMax=parentWidth-newWidth/2;
            int topMax=parentHeight-newHeight/2;
            left=left<leftMin?leftMin:left;
            left=left>leftMax?leftMax:left;
            top=top<topMin?topMin:top;
            top=top>topMax?topMax:top;
            // Right and bottom margins fill the rest of the parent, so margins plus size add up to
            // the parent size, going negative when the view overhangs.
            int rightParam=parentWidth-(newWidth+left);
            int bottomParam=parentHeight-(newHeight+top);
            Log.d("zoom",">>>>>>>zoom bottom>>>>>>>"+rightParam+"&"+bottomParam);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    newWidth,
                    newHeight);
            params.setMargins(
                    left,
                    top,
                    rightParam, bottomParam);
            this.setLayoutParams(params);
            // The text grows by the same factor as the box, and it is set in pixels to match
            // mFirstTextSize from getTextSize.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(mFirstTextSize*zoomRate));
            calScaleRate();
        }
    }

    /**
     * 移动
     *
     * @param dx
     * @param dy
     */
    private void move(int dx, int dy) {
        // The current laid-out size is kept; only the position shifts by the delta since the last
        // event.
        int width = this.getWidth();
        int height = this.getHeight();
        int  parentWidth=((View)this.getParent()).getWidth();
        int parentHeight=((View)this.getParent()).getHeight();
        int left=this.getLeft()+dx;
        int top=this.getTop()+dy;

        // Same half-size clamp as zoom, at the current size. Finger travel beyond the limit is
        // lost, because mLastRawX has already advanced.
        int leftMin=-width/2;
        int topMin=-height/2;
        int leftMax=parentWidth-width/2;
        int topMax=parentHeight-height/2;
        left=left<leftMin?leftMin:left;
        left=left>leftMax?leftMax:left;
        top=top<topMin?topMin:top;
        top=top>topMax?topMax:top;
        int rightParam=parentWidth-(width+left);
        int bottomParam=parentHeight-(height+top);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width,height);
        params.setMargins( left,top,rightParam, bottomParam);
        this.setLayoutParams(params);
        Log.d("move",">>>>>>>move margin >>>>>>>"+left+"_"+top+"_"+rightParam+"_"+bottomParam+"_"+width+"*"+height);
        Log.d("move",">>>>>>>move getBox >>>>>>>"+getLeft()+"_"+getTop()+"_"+getRight()+"_"+getBottom());
        calScaleRate();
    }

    /**
     * 计算缩放比例，移动距离
     */
    private void calScaleRate() {
        // These bounds come from the last layout pass, since setLayoutParams only requests a new
        // layout.
        int  parenWidth=((View)this.getParent()).getWidth();
        int parentHeight=((View)this.getParent()).getHeight();

        int width = this.getWidth();
        int height = this.getHeight();
        int  centerBaseX=parenWidth/2;
        int  centerBaseY=parentHeight/2;
        int partVCenterX=(this.getRight()+this.getLeft())/2;
        int partVCenterY=(this.getBottom()+this.getTop())/2;
        Log.d("move",">>>>>>>calScaleRate base>>>>>>>"+centerBaseX+"_"+centerBaseY+"_"+partVCenterX+"_"+partVCenterY);
        // Example: a 1000 by 800 parent with a 500-wide view centred at (700, 300) gives scale
        // 0.5, x rate 0.2 and y rate -0.125. Scale is taken from width only.
        mScaleRate = (float) (width)/parenWidth;
        moveRate_CenterX = (float)(partVCenterX-centerBaseX)/parenWidth;
        moveRate_CenterY = (float)(partVCenterY-centerBaseY)/parentHeight;
        Log.d("move",">>>>>>>calScaleRate >>>>>>>"+mScaleRate+"_"+moveRate_CenterX+"_"+moveRate_CenterY);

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
        // Inverse of calScaleRate: width and height are the parent's sizes times the one scale,
        // and the centre is the parent centre shifted by the rates. No clamping is done, and the
        // text size is left unchanged. A 1000 by 800 parent with 0.5, 0.2 and -0.125 gives a 500
        // by 400 view with margins 450, 100, 50 and 300.
        this.mScaleRate = mScaleRate;
        this.moveRate_CenterX = moveRate_CenterX;
        this.moveRate_CenterY = moveRate_CenterY;

        int  parenWidth=((View)this.getParent()).getWidth();
        int parentHeight=((View)this.getParent()).getHeight();
        int  centerBaseX=parenWidth/2;
        int  centerBaseY=parentHeight/2;
        int width = (int) ((float) (parenWidth)*mScaleRate);
        int height =(int) ((float)( parentHeight)*mScaleRate);
        // The centre offset is truncated to int before the parent centre is added. Before the
        // parent is laid out its size is 0, so the view becomes 0 by 0 at the origin.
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

        this.setLayoutParams(params);
    }

}
