/*
 * Fills HelpActivity's header and PDF view fields by id, using the window's decor view as the root
 * when none is given, and sets both to null on unbind.
 */
package com.mitezo.uti120_mob.uti260.page.setting.help;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.view.MyHeader;

public class HelpActivity_ViewBinding implements Unbinder {
    private HelpActivity target;

    public HelpActivity_ViewBinding(HelpActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HelpActivity_ViewBinding(HelpActivity target, View source) {
        this.target = target;

        target.myHeader = Utils.findRequiredViewAsType(source, R.id.mh_header_help_aty, "field 'myHeader'", MyHeader.class);
        // Throws if the id is absent or the view is not a PDFView, naming pdfMain in the message.
        target.pdfMain = Utils.findRequiredViewAsType(source, R.id.pdf_pdf_main_help_aty, "field 'pdfMain'", PDFView.class);
    }

    @Override
    public void unbind() {
        HelpActivity target = this.target;
        // Clearing twice throws because the first unbind sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myHeader = null;
        target.pdfMain = null;
    }
}
