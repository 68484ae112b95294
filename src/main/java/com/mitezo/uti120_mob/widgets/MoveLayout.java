/*
 * A box that can be dragged and resized inside a parent RelativeLayout, placed only by left/top
 * margins plus an explicit width and height. A touch-down picks a drag mode from where the finger
 * lands: a corner zone, an edge zone or the middle. Each move event then feeds raw-coordinate
 * deltas into left, right, top, bottom or center, which edit the working bounds
 * oriLeft/oriTop/oriRight/oriBottom. After each move those bounds are copied into the shared
 * DataObj, reported to the MovedListener and written back as new layout params, and the title
 * label is placed again. Title and temperature marker views are added to the parent, not to this
 * layout, so their margins use the parent's coordinates. mDataObj must be assigned before touch
 * events arrive, since the callbacks write into it.
 */
package com.mitezo.uti120_mob.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.DataObj;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.LayoutUtil;

/**
 * Bounds-editing rules: in the default 360 mode, an edge dragged past its opposite edge turns the
 * box over instead of stopping. With mDragToubleAble_360 off, minWidth and minHeight act as hard
 * floors. Positions are clamped to 0..screenWidth and 0..screenHeight, which default to 500 and
 * 900 until setViewWidthHeight is called.
 */
public class MoveLayout extends RelativeLayout   {


    private static final String TAG = "MoveLinearLayout";

    /**
     * Drag-mode codes returned by getDirection and held in dragDirection. The eight edge and
     * corner codes choose which of left, right, top and bottom run on each move, and CENTER moves
     * the whole box.
     */
    public static final int LEFT_TOP = 17; //左上角
    public static final int RIGHT_TOP = 18;//右上角
    public static final int LEFT_BOTTOM = 19;//左下角
    public static final int RIGHT_BOTTOM = 20;//右下角
    public static final int TOP = 21; //上边框
    public static final int LEFT = 22;//左边框
    public static final int BOTTOM = 23;//下边框
    public static final int RIGHT = 24; //右边框
    public static final int CENTER = 25;//移动


    /**
     * Side of the square max/min marker icons in dp; half of it in pixels is subtracted from the
     * marker point so the icon is centred on it.
     */
    private static final int WIDTH_HOT_POINT = 8;
    /**
     * Title label height in dp, used to place the label just above the box or, for objType 2, with
     * its bottom edge on the box's vertical centre.
     */
    private static final int HIGHT_TITLE_DIP = 17;
    /**
     * 上一次触摸的原始坐标
     */
    private int lastY;
    /**
     * Last raw (screen) touch position. Each move measures dx/dy from it and then overwrites it,
     * so the deltas are per event, not since touch-down.
     */
    private int lastX;
    /**
     * Current drag mode; set on touch-down by getDirection and possibly flipped mid-drag by the
     * edge handlers when the box turns over.
     */
    private int dragDirection = 0;
    /**
     * 触控范围
     */
    private int touchAreaLength =  DeviceUtil.dip2px(getContext(), 20);
    /**
     * Floors used only when mDragToubleAble_360 is false. The setters raise any value below 3 ×
     * touchAreaLength so the two edge zones leave a middle band for CENTER drags; the initial 120
     * and 180 px defaults skip that check.
     */
    private int minHeight = 120;
    private int minWidth = 180;
    /**
     * Zone switches for getDirection: edge zones off, corner zones on and 360 turn-over on by
     * default.
     */
    boolean mDragToubleAble_Side = false;
    boolean mDragToubleAble_Top = true;
    public boolean mDragToubleAble_360 = true;
    /**
     * Size of a turned-over box: when a drag shrinks a side below 30 dp, the handlers rebuild that
     * side at exactly this length, straddling the edge that was fixed.
     */
    private int minDx_Direx = DeviceUtil.dip2px(getContext(), 30);
    /**
     * Id handed to the move, delete and focus listeners; set with setIdentity, 0 by default.
     */
    private int identity = 0;

