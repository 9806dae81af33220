/*
 * Receives the exit dialog's two choices.
 */
package utils;

/**
 * The exit dialog's choices.
 */
public interface QuizCallback {
    void onExitToLevels();

    void onTimerResume();
}
