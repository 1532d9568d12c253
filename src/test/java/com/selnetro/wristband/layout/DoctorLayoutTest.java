/*
 * Checks a patient's doctor bindings against the server. Binding a doctor by mobile lists that
 * doctor, and a long press plus confirmation unbinds them. The server refuses a mobile that is not
 * registered and one that does not belong to a doctor.
 */
package com.selnetro.wristband.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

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
public class DoctorLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void patientBindsListsAndUnbindsDoctor() {
        String doctor = Phone.account(3, "pw");
        String patient = Phone.account(1, "pw");
        phone.bindings(patient, "pw", R.id.doctor_binding);
        assertTrue(phone.screen() instanceof DoctorLayout);

        phone.bindByMobile(doctor);
        Phone.waitFor(() -> phone.texts(R.id.mac_tv).contains(doctor));

        // The long press goes to the row that holds the mac_tv text. After the unbind, fail_view
        // marks the empty list.
        Phone.longPress((View) phone.view(R.id.mac_tv).getParent());
        Phone.confirm();
        Phone.waitFor(() -> phone.has(R.id.fail_view));
        assertEquals(List.of(), phone.texts(R.id.mac_tv));
    }

    @Test
    public void serverRefusesUnknownMobileAndNonDoctor() {
        String guardian = Phone.account(2, "pw");
        String patient = Phone.account(1, "pw");
        phone.bindings(patient, "pw", R.id.doctor_binding);
        assertTrue(phone.screen() instanceof DoctorLayout);

        phone.bindByMobile("13999999999");
        Phone.waitFor(() -> phone.toasts().contains("该手机号未注册"));
        phone.bindByMobile(guardian);
        Phone.waitFor(() -> phone.toasts().contains("该用户不是医生"));
        // After both refusals the list is still empty.
        assertTrue(phone.has(R.id.fail_view));
    }
}
