/*
 * A hand-drawn vertical picker. Touch input changes the pixel offset mScrollY, and a Scroller
 * animates flings, taps and animated moves. The mSettle runnable copies the Scroller's position
 * into mScrollY frame by frame, snaps to the nearest row, and only then sets mCurrentPosition and
 * calls the listener. setDataList, setCurrentPosition and ACTION_DOWN each stop the Scroller and
 * drop any pending mSettle before changing the offset, so two loops never run at once.
 */
package com.mitezo.uti120_mob.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items (drawn with their toString()): the item in the middle band is the
 * selected one. Dragging or flinging turns the wheel, a tap on an item above or below the middle
 * turns it to that item; when the wheel comes to rest on an item the listener gets it.
 * setCurrentPosition without animation moves the wheel silently.
 */
public class WheelPicker<T> extends View {

    public interface OnWheelChangeListener<T> {
        /**
         * Called only from mSettle, once the wheel rests exactly on a row; never called while the
         * list is empty.
         */
        void onWheelSelected(T item, int position);
    }

    /**
     * Never null, because setDataList turns null into an empty list; a non-null list is stored as
     * passed.
     */
    protected List<T> mDataList = new ArrayList<>();

    /** Items shown above and below the selected one. */
    private static final int HALF_VISIBLE = 2;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only computes positions; mSettle copies them into mScrollY, since the view's own scroll is
     * not used.
     */
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;

