package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for android-pdf-viewer's page error listener (see PDFView): told when a page cannot be
 * rendered.
 */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
