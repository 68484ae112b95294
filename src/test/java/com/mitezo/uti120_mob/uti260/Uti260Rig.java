package com.mitezo.uti120_mob.uti260;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.infisense.iruvc.utils.SynchronizedBitmap;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.standin.UvcThermalCamera;
import com.mitezo.uti120_mob.uti260.adapter.ImgAdapter;
import com.mitezo.uti120_mob.uti260.bean.ImgBean;
import com.mitezo.uti120_mob.uti260.camera.IRUVC;
import com.mitezo.uti120_mob.uti260.thread.ImageThread;
import com.mitezo.uti120_mob.uti260.utils.colorboard.ColorBoard;
import com.mitezo.uti120_mob.uti260.view.CameraView;
import com.mitezo.uti120_mob.uti260.view.ColorChooseMenu;
import com.mitezo.uti120_mob.uti260.view.HotBar;
import com.mitezo.uti120_mob.uti260.view.PopuImgMenu;
import com.mitezo.uti120_mob.uti260.view.TemperatureView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The UTI260 pipeline wired as Main260Activity wires it (initview, initdata, startUSB, startISP,
 * then temperatureView.start and cameraView.start), in a plain activity: the screen itself comes
 * with Part 8.
 */
class Uti260Rig {
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final SynchronizedBitmap syncimage = new SynchronizedBitmap();
    final byte[] image = new byte[256 * 192 * 2];
    final byte[] temperature = new byte[256 * 192 * 2];
    final List<Integer> codes = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            codes.add(msg.what);
        }
    };
    final FrameLayout connected = new FrameLayout(activity);
    final CameraView cameraView = new CameraView(activity);
    final TemperatureView temperatureView = new TemperatureView(activity);
    final HotBar hotBar = new HotBar(activity);
    final ColorBoard colorBoard = new ColorBoard(activity);
    final ColorChooseMenu colorChooseMenu;
    PopuImgMenu popuImgMenuTemperature;
    final Bitmap bitmap = Bitmap.createBitmap(192, 256, Bitmap.Config.ARGB_8888);
    IRUVC p2camera;
    ImageThread imageThread;
    int pseudocolorMode = 3;

    Uti260Rig() {
        connected.addView(cameraView, new FrameLayout.LayoutParams(192, 256));
        connected.addView(temperatureView, new FrameLayout.LayoutParams(192, 256));
        connected.addView(hotBar.getRoot(), new FrameLayout.LayoutParams(60, 256));
        activity.setContentView(connected);
        hotBar.setColors(colorBoard.getColors(0), 0);

        ArrayList<ImgBean> colorList = new ArrayList<>();
        int[] pcs = {3, 6, 1, 7, 11, 9, 10};
        for (int pc : pcs) colorList.add(new ImgBean(R.drawable.ic_tab_fenxi, pc, "pc" + pc));
        // as Main260Activity: the pick recolours the hot bar and the image thread
        colorChooseMenu = new ColorChooseMenu(activity, colorList, pcColor -> {
            int[] board = {3, 6, 1, 7, 11, 9, 10};
            for (int i = 0; i < board.length; i++) {
                if (board[i] == pcColor) hotBar.setColors(colorBoard.getColors(i), i);
            }
            imageThread.setPseudocolorMode(pcColor);
            pseudocolorMode = pcColor;
        });
        ArrayList<ImgBean> tList = new ArrayList<>();
        tList.add(new ImgBean(R.drawable.shap_obj_line, 1, "line"));
        tList.add(new ImgBean(R.drawable.shap_obj_rect, 2, "box"));
        tList.add(new ImgBean(R.drawable.shap_obj_point, 0, "point"));
        tList.add(new ImgBean(R.drawable.ic_delete, 3, "clear"));
        popuImgMenuTemperature = new PopuImgMenu(activity, new ImgAdapter(activity, tList, position -> {
            int pc = tList.get(position).getPcColor();
            if (pc == 3) {
                temperatureView.clear();
            } else {
                popuImgMenuTemperature.myImgAdapter.setChoosePos(position);
                temperatureView.setTemperatureRegionMode(pc);
            }
        }, 2));

        // initdata
        cameraView.setSyncimage(syncimage);
        cameraView.setBitmap(bitmap);
        cameraView.setColorPW(colorChooseMenu);
        temperatureView.setImageSize(192, 256);
        temperatureView.setSyncimage(syncimage);
        temperatureView.setHandler(handler);
        temperatureView.setPopTransMenu(popuImgMenuTemperature);
        temperatureView.setHotBar(hotBar);
        temperatureView.setTemperature(temperature);
        temperatureView.setTemperatureRegionMode(TemperatureView.REGION_MODE_POINT);
        temperatureView.setSetting(false, false, true, true, true, false, 35, 0, 0.25f, 25, 0.95f);

        // startUSB
        p2camera = new IRUVC(384, 256, activity, syncimage);
        p2camera.setImage(image);
        p2camera.setTemperature(temperature);
        p2camera.setRotate(true);
        p2camera.setIfDeveloper(false);
        p2camera.setIfPersonMode(false);
        p2camera.setHandler(handler);
        p2camera.registerUSB();
        temperatureView.usbcamera = p2camera;
        // startISP
        imageThread = new ImageThread(192, 256);
        imageThread.setSyncimage(syncimage);
        imageThread.setImagesrc(image);
        imageThread.setTempSrc(temperature);
        imageThread.setBitmap(bitmap);
        imageThread.setColorChooseMenu(colorChooseMenu);
        imageThread.setRotate(true);
        imageThread.setPseudocolorMode(pseudocolorMode);
        imageThread.start();

        temperatureView.start();
        cameraView.start();
        pump(50);
    }

    /** Lets the main looper and the threads run for about ms milliseconds. */
    void pump(long ms) {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs until the condition holds, at most 5 s; returns whether it held. */
    boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            if (condition.getAsBoolean()) return true;
            pump(20);
        }
        return condition.getAsBoolean();
    }

    /** What the CameraView shows now. */
    Bitmap shown() {
        Bitmap out = Bitmap.createBitmap(connected.getWidth(), connected.getHeight(), Bitmap.Config.ARGB_8888);
        return com.mitezo.uti120_mob.uti260.utils.PixelCopyUtil.comBitmap(out, cameraView);
    }

    void close() {
        temperatureView.stop();
        p2camera.unregisterUSB();
        p2camera.stop();
        imageThread.interrupt();
        try {
            imageThread.join(2000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        cameraView.stop();
        UvcThermalCamera.detach();
        activity.finish();
    }
}
