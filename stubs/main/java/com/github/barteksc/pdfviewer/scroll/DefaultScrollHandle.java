package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for android-pdf-viewer's scroll handle (see PDFView): a small label at the view's right
 * edge showing the current page number.
 */
public class DefaultScrollHandle extends TextView {

    public DefaultScrollHandle(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        int pad = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
    }

    /** Shows page (counted from 0) as a 1-based number. */
    public void setPageNum(int page) {
        setText(String.valueOf(page + 1));
    }
}
