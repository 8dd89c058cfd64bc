/*
 * Scrapes a pin page with blocking Jsoup fetches, so getUrls must run off the Android main thread.
 * The og:url meta tag of the first page gives the address that is fetched again, and that page's
 * og:title decides video or image by whether it contains "[Video]". The JSON held in the element
 * with id initial-state is then read: a video yields one mp4 entry from V_720P, and an image
 * yields one entry per size key. IO and JSON errors are logged, and whatever was collected up to
 * that point is returned in a PintrestVideo together with the isVideo flag.
 */
package com.beldenia.downloader.Utils;

import android.util.Log;

import com.beldenia.downloader.model.PintrestVideo;
import com.beldenia.downloader.model.VideoContent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PintrestDownloader {
    String videoUrl;
    /**
     * Size keys are read from the images object in this order; if one is missing, getJSONObject
     * throws and the loop stops, so only the entries added before it are returned.
     */
    String[] qualities = {"170x", "236x", "474x", "564x", "736x", "orig"};
    /**
     * Set only when an og:title tag is found; otherwise it keeps false or the value from an
     * earlier call on this object.
     */
    boolean isVideo;

    public PintrestDownloader(String url) {
        this.videoUrl = url;

    }


    public PintrestVideo getUrls() {
        ArrayList<VideoContent> videoContents = new ArrayList<>();
        try {
            // clean up string

            if (videoUrl.endsWith("\\")) {
                // Drops one trailing backslash before the fetch, so a/b\ becomes a/b.
                videoUrl = videoUrl.substring(0, videoUrl.length() - 1);
            }
            Document d = Jsoup.connect(videoUrl).get();



            Elements ele = d.getElementsByTag("meta");
            for (int i = 0; i < ele.size(); i++) {
                Element s = ele.get(i);
                String property = s.attr("property");
                // If several og:url tags exist, the last one wins; with none, videoUrl stays the
                // input and the same page is fetched twice.
                if (property.equals("og:url")) {
                    String content = s.attr("content");

                    // This overwrites the field, so a later call on the same object starts from
                    // this address instead of the original input.
                    videoUrl = content;

                }
            }


            if (videoUrl.endsWith("\\")) {
                videoUrl = videoUrl.substring(0, videoUrl.length() - 1);
            }
            d = Jsoup.connect(videoUrl).get();


            Log.e("here", "hello");
            ele = d.getElementsByTag("meta");
            for (int i = 0; i < ele.size(); i++) {
                Element s = ele.get(i);

                String property = s.attr("property");

                // Only the tag's content is tested: a title that contains [Video] marks a video,
                // and any other title marks an image.
                if (property.equals("og:title")) {
                    String title = s.attr("content");
                    Log.e("Type", title);
                    if (title.contains("[Video]")) {
                        Log.e("here", "hii");
                        isVideo = true;
                    } else {
                        isVideo = false;

                    }

                }
            }
            Log.e("isVideo", "" + isVideo);


            // A page without an initial-state element holds no media: the list stays empty.
            Element element = d.getElementById("initial-state");
            if (element == null) {
                return new PintrestVideo(videoContents, isVideo);
            }


            // element.data() gives the element's raw text, which must parse as a JSON object with
            // a resourceResponses array; otherwise a JSONException returns the list empty.
            JSONObject initialState = new JSONObject(element.data());
            JSONArray resourceResponses = initialState.getJSONArray("resourceResponses");

            if (isVideo) {
                // Follows response.data.videos.video_list in the first resource response; any
                // missing key throws JSONException.
                JSONObject video = resourceResponses.getJSONObject(0).getJSONObject("response").getJSONObject("data").getJSONObject("videos").getJSONObject("video_list");
                Log.e("videos", video.toString());

                // Only the V_720P variant is used, and optString gives an empty string when url or
                // thumbnail is absent. This local shadows the field, so the field keeps the page
                // address.
                String videoUrl = video.getJSONObject("V_720P").optString("url");
                String thumbnail = video.getJSONObject("V_720P").optString("thumbnail");
                Log.e("video", video.toString());

                // The quality label is left empty and the extension is fixed to .mp4.
                videoContents.add(new VideoContent("", videoUrl, ".mp4", thumbnail));

                Log.e("url 1", videoUrl);
            } else {
                JSONObject image = resourceResponses.getJSONObject(0).getJSONObject("response").getJSONObject("data").getJSONObject("images");
                Log.e("images", image.toString());

                for (String s : qualities) {
                    videoContents.add(getObject(image.getJSONObject(s)));
                }
            }


        } catch (IOException e) {
            Log.e("error 1", "" + e.getMessage());
        } catch (JSONException e) {

            Log.e("error 2", "" + e.getMessage());
        }

        return new PintrestVideo(videoContents, isVideo);
    }

    private VideoContent getObject(JSONObject image) {
        String url = image.optString("url");
        String width = image.optString("width");
        String height = image.optString("height");
        Log.e("height&weight", width + height);

        // The extension is everything from the last dot, so x/y.jpg gives .jpg; a url with no dot
        // makes substring(-1) throw StringIndexOutOfBoundsException, which getUrls does not catch.
        String extention = url.substring(url.lastIndexOf("."));

        // The label is width*height, so width 236 and height 350 give 236*350; the url fills both
        // the second and fourth arguments, the slots where the video branch passes its url and
        // thumbnail.
        return new VideoContent(width + "*" + height, url, extention, url);
    }

    /**
     * Get the redirected link from a link.
     *
     * @param link Link to get the redirected link from.
     * @return the Location header of the response, or null
     */
    private String getRedirectedUrl(String link) {
        String v = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(
                    link).openConnection();
            conn.setInstanceFollowRedirects(false); // Don't follow. Then get
            // the real url from
            // location.
            conn.setConnectTimeout(5000);
            v = conn.getHeaderField("Location");
            conn.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return v;
    }

}
