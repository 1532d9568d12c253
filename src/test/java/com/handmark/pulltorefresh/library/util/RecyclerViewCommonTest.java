/*
 * Checks RecyclerViewCommon.shouldDelay on a 40-row list: it answers false while the list is idle,
 * true during a smooth scroll, and false again once the scroll stops. The first call stores a
 * scroll listener in a view tag, and later calls leave that same object in place. Stopping the
 * scroll must cause exactly one whole-list change notification, which the Rows adapter counts
 * through an observer registered on itself.
 */
package com.handmark.pulltorefresh.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The scroll helper needs none of the app, so the plain Application hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecyclerViewCommonTest {

    /** Forty rows of text, counting how often the whole list is rebound. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Counts only onChanged, the whole-list notification; changes to a range of items do not
         * raise it.
         */
        int rebinds;

        Rows() {
            // The observer is registered in the constructor, so the count covers everything from
            // before the list is set up.
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    rebinds++;
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return 40;
        }
    }

    @Test
    public void delaysOnlyWhileSettlingAndRebindsWhenScrollingStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        Rows rows = new Rows();
        list.setAdapter(rows);
        // Puts the list in the activity's window, so it is attached while it scrolls.
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertFalse(RecyclerViewCommon.shouldDelay(list));
        // The listener stored by the first call; the assertion below shows that a second call
        // reuses it rather than storing a new one.
        Object listener = list.getTag(RecyclerViewCommon.TAG_SCROLL_LISTENER);
        assertFalse(RecyclerViewCommon.shouldDelay(list));
        assertEquals(listener, list.getTag(RecyclerViewCommon.TAG_SCROLL_LISTENER));

        // The main looper is not run here, so the scroll has started but not finished when
        // shouldDelay is asked.
        list.smoothScrollBy(0, 1000);
        assertTrue(RecyclerViewCommon.shouldDelay(list));

        // stopScroll brings the list back to idle, and the stored listener sees that change.
        list.stopScroll();
        assertFalse(RecyclerViewCommon.shouldDelay(list));
        // Exactly one onChanged follows the stop: the rebind of the whole list.
        assertEquals(1, rows.rebinds);
    }
}
