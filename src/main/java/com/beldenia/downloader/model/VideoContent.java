package com.beldenia.downloader.model;

import java.io.Serializable;

/**
 * One downloadable rendition: its quality label, link, file extension and thumbnail.
 */
public class VideoContent implements Serializable {
    /**
     * The quality dialog finds the chosen rendition by this label, so duplicate labels within one
     * list all lead to the first one.
     */
    private final String quality;
    /**
     * An empty url in the first item makes offer report a failed fetch.
     */
    private final String url;
    private final String extension;
    /**
     * Null unless given; save then uses the page's thumbnail instead.
     */
    private final String thumbnail;

    /**
     * A video rendition: saved as .mp4, with no thumbnail of its own.
     */
    public VideoContent(String quality, String url) {
        this(quality, url, ".mp4", null);
    }

    public VideoContent(String quality, String url, String extension, String thumbnail) {
        this.quality = quality;
        this.url = url;
        this.extension = extension;
        this.thumbnail = thumbnail;
    }

    public String getQuality() {
        return quality;
    }

    public String getUrl() {
        return url;
    }

    public String getExtension() {
        return extension;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
