package com.selnetro.wristband.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The picker dialogs of the profile, opened in its edit mode as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class WheelDialogsTest {

    @Rule
    public final Phone phone = new Phone();

    /** A new patient's profile: sex 1, birthday 1980-01-01, nothing else set. */
    @Test
    public void eachPickerStartsOnTheFieldsValueOrItsDefaultAndCloseKeepsTheField() {
        phone.editProfile();
        phone.pick(R.id.height_tv);
        phone.pick(R.id.weiget_tv);
        phone.pick(R.id.blood_type_tv);
        phone.pick(R.id.birth_tv);
        assertEquals("170", phone.text(R.id.height_tv));
        assertEquals("65", phone.text(R.id.weiget_tv));
        assertEquals(phone.activity().getString(R.string.blood_other), phone.text(R.id.blood_type_tv));
        assertEquals("1980-01-01", phone.text(R.id.birth_tv));

        phone.click(R.id.sex_tv);
        Phone.spin(R.id.sex_wv, 1);
        Phone.shown(R.id.btn_close).performClick();
        Phone.idle();
        assertEquals(phone.activity().getString(R.string.sex_man), phone.text(R.id.sex_tv));
    }

    @Test
    public void birthdayDaysFollowTheYearAndMonth() {
        phone.editProfile();
        // 1980 is a leap year: February's days end at the 29th, however far the wheel is turned
        phone.pick(R.id.birth_tv, R.id.month_wv, 1, R.id.day_wv, 30);
        assertEquals("1980-02-29", phone.text(R.id.birth_tv));
        // 1981 is not: a day past the month's end goes back to the 1st
        phone.pick(R.id.birth_tv, R.id.yearh_wv, 1981 - 1917);
        assertEquals("1981-02-01", phone.text(R.id.birth_tv));
        // a profile without a birthday starts at the wheels' first year and month, January 1917
        phone.<TextView>view(R.id.birth_tv).setText("");
        phone.pick(R.id.birth_tv, R.id.day_wv, 30);
        assertEquals("1917-01-31", phone.text(R.id.birth_tv));
    }
}
