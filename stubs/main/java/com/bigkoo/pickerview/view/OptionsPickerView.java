package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview, not served by any registry):
 * a picker dialog at the bottom of the screen with one wheel, or two linked wheels (the second
 * wheel lists the entries belonging to the first wheel's position). Confirm hands the chosen
 * positions to the listener; cancel or a tap outside closes it. Labels are read when it is shown,
 * so labels changed in the items after setPicker appear. Built on the platform's NumberPicker.
 * Views carry the tags "cancel", "submit", "title", "options1", "options2".
 */
public class OptionsPickerView<T> {

    private static final int VISIBLE_ROWS = 5;

    private final OptionsPickerBuilder.Params params;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private int option1;
    private int option2;

    private Dialog dialog;
    private NumberPicker wheel1;
    private NumberPicker wheel2;

    public OptionsPickerView(OptionsPickerBuilder.Params params) {
        this.params = params;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void setSelectOptions(int option1) {
        this.option1 = option1;
        this.option2 = 0;
    }

    public void setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
    }

    public void show() {
        if (options1Items == null || options1Items.isEmpty()) {
            return;
        }
        if (dialog == null) {
            dialog = createDialog(params.context);
        }
        int first = clamp(option1, options1Items.size());
        fill(wheel1, options1Items, first);
        if (wheel2 != null) {
            fillSecond(first, option2);
        }
        dialog.show();
    }

    private Dialog createDialog(Context context) {
        Dialog d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        FrameLayout outside = new FrameLayout(context);
        outside.setBackgroundColor(params.outSideColor);
        outside.setOnClickListener(v -> d.dismiss());

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(params.bgColor);
        panel.setClickable(true);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(params.titleBgColor);
        int pad = dp(context, 12);
        titleBar.setPadding(pad, pad, pad, pad);

        TextView cancel = text(context, params.cancelText, params.cancelColor, params.subCalSize, "cancel");
        cancel.setOnClickListener(v -> d.dismiss());
        TextView title = text(context, params.titleText, params.titleColor, params.titleSize, "title");
        title.setGravity(Gravity.CENTER);
        TextView submit = text(context, params.submitText, params.submitColor, params.subCalSize, "submit");
        submit.setOnClickListener(v -> {
            int o1 = wheel1.getValue();
            int o2 = wheel2 != null ? wheel2.getValue() : 0;
            option1 = o1;
            option2 = o2;
            d.dismiss();
            if (params.listener != null) {
                params.listener.onOptionsSelect(o1, o2, 0, v);
            }
        });
        titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(titleBar);

        View divider = new View(context);
        divider.setBackgroundColor(params.dividerColor);
        panel.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        int wheelHeight = (int) (VISIBLE_ROWS * params.lineSpacingMultiplier
                * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, params.contentTextSize,
                context.getResources().getDisplayMetrics()));
        wheel1 = wheel(context, "options1");
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        if (options2Items != null) {
            wheel2 = wheel(context, "options2");
            wheels.addView(wheel2, new LinearLayout.LayoutParams(0, wheelHeight, 1));
            // the second wheel follows the first
            wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fillSecond(newVal, 0));
        }
        panel.addView(wheels);

        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        outside.addView(panel, panelParams);
        d.setContentView(outside);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return d;
    }

    private void fillSecond(int first, int selected) {
        List<T> items = options2Items != null && first < options2Items.size() ? options2Items.get(first) : null;
        if (items == null || items.isEmpty()) {
            wheel2.setVisibility(View.INVISIBLE);
            return;
        }
        wheel2.setVisibility(View.VISIBLE);
        fill(wheel2, items, clamp(selected, items.size()));
    }

    private void fill(NumberPicker wheel, List<T> items, int selected) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            T item = items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        // displayed values must be cleared before the range shrinks
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(selected);
    }

    private NumberPicker wheel(Context context, String tag) {
        NumberPicker picker = new NumberPicker(context);
        picker.setTag(tag);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // the wheel paints the rows above and below; the chosen row is its text field
            picker.setTextColor(params.textColorOut);
            for (int i = 0; i < picker.getChildCount(); i++) {
                if (picker.getChildAt(i) instanceof EditText) {
                    ((EditText) picker.getChildAt(i)).setTextColor(params.textColorCenter);
                }
            }
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, params.contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        return picker;
    }

    private static TextView text(Context context, String s, int color, int sizeSp, String tag) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setTag(tag);
        return tv;
    }

    private static int clamp(int pos, int size) {
        return Math.max(0, Math.min(pos, size - 1));
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
