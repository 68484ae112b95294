/*
 * Connects the settings screen's views to a SettingActivity. The constructor looks up the header
 * and nine text views by resource id and stores them in the activity's fields. It then finds
 * eleven row views and gives each one a debouncing click listener that passes the tapped view to
 * target.onViewClicked. Each row is also kept in its own field so that unbind can remove its
 * listener later. unbind clears the activity's fields and the listeners, and it can run only once,
 * because it nulls target.
 */
package com.mitezo.uti120_mob.uti260.page.setting.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.view.MyHeader;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind. unbind sets it to null, and a second unbind call checks
   * for that null and throws.
   */
  private SettingActivity target;

  /**
   * Each row field keeps the view that has a click listener. Without these fields, unbind could
   * not reach the views to remove the listeners, which hold a reference to the activity.
   */
  private View view7f0901dd;

  private View view7f090206;

  private View view7f0901f6;

  private View view7f090203;

  private View view7f0901fa;

  private View view7f0901ed;

  private View view7f0901ec;

  private View view7f0901ee;

  private View view7f0901f2;

  private View view7f0901f0;

  private View view7f090207;

  /**
   * Binds against the window's decor view, so any id in the activity's content can be found. The
   * content must already be set when this runs, because findRequiredView and
   * findRequiredViewAsType throw when an id is missing or the view has the wrong type.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.myHeader = Utils.findRequiredViewAsType(source, R.id.mh_header_setting_aty, "field 'myHeader'", MyHeader.class);
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tv_language_setting_aty, "field 'tvLanguage'", TextView.class);
    target.tvMode = Utils.findRequiredViewAsType(source, R.id.tv_mode_setting_aty, "field 'tvMode'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit_setting_aty, "field 'tvUnit'", TextView.class);
    target.tvTemMark = Utils.findRequiredViewAsType(source, R.id.tv_tem_mark_setting_aty, "field 'tvTemMark'", TextView.class);
    target.tvTemAlarm = Utils.findRequiredViewAsType(source, R.id.tv_tem_alarm_setting_aty, "field 'tvTemAlarm'", TextView.class);
    target.tvEms = Utils.findRequiredViewAsType(source, R.id.tv_emissivity_setting_aty, "field 'tvEms'", TextView.class);
    target.tvdis = Utils.findRequiredViewAsType(source, R.id.tv_distance_setting_aty, "field 'tvdis'", TextView.class);
    target.tvEt = Utils.findRequiredViewAsType(source, R.id.tv_et_setting_aty, "field 'tvEt'", TextView.class);
    target.tvEtUnit = Utils.findRequiredViewAsType(source, R.id.tv_et_unit_setting_aty, "field 'tvEtUnit'", TextView.class);
    // All eleven rows use the same onViewClicked, so the activity tells them apart by the id of
    // p0. The debouncing listener collapses quick repeated taps into one call.
    view = Utils.findRequiredView(source, R.id.ll_about_setting_aty, "method 'onViewClicked'");
    view7f0901dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_unit_setting_aty, "method 'onViewClicked'");
    view7f090206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mark_setting_aty, "method 'onViewClicked'");
    view7f0901f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tem_alarm_setting_aty, "method 'onViewClicked'");
    view7f090203 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mode_setting_aty, "method 'onViewClicked'");
    view7f0901fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_emissivity_setting_aty, "method 'onViewClicked'");
    view7f0901ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_distance_setting_aty, "method 'onViewClicked'");
    view7f0901ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_et_setting_aty, "method 'onViewClicked'");
    view7f0901ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_language_setting_aty, "method 'onViewClicked'");
    view7f0901f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_help_setting_aty, "method 'onViewClicked'");
    view7f0901f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last row is registered in the same way as the other ten, so every row field is non-null
    // once the constructor finishes.
    view = Utils.findRequiredView(source, R.id.ll_video_voice_setting_aty, "method 'onViewClicked'");
    view7f090207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and set to null before anything else, so the work below runs
    // at most once per binding.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the views be released even while the activity object is
    // still alive.
    target.myHeader = null;
    target.tvLanguage = null;
    target.tvMode = null;
    target.tvUnit = null;
    target.tvTemMark = null;
    target.tvTemAlarm = null;
    target.tvEms = null;
    target.tvdis = null;
    target.tvEt = null;
    target.tvEtUnit = null;

    // Removing each listener breaks the link from the view back to the activity, which each
    // anonymous listener holds through target.
    view7f0901dd.setOnClickListener(null);
    view7f0901dd = null;
    view7f090206.setOnClickListener(null);
    view7f090206 = null;
    view7f0901f6.setOnClickListener(null);
    view7f0901f6 = null;
    view7f090203.setOnClickListener(null);
    view7f090203 = null;
    view7f0901fa.setOnClickListener(null);
    view7f0901fa = null;
    view7f0901ed.setOnClickListener(null);
    view7f0901ed = null;
    view7f0901ec.setOnClickListener(null);
    view7f0901ec = null;
    view7f0901ee.setOnClickListener(null);
    view7f0901ee = null;
    view7f0901f2.setOnClickListener(null);
    view7f0901f2 = null;
    view7f0901f0.setOnClickListener(null);
    view7f0901f0 = null;
    view7f090207.setOnClickListener(null);
    view7f090207 = null;
  }
}
