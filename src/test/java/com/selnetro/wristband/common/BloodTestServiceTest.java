/*
 * Drives the blood-pressure service against the simulated wristband in both directions: the
 * command frames it writes to the GATT link, and the replies and link changes it turns into bus
 * events. Events collects every posted event, and take() hands them over in batches, so each
 * assertion sees only what the step before it produced. All steps share one service and one
 * connection and depend on their order: a failed connect, a good one, timed commands, three
 * measurements, two raw notifications, then a dropped link.
 */
package com.selnetro.wristband.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;

import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.Phone;
import com.selnetro.wristband.event.BloodTestResultEvent;
import com.selnetro.wristband.event.DeviceEvent;
import com.selnetro.wristband.event.GetDynamicTimeResultEvent;
import com.selnetro.wristband.event.OperationDeviceResultEvent;
import com.selnetro.wristband.host.Wristband;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class BloodTestServiceTest {

    @Rule
    public final Phone phone = new Phone();

    /** Every event the service posts, in order. */
    public static class Events {
        final List<Object> posted = new ArrayList<>();

        /**
         * Because the parameter is Object, this handler is called for events of every type, so
         * posted keeps all of them in posting order.
         */
        public void onEvent(Object event) {
            posted.add(event);
        }

        /** The events posted since the last call. */
        List<Object> take() {
            // Idling the main looper first delivers events the service posted asynchronously
            // before the copy is made. Clearing afterwards makes the next call return only newer
            // events.
            Phone.idle();
            List<Object> taken = new ArrayList<>(posted);
            posted.clear();
            return taken;
        }
    }

    @Test
    public void framesOnTheWireAndRepliesTurnedIntoEvents() {
        phone.start();
        BloodTestService service = APP.getInstance().mBloodTestService;
        BloodCommands commands = service.getCommands();
        Events events = new Events();
        // The default bus is shared by the whole process, so the finally block unregisters the
        // subscriber even when an assertion fails.
        EventBus.getDefault().register(events);
        try {
            // a wristband out of range fails to connect; unconnected, the time can't be set
            phone.wristband.setInRange(false);
            service.connect(Wristband.NAME, Wristband.ADDRESS);
            assertEquals(0, ((DeviceEvent) events.take().get(0)).deviceConnectStatus);
            assertFalse(commands.requestCommand("10004"));
            assertEquals(OperationDeviceResultEvent.SYNC_TIME_FAIlURE,
                    ((OperationDeviceResultEvent) events.take().get(0)).type);
            assertNull(service.connectedDeviceAddr());

            phone.wristband.setInRange(true);
            service.connect(Wristband.NAME, Wristband.ADDRESS);
            assertEquals(1, ((DeviceEvent) events.take().get(0)).deviceConnectStatus);
            assertEquals(Wristband.ADDRESS, APP.getPref().getPreference("mac_address", ""));
            List<BluetoothGatt> gatts = shadowOf(phone.wristband.getDevice()).getBluetoothGatts();
            // Takes the most recently opened GATT, which is the link made by the in-range connect.
            BluetoothGatt gatt = gatts.get(gatts.size() - 1);

            // 5A, length of command and data, command 0x10 + code offset, data, XOR after 5A
            assertTrue(commands.requestCommand("10005", new byte[]{8, 30, 10, 0, 0x11, (byte) 240}));
            // Length 7 is one command byte plus six data bytes, and 0x15 is 0x10 plus the 5 of
            // 10005. The check is the XOR of every byte after 0x5A: 0^7^0x15^8^30^10^0^0x11^0xF0 =
            // 0xEF.
            assertArrayEquals(new byte[]{0x5A, 0, 7, 0x15, 8, 30, 10, 0, 0x11, (byte) 240, (byte) 0xEF},
                    shadowOf(gatt).getLatestWrittenBytes());
            assertEquals(OperationDeviceResultEvent.SYNC_COUNT_DOWN,
                    ((OperationDeviceResultEvent) events.take().get(0)).type);
            assertFalse(commands.requestCommand("10012"));
            assertTrue(commands.requestCommand("10011"));
            assertEquals(0, ((GetDynamicTimeResultEvent) events.take().get(0)).time_switch);

            // strap alerts end a measurement after it started: -1, then a tick (1), then the alert
            int[][] straps = {{Wristband.STRAP_LOOSE, BloodTestResultEvent.BLOOD_BINDING_FLEXIBLE_STATE},
                    {Wristband.STRAP_TIGHT, BloodTestResultEvent.BLOOD_BINDING_COMPACT_STATE},
                    {Wristband.STRAP_WRONG, BloodTestResultEvent.ERROR_COMPACT_STATE}};
            for (int[] strap : straps) {
                phone.wristband.setStrap(strap[0]);
                commands.requestCommand("10000");
                List<Object> replies = events.take();
                // Each strap case posts exactly three events: the start, the first tick reporting
                // 20, and then the state paired with the strap in the table's second column.
                assertEquals(3, replies.size());
                assertEquals(BloodTestResultEvent.BLOOD_START_STATE, ((BloodTestResultEvent) replies.get(0)).state);
                assertEquals("20", ((BloodTestResultEvent) replies.get(1)).times);
                assertEquals(strap[1], ((BloodTestResultEvent) replies.get(2)).state);
            }

            // a frame whose check fails is dropped; an acknowledgement with nothing pending is ignored
            notify(gatt, new byte[]{0x5A, 0, 2, 0x52, 0x02, 0x53});
            notify(gatt, new byte[]{0x5A, 0, 2, 0x40, 0x00, 0x42});
            assertTrue(events.take().isEmpty());

            // the link drops: disconnected, the wristband still remembered
            phone.wristband.setInRange(false);
            // Going out of range alone brings the disconnect event. The address is kept, unlike
            // the null returned before the first successful connect.
            assertEquals(0, ((DeviceEvent) events.take().get(0)).deviceConnectStatus);
            assertFalse(service.isConnected());
            assertEquals(Wristband.ADDRESS, service.connectedDeviceAddr());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    /**
     * Feeds frame to the callback the GATT was opened with, as a notification on the protocol's
     * notify characteristic. That service must already be present on gatt.
     */
    private static void notify(BluetoothGatt gatt, byte[] frame) {
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt,
                gatt.getService(BloodProtocol.SERVICE_UUID).getCharacteristic(BloodProtocol.NOTIFY_UUID), frame);
    }
}
