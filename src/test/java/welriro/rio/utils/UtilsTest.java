/*
 * Tests four small helpers: URLRequest splitting a URL at its query, TabHelper tracking the
 * checked view among a parent's children, DoubleClickHelper telling first from second clicks
 * inside a time window, and PositionClickListener passing a stored position along with the clicked
 * view's id.
 */
package welriro.rio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** These helpers need none of the app, so the plain Application hosts them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilsTest {

    @Test
    public void splitsAUrlIntoPathAndParams() {
        // Leading and trailing spaces do not reach the path; "name" has no value and "size=10=x"
        // has two equals signs.
        String url = " http://127.0.0.1/list?page=2&name&size=10=x ";
        assertEquals("http://127.0.0.1/list", URLRequest.toPath(url));
        Map<String, String> params = URLRequest.toParam(url);
        assertEquals("2", params.get("page"));
        assertEquals("", params.get("name"));
        // For size=10=x only 10 is kept; the text after the second '=' is dropped.
        assertEquals("10", params.get("size"));
        assertEquals(3, params.size());
    }

    @Test
    public void urlsWithoutAQueryGiveNoPathAndNoParams() {
        // Without a '?' there is nothing to split, so toPath answers null, as it does for null.
        assertNull(URLRequest.toPath("http://127.0.0.1/list"));
        assertNull(URLRequest.toPath(null));
        assertTrue(URLRequest.toParam("http://127.0.0.1/list").isEmpty());
    }

    @Test
    public void tabsReportTheCheckedOneOnBindAndClick() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout parent = new LinearLayout(context);
        int[] ids = {101, 102, 103};
        for (int id : ids) {
            View tab = new View(context);
            tab.setId(id);
            parent.addView(tab);
        }
        List<String> checked = new ArrayList<>();
        // Binding with 102 checks position 1 at once and reports it; this listener records only
        // the checked calls.
        TabHelper<View> tabs = TabHelper.bind(parent, 102, ids, (view, position, id, isChecked, isNeedAdapter) -> {
            if (isChecked) {
                checked.add(position + ":" + id);
            }
        });
        parent.findViewById(103).performClick();
        // Checking by position also reports to the listener, even with false as the second
        // argument, which gives "0:101".
        tabs.setCheckedPosition(0, false);

        assertEquals(List.of("1:102", "2:103", "0:101"), checked);
        assertTrue(tabs.isCurrent(101));
    }

    @Test
    public void tabsWithoutAListenerOrViewChangeNothing() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout parent = new LinearLayout(context);
        View tab = new View(context);
        tab.setId(7);
        parent.addView(tab);
        // No listener is set, and id 8 has no view in the parent.
        TabHelper<View> tabs = new TabHelper<>(parent, new int[]{7, 8});
        tabs.setCheckedItem(7, true);
        assertEquals(0, tabs.getCurrent());
        // Only ids with a view in the parent enter the map, so 8 is left out.
        assertEquals(1, tabs.getMap().size());
    }

    @Test
    public void aSecondClickInsideTheWindowIsTheSecond() throws InterruptedException {
        List<String> calls = new ArrayList<>();
        OnDoubleClickListener listener = new OnDoubleClickListener() {
            @Override
            public void onFirstClick() {
                calls.add("first");
            }

            @Override
            public void onSecondClick() {
                calls.add("second");
            }
        };
        // The helper reads the wall clock, so the window is waited out for real.
        assertTrue(DoubleClickHelper.start(listener, 500));
        assertFalse(DoubleClickHelper.start(listener, 500));
        // 600 ms outlasts the 500 ms window, so the next call counts as a first click again.
        Thread.sleep(600);
        assertTrue(DoubleClickHelper.start(listener, 500));
        assertEquals(List.of("first", "second", "first"), calls);
        assertFalse(DoubleClickHelper.start(null, 500));
    }

    @Test
    public void aClickCarriesItsPositionAndViewId() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setId(42);
        int[] got = new int[2];
        view.setOnClickListener(new PositionClickListener(5) {
            @Override
            public void onClick(View v, int id, int position) {
                got[0] = id;
                got[1] = position;
            }
        });
        // performClick runs onClick(View), which passes on the view's id and the position given to
        // the constructor.
        view.performClick();
        assertEquals(42, got[0]);
        assertEquals(5, got[1]);
    }
}
