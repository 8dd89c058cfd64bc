/*
 * Checks the Downloads tab against real files written to a fixed external storage folder. Before
 * each test, storage empties that folder and registers MediaIndex under MediaStore's authority.
 * put writes a file with a chosen size and modification time and records its path in MediaIndex,
 * and showDownloads lays out four such files so rows can be read by position. The tests then tap,
 * long-press and press the page's buttons and check intents, titles, visibility and what is left
 * on disk and in MediaIndex. The last test checks that the rate dialog appears on first start and
 * is gone after rating.
 */
package com.beldenia.downloader;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Downloads page over files put in external storage's "All Video Server" folder.
 */
public class DownloadsPageTest extends AppTestBase {

    /**
     * The device's media index, which lists the saved files as its scanner does.
     */
    public static class MediaIndex extends ContentProvider {
        /**
         * Paths written by put. The list is static, so it outlives any one provider instance and
         * is cleared in storage before each test.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Treats the first selection argument as a path and returns 1 if it was listed, else
            // 0. The delete test checks the path is gone afterwards.
            return paths.remove(selectionArgs[0]) ? 1 : 0;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private File folder;
    private RecyclerView list;

    /**
     * One storage folder for every test: FileProvider keeps the roots it first read.
     */
    @Before
    public void storage() {
        // The relative path resolves against the working directory, giving target/external-storage
        // for every test.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "external-storage").toAbsolutePath());
        folder = new File(Environment.getExternalStorageDirectory(), "All Video Server");
        // Replaces MediaStore's provider, so the app's deletes through that authority reach
        // MediaIndex.
        Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
        MediaIndex.paths.clear();
        // Files left by an earlier test are removed first. listFiles returns null while the folder
        // does not exist yet, hence the null check.
        File[] old = folder.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
    }

    private File put(String name, int size, long modified) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // Set after writing, since writing would otherwise give the file the current time.
        file.setLastModified(modified);
        MediaIndex.paths.add(file.getPath());
        return file;
    }

    private void showDownloads() throws Exception {
        // Two 10-byte videos, an empty video and a picture, the last two carrying the newest
        // times. Only new.mp4 then old.mp4 are expected as rows.
        put("old.mp4", 10, 1_000_000_000_000L);
        put("new.mp4", 10, 1_100_000_000_000L);
        put("empty.mp4", 0, 1_200_000_000_000L);
        put("picture.jpg", 10, 1_200_000_000_000L);
        start();
        click(R.id.tab_downloads);
        list = page(R.id.recycler_view);
        list.measure(0, 0);
        // Laying out is what creates the row views that row() reads by position.
        list.layout(0, 0, 600, 2000);
    }

    private <T extends View> T page(int id) {
        // Looks only inside the download fragment's view, where ids such as title belong to this
        // page.
        return activity.downloadFragment.getView().findViewById(id);
    }

    private String row(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.name)).getText().toString();
    }

    private String title() {
        return ((TextView) page(R.id.title)).getText().toString();
    }

    @Test
    public void listsNonEmptyVideosNewestFirstAndTapPlaysOne() throws Exception {
        showDownloads();
        // Two rows even though empty.mp4 and picture.jpg are the newest, so zero-byte files and
        // non-videos are left out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("new.mp4", row(0));
        assertEquals("old.mp4", row(1));

        list.getChildAt(1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("com.beldenia.downloader.provider", play.getData().getAuthority());
        assertTrue(play.getData().getPath().endsWith("/old.mp4"));
    }

    @Test
    public void emptyFolderShowsTheEmptyView() {
        // No put here, so the folder is absent or empty and only the empty view shows.
        start();
        assertEquals(View.VISIBLE, page(R.id.layout_empty).getVisibility());
        assertEquals(View.GONE, page(R.id.recycler_view).getVisibility());
    }

    @Test
    public void longPressSelectsThenAllThenCloseClears() throws Exception {
        showDownloads();
        // A long press starts selection with that row, and the title counts what is selected: 1,
        // then 2 after select_all.
        list.getChildAt(0).performLongClick();
        assertEquals("1 Selected", title());
        assertEquals(View.VISIBLE, page(R.id.delete).getVisibility());

        page(R.id.select_all).performClick();
        assertEquals("2 Selected", title());

        page(R.id.close).performClick();
        assertEquals("Download", title());
        assertEquals(View.GONE, page(R.id.delete).getVisibility());
        assertEquals(View.GONE, page(R.id.select_all).getVisibility());

        // After close, a tap plays again instead of selecting.
        list.getChildAt(0).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void shareSendsTheSelectedFiles() throws Exception {
        showDownloads();
        list.getChildAt(0).performLongClick();
        // In selection mode a plain tap adds the row, so both files are shared.
        list.getChildAt(1).performClick();
        page(R.id.share).performClick();
        // The share intent arrives wrapped in a chooser, read back from its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("video/*", send.getType());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        assertEquals("com.beldenia.downloader.provider", files.get(0).getAuthority());
        // Row 0 is new.mp4, so it is the first stream.
        assertTrue(files.get(0).getPath().endsWith("/new.mp4"));
    }

    @Test
    public void deleteRemovesTheSelectedFilesFromDiskAndList() throws Exception {
        showDownloads();
        // Only row 0, new.mp4, is selected, so old.mp4 must survive.
        list.getChildAt(0).performLongClick();
        page(R.id.delete).performClick();
        assertFalse(new File(folder, "new.mp4").exists());
        // Deleting also removes the file from the media index through MediaIndex.delete.
        assertFalse(MediaIndex.paths.contains(new File(folder, "new.mp4").getPath()));
        assertTrue(new File(folder, "old.mp4").exists());
        assertEquals(1, ((RecyclerView) page(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("Download", title());
        assertEquals(View.GONE, page(R.id.delete).getVisibility());
    }

    @Test
    public void rateDialogShowsUntilRated() {
        start();
        // On a first start the latest dialog is the rate AlertDialog.
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(rate.isShowing());
        assertTrue(FastSave.getInstance().getBoolean("IS_RATE", false));
        assertEquals("market://details?id=com.beldenia.downloader", shadowOf(activity).getNextStartedActivity().getDataString());

        // The second start reads the stored IS_RATE, so no AlertDialog may be showing.
        start();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof AlertDialog && dialog.isShowing());
        }
    }
}
