/*
 * Records finished levels as boolean flags in the same preferences file that NumberFormatter uses.
 */
package utils;

import android.content.Context;

/**
 * Remembers which levels the player has finished.
 */
public final class ProgressTracker {
    private ProgressTracker() {
    }

    public static void recordLevel(Context context, int level) {
        // Levels are numbered from 1, as the level list numbers them.
        context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putBoolean("LEVEL_DONE" + level, true).apply();
    }

    public static boolean isRecorded(Context context, int level) {
        // Levels never recorded count as unfinished.
        return context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean("LEVEL_DONE" + level, false);
    }
}
