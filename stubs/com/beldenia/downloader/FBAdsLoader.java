package com.beldenia.downloader;

import android.app.Activity;

/**
 * Stand-in for the ads loader: shows no ad and finishes the activity, as the real one does once
 * its full-screen ad is closed.
 */
public class FBAdsLoader {

    public static void FullScreenOnBack(Activity activity) {
        activity.finish();
    }
}
