package com.mitezo.uti120_mob.uti260.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * An ambient-temperature picker entry: the label shown (in the current unit) and the temperature
 * in °C it stands for.
 */
public class ChooseTempBean implements IPickerViewData {
    private String label;
    private float temp;

    public ChooseTempBean(String label, float temp) {
        this.label = label;
        this.temp = temp;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getTemp() {
        return temp;
    }

    @Override
    public String getPickerViewText() {
        return label;
    }
}
