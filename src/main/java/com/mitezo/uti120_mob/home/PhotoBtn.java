/*
 * Wraps a plain View whose background is the ic_btn_photo drawable. setBackground swaps that
 * drawable on the same view, and getRoot returns it for the caller to place and wire up.
 */
package com.mitezo.uti120_mob.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.mitezo.uti120_mob.R;

public class PhotoBtn{
    private Context mContext;
    private View root;

    public PhotoBtn(Context context) {
        this.mContext = context;
        init();
    }

    public View getRoot() {
        return root;
    }

    private void init(){
        View view = new View(mContext);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_btn_photo);
        view.setBackground(drawable);
        root = view;
    }

    public void setBackground(Drawable drawable){
        root.setBackground(drawable);
    }
}
