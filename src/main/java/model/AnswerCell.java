/*
 * Holds the views of one answer card together with the choice it currently shows.
 */
package model;

import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * One answer card of the quiz screen: its label, the card, the audience hint and the choice shown.
 */
public class AnswerCell {
    public TextView label;
    public CardView card;
    public TextView hint;
    /**
     * Compared with the question's answer by string equality.
     */
    public String value;

    public AnswerCell(TextView label, CardView card, TextView hint) {
        this.label = label;
        this.card = card;
        this.hint = hint;
    }
}
