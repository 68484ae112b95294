/*
 * Hosts one preview fragment that pages through a list of album items, starting at a given
 * position. start packs the list, the position and a firstFrt flag into the intent. initView
 * unpacks them into the fragment's arguments. onBackPressed sends firstFrt to AlbumActivity, so
 * the album reopens with the same value.
 */
package com.mitezo.uti120_mob.uti260.page.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.base.BaseActivity;
import com.mitezo.uti120_mob.uti260.view.album.AlbumBean;

import java.util.ArrayList;

public class MyPreviewActivity extends BaseActivity {

    /**
     * PhotoFragment passes 1 and VideoFragment passes 2; 1 is also the fallback when the intent
     * lacks the extra.
     */
    public int firstFrt = 1;

    @Override
    public void initView() {
        // Uses the same tag as the replace below, so a recreated activity reuses the existing
        // fragment instead of creating a second one.
        MyPreviewFragment previewFragment = (MyPreviewFragment) getSupportFragmentManager().findFragmentByTag("preview");
        if (previewFragment == null) {
            previewFragment = new MyPreviewFragment();
        }
        // Null if the activity was started without start(); the value is passed on to the fragment
        // unchanged.
        ArrayList<AlbumBean> dataList = getIntent().getParcelableArrayListExtra("data");
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", dataList);
        // Position defaults to 0, the first item.
        bundle.putInt("pos", getIntent().getIntExtra("pos", 0));
        firstFrt = getIntent().getIntExtra("firstFrt", 1);
        bundle.putInt("firstFrt", firstFrt);
        previewFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.flContainer,previewFragment,"preview");
        transaction.commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_preview_260;
    }

    public static void start(Context context, ArrayList<AlbumBean> dataList, int pos,
                             int firstFrt) {
        Intent starter = new Intent(context, MyPreviewActivity.class);
        starter.putParcelableArrayListExtra("data", dataList);
        starter.putExtra("pos", pos);
        starter.putExtra("firstFrt", firstFrt);
        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putInt("firstFrt", firstFrt);
        // Both list fragments finish their host when they open this preview, so back starts
        // AlbumActivity again before this activity closes.
        toActivity(AlbumActivity.class,bundle);
        super.onBackPressed();
    }
}
