package com.selnetro.wristband.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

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
        open(patient);

        bind(doctor);
        Phone.waitFor(() -> phone.texts(R.id.mac_tv).contains(doctor));

        Phone.longPress((View) phone.view(R.id.mac_tv).getParent());
        ((TextView) Phone.inDialog(R.id.right_btn)).performClick();
        Phone.waitFor(() -> shown(R.id.fail_view));
        assertEquals(List.of(), phone.texts(R.id.mac_tv));
    }

    @Test
    public void serverRefusesUnknownMobileAndNonDoctor() {
        String guardian = Phone.account(2, "pw");
        String patient = Phone.account(1, "pw");
        open(patient);

        bind("13999999999");
        Phone.waitFor(() -> phone.toasts().contains("该手机号未注册"));
        bind(guardian);
        Phone.waitFor(() -> phone.toasts().contains("该用户不是医生"));
        assertTrue(shown(R.id.fail_view));
    }

    private void open(String patient) {
        phone.start().agree().signIn(patient, "pw");
        phone.click(R.id.layout3);
        phone.click(R.id.doctor_binding);
        Phone.waitFor(() -> phone.screen() instanceof DoctorLayout && shown(R.id.fail_view));
    }

    private void bind(String mobile) {
        phone.click(R.id.refresh_tv);
        ((TextView) Phone.inDialog(R.id.phone_tv)).setText(mobile);
        ((TextView) Phone.inDialog(R.id.right_btn)).performClick();
    }

    private boolean shown(int id) {
        return Phone.find(phone.activity().getWindow().getDecorView(), id) != null;
    }
}
