/*
 * Draws a horizontal line across the text's vertical centre, whose colour setColor sets.
 */
package com.welnovio.mathgames.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView with a line through its middle in the colour set, none while it is transparent.
 */
public class CenterLineTextView extends AppCompatTextView {
    private final Paint linePaint = new Paint();

    public CenterLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke width is 4 pixels.
        linePaint.setStrokeWidth(4f);
        linePaint.setColor(Color.TRANSPARENT);
    }

    public void setColor(int color) {
        linePaint.setColor(color);
        // Invalidates so the line redraws in the new colour right away.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line is drawn after the text, so it lies over it.
        super.onDraw(canvas);
        // It runs the full width at half the height.
        canvas.drawLine(0f, getHeight() / 2f, getWidth(), getHeight() / 2f, linePaint);
    }
}
