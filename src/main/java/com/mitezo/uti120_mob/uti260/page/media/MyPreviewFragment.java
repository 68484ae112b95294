/*
 * Album preview fragment whose page-change callback just defers to the base class.
 */
package com.mitezo.uti120_mob.uti260.page.media;

import com.mitezo.uti120_mob.uti260.view.album.AlbumPreviewFragment;

public class MyPreviewFragment extends AlbumPreviewFragment {

    @Override
    public void onPageChanged(int idx) {
        super.onPageChanged(idx);
    }
}
