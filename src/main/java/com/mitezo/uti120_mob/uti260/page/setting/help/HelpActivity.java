/*
 * Shows a PDF manual from the app's assets, chosen by the stored language setting. The header's
 * left button and the back key both close the screen through myFinish, which finishes with a
 * custom animation.
 */
package com.mitezo.uti120_mob.uti260.page.setting.help;

import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.github.barteksc.pdfviewer.PDFView;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.base.BaseActivity;
import com.mitezo.uti120_mob.uti260.utils.mmkv.MyMMKV;
import com.mitezo.uti120_mob.uti260.view.MyHeader;

import java.util.Locale;

public class HelpActivity extends BaseActivity {

    @BindView(R.id.mh_header_help_aty)
    MyHeader myHeader;
    @BindView(R.id.pdf_pdf_main_help_aty)
    PDFView pdfMain;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key's down event is handled here and not passed to the superclass, so closing
        // always goes through myFinish.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            myFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void myFinish() {
        finish();
        overridePendingTransition(R.anim.activity_finish_in, R.anim.activity_finish_out);
    }

    @Override
    public void initView() {

        myHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myFinish();
            }
        });
        // A missing value reads as 0, which follows the system locale, and 1 forces the Chinese
        // manual. Any other value, such as 2 or -1, loads the English manual. For example, 0 on a
        // device whose default language is zh loads the Chinese file.
        int language = MyMMKV.getIntPreferences("local_language", 0);
        if (language == 0) { //自动
            //首先获取系统语言，再判断
            if ("zh".equals(Locale.getDefault().getLanguage())) { //中文环境
                pdfMain.fromAsset("UTi260M_Chinese.pdf").load();
            } else {
                pdfMain.fromAsset("UTi260M_English.pdf").load();
            }
        } else if (language == 1) { //简体
            pdfMain.fromAsset("UTi260M_Chinese.pdf").load();
        } else {
            pdfMain.fromAsset("UTi260M_English.pdf").load();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }
}
