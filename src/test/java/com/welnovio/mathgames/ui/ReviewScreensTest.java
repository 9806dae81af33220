/*
 * Plays quizzes through Player and checks the screens that follow them. These are ScoreActivity's
 * summary and list of the topic's tests, ReviewAnswerActivity for the quiz just played and
 * ReviewTestActivity for a test picked from the list, along with the reviews' menus and up
 * navigation. Each review's rows are read by binding every adapter position into a freshly created
 * holder, so no layout pass is needed. Sharing is followed from the permission request through the
 * chooser to the PNG written to external storage.
 */
package com.welnovio.mathgames.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnovio.mathgames.R;

import model.AnswerRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReviewScreensTest {
    private final Player player = new Player();

    @Test
    public void theScoreAndTheAnswerReviewShowTheQuizJustPlayed() {
        FindMissingActivity quiz = player.startQuiz(0, 5).get();
        // One right answer, then four wrong ones and finish.
        Player.playAndFinish(quiz, 1);
        ScoreActivity score = player.follow(quiz, ScoreActivity.class).get();
        TextView scoreText = findText(score, "Score");
        // The summary is found by the start of its text and must list score, right and wrong on
        // three lines.
        assertEquals("Score: " + quiz.score + "\nRight: 1\nWrong: 4", scoreText.getText().toString());

        findText(score, quiz.getString(R.string.view_answer)).performClick();
        ReviewAnswerActivity review = player.follow(score, ReviewAnswerActivity.class).get();
        assertEquals("1", text(review, R.id.tv_right_count));
        assertEquals("4", text(review, R.id.tv_wrong_count));
        // Five answers in all, shown under a header row, so six rows.
        assertEquals("5", text(review, R.id.tv_total_set));
        List<AnswerRow> rows = rows(review);
        assertEquals(6, rows.size());
        assertEquals(quiz.getString(R.string.str_question), rows.get(0).question);
        // Row 1 is the right answer, where both columns agree; row 2 is the first wrong one.
        assertEquals(rows.get(1).answer, rows.get(1).yourAnswer);
        assertTrue(!rows.get(2).answer.equals(rows.get(2).yourAnswer));
    }

    @Test
    public void withNothingSavedTheAnswerReviewShowsTheHeaderAndZero() {
        // Opened with no quiz played, the review has only the header row and a total of zero.
        ReviewAnswerActivity review = player.open(ReviewAnswerActivity.class, null).get();
        assertEquals(1, rows(review).size());
        assertEquals("0", text(review, R.id.tv_total_set));
    }

    @Test
    public void theScoreScreenListsTheTopicsQuizzesAndATapReviewsThatOneReversedUnderTheHeader() {
        // Two quizzes of topic 3 at level 5, the first with no right answers and the second with
        // two; the score screen lists both, numbered in playing order.
        Player.playAndFinish(player.startQuiz(3, 5).get(), 0);
        FindMissingActivity second = player.startQuiz(3, 5).get();
        Player.playAndFinish(second, 2);

        ScoreActivity score = player.follow(second, ScoreActivity.class).get();
        // The test list is taken as the third child of the score screen's layout.
        ListView tests = (ListView) screen(score).getChildAt(2);
        assertEquals(2, tests.getAdapter().getCount());
        assertEquals("1. Right: 0  Wrong: 4", tests.getAdapter().getItem(0));
        assertEquals("2. Right: 2  Wrong: 4", tests.getAdapter().getItem(1));
        // Tapping row 1 reviews the second test: six answers, listed newest first, so rows 1 and 6
        // hold its sixth and first answers.
        tests.performItemClick(null, 1, 1);
        ReviewTestActivity review = player.follow(score, ReviewTestActivity.class).get();
        assertEquals("2", text(review, R.id.tv_right_count));
        assertEquals("4", text(review, R.id.tv_wrong_count));
        assertEquals("6", text(review, R.id.tv_total_set));
        List<AnswerRow> rows = rows(review);
        assertEquals(review.getString(R.string.str_question), rows.get(0).question);
        assertEquals(second.answerRecords.get(5).question, rows.get(1).question);
        assertEquals(second.answerRecords.get(0).question, rows.get(6).question);
    }

    @Test
    public void theTestReviewOfATopicWithoutHistoryShowsTheHeaderAlone() {
        // Topic 1 is chosen but nothing answered, so it has no saved tests.
        player.startQuiz(1, 5);
        ReviewTestActivity review = player.open(ReviewTestActivity.class, null).get();
        assertEquals(1, rows(review).size());
        assertEquals("0", text(review, R.id.tv_total_set));
    }

    @Test
    public void theMenusRateSendFeedbackAndShareTheListAsOneImageOnceStorageIsGranted() {
        Player.playAndFinish(player.startQuiz(0, 5).get(), 1);
        ReviewTestActivity tests = player.open(ReviewTestActivity.class, null).get();
        ShadowActivity shadow = shadowOf(tests);
        shadow.clickMenuItem(R.id.menu_rate);
        // Rate opens the store page for the app's package.
        assertEquals(Uri.parse("market://details?id=com.welnovio.mathgames"), shadow.getNextStartedActivity().getData());
        shadow.clickMenuItem(R.id.menu_feedback);
        // Feedback is wrapped in a chooser whose inner intent sends to a mailto address.
        Intent feedback = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());

        shadow.clickMenuItem(R.id.menu_share);
        // Storage is not yet granted, so share asks for it with request code 123; Robolectric logs
        // that request as a started activity, taken off the queue here so the chooser comes next.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        // 0 is PERMISSION_GRANTED for both permissions; the image is then made on a background
        // task that runTasks completes.
        tests.onRequestPermissionsResult(123, request.requestedPermissions, new int[]{0, 0});
        player.runTasks();
        assertShared(tests);

        // Once granted app-wide, share skips the request and goes straight to the image task.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReviewAnswerActivity answers = player.open(ReviewAnswerActivity.class, null).get();
        shadowOf(answers).clickMenuItem(R.id.menu_share);
        player.runTasks();
        assertShared(answers);
    }

    @Test
    public void upAndTheButtonCloseTheReviews() {
        ReviewAnswerActivity answers = player.open(ReviewAnswerActivity.class, null).get();
        // The up button finishes the answer review, and btn_view_answer finishes the test review.
        Player.tapUp(answers.findViewById(R.id.toolbar));
        assertTrue(answers.isFinishing());
        player.startQuiz(0, 5);
        ReviewTestActivity tests = player.open(ReviewTestActivity.class, null).get();
        tests.findViewById(R.id.btn_view_answer).performClick();
        assertTrue(tests.isFinishing());
    }

    private static void assertShared(Activity review) {
        Intent chooser = shadowOf(review).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose stream is a content URI of the app's provider, and
        // images/answers.png under the external files folder must not be empty.
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.welnovio.mathgames.provider", image.getAuthority());
        assertTrue(new File(review.getExternalFilesDir(null), "images/answers.png").length() > 0);
    }

    private static List<AnswerRow> rows(Activity review) {
        RecyclerView list = review.findViewById(R.id.recyclerView);
        List<AnswerRow> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every position, the header included, is bound into a holder of view type 0.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(new AnswerRow(text(holder.itemView, R.id.tv_question), text(holder.itemView, R.id.tv_answer),
                    text(holder.itemView, R.id.tv_your_answer)));
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ViewGroup screen(Activity activity) {
        // The screen's own layout is the first child of the content frame.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static TextView findText(Activity activity, String start) {
        ViewGroup layout = screen(activity);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Every child up to the match is cast to TextView.
            if (((TextView) layout.getChildAt(i)).getText().toString().startsWith(start)) {
                return (TextView) layout.getChildAt(i);
            }
        }
        throw new AssertionError("no text starting " + start);
    }
}
