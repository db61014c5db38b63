/*
 * ListView that can report the full height of all its rows instead of a scrolling window. When the
 * expanded flag is set, onMeasure measures against an effectively unbounded height and writes the
 * result into the layout params. The flag starts false, which gives ordinary ListView measuring.
 */
package com.ixrivik.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandableHeightListView extends ListView
{

    boolean expanded = false;

    public ExpandableHeightListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public boolean isExpanded()
    {
        return expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (isExpanded())
        {
            // Calculate entire height by providing a very large height hint.
            // View.MEASURED_SIZE_MASK represents the largest height possible.
            int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
                            MeasureSpec.AT_MOST);

            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Storing the measured height in the layout params makes the parent lay the list out
            // at its full content height.
            layoutParams.height = getMeasuredHeight();
        } else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Only stores the flag; it takes effect on the next measure pass.
     */
    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }
}
