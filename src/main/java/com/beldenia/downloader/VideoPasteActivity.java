/*
 * Hosts a two-page ViewPager, Browse at 0 and Downloads at 1, with tab buttons, and runs the
 * consent process once the views exist. startDownload looks up the media link on a single worker
 * thread. offer then runs on the UI thread and either saves at once or shows a quality dialog
 * first. save enqueues a DownloadManager request and starts a 500 ms poll that drives the progress
 * dialog. downloadId and progressDialog are shared by save, the poll and CancelDownload, and hold
 * the most recently started download.
 */
package com.beldenia.downloader;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.beldenia.downloader.BeldeniaEUConsent.EuConsentDailog;
import com.beldenia.downloader.Utils.CancelDownload;
import com.beldenia.downloader.Utils.Constants;
import com.beldenia.downloader.Utils.DownloadDialog;
import com.beldenia.downloader.Utils.PintrestDownloader;
import com.beldenia.downloader.Utils.Source;
import com.beldenia.downloader.Utils.TikTokDownloader;
import com.beldenia.downloader.Utils.VimeoDownloader;
import com.beldenia.downloader.fragment.AllDownloadStartDownload;
import com.beldenia.downloader.fragment.BrowseLinkFragment;
import com.beldenia.downloader.fragment.DownloadFragment;
import com.beldenia.downloader.model.CustomProgressDialog;
import com.beldenia.downloader.model.PintrestVideo;
import com.beldenia.downloader.model.Video;
import com.beldenia.downloader.model.VideoContent;
import com.beldenia.downloader.model.VimeoVideo;

import org.jsoup.Jsoup;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start screen: the Browse and Downloads pages, and the download of a link from either.
 */
public class VideoPasteActivity extends AppCompatActivity implements AllDownloadStartDownload, CancelDownload {

    /**
     * Lets a page take over the back press; the activity forwards every back press to the listener
     * set through setFragmentOpenListener.
     */
    public interface FragmentOpenListener {
        void onBackPressed();

        void onAlbumOpen();
    }

    /**
     * Must be set before the first back press, because onBackPressed calls it without a null
     * check.
     */
    FragmentOpenListener fragmentOpenListener;
    /**
     * Public so RecyclerViewAdapter can reach the Downloads page through the activity and report
     * selection changes.
     */
    public DownloadFragment downloadFragment;
    ViewPager viewPager;
    DownloadManager downloadManager;
    CustomProgressDialog progressDialog;
    DownloadDialog downloadDialog;
    /**
     * One worker thread, so link lookups run one after another in the order startDownload was
     * called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Id of the latest enqueued download; save replaces it and progressPoll reads it on each run.
     */
    private long downloadId;

