/*
 * Shows the files of the folders from buildAlbumSrc() that obtainFile() accepts as a grid of
 * SPAN_COUNT columns, and lets the user tick files to delete or share them. loadFiles() rebuilds
 * items on every onResume and after a delete; the adapter binds cells by position in items. Ticks
 * are kept in chosen by absolute path, so they survive a re-sort. Choose mode is tracked twice:
 * chooseMode for this instance, and the static isChooseMode that the long-press path and
 * onDestroyView also set. The adapter exists only after onCreateView, so every notify is guarded
 * by a null check.
 */
package com.mitezo.uti120_mob.uti260.view.album;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.uti260.event.AlbumTopEventBus;
import com.mitezo.uti120_mob.uti260.page.media.AlbumActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The album grid: lists the files of buildAlbumSrc() that obtainFile() accepts, newest first,
 * with thumbnails from loadOverrideImage(). A tap opens the preview (start2Preview); in choose
 * mode a tap ticks the file, and the chosen files can be deleted (after confirming) or shared
 * through the FileProvider named by fileProviderName().
 */
public abstract class AlbumFragment extends Fragment {

    /** Shared by both tabs; AlbumActivity sets it when it enters or leaves choose mode. */
    public static boolean isChooseMode = false;

    /**
     * Used for both the GridLayoutManager and the GridDecoration, so the column count and the
     * spacing calculation stay in step.
     */
    private static final int SPAN_COUNT = 4;

    /**
     * Kept in display order, newest first; adapter positions index straight into this list, and
     * loadFiles() replaces its contents.
     */
    private final List<AlbumBean> items = new ArrayList<>();
    /**
     * Keyed by path, not position, so a tick follows its file when the list is re-sorted;
     * insertion order is kept, so a share lists files in the order they were ticked.
     */
    private final Set<String> chosen = new LinkedHashSet<>();
    private boolean chooseMode = false;
    private RecyclerView rvAlbum;
    private AlbumAdapter adapter;

    /** Folders whose files the album lists. */
    public abstract List<File> buildAlbumSrc();

    /** Whether a file of those folders is listed. */
    public abstract Boolean obtainFile(File file);

    public abstract ITaDecoration buildDecoration();

    /** Authority of the FileProvider the share goes through. */
    public abstract String fileProviderName();

    /** Loads a small thumbnail for the grid. */
    public abstract void loadOverrideImage(String path, ImageView view);

    /** Loads the full picture (used by the preview through TaHelper). */
    public abstract void loadImage(String path, ImageView view);

    /**
     * Called by enterChoose() with true and by cancelChoose() with false, after chooseMode has
     * been set.
     */
    public abstract void onChooseModeChange(boolean chooseMode);

    /**
     * Receives a copy of items and the tapped adapter position, so a later loadFiles() clearing
     * items does not change the list handed over.
     */
    public abstract void start2Preview(ArrayList<AlbumBean> dataList, int pos);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TaHelper keeps a single loader, so whichever fragment was created or resumed last serves
        // the preview's full-size loads; onResume registers again for that reason.
        TaHelper.getInstance().setLoader(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rvAlbum = new RecyclerView(requireContext());
        rvAlbum.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rvAlbum.setLayoutManager(new GridLayoutManager(requireContext(), SPAN_COUNT));
        // 4 dp in pixels, truncated: density 2.75 gives 11 px, density 1.5 gives 6 px.
        int spacing = (int) (4 * getResources().getDisplayMetrics().density);
        rvAlbum.addItemDecoration(new GridDecoration(SPAN_COUNT, spacing, true));
        adapter = new AlbumAdapter();
        rvAlbum.setAdapter(adapter);
        return rvAlbum;
    }

    @Override
    public void onResume() {
        super.onResume();
        TaHelper.getInstance().setLoader(this);
        // Re-reads the folders each time the fragment returns to the foreground, so files added or
        // removed meanwhile show up.
        loadFiles();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the tab (AlbumActivity puts its header back to the browse look) leaves choose
        // mode too.
        chooseMode = false;
        chosen.clear();
        isChooseMode = false;
    }

    /** Reads the folders again, newest file first. */
    private void loadFiles() {
        items.clear();
        List<File> files = new ArrayList<>();
        for (File dir : buildAlbumSrc()) {
            // listFiles() returns null for a folder that is missing, is not a directory or cannot
            // be read; such a folder is skipped.
            File[] list = dir.listFiles();
            if (list == null) {
                continue;
            }
            for (File f : list) {
                // Only regular files directly inside each folder are listed; subfolders are not
                // searched.
                if (f.isFile() && obtainFile(f)) {
                    files.add(f);
                }
            }
        }
        // Newest lastModified first; equal times fall back to the name in descending order, so
        // a.jpg and b.jpg saved in the same millisecond list as b.jpg, then a.jpg.
        Collections.sort(files, (a, b) -> {
            int byTime = Long.compare(b.lastModified(), a.lastModified());
            return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
        });
        for (File f : files) {
            items.add(new AlbumBean(f.getAbsolutePath()));
        }
        // Drops ticks for files that are no longer listed, so the count, delete and share only see
        // files that still exist.
        chosen.retainAll(paths());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showChosenCount();
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (AlbumBean bean : items) {
            paths.add(bean.path);
        }
        return paths;
    }

