/*
 * Builds one tab entry from the com_tab_item layout and tracks whether it is checked. A click on
 * the root view flips the checked flag and passes it to setCheckStatus. That method swaps the top
 * image between the normal and down drawables, then notifies the CheckListioner.
 * setCheckStatusOnly does the same drawable swap but sends no notification. The top drawables take
 * effect only on the next status change, so setDrawableTop must come before the first status call.
 */
package com.mitezo.uti120_mob.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitezo.uti120_mob.R;

/**
 * tab标签页点击
 */
public class ComTabItem {

    private View root;
    private ImageView img;
    private ImageView img_top;

    private Drawable drawable_top_Normal;
    private Drawable drawable_top_Down;
    private boolean isChecked;
    public int mId;

    private TextView mTextView;
    private Context mContext;
    private CheckListioner mCheckListioner;

    public ComTabItem(Context mContext) {
        this.mContext = mContext;
        initView();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setDrawableTop(Drawable normal, Drawable down) {
        drawable_top_Normal = normal;
        drawable_top_Down = down;
        // A null normal drawable becomes an empty ColorDrawable, so unchecking still replaces the
        // down background instead of leaving it shown.
        if (drawable_top_Normal == null) {
            drawable_top_Normal = new ColorDrawable();
        }
        if (drawable_top_Down == null) {
            // A null down drawable falls back to the shap_trans resource.
            drawable_top_Down = mContext.getDrawable(R.drawable.shap_trans);
        }
    }

    public void setDrawable_Icon(Drawable drawable) {

        if (drawable != null) {
            img.setBackground(drawable);
        }
    }

    public View getRoot() {
        return root;
    }

    public void setmCheckListioner(CheckListioner mCheckListioner) {
        this.mCheckListioner = mCheckListioner;
    }

    /**
     * 设置title
     */
    public void setText(String txt) {

        if (txt != null) {
            mTextView.setText(txt);
        }
    }

    public void setCheckStatus(boolean isCheck) {

        // The flag is stored before the listener runs, so isChecked() already returns the new
        // state inside onChecked or unChecked.
        isChecked = isCheck;
        if (isChecked) {

            if (drawable_top_Down != null) {
                img_top.setBackground(drawable_top_Down);
            }

            // The listener is optional, and the drawable is updated whether or not one is set.
            if (mCheckListioner != null)
                mCheckListioner.onChecked();
        } else {

            if (drawable_top_Normal != null) {
                img_top.setBackground(drawable_top_Normal);
            }
            if (mCheckListioner != null)
                mCheckListioner.unChecked();
        }
    }

    /**
     * Applies the same drawable update as setCheckStatus but never calls the listener.
     */
    public void setCheckStatusOnly(boolean isCheck) {

        isChecked = isCheck;
        if (isChecked) {

            if (drawable_top_Down != null) {
                img_top.setBackground(drawable_top_Down);
            }

        } else {

            if (drawable_top_Normal != null) {
                img_top.setBackground(drawable_top_Normal);
            }

        }
    }

    private void initView() {
        // Inflated with a null parent, so the caller must add getRoot() to its own container.
        root = LayoutInflater.from(mContext).inflate(R.layout.com_tab_item, null);
        img = (ImageView) root.findViewById(R.id.img);
        img_top = (ImageView) root.findViewById(R.id.img_top);
        mTextView = (TextView) root.findViewById(R.id.text);
        root.setOnClickListener(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Click toggles the state: a checked tab becomes unchecked and an unchecked one
                // becomes checked. Both paths go through setCheckStatus, so the listener fires on
                // every single click.
                if (isChecked) {
                    isChecked = false;
                } else {
                    isChecked = true;
                }
                setCheckStatus(isChecked);
            }

            @Override
            protected void onFastClick(View v) {

            }
        });
    }

    /**
     * Called only from setCheckStatus, which includes click toggles, and never from
     * setCheckStatusOnly.
     */
    public interface CheckListioner {

        void onChecked();

        void unChecked();
    }
}
