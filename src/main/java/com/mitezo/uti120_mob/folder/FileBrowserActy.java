/*
 * Displays one saved image file full-screen and lets the user switch between the plain image, a
 * small inset of the embedded visible-light picture, and a fusion view that overlays that picture
 * with adjustable transparency. onCreate loads the main bitmap and the Bmp_ExtInf data from the
 * file's path, builds the hidden visible-light views, then inflates the layout and calls showImg.
 * showImg sizes the image area and restores the view mode saved in mBmp_ExtInf.mImageState. The
 * bottom-bar listeners and the fusion toolbar all route through showViewMode, which records the
 * mode and attaches or removes the overlay views. Fusion alpha and scale/offset are written back
 * into the same mImageState, so they survive an onResume reload.
 */
package com.mitezo.uti120_mob.folder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.serenegiant.usb.common.FileUtil;
import com.mitezo.uti120_mob.BaseActivity;
import com.mitezo.uti120_mob.MyApp;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.Bmp_ExtInf;
import com.mitezo.uti120_mob.beans.FileObj;
import com.mitezo.uti120_mob.beans.MenuBean;
import com.mitezo.uti120_mob.common.BitmapUtil;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.LayoutUtil;
import com.mitezo.uti120_mob.common.ShareUtil;
import com.mitezo.uti120_mob.common.ToastUtil;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.home.FuseToolBar;
import com.mitezo.uti120_mob.widgets.ComTabItem;
import com.mitezo.uti120_mob.widgets.ComTitleBar;
import com.mitezo.uti120_mob.widgets.touch.ComTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 浏览图片
 */
public class FileBrowserActy extends BaseActivity {

    /**
     * Inset view for inner mode: created once, given the visible-light bitmap in onCreate, and
     * only attached to lay_img while that mode is active.
     */
    ImageView imageView_visible_small;
    /**
     * Extra data read from the file: the optional visible-light pixels and an mImageState that
     * holds the view mode, fuse value and overlay scale/offset.
     */
    private Bmp_ExtInf mBmp_ExtInf;

    /**
     * Fusion toolbar, created lazily by initRongHeBar_Light and attached above the content only
     * while fusion mode is shown.
     */
    private FuseToolBar mFuseToolBar_VisLight;

    private ImageView imageView;
    private ComTitleBar mComTitleBar;
    /**
     * Full-size overlay for fusion mode. Its alpha comes from setRonheRate and its scale/offset
     * from setOffSet.
     */
    private ImageView imageView_visible_big;
    private FileObj fileObj;
    /**
     * Main image decoded from fileObj.fullPath; it is decoded again on every onResume.
     */
    private Bitmap bitmap;

    /**
     * Bottom-bar callbacks, built by initBottomBarListioner before they are handed to the bar.
     */
    private ComTabItem.CheckListioner mCheckListioner_share;
    private ComTabItem.CheckListioner mCheckListioner_vissiable;


    private ComTabItem.CheckListioner mCheckListioner_delete;
    private BottomBar_Img_Browser mBottomBar;
    private ComTabItem.CheckListioner mCheckListioner_ronghe;

