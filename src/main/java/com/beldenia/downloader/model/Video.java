package com.beldenia.downloader.model;

/**
 * One video found on a page: its thumbnail and the link of its content.
 */
public class Video {
    /**
     * Both values are fixed at construction; neither is checked for null or emptiness here.
     */
    private final String thumbnail;
    private final String contentUrl;

    public Video(String thumbnail, String contentUrl) {
        this.thumbnail = thumbnail;
        this.contentUrl = contentUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
