/*
 * Fusion control bar that inflates the ronghe_bar layout into itself. A seek bar shows its
 * progress as a number and forwards changes to an optional listener. One button toggles a touch
 * board; while the board is shown, drags on it go through ComTouchListener and movedListener to
 * mRongHeListioner.onPositionChanged. A hide button forwards to mRongHeListioner.onClick_hide. The
 * caller assigns mRongHeListioner directly and sets the seek bar listener with
 * setOnSeekBarChangeListener.
 */
package com.mitezo.uti120_mob.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.widgets.ComClickListener;
import com.mitezo.uti120_mob.widgets.touch.ComTouchListener;
import com.mitezo.uti120_mob.widgets.touch.TouchCallBack;

public class FuseToolBar extends RelativeLayout {

    private Context mContext;
    private View root;
    private SeekBar mSeekBar;
    private SeekBar.OnSeekBarChangeListener mChangeListener;
    private Button btn_hide;
    private TextView txt_value;
    private Button btn_move_show;
    private RelativeLayout lay_touchBoard;
    private RelativeLayout lay_touchBoard_root;
    public FuseToolBar(Context context) {
        super(context);
        mContext = context;
        initView();
        setBtnClick();
    }


    /**
     * When the value changes, setProgress runs the seek bar listener below with fromUser false, so
     * the number label and any external listener are updated too.
     */
    public void setRongheRate(int progress){
        mSeekBar.setProgress(progress);
    }

    /**
     * Ignores its arguments. It only detaches the drag listener from the touch board and leaves
     * the board's visibility as it is.
     */
    public void setOffSet(float x,float y,float percent){
        initMoveListener(false);
    }

    ComTouchListener mComTouchListener = new ComTouchListener();
    TouchCallBack movedListener =new TouchCallBack() {
        @Override
        public void onTouchResult(float x, float y,float percent) {
            if (mRongHeListioner !=null) mRongHeListioner.onPositionChanged(x,y,percent);
        }
    };
    /**
     * true attaches the shared ComTouchListener so drags report positions through movedListener;
     * false removes it so the board stops reporting.
     */
    public void initMoveListener(boolean bl){
        mComTouchListener.setTouchCallBack(movedListener);
        if (bl) lay_touchBoard.setOnTouchListener(mComTouchListener);
        else lay_touchBoard.setOnTouchListener(null);
    }


    public View getRoot() {
        return root;
    }

    /**
     * Only progress changes reach this listener; start and stop tracking are not forwarded.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    /**
     * Public field assigned by the caller; while it is null, hide clicks and drag positions are
     * dropped.
     */
    public RongHeListioner mRongHeListioner;

    public interface RongHeListioner {
        public void onClick_hide();
        public void onPositionChanged(float x, float y, float percent);
    }


    public void initView() {
        // Because the layout is inflated into this view, root is the toolbar itself rather than
        // the layout's top view.
        root = LayoutInflater.from(mContext).inflate(R.layout.ronghe_bar, FuseToolBar.this);
        mSeekBar = (SeekBar) root.findViewById(R.id.seekbar);
        btn_hide = (Button) root.findViewById(R.id.btn_hide);
        txt_value = (TextView) root.findViewById(R.id.txt_value);
        btn_move_show = (Button) root.findViewById(R.id.btn_move_show);

        lay_touchBoard = (RelativeLayout) root.findViewById(R.id.lay_touchBoard);
        lay_touchBoard_root = (RelativeLayout) root.findViewById(R.id.lay_touchBoard_root);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txt_value.setText(progress + "");
                if (mChangeListener != null) {
                    mChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }
        });

        btn_move_show.setOnClickListener(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // The board's visibility and its touch listener are switched together, so a hidden
                // board never reports drags.
                if (lay_touchBoard_root.getVisibility() == View.VISIBLE) {
                    initMoveListener(false);
                    lay_touchBoard_root.setVisibility(GONE);
                } else {
                    initMoveListener(true);
                    lay_touchBoard_root.setVisibility(VISIBLE);
                }
            }

            @Override
            protected void onFastClick(View v) {

            }
        });

        btn_hide.setOnClickListener(new ComClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (mRongHeListioner != null) mRongHeListioner.onClick_hide();
            }

            @Override
            protected void onFastClick(View v) {

            }
        });

    }

    private void setBtnClick(){

    }

}
