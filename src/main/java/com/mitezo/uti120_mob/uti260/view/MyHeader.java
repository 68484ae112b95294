/*
 * Builds a title bar by inflating a header layout into this LinearLayout, then filling its left
 * icon, right icon and title from the MyHeader styleable attributes given in XML. The constructor
 * runs both steps in order, so the child view fields are bound before init writes into them.
 * Afterwards callers attach click listeners to the left and right containers and can replace the
 * title or the right image at runtime.
 */
package com.mitezo.uti120_mob.uti260.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitezo.uti120_mob.R;

public class MyHeader extends LinearLayout {

    private LinearLayout llBack;
    private LinearLayout llMore;
    private TextView tvTitle;
    private ImageView ivLeftIcon;
    private ImageView ivRightIcon;

    public MyHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context,AttributeSet attrs){
        // Inflating with this as root attaches the layout's children to this header, so the
        // lookups below search those children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_header, this);

        llBack = view.findViewById(R.id.ll_return_header_view);
        ivLeftIcon = view.findViewById(R.id.iv_left_icon_header_view);
        tvTitle = view.findViewById(R.id.tv_title_header_view);
        llMore = view.findViewById(R.id.ll_right_header_view);
        ivRightIcon = view.findViewById(R.id.iv_right_icon_header_view);

        init(context,attrs);

    }
    public void init(Context context, AttributeSet attrs) {
        // Attributes are read by index within the MyHeader styleable: index 5 gives the title, 0
        // the left icon and 1 the right icon. A missing left icon falls back to
        // R.mipmap.ic_back_top, and a missing right icon yields 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyHeader);
        String title = typedArray.getString(5);
        int leftIcon = typedArray.getResourceId(0, R.mipmap.ic_back_top);
        int rightIcon = typedArray.getResourceId(1, 0);
        // Recycling comes after every read because the TypedArray cannot be used once returned.
        typedArray.recycle();
        ivLeftIcon.setImageResource(leftIcon);
        // With no right icon attribute the id is 0, which sets no image.
        ivRightIcon.setImageResource(rightIcon);
        tvTitle.setText(title);
    }

    /**
     * The listener goes on the enclosing container, so the whole left area responds to taps, not
     * just the icon.
     */
    public void setLeftOnClickListener(OnClickListener onClick)
    {
        llBack.setOnClickListener(onClick);
    }

    public void setRightOnClickListener(OnClickListener onClick)
    {
        llMore.setOnClickListener(onClick);
    }

    /**
     * Despite the parameter name, this takes a Drawable and replaces the image that init set from
     * attributes.
     */
    public void setRightImage(Drawable resId)
    {
        ivRightIcon.setImageDrawable(resId);
    }

    public void setTitle(String title)
    {
        tvTitle.setText(title);
    }
}
