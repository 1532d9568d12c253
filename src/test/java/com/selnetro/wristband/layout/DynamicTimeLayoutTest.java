package com.selnetro.wristband.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class DynamicTimeLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void readsAddsAndSwitchesTheTimedMeasurements() {
        phone.start().agree().signIn(Phone.account(1, "secret1"), "secret1");
        phone.click(R.id.layout3);
        phone.click(R.id.count_down);
        phone.pickWristband();
        assertTrue(phone.screen() instanceof DynamicTimeLayout);
        Phone.idleFor(500);
        assertEquals(2, phone.list(R.id.pull_refresh_list).getAdapter().getCount());

        phone.click(R.id.refresh_tv);
        period(8, 1, 10, 0, 1);
        assertEquals("08:30", phone.text(R.id.from_date));
        assertEquals("90", phone.text(R.id.space_date));
        phone.click(R.id.right_btn);
        Phone.idleFor(10000);
        assertTrue(phone.toasts().contains("定时测量设置成功"));
        View row = Phone.rowWith(phone.list(R.id.pull_refresh_list), R.id.device_tv, "时间段：08:30");
        assertEquals("时间段：08:30-10:00", Phone.text(row, R.id.device_tv));
        assertEquals("间隔：90分钟", Phone.text(row, R.id.mac_tv));

        // a second period may not overlap the first; changed to a free time it is added
        phone.click(R.id.refresh_tv);
        period(9, 0, 11, 0, 2);
        phone.click(R.id.right_btn);
        assertTrue(phone.toasts().contains("该时间段与已有时间段重叠"));
        period(18, 0, 20, 0, 2);
        phone.click(R.id.right_btn);
        Phone.idleFor(10000);
        assertEquals("间隔：120分钟", Phone.text(Phone.rowWith(phone.list(R.id.pull_refresh_list), R.id.device_tv, "时间段：18:00-20:00"), R.id.mac_tv));
        assertEquals(2, phone.wristband.periods().size());

        // the switch turns timing on and the home tab shows it; a second touch turns it off
        Phone.tap(phone.view(R.id.switch_box));
        assertTrue(phone.wristband.isTimingOn());
        assertTrue(((CheckBox) phone.view(R.id.switch_box)).isChecked());
        phone.click(R.id.btn_left);
        phone.click(R.id.layout1);
        assertEquals(View.VISIBLE, phone.view(R.id.swithc_image).getVisibility());
        phone.click(R.id.layout3);
        phone.click(R.id.count_down);
        Phone.idleFor(500);
        // read back from the wristband: the two periods between the list's header and footer
        assertEquals(4, phone.list(R.id.pull_refresh_list).getAdapter().getCount());
        // the wristband reports its switch (request 10011): the periods load again, not twice
        APP.getInstance().mBloodTestService.getCommands().requestCommand("10011");
        Phone.idleFor(500);
        assertEquals(4, phone.list(R.id.pull_refresh_list).getAdapter().getCount());
        Phone.tap(phone.view(R.id.switch_box));
        assertFalse(phone.wristband.isTimingOn());
        assertFalse(((CheckBox) phone.view(R.id.switch_box)).isChecked());
    }

    /** Fills the period panel through its pickers: hours and minute steps, then the interval step. */
    private void period(int fromHour, int fromHalf, int toHour, int toHalf, int interval) {
        phone.pick(R.id.from_date, R.id.month_wv, fromHour, R.id.day_wv, fromHalf);
        phone.pick(R.id.to_date, R.id.month_wv, toHour, R.id.day_wv, toHalf);
        phone.pick(R.id.space_date, R.id.sex_wv, interval);
    }
}
