/*
 * Tests the guardian list on RelationLayout from a patient account: binding by mobile through the
 * screen, and unbinding with a long press and a confirmation. It also checks that a malformed
 * mobile is refused before anything is sent, and that the shown list is kept when a reload after a
 * bind fails.
 */
package com.selnetro.wristband.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;
import com.selnetro.wristband.client.TProgress;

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

        // The long press goes to the row holding mac_tv, its parent; once confirmed, the list
        // empties and fail_view takes its place.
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

        // Dropping the first digit makes the number malformed; the only toast is
        // login_phone_error, and fail_view stays because nothing was bound.
        phone.bindByMobile(guardian.substring(1));
        assertEquals(List.of(phone.activity().getString(R.string.login_phone_error)), phone.toasts());
        assertTrue(phone.has(R.id.fail_view));
    }

    /** A reload that fails after a bind keeps the guardians listed before it. */
    @Test
    public void failedReloadKeepsTheListedGuardians() {
        String guardian = Phone.account(2, "pw");
        String patient = Phone.account(1, "pw");
        // The first guardian is bound straight on the server before sign-in, so the screen opens
        // with exactly one row.
        Phone.postAs(patient, "pw", "bindRelation", "mobile=" + guardian);
        phone.start().agree().signIn(patient, "pw");
        phone.click(R.id.layout3);
        phone.click(R.id.relation_binding);
        Phone.waitFor(() -> phone.texts(R.id.mac_tv).equals(List.of(guardian)));

        phone.click(R.id.refresh_tv);
        Phone.<TextView>inDialog(R.id.phone_tv).setText(Phone.account(2, "pw"));
        Phone.inDialog(R.id.right_btn).performClick();
        // the bind is on its way; the server is gone when the list is fetched again
        String host = System.getProperty("wristband.host");
        System.setProperty("wristband.host", "http://127.0.0.1:1/Wristband/");
        Phone.waitFor(() -> !TProgress.isShow);
        System.setProperty("wristband.host", host);
        assertEquals(List.of(guardian), phone.texts(R.id.mac_tv));
    }
}
