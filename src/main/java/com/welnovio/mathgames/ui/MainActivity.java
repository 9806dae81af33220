/*
 * Shows the topics as a list built in code, and on a tap stores the chosen topic and writes its id
 * and name into the profile before opening the level list. Topic names, symbols and ids come from
 * parallel arrays indexed by the tapped position. rateApp is a separate static helper any screen
 * can call to open the store page.
 */
package com.welnovio.mathgames.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.welnovio.mathgames.R;

import model.Topic;
import model.UserProfile;

import utils.NumberFormatter;

/**
 * The launcher: lists the topics. A tap stores the chosen topic and opens the levels.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The list order; each entry's string resource id also becomes the topic id that keys the
     * saved test history, so reordering keeps histories but adding or removing entries must be
     * matched in the symbol array.
     */
    private static final int[] TOPICS = {R.string.addition_table, R.string.subtraction_table,
            R.string.multiplication_table, R.string.division_table, R.string.square_table,
            R.string.square_root_table, R.string.cube_table, R.string.cube_root_table,
            R.string.factorial_table, R.string.mixed_table, R.string.addition_subtraction_table,
            R.string.complicated_multiplication_table, R.string.complicated_division_table};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sign each topic's prompts print; the last four build their prompts from the four
        // operation signs themselves.
        String[] symbols = {getString(R.string.addition_sign), getString(R.string.subtraction_sign),
                getString(R.string.multiplication_sign), getString(R.string.division_sign),
                "²", "√", "³", "∛", "!", "", "", "", ""};
        // Resolved once per creation, so the click handler reuses the same labels the list shows.
        String[] names = new String[TOPICS.length];
        for (int i = 0; i < TOPICS.length; i++) {
            names[i] = getString(TOPICS[i]);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // Each position indexes TOPICS, names and symbols alike, so all three must hold 13 entries
        // in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> {
            Topic topic = new Topic(TOPICS[position], names[position], symbols[position]);
            // The topic is saved whole for the quiz screen, while the profile keeps only its id
            // and name.
            NumberFormatter.saveTopic(this, topic);
            UserProfile profile = NumberFormatter.loadProfile(this);
            profile.topicId = topic.id;
            profile.topicName = topic.name;
            // Saved before the level list starts, so it and the quiz read the new topic.
            NumberFormatter.saveProfile(this, profile);
            startActivity(new Intent(this, LevelActivity.class));
        });
        setContentView(list);
    }

    /**
     * Opens the app's store page, or its web page where no store app answers.
     */
    public static void rateApp(Activity activity) {
        try {
            // Tries the store app's market scheme first.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
