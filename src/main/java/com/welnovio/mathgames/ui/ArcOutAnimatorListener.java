/*
 * Ends the arc-out animation of one help-line button by resetting the transforms the animation
 * applied.
 */
package com.welnovio.mathgames.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Puts a help-line button back in its place on the arc once it has moved out, ready for the next
 * time the menu opens.
 */
public class ArcOutAnimatorListener extends AnimatorListenerAdapter {
    private final View view;

    public ArcOutAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Rotation and both translations go back to zero, so the next opening animation starts
        // from the button's resting place.
        view.setRotation(0f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }
}
