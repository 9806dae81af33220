/*
 * Builds the quiz screen's two dialogs and reports the chosen button to the callback.
 */
package utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.welnovio.mathgames.R;

/**
 * The quiz screen's game-over and exit dialogs.
 */
public final class QuizDialogs {
    private QuizDialogs() {
    }

    public static void showGameOverDialog(Activity activity, ResultCallback callback) {
        // Not cancelable, so back and outside taps cannot close it and the player must pick a
        // button.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.game_over)
                .setCancelable(false)
                .setPositiveButton(R.string.watch_video, null)
                .setNegativeButton(R.string.finish, (d, which) -> callback.onAdFinishRequested())
                .show();
        // The video button leaves closing to the callback, which closes the dialog only when a
        // video can be shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> callback.onVideoRequested(dialog));
    }

    public static void showExitDialog(Activity activity, QuizCallback callback) {
        // Leave reports onExitToLevels and stay reports onTimerResume; both buttons close the
        // dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.exit_quiz)
                .setCancelable(false)
                .setPositiveButton(R.string.leave, (d, which) -> callback.onExitToLevels())
                .setNegativeButton(R.string.stay, (d, which) -> callback.onTimerResume())
                .show();
    }
}
