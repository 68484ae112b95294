/*
 * Binds TemAlarmActivity's header, alarm switch, limit-settings container and its two limit input
 * fields, finding each by resource id and storing it in the activity's matching field. There are
 * no click bindings here, because the activity attaches its own listeners in initView. unbind
 * nulls those five fields and can run only once per binding.
 */
package com.mitezo.uti120_mob.uti260.page.setting.temalarm;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.view.MyHeader;

public class TemAlarmActivity_ViewBinding implements Unbinder {
  private TemAlarmActivity target;

  /**
   * Looks views up in the window's decor view, so the activity's layout must already be set or the
   * required lookups throw.
   */
  public TemAlarmActivity_ViewBinding(TemAlarmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TemAlarmActivity_ViewBinding(TemAlarmActivity target, View source) {
    this.target = target;

    target.myHeader = Utils.findRequiredViewAsType(source, R.id.mh_header_tem_alarm_aty, "field 'myHeader'", MyHeader.class);
    target.sbTemAlarm = Utils.findRequiredViewAsType(source, R.id.sb_tem_alarm_tem_alarm_aty, "field 'sbTemAlarm'", SwitchButton.class);
    target.llAlarmSet = Utils.findRequiredViewAsType(source, R.id.ll_alarm_set_tem_alarm_aty, "field 'llAlarmSet'", LinearLayout.class);
    target.etHighAlarm = Utils.findRequiredViewAsType(source, R.id.et_high_alarm_tem_alarm, "field 'etHighAlarm'", EditText.class);
    target.etLowAlarm = Utils.findRequiredViewAsType(source, R.id.et_low_alarm_tem_alarm, "field 'etLowAlarm'", EditText.class);
  }

  @Override
  public void unbind() {
    // Setting target to null first makes any later call throw instead of clearing the fields
    // twice.
    TemAlarmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myHeader = null;
    target.sbTemAlarm = null;
    target.llAlarmSet = null;
    target.etHighAlarm = null;
    target.etLowAlarm = null;
  }
}
