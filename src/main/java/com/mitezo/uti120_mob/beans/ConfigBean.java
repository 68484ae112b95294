/*
 * Serializable application settings. Most of them are plain public fields with defaults, grouped
 * into sub-beans for language, temperature unit, alarm range, device model, recording and
 * emissivity. updateHotUnit changes the unit and converts the stored alarm limits to match.
 * getCalibrationCoefficients hands out the four calibration sets in a fixed order.
 */
package com.mitezo.uti120_mob.beans;

import com.mitezo.uti120_mob.common.MathUtil;
import com.mitezo.uti120_mob.common.UnitUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfigBean implements Serializable {
    public static final long serialVersionUID = 1318824539146791008L;
    /**========标定参数=========**/
    public List<CalibrationBean> datas_Calibration;
    public boolean isCalibrationMode=false;
    /**========语言=========**/
    public LangBean mLangBean=new LangBean();
    /**========温标=========**/
    public HotUnitBean mHotUnitBean=new HotUnitBean();
    /**========温度范围参数=========**/
    public TempMarkBean mTempMarkBean=new TempMarkBean();
    /**========型号信息=========**/
    public ModelInfoBean mModelInfoBean=new ModelInfoBean();
    /**========录像信息=========**/
    public RecordParam mRecordParam=new RecordParam();
    /**========配置项目=========**/
    public boolean isAutoLandscape_Enable =true;//是否自动进入横屏模式 配置
    public boolean isVissiableLight_Enable =true;//是否自动可见光功能 配置
    public boolean isAnalyseToolBar_Enable =true;//是否启用分析工具条 配置
    /**
     * Default offsets and view transform. setOffSet replaces only the scale and move rates.
     */
    public int mOffsetX=100;
    public int mOffsetY=20;
    public float scaleRate=1;
    public float moveRateX=0;
    public float moveRateY=0;
    public SRateBean mSRateBean=new SRateBean();
    public float refDistant=0.6f;
    public float environmentTemp=22;//参考温度
    public int isL2R;
    /** 颜色板 **/
    public int colorPalate=0;
    /** 对比度 **/
    public int contrast=33;
    /** 亮度 **/
    public int bright=33;
    public int ronheRate;//可见光/红外融合 刻度值
    /**
     * 四组色温定标 1-4
     */
    public CalibrationCoefficient coefficient_1=new CalibrationCoefficient();
    public CalibrationCoefficient coefficient_2=new CalibrationCoefficient();
    public CalibrationCoefficient coefficient_3=new CalibrationCoefficient();
    public CalibrationCoefficient coefficient_4=new CalibrationCoefficient();

    public void updateLangBean(SelectorBean selectorBean){
        mLangBean.id=selectorBean.id;
        mLangBean.name=selectorBean.name;
    }

    /**
     * Converts the alarm limits only when the unit id actually changes, and only out of Celsius or
     * Fahrenheit. Any other starting id leaves the limits as they are. Each converted value is
     * cast to float, then passed to MathUtil.doubleValueChange with 3.
     */
    public void updateHotUnit(SelectorBean selectorBean){
        int fromID=mHotUnitBean.id;
        int toId=selectorBean.id;
        int type=mHotUnitBean.type;
        String name=mHotUnitBean.name;
        if(toId!=fromID) {
            if (fromID == HotUnitBean.Type_C) {
                mTempMarkBean.almarmMax = MathUtil.doubleValueChange((float) UnitUtil.TempChange_C2F(mTempMarkBean.almarmMax), 3);
                mTempMarkBean.almarmMin = MathUtil.doubleValueChange((float) UnitUtil.TempChange_C2F(mTempMarkBean.almarmMin), 3);
            } else if (fromID == HotUnitBean.Type_F) {
                mTempMarkBean.almarmMax = MathUtil.doubleValueChange((float) UnitUtil.TempChange_F2C(mTempMarkBean.almarmMax), 3);
                mTempMarkBean.almarmMin = MathUtil.doubleValueChange((float) UnitUtil.TempChange_F2C(mTempMarkBean.almarmMin), 3);
            }
        }
        // The new selector id is written to both id and type, so both fields always match after
        // this call.
        mHotUnitBean.id=selectorBean.id;
        mHotUnitBean.type=selectorBean.id;
        mHotUnitBean.name=selectorBean.name;
    }

    public void setIsL2R(int isL2R) {
        this.isL2R=isL2R;
    }

    public void setRonheRate(int ronheRate) {
        this.ronheRate=ronheRate;
    }

    public void setOffSet(float mscaleRate, float moveRateX, float moveRateY) {
        this.scaleRate=mscaleRate;
        this.moveRateX=moveRateX;
        this.moveRateY=moveRateY;
    }

    /**
     * Builds a new list on each call, but it holds the same four objects as the fields. As a side
     * effect, ids 0 to 3 are set to match their positions in the list.
     */
    public List<CalibrationCoefficient> getCalibrationCoefficients(){
        List<CalibrationCoefficient> calibrationCoefficients=new ArrayList<>();
        calibrationCoefficients.add(coefficient_1);
        coefficient_1.id=0;
        calibrationCoefficients.add(coefficient_2);
        coefficient_2.id=1;
        calibrationCoefficients.add(coefficient_3);
        coefficient_3.id=2;
        calibrationCoefficients.add(coefficient_4);
        coefficient_4.id=3;
        return calibrationCoefficients;
    }

}
