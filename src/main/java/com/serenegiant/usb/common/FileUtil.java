/*
 * Static helpers that write app data to external storage: log text, appended text, and JPEG images
 * made from a Bitmap or from a raw YUY2 frame, plus creating folders and clearing them
 * recursively. The methods share no state. I/O errors are printed and swallowed: the boolean
 * methods report failure as false, and the others give no signal. saveLog calls createDir and then
 * delFile, in that order, so it always writes into a folder that exists and has just been emptied.
 */
package com.serenegiant.usb.common;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.jiangdg.usbcamera.UVCCameraHelper;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtil {
    /*文件保存时的主目录名称*/
    public static final String DIRECTORY_NAME = "UTi120Mob";

    /**
     * 删除文件；若是目录则删除其中的内容
     */
    public static boolean delFile(File file) {
        // Returns false only for a path that does not exist; any existing path yields true even if
        // some deletions failed, because the results of delete are ignored.
        if (!file.exists()) {
            return false;
        }
        // A directory is emptied recursively, but the directory itself is never removed, so
        // callers can keep writing into it.
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error or when access is denied, so that case is
            // skipped instead of throwing.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    delFile(f);
                }
            }
        } else {
            file.delete();
        }
        return true;
    }

    /**
     * 保存log到外部公共存储区域
     */
    public static void saveLog(String log) {
        //设置文件保存路径
        createDir(UVCCameraHelper.ROOT_PATH + "USBCamera");
        // The folder exists at this point because createDir ran first, and here it is emptied, so
        // each call leaves only the newest log file in USBCamera.
        delFile(new File(UVCCameraHelper.ROOT_PATH + "USBCamera"));
        // The millisecond timestamp gives each call its own file name, such as
        // 1700000000000_log.txt.
        File file = new File(UVCCameraHelper.ROOT_PATH + "USBCamera/" + System.currentTimeMillis() + "_log.txt");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // getBytes encodes with the platform default charset.
            fos.write(log.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 追加文件
     */
    public static void AppendFile(String fileName, String content) {
        BufferedWriter writer = null;
        try {
            // 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, true)));
            writer.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedWriter flushes the buffered text; without the close the
                // content may never reach the file.
                if (writer != null) writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建文件夹
     */
    public static void createDir(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                // mkdirs also creates any missing parent folders, and its false result is not
                // checked.
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);

        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            file = new File(path);
            out = new FileOutputStream(file);

            // Writes a JPEG at quality 90 and returns true after the flush and close; it returns
            // false if any step throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public static boolean saveYuv2Jpeg(String path, byte[] data, int width, int height) {
        YuvImage image = null;
        // data must hold width*height*2 bytes in YUY2 layout, two bytes per pixel; passing null
        // strides lets YuvImage compute them.
        image = new YuvImage(data, ImageFormat.YUY2, width, height, null);
        // The capacity is only a starting size, and the stream grows as needed.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(data.length);

        // The whole frame is compressed at quality 100; the method returns false when compression
        // fails or the file write throws.
        if (image.compressToJpeg(new Rect(0, 0, width, height), 100, byteArrayOutputStream)) {
            byte[] jdata = byteArrayOutputStream.toByteArray();
            File file = new File(path);
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    outputStream.write(jdata);
                } finally {
                    outputStream.close();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
