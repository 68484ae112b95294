/*
 * Feeds a list of album entries to a delegating adapter that has one photo delegate and one video
 * delegate registered.
 */
package com.mitezo.uti120_mob.uti260.view.album;

import com.ibbhub.adapterdelegate.ListDelegationAdapter;

import java.util.List;

/**
 * 大图预览适配器(多条目)
 *
 */
class PreviewAdappter extends ListDelegationAdapter<List<AlbumBean>> {

    public PreviewAdappter(List<AlbumBean> list) {
        delegatesManager.addDelegate(new PreviewPhotoDelegate());
        delegatesManager.addDelegate(new PreviewVideoDelegate());
        setItems(list);
    }
}
