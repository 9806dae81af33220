/*
 * Finishes the given activity when the clicked view is tapped.
 */
package com.welnovio.mathgames.ui;

import android.app.Activity;
import android.view.View;

/**
 * Closes the screen.
 */
public class NavigationClickListener implements View.OnClickListener {
    private final Activity activity;

    public NavigationClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
