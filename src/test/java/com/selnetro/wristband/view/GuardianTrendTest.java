/*
 * Checks that a guardian sees a bound patient's readings. The patient binds the guardian's mobile
 * through the server and uploads one reading, then the guardian signs in. The list, filled
 * asynchronously, is polled until it shows that reading as "142/91" with its time.
 */
package com.selnetro.wristband.view;

import static org.junit.Assert.assertEquals;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class GuardianTrendTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void guardianSeesBoundPatientsReadings() {
        String guardian = Phone.account(2, "pw");
        String patient = Phone.account(1, "pw");
        Phone.postAs(patient, "pw", "bindRelation", "mobile=" + guardian);
        Phone.upload(patient, "pw", "2024-05-02 09:15", 142, 91, 77);

        phone.start().agree().signIn(guardian, "pw");
        Phone.waitFor(() -> phone.texts(R.id.systolic_tv).equals(List.of("142/91")));
        assertEquals(List.of("2024-05-02 09:15"), phone.texts(R.id.date_tv));
    }
}
