/*
 * Turns RecyclerView scroll deltas into a toolbar offset kept between 0 and a threshold equal to
 * the action bar size, reporting each change through onOffsetChanged. When scrolling stops, it
 * snaps the toolbar fully shown or fully hidden and calls onShow or onHide. Subclasses supply
 * those three callbacks.
 */
package app.helpers;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HideOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Current Scroll Distance
     */
    private int scrollOffset = 0;

    /**
     * Minimum Distance to activate
     */
    private int threshold;

    /**
     * Scrolled distance
     */
    private int scrolledDistance;

    /**
     * Control Toolbar visible
     */
    private boolean visible = true;

    public HideOnScrollListener(Context context) {
        this.threshold = ActionBarHelper.getActionBarSize(context);
    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onOffsetChanged(int scrollOffset);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The offset is clamped and reported on every scroll event, even when it does not move
        // below.
        clampOffset();
        onOffsetChanged(scrollOffset);

        // Moves only while there is room in the scroll direction: down while below threshold, up
        // while above 0.
        if ((scrollOffset < threshold && dy > 0) || (scrollOffset > 0 && dy < 0)) {
            scrollOffset += dy;
            clampOffset();
            onOffsetChanged(scrollOffset);
        }

        // A negative total is reset to 0 on the next call, and that call's dy is dropped.
        if (scrolledDistance < 0) {
            scrolledDistance = 0;
        } else {
            scrolledDistance += dy;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // On idle: if visible, an offset above 10 hides; if hidden, more than 70 left before
            // threshold shows. Example with threshold 56, visible, offset 30: 30 is above 10, so
            // it hides.
            if (scrolledDistance < threshold) {
                showToolbar();
            } else {
                if (visible) {
                    if (scrollOffset > 10.0f) {
                        hideToolbar();
                    } else {
                        showToolbar();
                    }
                } else {
                    if ((threshold - scrollOffset) > 70.0f) {
                        showToolbar();
                    } else {
                        hideToolbar();
                    }
                }
            }
        }
    }

    private void hideToolbar() {
        // onHide fires only if the offset was not already at threshold; visible is cleared either
        // way.
        if (scrollOffset < threshold) {
            onHide();
            scrollOffset = threshold;
        }

        visible = false;
    }

    private void showToolbar() {
        if (scrollOffset > 0) {
            onShow();
            scrollOffset = 0;
        }

        visible = true;
    }

    private void clampOffset() {
        if (scrollOffset > threshold) {
            scrollOffset = threshold;
        } else if (scrollOffset < 0) {
            scrollOffset = 0;
        }
    }
}
