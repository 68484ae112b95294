/*
 * Builds a title bar with a left back icon, a title and a text label on the right, inflating its
 * layout into this LinearLayout and then filling the views from the MyHeader styleable. The
 * constructor binds the child views before init writes into them. Afterwards callers attach
 * listeners to the left and right containers and may change the title.
 */
package com.mitezo.uti120_mob.uti260.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitezo.uti120_mob.R;

public class MyHeader3 extends LinearLayout {

    private LinearLayout llBack;
    private LinearLayout llMore;
    private TextView tvTitle;
    private ImageView ivLeftIcon;
    private TextView tvRight;

    public MyHeader3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context,AttributeSet attrs){
        // Inflating with this as root attaches the layout's children to this header.
        View view = LayoutInflater.from(context).inflate(R.layout.view_header3_260, this);

        llBack = view.findViewById(R.id.ll_return_header_view);
        ivLeftIcon = view.findViewById(R.id.iv_left_icon_header_view);
        tvTitle = view.findViewById(R.id.tv_title_header_view);
        llMore = view.findViewById(R.id.ll_right_header_view);
        tvRight = view.findViewById(R.id.tv_right_header_view);

        init(context,attrs);

    }
    public void init(Context context, AttributeSet attrs) {
        // Index 5 gives the title and index 3 the right label, each null when absent. Index 0
        // gives the left icon and falls back to R.mipmap.ic_back_top.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyHeader);
        String title = typedArray.getString(5);
        String right = typedArray.getString(3);
        int leftIcon = typedArray.getResourceId(0, R.mipmap.ic_back_top);
        typedArray.recycle();
        ivLeftIcon.setImageResource(leftIcon);
        tvTitle.setText(title);
        // A missing label arrives as null, which the TextView shows as empty text.
        tvRight.setText(right);
    }

    public void setLeftOnClickListener(OnClickListener onClick)
    {
        llBack.setOnClickListener(onClick);
    }

    /**
     * The listener sits on the container around the right label, so the whole right area is
     * tappable.
     */
    public void setRightOnClickListener(OnClickListener onClick)
    {
        llMore.setOnClickListener(onClick);
    }

    public void setTitle(String title)
    {
        tvTitle.setText(title);
    }
}
