/*
 * Binds the photo-editing activity's layout to its fields. Eighteen view fields are stored on the
 * activity, and eleven clickable views get debounced listeners that all forward to one
 * onViewClicked handler. Six pen rows are both stored and clickable, so each is fetched once and
 * used for both roles. The constructor searches the window's decor view, so it must run after the
 * layout is set. unbind undoes this once: it nulls the activity's fields, removes every listener
 * and forgets the clicked views; a second call throws.
 */
package com.mitezo.uti120_mob.uti260.page.media;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.view.MyHeader3;
import com.mitezo.uti120_mob.widgets.TouchDrawView;

public class EditPhotoActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that null is the guard against unbinding twice.
     */
    private EditPhotoActivity target;

    /**
     * One entry per clickable view, kept only so unbind can detach its listener; the six pen
     * entries are the same objects as the activity's pen fields.
     */
    private View llWhitePenView;
    private View llBlackPenView;
    private View llBluePenView;
    private View llGreenPenView;
    private View llYellowPenView;
    private View llRedPenView;
    private View ivRouteView;
    private View ivFenxiView;
    private View ivTuyaView;
    private View llReturnPenView;
    private View ivTempModeView;

    /**
     * Uses the activity window's decor view as the search root, so call this after the layout is
     * set.
     */
    public EditPhotoActivity_ViewBinding(EditPhotoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * No step depends on another. The first missing id or wrong class throws
     * IllegalStateException, and fields assigned before that step stay set.
     */
    public EditPhotoActivity_ViewBinding(final EditPhotoActivity target, View source) {
        this.target = target;

        target.rlAll = Utils.findRequiredViewAsType(source, R.id.rl_all_edit_aty, "field 'rlAll'", RelativeLayout.class);
        target.myHeader = Utils.findRequiredViewAsType(source, R.id.mh_header_edit_aty, "field 'myHeader'", MyHeader3.class);
        target.flMain = Utils.findRequiredViewAsType(source, R.id.fl_main_edit_aty, "field 'flMain'", FrameLayout.class);
        target.ivOri = Utils.findRequiredViewAsType(source, R.id.iv_ori_edit_aty, "field 'ivOri'", ImageView.class);
        // svTemp must really be a SurfaceView and tdvMark a TouchDrawView; a layout that puts
        // another class under these ids fails here rather than at first use.
        target.svTemp = Utils.findRequiredViewAsType(source, R.id.sv_temp_edit_aty, "field 'svTemp'", SurfaceView.class);
        target.tdvMark = Utils.findRequiredViewAsType(source, R.id.tdv_mark_edit_aty, "field 'tdvMark'", TouchDrawView.class);
        target.llPenChoose = Utils.findRequiredViewAsType(source, R.id.ll_pen_choose_edit_aty, "field 'llPenChoose'", LinearLayout.class);

        // Reused holder for each clickable view in turn; each block copies it into its own field
        // before the next lookup overwrites it.
        View view;
        // The description names both the field and the method because this one view serves both;
        // it appears in the exception if the id is missing.
        view = Utils.findRequiredView(source, R.id.ll_white_pen_edit_aty, "field 'llWhitePen' and method 'onViewClicked'");
        // castView checks the class of the view already found instead of searching again, so the
        // field and the listener share one instance.
        target.llWhitePen = Utils.castView(view, R.id.ll_white_pen_edit_aty, "field 'llWhitePen'", LinearLayout.class);
        llWhitePenView = view;
        // Every listener passes the clicked view to the same handler, so that view is all that
        // tells the pen colors and buttons apart; debouncing ignores a repeat tap until the main
        // thread re-enables clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // Black, blue, green, yellow and red pens repeat the white-pen steps with their own ids
        // and fields.
        view = Utils.findRequiredView(source, R.id.ll_black_pen_edit_aty, "field 'llBlackPen' and method 'onViewClicked'");
        target.llBlackPen = Utils.castView(view, R.id.ll_black_pen_edit_aty, "field 'llBlackPen'", LinearLayout.class);
        llBlackPenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_blue_pen_edit_aty, "field 'llBluePen' and method 'onViewClicked'");
        target.llBluePen = Utils.castView(view, R.id.ll_blue_pen_edit_aty, "field 'llBluePen'", LinearLayout.class);
        llBluePenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_green_pen_edit_aty,
                "field 'llGreenPen' and method 'onViewClicked'");
        target.llGreenPen = Utils.castView(view, R.id.ll_green_pen_edit_aty, "field 'llGreenPen'", LinearLayout.class);
        llGreenPenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_yellow_pen_edit_aty, "field 'llYellowPen' and method 'onViewClicked'");
        target.llYellowPen = Utils.castView(view, R.id.ll_yellow_pen_edit_aty, "field 'llYellowPen'", LinearLayout.class);
        llYellowPenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_red_pen_edit_aty,
                "field 'llRedPen' and method 'onViewClicked'");
        target.llRedPen = Utils.castView(view, R.id.ll_red_pen_edit_aty, "field 'llRedPen'", LinearLayout.class);
        llRedPenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These five images are only stored and get no listener, so none of them has a field among
        // those unbind detaches.
        target.ivSecondBg = Utils.findRequiredViewAsType(source, R.id.iv_bot_second_bg_edit_aty, "field 'ivSecondBg'", ImageView.class);
        target.ivThirdBg = Utils.findRequiredViewAsType(source, R.id.iv_bot_third_bg_edit_aty, "field 'ivThirdBg'", ImageView.class);
        target.ivFourthBg = Utils.findRequiredViewAsType(source, R.id.iv_bot_fourth_bg_edit_aty, "field 'ivFourthBg'", ImageView.class);
        target.ivTopSet = Utils.findRequiredViewAsType(source, R.id.iv_top_set_temp_mode_edit_aty, "field 'ivTopSet'", ImageView.class);
        target.ivBottomSet = Utils.findRequiredViewAsType(source, R.id.iv_bottom_set_temp_mode_edit_aty, "field 'ivBottomSet'", ImageView.class);


        // From here on, views get a listener but no activity field; a missing id still throws,
        // naming only the method.
        view = Utils.findRequiredView(source, R.id.iv_route_edit_photo_aty, "method 'onViewClicked'");
        ivRouteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_fenxi_edit_photo_aty, "method 'onViewClicked'");
        ivFenxiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_tuya_edit_photo_aty, "method 'onViewClicked'");
        ivTuyaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_return_pen_edit_aty, "method 'onViewClicked'");
        llReturnPenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Every view given a listener here is also detached in unbind. A new clickable view needs
        // a field above and a matching pair of lines there.
        view = Utils.findRequiredView(source, R.id.iv_temp_mode_edit_photo_aty, "method 'onViewClicked'");
        ivTempModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies target into a local before nulling the field, so the clearing below can still
        // reach the activity.
        EditPhotoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Order does not matter here. Each of the eighteen stored fields is set to null, so the
        // activity keeps no view references after unbinding.
        target.rlAll = null;
        target.myHeader = null;
        target.flMain = null;
        target.ivOri = null;
        target.svTemp = null;
        target.tdvMark = null;
        target.llPenChoose = null;
        target.llWhitePen = null;
        target.llBlackPen = null;
        target.llBluePen = null;
        target.llGreenPen = null;
        target.llYellowPen = null;
        target.llRedPen = null;
        target.ivSecondBg = null;
        target.ivThirdBg = null;
        target.ivFourthBg = null;
        target.ivTopSet = null;
        target.ivBottomSet = null;

        // Passing null stops further clicks from reaching the activity and drops the listener's
        // reference to it; the held view is then forgotten as well.
        llWhitePenView.setOnClickListener(null);
        llWhitePenView = null;
        llBlackPenView.setOnClickListener(null);
        llBlackPenView = null;
        llBluePenView.setOnClickListener(null);
        llBluePenView = null;
        llGreenPenView.setOnClickListener(null);
        llGreenPenView = null;
        llYellowPenView.setOnClickListener(null);
        llYellowPenView = null;
        llRedPenView.setOnClickListener(null);
        llRedPenView = null;
        // The five button views are cleared the same way as the pens.
        ivRouteView.setOnClickListener(null);
        ivRouteView = null;
        ivFenxiView.setOnClickListener(null);
        ivFenxiView = null;
        ivTuyaView.setOnClickListener(null);
        ivTuyaView = null;
        llReturnPenView.setOnClickListener(null);
        llReturnPenView = null;
        ivTempModeView.setOnClickListener(null);
        ivTempModeView = null;
    }
}
