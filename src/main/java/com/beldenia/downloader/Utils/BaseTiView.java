/*
 * Declares one callback, hideLoading, for the views that implement it.
 */
package com.beldenia.downloader.Utils;

public interface BaseTiView {
    public void hideLoading();
}
