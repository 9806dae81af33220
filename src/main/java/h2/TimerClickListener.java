package h2;

import android.view.View;

import com.welnovio.mathgames.ui.FindMissingActivity;

/**
 * The timer help-line: the countdown starts again from 25 seconds.
 */
public class TimerClickListener implements View.OnClickListener {
    private final FindMissingActivity activity;

    public TimerClickListener(FindMissingActivity activity, int type) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.cancelTimers();
        activity.startCountdown(25);
        activity.animateArcOut();
    }
}
