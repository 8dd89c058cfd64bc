/*
 * One listed file: its filesystem path, a Uri for it and a selection flag. DownloadFragment builds
 * each entry with Uri.fromFile of that path and the flag false.
 */
package com.beldenia.downloader.model;

import android.net.Uri;

public class SaveVideo {


    Uri url;
    String path;
    /**
     * Read through isChecked and written through setChecked, so the selection state travels with
     * each entry.
     */
    boolean isSelected = false;

    public SaveVideo(String path, Uri url, boolean isSelected) {
        this.path = path;
        this.url = url;
        this.isSelected = isSelected;
    }

    public boolean isChecked() {
        return isSelected;
    }

    public void setChecked(boolean checked) {
        this.isSelected = checked;
    }

    public Uri getUrl() {
        return url;
    }

    public void setUrl(Uri url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
