/*
 * Checks the trend tab's line charts with real rendering. trendTab creates an account, uploads
 * readings, signs in and keeps the tab's ViewPager. swipe moves one page, and chart picks the
 * LineChartView on the page now in view. lines reads the data a chart was given, and drawn counts
 * pixels of a colour in a rendered frame. Posting GetBloodTendencyEvent makes both charts reload
 * from the server.
 */
package com.selnetro.wristband.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;
import com.selnetro.wristband.event.GetBloodTendencyEvent;
import com.selnetro.wristband.utils.Utils;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrendChartsTest {

    @Rule
    public final Phone phone = new Phone();

    private String mobile;
    private ViewPager pager;

    private void trendTab(String... readings) {
        mobile = Phone.account(1, "123456");
        store(readings);
        phone.start().agree().signIn(mobile, "123456");
        phone.click(R.id.layout2);
        pager = phone.view(R.id.view_pager);
    }

    /** Readings as "time systolic diastolic pulse", uploaded as the app uploads them. */
    private void store(String... readings) {
        for (String reading : readings) {
            // Fields are split on single spaces, so v[0] and v[1] are the date and time and v[2]
            // to v[4] are systolic, diastolic and pulse.
            String[] v = reading.split(" ");
            Phone.upload(mobile, "123456", v[0] + " " + v[1], Integer.parseInt(v[2]), Integer.parseInt(v[3]),
                    Integer.parseInt(v[4]));
        }
    }

    @Test
    public void pressureAndPulseChartsDrawTheReadings() {
        trendTab("2024-05-01 08:00 120 80 70", "2024-05-02 09:00 135 85 75",
                "2024-05-02 12:30 128 78 68", "2024-05-03 08:00 142 92 82");
        // The first swipe lands on the pressure chart, which has two lines; a second swipe reaches
        // the pulse chart, which has one.
        swipe();
        LineChartView pressure = chart();
        // Chart data arrives asynchronously, so the test waits for all four points before reading
        // them.
        Phone.waitFor(() -> lines(pressure).get(0).getValues().size() == 4);
        assertEquals("[120, 135, 128, 142]", ys(lines(pressure).get(0)));
        assertEquals("[80, 85, 78, 92]", ys(lines(pressure).get(1)));
        assertTrue(drawn(pressure, ChartUtils.COLOR_BLUE) && drawn(pressure, ChartUtils.COLOR_VIOLET));
        phone.png("trend-pressure-chart");

        swipe();
        LineChartView pulse = chart();
        assertEquals(1, lines(pulse).size());
        assertEquals("[70, 75, 68, 82]", ys(lines(pulse).get(0)));
        assertTrue(drawn(pulse, ChartUtils.COLOR_BLUE));
        phone.png("trend-pulse-chart");

        // A new reading was uploaded: the app then posts this event, as after a measurement.
        store("2024-05-04 07:30 118 76 66");
        EventBus.getDefault().post(new GetBloodTendencyEvent());
        // One event refreshes both charts: pulse and pressure each gain the fifth reading.
        Phone.waitFor(() -> lines(pulse).get(0).getValues().size() == 5);
        assertEquals("[70, 75, 68, 82, 66]", ys(lines(pulse).get(0)));
        assertEquals("[120, 135, 128, 142, 118]", ys(lines(pressure).get(0)));
    }

    /**
     * The window is 0 to 300 (pulse 0 to 150) high and as wide as the points: none, one, and
     * eight or more readings sampled to seven points ending at the newest.
     */
    @Test
    public void chartRangeFollowsReadings() {
        trendTab();
        swipe();
        LineChartView pressure = chart();
        // With no readings, lines stays null until the chart has been given data at all, so this
        // waits for that first load.
        Phone.waitFor(() -> lines(pressure) != null);
        assertRange(pressure, 0, 300);
        // Draws the chart with no points, and below with one point, so rendering these edge cases
        // is exercised.
        Phone.draw(pressure);

        store("2024-05-01 08:00 120 80 70");
        EventBus.getDefault().post(new GetBloodTendencyEvent());
        Phone.waitFor(() -> lines(pressure).get(0).getValues().size() == 1);
        assertRange(pressure, 0, 300);
        Phone.draw(pressure);

        // Days 2 to 9 give dates 2024-05-02 to 09 with systolic 122 to 129, nine readings in all
        // with day 1. Seven sampled points then run from 120, the oldest, to 129, the newest, at x
        // 0 to 6.
        for (int day = 2; day <= 9; day++) {
            store("2024-05-0" + day + " 08:00 " + (120 + day) + " 80 70");
        }
        EventBus.getDefault().post(new GetBloodTendencyEvent());
        Phone.waitFor(() -> lines(pressure).get(0).getValues().size() == 7);
        List<PointValue> points = lines(pressure).get(0).getValues();
        assertEquals(120, points.get(0).getY(), 0);
        assertEquals(129, points.get(6).getY(), 0);
        assertRange(pressure, 6, 300);
        swipe();
        assertRange(chart(), 6, 150);
    }

    /** Utils' other helpers: no SIM gives no provider; a whole price loses its decimals in any locale. */
    @Test
    public void providerWithoutSimAndWholePriceWithDecimalComma() {
        Phone.idle(); // lets APP's service binding arrive, as on a phone
        assertEquals(null, Utils.getProvidersName(RuntimeEnvironment.getApplication()));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // The price is divided by 100 and uses the locale's decimal separator: "100" gives "1"
            // and "150" gives "1,5" under German.
            assertEquals("1", Utils.getFormatPrice("100"));
            assertEquals("1,5", Utils.getFormatPrice("150"));
        } finally {
            // The default locale is process-wide, so it is put back even when an assertion fails.
            Locale.setDefault(locale);
        }
    }

    private static void assertRange(LineChartView chart, float right, float top) {
        Viewport v = chart.getMaximumViewport();
        assertEquals(0, v.left, 0);
        assertEquals(right, v.right, 0);
        assertEquals(0, v.bottom, 0);
        assertEquals(top, v.top, 0);
    }

    /** Swipes the pager one page to the left, as a finger does. */
    private void swipe() {
        int w = pager.getWidth();
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Eleven events 16 ms apart move from w-10 down to 10 in steps of (w-20)/10. With w =
            // 1000, x runs 990, 892, …, 10.
            MotionEvent e = MotionEvent.obtain(t, t + 16 * i, action, w - 10 - (w - 20) * i / 10f, y, 0);
            pager.dispatchTouchEvent(e);
            e.recycle();
        }
        // The pager settles as frames are drawn, which the host does not do by itself.
        for (int i = 0; i < 60; i++) {
            Phone.idleFor(16);
            pager.computeScroll();
        }
    }

    /** The chart on the page in view. */
    private LineChartView chart() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Only a page that has fully settled has its left edge equal to the pager's scroll, so
            // a half-finished swipe ends in the error below.
            if (page.getLeft() == pager.getScrollX()) {
                return page.findViewById(R.id.chart_lcv);
            }
        }
        throw new AssertionError("no page in view");
    }

    @SuppressWarnings("unchecked")
    private static List<Line> lines(LineChartView chart) {
        try {
            // LineChartView keeps its data in a private field named "data", read here by
            // reflection. It is null before the first load.
            Field data = LineChartView.class.getDeclaredField("data");
            data.setAccessible(true);
            LineChartData shown = (LineChartData) data.get(chart);
            return shown == null ? null : shown.getLines();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ys(Line line) {
        List<Integer> ys = new ArrayList<>();
        for (PointValue p : line.getValues()) {
            // Values are truncated to int so whole lists compare as strings such as "[120, 135]".
            ys.add((int) p.getY());
        }
        return ys.toString();
    }

    /** Whether a line of this colour shows on the chart. */
    private static boolean drawn(View chart, int color) {
        Bitmap bitmap = Phone.draw(chart);
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        // A line counts as drawn when more than half the bitmap's width in pixels has exactly this
        // colour. A 400-wide chart needs 201, and blended edge pixels never match.
        return count > bitmap.getWidth() / 2;
    }
}
