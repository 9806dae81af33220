/*
 * Drives FindMissingActivity under Robolectric. Each test builds a fresh quiz at topic 0, level 5
 * through the real MainActivity and LevelActivity screens. It then taps cards, advances the main
 * looper clock and cycles the lifecycle to check score, coins, hearts, countdown, help lines,
 * dialogs and the screens started next. Time passes only through Player.idle, so the waits between
 * steps are part of what is checked. The last tests read back what the quiz saved in shared
 * preferences through ProgressTracker, NumberFormatter and a newly opened LevelActivity.
 */
package com.welnovio.mathgames.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welnovio.mathgames.R;

import model.AnswerCell;
import model.UserProfile;

import utils.NumberFormatter;
import utils.ProgressTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindMissingActivityTest {
    private final Player player = new Player();
    private ActivityController<FindMissingActivity> controller;
    private FindMissingActivity quiz;

    @Before
    public void startQuiz() {
        // Topic row 0 and level 5; the saved-state test relies on these, expecting level 5 to be
        // recorded and the history to be kept under addition_table.
        controller = player.startQuiz(0, 5);
        quiz = controller.get();
    }

    @Test
    public void theCardsGrowInThenARightOneTurnsGreenAndScoresAWrongOneTurnsRedCostsAHeartAndVibrates() {
        // By 200 ms the cards' grow-in animation is expected to have ended at 0.89 of full size;
        // the scale is read from the label's parent, the view that taps go to.
        Player.idle(200);
        for (AnswerCell cell : quiz.answerCells) {
            assertEquals(0.89f, ((View) cell.label.getParent()).getScaleX(), 0.001f);
        }
        // Read before the tap because a right answer adds it to a score that starts at zero, so
        // tv_score must then equal it; one right answer also gives two coins.
        int points = quiz.pointsValue;
        AnswerCell right = Player.answer(quiz, true);
        assertEquals(quiz.getColor(R.color.right_green_color), right.card.getCardBackgroundColor().getDefaultColor());
        assertEquals(String.valueOf(points), text(R.id.tv_score));
        assertEquals("2", text(R.id.tv_coin));
        assertEquals("1", text(R.id.tv_right_count));
        // The next question appears exactly 400 ms after a tap: at 399 ms question 1 still shows
        // and one more millisecond shows question 2, which is why other tests idle 400 ms between
        // answers.
        Player.idle(399);
        assertEquals("1", text(R.id.tv_question_count));
        Player.idle(1);
        assertEquals("2", text(R.id.tv_question_count));

        AnswerCell wrong = Player.answer(quiz, false);
        assertEquals(quiz.getColor(R.color.primary_color), wrong.card.getCardBackgroundColor().getDefaultColor());
        // A wrong answer takes 250 off the score, empties the first heart and vibrates.
        assertEquals(String.valueOf(points - 250), text(R.id.tv_score));
        assertEquals("1", text(R.id.tv_wrong_count));
        assertHearts(1);
        assertTrue(shadowOf((Vibrator) quiz.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // Tapped before the 400 ms step to the next question, so the asserts expect it to change
        // nothing: score, right count and coins stay as they were.
        Player.answer(quiz, true);
        assertEquals(String.valueOf(points - 250), text(R.id.tv_score));
        assertEquals("1", text(R.id.tv_right_count));
        assertEquals("2", text(R.id.tv_coin));
    }

    @Test
    public void aWrongFirstAnswerKeepsTheScoreAtZero() {
        // From zero a wrong answer would give -250, yet tv_score stays "0", so the score is kept
        // from going below zero.
        Player.answer(quiz, false);
        assertEquals("0", text(R.id.tv_score));
    }

    @Test
    public void theCountdownShowsTheSecondsAndTheirPointsStopsWhilePausedAndRunsOutToAHeart() {
        // After 3 s the timer shows fewer than 25 seconds, the progress bar mirrors them and each
        // second is worth 20 points, so 22 seconds left shows "+440".
        Player.idle(3000);
        int left = Integer.parseInt(text(R.id.tv_timer));
        assertTrue(left < 25);
        assertEquals(left, quiz.progressBar.getProgress());
        assertEquals("+" + left * 20, text(R.id.tv_plus_score));

        // Pausing freezes the countdown through the 5 s idle; only the full stop, restart, start,
        // resume cycle sets it running again.
        controller.pause();
        Player.idle(5000);
        assertEquals(String.valueOf(left), text(R.id.tv_timer));
        controller.stop().restart().start().resume();
        Player.idle(2000);
        assertTrue(Integer.parseInt(text(R.id.tv_timer)) < left);

        // 25 s more runs the countdown out, which costs a heart like a wrong answer and moves on
        // to question 2.
        Player.idle(25000);
        assertHearts(1);
        assertEquals("2", text(R.id.tv_question_count));
    }

    @Test
    public void theHelpLinesHideTwoWrongCardsRestartTheCountdownAndShowTheAudience() {
        View help = quiz.findViewById(R.id.btn_help_line);
        // The first tap opens the help menu and the second closes it; 500 ms lets the closing
        // animation finish so the menu ends INVISIBLE.
        help.performClick();
        assertEquals(View.VISIBLE, quiz.menuLayout.getVisibility());
        help.performClick();
        Player.idle(500);
        assertEquals(View.INVISIBLE, quiz.menuLayout.getVisibility());

        help.performClick();
        // The fifty-fifty line closes the menu too and hides exactly two cards, never the one
        // holding the answer.
        quiz.findViewById(R.id.btn_fifty).performClick();
        Player.idle(500);
        assertEquals(View.INVISIBLE, quiz.menuLayout.getVisibility());
        int hidden = 0;
        for (AnswerCell cell : quiz.answerCells) {
            if (cell.card.getVisibility() != View.VISIBLE) {
                assertFalse(cell.value.equals(quiz.currentQuiz.answer));
                hidden++;
            }
        }
        assertEquals(2, hidden);

        // Ten seconds are spent first so the timer line visibly restarts the countdown: right
        // after it, at least 24 seconds show again.
        Player.idle(10000);
        help.performClick();
        quiz.findViewById(R.id.btn_timer).performClick();
        // Idling zero ms runs the work already posted to the main looper without moving the clock.
        Player.idle(0);
        assertTrue(Integer.parseInt(text(R.id.tv_timer)) >= 24);

        help.performClick();
        // The audience line shows a percentage on every card; they add up to 100 and the answer's
        // is strictly larger than any wrong card's.
        quiz.findViewById(R.id.btn_audiance).performClick();
        int total = 0;
        int answerShare = 0;
        int largestWrongShare = 0;
        for (AnswerCell cell : quiz.answerCells) {
            assertEquals(View.VISIBLE, cell.hint.getVisibility());
            int share = Integer.parseInt(cell.hint.getText().toString().replace("%", ""));
            total += share;
            if (cell.value.equals(quiz.currentQuiz.answer)) {
                answerShare = share;
            } else {
                largestWrongShare = Math.max(largestWrongShare, share);
            }
        }
        assertEquals(100, total);
        assertTrue(answerShare > largestWrongShare);
    }

    @Test
    public void theFourthMistakeOffersAVideoThatGivesTwoHeartsBackOnceThenTheScoreFollows() {
        // Three mistakes with 400 ms waits empty the three hearts; the fourth, tapped without a
        // wait, raises the game-over dialog while question 4 still shows.
        for (int i = 0; i < 3; i++) {
            Player.answer(quiz, false);
            Player.idle(400);
        }
        Player.answer(quiz, false);
        AlertDialog dialog = Player.latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("4", text(R.id.tv_question_count));

        // The positive button is the video; after it two hearts are outlines, one is filled, and
        // the quiz has moved to question 5.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Player.idle(0);
        assertFalse(dialog.isShowing());
        assertHearts(2);
        assertEquals("5", text(R.id.tv_question_count));

        // Two more mistakes end the game again, but no new dialog is built and ScoreActivity is
        // started at once, so the video is not offered a second time.
        Player.answer(quiz, false);
        Player.idle(400);
        Player.answer(quiz, false);
        assertEquals(dialog, Player.latestDialog());
        player.follow(quiz, ScoreActivity.class);
    }

    @Test
    public void finishInTheGameOverDialogGoesThroughTheInterstitialToTheScore() {
        // No right answers, four wrong ones, then the dialog's negative button; the interstitial
        // does not hold back ScoreActivity here.
        Player.playAndFinish(quiz, 0);
        player.follow(quiz, ScoreActivity.class);
    }

    @Test
    public void comingBackToTheGameOverDialogLeavesTheCountdownStopped() {
        for (int i = 0; i < 4; i++) {
            Player.answer(quiz, false);
            Player.idle(400);
        }
        AlertDialog gameOver = Player.latestDialog();
        // Backgrounding and returning behind the game-over dialog must not restart the countdown,
        // or the 30 s wait would run it out and count a fifth mistake.
        controller.pause().stop().restart().start().resume();
        Player.idle(30000);
        assertEquals(4, quiz.mistakes);
        assertEquals(gameOver, Player.latestDialog());
    }

    @Test
    public void backOrUpStopsTheCountdownForTheExitDialogWhereStayGoesOnAndLeaveOpensTheLevels() {
        Player.idle(2000);
        // Back shows the exit dialog and stops the countdown, and a lifecycle cycle does not start
        // it again; the negative button (stay) does.
        quiz.onBackPressed();
        String stopped = text(R.id.tv_timer);
        controller.pause().stop().restart().start().resume();
        Player.idle(3000);
        assertEquals(stopped, text(R.id.tv_timer));
        Player.latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Player.idle(2000);
        assertTrue(Integer.parseInt(text(R.id.tv_timer)) < Integer.parseInt(stopped));

        // The toolbar's up button opens the same kind of dialog, whose positive button leaves for
        // LevelActivity.
        Player.tapUp(quiz.toolbar);
        AlertDialog exit = Player.latestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Player.idle(0);
        player.follow(quiz, LevelActivity.class);
    }

    @Test
    public void theTwentiethAnswerRecordsTheLevelSavesTheQuizAndOpensTheScoreOnce() {
        // Twenty right answers, each given 400 ms to reach the next question, finish the quiz.
        for (int i = 0; i < 20; i++) {
            Player.answer(quiz, true);
            Player.idle(400);
        }
        player.follow(quiz, ScoreActivity.class);
        controller.pause().stop().restart().start().resume();
        Player.idle(30000);
        // follow already took the ScoreActivity intent off the queue, so null here means the
        // lifecycle cycle and 30 s wait started nothing a second time.
        assertNull(shadowOf(quiz).getNextStartedActivity());
        assertTrue(ProgressTracker.isRecorded(quiz, 5));
        UserProfile profile = NumberFormatter.loadProfile(quiz);
        assertEquals(20, profile.rightCount);
        assertEquals(0, profile.wrongCount);
        assertEquals(quiz.score, profile.score);
        // The history size lives in MyPref and counts the twenty answers of this quiz.
        assertEquals(20, quiz.getSharedPreferences("MyPref", 0).getInt("HISTORY_SIZE", 0));
        assertEquals(20, NumberFormatter.getTestHistory(quiz, R.string.addition_table).results.get(0).rightCount);

        LevelActivity levels = player.open(LevelActivity.class, null).get();
        ListView list = Player.list(levels);
        // Levels are 1-based and rows 0-based, so level 5 is row 4 and carries the check mark.
        assertEquals("Level 5 ✓", list.getItemAtPosition(4));
        assertEquals("Level 6", list.getItemAtPosition(5));
    }

    @Test
    public void resumeLoadsTheInterstitialAndTheGameOverVideoOnlyWithANetwork() {
        // setup has already run onResume with Robolectric's default connected network, so both ads
        // were loaded there.
        assertNotNull(quiz.interstitialAds);
        assertNotNull(quiz.videoAds);

        // With the video cleared and every network disconnected, a pause and resume does not load
        // it again; the game-over video button then shows the video error toast and leaves the
        // dialog up.
        quiz.videoAds = null;
        for (NetworkInfo network : ((ConnectivityManager) quiz.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        controller.pause().resume();
        assertNull(quiz.videoAds);
        for (int i = 0; i < 4; i++) {
            Player.answer(quiz, false);
            Player.idle(400);
        }
        Player.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Player.latestDialog().isShowing());
        assertEquals(quiz.getString(R.string.str_video_error), ShadowToast.getTextOfLatestToast());
    }

    private String text(int id) {
        return ((TextView) quiz.findViewById(id)).getText().toString();
    }

    /** The first `empty` hearts are outlines, the rest filled. */
    private void assertHearts(int empty) {
        // The three hearts are the first children of helpLineContainer; each is checked by the
        // drawable resource its background was created from.
        for (int i = 0; i < 3; i++) {
            ImageView heart = (ImageView) quiz.helpLineContainer.getChildAt(i);
            int expected = i < empty ? R.drawable.ic_favorite_border_black_24dp : R.drawable.ic_favorite_black_24dp;
            assertEquals("heart " + i, expected, shadowOf(heart.getBackground()).getCreatedFromResId());
        }
    }
}
