/*
 * Handles the timer help-line: stops the quiz screen's timers, restarts the countdown from 25
 * seconds and moves the help-line menu out.
 */
package com.welnovio.mathgames.ui;

import android.view.View;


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
        // Timers are cancelled before the new countdown starts.
        activity.cancelTimers();
        activity.startCountdown(25);
        activity.animateArcOut();
    }
}
