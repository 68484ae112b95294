/*
 * Builds the app's storage paths and offers small file helpers: listing a directory, recursive
 * deletion, creating directories and empty files, saving a bitmap as JPEG, reading a whole file
 * into bytes and measuring free external space. The helpers catch their own exceptions and report
 * failure through null, false, an empty array or -1 instead of throwing.
 */
package com.mitezo.uti120_mob.uti260.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.mitezo.uti120_mob.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtil {

    /**
     * File extensions with the leading dot, for appending to a base name.
     */
    public static final String END_FIX_JPG = ".jpg";
    public static final String END_FIX_PNG = ".png";
    public static final String END_FIX_TXT = ".txt";
    public static final String END_FIX_PDF = ".pdf";
    public static final String END_FIX_XLS = ".xls";

    //文件存储路径
    public static final String MYSAVE_FILE_PATH = MyApp.getInstance().getExternalFilesDir(null) + File.separator + "TI260 Files" + File.separator + "merge" + File.separator;
    /**
     * These paths are computed once, when the class is loaded, from the app instance's external
     * files directory or the shared Pictures directory. Each ends with a separator so a file name
     * can be appended directly, and none of the directories is created here.
     */
    public static final String MYSAVE_FILE_PATH_ORI = MyApp.getInstance().getExternalFilesDir(null) + File.separator + "TI260 Files" + File.separator + "ori" + File.separator;
    public static final String MYSAVE_FILE_PATH_FUSION = MyApp.getInstance().getExternalFilesDir(null) + File.separator + "TI260 Files" + File.separator + "fusion" + File.separator;
    public static final String MYSAVE_FILE_PATH_TEMP = MyApp.getInstance().getExternalFilesDir(null) + File.separator + "TI260 Files" + File.separator + "temp" + File.separator;
    public static final String MYSAVE_FILE_PATH_IMAGE_BYTE = MyApp.getInstance().getExternalFilesDir(null) + File.separator + "TI260 Files" + File.separator + "image_byte" + File.separator;
    public static final String MYSAVE_FILE_PATH_SETTING = MyApp.getInstance().getExternalFilesDir(null) + File.separator + "TI260 Files" + File.separator + "setting" + File.separator;
    public static final String MYSAVE_FILE_PATH_MARK = MyApp.getInstance().getExternalFilesDir(null) + File.separator + "TI260 Files" + File.separator + "mark" + File.separator;
    public static final String MYSAVE_FILE_PATH_DRAW = MyApp.getInstance().getExternalFilesDir(null) + File.separator + "TI260 Files" + File.separator + "draw" + File.separator;
    public static final String MYSAVE_FILE_PATH_HL_DATA = MyApp.getInstance().getExternalFilesDir(null) + File.separator + "TI260 Files" + File.separator + "hl_data" + File.separator;
    public static final String MYSAVE_VIDEO_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "TI290 Videos" + File.separator;
    public static final String MYSAVE_PIC_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "TI290 Images" + File.separator;
    public static final String MYSAVE_USER_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "TI290" + File.separator;

    /**
     * 获取目录下所有文件
     */
    public static String[] getFiles(String path) {
        // Returns null both for a missing path and for a path that is a regular file; otherwise it
        // returns absolute paths in the order listFiles gives them.
        File f = new File(path);
        if (!f.exists()) {
            return null;
        }
        if(f.isDirectory()){
            File fa[] = f.listFiles();
            String fileYaths[] = new String[fa.length];
            for (int i = 0; i < fa.length; i++) {
                fileYaths[i] = fa[i].getAbsolutePath();
            }
            return fileYaths;
        }

        return null;
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param file 要删除的根目录
     */
    public static boolean delFile(File file) {
        // Contents are removed depth-first before the directory itself, since a directory must be
        // empty to be deleted. A true result means only that the path existed on entry, because
        // the results of delete are not checked.
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                delFile(f);
            }
        }
        file.delete();
        return true;
    }

    /**
     * 创建目录
     */
    public static void createDir(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                // mkdirs also creates any missing parent directories.
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建文件
     */
    public static boolean createFile(String path) {
        try {
            File f = new File(path);
            // An existing file is deleted first, so success means a fresh empty file. A missing
            // parent directory makes createNewFile throw, which yields false.
            if (f.exists()) {
                f.delete();
            }
            if (!f.createNewFile()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            file = new File(path);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Output is JPEG at quality 90 whatever the extension of path. The
                // try-with-resources closes the stream, and any failure returns false.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    //判断文件是否存在  true:存在
    public static boolean checkFileExit(String path) {
        File file = new File(path);
        if (!file.exists()) {
            Log.d("checkFileExit", "文件不存在：" + path);
            return false;
        }

        // Directories count as absent, so true means an existing non-directory path.
        if (file.isDirectory()) {
            Log.d("checkFileExit", "文件是目录：" + path);
            return false;
        }

        return true;
    }

    public static byte[] readFileToBytes(String filepath) {
        try {

            // An empty array is returned for a missing path, a directory or a read error, so
            // callers cannot tell these cases apart from an empty file.
            if (!checkFileExit(filepath)) {
                return new byte[]{};
            }

            final File file = new File(filepath);
            try (FileInputStream inputStream = new FileInputStream(file)) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                byte[] b = new byte[1024 * 4];
                int n;
                while ((n = inputStream.read(b)) != -1) {
                    byteArrayOutputStream.write(b, 0, n);
                }
                return byteArrayOutputStream.toByteArray();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[]{};
    }

    public static long getAvailableExternalMemoryMBSize() {
        boolean isExternalAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isExternalAvailable) {
            final File pathEx = Environment.getExternalStorageDirectory();
            final StatFs statEx = new StatFs(pathEx.getPath());
            final long blockSizeEx = statEx.getBlockSizeLong();
            final long availableBlocksEx = statEx.getAvailableBlocksLong();

            // Integer division truncates: 1,000,000 available blocks of 4096 bytes give
            // 4,096,000,000 / 1024 / 1024 = 3906 MB. The -1 below means the storage is not
            // mounted.
            return availableBlocksEx * blockSizeEx / 1024 / 1024;
        } else {
            return -1;
        }
    }
}
