/*
 * Supplies the Simplified Chinese text for each LangKey, split into three static lookup tables for
 * the home, settings and gallery screens. getValueByKey routes the section number coming from
 * LangHelp to one nested class's static getValueByKey, which maps the key through a switch to a
 * literal string. No state is kept, so creating a new instance per lookup, as LangHelp does,
 * behaves the same as sharing one. A key asked for under the wrong section, or an unknown section,
 * yields an empty string rather than an error.
 */
package com.mitezo.uti120_mob.common.lang;

/**
 * 类描述：中文（简体）
 */
public class LangCN_SIMP implements BaseLang {

    /**
     * 根据key获取指定段的语言相关值
     * @param section 段标识
     * @param key     语言key
     * @return
     */
    @Override
    public String getValueByKey(int section, LangKey key) {

        // Section numbers match LangHelp's constants: 0 home, 1 setting, 2 gallery; any other
        // value, say 3, passes through the empty default to the empty string returned below.
        switch (section) {
            case LangHelp.Section_home:
                //首页模块语言
               return   LCnSimpHome.getValueByKey(key);

            case LangHelp.Section_setting:
                //设置模块语言
                return LCnSimpSetting.getValueByKey(key);

            case LangHelp.Section_photo:
                //图库模块语言
                return LCnSimpPhoto.getValueByKey(key);

            default:
        }

        return "";

    }


    /**
     * 内部类：设置模块语言
     */
    public static class LCnSimpSetting{


        /**
         * Maps settings and material keys to Chinese labels; any key not listed, including a home
         * or gallery key passed with section 1, reaches the default and returns an empty string.
         * As with any switch on an enum, a null key throws NullPointerException before a case is
         * tested.
         */
        public static String getValueByKey(LangKey key) {

            String value = "录制设置";

            switch (key) {
              case   set_title: value = "设置";         break; //设置
              case   set_lang : value = "语言选择";      break; //语言选择
              case   set_lang_title: value = "语言选择";  break; //语言选择
              case   set_lang_cnSimp: value = "中文";    break; //中文
              case   set_lang_en: value = "English";    break;  //English
              case   set_lang_auto: value = "自动/Auto";break;  // 自动/Auto

              // Stacked case labels share one text, so set_tmpUnit and set_tmpUnit_title always
              // read the same; the same pairing repeats for marks, alarms, emissivity and
              // recording.
              case   set_tmpUnit:
              case   set_tmpUnit_title: value = "温度单位"; break; //温度单位
              case   set_tmpUnit_C:  value = "\u2103"; break; //℃
              case   set_tmpUnit_F:  value = "\u2109"; break; //℉

              case   set_tmpMart:
              case   set_tmpMart_title: value = "温度标记";break; //温度标记
              case   set_tmpMart_valueOn: value = "开启"; break; //开启
              case   set_tmpMart_valueOff: value = "关闭";  break;//关闭
              case   set_tmpMart_max:    value = "最高温标记"; break;// 最高温标记
              case   set_tmpMart_min:    value = "最低温标记"; break;// 最低温标记
              case   set_tmpMart_avg:    value = "分析对象平均温"; break;// 分析对象平均温
              case   set_tmpMart_cent:   value = "中心点标记"; break; //中心点标记

              case   set_tmpAlarm:
              case    set_tmpAlarm_title:  value = "高低温报警";  break; //高低温报警
              case   set_tmpAlarm_max:    value = "温度预警最大值"; break;  //温度预警最大值
              case   set_tmpAlarm_min:    value = "温度预警最小值"; break;  //温度预警最小值

              case   set_sendRate:
              case    set_sendRate_title: value = "辐射率"; break; //辐射率
              case   set_sendRate_kindCust: value = "自定义材料"; break; //自定义材料

              // Unlike the stacked pairs, set_sendDistant and its title are separate: the title
              // adds the metre unit in brackets.
              case  set_sendDistant: value = "测温距离"; break;  //测温距离

              case   set_sendDistant_title: value = "测温距离(米)"; break; //测温距离(米)
              // The message keeps literal $min and $max tokens and embedded newlines; this method
              // returns them verbatim and substitutes no range.
              case  set_valueCheckTips_distance: value = "数值输入不正确,请检查!\n距离范围不能超过 [$min , $max],\n"; break;

              case    set_record:
              case    set_record_title: value = "录制设置";   break; //录制设置
              case    set_record_audioAble:  value = "开启音频";  break; //开启音频
              case    set_help: value = "帮助";   break; //帮助
              case    set_about: value = "关于";    break; //关于
              case    set_about_title: value = "版本信息";break;//版本信息
              case    set_about_appVer: value = "App版本";break;//App版本
              case    set_about_modVer: value = "固件版本";break;//固件版本
              case    set_about_modName: value = "型号";break;    //型号
              case    set_about_modSer: value = "固件序列号";break;  //固件序列号

              // Material names live in this settings table, so lookups must pass section 1
              // (Section_setting); under section 0 or 2 they return an empty string.
              case  material_custom :  value = "自定义"; break;  //自定义
              case  material_blackBody:  value = "黑体"; break;  // 黑体
              case  material:  value = "材料"; break; // 材料
              case  material_woods:  value = "木"; break; //木
              case  material_water:  value = "水"; break; // 水
              case  material_block:  value = "砖"; break; //砖
              case  material_steel:  value = "不锈钢"; break;// 不锈钢
              case  material_tape: value = "胶带"; break; //胶带
              case  material_aluminium: value = "铝板"; break; //铝板
              case  material_copper: value = "铜板"; break; //铜板
              case  material_blackAluminium: value = "黑铝"; break; //黑铝
              case  material_human: value = "人体皮肤"; break; //人体皮肤
              case  material_pitch: value = "沥青"; break;  //沥青
              case  material_PVC: value = "PVC材料"; break;  //PVC材料
              case  material_blackPaper: value = "黑纸"; break;  //黑纸
              case  material_polycarbonate: value = "聚碳酸"; break;  //聚碳酸
              case  material_concrete: value = "混凝土"; break;  //混凝土
              case  material_cupricOxide: value = "氧化铜"; break;  //氧化铜
              case  material_castIron: value = "铸铁"; break;  //铸铁
              case  material_rust: value = "锈"; break;  //锈
              case  material_gypsum: value = "石膏"; break;  //石膏
              case  material_paint: value = "油漆"; break;  //油漆
              case  material_rubber: value = "橡胶"; break;  //橡胶
              case  material_soil: value = "土壤"; break;  //土壤

                default:
                    value = "";
            }
            return value;
        }

    }

