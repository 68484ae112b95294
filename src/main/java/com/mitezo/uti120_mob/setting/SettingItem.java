/*
 * Provides one settings row view inflated from setting_com_item: a left icon, a title, and on the
 * right either a value text, an editable field or a switch, plus a right icon. The show methods
 * pick which right-side widget is visible; showInut and showText first hide all of them through
 * hideSomeAll. setTxt_value writes the text and the edit field alike, so getInput returns that
 * value until the user edits it.
 */
package com.mitezo.uti120_mob.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.widgets.BaseWidget;

public class SettingItem extends BaseWidget {

    private TextView txt_title;
    private TextView txt_value;
    private EditText etx_value;
    private ImageView img;
    private ImageView img_right;
    private Switch swt;

    public SettingItem(Context ctx) {
        super(ctx);
    }

    /**
     * 获取 输入数据
     */
    public String getInput() {
        return etx_value.getText().toString();
    }

    /**
     * Only swaps the value text and the switch; unlike showInut and showText, it leaves the edit
     * field and the icon as they are.
     */
    public void showSwitch(boolean show) {
        if (show) {

            txt_value.setVisibility(View.GONE);
            swt.setVisibility(View.VISIBLE);
        } else {
            txt_value.setVisibility(View.VISIBLE);
            swt.setVisibility(View.GONE);
        }
    }

    /**
     * 控制标题前面的icon 显示/隐藏
     */
    public void showIcon(boolean show) {
        if (show) {
            img.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            img.setVisibility(View.INVISIBLE);
        }
    }

    //控制 输入框 显示/隐藏
    public void showInut(boolean show) {
        // hideSomeAll also makes the left icon invisible, so call showIcon(true) after this if the
        // icon must stay.
        hideSomeAll();
        if (show) {
            etx_value.setVisibility(View.VISIBLE);
        } else {
            etx_value.setVisibility(View.GONE);
        }
    }

    //控制 右边文本 显示/隐藏
    public void showText(boolean show) {
        hideSomeAll();
        if (show) {
            txt_value.setVisibility(View.VISIBLE);
        } else {
            txt_value.setVisibility(View.GONE);
        }
    }

    public void setInputStyle(int inputType) {
        etx_value.setInputType(inputType);
    }

    /**
     * Resets the row to its title only: the value text, edit field and switch are removed from
     * layout, while the icon is hidden but keeps its space.
     */
    public void hideSomeAll() {
        txt_value.setVisibility(View.GONE);
        etx_value.setVisibility(View.GONE);
        swt.setVisibility(View.GONE);
        img.setVisibility(View.INVISIBLE);
    }

    @Override
    protected View initView() {
        // Inflated with a null parent, so the layout's root layout attributes are not applied; the
        // caller supplies LayoutParams when adding the root.
        View view = LayoutInflater.from(mContext).inflate(R.layout.setting_com_item, null);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_value = (TextView) view.findViewById(R.id.txt_value);
        etx_value = (EditText) view.findViewById(R.id.etx_value);
        img = (ImageView) view.findViewById(R.id.img);
        img_right = (ImageView) view.findViewById(R.id.img_right);
        swt = (Switch) view.findViewById(R.id.swt);
        return view;
    }

    public void setTxt_title(String txt_title) {
        this.txt_title.setText(txt_title);
    }

    public void setTxt_value(String txt_value) {
        this.txt_value.setText(txt_value);
        etx_value.setText(txt_value);
    }

    public void setImg(Drawable drawable, Drawable drb_right) {
        img.setBackground(drawable);
        img_right.setBackground(drb_right);
    }

    public void setBigger() {
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
    }

    public void setOnclick(View.OnClickListener l) {
        root.setOnClickListener(l);
    }

    /**
     * Only the switch's clickability changes; the row's own click listener set by setOnclick is
     * unaffected.
     */
    public void setCheckAble(boolean checkAble) {
        if (checkAble) {
            swt.setClickable(true);
        } else {
            swt.setClickable(false);
        }
    }

    public void setCheckStatus(boolean status) {
        swt.setChecked(status);
    }

    public boolean getCheckStatus() {
        return swt.isChecked();
    }

    public void setOnCheck(CompoundButton.OnCheckedChangeListener listener) {
        swt.setOnCheckedChangeListener(listener);
    }
}
