/*
 * Connects ChooseDeviceActivity's two buttons to its onViewClicked handler and undoes that on
 * unbind. The constructor looks up both views under the given root, which is the window decor view
 * by default, and fails if either is missing. It gives each view a debouncing click listener that
 * passes the clicked view through, so the activity can switch on the view's id. unbind may run
 * only once: it clears the target first, so a second call throws, and then removes both listeners
 * and drops the view references.
 */
package com.mitezo.uti120_mob.uti260.page.choosedevice;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mitezo.uti120_mob.R;

public class ChooseDeviceActivity_ViewBinding implements Unbinder {
  private ChooseDeviceActivity target;

  private View btUti120WelcomeAtyView;

  private View btUti260WelcomeAtyView;

  public ChooseDeviceActivity_ViewBinding(ChooseDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChooseDeviceActivity_ViewBinding(final ChooseDeviceActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_uti120_welcome_aty, "method 'onViewClicked'");
    btUti120WelcomeAtyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_uti260_welcome_aty, "method 'onViewClicked'");
    btUti260WelcomeAtyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btUti120WelcomeAtyView.setOnClickListener(null);
    btUti120WelcomeAtyView = null;
    btUti260WelcomeAtyView.setOnClickListener(null);
    btUti260WelcomeAtyView = null;
  }
}
