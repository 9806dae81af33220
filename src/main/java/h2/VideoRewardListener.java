package h2;

import com.welnovio.mathgames.ui.FindMissingActivity;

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
