/*
 * Covers the EU consent dialog shown on the first start and again from the policy screen. Each
 * choice is checked through the status the consent library reports and the flags saved in
 * FastSave. The tests also check that a stored choice stops the dialog from showing on later
 * starts.
 */
package com.beldenia.downloader;

import android.app.Dialog;
import android.content.Intent;

import com.appizona.yehiahd.fastsave.FastSave;
import com.beldenia.downloader.BeldeniaEUConsent.EuConsentPolicy;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The EU consent dialog at the first start and from the privacy policy screen.
 */
public class ConsentTest extends AppTestBase {

    /**
     * Finds the consent dialog among the shown dialogs by its continue button; returns null when
     * none is showing.
     */
    private static Dialog consentDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.eudialog_rel_continue) != null) {
                return dialog;
            }
        }
        return null;
    }

    private ConsentStatus stored() {
        ConsentStatus[] status = new ConsentStatus[1];
        ConsentInformation.getInstance(activity).requestConsentInfoUpdate(new String[]{BeldeniaHelper.ADMOB_PUB_ID},
                new ConsentInfoUpdateListener() {
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        status[0] = consentStatus;
                    }

                    public void onFailedToUpdateConsentInfo(String reason) {
                    }
                });
        // Returns the status only if the listener was called before requestConsentInfoUpdate
        // returned; otherwise it returns null.
        return status[0];
    }

    private boolean saved(String key) {
        // Unset keys read as false.
        return FastSave.getInstance().getBoolean(key, false);
    }

    @Test
    public void continueStoresPersonalisedAdsAndALaterStartAsksNoMore() {
        start();
        consentDialog().findViewById(R.id.eudialog_rel_continue).performClick();
        idle();
        assertNull(consentDialog());
        assertEquals(ConsentStatus.PERSONALIZED, stored());
        assertTrue(saved("ADS_CONSENT_SET"));
        assertFalse(saved("SHOW_NON_PERSONALIZE_ADS"));

        // A second start in the same test sees the saved choice and shows no dialog.
        start();
        assertNull(consentDialog());
    }

    @Test
    public void nonPersonalisedChoiceIsStored() {
        start();
        consentDialog().findViewById(R.id.eudialog_rel_irrelevant).performClick();
        idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, stored());
        assertTrue(saved("ADS_CONSENT_SET"));
        assertTrue(saved("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    public void removeAdsIsNotPaidForSoAdsStay() {
        start();
        consentDialog().findViewById(R.id.eudialog_rel_removeads).performClick();
        idle();
        assertNull(consentDialog());
        assertFalse(saved("REMOVE_ADS"));
        // Choosing remove ads without a purchase stores no consent status and leaves ads on.
        assertEquals(ConsentStatus.UNKNOWN, stored());
    }

    @Test
    public void learnMoreOpensThePolicy() {
        start();
        consentDialog().findViewById(R.id.eudialog_lbl_learnmore).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeldeniaHelper.Consent_Policy_url, intent.getDataString());
    }

    @Test
    public void policyScreenShowsTheDialogAgainAndItCanBeCancelled() {
        start();
        // A choice is made first, so the policy screen's button shows the dialog again rather than
        // it coming from the first start.
        consentDialog().findViewById(R.id.eudialog_rel_continue).performClick();
        idle();
        EuConsentPolicy policy = Robolectric.buildActivity(EuConsentPolicy.class).setup().get();
        policy.findViewById(R.id.consent_settings).performClick();
        idle();
        Dialog dialog = consentDialog();
        // Opened from the policy screen the dialog is cancellable, and back closes it.
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }
}
