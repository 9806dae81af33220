/*
 * Receives the loaded interstitial from the ad manager and stores it on the quiz screen.
 */
package com.welnovio.mathgames.ui;

import j3.InterstitialAdLoader;

/**
 * Hands the loaded interstitial, which the quiz screen shows and waits to be dismissed before the
 * score, to the quiz screen.
 */
public class AdDismissCallback {
    private final FindMissingActivity activity;

    public AdDismissCallback(FindMissingActivity activity) {
        this.activity = activity;
    }

    /**
     * Called at once, within the ad manager's loadInterstitial.
     */
    public void onAdLoaded(InterstitialAdLoader ad) {
        activity.interstitialAds = ad;
    }
}
