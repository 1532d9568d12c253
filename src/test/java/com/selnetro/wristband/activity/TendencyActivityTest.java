/*
 * Creates a doctor and a patient account through the Phone helper, binds them, uploads one reading
 * for the patient and gets the patient's id. It then signs in as the doctor and opens
 * TendencyActivity for that patient. The checks cover the title, the reading and its date, and the
 * left button finishing the activity.
 */
package com.selnetro.wristband.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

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
public class TendencyActivityTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void showsAnotherUsersTrend() {
        String doctor = Phone.account(3, "123456");
        String patient = Phone.account(1, "123456");
        Phone.postAs(patient, "123456", "bindDoctor", "mobile=" + doctor);
        Phone.upload(patient, "123456", "2024-05-01 08:00", 150, 95, 88);
        // The regex replaces the whole reply with the value of its "id" field.
        String patientId = Phone.postAs(patient, "123456", "getUserInfo", "")
                .replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
        phone.start().agree().signIn(doctor, "123456");

        TendencyActivity.startActivity(phone.activity(), patientId);
        // The controller of the activity that was just started, used below to finish its
        // lifecycle.
        ActivityController<? extends Activity> controller = Phone.follow();
        Activity trend = controller.get();
        View window = trend.getWindow().getDecorView();
        // The activity's own title bar, without the pages' headers.
        assertEquals(List.of("血压趋势"), Phone.texts(window, R.id.title));
        // The reading arrives asynchronously, so this waits until it shows: systolic 150 and
        // diastolic 95 from the upload, while 88 is not checked.
        Phone.waitFor(() -> Phone.texts(window, R.id.systolic_tv).equals(List.of("150/95")));
        assertEquals(List.of("2024-05-01 08:00"), Phone.texts(window, R.id.date_tv));

        Phone.find(window, R.id.btn_left).performClick();
        assertTrue(trend.isFinishing());
        // Runs the rest of the lifecycle, so the activity is torn down before the next test.
        controller.pause().stop().destroy();
    }
}
