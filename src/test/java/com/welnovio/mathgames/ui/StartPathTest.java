/*
 * Opens MainActivity to check its 13 topics, with Multiplication third, then plays that topic at
 * level 15 and checks the quiz's toolbar title and level label.
 */
package com.welnovio.mathgames.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void aTopicAndALevelOpenTheQuizTitledWithThatTopicAtThatLevel() {
        Player player = new Player();
        MainActivity main = player.open(MainActivity.class, null).get();
        ListView topics = Player.list(main);
        assertEquals(13, topics.getCount());
        assertEquals("Multiplication", topics.getItemAtPosition(2));

        // Row 2 is Multiplication, so its title must carry over to the quiz.
        FindMissingActivity quiz = player.startQuiz(2, 15).get();

        assertEquals("Multiplication", quiz.toolbar.getTitle().toString());
        assertEquals("Level: 15", quiz.setLabel.getText().toString());
    }
}
