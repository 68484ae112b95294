package com.bigkoo.pickerview.model;

/**
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview, not served by any registry):
 * an item of a picker wheel that gives its own label.
 */
public interface IPickerViewData {
    /** The text the wheel shows for this item. */
    String getPickerViewText();
}
