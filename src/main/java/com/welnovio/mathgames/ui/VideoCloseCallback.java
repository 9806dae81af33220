/*
 * Reacts to the game-over video closing by asking the quiz screen to continue, only if a reward
 * was earned.
 */
package com.welnovio.mathgames.ui;


/**
 * Told when the game-over video closes: a rewarded video lets the quiz go on.
 */
public class VideoCloseCallback {
    private final FindMissingActivity activity;

    public VideoCloseCallback(FindMissingActivity activity) {
        this.activity = activity;
    }

    public void onVideoClosed() {
        // The flag is set by VideoRewardListener; a video closed early leaves it unset and nothing
        // happens.
        if (activity.rewardPending) {
            activity.onSkipRequested();
        }
    }
}
