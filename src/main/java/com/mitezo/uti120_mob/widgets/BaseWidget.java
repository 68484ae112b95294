/*
 * Holds a context, an optional activity and the root view that each subclass builds in initView
 * during construction; getRoot returns that view.
 */
package com.mitezo.uti120_mob.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract  class BaseWidget {
    protected Context mContext;
    protected View root;
    protected Activity mActivity;
    public BaseWidget(Context context){
        mContext = context;
        // initView runs here before any subclass field initializers, so it must not rely on them;
        // mActivity is still null in this constructor.
        root = initView();
    }
    public BaseWidget(Context context,Activity activity){
        mContext = context;
        mActivity = activity;
        root = initView();
    }
    /**
    * 获取布局
    * */
    protected abstract View initView();

    public View getRoot(){
        return root;
    }
}
