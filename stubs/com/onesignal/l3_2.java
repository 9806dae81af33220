package com.onesignal;

import android.animation.PropertyValuesHolder;

/**
 * Replacement for a class that no served package holds: the rotation and translation
 * PropertyValuesHolders that the help-line menu's animation is built from.
 */
public final class l3_2 {
    private l3_2() {
    }

    public static PropertyValuesHolder d(float... values) {
        return PropertyValuesHolder.ofFloat("rotation", values);
    }

    public static PropertyValuesHolder f(float... values) {
        return PropertyValuesHolder.ofFloat("translationX", values);
    }

    public static PropertyValuesHolder h(float... values) {
        return PropertyValuesHolder.ofFloat("translationY", values);
    }
}
