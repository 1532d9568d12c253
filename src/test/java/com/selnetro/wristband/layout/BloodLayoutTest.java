/*
 * Exercises the live measurement screen against the simulated wristband. The tests start from the
 * home tab, follow the rising cuff pressure, show the final values, stop from either side, and
 * show the wristband's alerts in a dialog. Each test signs in fresh, and only the first start in a
 * test goes through pickWristband; later starts reuse the bound device. keptOn() reads the window
 * flag and alert() reads the latest dialog.
 */
package com.selnetro.wristband.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;
import com.selnetro.wristband.host.Wristband;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class BloodLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void homeTabMeasuresShowsItLiveAndStoresTheResult() {
        phone.start().agree().signIn(Phone.account(1, "secret1"), "secret1");
        phone.click(R.id.test_tips_iv);
        assertTrue(phone.screen() instanceof BloodTestTipsLayout);
        // btn_left leaves the tips screen and returns to the home tab before measuring.
        phone.click(R.id.btn_left);

        phone.click(R.id.start_btn);
        phone.pickWristband();
        Phone.idleFor(100);
        assertTrue(phone.screen() instanceof BloodLayout);
        // the cuff pressure rises with each tick
        Phone.idleFor(Wristband.TICK_MS);
        // Two waits of one tick each move the count from 40 to 60, which is 20 per tick.
        assertEquals("40", phone.text(R.id.count_tv));
        Phone.idleFor(Wristband.TICK_MS);
        assertEquals("60", phone.text(R.id.count_tv));

        phone.wristband.finishMeasurement(128, 84, 72);
        Phone.idle();
        assertEquals("128", phone.text(R.id.systolic_value));
        assertEquals("84", phone.text(R.id.diastolic_value));
        assertEquals("72", phone.text(R.id.pulse_value));

        // the reading reaches the server and the trend list reloads with it
        phone.back();
        // Going back from the live screen also stops the measurement on the wristband.
        assertFalse(phone.wristband.isMeasuring());
        phone.click(R.id.layout2);
        ListView trend = phone.list(R.id.pull_refresh_list);
        // More than two entries means at least one reading besides the header and footer rows. The
        // extra idle lets the rows bind before the first systolic text is read.
        Phone.waitFor(() -> trend.getAdapter().getCount() > 2);
        Phone.idle();
        assertEquals("128/84", Phone.text(trend, R.id.systolic_tv));
    }

    @Test
    public void stoppingOnThePhoneOrOnTheWristbandEndsTheMeasurement() {
        phone.start().agree().signIn(Phone.account(1, "secret1"), "secret1");
        phone.click(R.id.start_btn);
        phone.pickWristband();
        Phone.idleFor(100);
        assertTrue(phone.screen() instanceof BloodLayout);
        phone.click(R.id.stop_btn);
        Phone.confirm();
        assertFalse(phone.wristband.isMeasuring());
        // The return to the home tab comes only after a delay, hence the two-second wait; by then
        // the keep-screen-on flag must be cleared.
        Phone.idleFor(2000);
        assertTrue(phone.screen() instanceof IndexLayout);
        assertFalse(keptOn());

        phone.click(R.id.start_btn);
        Phone.idleFor(100);
        assertTrue(phone.screen() instanceof BloodLayout);
        // The wristband ends the measurement itself, and the app leaves the live screen without
        // any confirmation.
        phone.wristband.stopOnDevice();
        Phone.idle();
        assertTrue(phone.screen() instanceof IndexLayout);
        assertFalse(keptOn());
    }

    /** Whether the window keeps the screen on, as it does while measuring. */
    private boolean keptOn() {
        // Tests only the FLAG_KEEP_SCREEN_ON bit of the window's flags, whatever other flags are
        // set.
        return (phone.activity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void theWristbandsAlertsShowOnTheLiveScreen() {
        phone.start().agree().signIn(Phone.account(1, "secret1"), "secret1");
        phone.click(R.id.start_btn);
        phone.pickWristband();
        Phone.idleFor(100);
        phone.wristband.shake();
        Phone.idle();
        assertEquals("测量时手臂晃动，请保持静止后重新测量", alert());
        Phone.confirm();
        assertTrue(phone.screen() instanceof IndexLayout);

        // With the battery low, the start is refused with an alert and the wristband never begins
        // measuring.
        phone.wristband.setLowBattery(true);
        phone.click(R.id.start_btn);
        Phone.idleFor(100);
        assertEquals("手环电量低，请充电后再测量", alert());
        Phone.confirm();
        assertTrue(phone.screen() instanceof IndexLayout);
        assertFalse(phone.wristband.isMeasuring());
    }

    private static String alert() {
        // Reads the message text of the most recently shown dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString();
    }
}
