/*
 * Marks on the quiz screen that the game-over video earned its reward, for VideoCloseCallback to
 * act on.
 */
package com.welnovio.mathgames.ui;


/**
 * Told when the game-over video has earned its reward.
 */
public class VideoRewardListener {
    private final FindMissingActivity activity;

    public VideoRewardListener(FindMissingActivity activity) {
        this.activity = activity;
    }

    public void onRewarded() {
        activity.rewardPending = true;
    }
}