    /**
     * 内部类：首页模块语言
     */

    public static class LCnSimpHome{


        /**
         * Maps home-screen keys; value starts empty and the default branch leaves it untouched, so
         * any key outside this table returns an empty string.
         */
        public static String getValueByKey(LangKey key) {

            String  value = "";

            switch (key) {

             case   com_save: value = "保存"; break; //保存

             // The embedded \n breaks each prompt into two lines.
             case  com_conTips: value = "请插入您的摄像机\n(请确保手机OTG功能处于开启状态)"; break; // 请插入您的摄像机,(请确保手机OTG功能处于开启状态),
             case  initFailedTips: value = "初始化失败, 请重新连接设备"; break; // 初始化失败,(请重新连接设备),
             // Carries the same $min and $max tokens as the distance message, returned unreplaced.
             case  com_valueTips: value = "数值输入不正确,请检查!\n1.温度范围不能超过 [$min , $max],\n2.最大值不能小于最小值."; break; //  数值输入不正确,请检查,!1.温度范围不能超过 [$min , $max],2.最大值不能小于最小值.,


             // The dialog title is a single space rather than empty, so it stays distinguishable
             // from the empty string returned for unmatched keys.
             case    com_dialog_Title: value = " "; break; //  对话框-标题
             case    dialog_yes: value = "确定"; break; //  对话框-确定
             case    dialog_no:  value = "否";  break; //    对话框-否

             // obj_dialog_deleteTips is served by this home table while obj_limitTips_max is
             // served by the gallery table, so the obj_ prefix does not tell which section to
             // pass.
             case  obj_dialog_deleteTips: value = "确定删除所选控件?"; break; //  删除控件提示语

             // Data panel labels include their trailing colon.
             case   com_dataPanel_value: value = "值:"; break;
             case  com_dataPanel_max: value = "最高温:"; break;
             case   com_dataPanel_min: value = "最低温:"; break;
             case  com_dataPanel_avg: value = "平均温:"; break;

             case  com_connect_ing: value = "连接中..."; break;  //连接中
             case  com_calibration_ing: value = "校准中..."; break;  //校准中
             // Palette names; com_colName_rainBow_1 and _2 are distinct entries for the plain and
             // high-contrast rainbow.
             case  com_colName_whiteHot: value = "白热"; break;//白热
             case  com_colName_rongyan: value = "熔岩"; break;//熔岩
             case  com_colName_ironRed: value = "铁红"; break;//铁红
             case  com_colName_redHot: value = "红热"; break;//红热
             case  com_colName_Medical: value = "医疗"; break; //医疗
             case  com_colName_NorthPole: value = "北极"; break;  //北极
             case  com_colName_rainBow_1: value = "彩虹"; break;   //彩虹
             case  com_colName_rainBow_2: value = "高对比度彩虹"; break;   //高对比度彩虹
             case  com_colName_blackHot: value = "黑热"; break;   //黑热

               default:
            }

            return value;
        }
    }



    /**
     * 内部类：图库模块语言
     */
    public static class LCnSimpPhoto{


        /**
         * Maps gallery keys plus the object-limit and recording-time tips; unmatched keys take the
         * default and return an empty string.
         */
        public static String getValueByKey(LangKey key) {

            String value = "取消";

            switch (key) {
                case photo_listTitle:  value = "图片";    break;  //图库列表态标题
                case photo_listSelect: value = "选择";    break;  //图片列表 多选
                case photo_listCancel: value = "取消";   break;  //图片列表 取消
                case photo_dialog_deleteTips:  value = "确定要删除？"; break; // 确定要删除
                case photo_dialog_saveTips:    value = "是否要保存修改？"; break; // 是否保存修改
                case photo_dialog_yes:         value = "确定"; break; // 确定
                case photo_dialog_no:          value = "否";   break; // 否
                case photo_dialog_reverses:    value = "恢复原图？"; break; // 恢复原图
                case photo_edit: value = "编辑";   break; //编辑
                case photo_editCancel : value = "取消"; break; //编辑-取消
                case photo_editReverse : value = "恢复"; break; //编辑-恢复
                case photo_editDone : value = "完成"; break; //编辑-完成
                case photo_tips_noVisible: value = "没有可见光！"; break; //没有可见光！
                // The counts 6 and 3 are written into the text itself, so a change to either limit
                // needs a matching edit here and in LangEN.
                case obj_limitTips_max: value = "提示：最多只能添加6个图形！"; break; //控件最大数量
                case tips_video_timeLimit: value = "录制时间不能少于3秒！"; break; //录制时间不能少于3秒
              default:
                value = "";
            }
            return value;
        }

    }


}
