package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for android-pdf-viewer's load listener (see PDFView): told once the document is open,
 * with its number of pages.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
