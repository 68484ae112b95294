/*
 * Shows either a photo or a video album fragment in one container, switches between them from two
 * tabs, and drives a header whose right-side buttons change with a selection ("choose") mode. The
 * static flag AlbumFragment.isChooseMode, the current fragment curtFragment and the header icons
 * are kept in step. Entering choose mode from the popup menu shows the back icon, the second and
 * third right buttons and the left text; leaving it through the back key or the right button
 * restores the more icon and hides them. initView registers with EventBus and onDestroy
 * unregisters. Delete and share are handed to whichever fragment is current.
 */
package com.mitezo.uti120_mob.uti260.page.media;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.base.BaseActivity;
import com.mitezo.uti120_mob.uti260.event.AlbumTopEventBus;
import com.mitezo.uti120_mob.uti260.view.MyHeader2;
import com.mitezo.uti120_mob.uti260.view.album.AlbumFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumActivity extends BaseActivity {
    @BindView(R.id.mh_header_album_aty)
    MyHeader2 mhHeader;
    @BindView(R.id.fl_main_album_aty)
    FrameLayout flMain;
    @BindView(R.id.iv_choose_pic_album_aty)
    ImageView ivChoosePic;
    @BindView(R.id.ll_choose_pic_album_aty)
    LinearLayout llChoosePic;
    @BindView(R.id.iv_choose_video_album_aty)
    ImageView ivChooseVideo;
    @BindView(R.id.ll_choose_video_album_aty)
    LinearLayout llChooseVideo;

    /**
     * Both fragments are created once in initView and reused on every tab switch, so switching
     * back shows the same instance.
     */
    private PhotoFragment photoFragment;
    private VideoFragment videoFragment;
    /**
     * The fragment currently in the container; the back key, the header buttons and the menu items
     * all act on it. It is set in initView and in replaceFragment.
     */
    private AlbumFragment curtFragment;

    /**
     * Built once by initRightMenuPW at the end of initView, before any header click can reach it.
     */
    private PopupWindow rightMenuPW;
    private LinearLayout llAllRM;
    private TextView tvSelectItmesRM;
    private TextView tvselectAllRM;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In choose mode the back key only leaves choose mode; otherwise it closes the screen.
        // Both paths return false without calling super, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AlbumFragment.isChooseMode) {
                // 处于选状态则取消选状态
                curtFragment.cancelChoose();
                AlbumFragment.isChooseMode = false;
                // Restores the header to its non-choose state: the more icon, with the second and
                // third right buttons and the left text hidden.
                mhHeader.setRightImage(getDrawable(R.mipmap.more_album));
                mhHeader.setRightSecondVisibility(View.INVISIBLE);
                mhHeader.setRightThirdVisibility(View.INVISIBLE);
                mhHeader.setLeftTextVisibility(View.INVISIBLE);
            }else{
                myFinish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void myFinish(){
        finish();
        // Called right after finish so the given animations play as this activity closes.
        overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView; without it EventBus would keep a reference to,
        // and deliver events to, the destroyed activity.
        EventBus.getDefault().unregister(this);//解绑
    }
    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        mhHeader.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myFinish();
            }
        });
        mhHeader.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 右上角的功能按钮
                if (AlbumFragment.isChooseMode) {
                    // 处于选状态则取消选状态
                    curtFragment.cancelChoose();
                    AlbumFragment.isChooseMode = false;
                    mhHeader.setRightImage(getDrawable(R.mipmap.more_album));
                    mhHeader.setRightSecondVisibility(View.INVISIBLE);
                    mhHeader.setRightThirdVisibility(View.INVISIBLE);
                    mhHeader.setLeftTextVisibility(View.INVISIBLE);
                    // After leaving choose mode, cancleAll is also called on the current fragment.
                    curtFragment.cancleAll();
                } else {
                    // Outside choose mode the right button opens the popup menu anchored below the
                    // header.
                    rightMenuPW.showAsDropDown(mhHeader);
                }
            }
        });
        mhHeader.setRightSecondOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curtFragment.showConfirmDelete();
            }
        });
        mhHeader.setRightThridOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curtFragment.processShare();
            }
        });

        photoFragment = new PhotoFragment();
        videoFragment = new VideoFragment();
        // Start tab rule: if the extras are missing, or firstFrt is 1, photos are shown. Any other
        // value shows videos, the video tab and the second title. That includes 0, which getInt
        // returns when the key is absent from non-null extras; for example firstFrt=2 starts on
        // videos.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int isFirst = bundle.getInt("firstFrt");
            if (isFirst != 1) {
                getSupportFragmentManager().beginTransaction().add(R.id.fl_main_album_aty, videoFragment).commit();
                curtFragment = videoFragment;
                ivChoosePic.setImageDrawable(getDrawable(R.mipmap.unchoose_pic_album));
                llChoosePic.setVisibility(View.INVISIBLE);
                ivChooseVideo.setImageDrawable(getDrawable(R.mipmap.choose_video_album));
                llChooseVideo.setVisibility(View.VISIBLE);
                mhHeader.setRightImage(getDrawable(R.mipmap.more_album));
                mhHeader.setRightSecondVisibility(View.INVISIBLE);
                mhHeader.setRightThirdVisibility(View.INVISIBLE);
                mhHeader.setLeftTextVisibility(View.INVISIBLE);
                mhHeader.setTitle(getResources().getString(R.string.aty_title2_album));
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.fl_main_album_aty, photoFragment).commit();
                curtFragment = photoFragment;
            }
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main_album_aty, photoFragment).commit();
            curtFragment = photoFragment;
        }
        initRightMenuPW();
    }

    /**
     * Sets the header's left text, which is visible only while choose mode has made it visible.
     */
    public void setHeaderLeftText(String text) {
        mhHeader.setLeftText(text);
    }

    private void initRightMenuPW() {
        View vRightMenuPW = LayoutInflater.from(this).inflate(R.layout.popuwindow_right_menu_260, null, false);
        // The fourth argument makes the popup focusable. Together with the transparent
        // ColorDrawable(0) background and outside touchability, this lets a touch outside the
        // popup or the back key dismiss it.
        rightMenuPW = new PopupWindow(vRightMenuPW, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        rightMenuPW.setBackgroundDrawable(new ColorDrawable(0));
        rightMenuPW.setOutsideTouchable(true);
        rightMenuPW.setTouchable(true);
        llAllRM = (LinearLayout) vRightMenuPW.findViewById(R.id.ll_all_right_menu_pw);
        // A tap anywhere on the popup's root layout closes it.
        llAllRM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightMenuPW.dismiss();
            }
        });
        tvSelectItmesRM = (TextView) vRightMenuPW.findViewById(R.id.tv_select_items_right_menu_pw);
        // "Select items" enters choose mode with nothing selected: it clears the left text and
        // calls cancleAll after enterChoose.
        tvSelectItmesRM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightMenuPW.dismiss();
                curtFragment.enterChoose();
                AlbumFragment.isChooseMode = true;
                mhHeader.setRightImage(getDrawable(R.mipmap.back_album));
                mhHeader.setRightSecondVisibility(View.VISIBLE);
                mhHeader.setRightThirdVisibility(View.VISIBLE);
                mhHeader.setLeftTextVisibility(View.VISIBLE);
                mhHeader.setLeftText("");
                curtFragment.cancleAll();
            }
        });
        tvselectAllRM = (TextView) vRightMenuPW.findViewById(R.id.tv_select_all_right_menu_pw);
        // "Select all" enters the same mode but ends with chooseAll, and leaves the left text
        // unchanged.
        tvselectAllRM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightMenuPW.dismiss();
                curtFragment.enterChoose();
                AlbumFragment.isChooseMode = true;
                mhHeader.setRightImage(getDrawable(R.mipmap.back_album));
                mhHeader.setRightSecondVisibility(View.VISIBLE);
                mhHeader.setRightThirdVisibility(View.VISIBLE);
                mhHeader.setLeftTextVisibility(View.VISIBLE);
                curtFragment.chooseAll();
            }
        });
    }

    //此方法用于接收EventBus的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetNotesEventBus(AlbumTopEventBus albumTopEventBus) {
        // Runs on the main thread because of ThreadMode.MAIN. It only switches the header to its
        // choose-mode look and does not set isChooseMode or touch curtFragment.
        mhHeader.setRightImage(getDrawable(R.mipmap.back_album));
        mhHeader.setRightSecondVisibility(View.VISIBLE);
        mhHeader.setRightThirdVisibility(View.VISIBLE);
        mhHeader.setLeftTextVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album;
    }

    /**
     * ll_home_album_aty selects photos and ll_service_album_aty selects videos. The reference
     * check makes a tap on the tab already shown do nothing.
     */
    @OnClick({R.id.ll_home_album_aty, R.id.ll_service_album_aty})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_home_album_aty:
                if (curtFragment != photoFragment) {
                    replaceFragment(photoFragment);
                    ivChoosePic.setImageDrawable(getDrawable(R.mipmap.choose_pic_album));
                    llChoosePic.setVisibility(View.VISIBLE);
                    ivChooseVideo.setImageDrawable(getDrawable(R.mipmap.unchoose_video_album));
                    llChooseVideo.setVisibility(View.INVISIBLE);
                    // Every real switch resets the header to its non-choose look and sets that
                    // tab's title.
                    mhHeader.setRightImage(getDrawable(R.mipmap.more_album));
                    mhHeader.setRightSecondVisibility(View.INVISIBLE);
                    mhHeader.setRightThirdVisibility(View.INVISIBLE);
                    mhHeader.setLeftTextVisibility(View.INVISIBLE);
                    mhHeader.setTitle(getResources().getString(R.string.aty_title1_album));
                }
                break;
            case R.id.ll_service_album_aty:
                if (curtFragment != videoFragment) {
                    replaceFragment(videoFragment);
                    ivChoosePic.setImageDrawable(getDrawable(R.mipmap.unchoose_pic_album));
                    llChoosePic.setVisibility(View.INVISIBLE);
                    ivChooseVideo.setImageDrawable(getDrawable(R.mipmap.choose_video_album));
                    llChooseVideo.setVisibility(View.VISIBLE);
                    mhHeader.setRightImage(getDrawable(R.mipmap.more_album));
                    mhHeader.setRightSecondVisibility(View.INVISIBLE);
                    mhHeader.setRightThirdVisibility(View.INVISIBLE);
                    mhHeader.setLeftTextVisibility(View.INVISIBLE);
                    mhHeader.setTitle(getResources().getString(R.string.aty_title2_album));
                }
                break;
        }
    }

    /**
     * Swaps the shown fragment. curtFragment is updated at once even though commit runs later, so
     * it can point to a fragment that is not yet attached.
     */
    private void replaceFragment(AlbumFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_main_album_aty, fragment);
        ft.commit();
        curtFragment = fragment;
    }
}
