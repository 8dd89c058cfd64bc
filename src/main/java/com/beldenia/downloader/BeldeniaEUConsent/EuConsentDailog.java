/*
 * Runs the ad-consent and remove-ads purchase flow, plus small helpers for sharing, rating and
 * online checks. DoConsentProcess or DoConsentProcess_Setting first creates the shared static
 * IabHelper and starts its setup. It then asks the consent SDK for the current status. For EEA or
 * unknown locations it stores three FastSave flags and may open ShowAdMobConsentDialog. The
 * dialog's buttons write the same flags, start InappProductProcess, open the policy link or call
 * ExitApp. InappProductProcess relies on the IabHelper set by a consent method, so one of those
 * must run first.
 */
package com.beldenia.downloader.BeldeniaEUConsent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.beldenia.downloader.R;
import com.beldenia.downloader.BeldeniaHelper;
import com.beldenia.downloader.BeldeniaInApp.IabHelper;
import com.beldenia.downloader.BeldeniaInApp.IabResult;
import com.beldenia.downloader.BeldeniaInApp.Purchase;

/**
 * Holds only static state and helpers; the constructor does nothing but store its context in the
 * shared static field.
 */
public class EuConsentDailog {

    /**
     * Passed to launchPurchaseFlow in InappProductProcess; it is the one purchase request code
     * used in this class.
     */
    protected static final int BUY_REQUEST_CODE = 10001;

    /**
     * Caches the last isOnline answer and starts false; it changes only when isOnline runs, so
     * reading it directly can give an outdated value.
     */
    public static boolean is_online = false;

    /**
     * Shared by all callers: the constructor and ShareApp, MoreApps and RateApps each overwrite it
     * with the context they receive.
     */
    private static Context mContext;
    private static String TAG = "TranslateClass: ";

    public EuConsentDailog(Context context) {
        mContext = context;
    }

