package com.mitezo.uti120_mob.uti260.page.media;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.mitezo.uti120_mob.uti260.utils.BitmapUtil;
import com.mitezo.uti120_mob.uti260.utils.FileUtil;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

/**
 * Writes the files of one capture the way Main260Activity's photo writers do: merge/ and ori/
 * JPEGs, fusion/ (when a visible preview was on), and temp/, image_byte/, setting/, mark/ as
 * STEM.txt with its formats (raw u16 LE Kelvin*64 temperatures, the raw 256x192 YUV422 frame,
 * the "/"-separated setting fields, the mark JSON array).
 */
final class Captures {
    static final int W = 256, H = 192;
    /** The upright frame. */
    static final int UW = 192, UH = 256;

    private Captures() {
    }

    /**
     * The temperatures as the capture saves them (the upright 192 x 256 frame): rising from 20 °C
     * at the left to 40 °C at the right, one hot pixel of 60 °C at (150, 60), one cold pixel of
     * 0 °C at (30, 200).
     */
    static byte[] temperatures() {
        byte[] t = new byte[W * H * 2];
        for (int y = 0; y < UH; y++) {
            for (int x = 0; x < UW; x++) {
                float c = 20f + 20f * x / (UW - 1);
                if (x == 150 && y == 60) {
                    c = 60f;
                } else if (x == 30 && y == 200) {
                    c = 0f;
                }
                int raw = Math.round((c + 273.15f) * 64);
                int i = (y * UW + x) * 2;
                t[i] = (byte) (raw & 0xFF);
                t[i + 1] = (byte) (raw >> 8);
            }
        }
        return t;
    }

    /**
     * The raw 256 x 192 YUYV frame, luminance following the temperature ramp: the quarter turn
     * right makes raw row y the upright column 191 - y.
     */
    static byte[] imageBytes() {
        byte[] img = new byte[W * H * 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int i = (y * W + x) * 2;
                img[i] = (byte) ((H - 1 - y) * 255 / (H - 1));
                img[i + 1] = (byte) 128;
            }
        }
        return img;
    }

    /** The setting line in Main260Activity's field order (0..17), marks on, alarm off. */
    static String setting(boolean unitF, int hotBar, int transPercent, int preview, int pseudocolor) {
        return setting(unitF, true, true, true, false, hotBar, transPercent, preview, pseudocolor);
    }

    static String setting(boolean unitF, boolean high, boolean low, boolean center, boolean alarm,
                          int hotBar, int transPercent, int preview, int pseudocolor) {
        // mode/unit/high/low/center/alarm/hiA/loA/hotBar/distance/(int)envT/gainMode/nowScreen/ems/
        // tempinfo/transparency%/preview/pseudocolor, as MyMMKV's values are joined there
        return false + "/" + unitF + "/" + high + "/" + low + "/" + center + "/" + alarm
                + "/" + 35.0f + "/" + 0.0f + "/" + hotBar + "/" + 0.25f + "/" + 25 + "/" + false
                + "/" + 1 + "/" + 0.95f + "/" + 0 + "/" + transPercent + "/" + preview + "/" + pseudocolor;
    }

    static void write(String path, byte[] data) throws IOException {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }

    static void jpeg(String path, int color, int w, int h) {
        new File(path).getParentFile().mkdirs();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        BitmapUtil.saveBitmapAsJPEG(bmp, new File(path));
    }

    /**
     * One photo "IMG" + stamp + ".jpg" with all side files; fusion only when preview != 0.
     * Returns the file name.
     */
    static String photo(String stamp, long modified, String setting, String markJson, boolean fusion) throws IOException {
        String name = "IMG" + stamp + ".jpg";
        jpeg(FileUtil.MYSAVE_FILE_PATH + name, Color.DKGRAY, 192, 256);
        jpeg(FileUtil.MYSAVE_FILE_PATH_ORI + name, Color.DKGRAY, 192, 256);
        if (fusion) {
            jpeg(FileUtil.MYSAVE_FILE_PATH_FUSION + name, Color.GREEN, 192, 256);
        }
        write(FileUtil.MYSAVE_FILE_PATH_TEMP + name + ".txt", temperatures());
        write(FileUtil.MYSAVE_FILE_PATH_IMAGE_BYTE + name + ".txt", imageBytes());
        write(FileUtil.MYSAVE_FILE_PATH_SETTING + name + ".txt", setting.getBytes(StandardCharsets.UTF_8));
        write(FileUtil.MYSAVE_FILE_PATH_MARK + name + ".txt", markJson.getBytes(StandardCharsets.UTF_8));
        new File(FileUtil.MYSAVE_FILE_PATH + name).setLastModified(modified);
        return name;
    }

    /**
     * FileUtil fixes its paths when first loaded, under the external storage of the test that ran
     * then; each test points its external storage there again, as on a device where it never moves
     * (the FileProvider's roots follow it).
     */
    static void keepStorage() {
        String p = FileUtil.MYSAVE_FILE_PATH;
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(p.substring(0, p.indexOf("/Android/data/"))));
    }

    /** Removes everything the album and the captures left behind. */
    static void clear() {
        FileUtil.delFile(new File(FileUtil.MYSAVE_FILE_PATH).getParentFile());
        FileUtil.delFile(new File(FileUtil.MYSAVE_VIDEO_PATH));
    }
}
