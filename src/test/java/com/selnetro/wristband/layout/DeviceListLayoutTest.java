/*
 * Binds the simulated wristband from the account tab's device list. The row for the advertised
 * name shows its address and no status; clicking it connects. After that the row shows its status
 * and the tip about having no bound device is hidden.
 */
package com.selnetro.wristband.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.Phone;
import com.selnetro.wristband.host.Wristband;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class DeviceListLayoutTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void accountTabFindsTheWristbandAndBindsIt() {
        phone.start().agree().signIn(Phone.account(1, "secret1"), "secret1");
        phone.click(R.id.layout3);
        phone.click(R.id.device);
        assertTrue(phone.screen() instanceof DeviceListLayout);
        assertEquals(View.VISIBLE, phone.view(R.id.connection_tips).getVisibility());

        ListView list = phone.list(R.id.pull_refresh_list);
        View row = Phone.rowWith(list, R.id.device_tv, Wristband.NAME);
        assertEquals(Wristband.ADDRESS, Phone.text(row, R.id.mac_tv));
        assertEquals(View.GONE, row.findViewById(R.id.status_tv).getVisibility());
        // The click goes through the list with the row's own position, so the item listener gets
        // the same arguments a tap would give.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Phone.idle();

        assertTrue(phone.wristband.isConnected());
        assertTrue(phone.toasts().contains("连接成功"));
        // The row is looked up again rather than reused from before the connection.
        assertEquals(View.VISIBLE, Phone.rowWith(list, R.id.device_tv, Wristband.NAME).findViewById(R.id.status_tv).getVisibility());
        // remembered: the "no device bound yet" tip goes
        assertEquals(View.GONE, phone.activity().findViewById(R.id.connection_tips).getVisibility());
    }
}
