/*
 * Declares a single callback that takes a URL string to start a download.
 */
package com.beldenia.downloader.fragment;

public interface AllDownloadStartDownload {
    public void startDownload(String URL);
}