    /**
     * Working bounds in parent pixels: read from the view on touch-down, edited by the drag
     * handlers, then applied as width, height and left/top margins.
     */
    private int oriRight;
    private int oriLeft;
    private int oriTop;
    private int oriBottom;
    private TextView titleView;
    private ImageView imgMin;
    private ImageView imgMax;
    /**
     * Object kind set by the caller: 6 hides the title and uses only the centre handle, and 2
     * places the title at mid-height.
     */
    public int objType;


    public TextView getTitleView() {
        return titleView;
    }

    private String title;


    /**
     * 是否处于焦点中
     */
    public boolean mIsFocused = false;

    /**
     * Fallback clamping area (500 wide, 900 high) until setViewWidthHeight supplies the real one.
     */
    private void init() {
        screenHeight = 900;
        screenWidth = 500;
    }


    private FocusChangeListener mFocusChangeListener;

    /**
     * 拖动布局 移动时的 监听事件
     */
    public MovedListener mMovedListener;
    /**
     * Shared record of this box. Touch handling writes the bounds, deltas and event type into it,
     * and setTitle mirrors the name; it must be non-null before any move.
     */
    public DataObj mDataObj;
    /**
     * 是否可删除自己，如果是true 在拖动的时候，显示删除图标。
     */
    public boolean isDeleteAble = false;

    public MoveLayout(Context context) {
        super(context);
        init();
    }

