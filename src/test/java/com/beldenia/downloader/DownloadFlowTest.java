/*
 * Drives the download path end to end against a local HttpServer that serves whatever each test
 * puts into pages. A test builds page bodies that embed host, taps a site's button, pastes the
 * page URL into the browse screen and taps download. When the site offers several qualities, pick
 * answers the quality dialog, and requested then waits for the single DownloadManager request and
 * checks where it will be saved. Some tests go on to cancel the request or mark it successful and
 * check the dialog and toast that follow. host is only known once serve has run, so every page
 * body is built inside the tests.
 */
package com.beldenia.downloader;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldenia.downloader.Utils.PintrestDownloader;
import com.beldenia.downloader.Utils.TikTokDownloader;
import com.beldenia.downloader.fragment.BrowseLinkFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A link pasted on its site's screen and downloaded, with pages served on 127.0.0.1.
 */
public class DownloadFlowTest extends AppTestBase {

    /**
     * Started fresh for each test in serve and stopped in stop, so no page outlives its test.
     */
    private HttpServer server;
    private String host;
    /**
     * Response bodies keyed by request path alone, so a query such as "?token=1" does not change
     * which page is served, and a path missing from the map gets a 404.
     */
    private final Map<String, String> pages = new HashMap<>();
    /**
     * Shadow of the app's DownloadManager, read for enqueued requests and used to set their
     * status.
     */
    private ShadowDownloadManager downloads;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, read back into host below. A backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = (page == null ? "" : page).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            // A length of -1 means no body and 0 would mean chunked encoding, so an empty body, as
            // on every 404 here, is sent as -1.
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        // The app starts only once the server is listening and host is set.
        start();
        downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void download(int site, String path) {
        click(site);
        // The URL goes straight into the static paste_url field instead of being typed, e.g. host
        // + "/vimeo/1".
        BrowseLinkFragment.paste_url.setText(host + path);
        later();
        click(R.id.layout_download);
    }

