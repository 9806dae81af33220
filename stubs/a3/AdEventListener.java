package a3;

/**
 * Stand-in for the ad SDK's listener of a full-screen ad (the ad service is not part of the app).
 */
public interface AdEventListener {
    void onAdShown();

    void onAdClosed();
}
