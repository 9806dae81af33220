/*
 * Declares the callbacks a game-over dialog makes; only the video request passes along the dialog
 * that asked.
 */
package utils;

import android.app.Dialog;

/**
 * The game-over dialog's choices, and going on once the video has been watched.
 */
public interface ResultCallback {
    void onVideoRequested(Dialog dialog);

    void onSkipRequested();

    void onAdFinishRequested();
}
