/*
 * Builds the level list in code, marks finished levels from the progress tracker, and on a tap
 * stores the level in the profile before opening the quiz.
 */
package com.welnovio.mathgames.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.welnovio.mathgames.R;

import model.UserProfile;

import utils.NumberFormatter;
import utils.ProgressTracker;

/**
 * Lists the levels 1 to 30, finished ones marked. A tap stores the level and starts the quiz.
 */
public class LevelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list always has 30 levels.
        String[] levels = new String[30];
        for (int i = 0; i < levels.length; i++) {
            // Row i shows level i + 1, e.g. row 2 reads the level string, " 3", and a check mark
            // when level 3 is recorded.
            levels[i] = getString(R.string.level) + " " + (i + 1) + (ProgressTracker.isRecorded(this, i + 1) ? " ✓" : "");
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, levels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            UserProfile profile = NumberFormatter.loadProfile(this);
            // List positions start at 0, levels at 1.
            profile.level = position + 1;
            // The profile is saved before the quiz starts, so the quiz screen reads the new level.
            NumberFormatter.saveProfile(this, profile);
            startActivity(new Intent(this, FindMissingActivity.class));
        });
        setContentView(list);
    }
}
