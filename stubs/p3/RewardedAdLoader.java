package p3;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.welnovio.mathgames.ui.VideoCloseCallback;
import com.welnovio.mathgames.ui.VideoRewardListener;

/**
 * Stand-in for the ad SDK's rewarded video: it is loaded once made, and show() plays nothing but,
 * on the main thread as a real ad would after it, grants the reward and closes.
 */
public class RewardedAdLoader {
    private VideoCloseCallback closeCallback;

    public void show(Activity activity, VideoRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            rewardListener.onRewarded();
            if (closeCallback != null) {
                closeCallback.onVideoClosed();
            }
        });
    }

    public void setCloseCallback(VideoCloseCallback callback) {
        closeCallback = callback;
    }
}
