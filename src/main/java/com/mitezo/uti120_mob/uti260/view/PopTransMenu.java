/*
 * Wraps a full-width PopupWindow holding a SeekBar, a progress label and a toggle icon. The
 * constructor inflates the popup layout, wires the caller's SeekBar listener, and makes the icon
 * flip the public canMove flag, showing a background highlight while the flag is true. Callers
 * show the popup together with a mask view and must pass the same mask to dismiss so it is hidden
 * again. Progress is read and set through the SeekBar, and the label text is set separately.
 */
package com.mitezo.uti120_mob.uti260.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mitezo.uti120_mob.R;

public class PopTransMenu {
    private PopupWindow                 popupWindow;
    private ImageView                   ivCanMove;
    private ImageView                   ivCanMoveBg;
    private TextView                    tvProgress;
    private SeekBar                     seekBar;
    /**
     * Starts false and flips on each tap of ivCanMove; callers read it directly.
     */
    public boolean canMove = false;

    public PopTransMenu(Context context, final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener)
    {
        //A,获取layout布局
        View popView = LayoutInflater.from(context).inflate(R.layout.pw_trans_260, null, false);
        //B,创建弹出窗
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        //点击外部弹出popupwindow不消失
        popupWindow.setOutsideTouchable(false);
        //设置可触摸
        popupWindow.setTouchable(true);
        //设置动画
        popupWindow.setAnimationStyle(R.style.contextMenuAnim);

        //C，测量popView
        popView.measure(0, 0);

        tvProgress = popView.findViewById(R.id.tv_progress__trans_pw);

        seekBar = popView.findViewById(R.id.sb_progress_trans_pw);
        // The caller's listener gets every progress change, including those caused by setProgress.
        seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

        ivCanMoveBg = popView.findViewById(R.id.iv_can_move_bg_trans_pw);
        ivCanMove = popView.findViewById(R.id.iv_can_move_trans_pw);

        ivCanMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visibility follows the old value before the flag flips: with canMove false, a
                // tap shows the highlight and sets canMove true, and the next tap hides it and
                // sets it back to false.
                if (canMove)
                {
                    ivCanMoveBg.setVisibility(View.INVISIBLE);
                }
                else
                {
                    ivCanMoveBg.setVisibility(View.VISIBLE);
                }
                canMove = !canMove;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


    }

    public void setProgress(int progress)
    {
        // The SeekBar clamps values to its range, and the listener is told with fromUser false.
        seekBar.setProgress( progress);
    }
    public int getProgress()
    {
        return seekBar.getProgress();
    }

    /**
     * The label is independent of the SeekBar, so callers update it themselves, for example from
     * the listener.
     */
    public void setTextProgress(String str)
    {
        tvProgress.setText(str);
    }

    /**
     * Shows the mask first, then places the popup with gravity 0 at offset 0,0 in the window
     * holding adjustLayout, which serves only to find that window.
     */
    public void showheight(LinearLayout adjustLayout, int i, View Viewmask){
        Viewmask.setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(adjustLayout,  0,  0,  0);

    }

    /**
     * Pass the same mask given to showheight, or that mask stays visible.
     */
    public void dismiss(View Viewmask){
        Viewmask.setVisibility(View.GONE);
        popupWindow.dismiss();
    }



}
