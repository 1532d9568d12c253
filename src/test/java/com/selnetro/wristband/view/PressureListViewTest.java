package com.selnetro.wristband.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class PressureListViewTest {

    @Rule
    public final Phone phone = new Phone();

    private String mobile;
    private PullToRefreshListView list;

    /** A patient with a reading at 08:00 on each of 2024-05-01 to 05-12, on the trend tab. */
    private void trendTab() {
        mobile = Phone.account(1, "123456");
        for (int day = 1; day <= 12; day++) {
            store(day, 110 + day);
        }
        phone.start().agree().signIn(mobile, "123456");
        phone.click(R.id.layout2);
        list = phone.view(R.id.pull_refresh_list);
        Phone.waitFor(() -> rows() == 10);
    }

    private void store(int day, int systolic) {
        Phone.upload(mobile, "123456", String.format("2024-05-%02d 08:00", day), systolic, 80, 70);
    }

    @Test
    public void pagesRefreshesAndQueriesDates() {
        trendTab();
        assertEquals("2024-05-12 08:00", date(1));
        assertEquals("2024-05-03 08:00", date(10));

        assertTrue(Phone.pull(list, false));
        Phone.waitFor(() -> rows() == 12);
        assertEquals("2024-05-01 08:00", date(12));

        store(13, 130);
        assertTrue(Phone.pull(list, true));
        Phone.waitFor(() -> rows() == 10 && date(1).equals("2024-05-13 08:00"));

        phone.click(R.id.refresh_tv);
        pickDate(R.id.from_date, LocalDate.of(2024, 5, 3));
        pickDate(R.id.to_date, LocalDate.of(2024, 5, 5));
        assertEquals("2024-05-03", phone.text(R.id.from_date));
        phone.click(R.id.query_btn);
        Phone.waitFor(() -> rows() == 3);
        assertEquals("2024-05-05 08:00", date(1));
        assertEquals("2024-05-03 08:00", date(3));
    }

    @Test
    public void deletesReadingAfterConfirm() {
        trendTab();
        ListView rows = list.getRefreshableView();
        // a load scrolls the list towards its end, so the newest reading is scrolled back into view
        rows.setSelection(0);
        Phone.idle();
        Phone.longPress(rows.getChildAt(1 - rows.getFirstVisiblePosition()));
        assertEquals("确定删除吗？", ((TextView) Phone.inDialog(R.id.content_tv)).getText().toString());
        Phone.confirm();

        Phone.waitFor(() -> date(1).equals("2024-05-11 08:00"));
        assertEquals(10, rows());
        assertTrue(phone.toasts().contains("删除成功"));
        String stored = Phone.postAs(mobile, "123456", "getPressures", "page=1&count=20");
        assertTrue(stored.contains("2024-05-11 08:00"));
        assertFalse(stored.contains("2024-05-12 08:00"));
    }

    /**
     * An empty page ends paging: pulling up no longer loads, even once later pages have rows,
     * until a pull down brings rows again. A start date after the end date is refused.
     */
    @Test
    public void pagingEndsAtEmptyPageAndStartAfterEndIsRefused() {
        trendTab();
        assertTrue(Phone.pull(list, false));
        Phone.waitFor(() -> rows() == 12);
        assertTrue(Phone.pull(list, false));
        Phone.waitFor(() -> !Phone.refreshing(list, false));
        for (int day = 13; day <= 22; day++) {
            store(day, 120);
        }
        assertFalse(Phone.pull(list, false));
        assertEquals(12, rows());
        assertTrue(Phone.pull(list, true));
        Phone.waitFor(() -> date(1).equals("2024-05-22 08:00"));
        assertTrue(Phone.pull(list, false));
        Phone.waitFor(() -> rows() == 20);

        phone.click(R.id.refresh_tv);
        pickDate(R.id.from_date, LocalDate.of(2024, 5, 6));
        pickDate(R.id.to_date, LocalDate.of(2024, 5, 5));
        phone.click(R.id.query_btn);
        assertTrue(phone.toasts().contains("开始日期不能晚于结束日期"));
        Phone.idleFor(1000);
        assertEquals(20, rows());
    }

    /**
     * Rows shown while a query is unanswered take a touch; a failed query, a reload once the last
     * reading is deleted and a failed pull on the empty list leave the list empty and the pull
     * ended. April has 30 days: the 31st turned to on the wheel gives the 30th.
     */
    @Test
    public void emptyOrFailedLoadsEmptyTheListAndEndThePull() throws Exception {
        mobile = Phone.account(1, "123456");
        store(1, 120);
        store(2, 121);
        phone.start().agree().signIn(mobile, "123456");
        phone.click(R.id.layout2);
        list = phone.view(R.id.pull_refresh_list);
        Phone.waitFor(() -> rows() == 2);
        ListView rows = list.getRefreshableView();

        phone.click(R.id.refresh_tv);
        phone.pick(R.id.from_date, R.id.yearh_wv, 2024 - 1917, R.id.month_wv, 3, R.id.day_wv, 30);
        assertEquals("2024-04-30", phone.text(R.id.from_date));
        pickDate(R.id.to_date, LocalDate.of(2024, 4, 30));
        String host = System.getProperty("wristband.host");
        // a server that takes the query and doesn't answer; the second row is touched meanwhile
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("wristband.host", "http://127.0.0.1:" + silent.getLocalPort() + "/Wristband/");
            phone.view(R.id.query_btn).performClick();
            Phone.tap(rows.getChildAt(2 - rows.getFirstVisiblePosition()));
        }
        String empty = phone.activity().getString(R.string.load_fail_text);
        Phone.waitFor(() -> Phone.shows(list, empty));

        System.setProperty("wristband.host", host);
        assertTrue(Phone.pull(list, true));
        Phone.waitFor(() -> rows() == 2);
        for (int left = 1; left >= 0; left--) {
            rows.setSelection(0);
            Phone.idle();
            Phone.longPress(rows.getChildAt(1 - rows.getFirstVisiblePosition()));
            Phone.confirm();
            int shown = left;
            Phone.waitFor(() -> rows() == shown);
        }

        System.setProperty("wristband.host", "http://127.0.0.1:1/Wristband/");
        assertTrue(Phone.pull(list, true));
        Phone.waitFor(() -> !Phone.refreshing(list, true));
        System.setProperty("wristband.host", host);
    }

    private int rows() {
        return list.getRefreshableView().getAdapter().getCount() - 2;
    }

    /** The date shown on the list's row at this position (1 is the first reading). */
    private String date(int position) {
        ListView rows = list.getRefreshableView();
        return Phone.text(rows.getAdapter().getView(position, null, rows), R.id.date_tv);
    }

    /** Opens the date dialog from its field and turns its wheels (years from 1917) to the date. */
    private void pickDate(int field, LocalDate date) {
        phone.pick(field, R.id.yearh_wv, date.getYear() - 1917, R.id.month_wv, date.getMonthValue() - 1,
                R.id.day_wv, date.getDayOfMonth() - 1);
    }
}
