/*
 * Holds the Simplified Chinese text for the app's screens as public static final String constants,
 * one per label, tip or button. They are grouped as shared items, dialogs, photo list and editor,
 * settings, recording, about and materials. Each field has a twin with the same name in
 * LangValue_En, so the same field name gives either language. Every value is a compile-time
 * constant that Java copies into any class reading it, so those classes must be recompiled after
 * text here changes.
 */
package com.mitezo.uti120_mob.common.lang;

public class LangValue_Cn {
    // +++++++++++++++++++++++ 公共项
    // com_ + 功能简写 + 使用位置 + 关键字 功能大写或全拼大写（dialog）
    public static final String com_dialog_Title=" ";
    public static final String com_calibration_ing="校准中...";
    public static final String com_init_ing="连接中...";
    /**
     * The \n breaks the connect prompt into two lines in a multi-line view, with the OTG reminder
     * kept in parentheses on the second.
     */
    public static final String com_conTips="请插入您的摄像机\n(请确保手机OTG功能处于开启状态)";
    public static final String com_save="保存";
    /**
     * The data panel labels end in a colon so a reading can be appended directly after each.
     */
    public static final String com_dataPanel_min="最低温:";
    public static final String com_dataPanel_max="最高温:";
    public static final String com_dataPanel_avg="平均温:";
    public static final String com_dataPanel_value="值:";
    /**
     * Colour palette names, matched to the English palette names by field name rather than by
     * position in the class.
     */
    public static final String com_colName_NorthPole="北极";
    public static final String com_colName_whiteHot="白热";
    public static final String com_colName_redHot="红热";
    public static final String com_colName_rongyan="熔岩";
    public static final String com_colName_ironRed="铁红";
    public static final String com_colName_Medical="医疗";
    public static final String com_colName_rainBow_1="彩虹";
    public static final String com_colName_rainBow_2="高对比度彩虹";
    public static final String com_colName_blackHot="黑热";
    /**
     * These are the general dialog buttons; the photo screens use their own pair, photo_dialog_yes
     * and photo_dialog_no.
     */
    public static final String dialog_no="否";
    public static final String dialog_yes="确定";
    /**
     * $min and $max are plain text, since Java substitutes nothing in a string literal. The bounds
     * appear only if the code that shows this tip replaces the tokens, so their spelling must
     * match the English twin.
     */
    public static final String com_valueTips = "数值输入不正确,请检查!\n1.温度范围不能超过 [$min , $max],\n2.最大值不能小于最小值.";
    /**
     * The distance tip uses the same $min and $max tokens and ends with a newline after the range.
     */
    public static final String set_valueCheckTips_distance = "数值输入不正确,请检查!\n距离范围不能超过 [$min , $max],\n";
    public static final String initFailedTips="初始化失败, 请重新连接设备";

    public static final String obj_dialog_deleteTips="确定删除所选控件?";
    /**
     * The count of 6 is written into the text itself, so changing it means editing this string and
     * its English twin.
     */
    public static final String obj_limitTips_max="提示：最多只能添加6个图形！";

    public static final String photo_listTitle = "图片";
    public static final String photo_listSelect = "选择";
    public static final String photo_listCancel = "取消";
    public static final String photo_dialog_yes = "确定";
    public static final String photo_dialog_no = "否";
    public static final String photo_dialog_deleteTips = "确定要删除？";
    public static final String photo_dialog_saveTips = "是否要保存修改？";
    public static final String photo_dialog_reverses = "恢复原图？";
    public static final String photo_edit = "编辑";
    public static final String photo_editDone = "完成";
    public static final String photo_editCancel = "取消";
    public static final String photo_editReverse = "恢复";

    /**
     * The 3-second minimum lives only in this text, so both language classes must change together.
     */
    public static final String tips_video_timeLimit = "录制时间不能少于3秒！";
    public static final String photo_tips_noVisible = "没有可见光！";


