/*
 * Callback interface for cancelling a download; it takes a long id.
 */
package com.beldenia.downloader.Utils;

public interface CancelDownload {
    public void CancelDownload(long myid);
}