    public MoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoveLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }



    public void setmFocusChangeListener(FocusChangeListener mFocusChangeListener) {
        this.mFocusChangeListener = mFocusChangeListener;
    }

    /**
     * Sets the clamping area used by every handler and by setDeleteWidthHeight, so call it before
     * that method.
     */
    public void setViewWidthHeight(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;

        if (this.minHeight < touchAreaLength * 3) {
            this.minHeight = touchAreaLength * 3;
        }
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;

        if (this.minWidth < touchAreaLength * 3) {
            this.minWidth = touchAreaLength * 3;
        }
    }


    private boolean mFixedSize = false;

    /**
     * When true, getDirection always answers CENTER, so the box can be moved but never resized.
     */
    public void setFixedSize(boolean fixedSize) {
        mFixedSize = fixedSize;
    }


    private int mDeleteHeight = 0;
    private int mDeleteWidth = 0;

    /**
     * Stores the delete zone as the top-right corner of the area. mDeleteWidth is the x-line
     * (screenWidth − width) the right edge must pass, and mDeleteHeight is the y-line the top must
     * stay above; for example, screenWidth 500 and width 120 give 380.
     */
    public void setDeleteWidthHeight(int width, int height) {
        mDeleteWidth = screenWidth - width;
        mDeleteHeight = height;
    }

    /**
     * Latch so onDeleteMoveLayout fires once per entry into the delete zone; cleared only after
     * the box leaves by more than 10 px.
     */
    private boolean isInDeleteArea = false;

    /**
     * Places the max and min temperature marker icons onto the parent at the DataObj's pixel
     * points, and a null point leaves that marker off. The marker views are created once and
     * reused.
     */
    public void updateTemp(DataObj mDataObj) {
        if(null == mDataObj)
            return;


        if(null == imgMax){
            imgMax = new ImageView(getContext());
            imgMax.setBackground(getContext().getDrawable(R.drawable.ic_temper_max));
        }
        if(null == imgMin){
            imgMin = new ImageView(getContext());
            imgMin.setBackground(getResources().getDrawable(R.drawable.ic_temper_min, null));
        }

        // Detached first so re-adding does not hit addView's already-has-a-parent error, and so a
        // point that is now null leaves no stale marker.
        LayoutUtil.removeView(imgMax);
        LayoutUtil.removeView(imgMin);



        // Half the icon size, subtracted from both margins to centre the icon on the point; e.g.
        // if the 8 dp side is 16 px, a point at (100, 50) gives margins (92, 42).
        int padding  = DeviceUtil.dip2px(getContext(), WIDTH_HOT_POINT) / 2;
        if(null != mDataObj.maxPix){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(getContext(), WIDTH_HOT_POINT), DeviceUtil.dip2px(getContext(), WIDTH_HOT_POINT));
            params.leftMargin = mDataObj.maxPix.PostX - padding ;
            params.topMargin = mDataObj.maxPix.PostY - padding ;
            // getParent is cast to RelativeLayout; if there is no parent or it is another type,
            // the exception is printed and the marker is not shown.
            try {
                ((RelativeLayout) getParent()).addView(imgMax, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if(null != mDataObj.minPix){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtil.dip2px(getContext(), WIDTH_HOT_POINT), DeviceUtil.dip2px(getContext(), WIDTH_HOT_POINT));
            params.leftMargin = mDataObj.minPix.PostX - padding;
            params.topMargin = mDataObj.minPix.PostY - padding;
            try {
                ((RelativeLayout) getParent()).addView(imgMin, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Stores the title, updates a label already created and mirrors the name into mDataObj if set;
     * creating and placing the label is left to showTitle.
     */
    public void setTitle(String title) {
        this.title = title;
        if(null != titleView){
            titleView.setText("" + this.title);
        }

        if(null != mDataObj){
            mDataObj.name =  this.title;
        }
    }

    /**
     * Rebuilds the title label as a sibling in the parent, centred horizontally on the box, and is
     * called after every move so the label follows the box. It needs this view's layout params to
     * be RelativeLayout params with a concrete width, which the move code supplies.
     */
    public void showTitle() {
        if(null == titleView){
            titleView = new TextView(getContext());
            titleView.setBackground(getContext().getDrawable(R.drawable.shap_data_panel));
        }

        // String concatenation turns a null title into the text "null".
        titleView.setText("" + title);
        titleView.setTextColor(Color.WHITE);
        // Removed before the objType test so a type-6 box loses any label it had.
        LayoutUtil.removeView(titleView);


        if(6 == objType )
            return;

        if(null != getParent()){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            try {
                RelativeLayout parent = (RelativeLayout)getParent();
                RelativeLayout.LayoutParams params1 = (LayoutParams) getLayoutParams();

                int height = DeviceUtil.dip2px(getContext(), HIGHT_TITLE_DIP);
                // The label's left edge sits half a label-height left of the box centre; e.g.
                // leftMargin 100, width 200 and a 34 px label give x = 100 + 100 − 17 = 183.
                int x = params1.leftMargin + params1.width / 2 - (height/2);

                // Puts the label above the box when there is room (topMargin 50 > 34 gives y 16);
                // otherwise it overlaps the box top rather than going above 0.
                if(params1.topMargin > height)
                    params.setMargins(x, params1.topMargin - height  , 0, 0);
                else
                    params.setMargins(x, params1.topMargin, 0, 0);

                // Type 2 overrides this: the label's bottom edge lands on the box's vertical
                // centre.
                if(2 == objType){
                    params.setMargins(x, params1.topMargin + params1.height / 2 - height , 0, 0);
                }
                parent.addView(titleView,  params );

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 在拖动时显示删除图标，抬起时隐藏删除图标
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Move and up steps rely on state from ACTION_DOWN. Later events reach this view only if
        // DOWN returned true, which super.onTouchEvent does for clickable views.
        int ea = event.getAction();
        switch (ea) {
            case MotionEvent.ACTION_DOWN:

                // Starts from the view's current laid-out bounds, so any bounds loaded earlier by
                // onMoveLayoutData are replaced here.
                oriLeft = getLeft();
                oriRight = getRight();
                oriTop = getTop();
                oriBottom = getBottom();

                // Raw screen coordinates are used for deltas because view-local coordinates shift
                // as the view itself moves.
                lastY = (int) event.getRawY();
                lastX = (int) event.getRawX();

                // Zones are tested with view-local coordinates, so (0,0) is this box's top-left
                // corner.
                dragDirection = getDirection((int) event.getX(), (int) event.getY());


                /**
                 * 回调按下事件
                 */
                onTouchEvent_CallBack(MotionEvent.ACTION_DOWN);

                break;
            /**
             * 移动上下左右位置数据更新数据，如果超过了最小高度，则拖动
             */
            case MotionEvent.ACTION_MOVE:
                /**
                 * 计算移动偏移量
                 */
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();

                int dx = rawX - lastX;
                int dy = rawY - lastY;

                // The per-event delta is published before the handlers clamp it, so it can differ
                // from how far the box actually moved.
                mDataObj.dx = dx;
                mDataObj.dy = dy;

                lastX = rawX;
                lastY = rawY;

                // For corners, the horizontal handler runs first. If it turns the box over it
                // changes dragDirection, and the vertical handler then matches the new corner
                // code, so one move can flip both axes.
                switch (dragDirection) {

                    case LEFT: // 左边缘
                        left(dx);
                        break;

                    case RIGHT: // 右边缘
                        right(dx);
                        break;
                    case LEFT_TOP: // 左上
                        left(dx);
                        top(dy);
                        break;
                    case RIGHT_TOP: // 右上
                        right(dx);
                        top(dy);
                        break;
                    case LEFT_BOTTOM: // 左下
                        left(dx);

                        bottom(dy);
                        break;

                    case RIGHT_BOTTOM: // 右下
                        right(dx);
                        bottom(dy);
                        break;

                    case TOP: // 上边缘
                        top(dy);
                        break;

                    case BOTTOM: // 下边缘
                        bottom(dy);
                        break;

                    case CENTER: // 中间

                        center(dx, dy);

                        break;
                }


                // The listener sees the new bounds before they are applied as layout params.
                onTouchEvent_CallBack(MotionEvent.ACTION_MOVE);

                /***
                 * 更新视图
                 */

                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                        oriRight - oriLeft, oriBottom - oriTop);
                // Bounds become width/height plus left/top margins; position in the parent comes
                // from the margins alone.
                layoutParams1.setMargins(oriLeft, oriTop, 0, 0);
                setLayoutParams(layoutParams1);
                showTitle();

                // Markers are removed on every move step; only updateTemp adds them back.
                hidePointIcon();
                break;
            case MotionEvent.ACTION_UP:
                // Corner and edge highlight flags set by getDirection are cleared at the end of
                // each gesture.
                spotL = false;
                spotT = false;
                spotR = false;
                spotB = false;
                spotL_T = false;
                spotR_T = false;
                spotR_B = false;
                spotL_B = false;

                onTouchEvent_CallBack(MotionEvent.ACTION_UP);
                if (mDeleteView != null) {
                    mDeleteView.setVisibility(View.INVISIBLE);
                }

                // Lifting the finger marks this box focused through onFocus(true) and reports it,
                // with identity, to the focus listener.
                onFocus(true);
                if (mFocusChangeListener != null) {
                    mFocusChangeListener.onFocusChange(identity, true);
                }
                requestLayout();
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Loads bounds from a DataObj without touching the layout; the next touch-down overwrites them
     * with the view's real bounds.
     */
    public void onMoveLayoutData(DataObj mDataObj){
        oriRight = mDataObj.right;
        oriLeft = mDataObj.left;
        oriTop = mDataObj.top;
        oriBottom = mDataObj.bottom;
    }

    /**
     * Loads bounds from a DataObj and applies them at once, the same way a move step does,
     * including the title and marker refresh.
     */
    public void onMoveLayoutParams(DataObj mDataObj){
        oriRight = mDataObj.right;
        oriLeft = mDataObj.left;
        oriTop = mDataObj.top;
        oriBottom = mDataObj.bottom;

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                oriRight - oriLeft, oriBottom - oriTop);
            layoutParams1.setMargins(oriLeft, oriTop, 0, 0);
            setLayoutParams(layoutParams1);
        showTitle();
        hidePointIcon();

    }


    /***
     * 拖动事件 的回调 事件 ，方便外部取得数值
     * @param type 触摸事件类型
     */
    private void onTouchEvent_CallBack(int type) {
        // Writes the working bounds into mDataObj first, so the listener gets the updated object
        // as well as the bounds as separate values.
        mDataObj.eventType = type;
        mDataObj.left = oriLeft;
        mDataObj.right= oriRight;
        mDataObj.top = oriTop;
        mDataObj.bottom = oriBottom;
        if (mMovedListener != null) {
            mMovedListener.onLayout(mDataObj, identity, oriLeft, oriRight, oriTop,
                    oriBottom);
        }
    }

    /**
     * Shifts the whole box by the delta using the view's current size, then pushes it back inside
     * the area while keeping width and height. For example, left 10 and dx −30 give −20, so left
     * becomes 0 and right becomes 0 + width.
     */
    private void center(int dx, int dy) {
        int left = getLeft() + dx;
        int top = getTop() + dy;
        int right = getRight() + dx;
        int bottom = getBottom() + dy;
        if (left < 0) {
            left = 0;
            right = left + getWidth();
        }
        if (right > screenWidth) {
            right = screenWidth;
            left = right - getWidth();
        }
        if (top < 0) {
            top = 0;
            bottom = top + getHeight();
        }
        if (bottom > screenHeight) {
            bottom = screenHeight;
            top = bottom - getHeight();
        }


        oriLeft = left;
        oriTop = top;
        oriRight = right;
        oriBottom = bottom;



        // Delete handling runs only when enabled, and mDeleteView must then be non-null because it
        // is shown here unconditionally.
        if (!isDeleteAble) {
            return;
        }


        mDeleteView.setVisibility(View.VISIBLE);


        // Entering the top-right delete zone fires onDeleteMoveLayout once. With mDeleteWidth 380
        // and mDeleteHeight 100: right 385 and top 40 fire it; right 375 keeps the latch; right
        // 369 or top 111 clears it.
        if (!isInDeleteArea && oriRight > mDeleteWidth && oriTop < mDeleteHeight) {
            isInDeleteArea = !isInDeleteArea;
            hidePointIcon();
            Log.e(TAG, "center: " + "oriRight"+ oriRight + "  mDeleteWidth" + mDeleteWidth + "  oriTop" + oriTop + "  mDeleteHeightv" + mDeleteHeight );
            if (mListener != null) {
                mListener.onDeleteMoveLayout(identity);
                mDeleteView.setVisibility(View.INVISIBLE);
            }

        } else if (oriRight < mDeleteWidth - 10
                || oriTop > mDeleteHeight + 10) {
            isInDeleteArea = false;
        }

    }


    /**
     * Removes both temperature markers from wherever they are attached; updateTemp puts them back.
     */
    public void hidePointIcon(){

        LayoutUtil.removeView(imgMax);
        LayoutUtil.removeView(imgMin);

    }

    /**
     * Takes the title label out of the parent; the next showTitle places it again.
     */
    public void removeTitleView(){
        LayoutUtil.removeView(titleView);

    }

    /**
     * Moves the top edge by dy, never above 0. In 360 mode, once height drops under minDx_Direx
     * the box turns over: it becomes minDx_Direx tall, centred on the old bottom edge, and the
     * bottom edge takes the drag. Example with minDx_Direx 60: bottom 300 and top dragged to 260
     * give top 270, bottom 330 and dragDirection BOTTOM.
     */
    private void top(int dy) {
        oriTop += dy;
        if (oriTop < 0) {
            oriTop = 0;
        }

        if (mDragToubleAble_360) {
            if (oriBottom - oriTop < minDx_Direx) {
                // Only TOP, LEFT_TOP and RIGHT_TOP reach this method, and left/right flips keep it
                // a top code, so exactly one branch applies.
                if (dragDirection == TOP) {
                    dragDirection = BOTTOM;
                    oriTop = oriBottom - minDx_Direx / 2;
                    oriBottom = oriTop + minDx_Direx;
                } else if (dragDirection == LEFT_TOP) {
                    dragDirection = LEFT_BOTTOM;
                    oriTop = oriBottom - minDx_Direx / 2;
                    oriBottom = oriTop + minDx_Direx;
                } else if (dragDirection == RIGHT_TOP) {
                    dragDirection = RIGHT_BOTTOM;
                    oriTop = oriBottom - minDx_Direx / 2;
                    oriBottom = oriTop + minDx_Direx;
                }

                // After turning over, the small box is shifted up as a whole if its new bottom
                // would leave the area.
                if (oriBottom > screenHeight) {
                    oriBottom = screenHeight;
                    oriTop = oriBottom - minDx_Direx;
                }

            }

        } else {
            // Without turn-over, the top is pushed back so the height never goes under minHeight.
            if (oriBottom - oriTop < minHeight) {

                oriTop = oriBottom - minHeight;
            }
        }

    }


    /**
     * Mirror of top: moves the bottom and caps it at screenHeight. In 360 mode it turns over into
     * a top drag, with a minDx_Direx-tall box centred on the old top edge.
     */
    private void bottom(int dy) {
        oriBottom += dy;
        if (oriBottom > screenHeight) {
            oriBottom = screenHeight;
        }


        if (mDragToubleAble_360) {
            if (oriBottom - oriTop < minDx_Direx) {
                if (dragDirection == BOTTOM) {
                    dragDirection = TOP;
                    oriBottom = oriTop + minDx_Direx / 2;
                    oriTop = oriBottom - minDx_Direx;
                } else if (dragDirection == LEFT_BOTTOM) {
                    dragDirection = LEFT_TOP;
                    oriBottom = oriTop + minDx_Direx / 2;
                    oriTop = oriBottom - minDx_Direx;
                } else if (dragDirection == RIGHT_BOTTOM) {
                    dragDirection = RIGHT_TOP;
                    oriBottom = oriTop + minDx_Direx / 2;
                    oriTop = oriBottom - minDx_Direx;
                }

                if (oriTop < 0) {
                    oriTop = 0;
                    oriBottom = oriTop + minDx_Direx;
                }

            }
        } else {
            if (oriBottom - oriTop < minHeight) {
                oriBottom = oriTop + minHeight;
            }
        }


    }

    /**
     * Horizontal mirror of bottom: moves the right edge, caps it at screenWidth and turns over
     * into the matching left code when width falls under minDx_Direx.
     */
    private void right(int dx) {
        oriRight += dx;
        if (oriRight > screenWidth) {
            oriRight = screenWidth;
        }


        if (mDragToubleAble_360) {
            if (oriRight - oriLeft < minDx_Direx) {
                if (dragDirection == RIGHT) {
                    dragDirection = LEFT;
                    oriRight = oriLeft + minDx_Direx / 2;
                    oriLeft = oriRight - minDx_Direx;
                } else if (dragDirection == RIGHT_BOTTOM) {
                    dragDirection = LEFT_BOTTOM;
                    oriRight = oriLeft + minDx_Direx / 2;
                    oriLeft = oriRight - minDx_Direx;
                } else if (dragDirection == RIGHT_TOP) {
                    dragDirection = LEFT_TOP;
                    oriRight = oriLeft + minDx_Direx / 2;
                    oriLeft = oriRight - minDx_Direx;
                }

                if (oriLeft < 0) {
                    oriLeft = 0;
                    oriRight = oriLeft + minDx_Direx;
                }
            }

        } else {
            // The minWidth floor applies only without turn-over; the right edge is pushed out to
            // meet it.
            if (oriRight - oriLeft < minWidth) {
                oriRight = oriLeft + minWidth;
            }
        }


    }


    /**
     * Mirror of right for the left edge, floored at 0. Turning over centres a minDx_Direx-wide box
     * on the old right edge and hands the drag to the right code.
     */
    private void left(int dx) {
        oriLeft += dx;
        if (oriLeft < 0) {
            oriLeft = 0;
        }


        if (mDragToubleAble_360) {
            if (oriRight - oriLeft < minDx_Direx) {
                if (dragDirection == LEFT) {
                    dragDirection = RIGHT;
                    oriLeft = oriRight - minDx_Direx / 2;
                    oriRight = oriLeft + minDx_Direx;
                } else if (dragDirection == LEFT_BOTTOM) {
                    dragDirection = RIGHT_BOTTOM;
                    oriLeft = oriRight - minDx_Direx / 2;
                    oriRight = oriLeft + minDx_Direx;
                } else if (dragDirection == LEFT_TOP) {
                    dragDirection = RIGHT_TOP;
                    oriLeft = oriRight - minDx_Direx / 2;
                    oriRight = oriLeft + minDx_Direx;
                }


                if (oriRight > screenWidth) {
                    oriRight = screenWidth;
                    oriLeft = oriRight - minDx_Direx;
                }

            }

        } else {
            if (oriRight - oriLeft < minWidth) {
                oriLeft = oriRight - minWidth;
            }
        }
    }

    /**
     * Chooses the drag mode from the touch point in view-local pixels, testing corner zones first,
     * then edge zones, else CENTER; right − left − x is the distance to the right edge. Example
     * with a 40 px zone on a 200×100 box: (190, 5) is RIGHT_TOP, and (100, 5) is CENTER unless
     * edge zones are on, when it is TOP.
     */
    private int getDirection(int x, int y) {
        int left = getLeft();
        int right = getRight();
        int bottom = getBottom();
        int top = getTop();


        if (mFixedSize) {
            return CENTER;
        }


        if (mDragToubleAble_Top) {


            if (x < touchAreaLength && y < touchAreaLength) {
                // Each hit sets its highlight flag and requests a layout pass before returning.
                spotL_T = true;
                requestLayout();
                return LEFT_TOP;
            } else if (y < touchAreaLength && right - left - x < touchAreaLength) {
                spotR_T = true;
                requestLayout();
                return RIGHT_TOP;
            } else if (x < touchAreaLength && bottom - top - y < touchAreaLength) {
                spotL_B = true;
                requestLayout();
                return LEFT_BOTTOM;
            } else if (right - left - x < touchAreaLength
                    && bottom - top - y < touchAreaLength) {
                spotR_B = true;
                requestLayout();
                return RIGHT_BOTTOM;
            }
        }

        // Edge zones are off by default. When on, left is tested before top, then right, then
        // bottom, so that order decides which edge wins where zones overlap.
        if (mDragToubleAble_Side) {
            if (x < touchAreaLength) {
                spotL = true;
                requestLayout();
                return LEFT; // 左边缘
            }
            if (y < touchAreaLength) {
                spotT = true;
                requestLayout();
                return TOP; // 上边缘
            }
            if (right - left - x < touchAreaLength) {
                spotR = true;
                requestLayout();
                return RIGHT; //  右边缘
            }
            if (bottom - top - y < touchAreaLength) {
                spotB = true;
                requestLayout();
                return BOTTOM; // 下边缘
            }
        }


        return CENTER; //  (居中) 移动
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    /**
     * Handle views looked up by id among this layout's children; null when the content has no such
     * id.
     */
    private View mView_spotC;
    private View mView_spotL;
    private View mView_spotR;
    private View mView_spotT;
    private View mView_spotB;
    private View mView_spotL_T;
    private View mView_spotR_T;
    private View mView_spotR_B;
    private View mView_spotL_B;

    /**
     * Highlight flags per edge or corner, set in getDirection and cleared on ACTION_UP.
     */
    private boolean spotL = false;
    private boolean spotT = false;
    private boolean spotR = false;
    private boolean spotB = false;
    private boolean spotL_T = false;
    private boolean spotR_T = false;
    private boolean spotR_B = false;
    private boolean spotL_B = false;

    /**
     * Lazily caches the handles; a lookup that returned null is retried on the next call.
     */
    private void initSideView() {
        if (mView_spotC == null) {
            mView_spotC = findViewById(R.id.spotC);

        }
        if (mView_spotL == null) {
            mView_spotL = findViewById(R.id.spotL);

        }
        if (mView_spotR == null) {
            mView_spotR = findViewById(R.id.spotR);

        }
        if (mView_spotT == null) {
            mView_spotT = findViewById(R.id.spotT);

        }
        if (mView_spotB == null) {
            mView_spotB = findViewById(R.id.spotB);

        }

        if (mView_spotL_T == null) {
            mView_spotL_T = findViewById(R.id.spotL_T);

        }
        if (mView_spotR_T == null) {
            mView_spotR_T = findViewById(R.id.spotR_T);

        }
        if (mView_spotL_B == null) {
            mView_spotL_B = findViewById(R.id.spotL_B);

        }
        if (mView_spotR_B == null) {
            mView_spotR_B = findViewById(R.id.spotR_B);

        }
    }

    /**
     * 触发点，设置边框显示或者隐藏的标签,初始化设置为false的话，将所有的按钮栏都隐藏掉
     *
     * @param isFocus 是否处于焦点中
     */
    public void onFocus(boolean isFocus) {
        // Shows the four corner handles when focused and hides them as INVISIBLE, keeping their
        // space, otherwise. For objType 6 the corners are then set GONE in both states and only
        // the centre handle follows focus.
        mIsFocused = isFocus;

        initSideView();
        if (isFocus) {

            if (mView_spotL_T != null) {
                mView_spotL_T.setVisibility(View.VISIBLE);
            }
            if (mView_spotR_T != null) {
                mView_spotR_T.setVisibility(View.VISIBLE);
            }
            if (mView_spotL_B != null) {
                mView_spotL_B.setVisibility(View.VISIBLE);
            }
            if (mView_spotR_B != null) {
                mView_spotR_B.setVisibility(View.VISIBLE);
            }

            if(objType == 6){
                showView(mView_spotC, true);
                showView(mView_spotL_T, false);
                showView(mView_spotR_T, false);
                showView(mView_spotL_B, false);
                showView(mView_spotR_B, false);
            }


        } else {
            if (mView_spotL_T != null) {
                mView_spotL_T.setVisibility(View.INVISIBLE);
            }
            if (mView_spotR_T != null) {
                mView_spotR_T.setVisibility(View.INVISIBLE);
            }
            if (mView_spotL_B != null) {
                mView_spotL_B.setVisibility(View.INVISIBLE);
            }
            if (mView_spotR_B != null) {
                mView_spotR_B.setVisibility(View.INVISIBLE);
            }

            if(objType == 6){
                showView(mView_spotC, false);
                showView(mView_spotL_T, false);
                showView(mView_spotR_T, false);
                showView(mView_spotL_B, false);
                showView(mView_spotR_B, false);
            }
        }
    }

    /**
     * True if any edge lies outside 0..screenWidth by 0..screenHeight; edges exactly on the limits
     * count as inside.
     */
    public boolean checkOutOfScreen(int left, int top, int right, int bottom) {

        if (left < 0) {
            return true;
        }
        if (top < 0) {
            return true;
        }
        if (right > screenWidth) {
            return true;
        }
        if (bottom > screenHeight) {
            return true;
        }
        return false;
    }

    /**
     * Checks one edge coordinate against its own limit; corner codes and CENTER always return
     * false.
     */
    public boolean checkOutOfScreen(int direction, int position) {
        boolean out = false;
        if (direction == LEFT) {
            if (position < 0) {
                return true;
            }
        } else if (direction == TOP) {
            if (position < 0) {
                return true;
            }
        } else if (direction == RIGHT) {
            if (position > screenWidth) {
                return true;
            }
        } else if (direction == BOTTOM) {
            if (position > screenHeight) {
                return true;
            }
        }
        return out;
    }


    /**
     * Called on every down, move and up with the updated DataObj, the identity and the bounds in
     * parent pixels.
     */
    public interface MovedListener {
        public void onLayout(DataObj mDataObj, int id, int left, int right,
                             int top, int bottom);
    }

    private DeleteMoveLayout mListener = null;

    /**
     * Called once each time a deletable box enters the delete zone.
     */
    public interface DeleteMoveLayout {
        public void onDeleteMoveLayout(int id);
    }

    /**
     * Called from ACTION_UP with isFocus true.
     */
    public interface FocusChangeListener {
        public void onFocusChange(int id, boolean isFocus);
    }


    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }


    /**
     * Clamping area for all bounds, in parent pixels; the defaults come from init.
     */
    private int screenHeight;
    private int screenWidth;

    /**
     * Shown during centre drags of a deletable box; hidden on ACTION_UP or after a delete listener
     * is called.
     */
    private View mDeleteView = null;

    public void setDeleteView(View mDeleteView) {
        this.mDeleteView = mDeleteView;
    }

    public void setOnDeleteMoveLayout(DeleteMoveLayout listener) {
        mListener = listener;
    }

    /**
     * Hiding here uses GONE, unlike the INVISIBLE calls in onFocus, so a hidden handle takes no
     * layout space.
     */
    private void showView(View view, boolean show) {
        if (view == null) {
            return;
        }
        if (show) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }
}
