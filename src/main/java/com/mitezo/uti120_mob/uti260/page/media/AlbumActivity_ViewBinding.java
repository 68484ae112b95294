/*
 * Binds an AlbumActivity's views to its fields and routes clicks on two containers to its
 * onViewClicked method, using ButterKnife helpers. The constructor does every lookup at once
 * against a root view. unbind later nulls those fields and detaches the listeners. The clicked
 * views are kept here so unbind can reach them. Calls must go construct, then unbind exactly once;
 * a second unbind throws.
 */
package com.mitezo.uti120_mob.uti260.page.media;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.view.MyHeader2;

public class AlbumActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is what detects a repeat unbind.
     */
    private AlbumActivity target;

    private View llHomeView;
    private View llServiceView;

    /**
     * Searches the window's decor view, so the content view must already be set or the lookups
     * below find nothing and throw.
     */
    public AlbumActivity_ViewBinding(AlbumActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AlbumActivity_ViewBinding(final AlbumActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the id is absent or the view has another
        // class; the quoted text names the member in that error.
        target.mhHeader = Utils.findRequiredViewAsType(source, R.id.mh_header_album_aty, "field 'mhHeader'", MyHeader2.class);
        target.flMain = Utils.findRequiredViewAsType(source, R.id.fl_main_album_aty, "field 'flMain'", FrameLayout.class);
        target.ivChoosePic = Utils.findRequiredViewAsType(source, R.id.iv_choose_pic_album_aty, "field 'ivChoosePic'", ImageView.class);
        target.ivChooseVideo = Utils.findRequiredViewAsType(source, R.id.iv_choose_video_album_aty, "field 'ivChooseVideo'", ImageView.class);
        target.llChoosePic = Utils.findRequiredViewAsType(source, R.id.ll_choose_pic_album_aty, "field 'llChoosePic'", LinearLayout.class);
        target.llChooseVideo = Utils.findRequiredViewAsType(source, R.id.ll_choose_video_album_aty, "field 'llChooseVideo'", LinearLayout.class);

        View view;
        // These two views get a listener but no field, and both call the same handler, so the
        // passed view is the only thing telling them apart.
        view = Utils.findRequiredView(source, R.id.ll_home_album_aty, "method 'onViewClicked'");
        llHomeView = view;
        // The debouncing listener ignores further clicks until the main thread re-enables it, so a
        // fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_service_album_aty, "method 'onViewClicked'");
        llServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AlbumActivity target = this.target;
        // Clearing target first makes a second call fail here rather than run on nulls below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mhHeader = null;
        target.flMain = null;
        target.ivChoosePic = null;
        target.ivChooseVideo = null;
        target.llChoosePic = null;
        target.llChooseVideo = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        llHomeView.setOnClickListener(null);
        llHomeView = null;
        llServiceView.setOnClickListener(null);
        llServiceView = null;
    }
}
