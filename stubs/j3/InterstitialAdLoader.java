package j3;

import android.app.Activity;

import a3.AdEventListener;

/**
 * Stand-in for the ad SDK's interstitial ad: it is loaded once made, and show() plays nothing but
 * tells the listener what a shown and closed ad would.
 */
public class InterstitialAdLoader {
    private AdEventListener listener;

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (listener != null) {
            listener.onAdShown();
            listener.onAdClosed();
        }
    }
}
