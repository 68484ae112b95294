/*
 * Holds the English text for the app's screens as public static final String constants, one per
 * label, tip or button, in the same groups as the Chinese class. Every field name matches a field
 * in LangValue_Cn, so the same field name gives either language. Only the values differ. Each
 * value is a compile-time constant that Java copies into any class reading it, so those classes
 * must be recompiled after text here changes. The class has no methods or mutable state.
 */
package com.mitezo.uti120_mob.common.lang;

public class LangValue_En {
    // +++++++++++++++++++++++ 公共项
    // com_ + 功能简写 + 使用位置 + 关键字 功能大写或全拼大写（dialog）
    public static final String com_dialog_Title=" ";
    public static final String com_calibration_ing="Calibrating...";
    public static final String com_init_ing="Connecting...";
    /**
     * The \n splits the connect prompt so the OTG reminder sits in parentheses on its own line.
     */
    public static final String com_conTips="Insert your Camera\n(please make sure the OTG function of the phone is on)";
    public static final String com_save="Save";

    /**
     * The short labels end in a colon so a reading can follow directly, as in the Chinese twin.
     */
    public static final String com_dataPanel_min="Min:";
    public static final String com_dataPanel_max="Max:";
    public static final String com_dataPanel_avg="Avg:";
    public static final String com_dataPanel_value="Val:";

    /**
     * Palette names pair with the Chinese ones by field name; rongyan and ironRed read Lava and
     * Iron here.
     */
    public static final String com_colName_NorthPole="North Pole";
    public static final String com_colName_whiteHot="White Hot";
    public static final String com_colName_redHot="Red Hot";
    public static final String com_colName_rongyan="Lava";
    public static final String com_colName_ironRed="Iron";
    public static final String com_colName_Medical="Medical";
    public static final String com_colName_rainBow_1="Rainbow";
    public static final String com_colName_rainBow_2="Rainbow HC";
    public static final String com_colName_blackHot="Black Hot";

    /**
     * The general dialog uses No and Sure, while the photo screens have their own No and Yes pair.
     */
    public static final String dialog_no="No";
    public static final String dialog_yes="Sure";
    /**
     * $min and $max are literal text that Java never substitutes, so the range shows only if the
     * displaying code replaces the tokens. Keep them spelled exactly as in the Chinese twin.
     */
    public static final String com_valueTips = "Incorrect value input, please check!\n1. the temperature range cannot exceed [$min, $max]\n2. The maximum value cannot be less than the minimum value.";
    /**
     * This tip ends with a full stop, where the Chinese twin ends with a newline.
     */
    public static final String set_valueCheckTips_distance = "Incorrect value input, please check!\nDistance range cannot exceed [$min, $max].";
    public static final String initFailedTips="Initialization failed, please reconnect the device";


    public static final String obj_dialog_deleteTips="Delete selected objects?";
    /**
     * The count of 6 is part of the text, so the Chinese twin must change with it.
     */
    public static final String obj_limitTips_max="Tip: you can only add 6 graphics at most! ";

    public static final String photo_listTitle = "Gallery";
    public static final String photo_listSelect = "Select";
    public static final String photo_listCancel = "Cancel";
    public static final String photo_dialog_yes = "Yes";
    public static final String photo_dialog_no = "No";
    /**
     * These prompts end in the full-width question mark U+FF1F, the same character the Chinese
     * text uses, not ASCII ?.
     */
    public static final String photo_dialog_deleteTips = "Delete this file？";
    public static final String photo_dialog_saveTips = "Save changes？";
    public static final String photo_dialog_reverses = "Reverses？";
    public static final String photo_edit = "Edit";
    public static final String photo_editDone = "Done";
    public static final String photo_editCancel = "Cancel";
    public static final String photo_editReverse = "Reverse";

    /**
     * The text keeps a leading and a trailing space, and the 3-second figure must match the
     * Chinese twin.
     */
    public static final String tips_video_timeLimit = " Recording time cannot be less than 3 seconds! ";
    public static final String photo_tips_noVisible = "No visible light！";


