package com.mitezo.uti120_mob.common.lang;

/**
 * 类描述：语言字段key
 */
public enum LangKey {

    /**************设置界面*********************/

    //设置
    set_title,
    //语言选择
    set_lang,
    //语言选择
    set_lang_title,
    //中文
    set_lang_cnSimp,
    //English
    set_lang_en,
    //自动(跟随系统设置)
    set_lang_auto,
    //温度单位
    set_tmpUnit,
    //温度单位
    set_tmpUnit_title,
    //℃
    set_tmpUnit_C,
    //℉
    set_tmpUnit_F,
    //温度标记
    set_tmpMart,
    //温度标记
    set_tmpMart_title,
    //开启
    set_tmpMart_valueOn,
    //关闭
    set_tmpMart_valueOff,
    //最高温标记
    set_tmpMart_max,
    //最低温标记
    set_tmpMart_min,
    //分析对象平均温
    set_tmpMart_avg,
    //中心点标记
    set_tmpMart_cent,
    //高低温报警
    set_tmpAlarm,
    //高低温报警
    set_tmpAlarm_title,
    //温度预警最大值
    set_tmpAlarm_max,
    //温度预警最小值
    set_tmpAlarm_min,
    //辐射率
    set_sendRate,
    //辐射率
    set_sendRate_title,
    //自定义材料
    set_sendRate_kindCust,
    //测温距离
    set_sendDistant,
    //测温距离
    set_sendDistant_title,
    //录制设置
    set_record,
    //录制设置
    set_record_title,
    //开启音频
    set_record_audioAble,
    //帮助
    set_help,
    //关于
    set_about,
    //版本信息
    set_about_title,
    //App版本
    set_about_appVer,
    //固件版本
    set_about_modVer,
    //型号
    set_about_modName,
    //固件序列号
    set_about_modSer,
    //距离数值输入不正确提示
    set_valueCheckTips_distance,


    /**************首页*********************/
    //初始化失败
    initFailedTips,
    //保存
    com_save,

    //数值输入不正确提示
    com_valueTips,
    //请插入您的设备/摄像机
    com_conTips,
    //对话框-标题
    com_dialog_Title,
    //DataPanel 值
    com_dataPanel_value,
    //DataPanel 最大值
    com_dataPanel_max,
    //DataPanel最小值
    com_dataPanel_min,
    //DataPanel 平均值
    com_dataPanel_avg,
    //连接中...
    com_connect_ing,
    //校准中...
    com_calibration_ing,
    //对象删除-提示语
    obj_dialog_deleteTips,
    //对话框-确定
    dialog_yes,
    //对话框-否
    dialog_no,
    //  调色板:白热
    com_colName_whiteHot,
    //  调色板:熔岩
    com_colName_rongyan,
    //  调色板:铁红
    com_colName_ironRed,
    //  调色板:红热
    com_colName_redHot,
    // 调色板:医疗
    com_colName_Medical,
    // 调色板:北极
    com_colName_NorthPole,
    // 调色板: 彩虹
    com_colName_rainBow_1,
    // 调色板: 高对比度彩虹
    com_colName_rainBow_2,
    // 调色板: 黑热
    com_colName_blackHot,

    /**************图库界面*********************/

    //标题-图库
    photo_listTitle,
    //图片列表态 - 选择
    photo_listSelect,
    //图片列表态 - 取消
    photo_listCancel,
    //图片编辑态 - 确定要删除
    photo_dialog_deleteTips,
    //图片编辑态 - 是否要保存修改
    photo_dialog_saveTips,

    //图片编辑态 - 确定
    photo_dialog_yes,
    //图片编辑态 - 否
    photo_dialog_no,

    //图片编辑态 - 恢复原图
    photo_dialog_reverses,
    //图片编辑态 - 编辑态
    photo_edit,
    //图片编辑态 - 编辑态 取消
    photo_editCancel,
    //图片编辑态 - 编辑态 恢复
    photo_editReverse,
    //图片编辑态 - 编辑态 完成
    photo_editDone,
    //没有可见光
    photo_tips_noVisible,
    //控件对象达到最大数
    obj_limitTips_max,

    //录制时间不少于3s
    tips_video_timeLimit,


    /**************材料*********************/
    //自定义
    material_custom,
    //黑体
    material_blackBody,
    //材料
    material,
    //木
    material_woods,
    //水
    material_water,
    //砖
    material_block,
    //不锈钢
    material_steel,
    //胶带
    material_tape,
    //铝板
    material_aluminium,
    //铜板
    material_copper,
    //黑铝
    material_blackAluminium,
    //人体皮肤
    material_human,
    //沥青
    material_pitch,
    //PVC材料
    material_PVC,
    //黑纸
    material_blackPaper,
    //聚碳酸
    material_polycarbonate,
    //混凝土
    material_concrete,
    //氧化铜
    material_cupricOxide,
    //铸铁
    material_castIron,
    //锈
    material_rust,
    //石膏
    material_gypsum,
    //油漆
    material_paint,
    //橡胶
    material_rubber,
    //土壤
    material_soil,



}
