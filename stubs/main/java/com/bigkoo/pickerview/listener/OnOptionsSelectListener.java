package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview, not served by any registry):
 * told the chosen position of each wheel when the user confirms an options picker.
 */
public interface OnOptionsSelectListener {
    /**
     * @param options1 position in the first wheel
     * @param options2 position in the second wheel (0 with one wheel)
     * @param options3 position in a third wheel (always 0 here)
     * @param v        the confirm button
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
