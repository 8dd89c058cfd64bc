/*
 * Lists the renditions of one video, one row each showing its quality label. A tapped row passes
 * back only that label, not its position or VideoContent, so the receiver must find the matching
 * rendition itself, as VideoPasteActivity.offer does.
 */
package com.beldenia.downloader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldenia.downloader.R;
import com.beldenia.downloader.Utils.DownloadDialog;
import com.beldenia.downloader.model.VideoContent;

import java.util.ArrayList;

/**
 * A row for each quality; a tapped row hands its quality string to the listener.
 */
public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.ViewHolder> {

    Context context;
    DownloadDialog.OnDownloadSelected listener;
    ArrayList<VideoContent> contents;

    /**
     * Keeps the given list rather than a copy; the row count and row contents follow it.
     */
    public QualityAdapter(Context context, DownloadDialog.OnDownloadSelected listener, ArrayList<VideoContent> contents) {
        this.context = context;
        this.listener = listener;
        this.contents = contents;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_quality, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Captured when the row is bound, so a click reports the label shown in that row.
        final String quality = contents.get(position).getQuality();
        holder.quality.setText(quality);
        holder.itemView.setOnClickListener(v -> listener.onDownloadSelected(quality));
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView quality;

        ViewHolder(View itemView) {
            super(itemView);
            quality = itemView.findViewById(R.id.quality);
        }
    }
}
