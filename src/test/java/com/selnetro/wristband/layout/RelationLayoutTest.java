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
public class RelationLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void patientBindsListsAndUnbindsGuardian() {
        String guardian = Phone.account(2, "pw");
        String patient = Phone.account(1, "pw");
        phone.bindings(patient, "pw", R.id.relation_binding);
        assertTrue(phone.screen() instanceof RelationLayout);

        phone.bindByMobile(guardian);
        Phone.waitFor(() -> phone.texts(R.id.mac_tv).contains(guardian));

        Phone.longPress((View) phone.view(R.id.mac_tv).getParent());
        Phone.confirm();
        Phone.waitFor(() -> phone.has(R.id.fail_view));
        assertEquals(List.of(), phone.texts(R.id.mac_tv));
    }

    @Test
    public void malformedMobileIsRefusedByTheApp() {
        String guardian = Phone.account(2, "pw");
        String patient = Phone.account(1, "pw");
        phone.bindings(patient, "pw", R.id.relation_binding);

        phone.bindByMobile(guardian.substring(1));
        assertEquals(List.of(phone.activity().getString(R.string.login_phone_error)), phone.toasts());
        assertTrue(phone.has(R.id.fail_view));
    }
}