    // 设置 -------------------
    public static final String Lab_set_title = "设置";
    public static final String Lab_set_help = "帮助";
    public static final String Lab_set_about = "关于";

    public static final String Lab_set_lang = "语言选择";
    public static final String Lab_set_lang_title = "语言选择";
    /**
     * Auto is labelled in both languages, and the two language names read the same in both
     * classes, so the list stays readable whatever language is active.
     */
    public static final String Lab_set_lang_Auto = "自动/Auto";
    public static final String Lab_set_lang_cnSimp = "中文";
    public static final String Lab_set_lang_en = "English";

    public static final String Lab_set_tmpUnit = "温度单位";
    public static final String Lab_set_tmpUnit_title = "温度单位";
    public static final String Lab_set_tmpUnit_c = "\u2103";
    public static final String Lab_set_tmpUnit_f = "\u2109";

    /**
     * The sendRate fields label emissivity, and kindCust names the custom-material choice.
     */
    public static final String Lab_set_sendRate = "辐射率";
    public static final String Lab_set_sendRate_title = "辐射率";
    public static final String Lab_set_sendRate_kindCust = "自定义材料";

    public static final String Lab_set_sendDistant = "测温距离";
    /**
     * The title names metres as the distance unit.
     */
    public static final String Lab_set_sendDistant_title = "测温距离(米)";

    public static final String Lab_set_tmpAlarm = "高低温报警";
    public static final String Lab_set_tmpAlarm_title = "高低温报警";
    public static final String Lab_set_tmpAlarm_max = "温度预警最大值";
    public static final String Lab_set_tmpAlarm_min = "温度预警最小值";

    /**
     * The tmpMart fields label the temperature markers and their on and off choices.
     */
    public static final String Lab_set_tmpMart = "温度标记";
    public static final String Lab_set_tmpMart_title = "温度标记";
    public static final String Lab_set_tmpMart_on = "开启";
    public static final String Lab_set_tmpMart_off = "关闭";
    public static final String Lab_set_tmpMart_cent = "中心点标记";
    public static final String Lab_set_tmpMart_max = "最高温标记";
    public static final String Lab_set_tmpMart_min = "最低温标记";
    public static final String Lab_set_tmpMart_avg = "分析对象平均温";

    // 录制设置
    public static final String set_record_title = "录制设置";
    /**
     * Holds the same text as set_record_title.
     */
    public static final String set_record = "录制设置";
    public static final String set_record_audioAble = "开启音频";

    //关于
    public static final String Lab_set_about_title = "版本信息";
    /**
     * The about labels name the firmware serial number, firmware version, model and app version.
     */
    public static final String Lab_set_about_modSer = "固件序列号";
    public static final String Lab_set_about_modVer = "固件版本";
    public static final String Lab_set_about_modName = "型号";
    public static final String Lab_set_about_appVer = "App版本";


    //材料
    public static final String material = "材料";
    /**
     * Material names, one per field, matched to the English list by field name; material_custom is
     * the user-defined entry.
     */
    public static final String material_aluminium = "铝板";
    public static final String material_blackAluminium = "黑铝";
    public static final String material_blackPaper = "黑纸";
    public static final String material_blackBody = "黑体";
    public static final String material_concrete = "混凝土";
    public static final String material_castIron = "铸铁";
    public static final String material_copper = "铜板";
    public static final String material_cupricOxide = "氧化铜";
    public static final String material_gypsum = "石膏";
    public static final String material_human = "人体皮肤";
    public static final String material_paint = "油漆";
    public static final String material_pitch = "沥青";
    public static final String material_polycarbonate = "聚碳酸";
    public static final String material_block = "砖";
    public static final String material_rubber = "橡胶";
    public static final String material_rust = "锈";
    public static final String material_soil = "土壤";
    public static final String material_steel = "不锈钢";
    public static final String material_water = "水";
    public static final String material_woods = "木";
    public static final String material_tape = "胶带";
    public static final String material_PVC = "PVC材料";
    public static final String material_custom = "自定义";



}
