package com.mitezo.uti120_mob.uti260.view.album;

import java.io.File;

/**
 * File helpers of the album.
 */
public class FileUtils {

    /**
     * True for the picture suffixes the album lists (.jpg, .jpeg, .png); anything else, such as
     * .mp4, is shown as a video.
     */
    public static boolean isImageFile(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }

    /**
     * Deletes the file at path if it exists; true when it is gone afterwards.
     */
    public static boolean delete(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        return file.delete();
    }
}
