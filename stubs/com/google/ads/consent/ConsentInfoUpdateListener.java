package com.google.ads.consent;

/**
 * Stand-in for the ad consent SDK (no registry serves it): the result of a consent status update.
 */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
