/*
 * Fills AboutActivity's five @BindView fields with views found by id, and sets them back to null
 * on unbind. The one-argument constructor searches the activity's whole window decor view. The
 * two-argument constructor accepts any root view, so every id must exist under that view.
 */
package com.mitezo.uti120_mob.uti260.page.setting.about;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.view.MyHeader;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    public AboutActivity_ViewBinding(AboutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the given type, and the
        // quoted field name appears in that error.
        target.myHeader = Utils.findRequiredViewAsType(source, R.id.mh_header_about_aty, "field 'myHeader'", MyHeader.class);
        target.llAPPVersion = Utils.findRequiredViewAsType(source, R.id.ll_app_version_about_aty, "field 'llAPPVersion'", LinearLayout.class);
        target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version_about_aty, "field 'tvAppVersion'", TextView.class);
        target.llDeviceVersion = Utils.findRequiredViewAsType(source, R.id.ll_device_about_aty, "field 'llDeviceVersion'", LinearLayout.class);
        target.tvDeviceVersion = Utils.findRequiredViewAsType(source, R.id.tv_device_version_about_aty, "field 'tvDeviceVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myHeader = null;
        target.llAPPVersion = null;
        target.tvAppVersion = null;
        target.llDeviceVersion = null;
        target.tvDeviceVersion = null;
    }
}
