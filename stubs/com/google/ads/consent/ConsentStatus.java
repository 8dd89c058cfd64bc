package com.google.ads.consent;

/**
 * Stand-in for the ad consent SDK (no registry serves it): the consent states the app reads.
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
