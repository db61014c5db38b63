/*
 * Exposes the ExpandableTextView attribute set and one of its indexes from R, for reading that
 * view's XML attributes.
 */
package app.ui.res;

import com.ixrivik.rutasmetrodf.R;

/**
 * Aliases for the app's styleable resources, each taking the R.styleable entry with the same name.
 */
public final class StyleableRes {

    public static final int[] ExpandableTextView = R.styleable.ExpandableTextView;
    /**
     * An index into the ExpandableTextView array, used to read trimLength from the TypedArray that
     * obtainStyledAttributes returns.
     */
    public static final int ExpandableTextView_trimLength = R.styleable.ExpandableTextView_trimLength;
}
