package com.mitezo.uti120_mob.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.DataObj;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer that holds the measuring objects over a thermal picture. Each object is a MoveLayout
 * (inflated from drag_move_layout) around the body view the caller gives; a line is a body
 * between two end handles (type 6 children of the line's DataObj). Objects get an id (the
 * MoveLayout identity) and a name (P1, L1, R1, C1 ...) unless they already have them, as
 * objects read back from a file do. With a picture as background the view keeps the picture's
 * aspect ratio, so screen and picture coordinates scale alike on both axes.
 */
public class DragView extends RelativeLayout implements MoveLayout.FocusChangeListener {

    /** Told the id of every object that is removed. */
    public MoveLayout.DeleteMoveLayout mDeleteMoveLayout;
    /** The id of the object touched last (0: none). */
    public int focusId;

    private final List<MoveLayout> mMoveLayouts = new ArrayList<>();
    private int mLastId = 0;
    private int mOrientation = 0;

    public DragView(Context context) {
        super(context);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable bg = getBackground();
        if (bg != null && bg.getIntrinsicWidth() > 0 && bg.getIntrinsicHeight() > 0
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) ((long) width * bg.getIntrinsicHeight() / bg.getIntrinsicWidth());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (MoveLayout ml : mMoveLayouts) {
            ml.setViewWidthHeight(w, h);
        }
    }

    /**
     * Puts the body view in a new MoveLayout at the object's box and returns the object it keeps
     * (the one given, with id and name set), or null when nothing was added.
     */
    public DataObj addDragView(View view, DataObj dataObj, MoveLayout.MovedListener listener) {
        if (view == null || dataObj == null) {
            return null;
        }
        LayoutUtil.removeView(view);
        giveIdAndName(dataObj);
        if (dataObj.type == DataObj.TYPE_line) {
            addLine(view, dataObj, listener);
        } else {
            addMoveLayout(view, dataObj, listener);
        }
        return dataObj;
    }

    private void giveIdAndName(DataObj dataObj) {
        if (dataObj.id <= 0 || findLayout(dataObj.id) != null) {
            dataObj.id = ++mLastId;
        } else if (dataObj.id > mLastId) {
            mLastId = dataObj.id;
        }
        if (dataObj.name == null || dataObj.name.isEmpty()) {
            String tag = tagOf(dataObj.type);
            int n = 1;
            while (hasName(tag + n)) n++;
            dataObj.name = tag + n;
        }
    }

    private static String tagOf(int type) {
        switch (type) {
            case DataObj.TYPE_point:
                return DataObj.TAG_point;
            case DataObj.TYPE_line:
                return DataObj.TAG_line;
            case DataObj.TYPE_react:
                return DataObj.TAG_react;
            case DataObj.TYPE_ovl:
                return DataObj.TAG_oval;
            default:
                return "O";
        }
    }

    private boolean hasName(String name) {
        for (MoveLayout ml : mMoveLayouts) {
            if (ml.mDataObj != null && name.equals(ml.mDataObj.name)) return true;
        }
        return false;
    }

