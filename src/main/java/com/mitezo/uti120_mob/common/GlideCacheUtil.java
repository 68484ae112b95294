package com.mitezo.uti120_mob.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Clears Glide's caches, so a photo rewritten under the same name is decoded afresh.
 */
public class GlideCacheUtil {
    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The memory cache is cleared on the main thread (Glide requires it there), the disk cache on
     * a worker thread (Glide forbids it on the main thread).
     */
    public void clearImageAllCache(Context context) {
        if (context == null) return;
        final Context app = context.getApplicationContext();
        Runnable clearMemory = new Runnable() {
            @Override
            public void run() {
                try {
                    Glide glide = Glide.get(app);
                    glide.clearMemory();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                glide.clearDiskCache();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clearMemory.run();
        } else {
            new Handler(Looper.getMainLooper()).post(clearMemory);
        }
    }
}
