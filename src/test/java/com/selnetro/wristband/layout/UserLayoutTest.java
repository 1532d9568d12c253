package com.selnetro.wristband.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class UserLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    private String mobile;

    /** Signs in as a new patient and opens the profile from the account tab, in edit mode. */
    private void openProfile() {
        mobile = Phone.account(1, "secret1");
        phone.start().agree().signIn(mobile, "secret1");
        phone.click(R.id.layout3);
        phone.click(R.id.user_info);
        Phone.waitFor(() -> phone.text(R.id.phone_tv).equals(mobile));
        phone.click(R.id.connection_state);
    }

    /** Opens the picker of the field, turns each wheel to its item and confirms. */
    private void pick(int field, int... wheelsAndItems) {
        phone.click(field);
        for (int i = 0; i < wheelsAndItems.length; i += 2) {
            Phone.spin(wheelsAndItems[i], wheelsAndItems[i + 1]);
        }
        Phone.shown(R.id.btn_complete).performClick();
        Phone.idle();
    }

    @Test
    public void editsTheProfileWithThePickersSavesAndRefreshes() {
        openProfile();
        phone.type(R.id.user_name_tv, "张三");
        phone.type(R.id.email_tv, "zs@example.com");
        pick(R.id.sex_tv, R.id.sex_wv, 1);
        pick(R.id.birth_tv, R.id.yearh_wv, 1990 - 1917, R.id.month_wv, 4, R.id.day_wv, 11);
        pick(R.id.height_tv, R.id.sex_wv, 175 - 50);
        pick(R.id.weiget_tv, R.id.sex_wv, 68 - 20);
        pick(R.id.blood_type_tv, R.id.sex_wv, 2);
        assertEquals("1990-05-12", phone.text(R.id.birth_tv));

        phone.click(R.id.connection_state);
        Phone.waitFor(() -> phone.toasts().contains(phone.activity().getString(R.string.update_password_success)));
        String stored = Phone.post("login", "mobile=" + mobile + "&password=secret1");
        for (String field : new String[] {"\"name\":\"张三\"", "\"sex\":\"2\"", "\"birthday\":\"1990-05-12\"",
                "\"height\":\"175\"", "\"weight\":\"68\"", "\"blood\":\"3\"", "\"email\":\"zs@example.com\""}) {
            assertTrue(stored, stored.contains(field));
        }

        // the screen reloads from the server, and the account tab hears of the change
        Phone.waitFor(() -> phone.text(R.id.connection_state).equals(phone.activity().getString(R.string.edit_tv)));
        assertEquals("女", phone.text(R.id.sex_tv));
        assertEquals(phone.activity().getString(R.string.blood_ab), phone.text(R.id.blood_type_tv));
        phone.back();
        Phone.waitFor(() -> phone.text(R.id.login_name).equals("张三"));
    }
}
