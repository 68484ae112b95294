package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for android-pdf-viewer's page listener (see PDFView): told when another page becomes the
 * current one (page counts from 0).
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