    /** Header text in choose mode: how many of the listed files are chosen (empty for none). */
    private void showChosenCount() {
        // The header is touched only in choose mode and only when the host is AlbumActivity; with
        // 3 of 20 files ticked, the format gets the arguments 3 and 20.
        if (chooseMode && getActivity() instanceof AlbumActivity) {
            String text = chosen.isEmpty() ? "" : getString(R.string.album_chosen_count, chosen.size(), items.size());
            ((AlbumActivity) getActivity()).setHeaderLeftText(text);
        }
    }

    /**
     * Does not clear chosen; the notify rebinds every cell so the checkboxes appear.
     */
    public void enterChoose() {
        chooseMode = true;
        onChooseModeChange(true);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void cancelChoose() {
        chooseMode = false;
        chosen.clear();
        onChooseModeChange(false);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Unticks every file. */
    public void cancleAll() {
        chosen.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showChosenCount();
    }

    /** Ticks every listed file. */
    public void chooseAll() {
        // The set ignores paths that are already ticked, so those keep their place at the front of
        // the order.
        chosen.addAll(paths());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        showChosenCount();
    }

    /** Asks before deleting the chosen files; does nothing when none is chosen. */
    public void showConfirmDelete() {
        if (chosen.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.album_delete_confirm, chosen.size()))
                .setPositiveButton(R.string.aty_confirm_mypreview, (dialog, which) -> {
                    // FileUtils.delete's result is not checked; since chosen is cleared, a file
                    // that survives is listed again unticked by loadFiles().
                    for (String path : new ArrayList<>(chosen)) {
                        FileUtils.delete(path);
                    }
                    chosen.clear();
                    loadFiles();
                })
                .setNegativeButton(R.string.aty_cancel_mypreview, null)
                .show();
    }

    /** Sends the chosen files to another app through the FileProvider. */
    public void processShare() {
        if (chosen.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        // Both flags start true and are narrowed per file: images survives only if every file is a
        // picture, videos only if none is.
        boolean images = true;
        boolean videos = true;
        for (String path : chosen) {
            // FileProvider.getUriForFile throws IllegalArgumentException for a file outside the
            // paths configured for that authority.
            uris.add(FileProvider.getUriForFile(requireContext(), fileProviderName(), new File(path)));
            boolean image = FileUtils.isImageFile(path);
            images &= image;
            videos &= !image;
        }
        Intent intent;
        // One file goes out as ACTION_SEND with a single stream; two or more go as
        // ACTION_SEND_MULTIPLE with the list.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(images ? "image/*" : videos ? "video/*" : "*/*");
        // Without the read grant, the receiving app could not open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.album_share)));
    }

    private class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> {

        @NonNull
        @Override
        public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_260, parent, false);
            return new AlbumHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
            // Every property is set on every bind because holders are recycled between files.
            AlbumBean bean = items.get(position);
            loadOverrideImage(bean.path, holder.ivThumb);
            holder.tvVideo.setVisibility(FileUtils.isImageFile(bean.path) ? View.GONE : View.VISIBLE);
            holder.cbChoose.setVisibility(chooseMode ? View.VISIBLE : View.GONE);
            holder.cbChoose.setChecked(chosen.contains(bean.path));
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time rather than captured at bind, because items
                // can shift after binding; NO_POSITION means the holder is waiting for a layout
                // pass.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (chooseMode) {
                    toggle(pos);
                } else {
                    start2Preview(new ArrayList<>(items), pos);
                }
            });
            // A long press enters choose mode with this file ticked; AlbumActivity's header
            // follows the posted event.
            holder.itemView.setOnLongClickListener(v -> {
                int pos = holder.getAdapterPosition();
                // Returning false leaves the press unconsumed, so in choose mode a long press ends
                // up handled as a tap that toggles.
                if (chooseMode || pos == RecyclerView.NO_POSITION) {
                    return false;
                }
                enterChoose();
                // The static flag is set before the event is posted.
                isChooseMode = true;
                EventBus.getDefault().post(new AlbumTopEventBus());
                // Runs after enterChoose(), so the long-pressed file is the first tick.
                toggle(pos);
                return true;
            });
        }

        /**
         * remove() returning false means the path was not ticked, so a single call flips the state
         * either way.
         */
        private void toggle(int pos) {
            String path = items.get(pos).path;
            if (!chosen.remove(path)) {
                chosen.add(path);
            }
            // Only this cell is rebound; the header count is refreshed right after.
            notifyItemChanged(pos);
            showChosenCount();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class AlbumHolder extends RecyclerView.ViewHolder {
        final ImageView ivThumb;
        final TextView tvVideo;
        final CheckBox cbChoose;

        AlbumHolder(@NonNull View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.iv_thumb_album_item);
            tvVideo = itemView.findViewById(R.id.tv_video_album_item);
            cbChoose = itemView.findViewById(R.id.cb_choose_album_item);
        }
    }
}
