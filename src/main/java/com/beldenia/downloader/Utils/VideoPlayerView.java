/*
 * Interface that adds nothing beyond BaseTiView's hideLoading.
 */
package com.beldenia.downloader.Utils;

public interface VideoPlayerView extends BaseTiView {

}
