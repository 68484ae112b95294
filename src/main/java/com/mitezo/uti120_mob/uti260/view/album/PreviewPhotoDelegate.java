/*
 * Shows one image item of the preview list, with an optional overlay image of the same file name
 * from FileUtil.MYSAVE_FILE_PATH_FUSION, shown either as a small inset or as a full-size layer
 * whose opacity a seek bar sets. onBindViewHolder loads the photo and reads a per-file settings
 * text for the starting opacity and overlay mode. It then wires buttons that toggle the two
 * overlays, open the editor, and turn dragging of the full-size layer on or off. The holder keeps
 * the drag flag and the last touch point between touch events.
 */
package com.mitezo.uti120_mob.uti260.view.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.ibbhub.adapterdelegate.AdapterDelegate;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.page.media.EditPhotoActivity;
import com.mitezo.uti120_mob.uti260.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * 预览适配器(图片)
 */
class PreviewPhotoDelegate extends AdapterDelegate<List<AlbumBean>> {

    /**
     * Set from the parent's context in each onCreateViewHolder, so the parent must sit in an
     * Activity or the cast fails; the click handlers use it for toasts and to start the editor.
     */
    private Activity activity;

    @Override
    public boolean isForViewType(@NonNull List<AlbumBean> items, int position) {
        // Claims only items whose path FileUtils.isImageFile accepts.
        return FileUtils.isImageFile(items.get(position).path);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        this.activity = (Activity) parent.getContext();
        View inflate = LayoutInflater.from(activity).inflate(R.layout.item_preview_photo_260, parent, false);

        return new PreviewPhotoHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull List<AlbumBean> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {

        AlbumBean bean = items.get(position);
        PreviewPhotoHolder previewPhotoHolder = (PreviewPhotoHolder) holder;

        TaHelper.getInstance().loadImage(bean.path, previewPhotoHolder.ptView);
        // The last '/' segment is the file name that keys the settings file, the overlay and the
        // editor extra; for "/a/b/c.jpg" it is "c.jpg".
        String[] paths = bean.path.split("/");
        // Defaults when there is no settings file or it can't be parsed: 50% opacity and mode 0,
        // which hides both overlays.
        int percent = 50;
        int flag = 0;
        // For "c.jpg" the settings file is "c.jpg.txt" in the settings directory.
        File file = new File(FileUtil.MYSAVE_FILE_PATH_SETTING + paths[paths.length - 1] + ".txt");
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                String setting = readStringFromInputStream(fis);
                // The settings are one '/'-separated string whose fields 15 and 16 hold the
                // opacity percent and the overlay mode. Too few fields or a non-number throws; the
                // catch below keeps the defaults, but if only field 16 fails, the percent from
                // field 15 has already been taken.
                String[] split = setting.split("/");
                percent = Integer.valueOf(split[15]);
                flag = Integer.valueOf(split[16]);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed here rather than in readStringFromInputStream, even when
                // reading or parsing threw.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //融图
        File fusionFile = new File(FileUtil.MYSAVE_FILE_PATH_FUSION + paths[paths.length - 1]);
        // The overlay controls are set up only when an overlay with this file name exists;
        // otherwise the else branch hides all three overlay views.
        if (fusionFile.exists()) {
            TaHelper.getInstance().loadImage(fusionFile.getAbsolutePath(), previewPhotoHolder.ivC2PSmall);
            TaHelper.getInstance().loadImage(fusionFile.getAbsolutePath(), previewPhotoHolder.ivC2PBig);

            previewPhotoHolder.sbTrans.setEnabled(true);
            previewPhotoHolder.sbTrans.setProgress(percent);
            // Maps the 0–100 percent to the 0–1 alpha range, e.g. 50 gives 0.5.
            previewPhotoHolder.ivC2PBig.setAlpha(percent / (float)100);
            previewPhotoHolder.tvTrans.setText(percent + "%");
            // While the finger is down, keeps ancestor views from intercepting the drag and
            // releases them on lift; returning false lets the seek bar still handle each event.
            previewPhotoHolder.sbTrans.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            });
            previewPhotoHolder.sbTrans.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progresValue, boolean b) {
                    // Changes to the slider update only the alpha and the label; the new value is
                    // not written back to the settings file.
                    previewPhotoHolder.ivC2PBig.setAlpha(progresValue / (float)100);
                    previewPhotoHolder.tvTrans.setText(progresValue + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            previewPhotoHolder.ivC2PBig.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Same interception guard as the seek bar, so a drag of the overlay isn't
                    // taken by a scrolling parent.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // Coordinates are relative to the overlay itself, which moves with each MOVE
                    // event.
                    int x = (int) motionEvent.getX();
                    int y = (int) motionEvent.getY();
                    if (previewPhotoHolder.canMove) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Returning true on DOWN keeps the MOVE and UP events of this
                                // gesture coming to this listener.
                                previewPhotoHolder.lastX = x;
                                previewPhotoHolder.lastY = y;
                                return true;
                            case MotionEvent.ACTION_MOVE:
                                // lastX/lastY stay at the point grabbed on DOWN; because the view
                                // moves with the finger, dx is the finger's offset from that
                                // point. With DOWN at x=100 and the finger 10 px to the right, x
                                // is 110, dx is 10 and the view shifts 10; at the next event the
                                // finger reads x=100 again, so dx is 0.
                                int dx = x - previewPhotoHolder.lastX;
                                int dy = y - previewPhotoHolder.lastY;
                                int top = view.getTop() + dy;
                                int bottom = view.getBottom() + dy;
                                int left = view.getLeft() + dx;
                                int right = view.getRight() + dx;
                                view.layout(left, top, right, bottom);
                                return true;
                            case MotionEvent.ACTION_UP:
                                // snap back when the overlay has been dragged almost out of view
                                if (view.getTop() > view.getHeight() - 100 || view.getBottom() < 100 ||
                                        view.getLeft() > view.getWidth() - 100 || view.getRight() < 100) {
                                    // Lays the overlay out again at the parent's top-left at
                                    // unchanged size, e.g. a 600x800 overlay dragged to top 750
                                    // goes back to 0,0,600,800.
                                    int left1 = 0;
                                    int top1 = 0;
                                    view.layout(left1, top1,
                                            left1 + view.getWidth(), top1 + view.getHeight());
                                }
                                return false;
                        }
                    }
                    // With dragging off, the event is not consumed, so the overlay's own touch
                    // handling runs.
                    return false;
                }
            });
            // Mode 1 shows the full-size layer and its opacity bar, mode 2 shows the small inset,
            // and any other value hides both.
            if (flag == 1) {
                previewPhotoHolder.ivC2PBig.setVisibility(View.VISIBLE);
                previewPhotoHolder.llTrans.setVisibility(View.VISIBLE);
                previewPhotoHolder.ivC2PSmall.setVisibility(View.GONE);
            } else if (flag == 2) {
                previewPhotoHolder.ivC2PBig.setVisibility(View.GONE);
                previewPhotoHolder.llTrans.setVisibility(View.GONE);
                previewPhotoHolder.ivC2PSmall.setVisibility(View.VISIBLE);
            } else {
                previewPhotoHolder.ivC2PBig.setVisibility(View.GONE);
                previewPhotoHolder.llTrans.setVisibility(View.GONE);
                previewPhotoHolder.ivC2PSmall.setVisibility(View.GONE);
            }
        } else {
            previewPhotoHolder.ivC2PBig.setVisibility(View.GONE);
            previewPhotoHolder.llTrans.setVisibility(View.GONE);
            previewPhotoHolder.ivC2PSmall.setVisibility(View.GONE);
        }
        // Re-checks the overlay file at click time and shows a toast if it is gone. Showing the
        // inset also hides the full-size layer and bar, so the two overlays are never visible
        // together.
        previewPhotoHolder.ivSmallBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fusionFile != null && fusionFile.exists()) {
                    if (previewPhotoHolder.ivC2PSmall.getVisibility() == View.GONE) {
                        previewPhotoHolder.ivC2PSmall.setVisibility(View.VISIBLE);
                        previewPhotoHolder.ivC2PBig.setVisibility(View.GONE);
                        previewPhotoHolder.llTrans.setVisibility(View.GONE);
                    } else {
                        previewPhotoHolder.ivC2PSmall.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(activity, R.string.aty_text1_mypreview, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Mirror of the inset toggle: showing the full-size layer brings its opacity bar and hides
        // the inset, and hiding it hides the bar too.
        previewPhotoHolder.ivBigBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fusionFile != null && fusionFile.exists()) {
                    if (previewPhotoHolder.ivC2PBig.getVisibility() == View.GONE) {
                        previewPhotoHolder.ivC2PBig.setVisibility(View.VISIBLE);
                        previewPhotoHolder.llTrans.setVisibility(View.VISIBLE);
                        previewPhotoHolder.ivC2PSmall.setVisibility(View.GONE);
                    } else {
                        previewPhotoHolder.ivC2PBig.setVisibility(View.GONE);
                        previewPhotoHolder.llTrans.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(activity, R.string.aty_text1_mypreview, Toast.LENGTH_SHORT).show();
                }
            }
        });
        previewPhotoHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor gets only the file name under "name", and this activity finishes, so
                // returning from the editor does not land back on this preview.
                Intent intent = new Intent(activity, EditPhotoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", paths[paths.length - 1]);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            }
        });

        previewPhotoHolder.ivCanMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The background marker is visible exactly while dragging is on; the drag flag
                // lives on the holder, not on the list item.
                if (previewPhotoHolder.canMove) {
                    previewPhotoHolder.ivCanMoveBG.setVisibility(View.INVISIBLE);
                } else {
                    previewPhotoHolder.ivCanMoveBG.setVisibility(View.VISIBLE);
                }
                previewPhotoHolder.canMove = !previewPhotoHolder.canMove;
            }
        });
    }

    /**
     * Reads the stream in 1 KB chunks until read returns -1 and decodes the bytes with the
     * platform default charset. On an IOException it returns whatever was read before the error.
     * It leaves the stream open for the caller to close.
     */
    private String readStringFromInputStream(FileInputStream in) {
        int length;
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            while ((length = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toString();
    }


    /**
     * Holds the photo view, the two overlay views, the opacity bar and its label, the four
     * buttons, and the drag state that the touch listeners in onBindViewHolder share.
     */
    static class PreviewPhotoHolder extends RecyclerView.ViewHolder {
        private PhotoView ptView;
        private ImageView ivC2PSmall;
        private ImageView ivC2PBig;
        private LinearLayout llTrans;
        private TextView tvTrans;
        private SeekBar sbTrans;
        private ImageView ivSmallBut;
        private ImageView ivBigBut;
        private ImageView ivEdit;
        private ImageView ivCanMove;
        private ImageView ivCanMoveBG;
        /**
         * Starts false, so the full-size overlay can't be dragged until the move button is tapped.
         */
        private boolean canMove = false;
        /**
         * Touch point on DOWN in the overlay's own coordinates, used to work out each move's
         * offset.
         */
        int lastX;
        int lastY;

        public PreviewPhotoHolder(@NonNull View itemView) {
            super(itemView);
            ptView = itemView.findViewById(R.id.ptView);
            ivC2PSmall = itemView.findViewById(R.id.iv_c2p_samll_preview_photo_item);
            ivC2PBig = itemView.findViewById(R.id.iv_c2p_big_preview_photo_item);
            llTrans = itemView.findViewById(R.id.ll_trans_preview_photo_item);
            tvTrans = itemView.findViewById(R.id.tv_trans_preview_photo_item);
            sbTrans = itemView.findViewById(R.id.sb_trans_preview_photo_item);
            ivSmallBut = itemView.findViewById(R.id.iv_c2p_samll_icon_preview_photo_item);
            ivBigBut = itemView.findViewById(R.id.iv_c2p_big_icon_preview_photo_item);
            ivEdit = itemView.findViewById(R.id.iv_edit_preview_photo_item);
            ivCanMove = itemView.findViewById(R.id.iv_can_move_preview_photo_item);
            ivCanMoveBG = itemView.findViewById(R.id.iv_can_move_bg_preview_photo_item);
        }
    }
}
