/*
 * Declares what an album item decoration offers: its view, a date or number display, and selection
 * state with a change listener.
 */
package com.mitezo.uti120_mob.uti260.view.album;

import android.view.View;
import android.widget.CompoundButton;

public interface ITaDecoration {
    View buildView();

    void setChoose(boolean choose);

    void showDate(long time);

    void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener);

    void setChooseStyle(boolean b);

    void showNum(int positions);
}
