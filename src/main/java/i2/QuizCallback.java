package i2;

/**
 * The exit dialog's choices.
 */
public interface QuizCallback {
    void onExitToLevels();

    void onTimerResume();
}
