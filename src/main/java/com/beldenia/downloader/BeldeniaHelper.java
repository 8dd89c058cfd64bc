/*
 * Keeps constant strings used across the app: the app name, store and policy links, the ad
 * publisher id, the remove-ads product id and the consent description. It also shows the rate
 * dialog, which opens the store page for the running package.
 */
package com.beldenia.downloader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * App settings for the store, ads and consent screens, and the rate dialog.
 */
public class BeldeniaHelper {
    public static final String appName = "Video Downloader";
    public static final String rate_url = "https://play.google.com/store/apps/details?id=";
    public static final String more_url = "https://play.google.com/store/search?q=pub:Beldenia&c=apps";
    /**
     * Publisher id that ConsentTest passes when it reads back the stored consent status.
     */
    public static final String ADMOB_PUB_ID = "pub-0000000000000000";
    public static final String remove_ads_sku = "remove_ads";
    /**
     * Loaded by EuConsentPolicy's WebView and, per ConsentTest, opened by the consent dialog's
     * learn-more link.
     */
    public static final String Consent_Policy_url = "https://www.example.com/privacy-policy";
    public static final String desc_data = "We and our partners show ads in this app. You can change your choice at any time "
            + "in the app's privacy policy screen.";

    /**
     * Asks for a rating; "Rate" opens the store page and stores "IS_RATE", so it is not asked again.
     */
    public static void RateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("If you enjoy " + appName + ", please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Stored before the store is opened, so the flag is set even when nothing
                        // can handle the market link.
                        FastSave.getInstance().saveBoolean("IS_RATE", true);
                        try {
                            // Builds a market link from the running package name; if no app
                            // handles it, the exception is swallowed and the press has no further
                            // effect.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
