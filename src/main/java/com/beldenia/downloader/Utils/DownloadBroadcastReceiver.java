/*
 * Broadcast receiver whose onReceive reads the intent's action and compares it with
 * DownloadManager.ACTION_DOWNLOAD_COMPLETE; calling equals on the constant means a null action
 * does not throw.
 */
package com.beldenia.downloader.Utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {

        }


    }
}