    private MoveLayout addMoveLayout(View body, DataObj dataObj, MoveLayout.MovedListener listener) {
        MoveLayout ml = (MoveLayout) LayoutInflater.from(getContext()).inflate(R.layout.drag_move_layout, this, false);
        ml.addView(body, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ml.mDataObj = dataObj;
        ml.objType = dataObj.type;
        ml.setIdentity(dataObj.id);
        ml.setFixedSize(dataObj.isFixedSize);
        if (dataObj.minwidth > 0) ml.setMinWidth(dataObj.minwidth);
        if (dataObj.minheight > 0) ml.setMinHeight(dataObj.minheight);
        ml.setViewWidthHeight(areaWidth(), areaHeight());
        ml.mMovedListener = listener;
        ml.setmFocusChangeListener(this);
        if (dataObj.type != DataObj.TYPE_Vertex) {
            ml.setTitle(dataObj.name);
        }
        addView(ml);
        mMoveLayouts.add(ml);
        ml.onMoveLayoutParams(dataObj);
        ml.onFocus(false);
        rotateTitle(ml);
        return ml;
    }

    /**
     * A line: its two ends are handles (children 0 and 1, centred on the line's ends; a new line
     * runs from the box's top-left to its bottom-right), the body spans the box around them.
     * Moving a handle reshapes the line, moving the line moves both handles.
     */
    private void addLine(View body, final DataObj line, final MoveLayout.MovedListener listener) {
        int half = DeviceUtil.dip2px(getContext(), 15);
        if (line.childList == null || line.childList.size() < 2) {
            line.childList = new ArrayList<>();
            line.childList.add(newHandle(line.left, line.top, half));
            line.childList.add(newHandle(line.right, line.bottom, half));
        }
        for (int i = 0; i < 2; i++) {
            DataObj end = line.childList.get(i);
            end.type = DataObj.TYPE_Vertex;
            end.isParent = false;
            end.isFixedSize = true;
            end.parentObj = line;
            end.right = end.left + 2 * half;
            end.bottom = end.top + 2 * half;
            giveIdAndName(end);
        }
        setLineBox(line, body);
        final MoveLayout lineLayout = addMoveLayout(body, line, new MoveLayout.MovedListener() {
            @Override
            public void onLayout(DataObj dataObj, int id, int left, int right, int top, int bottom) {
                int dx = left - lineBoxLeft(line);
                int dy = top - lineBoxTop(line);
                if (dx != 0 || dy != 0) {
                    for (DataObj end : line.childList) {
                        end.left += dx;
                        end.right += dx;
                        end.top += dy;
                        end.bottom += dy;
                        MoveLayout ml = findLayout(end.id);
                        if (ml != null) ml.onMoveLayoutParams(end);
                    }
                }
                if (listener != null) listener.onLayout(dataObj, id, left, right, top, bottom);
            }
        });
        MoveLayout.MovedListener endListener = new MoveLayout.MovedListener() {
            @Override
            public void onLayout(DataObj dataObj, int id, int left, int right, int top, int bottom) {
                setLineBox(line, body);
                lineLayout.onMoveLayoutParams(line);
                if (listener != null) listener.onLayout(dataObj, id, left, right, top, bottom);
            }
        };
        for (DataObj end : line.childList) {
            View dot = new View(getContext());
            // a small dot in the middle of the handle's touch area
            dot.setBackground(new InsetDrawable(getContext().getDrawable(R.drawable.shap_obj_point), DeviceUtil.dip2px(getContext(), 9)));
            addMoveLayout(dot, end, endListener);
        }
    }

    private static DataObj newHandle(int centerX, int centerY, int half) {
        DataObj end = new DataObj();
        end.left = centerX - half;
        end.top = centerY - half;
        return end;
    }

    private int lineBoxLeft(DataObj line) {
        return Math.min(line.childList.get(0).left, line.childList.get(1).left);
    }

    private int lineBoxTop(DataObj line) {
        return Math.min(line.childList.get(0).top, line.childList.get(1).top);
    }

    /** The line's box is the box of its two handles; the body draws centre to centre. */
    private void setLineBox(DataObj line, View body) {
        DataObj a = line.childList.get(0);
        DataObj b = line.childList.get(1);
        line.left = lineBoxLeft(line);
        line.top = lineBoxTop(line);
        line.right = Math.max(a.right, b.right);
        line.bottom = Math.max(a.bottom, b.bottom);
        if (body instanceof FocusView) {
            int half = (a.right - a.left) / 2;
            ((FocusView) body).setLine(a.left + half - line.left, a.top + half - line.top,
                    b.left + half - line.left, b.top + half - line.top);
        }
    }

    private int areaWidth() {
        if (getWidth() > 0) return getWidth();
        if (getLayoutParams() != null && getLayoutParams().width > 0) return getLayoutParams().width;
        return DeviceUtil.getDeviceWidth(getContext());
    }

    private int areaHeight() {
        if (getHeight() > 0) return getHeight();
        if (getLayoutParams() != null && getLayoutParams().height > 0) return getLayoutParams().height;
        return DeviceUtil.getDeviceHeigh(getContext());
    }

    private MoveLayout findLayout(int id) {
        for (MoveLayout ml : mMoveLayouts) {
            if (ml.getIdentity() == id) return ml;
        }
        return null;
    }

    @Override
    public void onFocusChange(int id, boolean isFocus) {
        if (!isFocus) return;
        focusId = id;
        for (MoveLayout ml : mMoveLayouts) {
            if (ml.getIdentity() != id && ml.mIsFocused) ml.onFocus(false);
        }
    }

    /**
     * Removes the object with this id (for an end handle: its line) with its title and max / min
     * marks, and tells mDeleteMoveLayout. An unknown id does nothing.
     */
    public void onDeleteMoveLayout(int id) {
        MoveLayout ml = findLayout(id);
        if (ml == null) return;
        DataObj obj = ml.mDataObj;
        if (obj != null && obj.type == DataObj.TYPE_Vertex && obj.parentObj != null) {
            obj = obj.parentObj;
            ml = findLayout(obj.id);
            if (ml == null) return;
        }
        removeLayout(ml);
        if (obj != null && obj.type == DataObj.TYPE_line && obj.childList != null) {
            for (DataObj end : obj.childList) {
                MoveLayout endLayout = findLayout(end.id);
                if (endLayout != null) removeLayout(endLayout);
            }
        }
        if (findLayout(focusId) == null) focusId = 0;
        if (mDeleteMoveLayout != null) mDeleteMoveLayout.onDeleteMoveLayout(obj != null ? obj.id : id);
    }

    private void removeLayout(MoveLayout ml) {
        ml.hidePointIcon();
        ml.removeTitleView();
        removeView(ml);
        mMoveLayouts.remove(ml);
    }

    /** Removes every object, each one told to mDeleteMoveLayout. */
    public void clearAllObj() {
        List<Integer> ids = new ArrayList<>();
        for (MoveLayout ml : mMoveLayouts) {
            if (ml.objType != DataObj.TYPE_Vertex) ids.add(ml.getIdentity());
        }
        for (int id : ids) {
            onDeleteMoveLayout(id);
        }
        focusId = 0;
    }

    /** Shows the object's max / min marks (maxPix, minPix in this view's pixels). */
    public void updateTemp(DataObj dataObj) {
        if (dataObj == null) return;
        MoveLayout ml = findLayout(dataObj.id);
        if (ml != null) ml.updateTemp(dataObj);
    }

    /**
     * Turns the objects' titles upright for the phone's orientation (0, 90, 180, 270). The same
     * orientation again does nothing unless forced (a new object needs it).
     */
    public void onOrientationChanged(int orientation, boolean force) {
        if (!force && orientation == mOrientation) return;
        mOrientation = orientation;
        for (MoveLayout ml : mMoveLayouts) {
            rotateTitle(ml);
        }
    }

    private void rotateTitle(MoveLayout ml) {
        TextView title = ml.getTitleView();
        if (title == null) return;
        switch (mOrientation) {
            case 90:
                title.setRotation(-90);
                break;
            case 180:
                title.setRotation(-180);
                break;
            case 270:
                title.setRotation(90);
                break;
            default:
                title.setRotation(0);
                break;
        }
    }
}
