package com.mitezo.uti120_mob.common;

import android.content.Context;

import com.mitezo.uti120_mob.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The UTI120 line's folders and files: the project folder with the module's gain packages, the
 * photo and video folder of the gallery, and the assets the app reads.
 */
public class FileUtil_App {

    public static final String projectDir = MyApp.getInstance().getExternalFilesDir(null) + File.separator + "UTi120Mob";
    /** Photos and videos: img_thermal_&lt;ms&gt;.jpg, video_thermal_&lt;ms&gt;.mp4. */
    public static final String picDir = projectDir + File.separator + "media";
    /** The module's parameter packages (high and low gain), as InitThread saves them. */
    public static final String filePath_pkg_height = projectDir + File.separator + "pkg_height.bin";
    public static final String filePath_pkg_low = projectDir + File.separator + "pkg_low.bin";

    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void createFile(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    /** Writes the bytes to the file, replacing what it held. */
    public static void writeBytesToFileClassic(byte[] bytes, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }

    /** The whole file, or null when it cannot be read. */
    public static byte[] readFileToBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** An asset as UTF-8 text, or null when it cannot be read. */
    public static String getAssetsContent(Context context, String fileName) {
        byte[] bytes = readAssetsFileToBytes(context, fileName);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** An asset's bytes, or null when it cannot be read. */
    public static byte[] readAssetsFileToBytes(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
