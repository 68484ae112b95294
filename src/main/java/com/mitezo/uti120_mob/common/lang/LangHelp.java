/*
 * Central lookup for localized text: picks Chinese or English from the app's saved language id or,
 * when that id is 100, from the system locale, then asks LangEN or LangCN_SIMP for the section and
 * key. getAutoType repeats the locale check to report which id the automatic mode would choose.
 */
package com.mitezo.uti120_mob.common.lang;

import android.text.TextUtils;

import com.mitezo.uti120_mob.MyApp;

import java.util.Locale;

/**
 * 类描述：语言管理
 */
public class LangHelp {

    //首页模块语言
    public final static int Section_home = 0;

    //设置模块语言
    public final static int Section_setting = 1;

    //图库模块语言
    public final static int Section_photo = 2;

    // English: 英文
    public  static final String SysLType_US ="en";


    // 中文
    public final static String SysLType_CN ="zh";

    /**
     * 根据语言Key值加载相应string
     *
     * @param section 语言模块,0.首页，1.设置   2.图库
     * @param key     key
     */
    public static String getValueByKey(int section, LangKey key) {

        //当前系统语言
        Locale locale = MyApp.getInstance().getResources().getConfiguration().locale;
        // Falls back to the configuration locale's country when the default locale has no language
        // code.
        String language = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(language)) {
            language = MyApp.getInstance().getResources().getConfiguration().locale.getCountry();
        }
        //App语言设置
        int type = MyApp.getInstance().getmConfigBean().mLangBean.id;
        //语言自动匹配
        if (100 == type) {
            // Id 100 means automatic: "en" and any unrecognised language give 2 (English), "zh"
            // gives 0 (Chinese); for example " ZH" trims and lowercases to "zh" and picks 0.
            try {
                if (!TextUtils.isEmpty(language)) {
                    language = language.trim().toLowerCase();
                    if (SysLType_US.equals(language)) {
                        type = 2;
                    } else if (SysLType_CN.equals(language)) {
                        type = 0;
                    } else {
                        type = 2;
                    }
                }
            } catch (Exception e) {
                type = 2;
                e.printStackTrace();
            }
        }

        // Ids other than 0 and 2, including 100 left unchanged because no language was found,
        // match no case and return "**".
        String result = "**";
        switch (type) {
            // 英文
            case 2:
                result = new LangEN().getValueByKey(section, key);
                break;


            // 中文
            case 0:
                result = new LangCN_SIMP().getValueByKey(section, key);
                break;

            default:
        }


        return result;
    }


    /**
     * 自动获取语言类型
     *
     * @return
     */
    public static int getAutoType() {
        // On any exception this returns 0, while the automatic path in getValueByKey falls back to
        // 2.
        try {
            //当前系统语言
            Locale locale = MyApp.getInstance().getResources().getConfiguration().locale;
            String language = Locale.getDefault().getLanguage();
            if (TextUtils.isEmpty(language)) {
                language = MyApp.getInstance().getResources().getConfiguration().locale.getCountry();
            }


            //语言自动匹配
            language = language.trim().toLowerCase();
            // Starting at 2 means any language besides "zh" resolves to English.
            int type = 2;
            if (SysLType_US.equals(language)) {
                type = 2;
            } else if (SysLType_CN.equals(language)) {
                type = 0;
            }
            return type;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