    /**
     * Any failure while loading the file ends the activity before a layout is set. The
     * visible-light views get their bitmap here but are not attached, because the layout does not
     * exist yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The caller must supply a serializable "FileObj" extra; without it the fullPath
            // access throws and the catch below finishes.
            this.fileObj = (FileObj) getIntent().getSerializableExtra("FileObj");
            this.bitmap = BitmapUtil.getBitmapByPath(fileObj.fullPath);
            if (bitmap == null) {
                ToastUtil.showLongMsg(mApp, "图片格式异常(Error data)！");
                finish();
                return;
            }


            //加载可见光数据
            mBmp_ExtInf = BitmapUtil.getBmp_ExtInfo(fileObj.fullPath);
            // Visible-light views are prepared only when the file carries visible pixel data;
            // otherwise both ImageViews stay null until a mode needs them.
            if (mBmp_ExtInf.bmp_vissible != null
                    && mBmp_ExtInf.bmp_vissible.pixes_rgb != null) {
                int[] rgbs = mBmp_ExtInf.bmp_vissible.pixes_rgb;
                int w = mBmp_ExtInf.bmp_vissible.width;
                int h = mBmp_ExtInf.bmp_vissible.height;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;//图片压缩格式
                options.inSampleSize = 1;  //压缩比例
                // Builds the visible bitmap straight from the stored int pixel array at its stored
                // width and height.
                Bitmap bmp_vis = Bitmap.createBitmap(rgbs, w, h, Bitmap.Config.RGB_565);
                initVisiblePanel_small(false, bmp_vis);
                initVisiblePanel_Big(false, bmp_vis);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Shows the exception text as a toast and closes, so a bad file never reaches
            // setContentView.
            ToastUtil.showLongMsg(mApp, e.getMessage());
            finish();
            return;
        }
        // initView must run before showImg, because showImg leads to showViewMode, which uses
        // mBottomBar.
        setContentView(R.layout.acty_file_browser);
        initView();
        showImg(bitmap);

    }

    /**
     * Any configuration change, such as rotation, closes the browser instead of rebuilding it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Decoding again on resume means the view shows the file's current contents after
        // returning from another screen.
        bitmap = BitmapUtil.getBitmapByPath(fileObj.fullPath);
        if (bitmap == null) {
            ToastUtil.showLongMsg(mApp, "图片格式异常(Error data)！");
            finish();
            return;
        }
        showImg(bitmap);
    }

    /**
     * Scales the image area to the full device width while keeping the image's aspect ratio, then
     * reapplies the saved view mode.
     */
    private void showImg(Bitmap bitmap) {
        if (bitmap == null)
            return;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Example: a 240x320 bitmap gives rate 1.333; on a 1080 px wide device lay_img becomes
        // 1440 px tall.
        double rate = (float) h / w;
        double y = rate * DeviceUtil.getDeviceWidth(this);

        double x = DeviceUtil.getDeviceWidth(this);
        findViewById(R.id.lay_img).getLayoutParams().height = Double.valueOf(y).intValue();

        BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
        imageView.setBackground(bd);


        // Reapplying the stored mode keeps inner or fusion mode in place after a resume reload.
        if (mBmp_ExtInf != null)
            showViewMode(mBmp_ExtInf.mImageState.imageSelect);
    }

