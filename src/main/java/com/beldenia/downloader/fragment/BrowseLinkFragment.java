/*
 * Runs a video download screen with two modes, an embedded browser fed from a search box and a set
 * of platform tiles that lead to a paste-link-and-download panel. Which part is shown depends on
 * the visibility of sec_layout, browser_layout and option_layout, and back handling reads these to
 * decide whether to close a panel, confirm leaving the browser or leave the screen. Video URLs
 * reach the host through the AllDownloadStartDownload listener's startDownload, either from the
 * pasted text or from Util.url, which page script and resource loads fill in. The choice of
 * platform is shared through the static Util.select_item and Util.current_item fields. The host
 * must implement that interface and must be a VideoPasteActivity, or attaching or creating the
 * view throws.
 */
package com.beldenia.downloader.fragment;

import static android.content.ContentValues.TAG;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.appizona.yehiahd.fastsave.FastSave;
import com.beldenia.downloader.FBAdsLoader;
import com.beldenia.downloader.R;
import com.beldenia.downloader.Util;
import com.beldenia.downloader.VideoPasteActivity;
import com.beldenia.downloader.BeldeniaEUConsent.EuConsentPolicy;

/**
 * One onClick dispatches on view id for every button and tile, and onMenuItemClick handles the
 * more-options popup, so a new clickable view needs both a setOnClickListener call and a case
 * here.
 */
