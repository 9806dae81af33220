/*
 * Scales a view in. Call prepare to shrink it to nothing, set the scales, start delay and
 * duration, then start. A fresh animator scales from 1 to 1 with no delay and a duration of 0,
 * until setScale and the two public fields are set.
 */
package helpers;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Scales one view in: prepare() hides it and start() grows it from the first scale to the second.
 */
public final class ElementAnimator {
    public long startDelay;
    public long duration;
    private final View view;
    private float fromScale = 1f;
    private float toScale = 1f;

    private ElementAnimator(View view) {
        this.view = view;
    }

    public static ElementAnimator animate(View view) {
        return new ElementAnimator(view);
    }

    public void prepare() {
        // Scale 0 hides the view while it keeps its place in the layout.
        view.setScaleX(0f);
        view.setScaleY(0f);
    }

    public void setScale(float from, float to) {
        fromScale = from;
        toScale = to;
    }

    public void start() {
        AnimatorSet set = new AnimatorSet();
        // Both axes animate together, so the view grows without stretching.
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, fromScale, toScale),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, fromScale, toScale));
        set.setStartDelay(startDelay);
        set.setDuration(duration);
        set.start();
    }
}
