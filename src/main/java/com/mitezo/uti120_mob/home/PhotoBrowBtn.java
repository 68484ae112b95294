/*
 * Thumbnail that previews the latest photo: a bordered LinearLayout holding one ImageView.
 * showLastImg loads an image file into it through Glide, and cleanImgView empties it again.
 * getRoot returns the layout for the caller to place.
 */
package com.mitezo.uti120_mob.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.FileObj;

import java.io.File;

public class PhotoBrowBtn {
    private Context mContext;
    private View root;
    private ImageView imageView;
    public PhotoBrowBtn(Context context){
        this.mContext = context;
        initView();
    }

    public View getRoot() {
        return root;
    }

    private void initView() {

        LinearLayout layout = new LinearLayout(mContext);
        layout.setBackground(mContext.getDrawable(R.drawable.shap_kk));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins are in pixels, so 5 px of the shap_kk border stays visible around the image.
        params.setMargins(5,5,5,5);
        imageView  = new ImageView(mContext);
        layout.addView(imageView, params);
        root = layout;
    }

    public void cleanImgView(){
        imageView.setBackground(null);
        imageView.setImageBitmap(null);
    }

    /**
     * Builds the File from fileObj.fullPath and lets Glide load it into the ImageView; fileObj
     * must not be null.
     */
    public void showLastImg(FileObj fileObj){
        File file=new File(fileObj.fullPath);
        Glide.with(mContext)
                .load(file)
                .into(imageView);

    }


}
