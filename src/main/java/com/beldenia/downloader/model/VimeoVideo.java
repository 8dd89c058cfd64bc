/*
 * Serializable holder of a thumbnail string and a list of VideoContent entries. Reading the list
 * through getContent sorts the stored list in place by numeric quality, ascending, before
 * returning that same list.
 */
package com.beldenia.downloader.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VimeoVideo implements Serializable {
    private String thumbnail;
    private ArrayList<VideoContent> content;

    public VimeoVideo(String thumbnail, ArrayList<VideoContent> content) {
        this.thumbnail = thumbnail;
        this.content = content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public ArrayList<VideoContent> getContent() {
        //sorting according to quality

        Collections.sort(content, new Comparator<VideoContent>() {
            @Override
            public int compare(VideoContent videoContent, VideoContent t1) {
                // Parses the digits before the first "p", e.g. "720p" gives 720, so "360p" sorts
                // ahead of "1080p". A quality without "p" makes substring throw, and a non-numeric
                // prefix throws NumberFormatException.
                int videoContentQuality = Integer.parseInt(videoContent.getQuality().substring(0, videoContent.getQuality().indexOf("p")));
                int res2 = Integer.parseInt(t1.getQuality().substring(0, t1.getQuality().indexOf("p")));

                if (videoContentQuality < res2) {
                    return -1;
                } else if (videoContentQuality > res2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });


        return content;
    }

    public void setContent(ArrayList<VideoContent> content) {
        this.content = content;
    }
}
