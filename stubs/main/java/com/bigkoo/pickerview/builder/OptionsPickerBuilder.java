/*
 * Collects picker colours, texts and sizes in a Params object through chained setters, and build()
 * hands that Params object to the stub OptionsPickerView.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview, not served by any registry):
 * collects the look of an options picker and builds it. Only the setters the app calls.
 */
public class OptionsPickerBuilder {

    /** The settings build() hands to the picker. */
    public static class Params {
        public final Context context;
        public final OnOptionsSelectListener listener;
        public int outSideColor = 0x80000000;
        public int titleBgColor = 0xFFEEEEEE;
        public int bgColor = 0xFFFFFFFF;
        public int titleColor = 0xFF000000;
        public int dividerColor = 0xFFCCCCCC;
        public int textColorCenter = 0xFF000000;
        public int textColorOut = 0xFF999999;
        public int cancelColor = 0xFF0000FF;
        public int submitColor = 0xFF0000FF;
        public String cancelText = "Cancel";
        public String submitText = "OK";
        public String titleText = "";
        public int subCalSize = 17;
        public int titleSize = 18;
        public int contentTextSize = 18;
        public float lineSpacingMultiplier = 1.6f;

        Params(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }
    }

    private final Params params;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        params = new Params(context, listener);
    }

    public OptionsPickerBuilder setOutSideColor(int color) {
        params.outSideColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        params.titleBgColor = color;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int color) {
        params.bgColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        params.titleColor = color;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        params.dividerColor = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        params.textColorCenter = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorOut(int color) {
        params.textColorOut = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        params.cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        params.submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        params.cancelText = text;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        params.submitText = text;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        params.titleText = text;
        return this;
    }

    /** Text size (sp) of the cancel and confirm buttons. */
    public OptionsPickerBuilder setSubCalSize(int size) {
        params.subCalSize = size;
        return this;
    }

    public OptionsPickerBuilder setTitleSize(int size) {
        params.titleSize = size;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int size) {
        params.contentTextSize = size;
        return this;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) {
        params.lineSpacingMultiplier = multiplier;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(params);
    }
}
