package com.mitezo.uti120_mob.uti260.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A picker entry: its label and, for emissivity entries, the emissivity it stands for.
 */
public class ChooseUnitBean implements IPickerViewData {
    private String label;
    private float ems;

    public ChooseUnitBean(String label) {
        this.label = label;
    }

    public ChooseUnitBean(String label, float ems) {
        this.label = label;
        this.ems = ems;
    }

    public String getLabel() {
        return label;
    }

    public float getEms() {
        return ems;
    }

    @Override
    public String getPickerViewText() {
        return label;
    }
}
