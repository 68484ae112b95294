/*
 * Butter Knife binder that assigns WelcomeActivity's ivMain from the view with id
 * iv_main_welcome_aty, found in the decor view by default, and nulls the field on unbind. A second
 * unbind throws IllegalStateException because the target was already cleared.
 */
package com.mitezo.uti120_mob.uti260.page.welcomefirst;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitezo.uti120_mob.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    target.ivMain = Utils.findRequiredViewAsType(source, R.id.iv_main_welcome_aty, "field 'ivMain'", ImageView.class);
  }

  @Override
  public void unbind() {
    WelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMain = null;
  }
}
