/*
 * Signs in as a patient, then a guardian, then a doctor, and checks which bottom tabs each one
 * sees. tabs() turns the tabs present into a space-separated list of names.
 */
package com.selnetro.wristband.layout;

import static org.junit.Assert.assertEquals;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen's tabs follow the identity of the user signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class IndexLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void tabsOfEachIdentity() {
        String patient = Phone.account(1, "secret");
        String guardian = Phone.account(2, "secret");
        String doctor = Phone.account(3, "secret");
        phone.start().agree().signIn(patient, "secret");
        assertEquals("home trend account", tabs());
        phone.signOut().signIn(guardian, "secret");
        assertEquals("trend account", tabs());
        phone.signOut().signIn(doctor, "secret");
        assertEquals("patients account", tabs());
        assertEquals("手机号：" + doctor, phone.accountTab());
    }

    private String tabs() {
        // names and ids are aligned by index, and this fixed order sets the order of the result;
        // for example, a patient gives home trend account.
        String[] names = {"patients", "home", "trend", "account"};
        int[] ids = {R.id.layout0, R.id.layout1, R.id.layout2, R.id.layout3};
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (phone.has(ids[i])) {
                // A space goes before every name except the first.
                shown.append(shown.length() > 0 ? " " : "").append(names[i]);
            }
        }
        return shown.toString();
    }
}
