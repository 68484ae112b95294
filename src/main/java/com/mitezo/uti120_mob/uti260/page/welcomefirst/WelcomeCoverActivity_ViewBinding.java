/*
 * Butter Knife binder for WelcomeCoverActivity. It reuses the iv_main_welcome_aty id for ivMain,
 * finds that view in the decor view by default and requires it to be an ImageView. On unbind it
 * clears the field, and it throws IllegalStateException if unbind runs twice.
 */
package com.mitezo.uti120_mob.uti260.page.welcomefirst;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitezo.uti120_mob.R;

public class WelcomeCoverActivity_ViewBinding implements Unbinder {
  private WelcomeCoverActivity target;

  public WelcomeCoverActivity_ViewBinding(WelcomeCoverActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeCoverActivity_ViewBinding(WelcomeCoverActivity target, View source) {
    this.target = target;

    target.ivMain = Utils.findRequiredViewAsType(source, R.id.iv_main_welcome_aty, "field 'ivMain'", ImageView.class);
  }

  @Override
  public void unbind() {
    WelcomeCoverActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMain = null;
  }
}
