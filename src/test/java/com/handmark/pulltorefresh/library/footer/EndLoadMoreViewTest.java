/*
 * Checks that EndLoadMoreView, once built on a RecyclerView, adds a band of extra space under the
 * last row only and draws the end text once inside that band. Rows is an adapter of three 100 px
 * rows, and the list is measured and laid out by hand at 480 x 800. A Canvas subclass records
 * every text it is asked to draw, along with its position, instead of painting it. The list is
 * drawn a second time with side padding to check that the text's x position stays the same.
 */
package com.handmark.pulltorefresh.library.footer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import welriro.rio.base.R;

/** The footer needs none of the app, so the plain Application hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EndLoadMoreViewTest {

    /** Three rows 100 px tall. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            // The fixed 100 px height puts the row bottoms at 100, 200 and 300, and the assertions
            // below depend on these numbers.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    @Test
    public void drawsTheEndTextInABandBelowTheLastRow() {
        // The Activity supplies the themed Context and the resources that the footer and the
        // dimension lookup need.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        list.setLayoutManager(layout);
        list.setAdapter(new Rows());
        // The new object is not kept; the changed decorated bottom asserted below comes from it
        // having hooked itself into the list when it was built.
        new EndLoadMoreView(activity, list);
        // The list is never put in a window, so measure and layout are run by hand; 800 px tall
        // holds all three rows and the band.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Read from resources rather than written as a number, so the assertions follow any change
        // to the dimension.
        int band = activity.getResources().getDimensionPixelSize(R.dimen.end_foot_h);
        View last = list.getChildAt(2);
        assertEquals(300, last.getBottom());
        // With a band of 50 px, for example, the last row's view still ends at 300 while its
        // decorated bottom is 350.
        assertEquals(300 + band, layout.getDecoratedBottom(last));
        // The first row's decorated bottom equals its own bottom, so rows other than the last get
        // no band.
        assertEquals(100, layout.getDecoratedBottom(list.getChildAt(0)));

        List<String> texts = new ArrayList<>();
        List<Float> baselines = new ArrayList<>();
        List<Float> starts = new ArrayList<>();
        // Only this drawText overload is recorded; text drawn through any other overload would
        // leave the lists empty and fail the first assertion.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                baselines.add(y);
                starts.add(x);
            }
        };
        list.draw(canvas);

        // Exactly one drawText call is made for the whole list, and its text is R.string.end.
        assertEquals(List.of(activity.getString(R.string.end)), texts);
        // The baseline lies below the last row (greater than 300) and no lower than the band's
        // end.
        assertTrue(baselines.get(0) > 300 && baselines.get(0) <= 300 + band);

        // Equal side paddings keep the row centred where it was.
        list.setPadding(40, 0, 40, 0);
        // Draws again into the same recorder, so index 0 is the x before the padding and index 1
        // the x after it; 40 + 40 px narrows the content from 480 to 400 px while its centre stays
        // at 240.
        list.draw(canvas);
        assertEquals(starts.get(0), starts.get(1), 0f);
    }
}
