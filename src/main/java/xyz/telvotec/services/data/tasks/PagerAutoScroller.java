package xyz.telvotec.services.data.tasks;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Scroller;

import java.lang.reflect.Field;

import xyz.telvotec.services.R;

public class PagerAutoScroller implements Runnable {
    private static Handler handler = new Handler();

    private View visibilityView = null;
    private boolean firstRun = true;
    private ViewPager pager;
    private int interval;

    public static void start(ViewPager pager, int interval) {
        startWithView(pager, null, interval);
    }

    public static void startWithView(ViewPager pager, View hideWhenInvisible, int interval) {
        PagerAutoScroller scroller = new PagerAutoScroller();
        scroller.pager = pager;
        scroller.visibilityView = hideWhenInvisible;
        // A non-positive interval falls back to the pager_rotate_speed resource.
        scroller.interval = interval <= 0 ? pager.getContext().getResources().getInteger(R.integer.pager_rotate_speed) : interval;
        // Reschedules itself on a shared main-thread handler until the pager leaves its window.
        handler.postDelayed(scroller, scroller.interval);
    }

    @Override
    public void run() {
        // A pager off its window belongs to a closed screen: the loop ends and lets it go.
        if (!ViewCompat.isAttachedToWindow(pager))
            return;
        // Rescheduled before the visibility check, so skipped ticks still keep the loop alive.
        handler.postDelayed(this, this.interval);
        if (visibilityView != null) {
            Rect rect = new Rect();
            visibilityView.getHitRect(rect);
            // Skips advancing while the pager is hidden or outside its visible rect.
            if (!pager.getLocalVisibleRect(rect) || !pager.isShown())
                return;
        }
        int count = pager.getAdapter().getCount();
        int next = pager.getCurrentItem() + 1;
        // Wraps to the first page after the last; e.g. count 3 at page 2 goes to 0.
        if (next >= count) {
            next = 0;
        }
        if (firstRun) {
            // Replace the pager's internal scroller so page changes use the configured duration
            try {
                Field sScroller = ViewPager.class.getDeclaredField("mScroller");
                sScroller.setAccessible(true);
                Scroller scroller = new SlowScroller(pager.getContext());
                sScroller.set(pager, scroller);
            } catch (Exception e) {
                // Keep the pager's default scroller
            }
            // The scroller swap is tried only once, whether it succeeded or not.
            firstRun = false;
        }
        pager.setCurrentItem(next, true);
    }

    private class SlowScroller extends Scroller {
        private final int duration;

        public SlowScroller(Context context) {
            super(context);
            duration = context.getResources().getInteger(R.integer.pager_animation_speed);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        /**
         * The caller's duration is ignored so every page change uses pager_animation_speed.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
