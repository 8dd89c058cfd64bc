/*
 * Collects mp4 download links for a page. fetchUrls streams the page, takes the title from
 * og:title, and for each og:video:url line downloads the linked document and cuts one VideoContent
 * per quoted "video/mp4" out of its text at string offsets. An IOException ends this phase
 * silently, keeping whatever was gathered. The page is then fetched again with Jsoup to find the
 * og:image thumbnail, and the thumbnail and link list are returned as a VimeoVideo. The list is a
 * field that is never cleared, so calling fetchUrls twice on one object appends the links again.
 */
package com.beldenia.downloader.Utils;

import android.util.Log;
import android.webkit.URLUtil;

import com.beldenia.downloader.model.VideoContent;
import com.beldenia.downloader.model.VimeoVideo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressWarnings("ALL")
public class VimeoDownloader {

    ArrayList<VideoContent> contentURL = new ArrayList<>();
    String VideoTitle;

    private URL url;
    private String videoUrl;

    /**
     * connection is a field so that finally can disconnect it even when reading throws.
     */
    HttpURLConnection connection;
    BufferedReader reader;
    String thumbnailURL;

    public VimeoDownloader(String url) throws MalformedURLException {
        this.url = new URL(url);
        this.videoUrl = url;
    }

    public VimeoVideo fetchUrls() throws Exception {
        try {
            Log.e("fetchUrls", "fetchUrls: " + url);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = "";
            int countVideoSize = 0;
            while ((line = reader.readLine()) != null) {
                if (line.contains("og:title")) {
                    int index = line.indexOf("og:title");
                    VideoTitle = line.substring(index);
                    int frstQuote = ordinalIndexOf(VideoTitle, "\"", 1);
                    int secondQuote = ordinalIndexOf(VideoTitle, "\"", 2);
                    // ordinalIndexOf counts from zero, so this keeps the text between the second
                    // and third quotes: og:title" content="My clip" gives My clip.
                    VideoTitle = VideoTitle.substring(frstQuote + 1, secondQuote);
                }
                if (line.contains("og:video:url")) {
                    int id = line.indexOf("og:video:url");
                    String videoLine = line.substring(id);
                    int posOfQuat1 = ordinalIndexOf(videoLine, "\"", 1);
                    int posOfQuat2 = ordinalIndexOf(videoLine, "\"", 2);
                    String url = videoLine.substring(posOfQuat1 + 1, posOfQuat2);
                    if (!url.contains("https")) {
                        url = url.replace("http", "https");
                    }
                    // Urls that URLUtil rejects are skipped without a request.
                    if (URLUtil.isValidUrl(url)) {
                        HttpURLConnection connection2 = (HttpURLConnection) new URL(url).openConnection();
                        connection2.connect();
                        BufferedReader reader2 = new BufferedReader(new InputStreamReader(connection2.getInputStream()));
                        String line2 = "";
                        StringBuilder builder = new StringBuilder();
                        while ((line2 = reader2.readLine()) != null) {
                            builder.append(line2);
                        }
                        reader2.close();
                        connection2.disconnect();
                        String allLines = builder.toString();
                        // The count is reset for each og:video:url line, so each document is
                        // parsed on its own.
                        countVideoSize = countOccurences(allLines, "video/mp4");
                        if (countVideoSize > 0) {
                            for (int index = 0; index < countVideoSize; index++) {
                                String ssLine = allLines.substring(ordinalIndexOf(allLines, "\"video/mp4\"", index));
                                int posUrl = ssLine.indexOf("url");
                                ssLine = ssLine.substring(posUrl + 1);
                                posOfQuat1 = ssLine.indexOf("\"");
                                posOfQuat2 = ssLine.indexOf("}");
                                ssLine = ssLine.substring(posOfQuat1 + 1, posOfQuat2);
                                posUrl = ssLine.indexOf("quality");
                                // Skipping 10 characters past quality, its 7 letters plus ":",
                                // leaves 720p", which is then cut after the first p to give 720p.
                                String quality = ssLine.substring(posUrl + 10);
                                posOfQuat1 = quality.indexOf("p");
                                quality = quality.substring(0, posOfQuat1 + 1);
                                Log.e("quality", quality);

                                posOfQuat1 = ssLine.indexOf("\"");
                                posOfQuat2 = ordinalIndexOf(ssLine, "\"", 1);

                                url = ssLine.substring(posOfQuat1 + 1, posOfQuat2);

                                contentURL.add(new VideoContent(quality, url));

                                Log.e("fetchUrls", "fetchUrls: " + url);

                            }
                        }
                    }
                }

            }

        } catch (IOException e) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // This fetch is outside the try, so an IOException here propagates to the caller; if
        // several og:image tags exist the last one wins, and with none the thumbnail keeps its
        // earlier value or null.
        Document d = Jsoup.connect(videoUrl).get();

        Elements ele = d.getElementsByTag("meta");
        for (int i = 0; i < ele.size(); i++) {
            Element s = ele.get(i);
            String property = s.attr("property");
            if (property.equals("og:image")) {
                String content = s.attr("content");
                thumbnailURL = content;
            }
        }
        Log.e("contentURL", "fetchUrls: " + contentURL);
        return new VimeoVideo(thumbnailURL, contentURL);
    }

    /**
     * Returns the index of occurrence number n counted from zero, so n=0 is the first; for a"b"c
     * with a quote, n=1 gives 3. It returns -1 when fewer than n+1 occurrences exist.
     */
    private static int ordinalIndexOf(String str, String substr, int n) {
        int pos = -1;
        do {
            pos = str.indexOf(substr, pos + 1);
        } while (n-- > 0 && pos != -1);
        return pos;
    }

    private static int countOccurences(String haystack, String needle)
    {
        int count = 0;
        // Only pieces that lie between double quotes and equal needle exactly are counted;
        // a,"video/mp4",b splits into a, then video/mp4, then ,b and so gives 1.
        String[] split = haystack.split("\"");
        for (String s : split) {
            if (needle.equals(s)) count++;
        }
        return count;
    }

}
