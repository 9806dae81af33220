/*
 * Wraps the quiz screen's nextQuestion in a Runnable, so moving on can be handed over as a task.
 */
package com.welnovio.mathgames.ui;


/**
 * Shows the next question.
 */
public class AdvanceRunnable implements Runnable {
    private final FindMissingActivity activity;

    public AdvanceRunnable(FindMissingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.nextQuestion();
    }
}
