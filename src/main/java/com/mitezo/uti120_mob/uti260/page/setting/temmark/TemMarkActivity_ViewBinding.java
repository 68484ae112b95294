/*
 * Butter Knife binder that fills TemMarkActivity's header and three switch fields from the view
 * tree and clears them on unbind. The one-argument constructor searches the window's decor view.
 * Each lookup fails with an error naming the field if its id is missing or the view has the wrong
 * type. unbind may run only once, because the target reference is dropped on the first call.
 */
package com.mitezo.uti120_mob.uti260.page.setting.temmark;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.view.MyHeader;

public class TemMarkActivity_ViewBinding implements Unbinder {
  private TemMarkActivity target;

  public TemMarkActivity_ViewBinding(TemMarkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TemMarkActivity_ViewBinding(TemMarkActivity target, View source) {
    this.target = target;

    target.myHeader = Utils.findRequiredViewAsType(source, R.id.mh_header_tem_mark_aty, "field 'myHeader'", MyHeader.class);
    target.sbMaxMark = Utils.findRequiredViewAsType(source, R.id.sb_max_mark_tem_mark_aty, "field 'sbMaxMark'", SwitchButton.class);
    target.sbMinMark = Utils.findRequiredViewAsType(source, R.id.sb_min_mark_tem_mark_aty, "field 'sbMinMark'", SwitchButton.class);
    target.sbCenterMark = Utils.findRequiredViewAsType(source, R.id.sb_center_mark_tem_mark_aty, "field 'sbCenterMark'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled first, so a second unbind hits the
    // null check and throws.
    TemMarkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myHeader = null;
    target.sbMaxMark = null;
    target.sbMinMark = null;
    target.sbCenterMark = null;
  }
}
