/*
 * Tests a doctor's patient list served by the server. Eleven bound patients arrive ten per page: a
 * pull up loads the rest and a pull down reloads the first page. A name search narrows the list,
 * tapping a patient opens their trend, and a long press unbinds them. rows() counts only patient
 * rows and ignores the list's header and footer.
 */
package com.selnetro.wristband.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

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
        // This single uploaded reading belongs to that patient, and it is what their trend screen
        // must show.
        Phone.upload(patients[10], "pw", "2024-05-01 08:30", 128, 84, 72);
        phone.start().agree().signIn(doctor, "pw");
        Phone.waitFor(() -> rows() == 10);

        // Passing false pulls from the bottom and loads the next page, which brings the count to
        // 11. Passing true pulls from the top and reloads from the start, back to 10.
        Phone.pull(phone.view(R.id.patient_pull_refresh_list), false);
        Phone.waitFor(() -> rows() == 11);
        Phone.pull(phone.view(R.id.patient_pull_refresh_list), true);
        Phone.waitFor(() -> rows() == 10);

        search("wan");
        Phone.waitFor(() -> rows() == 1);
        assertEquals(List.of(patients[10]), phone.texts(R.id.mac_tv));

        Phone.tap(row());
        // follow gives the controller of the activity the tap started; once checked, it is paused,
        // stopped and destroyed by hand.
        ActivityController<? extends Activity> trend = Phone.follow();
        View window = trend.get().getWindow().getDecorView();
        Phone.waitFor(() -> Phone.texts(window, R.id.systolic_tv).equals(List.of("128/84")));
        trend.pause().stop().destroy();

        Phone.longPress(row());
        Phone.confirm();
        Phone.waitFor(() -> rows() == 10);
        search("wan");
        // After the unbind the search has no match, and the list shows the load_fail_text message
        // instead of rows.
        String empty = phone.activity().getString(R.string.load_fail_text);
        Phone.waitFor(() -> Phone.shows(phone.view(R.id.patient_pull_refresh_list), empty));
        assertEquals(0, rows());
        assertEquals(List.of(), phone.texts(R.id.mac_tv));
    }

    @Test
    public void unbindingTheLastPatientEmptiesTheList() {
        String doctor = Phone.account(3, "pw");
        Phone.postAs(Phone.account(1, "pw"), "pw", "bindDoctor", "mobile=" + doctor);
        phone.start().agree().signIn(doctor, "pw");
        Phone.waitFor(() -> rows() == 1);
        Phone.longPress(row());
        Phone.confirm();
        Phone.waitFor(() -> rows() == 0);
        assertTrue(Phone.shows(phone.view(R.id.patient_pull_refresh_list), phone.activity().getString(R.string.load_fail_text)));
    }

    private void search(String name) {
        phone.click(R.id.refresh_tv);
        phone.type(R.id.user_tv, name);
        phone.click(R.id.query_btn);
    }

    /** The patients listed, without the pull indicators' rows. */
    private int rows() {
        ListView list = phone.list(R.id.patient_pull_refresh_list);
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row of the one patient listed. */
    private View row() {
        // mac_tv sits two levels below the row view.
        return (View) phone.view(R.id.mac_tv).getParent().getParent();
    }
}
