package com.selnetro.wristband.layout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class PatientsByDoctorLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void doctorPagesSearchesOpensAndUnbindsPatients() {
        String doctor = Phone.account(3, "pw");
        String[] patients = new String[11];
        for (int i = 0; i < patients.length; i++) {
            patients[i] = Phone.account(1, "pw");
            Phone.postAs(patients[i], "pw", "updateUserInfo",
                    "sex=1&birthday=1980-01-01&name=" + (i == 10 ? "Wang" : "Li" + i));
            Phone.postAs(patients[i], "pw", "bindDoctor", "mobile=" + doctor);
        }
        Phone.upload(patients[10], "pw", "2024-05-01 08:30", 128, 84, 72);
        phone.start().agree().signIn(doctor, "pw");
        Phone.waitFor(() -> rows() == 10);

        pull(false);
        Phone.waitFor(() -> rows() == 11);
        pull(true);
        Phone.waitFor(() -> rows() == 10);

        search("wan");
        Phone.waitFor(() -> rows() == 1);
        assertEquals(List.of(patients[10]), phone.texts(R.id.mac_tv));

        Phone.tap(row());
        ActivityController<? extends Activity> trend = Phone.follow();
        View window = trend.get().getWindow().getDecorView();
        Phone.waitFor(() -> Phone.texts(window, R.id.systolic_tv).equals(List.of("128/84")));
        trend.pause().stop().destroy();

        Phone.longPress(row());
        Phone.confirm();
        Phone.waitFor(() -> rows() == 10);
        search("wan");
        String empty = phone.activity().getString(R.string.load_fail_text);
        Phone.waitFor(() -> Phone.shows(phone.view(R.id.patient_pull_refresh_list), empty));
        assertEquals(0, rows());
        assertEquals(List.of(), phone.texts(R.id.mac_tv));
    }

    private void search(String name) {
        phone.click(R.id.refresh_tv);
        phone.type(R.id.user_tv, name);
        phone.click(R.id.query_btn);
    }

    private ListView list() {
        return ((PullToRefreshListView) phone.view(R.id.patient_pull_refresh_list)).getRefreshableView();
    }

    /** The patients listed, without the pull indicators' rows. */
    private int rows() {
        ListView list = list();
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row of the one patient listed. */
    private View row() {
        return (View) phone.view(R.id.mac_tv).getParent().getParent();
    }

    /** Scrolls the list to its start and drags a finger down it, or to its end and up, and lets go. */
    private void pull(boolean down) {
        for (int i = 0; i < list().getCount(); i++) {
            list().scrollListBy(down ? -list().getHeight() / 2 : list().getHeight() / 2);
        }
        Phone.idle();
        View view = phone.view(R.id.patient_pull_refresh_list);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        float step = (down ? 1 : -1) * view.getResources().getDisplayMetrics().density * 20;
        View root = view.getRootView();
        long start = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + 120, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        Phone.idle();
    }
}
