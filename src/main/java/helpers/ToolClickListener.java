/*
 * Handles the audience help-line by writing a percentage under each answer card, the shares adding
 * to 100, and then moving the help-line menu out.
 */
package helpers;

import android.view.View;

import com.welnovio.mathgames.ui.FindMissingActivity;

import model.AnswerCell;

import java.util.Random;

/**
 * The audience help-line: shows under each card the share of the audience that picks it, the
 * largest share on the answer.
 */
public class ToolClickListener implements View.OnClickListener {
    private final FindMissingActivity activity;
    private final Random random = new Random();

    public ToolClickListener(FindMissingActivity activity, int type) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The answer gets 51 to 80 percent, more than the rest together, which the wrong cards share.
        int answerShare = 51 + random.nextInt(30);
        int left = 100 - answerShare;
        // The answer card is not counted among the wrong cards.
        int wrongCards = activity.answerCells.size() - 1;
        for (AnswerCell cell : activity.answerCells) {
            int share;
            if (cell.value.equals(activity.currentQuiz.answer)) {
                share = answerShare;
            } else {
                // The decrement comes first, so the last wrong card takes all that is left. With
                // 60 for the answer, left starts at 40; three wrong cards might get 25, then 5,
                // then the remaining 10.
                share = --wrongCards == 0 ? left : random.nextInt(left + 1);
                left -= share;
            }
            cell.hint.setText(share + "%");
            cell.hint.setVisibility(View.VISIBLE);
        }
        activity.animateArcOut();
    }
}
