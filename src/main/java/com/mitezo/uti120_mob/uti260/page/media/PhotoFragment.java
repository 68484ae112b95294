/*
 * Photo tab of the album. It gives the base album fragment one directory to scan, an extension
 * filter and Glide image loading with caching off. Choosing an item opens MyPreviewActivity with
 * firstFrt 1 and closes the hosting activity.
 */
package com.mitezo.uti120_mob.uti260.page.media;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mitezo.uti120_mob.uti260.utils.FileUtil;
import com.mitezo.uti120_mob.uti260.view.album.AlbumBean;
import com.mitezo.uti120_mob.uti260.view.album.AlbumFragment;
import com.mitezo.uti120_mob.uti260.view.album.ITaDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends AlbumFragment {
    @Override
    public List<File> buildAlbumSrc() {
        // Exactly one directory, taken from FileUtil.MYSAVE_FILE_PATH; it is wrapped in a list
        // because the base class takes a list.
        String albumDir = FileUtil.MYSAVE_FILE_PATH;
        List<File> imageDirList = new ArrayList<>();
        File file = new File(albumDir);
        imageDirList.add(file);
        return imageDirList;
    }

    @Override
    public Boolean obtainFile(File name) {

        // The suffix test is case-sensitive: a.jpg passes, but a.JPG and a.jpeg do not. Files
        // ending in .mp4 also pass.
        return name.getName().endsWith(".mp4") || name.getName().endsWith(".jpg") || name.getName().endsWith(".png");
    }


    @Override
    public ITaDecoration buildDecoration() {
        return null;
    }

    @Override
    public String fileProviderName() {
        // Built from the runtime package name; for example, com.example.app gives
        // com.example.app.fileProvider2.
        return getActivity().getPackageName() + ".fileProvider2";
    }

    @Override
    public void loadOverrideImage(String path, ImageView view) {
        // A thumbnail at 0.1 of the request's size shows first, then the 100x100 image from
        // buildOptions.
        Glide.with(view).load(path).thumbnail(0.1f).apply(buildOptions()).into(view);
    }

    @Override
    public void loadImage(String path, ImageView view) {
        // Full-size load with disk and memory caches skipped, so the file is decoded on every load
        // and a file rewritten at the same path is never shown stale.
        Glide.with(view).load(path).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).thumbnail(0.1f).into(view);
    }

    public RequestOptions buildOptions() {
        RequestOptions options = new RequestOptions();
        // RequestOptions setters change this instance and return it, so the unused return values
        // lose nothing.
        options.override(100, 100);
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        options.skipMemoryCache(true);
        return options;
    }

    @Override
    public void onChooseModeChange(boolean chooseMode) {

    }

    @Override
    public void start2Preview(ArrayList<AlbumBean> dataList, int pos) {
        // 1 marks the photo list; MyPreviewActivity hands it back to AlbumActivity on back press.
        MyPreviewActivity.start(getContext(), dataList, pos, 1);
        getActivity().finish();
    }
}