    /**
     * Shows the running download's progress until it ends.
     */
    private final Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            int status = DownloadManager.STATUS_PENDING;
            // An empty cursor, for example after the download was removed, leaves the status
            // pending, so the poll keeps going.
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // The total size is not positive until the server reports it, so the percentage is
                // skipped then, which also avoids a division by zero. Example: 1,500,000 of
                // 3,000,000 bytes gives 50.
                if (total > 0) {
                    progressDialog.setProgress((int) (done * 100 / total));
                }
            }
            cursor.close();
            // Success refreshes the Downloads list and failure only shows a toast; both end the
            // poll. Any other status, such as pending, running or paused, schedules another check
            // in 500 ms.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                progressDialog.dismiss();
                Toast.makeText(VideoPasteActivity.this, "Download complete", Toast.LENGTH_SHORT).show();
                DownloadFragment.updateRecyview(VideoPasteActivity.this);
            } else if (status == DownloadManager.STATUS_FAILED) {
                progressDialog.dismiss();
                Toast.makeText(VideoPasteActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
            } else {
                handler.postDelayed(this, 500);
            }
        }
    };

    public void setFragmentOpenListener(FragmentOpenListener fragmentOpenListener) {
        this.fragmentOpenListener = fragmentOpenListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Done before super.onCreate, so any code that runs during creation finds FastSave ready,
        // including the consent process at the end.
        FastSave.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_paste);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        downloadFragment = new DownloadFragment(this);
        // getItem hands back these same instances by position, matching the tab buttons: 0 selects
        // Browse and 1 selects Downloads.
        final Fragment[] pages = {new BrowseLinkFragment(), downloadFragment};
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        findViewById(R.id.tab_browse).setOnClickListener(v -> viewPager.setCurrentItem(0));
        findViewById(R.id.tab_downloads).setOnClickListener(v -> viewPager.setCurrentItem(1));
        // Runs last, after the pages and tabs are set up; ConsentTest shows it opens the consent
        // dialog until a choice has been stored.
        EuConsentDailog.DoConsentProcess(this, this);
    }

    @Override
    public void onBackPressed() {
        // All back handling is left to the listener; the activity's default back behaviour is not
        // called here.
        fragmentOpenListener.onBackPressed();
    }

    /**
     * Finds the media of the link off the main thread, then saves it, or offers its qualities
     * first when there are several.
     */
    @Override
    public void startDownload(final String URL) {
        // Read and reset before the worker starts, so the flag applies only to this link and a
        // later pasted link is looked up normally.
        final boolean found = Util.Video_found;
        Util.Video_found = false;
        executor.execute(() -> {
            ArrayList<VideoContent> contents = new ArrayList<>();
            String thumbnail = "";
            try {
                // A link the browser already found is used as is; the others are sorted by
                // substring tests in this order. A link holding both "tiktok" and "vimeo"
                // therefore goes to TikTok, and any link containing "pin" that matched neither
                // goes to Pinterest.
                if (found) {
                    contents.add(new VideoContent("", URL));
                } else if (URL.contains("tiktok")) {
                    Video video = new TikTokDownloader(URL, this).fetchUrls();
                    thumbnail = video.getThumbnail();
                    contents.add(new VideoContent("", video.getContentUrl()));
                } else if (URL.contains("vimeo")) {
                    VimeoVideo video = new VimeoDownloader(URL).fetchUrls();
                    thumbnail = video.getThumbnail();
                    contents = video.getContent();
                } else if (URL.contains("pin")) {
                    PintrestVideo video = new PintrestDownloader(URL).getUrls();
                    contents = video.getContent();
                } else {
                    // Any other site: fetch the page with Jsoup and take its og:image and og:video
                    // meta values by regex. The pattern only matches when property comes before
                    // content, in double quotes.
                    String htmlSource = Jsoup.connect(URL).execute().body();
                    thumbnail = Source.getURL(htmlSource, "property=\"og:image\" content=\"([^\"]+)\"");
                    contents.add(new VideoContent("", Source.getURL(htmlSource, "property=\"og:video\" content=\"([^\"]+)\"")));
                }
            } catch (Exception e) {
                Log.e("startDownload", "startDownload: " + e);
                contents.clear();
            }
            final ArrayList<VideoContent> result = contents;
            final String resultThumbnail = thumbnail;
            // offer creates dialogs and toasts, so it is posted back to the UI thread with the
            // final list and thumbnail.
            runOnUiThread(() -> offer(result, resultThumbnail));
        });
    }

    private void offer(final ArrayList<VideoContent> contents, final String thumbnail) {
        // Also fails when the first rendition's link is empty, as happens when a page gave no
        // og:video link.
        if (contents.isEmpty() || contents.get(0).getUrl().isEmpty()) {
            Toast.makeText(this, "Failed to Fetch Data", Toast.LENGTH_SHORT).show();
        } else if (contents.size() == 1) {
            save(contents.get(0), thumbnail);
        } else {
            // Matched by quality string, so if two renditions share a label, the first in the list
            // is saved.
            downloadDialog = new DownloadDialog(this, contents, qualityString -> {
                downloadDialog.dismiss();
                for (VideoContent content : contents) {
                    if (content.getQuality().equals(qualityString)) {
                        save(content, thumbnail);
                        return;
                    }
                }
            });
            downloadDialog.show();
        }
    }

    private void save(VideoContent content, String thumbnail) {
        // File name is the current time in milliseconds plus the rendition's extension, for
        // example 1234567890123 + ".mp4" gives "1234567890123.mp4".
        String name = System.currentTimeMillis() + content.getExtension();
        // Saved under a folder at the external storage root, which mkdirs creates when it is
        // absent.
        File folder = new File(Environment.getExternalStorageDirectory(), Constants.FOLDER_NAME);
        folder.mkdirs();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(content.getUrl()))
                .setTitle(name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(new File(folder, name)));
        downloadId = downloadManager.enqueue(request);
        progressDialog = new CustomProgressDialog(this, "Downloading", name,
                content.getThumbnail() != null ? content.getThumbnail() : thumbnail, downloadId);
        progressDialog.show();
        // The first check runs as soon as the main looper is free; later checks reschedule
        // themselves.
        handler.post(progressPoll);
    }

    @Override
    public void CancelDownload(long myid) {
        // Removes the download, then stops the poll so it no longer queries that id, then closes
        // the dialog.
        downloadManager.remove(myid);
        handler.removeCallbacks(progressPoll);
        progressDialog.dismiss();
    }
}
