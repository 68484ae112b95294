/*
 * Supplies the video pages of the preview pager: each page shows a play button over a VideoView.
 * The file is loaded only when the button is tapped. The button comes back when playback ends, and
 * playback is stopped both when a holder is rebound and when its page leaves the window.
 */
package com.mitezo.uti120_mob.uti260.view.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ibbhub.adapterdelegate.AdapterDelegate;
import com.mitezo.uti120_mob.R;

import java.util.List;

/**
 * 预览适配器(视频): a page for each file that is not a picture; the play button plays it in a
 * VideoView and shows again when the video ends.
 */
public class PreviewVideoDelegate extends AdapterDelegate<List<AlbumBean>> {

    @Override
    public boolean isForViewType(@NonNull List<AlbumBean> items, int position) {
        // Anything without a .jpg, .jpeg or .png suffix is handled here, a null path included.
        return !FileUtils.isImageFile(items.get(position).path);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_video_260, parent, false);
        return new PreviewVideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull List<AlbumBean> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        AlbumBean bean = items.get(position);
        PreviewVideoHolder videoHolder = (PreviewVideoHolder) holder;
        // A recycled holder may still be playing another file, so it is stopped and reset before
        // being bound.
        videoHolder.vvVideo.stopPlayback();
        videoHolder.tvPlay.setVisibility(View.VISIBLE);
        videoHolder.tvPlay.setOnClickListener(v -> {
            videoHolder.tvPlay.setVisibility(View.GONE);
            // The path is set only on tap, so binding a page does not open the file.
            videoHolder.vvVideo.setVideoPath(bean.path);
            videoHolder.vvVideo.start();
        });
        // After the video ends, tapping the button sets the path again and plays from the start.
        videoHolder.vvVideo.setOnCompletionListener(mp -> videoHolder.tvPlay.setVisibility(View.VISIBLE));
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Leaving the page stops the video.
        PreviewVideoHolder videoHolder = (PreviewVideoHolder) holder;
        // Stops playback and brings back the button, so a page swiped away does not keep playing.
        videoHolder.vvVideo.stopPlayback();
        videoHolder.tvPlay.setVisibility(View.VISIBLE);
    }

    static class PreviewVideoHolder extends RecyclerView.ViewHolder {
        final VideoView vvVideo;
        final TextView tvPlay;

        PreviewVideoHolder(@NonNull View itemView) {
            super(itemView);
            vvVideo = itemView.findViewById(R.id.vv_preview_video_item);
            tvPlay = itemView.findViewById(R.id.tv_play_preview_video_item);
        }
    }
}
