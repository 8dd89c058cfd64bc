/*
 * Serializable holder pairing a list of VideoContent entries with a flag telling whether the item
 * is a video. The getter returns the stored list itself, so caller changes alter this object.
 */
package com.beldenia.downloader.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PintrestVideo implements Serializable {
    private boolean isVideo;
    private ArrayList<VideoContent> content;

    public PintrestVideo(ArrayList<VideoContent> content, boolean isVideo) {
        this.isVideo = isVideo;
        this.content = content;
    }

    public boolean isVideo() {

        return isVideo;
    }

    public void setVideo(boolean video) {

        isVideo = video;
    }

    public ArrayList<VideoContent> getContent() {

        return content;
    }

    public void setContent(ArrayList<VideoContent> content) {

        this.content = content;
    }
}
