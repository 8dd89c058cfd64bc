/*
 * Finds a video's content and thumbnail urls for a page address in two ways. fetchUrls reads the
 * page line by line over a blocking URLConnection, stops at the first line that mentions
 * VideoObject and cuts both urls out of that line at fixed offsets; it only fetches when the
 * address contains "tiktok". viewPageSource queues a Volley GET, and when the response arrives it
 * fills htmlSource, contentURL and thumbnailURL from the og:video and og:image meta tags. Those
 * fields therefore change asynchronously, after the call has returned.
 */
package com.beldenia.downloader.Utils;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.beldenia.downloader.model.Video;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

@SuppressWarnings("ALL")
public class TikTokDownloader {

    Context context;
    RequestQueue queue;


    /**
     * These start empty so that a Video built without a match carries empty strings; they persist
     * across calls on the same object.
     */
    String thumbnailURL = "";
    String contentURL = "";
    String  htmlSource="";

    private URL url_video;

    public TikTokDownloader(String url, Context context) throws MalformedURLException {
        this.url_video = new URL(url);
        this.context = context;
        System.out.println("Initialized TikTokDownloader version 2");
    }

    public Video fetchUrls() throws Exception {
        Log.e("fetchUrls", "fetchUrls: " + url_video);
        // Any other address skips the fetch and returns the current field values, which are empty
        // on a first call.
        if (url_video.toString().contains("tiktok")) {
            URLConnection uc = url_video.openConnection();
            // The header has to be set before getInputStream connects, because request properties
            // cannot be changed on an open connection.
            uc.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(uc.getInputStream()));
            String data = "";
            try {
                // After the loop, data holds the matching line, or null when the stream ended
                // without one.
                while ((data = in.readLine()) != null) {
                    Log.e("data", data);
                    // The search is for the same "VideoObject" that the cut below starts at.
                    if (data.contains("VideoObject")) {
                        break;
                    }
                }
            } finally {
                // Closing in finally releases the stream even if readLine throws.
                in.close();
            }
            // No line matched: the page holds no video, so the urls stay empty.
            if (data == null) {
                return new Video(thumbnailURL, contentURL);
            }
            data = data.substring(data.indexOf("VideoObject"), data.length());
            // Offset 16 is the 12 letters of thumbnailUrl plus four more characters, and the url
            // runs up to the next double quote; if the key is absent, indexOf gives -1 and the cut
            // starts at index 15.
            thumbnailURL = data.substring(data.indexOf("thumbnailUrl") + 16);
            thumbnailURL = thumbnailURL.substring(0, thumbnailURL.indexOf("\""));
            // Offset 13 skips contentUrl plus three characters; the url is then cut at the first
            // '?' or at its closing quote, dropping any query string.
            contentURL = data.substring(data.indexOf("contentUrl") + 13);
            contentURL = contentURL.split("[?\"]")[0];
            Log.e("ContentURL: ", contentURL);
        }
        return new Video(thumbnailURL, contentURL);
    }







    public void viewPageSource() {
        Log.e(TAG, "viewPageSource___url: "+url_video);

        // The listener runs later, on the main thread by Volley's default delivery, so the fields
        // are not yet set when this method returns.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url_video.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(TAG, "onResponse___text: "+s.toString());

                if (s != null) {
                    htmlSource = s.toString();
                    contentURL = Source.getURL(htmlSource, "property=\"og:video\" content=\"([^\"]+)\"");
                    thumbnailURL = Source.getURL(htmlSource, "property=\"og:image\" content=\"([^\"]+)\"");

                    Log.e(TAG, "onResponse___2: "+contentURL);
                    Log.e(TAG, "onResponse___3: "+thumbnailURL);

                } else {


                    Toast.makeText(context, "Failed to Fetch Data", Toast.LENGTH_SHORT).show();



                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {


                // On any network or HTTP error only a toast is shown; the url fields keep their
                // earlier values.
                Toast.makeText(context,
                        "Please Check If Your Url is Correct!", Toast.LENGTH_SHORT).show();







            }
        });

        queue.add(stringRequest);
    }
}
