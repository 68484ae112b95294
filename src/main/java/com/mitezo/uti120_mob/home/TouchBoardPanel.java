/*
 * Builds a dark touch board that holds a centered capture button, a browse button on the left, an
 * optional button on the right and two page dots at the top, and it tracks whether the board is on
 * page 0 (photo) or page 1 (video). Page swipes from TouchBoard's listener change curPageType,
 * swap the capture icon and move the checked dot. Swiping back is refused while the status is
 * BtnStatus_video_ing, and otherwise it reports onStopRecord. Callers push the recording state in
 * through setBtnStatus and read it back with isRecording. Clicks on the side buttons go to
 * listeners that are set later, and onOrientationChanged rotates all three buttons to an angle
 * chosen from the orientation value.
 */
package com.mitezo.uti120_mob.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.LayoutUtil;
import com.mitezo.uti120_mob.widgets.BaseWidget;
import com.mitezo.uti120_mob.widgets.ComClickListener;

import java.util.ArrayList;
import java.util.List;

public class TouchBoardPanel extends BaseWidget {

    private TouchBoard mTouchBoard;
    private TextView timeView;
    private PhotoBtn mPhotoBtn;
    public PhotoBrowBtn mPhotoBrowBtn;
    /**
     * 0 is the photo page and 1 the video page; only onNextPage and onPrePage change it.
     */
    private int curPageType = 0;

    private Button btn_kejianguan;

    public static final int ActionType_img = 0;
    public static final int ActionType_video = 1;

    /**
     * BtnStatus_default and BtnStatus_video_stop share the value 0, so a check against either one
     * matches both; only BtnStatus_video_ing (1) means recording.
     */
    public static final int BtnStatus_default = 0;
    public static final int BtnStatus_video_ing = 1;
    public static final int BtnStatus_video_stop = 0;

    private int curBtnStatus = BtnStatus_default;

    /**
     * Holds the two page dots created in initTabList: index 0 for the photo page and index 1 for
     * the video page.
     */
    private List<ImageView> tabList = new ArrayList<>();
    private TouchBoardListion mTouchBoardListion;

    public TouchBoardPanel(Context context) {
        super(context);
        // mTouchBoard is used right after super returns, so initView must already have run by
        // then; initTabList is called here, after the buttons exist, so the dots are added to the
        // board last.
        mTouchBoard.setBackgroundColor(Color.parseColor("#202020"));
        initTabList();
    }

    public int getCurPageType() {
        return curPageType;
    }

    public int getCurBtnStatus() {
        return curBtnStatus;
    }

    public boolean isRecording() {
        return curPageType == 1 && curBtnStatus == BtnStatus_video_ing;
    }

    public void setmTouchBoardListion(TouchBoardListion mTouchBoardListion) {
        this.mTouchBoardListion = mTouchBoardListion;
    }

    @Override
    protected View initView() {
        mTouchBoard = new TouchBoard(mContext);

        initPhotoBtn(true);

        // The side button is always created, even when the config disables it, so
        // setViewMode_video_ing and onOrientationChanged can still use it; the second call with
        // false only takes it off the board again.
        initBtn_kejianguan(true);
        if (!MyApp.getInstance().getmConfigBean().isVissiableLight_Enable) {
            initBtn_kejianguan(false);
        }
        initBrowserBtn(true);

        mTouchBoard.setTouchListener(new TouchBoard.TouchListener() {
            @Override
            public void onTouchDown(int x, int y) {

            }

            @Override
            public void onTouchUp(int x, int y) {

            }

            @Override
            public void onTouchMove(int x, int y) {

            }

            @Override
            public void onNextPage() {
                // Only the move from photo to video is handled; a next-page swipe while already on
                // the video page does nothing.
                if (curPageType == 0) {
                    curPageType = 1;
                    mPhotoBtn.setBackground(mContext.getDrawable(R.drawable.ic_btn_video_start));
                    setCheckedItem(1);
                }
            }

            @Override
            public void onPrePage() {
                // Leaving the video page is blocked while recording; because BtnStatus_default
                // equals BtnStatus_video_stop, a status that was never set also lets the swipe
                // through, and onStopRecord is reported after the switch.
                if (curPageType == 1 && curBtnStatus == BtnStatus_video_stop) {
                    curPageType = 0;
                    mPhotoBtn.setBackground(mContext.getDrawable(R.drawable.ic_btn_photo));
                    setCheckedItem(0);
                    if (mTouchBoardListion != null) {
                        mTouchBoardListion.onStopRecord();
                    }
                }
            }
        });
        return mTouchBoard;
    }

