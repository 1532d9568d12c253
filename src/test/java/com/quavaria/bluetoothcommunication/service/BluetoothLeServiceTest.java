/*
 * Simulates a BLE device with Robolectric shadows: one primary service holding a
 * write-without-response characteristic and a notify characteristic with its client configuration
 * descriptor. The setup starts BluetoothLeService with the device address as an intent extra,
 * picks up the GATT connection the service opens, and reports that connection as established. The
 * tests then check both directions of traffic. Sending through GattAttributes.sendMessage writes
 * an encoded frame to the device, and a notification from the device is re-broadcast as
 * ACTION_DATA_AVAILABLE with its bytes attached.
 */
package com.quavaria.bluetoothcommunication.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.quavaria.bluetoothcommunication.util.GattAttributes;
import com.quavaria.bluetoothcommunication.util.encodeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {

    /**
     * The same address goes into the service's intent and to getRemoteDevice, so the GATT the
     * service opens belongs to the device shadowed here.
     */
    private static final String ADDRESS = "AA:BB:CC:DD:EE:FF";
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic notify;

    /** The device: one service with a write and a notify characteristic, connected. */
    @Before
    public void connect() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The notify characteristic uses the UUID from GattAttributes.HEART_RATE_MEASUREMENT, and
        // its descriptor uses CLIENT_CHARACTERISTIC_CONFIG, which is where the service writes to
        // turn notifications on.
        notify = new BluetoothGattCharacteristic(UUID.fromString(GattAttributes.HEART_RATE_MEASUREMENT),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        // Runs when a GATT connection to this device is made, so the service and the notification
        // permission are in place before the service looks for them.
        shadowOf(device).setGattConnectionInterceptor(g -> {
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(notify);
        });
        // startCommand(0, 1) passes flags 0 and start id 1; the service reads the "address" extra
        // and connects, which creates the GATT taken below.
        Robolectric.buildService(BluetoothLeService.class, new Intent().putExtra("address", ADDRESS))
                .create().startCommand(0, 1);
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        // Reports the connection as successful, which is what moves the service on from
        // connecting.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    @Test
    public void sendMessageWritesFrameToCharacteristic() {
        // Returns true once the frame has been written. The frame's first byte is 'T', and
        // decoding it yields the message in lower case: "0102A0" comes back as "0102a0".
        assertTrue(GattAttributes.sendMessage("0102A0"));
        byte[] frame = shadowOf(gatt).getLatestWrittenBytes();
        assertEquals('T', frame[0]);
        assertEquals("0102a0", encodeUtil.decodeMessage(frame));
    }

    @Test
    public void heardDataReachesReceiver() {
        // The descriptor holds ENABLE_NOTIFICATION_VALUE, which shows that the service turned
        // notifications on during setup.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, notify.getDescriptor(
                UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG)).getValue());
        List<byte[]> heard = new ArrayList<>();
        // Registered before the notification arrives, on the application Context the service
        // broadcasts through.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA));
            }
        }, new IntentFilter(BluetoothLeService.ACTION_DATA_AVAILABLE));
        // Encoded with the same encodeUtil, so decoding the broadcast bytes should give back
        // "5a01c3".
        byte[] frame = encodeUtil.encodeMessage(new byte[] {0x5A, 0x01, (byte) 0xC3});
        notify.setValue(frame);
        // The callback is called directly with the frame, as if the device had sent it.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, frame);
        // Runs the main looper, so the broadcast reaches the receiver before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // The extra still holds the encoded frame, so it is decoded here before it is compared.
        assertEquals("5a01c3", encodeUtil.decodeMessage(heard.get(0)));
    }
}
