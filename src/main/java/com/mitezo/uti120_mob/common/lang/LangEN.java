/*
 * Supplies the English text for each LangKey with the same layout as LangCN_SIMP: getValueByKey
 * routes a section number to one of three nested static tables for settings, home and gallery,
 * each a switch from key to literal. No state is kept, so every lookup is independent of earlier
 * calls. Each key must sit in the same table in both languages, otherwise switching language turns
 * that label into an empty string for the same section.
 */
package com.mitezo.uti120_mob.common.lang;

/**
 * 类描述：英文
 */
public class LangEN  implements BaseLang {

    /**
     * Routes by LangHelp's section constants; a section outside 0 to 2 skips every case and
     * returns an empty string.
     */
    @Override
    public String getValueByKey(int section, LangKey key) {
        //各个模块的key值设置
        switch (section) {
            case LangHelp.Section_home:
                //首页模块语言
                return   LEnSimpHome.getValueByKey(key);

            case LangHelp.Section_setting:
                //设置模块语言
                return LEnSimpSetting.getValueByKey(key);

            case LangHelp.Section_photo:
                //图库模块语言
                return LEnSimpPhoto.getValueByKey(key);
            default:
        }
        return "";
    }




    /**
     * 内部类：设置模块语言内容
     */
    public static class  LEnSimpSetting{

        /**
         * Settings and material keys; anything not listed, including a home or gallery key passed
         * with the wrong section, reaches the default and becomes an empty string. A null key
         * throws NullPointerException at the switch.
         */
        public static String getValueByKey(LangKey key) {
            String  value = "Recording set";
            switch (key) {
                case   set_title: value = "Setting";  break;
                case   set_lang: value = "Language select"; break;
                case   set_lang_title: value = "Language select";  break;
                // The language-choice labels stay in their own script, so each option reads the
                // same whichever language is active; the auto entry shows both words.
                case   set_lang_cnSimp: value = "中文";break;
                case   set_lang_en: value = "English";  break;
                case   set_lang_auto: value = "Auto/自动";  break;

                // Paired case labels fall through to one shared string, so the entry and its title
                // always match.
                case   set_tmpUnit:
                case     set_tmpUnit_title:   value = "Temperature unit";break;
                case  set_tmpUnit_C:           value = "\u2103";  break; //℃
                case   set_tmpUnit_F:           value = "\u2109";  break; //℉

                case   set_tmpMart:
                case   set_tmpMart_title:  value = "Temperature mark"; break;
                case   set_tmpMart_valueOn:  value = "On";  break;
                case   set_tmpMart_valueOff:  value = "Off";  break;
                case  set_tmpMart_max:     value = "Max temp Mark"; break;
                case  set_tmpMart_min:     value = "Min temp Mark"; break;
                case  set_tmpMart_avg:     value = "Analyse avg"; break;
                case  set_tmpMart_cent:     value = "Center Mark"; break ;

                case   set_tmpAlarm:
                case     set_tmpAlarm_title:  value = "Temperature alarm";  break;
                case  set_tmpAlarm_max:     value = "Temperature alarm max";  break;
                case  set_tmpAlarm_min:     value = "Temperature alarm min";  break;

                case   set_sendRate:
                case      set_sendRate_title:   value = "Emissivity"; break;
                case   set_sendRate_kindCust:     value = "Custom type";  break;

                // set_sendDistant_title differs from set_sendDistant by the unit suffix in
                // brackets.
                case  set_sendDistant:   value = "Distance"; break;

                case   set_sendDistant_title:   value = "Distance(M)"; break;
                // Unlike the Chinese text this one has no trailing newline; both keep $min and
                // $max as literal tokens that this method does not replace.
                case   set_valueCheckTips_distance: value = "Incorrect value input, please check!\nDistance range cannot exceed [$min, $max]."; break;

                case   set_record:
                case      set_record_title:   value = "Recording set";   break;
                case      set_record_audioAble:   value = "Turn on audio";   break;
                case      set_help:   value = "Help";   break;
                case      set_about:   value = "About";   break;
                case     set_about_title:  value = "Version"; break;
                case     set_about_appVer:  value = "App version"; break;
                case     set_about_modVer:  value = "Model version"; break;
                case     set_about_modName:  value = "Device name"; break;
                case     set_about_modSer:  value = "Model serious"; break;

                // Material names here are lowercase words while the Chinese table uses native
                // names; both must be fetched with Section_setting.
                case  material_custom :  value = "Custom"; break;
                case  material_blackBody:  value = "BlackBody"; break;
                case   material:  value = "material"; break;
                case  material_woods:  value = "woods"; break;
                case  material_water:  value = "water"; break;
                case  material_block:  value = "block"; break;
                case  material_steel:  value = "steel"; break;
                case  material_tape: value = "tape"; break;
                case  material_aluminium: value = "aluminium"; break;
                case  material_copper: value = "copper"; break;
                case  material_blackAluminium: value = "blackAluminium"; break;
                case  material_human: value = "human"; break;
                case  material_pitch: value = "pitch"; break;
                case  material_PVC: value = "PVC"; break;
                case  material_blackPaper: value = "blackPaper"; break;
                case  material_polycarbonate: value = "polycarbonate"; break;
                case  material_concrete: value = "concrete"; break;
                case  material_cupricOxide: value = "cupricOxide"; break;
                case  material_castIron: value = "castIron"; break;
                case  material_rust: value = "rust"; break;
                case  material_gypsum: value = "gypsum"; break;
                case  material_paint: value = "paint"; break;
                case  material_rubber: value = "rubber"; break;
                case  material_soil: value = "soil"; break;

                default:
                    value = "";
            }
            return value;
        }

    }


