/*
 * Shows saved videos with a Glide thumbnail, the file name and a checkbox, and keeps the selection
 * in select_remove alongside each video's checked flag. With nothing selected, a tap opens the
 * file in a video player through a FileProvider content URI. Once anything is selected, taps
 * toggle instead, and long presses always toggle. Every toggle and select_all reports the current
 * selection to the activity's downloadFragment, so context must be a VideoPasteActivity or the
 * cast fails.
 */
package com.beldenia.downloader.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.beldenia.downloader.R;
import com.beldenia.downloader.VideoPasteActivity;
import com.beldenia.downloader.model.SaveVideo;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved videos: a tap plays one, or toggles it while a selection is made; a long press
 * toggles it. Each change of the selection goes to the Downloads page.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    Context context;
    ArrayList<SaveVideo> videos;
    /**
     * Videos whose checked flag is true; its emptiness decides whether a tap plays or toggles.
     */
    ArrayList<SaveVideo> select_remove = new ArrayList<>();

    public RecyclerViewAdapter(Context context, ArrayList<SaveVideo> videos) {
        this.context = context;
        this.videos = videos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final SaveVideo video = videos.get(position);
        // The file's name is the row title and also drives the thumbnail, which Glide takes from
        // the video file itself.
        File file = new File(video.getPath());
        Glide.with(context).load(file).into(holder.thumbnail);
        holder.name.setText(file.getName());
        holder.selected.setChecked(video.isChecked());
        holder.itemView.setOnClickListener(v -> {
            if (select_remove.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority must match a FileProvider declared for the app, and the read grant
                // lets the player open the content URI.
                intent.setDataAndType(FileProvider.getUriForFile(context, "com.beldenia.downloader.provider", file), "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } else {
                // The position is read at click time rather than bind time, so it stays correct if
                // rows moved since binding.
                toggle(v, video, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Returning true consumes the long press, so the normal click does not also fire.
            toggle(v, video, holder.getAdapterPosition());
            return true;
        });
    }

    private void toggle(View v, SaveVideo video, int position) {
        // The flag and the list are changed together, so select_remove stays equal to the set of
        // checked videos.
        video.setChecked(!video.isChecked());
        if (video.isChecked()) {
            select_remove.add(video);
        } else {
            select_remove.remove(video);
        }
        // Redraws only this row so its checkbox shows the new state.
        notifyItemChanged(position);
        ((VideoPasteActivity) context).downloadFragment.ItemSelected(v, select_remove, position);
    }

    /**
     * Marks every row as checked or not, and reports the selection.
     */
    public void select_all(boolean checked) {
        // Rebuilt from scratch: all videos are added when checked is true, and the list ends empty
        // when it is false. It is reported with a null view and position -1, since no single row
        // caused it.
        select_remove.clear();
        for (SaveVideo video : videos) {
            video.setChecked(checked);
            if (checked) {
                select_remove.add(video);
            }
        }
        ((VideoPasteActivity) context).downloadFragment.ItemSelected(null, select_remove, -1);
    }

    /**
     * Has the same effect as select_all with the same argument.
     */
    public void remove_all(boolean checked) {
        select_all(checked);
    }

    /**
     * Returns the live list, so changes the caller makes show up here.
     */
    public ArrayList<SaveVideo> getSelect_remove() {
        return select_remove;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;
        CheckBox selected;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            name = itemView.findViewById(R.id.name);
            selected = itemView.findViewById(R.id.selected);
        }
    }
}