public class BrowseLinkFragment extends Fragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    public final static String Arg1 = "url";
    /**
     * The %s is replaced by the URI-encoded query in loadWebView, so typing cat video searches for
     * cat%20video followed by the literal exclusion text.
     */
    public static final String SEARCH_URL = "https://www.google.com/search?q=%s -youtube";
    LinearLayout sec_layout, first_layout, back_button;
    /**
     * Static, so it always refers to the paste field of whichever instance inflated its view most
     * recently.
     */
    public static EditText paste_url;
    LinearLayout refresh, search;
    ImageView select_icon, image_hint, image_hint_2;
    LinearLayout facebook, instagram, tiktok, back_browser, close,
            twitter, vimeo, layout_paste, layout_webview, download_find,
            pinterest, layout_download, option_layout, ic_settings;
    FrameLayout browser_layout;
    ScrollView scroll_view;
    TextView select_text, text_hint;
    Toolbar toolbar;
    Context context;
    WebView webview;
    ProgressBar progressBar;
    EditText edit_search;
    private ClipboardManager myClipboard;
    /**
     * Static flag that ClickItem sets to true.
     */
    private static Boolean onback = false;
    /**
     * Set in onAttach and cleared in onDetach; every download path calls startDownload on it.
     */
    AllDownloadStartDownload listener;
    /**
     * Holds the elapsedRealtime milliseconds of the last accepted download tap; starts at 0, so
     * the first tap after boot plus one second always passes.
     */
    private long mLastClickTime = 0;

    /**
     * Throws a RuntimeException when the host lacks the interface, so while attached listener is
     * never null and the download paths call it without checking.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AllDownloadStartDownload) {
            this.listener = (AllDownloadStartDownload) context;
            return;
        }
        throw new RuntimeException("AllDownloadStartDownload interface not implemented");
    }


    /**
     * Dropping the host reference here means a download tap after detach would hit a null
     * listener.
     */
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Inflates the layout, installs the back handler on the host, binds every view and click
     * listener, and configures the WebView; the cast below throws ClassCastException if the host
     * is not a VideoPasteActivity.
     */
    @SuppressLint("MissingInflatedId")
    @TargetApi(Build.VERSION_CODES.FROYO)
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser, container, false);
        ((VideoPasteActivity) getActivity())
                .setFragmentOpenListener(new VideoPasteActivity.FragmentOpenListener() {
            // Checks state in a fixed order: an open paste panel is closed first, then an open
            // browser asks for confirmation, and only otherwise is the screen left. This is the
            // same order as this fragment's own onBackPressed.
            @Override
            public void onBackPressed() {
                Log.e(TAG, "onBackPressed: open");
                if (sec_layout.getVisibility() == View.VISIBLE) {
                    back_button.performClick();
                    Log.e(TAG, "onBackPressed_____: inside__if");
                } else {
                    if (browser_layout.getVisibility() == View.VISIBLE) {
                        Log.e(TAG, "onBackPressed_____: inside__else_if");
                        ShowDailog();
                    } else {
                        // Unless the stored REMOVE_ADS flag is true (default false), leaving goes
                        // through FBAdsLoader.FullScreenOnBack instead of finishing the activity
                        // directly.
                        if (!FastSave.getInstance().getBoolean("REMOVE_ADS" ,false)) {
                            FBAdsLoader.FullScreenOnBack(getActivity());
                        } else {
                            getActivity().finish();
                        }
                    }
                }

            }

            @Override
            public void onAlbumOpen() {

            }
        });
        ImageView iv_back = view.findViewById(R.id.iv_back);
        // The toolbar arrow skips the panel and browser checks and always leaves the screen,
        // following the same ad rule.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                    FBAdsLoader.FullScreenOnBack(getActivity());
                } else {
                    getActivity().finish();
                }
            }
        });
        Log.d(TAG, "onCreateView: _____");
        progressBar = view.findViewById(R.id.progressBar);
        webview = view.findViewById(R.id.webview);
        edit_search = view.findViewById(R.id.edit_search);
        search = view.findViewById(R.id.search);
        refresh = view.findViewById(R.id.refresh);
        download_find = view.findViewById(R.id.download_find);
        back_browser = view.findViewById(R.id.back_browser);
        close = view.findViewById(R.id.close);
        close.setOnClickListener(this);
        back_browser.setOnClickListener(this);
        search.setOnClickListener(this);
        refresh.setOnClickListener(this);
        download_find.setOnClickListener(this);

        // On SDK 8 or newer, which includes every device that can run androidx, zoom controls and
        // wide-viewport overview mode are turned on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webview.getSettings().setPluginState(WebSettings.PluginState.ON);
            webview.getSettings().setBuiltInZoomControls(true);
            webview.getSettings().setDisplayZoomControls(true);
            webview.getSettings().setUseWideViewPort(true);
            webview.getSettings().setLoadWithOverviewMode(true);
        }


        // JavaScript is enabled and this fragment is exposed to pages as the object freevideo.
        // Page script can then call getVideoData, and on newer API levels only methods annotated
        // @JavascriptInterface are reachable.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(this, "freevideo");
        // Both clients are instance-field initialisers, which Java runs during construction, so
        // they already exist when onCreateView passes them in.
        webview.setWebViewClient(webViewClient);
        webview.setWebChromeClient(webChromeClient);

        toolbar = view.findViewById(R.id.toolbar);
        this.sec_layout = view.findViewById(R.id.sec_layout);
        this.first_layout = view.findViewById(R.id.first_layout);
        this.layout_webview = view.findViewById(R.id.layout_webview);
        ic_settings = view.findViewById(R.id.iv_more_option);
        ic_settings.setOnClickListener(this);
        browser_layout = view.findViewById(R.id.browser_layout);
        option_layout = view.findViewById(R.id.option_layout);
        facebook = view.findViewById(R.id.facebook);
        instagram = view.findViewById(R.id.instagram);
        tiktok = view.findViewById(R.id.tiktok);
        twitter = view.findViewById(R.id.twitter);
        vimeo = view.findViewById(R.id.vimeo);
        pinterest = view.findViewById(R.id.pinterest);
        pinterest.setOnClickListener(this);

        facebook.setOnClickListener(this);
        instagram.setOnClickListener(this);
        tiktok.setOnClickListener(this);
        twitter.setOnClickListener(this);
        vimeo.setOnClickListener(this);

        this.back_button = view.findViewById(R.id.back_button);
        this.select_text = view.findViewById(R.id.select_text);
        this.select_icon = view.findViewById(R.id.select_icon);
        paste_url = view.findViewById(R.id.paste_url);
        layout_paste = view.findViewById(R.id.layout_paste);
        layout_download = view.findViewById(R.id.layout_download);
        text_hint = view.findViewById(R.id.text_hint);
        image_hint = view.findViewById(R.id.image_hint);
        image_hint_2 = view.findViewById(R.id.image_hint_2);
        scroll_view = view.findViewById(R.id.scroll_view);


        back_button.setOnClickListener(this);
        layout_paste.setOnClickListener(this);
        layout_download.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides any soft keyboard left open when this screen appears.
        hideKeyboard(getActivity());


        context = getContext();
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);


        // Prefills the paste field only when the clipboard text is a whole web URL by
        // Patterns.WEB_URL and contains tiktok. Other text is left alone, and the cursor is moved
        // to the end of the filled text.
        if (!TextUtils.isEmpty(myClipboard.getText())) {
            String clip_text = myClipboard.getText().toString();

            if (clip_text != null) {
                if (Patterns.WEB_URL.matcher(clip_text).matches()) {
                    if (clip_text.contains("tiktok")) {
                        paste_url.setText(clip_text);
                        paste_url.setSelection(paste_url.getText().length());
                    }
                }
            }
        }
        // A long press swaps the refresh and search buttons for the close button; returning false
        // lets the default long-click text selection still run.
        edit_search.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                refresh.setVisibility(View.GONE);
                search.setVisibility(View.GONE);
                close.setVisibility(View.VISIBLE);
                return false;
            }
        });

        // Any non-empty text shows the browser and hides the option list, and emptying the box
        // reverses this. Programmatic setText calls from the page callbacks trigger it too.
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    Log.e(TAG, "onTextChanged: " + s.length());
                    browser_layout.setVisibility(View.GONE);
                    option_layout.setVisibility(View.VISIBLE);
                } else {
                    browser_layout.setVisibility(View.VISIBLE);
                    option_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        // IME_MASK_ACTION keeps only the action bits, and an unspecified action is returned
        // unhandled so the system treats it normally.
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int action, KeyEvent event) {

                if ((action & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    return false;
                }
                // performClick runs the search case, which shows a toast for empty text or
                // otherwise shows the browser views and loads; loadWebView is then called directly
                // as well.
                search.performClick();
                loadWebView();
                return true;
            }
        });
    }


    @JavascriptInterface
    public void getVideoData(String videoUrl, final String videoTitle) {
        Log.e("getVideoData", "getVideoData_______1: " + videoUrl);
        Log.e("getVideoData", "getVideoData________2: " + videoTitle);
        if (!TextUtils.isEmpty(videoUrl)) {
            if (videoUrl.startsWith("http")) {
                Util.url = videoUrl;
                Log.e("getVideoData", "getVideoData_______3: " + videoUrl);
                // The page calls this on the browser's own thread; views change on the main one.
                download_find.post(new Runnable() {
                    @Override
                    public void run() {
                        download_find.setVisibility(View.VISIBLE);
                        download_find.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                    }
                });
            }
        }
    }

    /**
     * Uses the focused view's window token, falling back to a new unattached View when nothing has
     * focus. Any exception, such as from a null activity after detach, is swallowed, so the call
     * then does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocusedView = activity.getCurrentFocus();
            if (currentFocusedView == null) {
                currentFocusedView = new View(activity);
            }
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }


    public void loadWebView() {
        String input = edit_search.getText().toString().trim();
        Log.e("loadWebView", "loadWebView: " + edit_search.getText());
        if (input.length() > 0) {
            String urlToLoad;
            if (!input.startsWith("http://") && !input.startsWith("https://")) {
                if (Patterns.WEB_URL.matcher(input).matches()) {
                    urlToLoad = "http://" + input;
                    webview.loadUrl(urlToLoad);
                    // Writing the prefixed URL back fires the TextWatcher; the text is non-empty,
                    // so the browser stays visible.
                    edit_search.setText(urlToLoad);
                } else {
                    urlToLoad = String.format(SEARCH_URL, Uri.encode(input));
                    webview.loadUrl(urlToLoad);
                }
            } else {
                urlToLoad = input;
                webview.loadUrl(urlToLoad);
            }
        }
    }


    public void onClick(View view) {
        switch (view.getId()) {

            // Leaves the paste panel for the main screen by showing the toolbar, tile list and
            // browser area again and hiding sec_layout.
            case R.id.back_button:
                hideKeyboard(getActivity());
                layout_webview.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                first_layout.setVisibility(View.VISIBLE);
                sec_layout.setVisibility(View.GONE);
                break;

            case R.id.back_browser:
                // Does nothing unless the browser is showing. With history it steps back one page;
                // without it, the browser is torn down and its history, form data and cache are
                // cleared before the option list returns.
                if (browser_layout.getVisibility() == View.VISIBLE) {
                    if (webview.canGoBack()) {
                        webview.goBack();
                        // goBack is asynchronous, and onPageStarted rewrites the box again with
                        // the URL of the page that starts loading.
                        edit_search.setText(webview.getUrl());
                    } else {
                        browser_layout.setVisibility(View.GONE);
                        option_layout.setVisibility(View.VISIBLE);
                        back_browser.setVisibility(View.GONE);
                        close.setVisibility(View.GONE);
                        webview.setVisibility(View.GONE);
                        // Emptying the box fires the TextWatcher, which also keeps browser_layout
                        // hidden and option_layout shown.
                        edit_search.setText("");
                        webview.clearView();
                        webview.clearHistory();
                        webview.clearFormData();
                        webview.clearCache(true);
                        search.setVisibility(View.VISIBLE);
                        refresh.setVisibility(View.GONE);
                        Log.e(TAG, "onClick: " + edit_search.getText());


                    }

                }
                break;

            case R.id.close:
                // Unlike back_browser, this only hides the browser views and empties the box. The
                // WebView keeps its history and cache, so canGoBack may still be true the next
                // time it is shown.
                back_browser.setVisibility(View.GONE);
                hideKeyboard(getActivity());
                refresh.setVisibility(View.GONE);
                edit_search.setText("");
                option_layout.setVisibility(View.VISIBLE);
                search.setVisibility(View.VISIBLE);
                browser_layout.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                webview.setVisibility(View.GONE);
                break;

            case R.id.search:
                // Whitespace-only text passes this check; loadWebView then trims it to empty and
                // loads nothing while the browser views are already shown.
                if (TextUtils.isEmpty(edit_search.getText().toString())) {
                    Toast.makeText(getContext(), "Search text is empty", Toast.LENGTH_LONG).show();
                    return;
                }
                webview.clearView();
                Log.e(TAG, "edit_search_onClick: " + edit_search.getText().toString());
                back_browser.setVisibility(View.VISIBLE);
                close.setVisibility(View.VISIBLE);
                browser_layout.setVisibility(View.VISIBLE);
                option_layout.setVisibility(View.GONE);
                loadWebView();
                break;

            case R.id.layout_paste:
                // Reads only the first item of the primary clip. An empty clipboard (null clip)
                // does nothing and gives no message, while a clip with no text shows a toast.
                ClipData clip = myClipboard.getPrimaryClip();
                if (clip != null) {
                    ClipData.Item item = clip.getItemAt(0);
                    if (item == null || item.getText() == null) {
                        Toast.makeText(context, "Nothing to paste!", Toast.LENGTH_SHORT).show();
                    } else {
                        paste_url.setText(item.getText().toString());
                        paste_url.setSelection(paste_url.getText().length());
                    }

                }
                break;

            case R.id.layout_download:
                // Ignores taps within 1000 ms of the last accepted one. After a tap at 5000 ms,
                // taps at 5800 and 6000 are dropped (the difference must exceed 1000) and one at
                // 6100 passes. The timestamp updates even when validation below fails.
                if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
                    // Util.select_item is filled only by ClickItem, so without a chosen platform
                    // the tap does nothing and shows no message.
                    if (!Util.select_item.equals("")) {

                        if (!TextUtils.isEmpty(paste_url.getText())) {
                            // The index set by the tile cases picks the substring that must appear
                            // in the pasted text: 0 facebook, 1 instagram, 2 tiktok, 3 twitter, 4
                            // vimeo, 5 pin. A mismatch clears the field and shows a toast, and an
                            // index outside 0 to 5 matches no branch.
                            if (Util.current_item == 0) {
                                if (paste_url.getText().toString().contains("facebook")) {
                                    listener.startDownload(paste_url.getText().toString());
                                } else {
                                    paste_url.setText("");
                                    Toast.makeText(getContext(), "Enter valid url", Toast.LENGTH_LONG).show();
                                }
                            }
                            if (Util.current_item == 1) {
                                if (paste_url.getText().toString().contains("instagram")) {
                                    listener.startDownload(paste_url.getText().toString());
                                } else {
                                    paste_url.setText("");
                                    Toast.makeText(getContext(), "Enter valid url", Toast.LENGTH_LONG).show();
                                }
                            }
                            if (Util.current_item == 2) {
                                if (paste_url.getText().toString().contains("tiktok")) {
                                    listener.startDownload(paste_url.getText().toString());
                                } else {
                                    paste_url.setText("");
                                    Toast.makeText(getContext(), "Enter valid url", Toast.LENGTH_LONG).show();
                                }
                            }

                            if (Util.current_item == 3) {
                                if (paste_url.getText().toString().contains("twitter")) {
                                    listener.startDownload(paste_url.getText().toString());
                                } else {
                                    paste_url.setText("");
                                    Toast.makeText(getContext(), "Enter valid url", Toast.LENGTH_LONG).show();
                                }
                            }

                            if (Util.current_item == 4) {
                                if (paste_url.getText().toString().contains("vimeo")) {
                                    listener.startDownload(paste_url.getText().toString());
                                } else {
                                    paste_url.setText("");
                                    Toast.makeText(getContext(), "Enter valid url", Toast.LENGTH_LONG).show();
                                }
                            }


                            if (Util.current_item == 5) {
                                Log.e(TAG, "onClick_pinterest: " + paste_url.getText());
                                // A plain substring test, so any text containing those three
                                // letters, including every link with pinterest in it, is accepted.
                                if (paste_url.getText().toString().contains("pin")) {
                                    listener.startDownload(paste_url.getText().toString());
                                } else {
                                    paste_url.setText("");
                                    Toast.makeText(getContext(), "Enter valid url", Toast.LENGTH_LONG).show();
                                }
                            }

                        } else {
                            Toast.makeText(context, "Please paste link to download", Toast.LENGTH_SHORT).show();
                        }
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                break;

            case R.id.iv_more_option:
                // Anchors the options menu to the settings view; selection comes back through
                // onMenuItemClick.
                showPopup(ic_settings);
                break;

            case R.id.download_find:
                // Util.url is set either by getVideoData or by onLoadResource. Util.Video_found is
                // raised before the address is handed to the host, and an empty url makes the tap
                // do nothing.
                if (!TextUtils.isEmpty(Util.url)) {
                    Util.Video_found = true;
                    Log.e(TAG, "onClick: " + Util.url);
                    listener.startDownload(Util.url);
                }
                break;

            case R.id.facebook:
                // Each platform tile follows this pattern. It resets the panel scroll to the top,
                // sets that platform's hint text and images, clears the paste field, opens the
                // panel through ClickItem with the platform key, and records the index that
                // layout_download checks.
                hideKeyboard(getActivity());
                // pageScroll followed by scrollTo(0, 0) makes sure the panel starts at its top,
                // and FOCUS_BEFORE_DESCENDANTS lets the scroll view take focus before its child
                // views.
                scroll_view.pageScroll(ScrollView.FOCUS_UP);
                scroll_view.setFocusableInTouchMode(true);
                scroll_view.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                scroll_view.scrollTo(0, 0);
                image_hint_2.setVisibility(View.GONE);
                text_hint.setText("Open Facebook app,then click Copy link");
                image_hint.setImageResource(R.drawable.hint_for_fb);
                paste_url.setText("");
                ClickItem(Util.FACEBOOK);
                select_icon.setImageResource(R.drawable.ic_facebook);
                select_text.setText("Video Downloader");
                Util.current_item = 0;
                break;


            case R.id.instagram:
                hideKeyboard(getActivity());
                scroll_view.pageScroll(ScrollView.FOCUS_UP);
                scroll_view.setFocusableInTouchMode(true);
                scroll_view.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                scroll_view.scrollTo(0, 0);
                image_hint_2.setVisibility(View.GONE);
                text_hint.setText("Open Instagram app,then click Copy link");
                image_hint.setImageResource(R.drawable.hint_for_insta);
                image_hint_2.setVisibility(View.GONE);
                paste_url.setText("");
                ClickItem(Util.INSTAGRAM);
                select_text.setText("Video Downloader");
                select_icon.setImageResource(R.drawable.ic_insta);
                Util.current_item = 1;
                break;

            case R.id.twitter:
                hideKeyboard(getActivity());
                scroll_view.pageScroll(ScrollView.FOCUS_UP);
                scroll_view.setFocusableInTouchMode(true);
                scroll_view.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                scroll_view.scrollTo(0, 0);
                text_hint.setText("Open Twitter app,then click Copy link");
                image_hint.setImageResource(R.drawable.hint_for_twittert);
                image_hint_2.setVisibility(View.GONE);
                paste_url.setText("");
                ClickItem(Util.TWITTER);
                select_text.setText("Video Downloader");
                select_icon.setImageResource(R.drawable.ic_twitter);
                Util.current_item = 3;
                break;


            case R.id.vimeo:
                hideKeyboard(getActivity());
                scroll_view.pageScroll(ScrollView.FOCUS_UP);
                scroll_view.setFocusableInTouchMode(true);
                scroll_view.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                scroll_view.scrollTo(0, 0);
                text_hint.setText("Open Browser ,then click Share link");
                image_hint.setImageResource(R.drawable.hint_for_vim);
                image_hint_2.setVisibility(View.GONE);
                paste_url.setText("");
                ClickItem(Util.VIMEO);
                select_text.setText("Video Downloader");
                select_icon.setImageResource(R.drawable.ic_vimeo);
                Util.current_item = 4;
                break;


            case R.id.pinterest:
                hideKeyboard(getActivity());
                scroll_view.pageScroll(ScrollView.FOCUS_UP);
                scroll_view.setFocusableInTouchMode(true);
                scroll_view.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                scroll_view.scrollTo(0, 0);
                text_hint.setText("Open Pinterest app,then click Copy link");
                image_hint.setImageResource(R.drawable.hint_for_pint);
                image_hint_2.setVisibility(View.GONE);
                paste_url.setText("");
                ClickItem(Util.PINTEREST);
                select_text.setText("Pinterest Downloader");
                select_icon.setImageResource(R.drawable.ic_pinterest);
                Util.current_item = 5;
                break;

            case R.id.tiktok:
                // The only tile that shows the second hint image. The other tile cases hide it, so
                // switching away from this one removes it.
                hideKeyboard(getActivity());
                scroll_view.pageScroll(ScrollView.FOCUS_UP);
                scroll_view.setFocusableInTouchMode(true);
                scroll_view.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                scroll_view.scrollTo(0, 0);
                text_hint.setText("Open Tik Tok app,then click Copy link");
                image_hint.setImageResource(R.drawable.hint_for_tictok);
                image_hint_2.setVisibility(View.VISIBLE);
                image_hint_2.setImageResource(R.drawable.hint_for_tictok2);
                paste_url.setText("");
                ClickItem(Util.TIKTOK);
                select_text.setText("Video Downloader");
                select_icon.setImageResource(R.drawable.ic_tiktok);
                Util.current_item = 2;
                break;


            case R.id.refresh:
                // Reloads from the current box text rather than the WebView's own URL, so any edit
                // made since the last load is what gets loaded.
                loadWebView();
                break;


            default:
                return;
        }
    }


    /**
     * Returns false when it handled the press by closing the paste panel or showing the leave
     * dialog, and true when the caller should go on and leave the screen.
     */
    public boolean onBackPressed() {
        Log.e("XXX_onBackPressed", "onBackPressed___1: " + this.sec_layout.getVisibility());
        Log.e("XXX_onBackPressed", "onBackPressed___2: " + this.first_layout.getVisibility());
        Log.e("XXX_onBackPressed", "onBackPressed___3: " + this.browser_layout.getVisibility());
        if (this.sec_layout.getVisibility() == View.VISIBLE) {
            this.back_button.performClick();
            Log.e(TAG, "onBackPressed_____: inside__if");
            return false;
        }
        if (browser_layout.getVisibility() == View.VISIBLE) {
            Log.e(TAG, "onBackPressed_____: inside__else_if");
            ShowDailog();
            return false;
        }
        Log.e(TAG, "onBackPressed_____: inside__else");
        return true;
    }


    /**
     * Asks before leaving the browser. Yes hides the browser, runs the close case to reset the
     * search bar, then calls onBackPressed. That call's result is discarded and browser_layout is
     * now gone, so Yes never leaves the screen by itself. No only dismisses.
     */
    public void ShowDailog() {

        AlertDialog.Builder buider = new AlertDialog.Builder(getActivity())
                .setMessage("Your search history will be remove,are you sure want to back?")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        browser_layout.setVisibility(View.GONE);
                        option_layout.setVisibility(View.VISIBLE);
                        close.performClick();
                        dialog.dismiss();
                        onBackPressed();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = buider.create();
        dialog.show();
    }


    /**
     * Switches from the main screen to the paste panel and records the platform key that the
     * download tap requires. Hiding browser_layout here means back from the panel returns to the
     * tile list, not to an open page.
     */
    public void ClickItem(String s) {
        Log.d(TAG, "ClickItem: " + s);
        onback = true;
        layout_webview.setVisibility(View.GONE);
        Util.select_item = s;
        this.first_layout.setVisibility(View.GONE);
        this.toolbar.setVisibility(View.GONE);
        this.sec_layout.setVisibility(View.VISIBLE);
        this.browser_layout.setVisibility(View.GONE);
    }


    /**
     * Handles the three popup entries and returns false in every case. A missing store app for
     * rate_us, or any failure while sharing, is swallowed, so nothing happens.
     */
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.privacy_policy:

                startActivity(new Intent(getActivity(), EuConsentPolicy.class));
                break;
            case R.id.rate_us:
                try {
                    String packageName = getActivity().getPackageName();
                    // Uses the market scheme with this app's package name;
                    // ActivityNotFoundException is thrown when no installed app handles it.
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName));
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException ignored) {
                }
                break;
            case R.id.share:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getApplicationContext().getResources().getString(R.string.app_name));
                    // The share text is the app name plus a store listing address built from the
                    // package name, offered through a chooser titled Share Application.
                    String shareMessage = "Download " +
                            getActivity().getApplicationContext().getResources().getString(R.string.app_name) +
                            " application from"
                            + "   - https://play.google.com/store/apps/details?id="
                            + getActivity().getPackageName();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "Share Application"));
                } catch (Exception ignored) {
                }
                break;
        }
        return false;
    }


    /**
     * Builds a new popup on each tap, anchored to v, with this fragment as its item listener.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(this);
        inflater.inflate(R.menu.menu_more_option, popup.getMenu());
        popup.show();
    }

    /**
     * Mirrors page load progress, which runs from 0 to 100, onto progressBar; onPageStarted and
     * onPageFinished show and hide the bar.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            Log.e(TAG, "onProgressChanged: " + newProgress);
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    };

    /**
     * Keeps navigation inside this WebView, mirrors the current URL in the search box, and watches
     * loaded resources for downloadable video.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e(TAG, "onPageStarted: ");
            refresh.setVisibility(View.VISIBLE);
            search.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            hideKeyboard(getActivity());
            edit_search.setText(view.getUrl());
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            edit_search.setText(url);
            view.loadUrl(url);
            Log.e("link___", "shouldOverrideUrlLoading: " + url);
            // Loaded just above, so the WebView is told not to load it again.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            try {
                if (url.contains("instagram") && url.contains("mp4")) {
                    Util.url = url;
                    Log.e("instagram____", "onLoadResource: " + url);
                    download_find.setVisibility(View.VISIBLE);
                    download_find.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
                }
            } catch (Exception exception) {
                // Failures here are only printed, so a bad resource URL never interrupts page
                // loading.
                exception.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the progress bar once the page finishes; onPageStarted shows it again for the
            // next load.
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    };
}