    /**
     * 内部类：首页模块语言内容
     */

    public static class LEnSimpHome{


        /**
         * Home-screen keys; value begins empty and the empty default keeps it, so unmatched keys
         * return an empty string.
         */
        public static String getValueByKey(LangKey key) {

            String  value = "";

            switch (key) {
                case   com_save: value = "Save"; break; //保存

                // The \n puts the OTG reminder on a second line, as in the Chinese text.
                case  com_conTips: value = "Insert your Camera\n(please make sure the OTG function of the phone is on)"; break; // 请插入您的摄像机,(请确保手机OTG功能处于开启状态),
                case  initFailedTips: value = "Initialization failed, please reconnect the device"; break; // 初始化失败,(请重新连接设备),
                // The numbered two-line message keeps literal $min and $max placeholders.
                case  com_valueTips: value = "Incorrect value input, please check!\n1. the temperature range cannot exceed [$min, $max]\n2. The maximum value cannot be less than the minimum value."; break; //  数值输入不正确,请检查,!1.温度范围不能超过 [$min , $max],2.最大值不能小于最小值.,

                // A single space, not empty, so the title differs from the empty string used for
                // missing keys.
                case   com_dialog_Title: value = " "; break; //  对话框-标题
                // dialog_yes reads Sure while the gallery's photo_dialog_yes reads Yes; the two
                // keys are separate entries and can differ.
                case   dialog_yes:      value = "Sure"; break; //  对话框-确定
                case    dialog_no:  value = "No"; break; //    对话框-否

                case  obj_dialog_deleteTips: value = "Delete selected objects?"; break; //  删除控件提示语

                // Short data panel labels, each with its trailing colon.
                case  com_dataPanel_value: value = "Val:"; break;
                case  com_dataPanel_max: value = "Max:"; break;   //最高温
                case  com_dataPanel_min: value = "Min:"; break;  //最低温
                case  com_dataPanel_avg: value = "Avg:"; break;  //平均温

                case  com_connect_ing: value = "Connecting..."; break;   //连接中
                case  com_calibration_ing: value = "Calibrating..."; break;    //校准中
                case  com_colName_whiteHot: value = "White Hot"; break;    //白热
                case  com_colName_rongyan: value = "Lava"; break;     //熔岩
                case  com_colName_ironRed: value = "Iron"; break;    //铁红
                case  com_colName_redHot: value = "Red Hot"; break;  //红热
                case  com_colName_Medical: value = "Medical"; break;   //医疗
                case  com_colName_NorthPole: value = "North Pole"; break;    //北极
                // The two rainbow palettes are separate keys; the high-contrast one is shortened
                // to Rainbow HC.
                case  com_colName_rainBow_1: value = "Rainbow"; break;   //彩虹
                case  com_colName_rainBow_2: value = "Rainbow HC"; break;         //高对比度彩虹
                case  com_colName_blackHot: value = "Black Hot"; break;   //黑热
                default:
            }

            return value;
        }
    }


    /**
     * 内部类：图库模块语言内容
     */
    public static class LEnSimpPhoto{

        /**
         * Gallery keys plus the object-limit and recording-time tips; unlisted keys hit the
         * default and return an empty string.
         */
        public static String getValueByKey(LangKey key) {
            String value = "Cancel";
            switch (key) {
                case photo_listTitle:  value = "Gallery";    break;  //图库列表态标题
                case photo_listSelect: value = "Select";    break;  //图片列表 选择
                case photo_listCancel: value = "Cancel";   break;  //图片列表 取消
                // The question marks in these three prompts are full-width characters, as in the
                // Chinese table.
                case photo_dialog_deleteTips:  value = "Delete this file？"; break; //对话框-是否删除
                case photo_dialog_saveTips:    value = "Save changes？"; break; // 对话框-是否保存
                case photo_dialog_yes:         value = "Yes"; break; // 确定
                case photo_dialog_no:          value = "No";   break; // 否
                case photo_dialog_reverses:    value = "Reverses？"; break; // 恢复原图
                case photo_edit: value = "Edit";   break; //编辑
                case photo_editCancel : value = "Cancel"; break; //编辑-取消
                case photo_editReverse : value = "Reverse"; break; //编辑-恢复
                case photo_editDone : value = "Done"; break; //编辑-完成
                case photo_tips_noVisible: value = "No visible light！"; break; //没有可见光！
                // Leading and trailing spaces are part of these strings and are returned as they
                // are; the counts 6 and 3 must be kept in step with LangCN_SIMP.
                case obj_limitTips_max: value = "Tip: you can only add 6 graphics at most! "; break; //控件最大数量
                case tips_video_timeLimit: value = " Recording time cannot be less than 3 seconds! "; break; //录制时间不能少于3秒
                default:
                    value = "";
            }
            return value;
        }
    }


}
