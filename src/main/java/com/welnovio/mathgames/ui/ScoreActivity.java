/*
 * Shows the totals of the last finished quiz from the saved profile, a button to review its
 * answers, and the current topic's finished quizzes listed from the stored test history. Tapping a
 * listed quiz opens its review with the quiz's index. Everything is built in code and stacked in a
 * vertical layout, the history list last.
 */
package com.welnovio.mathgames.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welnovio.mathgames.R;

import model.TestHistory;
import model.TestResult;
import model.UserProfile;

import utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the score and the right and wrong counts of the quiz just finished, and lists the topic's
 * finished quizzes: a tap opens that one's review.
 */
public class ScoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile's right, wrong and score values are those the quiz screen stored at its end.
        UserProfile profile = NumberFormatter.loadProfile(this);
        TextView scoreText = new TextView(this);
        scoreText.setTextSize(24);
        scoreText.setText(getString(R.string.score) + ": " + profile.score + "\n" + getString(R.string.right) + ": "
                + profile.rightCount + "\n" + getString(R.string.wrong) + ": " + profile.wrongCount);
        Button viewAnswerButton = new Button(this);
        viewAnswerButton.setText(R.string.view_answer);
        viewAnswerButton.setOnClickListener(view -> startActivity(new Intent(this, ReviewAnswerActivity.class)));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is given in pixels.
        layout.setPadding(32, 32, 32, 32);
        layout.addView(scoreText);
        layout.addView(viewAnswerButton);
        // The history is read under the id of the topic saved by the launcher.
        TestHistory history = NumberFormatter.getTestHistory(this, NumberFormatter.loadTopic(this).id);
        List<String> tests = new ArrayList<>();
        // A topic with no finished quiz has a null history, and the guard then leaves the list
        // empty.
        for (int i = 0; history != null && i < history.results.size(); i++) {
            TestResult result = history.results.get(i);
            // Numbering starts at 1 for display, e.g. the first stored quiz reads "1. " followed
            // by its counts.
            tests.add((i + 1) + ". " + getString(R.string.right) + ": " + result.rightCount + "  "
                    + getString(R.string.wrong) + ": " + result.wrongCount);
        }
        ListView testList = new ListView(this);
        testList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tests));
        testList.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, ReviewTestActivity.class).putExtra("POSITION", position)));
        layout.addView(testList);
        setContentView(layout);
    }
}
