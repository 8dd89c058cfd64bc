/*
 * Drives the Browse page through the activity. The tests cover the two pages and tabs, each site's
 * paste screen, pasting and link checks, search in the built-in browser, the more-options menu,
 * and back handling. Each test starts a fresh activity and checks visibility, toasts, loaded URLs
 * and started intents through Robolectric shadows.
 */
package com.beldenia.downloader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.beldenia.downloader.BeldeniaEUConsent.EuConsentPolicy;
import com.beldenia.downloader.fragment.BrowseLinkFragment;
import com.beldenia.downloader.fragment.DownloadFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowsePageTest extends AppTestBase {

    @Test
    public void startShowsBothPagesAndTabsSwitch() {
        start();
        ViewPager pager = view(R.id.view_pager);
        // The fragments are added in pager order, so index 0 is Browse and index 1 is Downloads.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof BrowseLinkFragment);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof DownloadFragment);
        click(R.id.tab_downloads);
        assertEquals(1, pager.getCurrentItem());
        click(R.id.tab_browse);
        assertEquals(0, pager.getCurrentItem());

        // Builds a fresh activity and recreates it, checking that the Downloads page is still
        // present at index 1 after the fragments are restored.
        activity = Robolectric.buildActivity(VideoPasteActivity.class).setup().recreate().get();
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof DownloadFragment);
    }

    @Test
    public void eachSiteOpensItsPasteScreenAndBackReturns() {
        start();
        // sites and hints are parallel arrays: each site button must show the paste screen with
        // its own hint text.
        int[] sites = {R.id.facebook, R.id.instagram, R.id.tiktok, R.id.twitter, R.id.vimeo, R.id.pinterest};
        String[] hints = {"Open Facebook app", "Open Instagram app", "Open Tik Tok app", "Open Twitter app",
                "Open Browser", "Open Pinterest app"};
        for (int i = 0; i < sites.length; i++) {
            click(sites[i]);
            assertEquals(View.VISIBLE, view(R.id.sec_layout).getVisibility());
            assertEquals(View.GONE, view(R.id.first_layout).getVisibility());
            assertTrue(text(R.id.text_hint).startsWith(hints[i]));
            // The second hint image is shown only for TikTok.
            assertEquals(sites[i] == R.id.tiktok ? View.VISIBLE : View.GONE, view(R.id.image_hint_2).getVisibility());
            click(R.id.back_button);
            assertEquals(View.GONE, view(R.id.sec_layout).getVisibility());
            assertEquals(View.VISIBLE, view(R.id.first_layout).getVisibility());
        }
    }

    @Test
    public void pasteTakesTheClipsTextOrSaysNothingToPaste() {
        start();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        click(R.id.vimeo);
        // The clip is set after opening the paste screen; pressing paste copies its text into the
        // link field.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://vimeo.com/76979871"));
        click(R.id.layout_paste);
        assertEquals("https://vimeo.com/76979871", text(R.id.paste_url));

        // A clip holding only a URI has no text, so paste reports that there is nothing to paste.
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://media/1")));
        click(R.id.layout_paste);
        assertEquals("Nothing to paste!", toast());
    }

    @Test
    public void downloadNeedsALinkOfThePickedSite() {
        start();
        click(R.id.instagram);
        // Waited out before each download press so the delay between presses does not block it.
        later();
        click(R.id.layout_download);
        assertEquals("Please paste link to download", toast());

        // A Vimeo link while Instagram is picked is rejected, and the field is cleared.
        BrowseLinkFragment.paste_url.setText("https://vimeo.com/76979871");
        later();
        click(R.id.layout_download);
        assertEquals("Enter valid url", toast());
        assertEquals("", text(R.id.paste_url));
    }

    @Test
    public void searchLoadsTheLinkOrSaysTheFieldIsEmpty() {
        start();
        click(R.id.search);
        // Searching with an empty field only shows a toast and loads nothing, as the next assert
        // checks.
        assertEquals("Search text is empty", toast());

        WebView webView = view(R.id.webview);
        assertEquals(null, shadowOf(webView).getLastLoadedUrl());
        ((EditText) view(R.id.edit_search)).setText("127.0.0.1/page");
        click(R.id.search);
        assertEquals("http://127.0.0.1/page", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(R.id.browser_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.option_layout).getVisibility());

        ((EditText) view(R.id.edit_search)).setText("funny cats");
        click(R.id.refresh);
        // Text that is not a link is sent to SEARCH_URL with the space encoded as %20; refresh
        // loads it from the field's current text.
        assertEquals(String.format(BrowseLinkFragment.SEARCH_URL, "funny%20cats"), shadowOf(webView).getLastLoadedUrl());

        click(R.id.close);
        assertEquals(View.GONE, view(R.id.browser_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.option_layout).getVisibility());
    }

    @Test
    public void moreMenuOpensPolicyRateAndShare() {
        start();
        click(R.id.iv_more_option);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();

        listener.onMenuItemClick(popup.getMenu().findItem(R.id.privacy_policy));
        assertEquals(EuConsentPolicy.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        listener.onMenuItemClick(popup.getMenu().findItem(R.id.rate_us));
        // The rate item opens the market link for the package directly.
        assertEquals("market://details?id=com.beldenia.downloader",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // While this is on, starting an activity that nothing resolves throws
        // ActivityNotFoundException. Both the rate item and RateDialog's Rate button go through
        // that path here, so the test passes only if each one catches it.
        shadowOf(activity.getApplication()).checkActivities(true);
        listener.onMenuItemClick(popup.getMenu().findItem(R.id.rate_us));
        BeldeniaHelper.RateDialog(activity);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(activity.getApplication()).checkActivities(false);

        listener.onMenuItemClick(popup.getMenu().findItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser; the ACTION_SEND intent inside it carries a text ending with the
        // package id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.beldenia.downloader"));
    }

    @Test
    public void backLeavesPasteScreenAsksInBrowserElseLeavesTheApp() {
        start();
        // On the TikTok paste screen, back returns to the site list.
        click(R.id.tiktok);
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, view(R.id.sec_layout).getVisibility());

        ((EditText) view(R.id.edit_search)).setText("http://127.0.0.1/page");
        click(R.id.search);
        // In the browser, back asks first: a dialog shows and the activity stays open until the
        // positive button closes the browser.
        activity.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, view(R.id.browser_layout).getVisibility());

        // With no paste screen or browser open, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
