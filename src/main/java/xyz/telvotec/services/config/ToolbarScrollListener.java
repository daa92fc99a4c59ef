/*
 * Tracks a RecyclerView's vertical scroll as an offset kept between 0 and the action bar height
 * plus 30 pixels, and passes that offset to the subclass on each scroll event. The offset reported
 * is the one clamped before the current event's dy is added.
 */
package xyz.telvotec.services.config;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;

public abstract class ToolbarScrollListener extends RecyclerView.OnScrollListener {

    private int scrollOffset = 0;

    private int maxOffset;

    public ToolbarScrollListener(Context context) {

        TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        maxOffset = (int) styledAttributes.getDimension(0, 0);
        maxOffset += 30;
        styledAttributes.recycle();
    }

    private void clampScrollOffset() {

        if (scrollOffset > maxOffset) {

            scrollOffset = maxOffset;

        } else if (scrollOffset < 0) {

            scrollOffset = 0;
        }
    }

    public abstract void onScrollOffsetChanged(int scrollOffset);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        super.onScrolled(recyclerView, dx, dy);

        clampScrollOffset();

        onScrollOffsetChanged(scrollOffset);

        // dy is added only when moving toward the far bound, so the sum can overshoot; with a
        // bound of 142, an offset of 130 plus a dy of 40 gives 170, which is clamped to 142 on the
        // next event.
        if (   ( scrollOffset < maxOffset && dy > 0 )
                || ( scrollOffset > 0 && dy < 0 ) ) {

            scrollOffset += dy;

        }
    }
}
