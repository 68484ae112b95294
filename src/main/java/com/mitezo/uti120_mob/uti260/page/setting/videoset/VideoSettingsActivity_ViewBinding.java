/*
 * Butter Knife binder for VideoSettingsActivity: it looks up the header and the voice switch by id
 * in the given view (the decor view by default) and assigns them to the activity's fields, then
 * nulls them on unbind. A missing view or wrong type fails inside findRequiredViewAsType, and
 * calling unbind twice throws IllegalStateException.
 */
package com.mitezo.uti120_mob.uti260.page.setting.videoset;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.view.MyHeader;

public class VideoSettingsActivity_ViewBinding implements Unbinder {
  private VideoSettingsActivity target;

  public VideoSettingsActivity_ViewBinding(VideoSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoSettingsActivity_ViewBinding(VideoSettingsActivity target, View source) {
    this.target = target;

    target.myHeader = Utils.findRequiredViewAsType(source, R.id.mh_header_video_settings_aty, "field 'myHeader'", MyHeader.class);
    target.sbVoice = Utils.findRequiredViewAsType(source, R.id.sb_voice_video_settings_aty, "field 'sbVoice'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    VideoSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myHeader = null;
    target.sbVoice = null;
  }
}
