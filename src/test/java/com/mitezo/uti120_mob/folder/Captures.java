package com.mitezo.uti120_mob.folder;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.mitezo.uti120_mob.beans.BmpInfo;
import com.mitezo.uti120_mob.beans.Bmp_ExtInf;
import com.mitezo.uti120_mob.common.ColorBoard_rgba;
import com.mitezo.uti120_mob.common.FileUtil_App;
import com.serenegiant.usb.common.FileUtil;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Writes gallery files the way MainActivity's capture and recorder name and fill them: a JPEG of
 * the thermal picture, then the Start line, Gson(Bmp_ExtInf) and the End line. The frame is
 * W x H grey levels: columns left of HOT_FROM are 60 (MIN_T), the others 200 (MAX_T).
 */
final class Captures {
    static final int W = 60, H = 80, HOT_FROM = 24;
    static final double MAX_T = 60, MIN_T = 20;

    static File dir() {
        File dir = new File(FileUtil_App.picDir);
        FileUtil.createDir(dir.getPath());
        return dir;
    }

    /**
     * Empties picDir. picDir is fixed by the first test of the JVM, while each test gets new
     * external storage: this test's external storage is put back under picDir, and the
     * FileProvider forgets roots it computed for another test, so shared files get their Uri.
     */
    static void clear() {
        String pic = FileUtil_App.picDir;
        int cut = pic.indexOf(File.separator + "Android" + File.separator + "data");
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(pic.substring(0, cut)));
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        FileUtil.delFile(dir());
    }

    /** A capture as doCapture_asyn writes it; with visible light when visible is set. */
    static File photo(long ms, boolean visible) throws Exception {
        int[][] gray = new int[H][W];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                gray[y][x] = x < HOT_FROM ? 60 : 200;
            }
        }
        // as UsbCameraFrag.updateFrameGray and its frame callback fill it
        Bmp_ExtInf inf = new Bmp_ExtInf();
        inf.setGrayData(W, H, gray);
        inf.setKeyTemper(MAX_T, MIN_T, MAX_T);
        inf.plat_color = ColorBoard_rgba.getColors_rgb888(0);
        inf.initData();
        BmpInfo cur = new BmpInfo();
        cur.width = W;
        cur.height = H;
        cur.pixes_rgb = new int[W * H];
        for (int i = 0; i < cur.pixes_rgb.length; i++) {
            cur.pixes_rgb[i] = inf.plat_color[gray[i / W][i % W]] | 0xFF000000;
        }
        inf.bmp_infrared_cur = cur;
        inf.setVisibleData(null);
        if (visible) {
            BmpInfo vis = new BmpInfo();
            vis.width = 30;
            vis.height = 40;
            vis.pixes_rgb = new int[30 * 40];
            java.util.Arrays.fill(vis.pixes_rgb, 0xFF3366CC);
            inf.setVisibleData(vis);
        }
        Bitmap picture = Bitmap.createScaledBitmap(
                Bitmap.createBitmap(cur.pixes_rgb, W, H, Bitmap.Config.ARGB_8888), 360, 480, false);
        String path = dir() + "/img_thermal_" + ms + ".jpg";
        if (!FileUtil.saveBitmap(picture, path)) throw new IllegalStateException("not saved");
        FileUtil.AppendFile(path, "=========Bmp_ExtInf_Start========\n");
        FileUtil.AppendFile(path, new Gson().toJson(inf) + "\n");
        FileUtil.AppendFile(path, "=========Bmp_ExtInf_End========\n");
        return new File(path);
    }

    /** A recording's file name and some bytes (no player runs under the JVM). */
    static File video(long ms) throws Exception {
        File f = new File(dir(), "video_thermal_" + ms + ".mp4");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[64]);
        }
        return f;
    }

    /** Runs the main looper (and waits for worker threads) until the condition holds. */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
