package com.bigkoo.pickerview.model;

/**
 * Stand-in for Android-PickerView's (com.bigkoo.pickerview) item interface: the text a picker
 * wheel shows for an item.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