    /**
     * The status is stored whenever mPhotoBtn exists, but the icon changes only on the video page,
     * because onNextPage sets the start icon itself on arrival. Any value other than 1 gets the
     * start icon: 0 takes the video_stop branch and 2 falls to the last branch.
     */
    public void setBtnStatus(int curBtnStatus) {
        if (mPhotoBtn != null) {
            if (curPageType == 1) {
                if (curBtnStatus == BtnStatus_video_ing) {
                    mPhotoBtn.setBackground(mContext.getDrawable(R.drawable.ic_btn_video_stop));
                } else if (curBtnStatus == BtnStatus_video_stop) {
                    mPhotoBtn.setBackground(mContext.getDrawable(R.drawable.ic_btn_video_start));
                } else {
                    mPhotoBtn.setBackground(mContext.getDrawable(R.drawable.ic_btn_video_start));
                }
            }
            this.curBtnStatus = curBtnStatus;
        }
    }

    /**
     * true makes the browse and side buttons INVISIBLE, so they keep their layout space; false
     * shows them again, but it does not put back a side button that initView took off the board.
     */
    public void setViewMode_video_ing(boolean phtoto) {
        if (phtoto) {
            mPhotoBrowBtn.getRoot().setVisibility(View.INVISIBLE);
            btn_kejianguan.setVisibility(View.INVISIBLE);
        } else {
            mPhotoBrowBtn.getRoot().setVisibility(View.VISIBLE);
            btn_kejianguan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Out-of-range indexes are ignored; otherwise every dot is reset to the normal drawable and
     * only the dot at index gets the checked drawable.
     */
    private void setCheckedItem(int index) {
        if (index >= tabList.size() || index < 0) {
            return;
        }
        for (View iv : tabList) {
            iv.setBackground(mContext.getDrawable(R.drawable.ic_page_nor));
        }
        tabList.get(index).setBackground(mContext.getDrawable(R.drawable.ic_page_checked));
    }

    private void initTimeView() {
        timeView = new TextView(mContext);


    }

    /**
     * Two 10dp dots sit in a horizontal row, and each gets a 5dp margin on the facing side, so
     * they end up 10dp apart; the row is centered at the top with a 5dp top margin. Clearing
     * tabList first keeps setCheckedItem indexes pointing at these two dots.
     */
    private void initTabList() {
        tabList.clear();
        int margin = 5;
        LinearLayout linearLayout = new LinearLayout(mContext);
        ImageView imageView1 = new ImageView(mContext);
        ImageView imageView2 = new ImageView(mContext);
        tabList.add(imageView1);
        tabList.add(imageView2);
        LinearLayout.LayoutParams imageParams1 = new LinearLayout.LayoutParams(DeviceUtil
                .dip2px(mContext, 10), DeviceUtil.dip2px(mContext, 10));
        LinearLayout.LayoutParams imageParams2 = new LinearLayout.LayoutParams(DeviceUtil
                .dip2px(mContext, 10), DeviceUtil.dip2px(mContext, 10));
        imageParams1.gravity = Gravity.CENTER_HORIZONTAL;
        imageParams1.setMarginEnd(DeviceUtil.dip2px(mContext, margin));
        imageParams2.setMarginStart(DeviceUtil.dip2px(mContext, margin));
        linearLayout.addView(imageView1, imageParams1);
        linearLayout.addView(imageView2, imageParams2);
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
                        .WRAP_CONTENT);
        linearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        linearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linearLayoutParams.setMargins(0, DeviceUtil.dip2px(mContext, margin), 0, 0);
        mTouchBoard.addView(linearLayout, linearLayoutParams);
        setCheckedItem(0);


    }

    /**
     * The button is created once and reused; it is taken off the board first, and isShow then
     * decides whether it is added back as a 60dp square in the center.
     */
    private void initPhotoBtn(boolean isShow) {
        if (mPhotoBtn == null) {
            mPhotoBtn = new PhotoBtn(mContext);
        }
        LayoutUtil.removeView(mPhotoBtn.getRoot());
        if (isShow) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceUtil
                    .dip2px(mContext, 60), DeviceUtil.dip2px(mContext, 60));
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mTouchBoard.addView(mPhotoBtn.getRoot(), layoutParams);
        }
    }

    public void setmClickListener_Vissiable(View.OnClickListener mClickListener_Vissiable) {
        this.mClickListener_Vissiable = mClickListener_Vissiable;
    }

    public void setmClickListener_Browser(View.OnClickListener mClickListener_Browser) {
        this.mClickListener_Browser = mClickListener_Browser;
    }

    View.OnClickListener mClickListener_Vissiable;
    View.OnClickListener mClickListener_Browser;
    private void initBtn_kejianguan(boolean isShow) {
        if (btn_kejianguan == null) {
            btn_kejianguan = new Button(mContext);
            btn_kejianguan.setBackground(mContext.getDrawable(R.drawable.ic_tab_kejian_preview));

            // The forwarded listener is read at click time, so setmClickListener_Vissiable may be
            // called after construction; onFastClick does nothing, so only onSingleClick reaches
            // it.
            btn_kejianguan.setOnClickListener(new ComClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    if (mClickListener_Vissiable != null) {
                        mClickListener_Vissiable.onClick(v);
                    }
                }

                @Override
                protected void onFastClick(View v) {
                }
            });
        }
        LayoutUtil.removeView(btn_kejianguan);
        if (isShow) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceUtil
                    .dip2px(mContext, 60), DeviceUtil.dip2px(mContext, 60));
            // Placed at the right edge, vertically centered and 15dp in; the browse button mirrors
            // this on the left.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.rightMargin = DeviceUtil.dip2px(mContext, 15);
            mTouchBoard.addView(btn_kejianguan, layoutParams);
        }

    }

    private void initBrowserBtn(boolean isShow) {
        if (mPhotoBrowBtn == null) {
            mPhotoBrowBtn = new PhotoBrowBtn(mContext);

            // Forwards to mClickListener_Browser in the same way as the side button, reading it at
            // click time.
            mPhotoBrowBtn.getRoot().setOnClickListener(new ComClickListener() {
                @Override
                protected void onSingleClick(View v) {
                    if (mClickListener_Browser != null) {
                        mClickListener_Browser.onClick(v);
                    }
                }

                @Override
                protected void onFastClick(View v) {
                }
            });
        }
        LayoutUtil.removeView(mPhotoBrowBtn.getRoot());
        if (isShow) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DeviceUtil
                    .dip2px(mContext, 60), DeviceUtil.dip2px(mContext, 60));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.leftMargin = DeviceUtil.dip2px(mContext, 15);
            mTouchBoard.addView(mPhotoBrowBtn.getRoot(), layoutParams);
        }

    }

    private void initLine() {
        View line = new View(mContext);
        line.setBackgroundResource(R.color.line_white);
        mTouchBoard.addView(line, RelativeLayout.LayoutParams.MATCH_PARENT, 1);
    }

    /**
     * The capture button's click is handled entirely by the caller; the panel itself never reacts
     * to it.
     */
    public void setOnClick(View.OnClickListener listener) {
        mPhotoBtn.getRoot().setOnClickListener(listener);
    }


    /**
     * Reported from onPrePage when the panel leaves the video page.
     */
    public interface TouchBoardListion {
        void onStopRecord();
    }

    int orientationValue;

    public void onOrientationChanged(int orientationValue) {
        // Repeated values are ignored; because the field starts at 0, a first call with 0 also
        // returns here, which leaves the buttons at their default rotation.
        if (this.orientationValue == orientationValue) return;

        this.orientationValue = orientationValue;

        float targetValue;
        // Maps 270 to 90, 90 to -90, 180 to -180, and 0 or any other value to 0 degrees of button
        // rotation.
        switch (orientationValue) {
            case 270:
                targetValue = 90;
                break;
            case 90:
                targetValue = -90;
                break;
            case 180:
                targetValue = -180;
                break;
            case 0:
                targetValue = 0;
                break;
            default:
                targetValue = 0;
                break;
        }

        // Each animation runs for 300 ms through the current angle, the midpoint and the target;
        // for example, moving from 270 to 180 animates 90, -45, -180, so the button turns back
        // through 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(btn_kejianguan, "rotation",
                new float[]{btn_kejianguan.getRotation(), (btn_kejianguan.getRotation() + targetValue) / 2, targetValue});
        objectAnimator.setDuration(300);
        objectAnimator.start();


        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mPhotoBtn.getRoot(), "rotation",
                new float[]{mPhotoBtn.getRoot().getRotation(), (mPhotoBtn.getRoot().getRotation() + targetValue) / 2, targetValue});
        objectAnimator1.setDuration(300);
        objectAnimator1.start();

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mPhotoBrowBtn.getRoot(), "rotation",
                new float[]{mPhotoBrowBtn.getRoot().getRotation(), (mPhotoBrowBtn.getRoot().getRotation() + targetValue) / 2, targetValue});
        objectAnimator2.setDuration(300);
        objectAnimator2.start();
    }
}
