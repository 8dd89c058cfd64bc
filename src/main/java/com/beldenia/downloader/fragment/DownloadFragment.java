/*
 * Lists the non-empty mp4 files in a folder under external storage, newest first, in a
 * RecyclerView, and drives a header with select-all, share, delete and close actions for a
 * multi-selection. LoadCreationList rebuilds the static VidList, and updateRecyview calls it and
 * then shows either the list or an empty layout. A new adapter is built only when files were
 * found. Views and the adapter live in static fields, so updateRecyview depends on onCreateView
 * having assigned them first. ItemSelected reshapes the header from the current selection.
 */
package com.beldenia.downloader.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.beldenia.downloader.R;
import com.beldenia.downloader.BeldeniaHelper;
import com.beldenia.downloader.Utils.Constants;
import com.beldenia.downloader.adapters.RecyclerViewAdapter;
import com.beldenia.downloader.model.SaveVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DownloadFragment extends Fragment {

    /**
     * Static so the static updateRecyview can reach it; it is assigned in onCreateView, so a
     * reload before any view exists has no list to update.
     */
    static RecyclerView recycler_view;
    /**
     * Replaced with a fresh list on every LoadCreationList call, so after the first call it is
     * empty rather than null when nothing is found.
     */
    private static ArrayList<SaveVideo> VidList;
    File[] files;
    static LinearLayout layout_empty;
    TextView downloadPercentage;
    LinearLayout select_all, delete, share, close;
    TextView title;
    public static String path_video;
    LinearLayout layout_download;
    ImageView mainImageView;
    ProgressBar progress_video;
    Context context;
    ArrayList<String> running_download = new ArrayList<String>();

    public DownloadFragment(Context context) {
        this.context = context;
    }

    /**
     * Used by Android when it re-creates the page, e.g. after a rotation.
     */
    public DownloadFragment() {
    }

    /**
     * Replaced on each reload that finds files; a reload that finds none leaves the previous
     * adapter in place.
     */
    public static RecyclerViewAdapter recyclerViewAdapter;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.layout_download, container, false);

        // The rating dialog is offered every time the view is created, for as long as the stored
        // IS_RATE flag reads false or is absent.
        boolean is_rate = FastSave.getInstance().getBoolean("IS_RATE", false);
        if (!is_rate) {
            BeldeniaHelper.RateDialog(getActivity());
        }
        downloadPercentage = view.findViewById(R.id.downloadPercent);
        mainImageView = view.findViewById(R.id.imageDownloadedID);


        progress_video = view.findViewById(R.id.progress);
        recycler_view = view.findViewById(R.id.recycler_view);
        layout_download = view.findViewById(R.id.layout_download);
        layout_empty = view.findViewById(R.id.layout_empty);
        select_all = view.findViewById(R.id.select_all);
        title = view.findViewById(R.id.title);
        delete = view.findViewById(R.id.delete);
        share = view.findViewById(R.id.share);
        close = view.findViewById(R.id.close);

        // Must follow the findViewById calls above, because it writes to recycler_view and
        // layout_empty.
        updateRecyview(getActivity());

        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                recyclerViewAdapter.select_all(true);
                recyclerViewAdapter.notifyDataSetChanged();
                // The count comes from the adapter's own selection list after select_all(true),
                // e.g. "5 Selected" when five files are listed.
                title.setText(recyclerViewAdapter.getSelect_remove().size() + " Selected");

                close.setVisibility(View.VISIBLE);
                share.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Returns the header to its idle state and clears every selection; unlike
                // ItemSelected with a non-empty selection, this also hides select_all.
                title.setText("Download");
                recyclerViewAdapter.remove_all(false);
                recyclerViewAdapter.notifyDataSetChanged();


                close.setVisibility(View.GONE);
                share.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                select_all.setVisibility(View.GONE);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Files are removed first; updateRecyview then rebuilds the adapter, and
                // performClick on close clears selections on that new adapter and resets the
                // header. If no files remain, the old adapter is the one cleared.
                for (SaveVideo video : recyclerViewAdapter.getSelect_remove()) {
                    deleteTmpFile(video.getPath());
                }
                updateRecyview(getActivity());
                close.performClick();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Uri> file_uris = new ArrayList<>();
                for (int j = 0; j < recyclerViewAdapter.getSelect_remove().size(); j++) {
                    SaveVideo temp = recyclerViewAdapter.getSelect_remove().get(j);
                    // FileProvider builds a content URI from the authority string, which has to
                    // match a provider declared in the manifest, or getUriForFile throws
                    // IllegalArgumentException.
                    file_uris.add(FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.beldenia.downloader.provider", new File(temp.getPath())));
                }
                String shareSub = getResources().getString(R.string.app_name);
                final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                Log.e("share___", "onClick: " + file_uris.size());
                // ACTION_SEND_MULTIPLE expects its streams as a parcelable list under
                // EXTRA_STREAM, which is why the URIs are collected into an ArrayList first.
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, file_uris);
                startActivity(Intent.createChooser(intent, "Share Video"));
                Log.e("ContentValues", "onClick_adpater: " + recyclerViewAdapter.getSelect_remove().size());
            }
        });
        return view;
    }

    /**
     * The branch uses select_list.size(), but the title count is read from the adapter's list.
     * Example: 0 selected hides all four actions and shows "Download"; 3 of 5 selected shows all
     * four and "3 Selected".
     */
    public void ItemSelected(View v, ArrayList<SaveVideo> select_list, int position) {
        Log.e("ItemSelected", "Item_____: " + select_list.size());
        Log.e("ItemSelected", "Item_____: " + VidList.size());
        if (select_list.size() == 0) {
            close.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            select_all.setVisibility(View.GONE);
            title.setText("Download");
        } else {
            close.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            select_all.setVisibility(View.VISIBLE);
            title.setText(recyclerViewAdapter.getSelect_remove().size() + " Selected");
        }

        // When every listed file is selected, select_all and close are shown and the count is
        // rewritten. With 0 files and 0 selected the sizes also match, so this branch runs then
        // too.
        if (select_list.size() == VidList.size()) {
            select_all.setVisibility(View.VISIBLE);
            close.setVisibility(View.VISIBLE);
            title.setText(recyclerViewAdapter.getSelect_remove().size() + " Selected");
        }


    }

    public void onClickLongPress(View v, String strPath, int position) {
    }

    /**
     * Uses the passed context only for the layout manager and the new adapter; an empty result
     * hides the list without touching its adapter.
     */
    public static void updateRecyview(Context context) {


        LoadCreationList();
        if (VidList.size() == 0) {
            recycler_view.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);

        } else {
            recycler_view.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);

            recycler_view.setLayoutManager(new LinearLayoutManager(context));
            recyclerViewAdapter = new RecyclerViewAdapter(context, VidList);
            recycler_view.setAdapter(recyclerViewAdapter);
        }
    }

    /**
     * Nothing happens for a path that no longer exists. Otherwise the file is deleted, with the
     * boolean result ignored, and then MediaStore video rows whose DATA column equals the same
     * path are removed so galleries stop listing it.
     */
    public void deleteTmpFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            getActivity().getContentResolver().delete(uri, MediaStore.Video.Media.DATA + " =?", new String[]{path});
        }
    }

    /**
     * Scans "All Video Server" in external storage for non-empty files ending in "mp4", newest
     * first. A missing or unreadable folder leaves VidList empty, not null.
     */
    public static void LoadCreationList() {
        VidList = new ArrayList<>();
        String path_ = Environment.getExternalStorageDirectory().getAbsolutePath();
        File destination;
        destination = new File(path_ + Constants.FOLDER_NAME);

        // listFiles returns null for a missing folder or one that is not a directory, so the null
        // check below is what keeps the loop from running on a missing folder.
        File[] listed = destination.listFiles();
        if (destination.exists() && destination.isDirectory() && listed != null) {

            for (File file : listed) {
                // The test is on the name after the last "/" and is case-sensitive: "clip.mp4"
                // passes, "clip.MP4" does not, and a name such as "demp4" passes.
                if (file.length() > 0 && file.getPath().substring(file.getPath().lastIndexOf("/") + 1).endsWith("mp4")) {
                    VidList.add(new SaveVideo(file.getPath(), Uri.fromFile(file), false));
                }
            }
            Collections.sort(VidList, new Comparator<SaveVideo>() {
                @Override
                public int compare(SaveVideo o1, SaveVideo o2) {
                    long lastModifiedTime1 = (new File(o1.getPath())).lastModified();
                    long lastModifiedTime2 = (new File(o2.getPath())).lastModified();

                    // Reduces the time difference to -1, 0 or 1, giving ascending modification
                    // order. Example: times 100 and 300 give -200, hence -1, so 100 sorts first.
                    long result = lastModifiedTime1 - lastModifiedTime2;
                    if (result > 0) {
                        return 1;
                    } else if (result == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });

            // Reversing the ascending order gives newest first, e.g. [100, 300] becomes [300,
            // 100]; files with equal times also swap their relative order.
            Collections.reverse(VidList);
        }
    }


}
