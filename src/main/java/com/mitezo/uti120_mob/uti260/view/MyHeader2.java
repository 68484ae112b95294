/*
 * Builds a fuller title bar with a left icon, optional left text, a title and three right-side
 * icon slots, and loads icons and title from the MyHeader styleable. The constructor inflates the
 * layout, binds every child view, and only then applies attributes, because init writes into those
 * fields. Each right slot has a container that takes the click listener and the visibility, plus
 * an ImageView whose drawable can be swapped later. The left side and title get similar setters.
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

public class MyHeader2 extends LinearLayout {

    private LinearLayout llBack;
    private LinearLayout llMore;
    private LinearLayout llRightSecond;
    private LinearLayout llRightThird;
    private TextView tvTitle;
    private TextView tvLeftText;
    private ImageView ivLeftIcon;
    private ImageView ivRightIcon;
    private ImageView ivRightSecondIcon;
    private ImageView ivRightThirdIcon;

    public MyHeader2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context,AttributeSet attrs){
        // Inflating with this as root makes the layout's children children of this header.
        View view = LayoutInflater.from(context).inflate(R.layout.view_header2_260, this);

        llBack = view.findViewById(R.id.ll_return_header_view);
        ivLeftIcon = view.findViewById(R.id.iv_left_icon_header_view);
        tvLeftText = view.findViewById(R.id.tv_left_text_header_view);
        tvTitle = view.findViewById(R.id.tv_title_header_view);
        llMore = view.findViewById(R.id.ll_right_header_view);
        ivRightIcon = view.findViewById(R.id.iv_right_icon_header_view);
        llRightSecond = view.findViewById(R.id.ll_right_second_header_view);
        ivRightSecondIcon = view.findViewById(R.id.iv_right_second_icon_header_view);
        llRightThird = view.findViewById(R.id.ll_right_third_header_view);
        ivRightThirdIcon = view.findViewById(R.id.iv_right_third_icon_header_view);

        // init must run last because ivLeftIcon, the three right icons and tvTitle are null until
        // the lookups above.
        init(context,attrs);

    }
    public void init(Context context, AttributeSet attrs) {
        // Uses the same MyHeader styleable as the other headers: index 5 is the title and index 0
        // the left icon, defaulting to R.mipmap.return_left_white. Indexes 1, 2 and 4 feed the
        // three right slots and each defaults to 0. Index 3 is not read here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyHeader);
        String title = typedArray.getString(5);
        int leftIcon = typedArray.getResourceId(0, R.mipmap.return_left_white);
        int rightIcon = typedArray.getResourceId(1, 0);
        int rightSecondIcon = typedArray.getResourceId(2, 0);
        int rightThirdIcon = typedArray.getResourceId(4, 0);
        // Recycled only after all five reads, since the array is unusable afterwards.
        typedArray.recycle();
        ivLeftIcon.setImageResource(leftIcon);
        // A slot whose attribute is absent gets id 0, which sets no image, so that slot stays
        // blank until a setRight...Image call supplies a drawable.
        ivRightIcon.setImageResource(rightIcon);
        ivRightSecondIcon.setImageResource(rightSecondIcon);
        ivRightThirdIcon.setImageResource(rightThirdIcon);
        tvTitle.setText(title);
    }

    public void setLeftOnClickListener(OnClickListener onClick)
    {
        llBack.setOnClickListener(onClick);
    }
    /**
     * The left text does not come from attributes; it keeps whatever the layout defines until this
     * is called.
     */
    public void setLeftText(String text)
    {
        tvLeftText.setText(text);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE; only the text changes, while the left
     * icon and its tap area stay.
     */
    public void setLeftTextVisibility(int visibility)
    {
        tvLeftText.setVisibility(visibility);
    }

    public void setRightOnClickListener(OnClickListener onClick)
    {
        llMore.setOnClickListener(onClick);
    }

    public void setRightImage(Drawable resId)
    {
        ivRightIcon.setImageDrawable(resId);
    }

    public void setRightSecondOnClickListener(OnClickListener onClick)
    {
        llRightSecond.setOnClickListener(onClick);
    }

    /**
     * Visibility is set on the container, so hiding the slot hides both its icon and its tap area.
     */
    public void setRightSecondVisibility(int visibility){ llRightSecond.setVisibility(visibility); }

    public void setRightSecondImage(Drawable resId)
    {
        ivRightSecondIcon.setImageDrawable(resId);
    }

    /**
     * Like the other slots, the listener sits on the container around the third icon.
     */
    public void setRightThridOnClickListener(OnClickListener onClick){
        llRightThird.setOnClickListener(onClick);
    }

    public void setRightThirdVisibility(int visibility){
        llRightThird.setVisibility(visibility);
    }

    public void setRightThirdImage(Drawable resId){
        ivRightThirdIcon.setImageDrawable(resId);
    }

    /**
     * Overwrites the text that init took from index 5.
     */
    public void setTitle(String title)
    {
        tvTitle.setText(title);
    }
}
