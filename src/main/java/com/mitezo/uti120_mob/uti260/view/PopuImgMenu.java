/*
 * Wraps a full-width PopupWindow holding a horizontal RecyclerView driven by a caller-supplied
 * ImgAdapter. It can be shown at a window offset together with a mask view, recorded in isShow and
 * shownMask, or dropped down below an anchor view without a mask. dismiss(View) clears isShow and
 * hides the mask. The ll_all view inside the popup also closes it, going through dismiss(View)
 * when a mask has been recorded.
 */
package com.mitezo.uti120_mob.uti260.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.adapter.ImgAdapter;

public class PopuImgMenu {
    private PopupWindow                 popupWindow;
    private RecyclerView recyclerView;
    public ImgAdapter myImgAdapter;
    /**
     * Set only by showheight and cleared only by dismiss(View); showAsDropDown and a direct popup
     * dismiss leave it unchanged.
     */
    public boolean isShow = false;
    /**
     * Stores the mask from the latest showheight call and is not cleared on dismiss.
     */
    private View shownMask;

    public PopuImgMenu(Context context, ImgAdapter adapter)
    {
        //A,获取layout布局
        View popView = LayoutInflater.from(context).inflate(R.layout.layout_filter_260, null, false);
        //B,创建弹出窗
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        //点击外部弹出popupwindow不消失
        popupWindow.setOutsideTouchable(false);
        //设置可触摸
        popupWindow.setTouchable(true);
        //设置动画
        popupWindow.setAnimationStyle(R.style.contextMenuAnim);

        recyclerView = popView.findViewById(R.id.recycler_view);
        //C，测量popView
        popView.measure(0, 0);

        //D,设置监听器
        popView.findViewById(R.id.ll_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the window and, when shown with a mask, resets isShow and hides the mask.
                if (shownMask != null) {
                    dismiss(shownMask);
                } else {
                    popupWindow.dismiss();
                }

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The horizontal manager lays the adapter's items out in a single scrolling row.
        recyclerView.setLayoutManager(layoutManager);

        myImgAdapter = adapter;
        // The caller's adapter is also kept in the public myImgAdapter so callers can update its
        // data.
        recyclerView.setAdapter(myImgAdapter);

    }

    /**
     * Gravity 0 places the popup at x 0 and y offset i in the window holding v.
     */
    public void showheight(View v, int i, View Viewmask){
        isShow = true;
        shownMask = Viewmask;
        Viewmask.setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(v,  0,  0,  i);

    }

    public void showAsDropDown(View v, int x, int y){

        //设置popupwindow显示位置（在v的下方展开）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上显示位置问题：高度限制为v底部到屏幕底部
            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);
            int height = v.getResources().getDisplayMetrics().heightPixels;
            // For example, a 1920-pixel-tall display with v's visible bottom at 300 gives a
            // 1620-pixel popup. The height set here stays in effect for later showheight calls.
            int windowHeight =  height - rect.bottom;
            popupWindow.setHeight(windowHeight);
            popupWindow.showAsDropDown(v, x, y);
        } else {
            popupWindow.showAsDropDown(v, x, y);
        }
    }

    /**
     * Pass the mask that was shown, or it stays visible.
     */
    public void dismiss(View Viewmask){
        isShow = false;
        Viewmask.setVisibility(View.GONE);
        popupWindow.dismiss();
    }

}
