/*
 * Checks two rules without any UI: VimeoVideo orders its qualities by number, lowest first, and
 * Source.getURL returns the first regex group found in a page, or "" when nothing matches.
 */
package com.beldenia.downloader;

import com.beldenia.downloader.Utils.Source;
import com.beldenia.downloader.model.VideoContent;
import com.beldenia.downloader.model.VimeoVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The rules the downloads rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void vimeoQualitiesAreOfferedLowestFirstByNumber() {
        ArrayList<VideoContent> contents = new ArrayList<>();
        // Added out of order. Sorting by number puts "1080p" last, where a plain string sort would
        // place it before "240p".
        for (String quality : new String[]{"720p", "1080p", "240p", "360p"}) {
            contents.add(new VideoContent(quality, "https://v/" + quality));
        }
        ArrayList<String> order = new ArrayList<>();
        for (VideoContent content : new VimeoVideo("t", contents).getContent()) {
            order.add(content.getQuality());
        }
        assertEquals(Arrays.asList("240p", "360p", "720p", "1080p"), order);
    }

    @Test
    public void sourceGivesTheFirstMatchOrNothing() {
        String page = "<meta property=\"og:video\" content=\"https://a/1.mp4\"><meta property=\"og:video\" content=\"https://a/2.mp4\">";
        // Two og:video tags are present and the first one wins. A pattern with no match gives ""
        // rather than null.
        assertEquals("https://a/1.mp4", Source.getURL(page, "property=\"og:video\" content=\"([^\"]+)\""));
        assertEquals("", Source.getURL(page, "property=\"og:image\" content=\"([^\"]+)\""));
    }
}
