/*
 * Syncs the readings held on the simulated wristband to the server from the account tab, clears
 * them from the device, and syncs the device clock. It then checks that the trend tab lists the
 * synced readings. Every step uses the same wristband, so each depends on the one before; for
 * example, the empty sync reports no records only because the clear ran first.
 */
package com.selnetro.wristband.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class AccountSyncTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void syncsTheWristbandsReadingsToTheServerAndClearsThem() {
        phone.start().agree().signIn(Phone.account(1, "secret1"), "secret1");
        phone.wristband.holdReading(131, 86, 70, "2024-05-01 08:30");
        phone.wristband.holdReading(118, 76, 66, "2024-05-02 21:00");
        phone.click(R.id.layout3);
        phone.click(R.id.sync_blood);
        Phone.confirm();
        // not bound yet: the bind screen comes first, then the sync goes on
        phone.pickWristband();
        Phone.idleFor(100);
        Phone.waitFor(() -> phone.toasts().contains("数据同步成功"));

        phone.click(R.id.del_blood);
        assertTrue(phone.toasts().contains("手环数据已清除"));
        assertTrue(phone.wristband.readings().isEmpty());
        phone.click(R.id.sync_blood);
        Phone.confirm();
        Phone.idleFor(100);
        assertTrue(phone.toasts().contains("手环中没有测量记录"));

        phone.click(R.id.sync_times);
        Phone.confirm();
        Phone.idleFor(100);
        assertTrue(phone.toasts().contains(phone.activity().getString(R.string.sync_device_time_success)));
        // After the time sync, the wristband clock must be within one minute of the phone's clock.
        assertTrue(Math.abs(phone.wristband.clock().getTime() - System.currentTimeMillis()) < 60000);

        // the trend list shows both readings, the newest first
        phone.click(R.id.layout2);
        ListView trend = phone.list(R.id.pull_refresh_list);
        // The four entries are the two readings plus the list's header and footer rows, so child 1
        // is the first reading.
        assertEquals(4, trend.getAdapter().getCount());
        assertEquals("118/76", Phone.text(trend.getChildAt(1), R.id.systolic_tv));
    }
}