    /**
     * Records the mode in the shared image state before showing it, so later reloads restore it.
     * Any value other than inner or fusion falls through to the plain infrared view, and each
     * branch passes its own index to setCheckStatusOnly.
     */
    private void showViewMode(int imgMode) {
        mBmp_ExtInf.mImageState.imageSelect = imgMode;
        if (imgMode == MenuBean.ImgMode.Type_inner) {
            showInnerMode();
            mBottomBar.setCheckStatusOnly(2);
        } else if (imgMode == MenuBean.ImgMode.Type_ronghe) {
            showRongheMode();
            mBottomBar.setCheckStatusOnly(4);
        } else {
            showInfraredMode();
            mBottomBar.setCheckStatusOnly(-111);
        }

    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.imageView);
        initTitleBar();
        initBottomBar(true);

    }

    /**
     * Each call first passes the inset to LayoutUtil.removeView and re-adds it only when exsicts
     * is true, so the one ImageView is reused across mode switches. A null bitmap keeps the
     * background it already has.
     */
    private void initVisiblePanel_small(boolean exsicts, Bitmap bitmap) {
        if (imageView_visible_small == null)
            imageView_visible_small = new ImageView(the);
        LayoutUtil.removeView(imageView_visible_small);
        if (exsicts) {
            // The inset is fixed at 120x160 dp, pinned to the bottom-right corner of lay_img.
            int w = DeviceUtil.dip2px(mApp, 120);
            int h = DeviceUtil.dip2px(mApp, 160);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((ViewGroup) findViewById(R.id.lay_img)).addView(imageView_visible_small, params);
        }
        if (bitmap != null) {
            BitmapDrawable bd = new BitmapDrawable(the.getResources(), bitmap);
            imageView_visible_small.setBackground(bd);
        }
    }

    /**
     * Same attach-or-detach pattern as the inset, but the view fills lay_img so it can lie over
     * the main image for fusion.
     */
    private void initVisiblePanel_Big(boolean exsicts, Bitmap bitmap) {
        if (imageView_visible_big == null)
            imageView_visible_big = new ImageView(the);
        LayoutUtil.removeView(imageView_visible_big);
        if (exsicts) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ((ViewGroup) findViewById(R.id.lay_img)).addView(imageView_visible_big, params);
        }


        if (bitmap != null) {
            BitmapDrawable bd = new BitmapDrawable(the.getResources(), bitmap);
            imageView_visible_big.setBackground(bd);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    /**
     * Fills the header with a ComTitleBar: date as the title, time of day as the subtitle (both
     * from the file's createTime), plus back and edit buttons.
     */
    private void initTitleBar() {
        LinearLayout bottom = (LinearLayout) findViewById(R.id.header);
        mComTitleBar = new ComTitleBar(this);
        bottom.addView(mComTitleBar.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mComTitleBar.setTitle(FileListActy.timeToData(fileObj.createTime));
        mComTitleBar.setTxt_title_sub(FileListActy.timeToHHmmss(fileObj.createTime));
        mComTitleBar.getBtn_back().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // Shrinks the back button to 30 dp square with a 3 dp right margin; the cast requires its
        // parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mComTitleBar.getBtn_back().getLayoutParams();
        params.height = DeviceUtil.dip2px(this, 30);
        params.width = DeviceUtil.dip2px(this, 30);
        params.rightMargin = DeviceUtil.dip2px(this, 3);

        mComTitleBar.getBtn_right().setText(LangHelp.getValueByKey(2, LangKey.photo_edit));
        // A no-argument ColorDrawable is transparent, so the edit button shows only its text.
        mComTitleBar.getBtn_right().setBackground(new ColorDrawable());
        mComTitleBar.getBtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the analysis screen for the same file through the app's current activity.
                Intent intent = new Intent(the, ImgAnalyseActy.class);
                intent.putExtra("FileObj", fileObj);
                MyApp.getInstance().getCurrentActivity().startActivity(intent);
                // Resets the saved mode to infrared, so onResume shows the plain image when the
                // user comes back.
                if (mBmp_ExtInf != null)
                    mBmp_ExtInf.mImageState.imageSelect = MenuBean.ImgMode.Type_infrared;
            }
        });
        // The edit button is hidden when the app configuration disables the analysis toolbar.
        if (!MyApp.getInstance().getmConfigBean().isAnalyseToolBar_Enable) {
            mComTitleBar.getBtn_right().setVisibility(View.GONE);
        }

    }

    /**
     * Creates the bottom bar once. The listeners must exist before setCheckListioner, or null
     * callbacks would be passed in. The bar is attached to the bottom container only when
     * isCheckInner is true.
     */
    private void initBottomBar(boolean isCheckInner) {
        if (mBottomBar == null) {
            mBottomBar = new BottomBar_Img_Browser(this);
            initBottomBarListioner();
            mBottomBar.setCheckListioner(mCheckListioner_share, mCheckListioner_vissiable, mCheckListioner_delete, mCheckListioner_ronghe);
        }
        LayoutUtil.removeView(mBottomBar.getRoot());
        if (isCheckInner)
            ((LinearLayout) findViewById(R.id.bottom)).addView(mBottomBar.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Builds the four bottom-bar callbacks: share, visible-light inset, fusion and delete.
     * Unchecking either view mode returns to the infrared view.
     */
    private void initBottomBarListioner() {
        mCheckListioner_share = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                try {
                    // Nothing is shared when there is no file path.
                    if (fileObj == null || TextUtils.isEmpty(fileObj.fullPath))
                        return;
                    List<String> paths = new ArrayList<>();
                    paths.add(fileObj.fullPath);
                    ShareUtil.shareOne(the, "", null, paths);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void unChecked() {

            }
        };

        mCheckListioner_vissiable = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                // showViewMode also calls showInnerMode for this mode, so the inset is attached by
                // both calls.
                showInnerMode();
                showViewMode(MenuBean.ImgMode.Type_inner);
            }

            @Override
            public void unChecked() {
                showViewMode(MenuBean.ImgMode.Type_infrared);
            }
        };

        mCheckListioner_ronghe = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                showViewMode(MenuBean.ImgMode.Type_ronghe);
            }

            @Override
            public void unChecked() {
                showViewMode(MenuBean.ImgMode.Type_infrared);
            }
        };


        //删除
        mCheckListioner_delete = new ComTabItem.CheckListioner() {
            @Override
            public void onChecked() {
                // Asks for confirmation before deleting. The negative button does nothing beyond
                // closing the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(FileBrowserActy.this);
                builder.setTitle("");
                builder.setMessage(LangHelp.getValueByKey(2, LangKey.photo_dialog_deleteTips));
                builder.setPositiveButton(LangHelp.getValueByKey(2, LangKey.photo_dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is deleted off the UI thread, and goBack is posted through
                        // imageView so that setResult and finish run on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FileUtil.delFile(new File(fileObj.fullPath));
                                imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        goBack();
                                    }
                                });


                            }
                        }).start();


                    }


                });
                builder.setNegativeButton(LangHelp.getValueByKey(2, LangKey.photo_dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.create().show();
            }

            @Override
            public void unChecked() {

            }
        };
    }

    /**
     * Fusion needs visible pixels; without them only a toast appears and the current view stays.
     * Otherwise the inset is removed, the full overlay and toolbar are attached, and the saved
     * fuse value is applied as alpha.
     */
    private void showRongheMode() {
        if (mBmp_ExtInf.bmp_vissible == null || mBmp_ExtInf.bmp_vissible.pixes_rgb == null) {
            ToastUtil.showShortMsg(the, LangHelp.getValueByKey(2, LangKey.photo_tips_noVisible));
        } else {
            initVisiblePanel_small(false, null);
            initVisiblePanel_Big(true, null);
            initRongHeBar_Light(true);
            if (mBmp_ExtInf != null)
                setRonheRate((int) mBmp_ExtInf.mImageState.fuseValue);
        }
    }

    /**
     * Attaches the bottom-right inset and removes the full overlay; with no visible pixels it only
     * shows a toast.
     */
    private void showInnerMode() {
        if (mBmp_ExtInf.bmp_vissible != null && mBmp_ExtInf.bmp_vissible.pixes_rgb != null) {
            initVisiblePanel_Big(false, null);
            initVisiblePanel_small(true, null);
        } else {
            ToastUtil.showShortMsg(the, LangHelp.getValueByKey(2, LangKey.photo_tips_noVisible));
        }

    }

    /**
     * Removes the full overlay, the fusion toolbar and the inset, leaving only the main image.
     */
    private void showInfraredMode() {
        initVisiblePanel_Big(false, null);
        initRongHeBar_Light(false);
        initVisiblePanel_small(false, null);
    }

    private void goBack() {
        // -1 is Activity.RESULT_OK, which tells the caller the browser closed normally, including
        // after a delete.
        setResult(-1);
        finish();
    }


    /**
     * The toolbar is built and wired once. Later calls only remove it and, when isShow is true,
     * attach it again.
     */
    private void initRongHeBar_Light(boolean isShow) {
        if (mFuseToolBar_VisLight == null) {
            mFuseToolBar_VisLight = new FuseToolBar(this);
            // Drag or pinch positions from the toolbar go to setOffSet; the hide action only
            // removes the toolbar and leaves the overlay in place.
            mFuseToolBar_VisLight.mRongHeListioner = new FuseToolBar.RongHeListioner() {
                @Override
                public void onPositionChanged(float rate, float offsetX, float offsetY) {
                    setOffSet(rate, offsetX, offsetY);
                }

                @Override
                public void onClick_hide() {
                    LayoutUtil.removeView(mFuseToolBar_VisLight);
                }
            };
            mFuseToolBar_VisLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Each seek position is stored as the fuse value before being applied, so
                    // reloads and later fusion views reuse it.
                    if (mBmp_ExtInf != null)
                        mBmp_ExtInf.mImageState.setFuseValue(progress);
                    setRonheRate(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Starts the slider at the saved fuse value.
            if (mBmp_ExtInf != null)
                mFuseToolBar_VisLight.setRongheRate((int) mBmp_ExtInf.mImageState.fuseValue);
        }
        LayoutUtil.removeView(mFuseToolBar_VisLight);
        if (isShow) {
            View lay_img = findViewById(R.id.lay_img);
            // The toolbar spans the device width and lay_img's height plus 45 dp. It depends on
            // showImg having set lay_img's height, and it is added to the RelativeLayout that
            // holds R.id.content.
            int h = ((RelativeLayout.LayoutParams)  lay_img.getLayoutParams()).height + DeviceUtil.dip2px(this, 45);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtil.getDeviceWidth(this), h);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ((RelativeLayout) (((ViewGroup) findViewById(R.id.content)).getParent())).addView(mFuseToolBar_VisLight, params);
        }
    }

    /**
     * Applies a scale and offset to the fusion overlay and records them in the image state; does
     * nothing before the overlay exists, and any exception is only printed.
     */
    public void setOffSet(float rate, float offsetX, float offsetY) {
        try {
            if (imageView_visible_big != null) {
                ComTouchListener.setViewScaleRateParam(imageView_visible_big, rate, offsetX, offsetY);
                if (mBmp_ExtInf != null)
                    mBmp_ExtInf.mImageState.setScaleRate(rate, offsetX, offsetY);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setRonheRate(int value) {
        // Maps the 0..100 fuse value to overlay opacity: 0 gives alpha 1 (overlay fully opaque),
        // 30 gives 0.7, and 100 gives 0 (only the main image shows).
        float rate = 1f - (value + 0) / 100f;
        if (imageView_visible_big != null)
            imageView_visible_big.setAlpha(rate);


    }


}
