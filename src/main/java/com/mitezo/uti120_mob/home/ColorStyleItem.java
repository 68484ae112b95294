/*
 * Wraps one inflated color_style_bar_item view that shows a preview bitmap, either on an ImageView
 * or on a BitmapSurfaceView, together with a label and a checkbox. A click on the root toggles the
 * checked flag and goes through setCheckStatus, which updates the checkbox and notifies the
 * listener. Because of this, changes from clicks and changes made in code both reach the listener.
 * The item also carries an id and a colormap that its owner reads back.
 */
package com.mitezo.uti120_mob.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.widgets.BitmapSurfaceView;

public class ColorStyleItem {

    private Context mContext;
    private View root;
    private ImageView img;
    private Bitmap mBitmap;
    private BitmapSurfaceView mSurfaceView;
    public int mId;
    private boolean isChecked;
    private CheckBox mCheckBox;
    private TextView mTextView;
    private Drawable drawable_top_Normal;
    private Drawable drawable_top_Down;
    private CheckListioner mCheckListioner;
    private int[] mColormap;

    public ColorStyleItem(Context mContext) {
        this.mContext = mContext;
        initView();
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Null arguments are replaced with defaults, so after this call both fields are set and
     * setCheckStatus will drive the checkbox.
     */
    public void setDrawableTop(Drawable drawableTop_Normal, Drawable drawableTop_Down) {
        this.drawable_top_Normal = drawableTop_Normal;
        this.drawable_top_Down = drawableTop_Down;
        if(drawable_top_Normal==null)
            drawable_top_Normal = new ColorDrawable();
        if(drawable_top_Down==null)
            drawable_top_Down = mContext.getDrawable(R.drawable.shap_trans);
    }

    public TextView getmTextView() {
        return mTextView;
    }

    /**
     * Shows the ImageView and hides the surface before the null check, so a null bitmap still
     * switches the display mode but keeps the previous mBitmap and background.
     */
    public void setBitmap(Bitmap bitmap) {
        if(mSurfaceView.getVisibility()==View.VISIBLE)
            mSurfaceView.setVisibility(View.GONE);
        if(img.getVisibility()==View.GONE)
            img.setVisibility(View.VISIBLE);
        if(bitmap==null)
            return;
        mBitmap = bitmap;
        if (img!=null)
            img.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    /**
     * Counterpart of setBitmap for the surface: the image view is hidden and the bitmap is drawn
     * through BitmapSurfaceView instead.
     */
    public void setBitmap_Surface(Bitmap bitmap) {
        if(img.getVisibility()==View.VISIBLE)
            img.setVisibility(View.GONE);
        if(mSurfaceView.getVisibility()==View.GONE)
            mSurfaceView.setVisibility(View.VISIBLE);
        if(bitmap==null)
            return;
        mBitmap = bitmap;
        if (mSurfaceView!=null)
            mSurfaceView.drawBitmap(bitmap);
    }

    public void setColormap(int... colormap) {
        this.mColormap = colormap;
    }

    public int[] getColormap() {
        return mColormap;
    }

    public View getRoot() {
        return root;
    }

    public void setmCheckListioner(CheckListioner mCheckListioner) {
        this.mCheckListioner = mCheckListioner;
    }

    public void setText(String text) {
        if(text!=null)
            this.mTextView.setText(text);
    }

    /**
     * The checkbox changes only if the matching drawable was set through setDrawableTop. The
     * listener is called on every call, even when the state is unchanged.
     */
    public void setCheckStatus(boolean isChecked) {
        this.isChecked = isChecked;
        if(this.isChecked) {
            if(drawable_top_Down!=null)
                mCheckBox.setChecked(true);
            if (mCheckListioner != null)
                mCheckListioner.onChecked();
        }
        else {
            if(drawable_top_Normal!=null)
                mCheckBox.setChecked(false);
            if (mCheckListioner != null)
                mCheckListioner.unChecked();
        }
    }

    private void initView() {
        root=LayoutInflater.from(mContext).inflate(R.layout.color_style_bar_item, null);
        img = root.findViewById(R.id.img);
        mSurfaceView = root.findViewById(R.id.surface_view);
        mCheckBox = root.findViewById(R.id.cb);
        mTextView = root.findViewById(R.id.text);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and passes it to setCheckStatus, which stores it again and fires
                // onChecked or unChecked.
                if(isChecked)
                    isChecked = false;
                else
                    isChecked = true;
                setCheckStatus(isChecked);
            }
        });
    }

    public interface CheckListioner{
        void onChecked();
        void unChecked();
    }
}
