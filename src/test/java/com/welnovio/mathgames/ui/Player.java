/*
 * Plays the app end to end for the tests. open builds an activity through setup and then drains
 * background work, and follow opens whichever activity another one started last. startQuiz chains
 * MainActivity, LevelActivity and FindMissingActivity that way. AsyncTasks wait in this Player's
 * paused executor until runTasks, so each test needs one Player created before its first activity.
 */
package com.welnovio.mathgames.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import model.AnswerCell;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * Plays the app from its launcher as a person would, for the tests: taps, waits and opens the
 * screens that the app starts, running their background tasks.
 */
final class Player {
    /**
     * Every AsyncTask is queued here and runs only when runAll is called, on the test thread.
     */
    final PausedExecutorService background = new PausedExecutorService();

    Player() {
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible; the tasks those
        // steps queued are run right after.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        runTasks();
        return controller;
    }

    /** Opens the screen that the activity started last, which must be of the given type. */
    <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started activity
        // can be followed once; null means nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        return open(type, next);
    }

    /** Picks a topic of MainActivity's list and a level of LevelActivity's: the quiz they open. */
    ActivityController<FindMissingActivity> startQuiz(int topicPosition, int level) {
        MainActivity main = open(MainActivity.class, null).get();
        tapRow(main, topicPosition);
        LevelActivity levels = follow(main, LevelActivity.class).get();
        // Levels count from 1 and rows from 0: level 5 is row 4.
        tapRow(levels, level - 1);
        return follow(levels, FindMissingActivity.class);
    }

    static void tapRow(Activity activity, int position) {
        // No row view is passed; the position doubles as the row id.
        list(activity).performItemClick(null, position, position);
    }

    /** The list that MainActivity and LevelActivity show as their whole screen. */
    static ListView list(Activity activity) {
        // The list is taken as the first child of the content frame.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    void runTasks() {
        background.runAll();
        // Idling zero ms runs the main-looper work that the tasks posted, without moving the
        // clock.
        idle(0);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the answer card that holds the answer, or a wrong one, and gives back its cell. */
    static AnswerCell answer(FindMissingActivity quiz, boolean right) {
        for (AnswerCell cell : quiz.answerCells) {
            // With right false this taps the first card not holding the answer.
            if (cell.value.equals(quiz.currentQuiz.answer) == right) {
                ((View) cell.label.getParent()).performClick();
                return cell;
            }
        }
        throw new AssertionError("no such card");
    }

    /** Answers right the given times, then wrong up to the game-over dialog, and finishes there. */
    static void playAndFinish(FindMissingActivity quiz, int rightAnswers) {
        for (int i = 0; i < rightAnswers; i++) {
            answer(quiz, true);
            idle(400);
        }
        for (int i = 0; i < 4; i++) {
            // Four mistakes: three empty the hearts and the fourth raises the game-over dialog,
            // whose negative button finishes.
            answer(quiz, false);
            idle(400);
        }
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void tapUp(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child is clicked; Toolbar puts its navigation (up) button there.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }
}
