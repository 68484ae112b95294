/*
 * Shows the bundled help manual as a PDF below a title bar. onCreate builds the layout, sets the
 * localized title and loads the PDF in that order, because the title bar and the PDFView exist
 * only after initView. The asset is chosen from the configured language, and a configuration
 * change reloads both the title and the document. Page changes, load completion and page errors
 * come back to this activity through the viewer's listener interfaces.
 */
package com.mitezo.uti120_mob.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.mitezo.uti120_mob.BaseActivity;
import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.widgets.ComTitleBar;

import java.io.File;

public class HelpActy extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    private LinearLayout lay_container;
    private PDFView pdfView;
    private ComTitleBar mComTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.acty_help);
        initView();
        updateTheme();
        loadPdf();
    }

    /**
     * Errors while reloading after a configuration change are printed and ignored, so the activity
     * keeps running.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            updateTheme();
            loadPdf();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        lay_container = this.findViewById(R.id.lay_container);
        // Hides the shared layout's bottom area so that the PDF fills the container.
        findViewById(R.id.bottom).setVisibility(View.GONE);
        initTitleBar();
        // The viewer is created in code with no XML attributes and added with match-parent width
        // and height (-1).
        pdfView = new PDFView(this, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        lay_container.addView(pdfView, lp);
    }

    /**
     * Language id 100 defers to the detected language, where auto type 0 picks the Chinese manual
     * and any other type the English one; id 0 picks Chinese and every other id English.
     */
    private void loadPdf() {
        //语言：100 自动, 0 中文, 其他 英文
        if (MyApp.getInstance().getmConfigBean().mLangBean.id == 100) {
            if (LangHelp.getAutoType() == 0) {
                displayFromAssets("help_uti120.pdf");
            } else {
                displayFromAssets("help_uti120_En.pdf");
            }
        } else if (MyApp.getInstance().getmConfigBean().mLangBean.id == 0) {
            displayFromAssets("help_uti120.pdf");
        } else {
            displayFromAssets("help_uti120_En.pdf");
        }
    }

    private void initTitleBar() {
        // This local variable shadows the lay_container field; here it is the header view that
        // receives the title bar.
        final LinearLayout lay_container = this.findViewById(R.id.header);
        mComTitleBar = new ComTitleBar(this);
        lay_container.addView(mComTitleBar.getRoot(), -1, -1);
        mComTitleBar.getBtn_back().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mComTitleBar.getBtn_right().setVisibility(View.GONE);
    }

    private void displayFromAssets(String assetFileName) {
        try {
            // Starts at the first page (0), turns off swipe paging, renders annotations, puts 10
            // dp between pages and reports back to this activity; exceptions raised while building
            // the request are printed and swallowed.
            pdfView.fromAsset(assetFileName)
                    .defaultPage(0)
                    .onPageChange(this)
                    .enableSwipe(false)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .spacing(10)
                    .onPageError(this)
                    .load();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void displayFromFile(File file) {
        try {

            pdfView.fromFile(file)
                    .defaultPage(0)
                    .onPageChange(this)
                    .enableSwipe(false)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .spacing(10) // in dp
                    .onPageError(this)
                    .load();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void loadComplete(int nbPages) {

    }


    @Override
    public void onPageError(int page, Throwable t) {
        // Only the page index is logged; the throwable itself is not printed.
        Log.e("onPageError", "Cannot load page " + page);
    }

    /**
     * Runs after initTitleBar, so mComTitleBar is set, and it runs again on a configuration change
     * to pick up the current language text.
     */
    private void updateTheme() {
        this.mComTitleBar.setTitle(LangHelp.getValueByKey(1, LangKey.set_help));
    }
}
