package com.mitezo.uti120_mob.uti260.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mitezo.uti120_mob.common.DeviceUtil;

/**
 * The frame of the thermal picture, one size on the live view (camera image, visible overlay and
 * TemperatureView in activity_main_260 / _260ori) and in the photo editor (photo, overlay and pen
 * in activity_edit_photo), so that a mark saved in the live view's pixels stands on the same spot
 * of the photo in the editor. The size has the image's 3:4 shape (192 x 256) and is as large as
 * the live view has room for: the screen's width less 12 dp, and its height less the status bar,
 * the live view's bars (header, tool row and shutter row: 48 + 64 + 120 dp on screens taller than
 * 1.9 : 1, 44 + 56 + 96 dp on others, as Main260Activity picks its layout) and 12 dp. The width is
 * a multiple of 6, so the height is a whole 4/3 of it and both are even.
 */
public class PictureFrame extends FrameLayout {

    public PictureFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Context c = getContext();
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        Point real = new Point();
        ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(real);
        int statusBar = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = dm.heightPixels - (statusBar == 0 ? 0 : c.getResources().getDimensionPixelSize(statusBar))
                - DeviceUtil.dip2px(c, (float) real.y / real.x > 1.9f ? 48 + 64 + 120 + 12 : 44 + 56 + 96 + 12);
        int width = Math.min(dm.widthPixels - DeviceUtil.dip2px(c, 12), height * 3 / 4) / 6 * 6;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(width * 4 / 3, MeasureSpec.EXACTLY));
    }
}
