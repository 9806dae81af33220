/*
 * Handles the fifty-fifty help-line by hiding two randomly chosen wrong answer cards, then closing
 * the help-line menu.
 */
package com.welnovio.mathgames.ui;

import android.view.View;

import model.AnswerCell;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The fifty-fifty help-line: hides two wrong cards of the question.
 */
public class FiftyClickListener implements View.OnClickListener {
    private final FindMissingActivity activity;

    public FiftyClickListener(FindMissingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Shuffles a copy, so the quiz screen's own card order stays as it is.
        ArrayList<AnswerCell> cells = new ArrayList<>(activity.answerCells);
        Collections.shuffle(cells);
        int hidden = 0;
        for (AnswerCell cell : cells) {
            // The card whose value equals the answer string is never hidden, and once two cards
            // are hidden the rest are skipped.
            if (hidden < 2 && !cell.value.equals(activity.currentQuiz.answer)) {
                // INVISIBLE keeps the card's space in the layout, so the remaining cards do not
                // move.
                cell.card.setVisibility(View.INVISIBLE);
                hidden++;
            }
        }
        activity.animateArcOut();
    }
}