    private String mItemMaximumWidthText;
    /**
     * Twice the text size, rounded up; for example, 18sp at density 2 gives 36px text and 72px
     * rows.
     */
    private int mItemHeight;
    /**
     * Lags mScrollY during drags and animations; onDraw uses nearestPosition() for highlighting
     * instead.
     */
    private int mCurrentPosition;
    /** How far the wheel is turned: item i is in the middle when this is i * mItemHeight. */
    private int mScrollY;
    /**
     * mDownY is kept for the touch-slop test, and mLastY gives the per-move delta.
     */
    private float mDownY, mLastY;
    private boolean mDragged;
    private OnWheelChangeListener<T> mOnWheelChangeListener;

    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            // While the Scroller runs, the loop reposts itself about every 16ms, one frame.
            if (mScroller.computeScrollOffset()) {
                mScrollY = mScroller.getCurrY();
                invalidate();
                postOnAnimationDelayed(this, 16);
                return;
            }
            // Snaps a fling that stopped between rows. For example, with 72px rows and mScrollY
            // 100, round(1.39) gives row 1, so a 200ms scroll of -28 starts and the loop runs
            // again.
            int position = nearestPosition();
            int target = position * mItemHeight;
            if (mScrollY != target) {
                mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 200);
                postOnAnimationDelayed(this, 16);
                return;
            }
            mCurrentPosition = position;
            invalidate();
            // The size check covers an empty list, where clamp gives 0 but there is no item 0.
            if (mOnWheelChangeListener != null && position < mDataList.size()) {
                mOnWheelChangeListener.onWheelSelected(mDataList.get(position), position);
            }
        }
    };

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics()));
        mItemHeight = (int) Math.ceil(textSize * 2);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /** The widest text an item will show; the wheel asks for that much width. */
    public void setItemMaximumWidthText(String text) {
        mItemMaximumWidthText = text;
        requestLayout();
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener<T> listener) {
        mOnWheelChangeListener = listener;
    }

    public void setDataList(List<T> dataList) {
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
        // Stops the animation so a pending settle cannot report an index into the replaced list.
        mScroller.forceFinished(true);
        removeCallbacks(mSettle);
        mCurrentPosition = clamp(mCurrentPosition);
        mScrollY = mCurrentPosition * mItemHeight;
        requestLayout();
        invalidate();
    }

    /**
     * Turns the wheel to position (kept inside the list). Animated, the listener hears of it when
     * the wheel stops; without animation it is not told.
     */
    public void setCurrentPosition(int position, boolean smoothScroll) {
        position = clamp(position);
        mScroller.forceFinished(true);
        removeCallbacks(mSettle);
        if (smoothScroll) {
            // Starts from the current offset, so the wheel moves on from what is shown instead of
            // jumping first.
            mScroller.startScroll(0, mScrollY, 0, position * mItemHeight - mScrollY, 300);
            postOnAnimation(mSettle);
        } else {
            mCurrentPosition = position;
            mScrollY = position * mItemHeight;
            invalidate();
        }
    }

    /**
     * For example, with 5 items, 9 gives 4 and -3 gives 0; an empty list always gives 0.
     */
    private int clamp(int position) {
        if (mDataList.isEmpty() || position < 0) {
            return 0;
        }
        return Math.min(position, mDataList.size() - 1);
    }

    /**
     * Largest allowed offset, with the last item in the middle; for example, 5 rows of 72px give
     * 288.
     */
    private int maxScroll() {
        return Math.max(0, (mDataList.size() - 1) * mItemHeight);
    }

    private int nearestPosition() {
        // For example, mScrollY 100 with 72px rows is 1.39, which rounds to row 1.
        return clamp(Math.round(mScrollY / (float) mItemHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        if (mItemMaximumWidthText != null) {
            textWidth = mTextPaint.measureText(mItemMaximumWidthText);
        }
        for (T item : mDataList) {
            textWidth = Math.max(textWidth, mTextPaint.measureText(String.valueOf(item)));
        }
        int width = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        // Five rows tall: the selected row plus HALF_VISIBLE rows on each side.
        int height = mItemHeight * (HALF_VISIBLE * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        // These two lines mark the top and bottom of the middle band, one row high around centerY.
        canvas.drawLine(getPaddingLeft(), centerY - mItemHeight / 2f, getWidth() - getPaddingRight(),
                centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(getPaddingLeft(), centerY + mItemHeight / 2f, getWidth() - getPaddingRight(),
                centerY + mItemHeight / 2f, mLinePaint);
        if (mDataList.isEmpty()) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifts the baseline so the text's vertical center lands on the row center.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        int middle = nearestPosition();
        // The number of rows that fit in half the height, plus one spare, so partly visible rows
        // at the edges are drawn too.
        int visible = (int) Math.ceil(centerY / mItemHeight) + 1;
        for (int i = Math.max(0, middle - visible); i <= Math.min(mDataList.size() - 1, middle + visible); i++) {
            float y = centerY + i * mItemHeight - mScrollY;
            // 0 at the center and 1 at three rows away; alpha falls from 255 to 51 at that
            // distance.
            float distance = Math.min(1f, Math.abs(y - centerY) / (mItemHeight * (HALF_VISIBLE + 1f)));
            mTextPaint.setColor(i == middle ? Color.BLACK : Color.DKGRAY);
            mTextPaint.setAlpha((int) (255 * (1f - distance * 0.8f)));
            mTextPaint.setFakeBoldText(i == middle);
            canvas.drawText(String.valueOf(mDataList.get(i)), centerX, y + baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on an empty list lets the touch pass to views underneath.
        if (!isEnabled() || mDataList.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                removeCallbacks(mSettle);
                mDownY = mLastY = event.getY();
                mDragged = false;
                // Keeps a scrolling parent from taking over the vertical drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement within the slop still counts as a tap.
                if (!mDragged && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragged = true;
                }
                if (mDragged) {
                    // Dragging the finger down lowers mScrollY, which brings earlier items into
                    // the middle; the offset stays within 0 to maxScroll.
                    mScrollY = Math.max(0, Math.min(maxScroll(), mScrollY - Math.round(event.getY() - mLastY)));
                    mLastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    // Velocity is in pixels per second, capped at the system maximum.
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // The velocity is negated because the offset moves opposite to the finger.
                        // A slower release sets no fling, and mSettle just snaps.
                        mScroller.fling(0, mScrollY, 0, -velocity, 0, 0, 0, maxScroll());
                    }
                } else {
                    // a tap: turn to the item under the finger
                    float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
                    // For example, with centerY 180, rows of 72 and mScrollY 144 (item 2 in the
                    // middle), a tap at y 36 gives (144+36-180)/72 = 0, which selects item 0.
                    int tapped = clamp(Math.round((mScrollY + event.getY() - centerY) / mItemHeight));
                    mScroller.startScroll(0, mScrollY, 0, tapped * mItemHeight - mScrollY, 300);
                    performClick();
                }
                postOnAnimation(mSettle);
                releaseTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still snaps to a row and reports it.
                postOnAnimation(mSettle);
                releaseTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void releaseTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending settle so it does not keep reposting or call the listener once the view
        // is off screen.
        removeCallbacks(mSettle);
        super.onDetachedFromWindow();
    }
}
