package com.mitezo.uti120_mob.common.share2;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uris for sharing files with other apps.
 */
public class FileUtil {

    /**
     * A content:// Uri for the file from the app's FileProvider (authority
     * packageName + ".fileProvider2", paths in res/xml/file_paths.xml), which the receiving app
     * may read once the intent grants it. The content type does not change the Uri.
     */
    public static Uri getFileUri(Context context, @ShareContentType String shareContentType, File file) {
        if (context == null || file == null) {
            return null;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider2", file);
    }
}
