/*
 * Shows the toolbar title in its own centred TextView instead of the Toolbar's built-in title.
 */
package com.welnovio.mathgames.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import com.welnovio.mathgames.R;

/**
 * A Toolbar whose title shows centred.
 */
public class CenteredToolbar extends Toolbar {
    private final TextView titleView;

    public CenteredToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        // Styled with the action bar title appearance, so it looks like the standard title.
        TextViewCompat.setTextAppearance(titleView, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
        // Toolbar.LayoutParams with Gravity.CENTER places the view in the middle of the bar.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle is never called, so the built-in title view stays empty and only this
        // centred view shows text.
        titleView.setText(title);
    }

    @Override
    public CharSequence getTitle() {
        return titleView.getText();
    }
}
