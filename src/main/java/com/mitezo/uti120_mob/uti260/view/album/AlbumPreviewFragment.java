/*
 * Opens on a horizontal RecyclerView of full-screen pages, with PagerSnapHelper settling it one
 * page per swipe. The list and the start page come from the arguments in onCreateView; missing
 * arguments give an empty pager at page 0. A scroll listener reports a new page only after
 * scrolling stops. currentPos is the position that listener compares against, and onPageChanged
 * updates it.
 */
package com.mitezo.uti120_mob.uti260.view.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Full-size preview: a horizontal pager (one page per file, PreviewAdappter picks the photo or
 * video page) over the arguments "data" (ArrayList of AlbumBean), starting at "pos".
 * onPageChanged is called whenever a swipe settles on another page.
 */
public class AlbumPreviewFragment extends Fragment {

    /**
     * Protected so subclasses can read the shown list and page.
     */
    protected ArrayList<AlbumBean> data;
    protected int currentPos;
    private RecyclerView rvPreview;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            data = args.getParcelableArrayList("data");
            currentPos = args.getInt("pos", 0);
        }
        // Covers both missing arguments and a missing "data" entry.
        if (data == null) {
            data = new ArrayList<>();
        }
        // The delegates take their Activity from the pager's context.
        rvPreview = new RecyclerView(requireActivity());
        rvPreview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvPreview.setLayoutManager(layoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvPreview);
        rvPreview.setAdapter(new PreviewAdappter(data));
        // Jumps without animation to the start page.
        rvPreview.scrollToPosition(currentPos);
        rvPreview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a finished swipe counts; drags and flings in progress are ignored.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                View snap = snapHelper.findSnapView(layoutManager);
                // Null when no page is laid out, for example when the list is empty.
                if (snap == null) {
                    return;
                }
                int pos = layoutManager.getPosition(snap);
                // Settling back on the same page fires nothing.
                if (pos != currentPos) {
                    onPageChanged(pos);
                }
            }
        });
        return rvPreview;
    }

    /** The page now shown. */
    public void onPageChanged(int idx) {
        // The scroll listener compares against currentPos, so an override that skips this call
        // keeps reporting the same page.
        currentPos = idx;
    }
}