    /**
     * The one request made: its media URL, and a file of the app's folder.
     */
    private String requested(String extension) throws InterruptedException {
        // The condition is exactly one request, so index 0 below is the only one. A test that set
        // off two requests would keep this waiting.
        waitFor(() -> downloads.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        String folder = new File(Environment.getExternalStorageDirectory(), "All Video Server").getPath();
        // The parent must equal "All Video Server" directly under external storage, so a file
        // saved in a subfolder fails here.
        assertEquals(folder, new File(request.getDestination().getPath()).getParent());
        assertTrue(request.getDestination().getPath().endsWith(extension));
        // Returns the URI that was actually enqueued, so tests can see rewrites such as the
        // dropped "?token=1".
        return request.getUri().toString();
    }

    /**
     * Taps the quality's row in the quality dialog; returns the qualities that it offered.
     */
    private List<String> pick(String quality) throws InterruptedException {
        // Waits for a dialog that holds recyclerView, so that a different dialog being the latest
        // does not end the wait early.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // Without measure and layout the RecyclerView creates no child views and getChildCount is
        // 0. The fixed 600 by 2000 box gives it room to lay out the rows.
        list.measure(0, 0);
        list.layout(0, 0, 600, 2000);
        List<String> offered = new ArrayList<>();
        // Every row's text is collected, including rows after the clicked one, so the full offered
        // list comes back in shown order.
        for (int i = 0; i < list.getChildCount(); i++) {
            offered.add(((TextView) list.getChildAt(i)).getText().toString());
            if (offered.get(i).equals(quality)) {
                list.getChildAt(i).performClick();
            }
        }
        idle();
        // Choosing a quality must close the dialog.
        assertFalse(dialog.isShowing());
        return offered;
    }

    @Test
    public void tiktokVideoIsSavedAndCancelRemovesIt() throws Exception {
        // JSON-LD sits on the same line as its videoObject script tag. contentUrl carries
        // "?token=1", which the request below no longer has.
        pages.put("/tiktok/v/1", "<html>\n<script id=\"videoObject\" type=\"application/ld+json\">{\"@type\":\"VideoObject\","
                + "\"thumbnailUrl\":[\"" + host + "/t.jpg\"],\"contentUrl\":\"" + host + "/t.mp4?token=1\"}</script>\n</html>");
        download(R.id.tiktok, "/tiktok/v/1");
        assertEquals(host + "/t.mp4", requested(".mp4"));

        // After the request, the latest dialog is the download progress one. Its cancel button
        // must remove the request and close the dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.findViewById(R.id.cancel_download).performClick();
        idle();
        assertEquals(0, downloads.getRequestCount());
        assertFalse(progress.isShowing());
    }

    @Test
    public void tiktokVideoObjectOnTheLineAfterItsScriptTagIsSaved() throws Exception {
        // Same as the first TikTok page but with a line break after the script tag, so the JSON
        // must still be found on the following line.
        pages.put("/tiktok/v/3", "<html>\n<script id=\"videoObject\" type=\"application/ld+json\">\n{\"@type\":\"VideoObject\","
                + "\"thumbnailUrl\":[\"" + host + "/t.jpg\"],\"contentUrl\":\"" + host + "/t.mp4\"}</script>\n</html>");
        download(R.id.tiktok, "/tiktok/v/3");
        assertEquals(host + "/t.mp4", requested(".mp4"));
    }

    @Test
    public void vimeoQualitiesAreOfferedAndTheChosenOneSaved() throws Exception {
        // og:video:url points at "/https/config" on this server, which answers with a JSON list of
        // progressive files.
        pages.put("/vimeo/1", "<html><head>\n<meta property=\"og:title\" content=\"Clip\">\n"
                + "<meta property=\"og:video:url\" content=\"" + host + "/https/config\">\n"
                + "<meta property=\"og:image\" content=\"" + host + "/v.jpg\">\n</head></html>");
        // The config lists 720p before 360p, yet pick expects "360p" first, so the offered list is
        // reordered rather than kept in config order.
        pages.put("/https/config", "{\"progressive\":[{\"mime\":\"video/mp4\",\"url\":\"" + host + "/v720.mp4\",\"quality\":\"720p\"},"
                + "{\"mime\":\"video/mp4\",\"url\":\"" + host + "/v360.mp4\",\"quality\":\"360p\"}]}");
        download(R.id.vimeo, "/vimeo/1");
        assertEquals(Arrays.asList("360p", "720p"), pick("720p"));
        assertEquals(host + "/v720.mp4", requested(".mp4"));
    }

    @Test
    public void pinterestVideoIsSavedAsMp4() throws Exception {
        // /pin/1 holds only og:url, which leads to /pin/2. There the initial-state JSON has one
        // video under video_list, which is what gets saved.
        pages.put("/pin/1", "<html><head><meta property=\"og:url\" content=\"" + host + "/pin/2\"></head></html>");
        pages.put("/pin/2", "<html><head><meta property=\"og:title\" content=\"Dance [Video]\"></head><body>"
                + "<script id=\"initial-state\" type=\"application/json\">{\"resourceResponses\":[{\"response\":{\"data\":"
                + "{\"videos\":{\"video_list\":{\"V_720P\":{\"url\":\"" + host + "/p.mp4\",\"thumbnail\":\"" + host + "/p.jpg\"}}}}}}]}"
                + "</script></body></html>");
        download(R.id.pinterest, "/pin/1");
        assertEquals(host + "/p.mp4", requested(".mp4"));
    }

    @Test
    public void pinterestImageSizesAreOfferedAndSavedWithTheirExtension() throws Exception {
        // Six sizes, each with URL "/i<i>.jpg", width 100*(i+1) and height 200*(i+1), except i =
        // 2. For example i = 2 gives "474x":{"url":host+"/i2.png","width":300,"height":600}.
        StringBuilder images = new StringBuilder();
        String[] keys = {"170x", "236x", "474x", "564x", "736x", "orig"};
        for (int i = 0; i < keys.length; i++) {
            images.append(i == 0 ? "" : ",").append('"').append(keys[i]).append("\":{\"url\":\"").append(host)
                    .append("/i").append(i).append(i == 2 ? ".png" : ".jpg").append("\",\"width\":").append(100 * (i + 1))
                    .append(",\"height\":").append(200 * (i + 1)).append('}');
        }
        pages.put("/pin/3", "<html><head><meta property=\"og:title\" content=\"Garden\"></head><body>"
                + "<script id=\"initial-state\" type=\"application/json\">{\"resourceResponses\":[{\"response\":{\"data\":"
                + "{\"images\":{" + images + "}}}}]}</script></body></html>");
        download(R.id.pinterest, "/pin/3");
        // Rows are labelled width*height. Picking "300*600" selects i = 2, whose URL ends in .png,
        // so the saved file takes .png rather than .jpg.
        assertEquals(Arrays.asList("100*200", "200*400", "300*600", "400*800", "500*1000", "600*1200"), pick("300*600"));
        assertEquals(host + "/i2.png", requested(".png"));
    }

    @Test
    public void ogVideoPageIsSavedAndCompletionRefreshesTheList() throws Exception {
        // A plain og:video page whose path starts with /facebook, reached from the facebook
        // button.
        pages.put("/facebook/watch/1", "<html><head><meta property=\"og:video\" content=\"" + host + "/f.mp4\">"
                + "<meta property=\"og:image\" content=\"" + host + "/f.jpg\"></head></html>");
        download(R.id.facebook, "/facebook/watch/1");
        assertEquals(host + "/f.mp4", requested(".mp4"));

        // Marking the request successful is what the app reacts to after later(): it shows
        // "Download complete" and closes the progress dialog.
        shadowOf(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        later();
        assertEquals("Download complete", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pageWithoutMediaSaysSo() throws Exception {
        // Two pages with no media, one per site screen. Each must end in the "Failed to Fetch
        // Data" toast with no request made.
        pages.put("/twitter/status/1", "<html><head><title>No video</title></head></html>");
        pages.put("/tiktok/v/2", "<html><head><title>No video</title></head></html>");
        download(R.id.twitter, "/twitter/status/1");
        waitFor(() -> "Failed to Fetch Data".equals(toast()));
        // Resetting clears the first toast, so the second wait must see a fresh one.
        ShadowToast.reset();
        download(R.id.tiktok, "/tiktok/v/2");
        waitFor(() -> "Failed to Fetch Data".equals(toast()));
        assertEquals(0, downloads.getRequestCount());
        // The downloaders are also called directly on the same pages. TikTok gives an empty
        // content URL and Pinterest gives an empty content list instead of failing.
        assertEquals("", new TikTokDownloader(host + "/tiktok/v/2", activity).fetchUrls().getContentUrl());
        assertTrue(new PintrestDownloader(host + "/twitter/status/1").getUrls().getContent().isEmpty());
    }

    @Test
    public void videoFoundInTheBrowserIsSavedAsItIs() throws Exception {
        WebView webView = view(R.id.webview);
        // A resource the WebView loads that ends in .mp4 is stored in Util.url as it is.
        shadowOf(webView).getWebViewClient().onLoadResource(webView, host + "/instagram/reel.mp4");
        assertEquals(host + "/instagram/reel.mp4", Util.url);
        BrowseLinkFragment browse = (BrowseLinkFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // getVideoData runs on a separate thread, and get() blocks until it returns, rethrowing
        // any failure wrapped in ExecutionException.
        Executors.newSingleThreadExecutor().submit(() -> browse.getVideoData(host + "/clip.mp4", "Clip")).get();
        // Idling then runs the UI work it posted, which must show download_find.
        idle();
        assertEquals(View.VISIBLE, view(R.id.download_find).getVisibility());
        click(R.id.download_find);
        // The URL found in the browser is enqueued unchanged.
        assertEquals(host + "/clip.mp4", requested(".mp4"));
    }
}
