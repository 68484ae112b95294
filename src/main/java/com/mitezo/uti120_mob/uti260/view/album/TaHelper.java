package com.mitezo.uti120_mob.uti260.view.album;

import android.widget.ImageView;

/**
 * Holds the album's image loader: the AlbumFragment last created registers itself, and the
 * preview delegates load their full-size pictures through its loadImage.
 */
public class TaHelper {

    private static final TaHelper INSTANCE = new TaHelper();

    private AlbumFragment loader;

    private TaHelper() {
    }

    public static TaHelper getInstance() {
        return INSTANCE;
    }

    void setLoader(AlbumFragment loader) {
        this.loader = loader;
    }

    public void loadImage(String path, ImageView view) {
        if (loader != null) {
            loader.loadImage(path, view);
        }
    }
}
