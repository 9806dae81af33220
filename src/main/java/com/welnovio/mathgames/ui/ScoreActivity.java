package com.welnovio.mathgames.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welnovio.mathgames.R;

import e2.UserProfile;

import i2.NumberFormatter;

/**
 * Shows the score and the right and wrong counts of the quiz just finished.
 */
public class ScoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        layout.setPadding(32, 32, 32, 32);
        layout.addView(scoreText);
        layout.addView(viewAnswerButton);
        setContentView(layout);
    }
}
