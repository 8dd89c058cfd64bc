/*
 * Wraps an Android Dialog that lists the given VideoContent items in a vertical RecyclerView
 * through a QualityAdapter, and hands the caller's OnDownloadSelected listener to that adapter.
 * The constructor builds and styles the whole dialog, so show, dismiss and isShowing only act on
 * it afterwards.
 */
package com.beldenia.downloader.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldenia.downloader.R;
import com.beldenia.downloader.adapters.QualityAdapter;
import com.beldenia.downloader.model.VideoContent;

import java.util.ArrayList;

public class DownloadDialog {

    Dialog dialog;
    Context context;
    RecyclerView recyclerView;

    QualityAdapter adapter;

    OnDownloadSelected listener;
    ArrayList<VideoContent> contents;


    public DownloadDialog(Context context, ArrayList<VideoContent> contents, OnDownloadSelected listener) {
        this.context = context;
        this.contents = contents;
        this.listener = listener;
        // The dialog can be cancelled with the back button or by a touch outside it; the content
        // view must be set before findViewById below, or recyclerView would be null.
        dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.downloaddialog);

        // The transparent window background lets the layout draw its own shape; dimAmount 0.7
        // darkens the screen behind the dialog, and it only takes effect once FLAG_DIM_BEHIND is
        // added on the next line.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The listener is not called here; it is passed to the adapter together with the contents
        // list.
        adapter = new QualityAdapter(context, listener, contents);
        recyclerView.setAdapter(adapter);

    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Callback that receives the chosen quality as a string.
     */
    public interface OnDownloadSelected {
        public void onDownloadSelected(String qualityString);

    }

    /**
     * There is no null check here, unlike in show and dismiss; the constructor always assigns
     * dialog, so the call is sound once construction has finished.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }
}
