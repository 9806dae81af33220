/*
 * Toggles the help-line menu from its button.
 */
package helpers;

import android.view.View;

import com.welnovio.mathgames.ui.FindMissingActivity;

/**
 * The help-line button: opens the help-line menu, or closes it when it shows.
 */
public class ActionClickListener implements View.OnClickListener {
    private final FindMissingActivity activity;

    public ActionClickListener(FindMissingActivity activity, int type) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.menuLayout.getVisibility() == View.VISIBLE) {
            // While the menu shows, a tap hands closing to the quiz screen's arc-out animation
            // rather than hiding the layout here.
            activity.animateArcOut();
        } else {
            activity.menuLayout.setVisibility(View.VISIBLE);
        }
    }
}
