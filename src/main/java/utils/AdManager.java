/*
 * Hands each ad type to its callback.
 */
package utils;

import android.app.Activity;

import com.welnovio.mathgames.ui.AdDismissCallback;
import com.welnovio.mathgames.ui.AdLoadedCallback;

import j3.InterstitialAdLoader;
import p3.RewardedAdLoader;

/**
 * Requests the ads and hands them to the quiz screen once loaded. The game-over ads come with the
 * banner request, which the screen makes only when GAME_OVER_ADS_VISIBILITY is YES: the rewarded
 * video that the game-over dialog offers. The ad SDK is not part of the app: its stand-ins in
 * stubs/ load at once.
 */
public final class AdManager {
    private AdManager() {
    }

    public static void loadBanner(Activity activity, AdLoadedCallback callback) {
        // The callback runs before this method returns and stores the video on the quiz screen.
        callback.onAdLoaded(new RewardedAdLoader());
    }

    public static void loadInterstitial(Activity activity, AdDismissCallback callback) {
        // Likewise the interstitial goes to AdDismissCallback, which stores it on the quiz screen.
        callback.onAdLoaded(new InterstitialAdLoader());
    }
}
