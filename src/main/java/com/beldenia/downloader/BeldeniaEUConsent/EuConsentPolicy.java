/*
 * Shows the consent policy page in a WebView and offers a button that reopens the consent choices
 * by passing this activity as both arguments to EuConsentDailog.DoConsentProcess_Setting, which
 * ConsentTest shows as a cancellable dialog.
 */
package com.beldenia.downloader.BeldeniaEUConsent;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.beldenia.downloader.BeldeniaHelper;
import com.beldenia.downloader.R;

/**
 * Privacy policy screen, with a button that shows the consent dialog again.
 */
public class EuConsentPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eu_consent_policy);
        WebView webView = findViewById(R.id.policy_webview);
        webView.loadUrl(BeldeniaHelper.Consent_Policy_url);
        findViewById(R.id.consent_settings).setOnClickListener(
                v -> EuConsentDailog.DoConsentProcess_Setting(this, this));
    }
}
