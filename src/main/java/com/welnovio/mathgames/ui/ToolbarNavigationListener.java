/*
 * Routes the toolbar's up button to onBackPressed, so up goes through whatever back handling the
 * activity overrides.
 */
package com.welnovio.mathgames.ui;

import android.app.Activity;
import android.view.View;

/**
 * Toolbar up does what back does.
 */
public class ToolbarNavigationListener implements View.OnClickListener {
    private final Activity activity;

    public ToolbarNavigationListener(Activity activity, int type) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
