/*
 * Writes a Bitmap to a file as PNG or JPEG at quality 100. Each method returns true once the
 * stream is flushed, and false after printing the stack trace when the file cannot be opened or
 * written.
 */
package com.mitezo.uti120_mob.uti260.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    public static boolean saveBitmapAsPng(Bitmap bitmap, File file) {
        // try-with-resources closes the stream on both paths; PNG is lossless, so the quality
        // argument does not change the output.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }

    public static boolean saveBitmapAsJPEG(Bitmap bitmap, File file) {
        // Declared outside the try so the finally block can close it; it stays null if opening the
        // file fails.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
