/*
 * Shows a bottom popup with one row per ImgBean palette, each holding a name, a preview image and
 * a check box, and renders those previews from live frames while the popup is visible. Rows, image
 * views and check boxes are built in the same list order, so index i names the same palette in all
 * three lists. Tapping a row passes that bean's pcColor to the listener and checks only matching
 * rows. showheight and dismiss toggle isShow, which gates setBitmaps.
 */
package com.mitezo.uti120_mob.uti260.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.infisense.iruvc.sdkisp.LibIRParse.convertArrayY14ToYuv422;
import static com.infisense.iruvc.sdkisp.LibIRProcess.convertYuyvMapToARGBPseudocolor;
import static com.infisense.iruvc.sdkisp.LibIRProcess.rotateRight90;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.infisense.iruvc.sdkisp.LibIRParse;
import com.infisense.iruvc.sdkisp.LibIRProcess.ImageRes_t;
import com.infisense.iruvc.utils.CommonParams;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.bean.ImgBean;
import com.mitezo.uti120_mob.uti260.page.main.Main260Activity;
import com.mitezo.uti120_mob.uti260.utils.IRayUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ColorChooseMenu {
    private PopupWindow popupWindow;
    private Main260Activity context;
    public boolean isShow = false;
    private OnItemOnclickListenter listenter;

    private List<ImgBean> imgBeanList;
    private LinearLayout llMain;
    private List<ImageView> imageViewList;
    private List<CheckBox> checkBoxList;

    /**
     * Receives the tapped row's pcColor value, not its list index.
     */
    public interface OnItemOnclickListenter {
        void onClick(int position);
    }

    public ColorChooseMenu(Main260Activity context, List<ImgBean> imgBeanList, OnItemOnclickListenter listenter) {
        this.context = context;
        this.imgBeanList = imgBeanList;
        this.listenter = listenter;
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_choose_color_260, null,false);
        popupWindow = new PopupWindow(contentView, MATCH_PARENT, WRAP_CONTENT,false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.contextMenuAnim);

        View parentView = contentView;
        parentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        llMain = contentView.findViewById(R.id.ll_main);
        imageViewList = new ArrayList<>();
        checkBoxList = new ArrayList<>();
        for (ImgBean imgBean : this.imgBeanList) {
            View root = LayoutInflater.from(this.context).inflate(R.layout.item_color_choose_260, null,false);
            TextView tv_Name = root.findViewById(R.id.tv_Name);
            tv_Name.setText(imgBean.getTitleName());
            imageViewList.add((ImageView) root.findViewById(R.id.iv_main));
            checkBoxList.add((CheckBox) root.findViewById(R.id.cb_check));
            // The listener runs before the check boxes update, and both use the pcColor of this
            // row's bean.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listenter.onClick(imgBean.getPcColor());
                    setCheckBox(imgBean.getPcColor());
                }
            });
            llMain.addView(root);
        }
    }

    /**
     * Checks every row whose pcColor equals the given value and unchecks the rest, so if two beans
     * share a colour, both end up checked.
     */
    private void setCheckBox(int pcColor) {
        for (int i = 0; i < imgBeanList.size(); i++) {
            ImgBean imgBean = imgBeanList.get(i);
            if (imgBean.getPcColor() == pcColor) {
                checkBoxList.get(i).setChecked(true);
            } else {
                checkBoxList.get(i).setChecked(false);
            }
        }
    }

    /**
     * Places the popup at (0, y) in parent's window with no gravity, syncs the check boxes to the
     * active colour and shows bottomShade.
     */
    public void showheight(View parent, int y, int pcColor, View bottomShade) {
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, y);
        setCheckBox(pcColor);
        isShow = true;
        bottomShade.setVisibility(View.VISIBLE);
    }


    /**
     * Closes the popup, clears isShow so setBitmaps stops rendering, and sets v to GONE.
     */
    public void dismiss(View v) {
        popupWindow.dismiss();
        isShow = false;
        v.setVisibility(View.GONE);
    }

    /**
     * Renders one preview per palette from a single frame. type 1 marks Y14 input, which is first
     * converted to YUV422; any other type is used directly. Buffers are sized from height×width: 2
     * bytes per pixel for the YUV422 copy and 4 for the ARGB outputs.
     */
    public void setBitmaps(int height, int Width, byte[] imageBufferY16, int type, boolean pseudocolorMode) {
        if (isShow) {
            int pixNum = height * Width;
            byte[] imageBufferBase = new byte[pixNum * 2];
            int FgBuffersize = pixNum * 4;
            byte[] foregroundBuffer = new byte[FgBuffersize];
            byte[] pseudocolorBuffer = new byte[FgBuffersize];

            for (int i = 0; i < imgBeanList.size(); i++) {
                int pcType = imgBeanList.get(i).getPcColor();
                // pcType 0 takes the plain YUV422-to-ARGB path; any other value is mapped to a
                // pseudocolour table through IRayUtil.getPCT.
                if (pcType != 0) {
                    convertYuyvMapToARGBPseudocolor(imageBufferY16, pixNum, IRayUtil.getPCT(pcType), pseudocolorBuffer);
                } else {
                    LibIRParse.converyArrayYuv422ToARGB(imageBufferY16, pixNum, pseudocolorBuffer);
                }
                if (type == 1) {
                    convertArrayY14ToYuv422(imageBufferY16, pixNum, imageBufferBase);

                } else {
                    imageBufferBase = imageBufferY16;
                }

                if (pcType != 0) {
                    convertYuyvMapToARGBPseudocolor(imageBufferBase, pixNum, IRayUtil.getPCT(pcType), foregroundBuffer);
                } else {
                    LibIRParse.converyArrayYuv422ToARGB(imageBufferBase, pixNum, foregroundBuffer);
                }

                // In pseudocolorMode, the ARGB image is rotated right 90 degrees into
                // pseudocolorBuffer; otherwise pseudocolorBuffer just refers to foregroundBuffer.
                if (pseudocolorMode) {
                    ImageRes_t imageRes_t = new ImageRes_t();
                    imageRes_t.height = (char) height;
                    imageRes_t.width = (char) Width;
                    rotateRight90(foregroundBuffer, imageRes_t, CommonParams.IRPROCSRCFMTType.IRPROC_SRC_FMT_ARGB8888, pseudocolorBuffer);
                } else {
                    pseudocolorBuffer = foregroundBuffer;
                }

                int finalI = i;

                // The preview bitmap is fixed at 192×256, so the buffer must hold at least
                // 192×256×4 = 196608 bytes, which a 256×192 frame gives exactly.
                // copyPixelsFromBuffer copies the pixels, so reusing the buffers in the next loop
                // leaves earlier bitmaps intact.
                Bitmap ffbitmap = Bitmap.createBitmap(192, 256, Bitmap.Config.ARGB_8888);
                ffbitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pseudocolorBuffer));

                // ImageView updates are posted to the UI thread, so this method need not run on
                // it. finalI fixes the index for the posted Runnable.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageViewList.get(finalI).setImageBitmap(ffbitmap);
                    }
                });
            }
        }
    }
}