    // 设置 -------------------
    public static final String Lab_set_title = "Setting";
    public static final String Lab_set_help = "Help";
    public static final String Lab_set_about = "About";

    public static final String Lab_set_lang = "Language select";
    public static final String Lab_set_lang_title = "Language select";
    /**
     * Auto is labelled in both languages, and the language names match the Chinese class, so the
     * list reads the same in either language.
     */
    public static final String Lab_set_lang_Auto = "Auto/自动";
    public static final String Lab_set_lang_cnSimp = "中文";
    public static final String Lab_set_lang_en = "English";

    public static final String Lab_set_tmpUnit = "Temperature unit";
    public static final String Lab_set_tmpUnit_title = "Temperature unit";
    public static final String Lab_set_tmpUnit_c = "\u2103";
    public static final String Lab_set_tmpUnit_f = "\u2109";

    /**
     * The sendRate fields label emissivity, and kindCust names the custom-material choice.
     */
    public static final String Lab_set_sendRate = "Emissivity";
    public static final String Lab_set_sendRate_title = "Emissivity";
    public static final String Lab_set_sendRate_kindCust = "Custom type";

    public static final String Lab_set_sendDistant = "Distance";
    /**
     * M in the title marks metres as the distance unit.
     */
    public static final String Lab_set_sendDistant_title = "Distance(M)";

    public static final String Lab_set_tmpAlarm = "Temperature alarm";
    public static final String Lab_set_tmpAlarm_title = "Temperature alarm";
    public static final String Lab_set_tmpAlarm_max = "Temperature alarm max";
    public static final String Lab_set_tmpAlarm_min = "Temperature alarm min";

    /**
     * The tmpMart fields label the temperature markers and their on and off choices.
     */
    public static final String Lab_set_tmpMart = "Temperature mark";
    public static final String Lab_set_tmpMart_title = "Temperature mark";
    public static final String Lab_set_tmpMart_on = "On";
    public static final String Lab_set_tmpMart_off = "Off";
    public static final String Lab_set_tmpMart_cent = "Center Mark";
    public static final String Lab_set_tmpMart_max = "Max temp Mark";
    public static final String Lab_set_tmpMart_min = "Min temp Mark";
    public static final String Lab_set_tmpMart_avg = "Analyse avg";

    // 录制设置
    public static final String set_record_title = "Recording set";
    /**
     * Same text as set_record_title.
     */
    public static final String set_record = "Recording set";
    public static final String set_record_audioAble = "Turn on audio";

    //关于
    public static final String Lab_set_about_title = "Version";
    /**
     * The about labels pair by field name with the Chinese ones, which name firmware serial
     * number, firmware version, model and app version.
     */
    public static final String Lab_set_about_modSer = "Model serious";
    public static final String Lab_set_about_modVer = "Model version";
    public static final String Lab_set_about_modName = "Device name";
    public static final String Lab_set_about_appVer = "App version";

    //材料
    public static final String material = "material";
    /**
     * Material names are display text written as they stand, including the camelCase forms, and
     * pair with the Chinese list by field name.
     */
    public static final String material_aluminium = "aluminium";
    public static final String material_blackAluminium = "blackAluminium";
    public static final String material_blackPaper = "blackPaper";
    public static final String material_blackBody = "BlackBody";
    public static final String material_concrete = "concrete";
    public static final String material_castIron = "castIron";
    public static final String material_copper = "copper";
    public static final String material_cupricOxide = "cupricOxide";
    public static final String material_gypsum = "gypsum";
    public static final String material_human = "human";
    public static final String material_paint = "paint";
    public static final String material_pitch = "pitch";
    public static final String material_polycarbonate = "polycarbonate";
    public static final String material_block = "block";
    public static final String material_rubber = "rubber";
    public static final String material_rust = "rust";
    public static final String material_soil = "soil";
    public static final String material_steel = "steel";
    public static final String material_water = "water";
    public static final String material_woods = "woods";
    public static final String material_tape = "tape";
    public static final String material_PVC = "PVC";
    /**
     * Custom is the user-defined material entry.
     */
    public static final String material_custom = "Custom";



}
