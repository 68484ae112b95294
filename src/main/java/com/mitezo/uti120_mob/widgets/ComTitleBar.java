/*
 * Inflates the title_bar layout into a detached view with back and right buttons, a main title and
 * a subtitle. Callers add getRoot() to their own layout and wire the buttons through the getters.
 * Setting a subtitle shows it and pins the main title to the parent's top. Clearing it hides the
 * subtitle and removes that pin.
 */
package com.mitezo.uti120_mob.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitezo.uti120_mob.R;

/**
 * 统一标题，包含返回键，标题和菜单键
 */
public class ComTitleBar {
    private Context mContext;
    private View root;
    private TextView txt_title;
    private TextView txt_title_sub;

    private Button btn_back;
    private Button btn_right;

    public Button getBtn_back() {
        return btn_back;
    }

    public Button getBtn_right() {
        return btn_right;
    }

    public ComTitleBar(Context context) {
        mContext = context;
        initView();
    }

    /**
     * 设置title
     */
    public void setTitle(String txt) {
        txt_title.setText(txt);
    }

    public View getRoot() {
        return root;
    }

    private void initView() {
        // With a null parent, the caller is responsible for attaching this view.
        root = LayoutInflater.from(mContext).inflate(R.layout.title_bar, null);
        btn_back = (Button) root.findViewById(R.id.btn_back);
        btn_right = (Button) root.findViewById(R.id.btn_right);
        txt_title = (TextView) root.findViewById(R.id.txt_title);
        txt_title_sub = (TextView) root.findViewById(R.id.txt_title_sub);
    }

    /**
     * 设置子标题，有子标题时主标题靠顶部对齐
     */
    public void setTxt_title_sub(String txt) {
        // The cast requires txt_title's parent in title_bar to be a RelativeLayout. The rule is
        // changed on this existing params object.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txt_title.getLayoutParams();
        // Null and empty strings both count as no subtitle.
        if (!TextUtils.isEmpty(txt)) {
            txt_title_sub.setText(txt);
            txt_title_sub.setVisibility(View.VISIBLE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            // GONE takes no space, so the title without the top rule is positioned only by its
            // remaining layout rules.
            txt_title_sub.setVisibility(View.GONE);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
    }
}
