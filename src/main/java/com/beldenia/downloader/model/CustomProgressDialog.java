/*
 * Wraps a Dialog that cannot be dismissed by the user, with a dimmed background, a title, a status
 * text, a progress bar with a percentage label, and either a Glide-loaded thumbnail or a
 * placeholder layout. The constructor builds everything, but nothing appears until show();
 * setProgress, setCurrentEvent and setIndeterminate update it afterwards. The cancel control hands
 * the stored download id back to the Context, which is expected to implement CancelDownload.
 */
package com.beldenia.downloader.model;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldenia.downloader.R;
import com.beldenia.downloader.Utils.CancelDownload;

public class CustomProgressDialog {
    TextView currentEvent, title, progress,cancel_download;
    ProgressBar progressBar;
    Dialog dialog;
    ImageView imageView;
    LinearLayout empty_image;
    Context context;
    long download_id;
    CancelDownload cancelDownload;

    public CustomProgressDialog(Context context, String title, String text, String url, long downloadid) {

        this.context = context;
        this.download_id = downloadid;
        dialog = new Dialog(context, R.style.AlertDialogCustom);
        // With back press and outside touches both disabled, the dialog closes only through
        // dismiss().
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.progressdialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // dimAmount on the window attributes takes effect together with FLAG_DIM_BEHIND added
        // below; 0.7 darkens the screen behind the dialog by 70%.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        progressBar = dialog.findViewById(R.id.progressBar);
        imageView = dialog.findViewById(R.id.imageView);
        empty_image = dialog.findViewById(R.id.empty_image);
        cancel_download = dialog.findViewById(R.id.cancel_download);
        this.title = dialog.findViewById(R.id.title);
        this.currentEvent = dialog.findViewById(R.id.currentEvent);
        this.progress = dialog.findViewById(R.id.progress);

        this.title.setText(title);
        this.currentEvent.setText(text);

        progressBar.setProgress(0);
        // The initial label is "0/100", but setProgress switches it to a percentage form, e.g. 45
        // becomes "45%".
        this.progress.setText("0/100");
        // A null or empty URL, compared ignoring case, shows the placeholder layout instead of the
        // image.
        if (url == null || url.equalsIgnoreCase("")) {
            Log.e("CustomProgressDialog", "CustomProgressDialog: " + url);
            imageView.setVisibility(View.GONE);
            empty_image.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            empty_image.setVisibility(View.GONE);
            Glide.with(context).load(url).into(imageView);

        }
        cancel_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast happens at click time, so a Context that does not implement
                // CancelDownload throws ClassCastException only when cancel is pressed.
                cancelDownload = ((CancelDownload) context);
                cancelDownload.CancelDownload(downloadid);
            }
        });

    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        this.progress.setText(progress + "%");
    }

    public void setCurrentEvent(String text) {
        currentEvent.setText(text);
    }

    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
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
     * Unlike show and dismiss, this reads the dialog without a null check; the constructor always
     * assigns it.
     */
    public boolean isShowing() {


        return dialog.isShowing();
    }
}
