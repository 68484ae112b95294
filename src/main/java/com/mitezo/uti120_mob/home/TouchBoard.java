/*
 * Full-area touch surface that reports each down, move and up position to a TouchListener as
 * integer coordinates. A mostly horizontal drag also becomes one page-turn callback per gesture.
 * ACTION_DOWN records the start point and clears isPageEnd. ACTION_MOVE measures the distance from
 * that start and may then fire onPrePage or onNextPage once. Nothing is reported while no listener
 * is set.
 */
package com.mitezo.uti120_mob.home;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mitezo.uti120_mob.common.DeviceUtil;

public class TouchBoard extends RelativeLayout {

    private TouchListener touchListener;
    private float downX, downY, cur_x, cur_y, detaX, detaY;
    /**
     * Minimum horizontal drag for a page turn, from 25 dp via DeviceUtil.dip2px. The initializer
     * runs after super(context), so getContext() already returns the context.
     */
    private int pageLength = DeviceUtil.dip2px(getContext(), 25);
    private boolean isPageEnd;

    public interface TouchListener {
        void onTouchDown(int x, int y);

        void onTouchUp(int x, int y);

        void onTouchMove(int x, int y);

        void onNextPage();

        void onPrePage();
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public TouchBoard(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float ex = event.getX();
        float ey = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                cur_x = ex;
                cur_y = ey;

                detaX = cur_x - downX;
                detaY = cur_y - downY;
                if (touchListener != null) {
                    touchListener.onTouchMove((int) cur_x, (int) cur_y);

                    if(!isPageEnd){

                        // A page turn needs |dx| above pageLength and larger than |dy|. Example
                        // with pageLength 50: down at x 200, move to x 260 with dy 10 gives dx 60
                        // and onPrePage. A move to x 140 gives dx -60, which reaches onNextPage.
                        // isPageEnd then blocks further turns until the next ACTION_DOWN.
                        if (Math.abs(detaX) > pageLength) {
                            if (Math.abs(detaX) > Math.abs(detaY)) {
                                if (detaX > pageLength) {
                                    touchListener.onPrePage();
                                } else if (detaX < pageLength) {
                                    touchListener.onNextPage();
                                }
                                isPageEnd = true;
                            }
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_DOWN:
                isPageEnd = false;
                downX = ex;
                downY = ey;
                cur_x = ex;
                cur_y = ey;
                if (touchListener != null) {
                    touchListener.onTouchDown((int) cur_x, (int) cur_y);
                }

                break;
            case MotionEvent.ACTION_UP:
                cur_x = ex;
                cur_y = ey;
                if (touchListener != null) {
                    touchListener.onTouchUp((int) cur_x, (int) cur_y);
                }
                break;
        }

        invalidate();
        // Returning true claims the whole gesture, so later move and up events keep arriving here.
        return true;
    }

}