    /**
     * Builds a plain-text message of the app name, a space and colon, a newline, then rate_url
     * followed by the package name, and offers it through a system chooser. For package
     * com.beldenia.downloader the second line is rate_url + "com.beldenia.downloader".
     */
    public static void ShareApp(Context act) {
        try {

            mContext = act;
            String shareBody, app_msg;

            app_msg = mContext.getResources().getString(R.string.app_name) + " :";
            shareBody = BeldeniaHelper.rate_url + mContext.getPackageName();

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, app_msg + "\n" + shareBody);
            // Any exception from starting the chooser is caught below and only printed, so the
            // caller never sees a failure.
            mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Opens BeldeniaHelper.more_url with whatever app handles ACTION_VIEW for it; if none does,
     * the exception is printed and nothing else happens.
     */
    public static void MoreApps(Context act) {
        try {

            mContext = act;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(BeldeniaHelper.more_url));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void RateApps(Context act) {
        try {
            mContext = act;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market: scheme needs an app that handles it; without one startActivity throws
            // ActivityNotFoundException, which the catch below absorbs.
            intent.setData(Uri.parse("market://details?id=" + act.getPackageName()));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns true only when an active network exists and is connected-or-connecting, available
     * and connected. A null active network yields false, and either result is also stored in
     * is_online.
     */
    public static boolean isOnline(Context ctx) {
        ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();


        // The null test must come first; short-circuit && stops there, so the later calls never
        // run on a missing network.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting() && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            is_online = true;
            return is_online;
        } else {
            is_online = false;
            return is_online;
        }


    }

    /**
     * Shows a short toast; ShowErrorToast below does exactly the same, so the two differ only in
     * name at call sites.
     */
    public static void ShowSuccessToast(final Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();


    }

    public static void ShowErrorToast(final Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Replaced by each consent method and then used by InappProductProcess; it stays null until
     * one of those methods has run.
     */
    private static IabHelper buyHelper;

    public static void DoConsentProcess(final Context context, final Activity activity) {


        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        buyHelper = new IabHelper(context, base64EncodedPublicKey);
        // Setup finishes asynchronously and its outcome is only logged; nothing here waits for it
        // before the consent request below is sent.
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e(TAG, "In-app set up Failed: " + result);
                } else {
                    Log.e(TAG, "In-app set up OK");
                }
            }
        });




        // setting up consent status

        String[] publisherId = {BeldeniaHelper.ADMOB_PUB_ID};
        // The consent request starts right after setup begins, not after it ends, so the two
        // callbacks may arrive in either order.
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.requestConsentInfoUpdate(publisherId, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent_dialog status successfully updated.

                ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                // True both inside the EEA and when the location is unknown, so an unknown
                // location takes the same consent path as the EEA.
                boolean is_EEA = consentInformation.isRequestLocationInEeaOrUnknown();

                // check whether User is from EEA
                if (is_EEA) {
                    Log.e(TAG, "User is from EEA!");
                    // An already decided status is saved again with matching flags and no dialog
                    // appears. PERSONALIZED stores REMOVE_ADS false, SHOW_NON_PERSONALIZE_ADS
                    // false and ADS_CONSENT_SET true.
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        // User approve PERSONALIZED Ads
                        Log.e(TAG, "User approve PERSONALIZED Ads!");

                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);

                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        // User approve NON_PERSONALIZED Ads
                        Log.e(TAG, "User approve NON_PERSONALIZED Ads!");
                        // Same writes as the branch above, except SHOW_NON_PERSONALIZE_ADS becomes
                        // true.
                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);

                    } else if (consentStatus == ConsentStatus.UNKNOWN) {

                        // User has neither granted nor declined consent_dialog.
                        Log.e(TAG, "User has neither granted nor declined consent_dialog!");
                        // At startup only an undecided status opens the dialog, and can_cancel
                        // false means the user must press a button to close it.
                        ShowAdMobConsentDialog(context, activity, false);
                    }


                } else {

                    // not from EEA
                    Log.e(TAG, "User is not from EEA!");

                }

            }

            // On failure nothing is saved and no dialog appears, so the stored flags keep their
            // earlier values.
            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                // User's consent_dialog status failed to update.
                Log.e(TAG, "Consent Status Failed :" + s);

            }
        });
    }

    /**
     * Runs the same setup and consent request, but inside the EEA it opens a cancellable dialog
     * for every status, so a choice already made can be changed.
     */
    public static void DoConsentProcess_Setting(final Context context, final Activity activity) {


        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        buyHelper = new IabHelper(context, base64EncodedPublicKey);
        buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e(TAG, "In-app set up Failed: " + result);
                } else {
                    Log.e(TAG, "In-app set up OK");
                }
            }
        });




        // setting up consent status

        String[] publisherId = {BeldeniaHelper.ADMOB_PUB_ID};
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.requestConsentInfoUpdate(publisherId, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent_dialog status successfully updated.

                ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                boolean is_EEA = consentInformation.isRequestLocationInEeaOrUnknown();

                // check whether User is from EEA
                if (is_EEA) {
                    Log.e(TAG, "User is from EEA!");
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        // User approve PERSONALIZED Ads
                        Log.e(TAG, "User approve PERSONALIZED Ads!");

                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                        // The flags are saved before the dialog opens; backing out of the dialog
                        // keeps the values just saved.
                        ShowAdMobConsentDialog(context, activity, true);

                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        // User approve NON_PERSONALIZED Ads
                        Log.e(TAG, "User approve NON_PERSONALIZED Ads!");
                        ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                        ShowAdMobConsentDialog(context, activity, true);

                    } else if (consentStatus == ConsentStatus.UNKNOWN) {

                        // User has neither granted nor declined consent_dialog.
                        Log.e(TAG, "User has neither granted nor declined consent_dialog!");

                        ShowAdMobConsentDialog(context, activity, true);

                    }


                } else {
                    // Outside the EEA this entry point shows nothing, so the dialog cannot be
                    // reached from it there.
                    Log.e(TAG, "User is not from EEA!");
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                // User's consent_dialog status failed to update.
                Log.e(TAG, "Consent Status Failed :" + s);

            }
        });
    }

    /**
     * Builds the dialog from R.layout.consent_dialog. can_cancel decides whether the back key or
     * an outside tap may close it without a choice.
     */
    public static void ShowAdMobConsentDialog(final Context context, final Activity activity, boolean can_cancel) {


        final Dialog eu_consent_dialog = new Dialog(context, R.style.TransparentBackground);
        eu_consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eu_consent_dialog.setContentView(R.layout.consent_dialog);
        eu_consent_dialog.setCancelable(can_cancel);


        TextView txt_appname = eu_consent_dialog.findViewById(R.id.eudialog_txt_appname);
        TextView txt_care = eu_consent_dialog.findViewById(R.id.eudialog_txt_care);
        TextView txt_ask_continue = eu_consent_dialog.findViewById(R.id.eudialog_txt_askcontinue);
        TextView txt_desc = eu_consent_dialog.findViewById(R.id.eudialog_txt_desc);
        TextView lbl_learnmore = eu_consent_dialog.findViewById(R.id.eudialog_lbl_learnmore);


        RelativeLayout consent_continue = eu_consent_dialog.findViewById(R.id.eudialog_rel_continue);
        RelativeLayout consent_irrelevant = eu_consent_dialog.findViewById(R.id.eudialog_rel_irrelevant);
        RelativeLayout consent_remove_ads = eu_consent_dialog.findViewById(R.id.eudialog_rel_removeads);
        RelativeLayout consent_exit = eu_consent_dialog.findViewById(R.id.eudialog_rel_exit);

        txt_appname.setText(BeldeniaHelper.appName);
        txt_care.setText("We care about your privacy & data security.We keep this app free by showing ads.");
        txt_ask_continue.setText("Can we continue to use your data to tailor ads for you?");
        txt_desc.setText(BeldeniaHelper.desc_data);


        // EU Consent dailog continue button
        consent_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice button closes the dialog before acting, so the dialog is already
                // gone if a later step throws.
                eu_consent_dialog.cancel();
                String txt_thankyou = context.getResources().getString(R.string.thank_you);
                ShowSuccessToast(context, txt_thankyou);
                // Writes the personalized combination of REMOVE_ADS false,
                // SHOW_NON_PERSONALIZE_ADS false and ADS_CONSENT_SET true, then reports
                // PERSONALIZED to the consent SDK.
                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", false);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);


            }
        });

        // EU Consent dailog remove ads button
        consent_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();

                // Saves no consent flags and sets no consent status; only a successful or
                // already-owned purchase changes REMOVE_ADS.
                InappProductProcess(context, activity, BeldeniaHelper.remove_ads_sku);

            }
        });

        // EU Consent dailog exit button
        consent_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();
                // Exiting records nothing, so a later DoConsentProcess that again gets UNKNOWN
                // will show the dialog again.
                ExitApp(activity);
            }
        });

        // EU Consent dailog non-personalise ads button
        consent_irrelevant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eu_consent_dialog.cancel();

                String txt_thankyou = context.getResources().getString(R.string.thank_you);
                ShowSuccessToast(context, txt_thankyou);
                // Only SHOW_NON_PERSONALIZE_ADS differs from Continue here, being true, and the
                // SDK is told NON_PERSONALIZED.
                FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
            }
        });

        // EU Privacy Policy
        lbl_learnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The policy link opens in another app. A failure is only printed, and the
                    // dialog stays open because this handler never cancels it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BeldeniaHelper.Consent_Policy_url));
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        eu_consent_dialog.show();


    }

    public static void InappProductProcess(final Context context, Activity act, String sku) {

        // Requires that a consent method has already assigned buyHelper; the listener below
        // handles the outcome of the purchase flow.
        buyHelper.launchPurchaseFlow(act, sku, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase info) {

                try {
                    // Success and response 7 both end with REMOVE_ADS true. Any other response
                    // shows no message and leaves the flag as it was.
                    if (result.isSuccess()) {
                        ShowSuccessToast(context, "Ads removed successfully!");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

                    } else if (result.getResponse() == 7) {
                        // response 7: item already owned
                        ShowSuccessToast(context, "Item already purchased.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                }


            }
        }, "");
    }

    public static void ExitApp(Activity act) {
        // Finishes the activity and removes its task from recents, then kills this app's own
        // process so no other component keeps running.
        act.finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

    }


}
