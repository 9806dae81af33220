package com.ogaclejapan.arclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Replacement for the ArcLayout library, which no registry serves: lays its children out evenly
 * on a quarter circle around its bottom right corner, from its bottom edge to its right edge.
 */
public class ArcLayout extends ViewGroup {

    public ArcLayout(Context context, AttributeSet attrs) {
        // The attributes go only to ViewGroup here, so none of the arc settings, such as origin or
        // radius, that the ArcLayout library reads from XML take effect.
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            double radius = Math.min(width, height) - Math.max(childWidth, childHeight);
            double angle = count > 1 ? Math.PI / 2 * i / (count - 1) : 0;
            int x = (int) (width - childWidth - radius * Math.cos(angle));
            int y = (int) (height - childHeight - radius * Math.sin(angle));
            child.layout(x, y, x + childWidth, y + childHeight);
        }
    }
}
