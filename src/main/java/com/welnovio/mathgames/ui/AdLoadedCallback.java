/*
 * Receives the rewarded video from the ad manager's banner request and stores it on the quiz
 * screen.
 */
package com.welnovio.mathgames.ui;

import p3.RewardedAdLoader;

/**
 * Hands the loaded game-over video to the quiz screen.
 */
public class AdLoadedCallback {
    private final FindMissingActivity activity;

    public AdLoadedCallback(FindMissingActivity activity) {
        this.activity = activity;
    }

    public void onAdLoaded(RewardedAdLoader ad) {
        activity.videoAds = ad;
    }
}
