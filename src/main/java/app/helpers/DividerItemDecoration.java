/*
 * Draws the theme's list divider drawable between RecyclerView items. The constructor reads
 * android.R.attr.listDivider from the context's theme; getItemOffsets reserves room for it after
 * each item, and onDraw paints it into that room in the direction set by setOrientation.
 */
package app.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        // The TypedArray is recycled right after reading; only the drawable is kept.
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        setOrientation(orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == RecyclerView.VERTICAL) {
            // A vertical list reserves the divider's height below each item; a horizontal list
            // reserves its width to the right.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == RecyclerView.VERTICAL) {
            // A vertical list is separated by horizontal lines, hence drawHorizontal.
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    public void drawVertical(Canvas aCanvas, RecyclerView aParent) {
        int top = aParent.getPaddingTop();
        int bottom = aParent.getHeight() - aParent.getPaddingBottom();
        int childCount = aParent.getChildCount();
        for ( int a = 0; a < childCount ; a++ ) {
            View child = aParent.getChildAt(a);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line sits just right of each child's right margin and spans the padded height.
            int left = (child.getRight() + params.rightMargin);
            int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(aCanvas);
        }
    }

    public void drawHorizontal(Canvas aCanvas, RecyclerView aParent) {
        int left = aParent.getPaddingLeft();
        int right = aParent.getWidth() - aParent.getPaddingRight();
        int childCount = aParent.getChildCount();
        for (int a = 0; a < childCount; a++) {
            View child = aParent.getChildAt(a);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: child bottom 200, bottom margin 8 and divider height 2 give bounds from y
            // 208 to 210, spanning the padded width.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(aCanvas);
        }
    }

    public void setOrientation(int aOrientation) {
        // Rejects anything other than the two RecyclerView orientation constants.
        if (aOrientation != RecyclerView.VERTICAL && aOrientation != RecyclerView.HORIZONTAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        orientation = aOrientation;
    }

}
