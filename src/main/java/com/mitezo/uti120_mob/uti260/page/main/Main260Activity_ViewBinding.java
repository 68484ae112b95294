/*
 * Wires the views of a Main260Activity layout into the activity's fields and sends clicks on nine
 * of them to the activity's single onViewClicked method. The constructor finds each view by id
 * under a source view, which defaults to the window's decor view, and casts it to the field's
 * type. For each clickable view it installs a debouncing click listener and keeps the view in a
 * field of its own, so unbind can detach the listener later. unbind may run only once: it nulls
 * the activity's fields, removes every listener, and throws IllegalStateException if called again.
 */
package com.mitezo.uti120_mob.uti260.page.main;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.view.CameraView;
import com.mitezo.uti120_mob.uti260.view.TemperatureView;
import com.mitezo.uti120_mob.camera.Camera2Preview;

public class Main260Activity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private Main260Activity target;

  /**
   * Each of the nine View fields below keeps one view that was given a click listener, so unbind
   * can remove it again; the view at iv_media_stop_main_aty is held only here, in no activity
   * field.
   */
  private View view7f0901b7;

  private View view7f090193;

  private View view7f0901b6;

  private View view7f090197;

  private View view7f0901a3;

  private View view7f090187;

  private View view7f09019c;

  private View view7f0901b4;

  private View view7f0901ab;

  /**
   * Binds against the whole window, so the activity's content view must already be set, or the
   * lookups of required views throw.
   */
  public Main260Activity_ViewBinding(Main260Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Main260Activity_ViewBinding(final Main260Activity target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is looked up once, cast for the activity field,
    // stored here, then given its listener.
    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another class; the
    // quoted text names the field in that error message.
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all_main_aty, "field 'llAll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_to_setting_top_main_aty, "field 'ivToSettingTop' and method 'onViewClicked'");
    target.ivToSettingTop = Utils.castView(view, R.id.iv_to_setting_top_main_aty, "field 'ivToSettingTop'", ImageView.class);
    view7f0901b7 = view;
    // DebouncingOnClickListener ignores a click that arrives before the reset queued by the
    // previous click has run on the main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine clickable views share target.onViewClicked, so the activity has to tell them
        // apart by the view it receives, for example by its id.
        target.onViewClicked(p0);
      }
    });
    target.llTemRange = Utils.findRequiredViewAsType(source, R.id.ll_tem_range_main_aty, "field 'llTemRange'", LinearLayout.class);
    target.ivIvonTem = Utils.findRequiredViewAsType(source, R.id.iv_icon_tem_main_aty, "field 'ivIvonTem'", ImageView.class);
    target.tvMinTem = Utils.findRequiredViewAsType(source, R.id.tv_min_tem_main_aty, "field 'tvMinTem'", TextView.class);
    target.tvToTem = Utils.findRequiredViewAsType(source, R.id.tv_to_tem_main_aty, "field 'tvToTem'", TextView.class);
    target.tvMaxTem = Utils.findRequiredViewAsType(source, R.id.tv_max_tem_main_aty, "field 'tvMaxTem'", TextView.class);
    target.tvEmissivity = Utils.findRequiredViewAsType(source, R.id.tv_emissivity_main_aty, "field 'tvEmissivity'", TextView.class);
    target.llMedia = Utils.findRequiredViewAsType(source, R.id.ll_media_main_aty, "field 'llMedia'", LinearLayout.class);
    target.ivMediaLeft = Utils.findRequiredViewAsType(source, R.id.iv_media_left_main_aty, "field 'ivMediaLeft'", ImageView.class);
    target.ivMediaRight = Utils.findRequiredViewAsType(source, R.id.iv_media_right_main_aty, "field 'ivMediaRight'", ImageView.class);
    target.ivMedia = Utils.findRequiredViewAsType(source, R.id.iv_media_main_aty, "field 'ivMedia'", ImageView.class);
    // Same pattern as above: field, stored view, and the shared click handler.
    view = Utils.findRequiredView(source, R.id.iv_c2p_big_main_aty, "field 'ivC2pBig' and method 'onViewClicked'");
    target.ivC2pBig = Utils.castView(view, R.id.iv_c2p_big_main_aty, "field 'ivC2pBig'", ImageView.class);
    view7f090193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivBotSecondBg = Utils.findRequiredViewAsType(source, R.id.iv_bot_second_bg_main_aty, "field 'ivBotSecondBg'", ImageView.class);
    target.flConnectedAll = Utils.findRequiredViewAsType(source, R.id.fl_connected_all_main_aty, "field 'flConnectedAll'", FrameLayout.class);
    target.flOther = Utils.findRequiredViewAsType(source, R.id.fl_other, "field 'flOther'", FrameLayout.class);
    target.temperatureView = Utils.findRequiredViewAsType(source, R.id.temperatureView, "field 'temperatureView'", TemperatureView.class);
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'cameraView'", CameraView.class);
    target.cpMainSmall = Utils.findRequiredViewAsType(source, R.id.cp_main_small_main_aty, "field 'cpMainSmall'", Camera2Preview.class);
    target.cpMainBig = Utils.findRequiredViewAsType(source, R.id.cp_main_Big_main_aty, "field 'cpMainBig'", Camera2Preview.class);
    target.ivTopSet = Utils.findRequiredViewAsType(source, R.id.iv_top_set_temp_mode_aty, "field 'ivTopSet'", ImageView.class);
    target.ivBottomSet = Utils.findRequiredViewAsType(source, R.id.iv_bottom_set_temp_mode_aty, "field 'ivBottomSet'", ImageView.class);
    target.llConnectAll = Utils.findRequiredViewAsType(source, R.id.ll_connect_all_main_aty, "field 'llConnectAll'", LinearLayout.class);
    target.ivConnectGif = Utils.findRequiredViewAsType(source, R.id.iv_connect_gif_main_aty, "field 'ivConnectGif'", ImageView.class);
    target.llMediaFirst = Utils.findRequiredViewAsType(source, R.id.ll_media_first_main_aty, "field 'llMediaFirst'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_to_media_main_aty, "field 'ivToMedia' and method 'onViewClicked'");
    target.ivToMedia = Utils.castView(view, R.id.iv_to_media_main_aty, "field 'ivToMedia'", ImageView.class);
    view7f0901b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_c2p_small_main_aty, "field 'ivC2PSmall' and method 'onViewClicked'");
    target.ivC2PSmall = Utils.castView(view, R.id.iv_c2p_small_main_aty, "field 'ivC2PSmall'", ImageView.class);
    view7f090197 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llMediaSecond = Utils.findRequiredViewAsType(source, R.id.ll_media_second_main_aty, "field 'llMediaSecond'", LinearLayout.class);
    // Bound as a Chronometer, a TextView subclass that displays elapsed time.
    target.tvVideoTime = Utils.findRequiredViewAsType(source, R.id.cv_video_time_main_aty, "field 'tvVideoTime'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.iv_flip_main_aty, "field 'ivFlip' and method 'onViewClicked'");
    target.ivFlip = Utils.castView(view, R.id.iv_flip_main_aty, "field 'ivFlip'", ImageView.class);
    view7f0901a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_analyze_color_main_aty, "field 'ivAnalyze' and method 'onViewClicked'");
    target.ivAnalyze = Utils.castView(view, R.id.iv_analyze_color_main_aty, "field 'ivAnalyze'", ImageView.class);
    view7f090187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivBotThirdBg = Utils.findRequiredViewAsType(source, R.id.iv_bot_third_bg_main_aty, "field 'ivBotThirdBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_choose_color_main_aty, "field 'ivChooseColor' and method 'onViewClicked'");
    target.ivChooseColor = Utils.castView(view, R.id.iv_choose_color_main_aty, "field 'ivChooseColor'", ImageView.class);
    view7f09019c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivBotFouthBg = Utils.findRequiredViewAsType(source, R.id.iv_bot_fouth_bg_main_aty, "field 'ivBotFouthBg'", ImageView.class);
    // ivToSetting is bound to iv_temp_mode_set_main_aty and is a different view from
    // ivToSettingTop; both route to onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_temp_mode_set_main_aty, "field 'ivToSetting' and method 'onViewClicked'");
    target.ivToSetting = Utils.castView(view, R.id.iv_temp_mode_set_main_aty, "field 'ivToSetting'", ImageView.class);
    view7f0901b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivBotFifthBg = Utils.findRequiredViewAsType(source, R.id.iv_bot_fifth_bg_main_aty, "field 'ivBotFifthBg'", ImageView.class);
    // Only a click handler is bound here, with no field, so view7f0901ab is the only reference to
    // this view.
    view = Utils.findRequiredView(source, R.id.iv_media_stop_main_aty, "method 'onViewClicked'");
    view7f0901ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Main260Activity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the remaining work, so any later unbind fails the check above.
    this.target = null;

    // Nulling the fields drops the activity's references to the views; any activity code that
    // touches them after unbinding sees null.
    target.llAll = null;
    target.ivToSettingTop = null;
    target.llTemRange = null;
    target.ivIvonTem = null;
    target.tvMinTem = null;
    target.tvToTem = null;
    target.tvMaxTem = null;
    target.tvEmissivity = null;
    target.llMedia = null;
    target.ivMediaLeft = null;
    target.ivMediaRight = null;
    target.ivMedia = null;
    target.ivC2pBig = null;
    target.ivBotSecondBg = null;
    target.flConnectedAll = null;
    target.flOther = null;
    target.temperatureView = null;
    target.cameraView = null;
    target.cpMainSmall = null;
    target.cpMainBig = null;
    target.ivTopSet = null;
    target.ivBottomSet = null;
    target.llConnectAll = null;
    target.ivConnectGif = null;
    target.llMediaFirst = null;
    target.ivToMedia = null;
    target.ivC2PSmall = null;
    target.llMediaSecond = null;
    target.tvVideoTime = null;
    target.ivFlip = null;
    target.ivAnalyze = null;
    target.ivBotThirdBg = null;
    target.ivChooseColor = null;
    target.ivBotFouthBg = null;
    target.ivToSetting = null;
    target.ivBotFifthBg = null;

    // Each anonymous listener captures target, so removing the listeners stops the views from
    // keeping the activity reachable.
    view7f0901b7.setOnClickListener(null);
    view7f0901b7 = null;
    view7f090193.setOnClickListener(null);
    view7f090193 = null;
    view7f0901b6.setOnClickListener(null);
    view7f0901b6 = null;
    view7f090197.setOnClickListener(null);
    view7f090197 = null;
    view7f0901a3.setOnClickListener(null);
    view7f0901a3 = null;
    view7f090187.setOnClickListener(null);
    view7f090187 = null;
    view7f09019c.setOnClickListener(null);
    view7f09019c = null;
    view7f0901b4.setOnClickListener(null);
    view7f0901b4 = null;
    view7f0901ab.setOnClickListener(null);
    view7f0901ab = null;
  }
}
