package com.selnetro.wristband.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.Phone;
import com.selnetro.wristband.host.Wristband;
import com.selnetro.wristband.utils.BluetoothPermissionUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.LinkedHashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class BloodBindActivityTest {

    @Rule
    public final Phone phone = new Phone();

    @Test
    public void homeTabBindsThePickedWristbandAndTheNextStartReconnectsIt() {
        phone.start().agree().signIn(Phone.account(1, "secret1"), "secret1");
        // Bluetooth is off and the app may not scan yet
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        String[] permissions = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        assertEquals("未连接", phone.text(R.id.connection_state));
        phone.click(R.id.start_btn);

        ActivityController<BloodBindActivity> bind = phone.bindScreen();
        Activity activity = bind.get();
        // the app asks for the permissions, the user agrees and grants them
        Phone.confirm();
        assertTrue(shadowOf(activity).getLastRequestedPermission() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        bind.pause();
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        bind.resume();
        // then to switch Bluetooth on, and the user allows it
        Intent enable = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // meanwhile the service reports its device: the screen takes it without failing
        APP.getInstance().mBloodTestService.connect(Wristband.NAME, Wristband.ADDRESS);
        assertTrue(ShadowLog.getLogsForTag("Event").stream().noneMatch(log -> log.throwable != null));
        bind.pause();
        shadowOf(adapter).setEnabled(true);
        shadowOf(activity).receiveResult(enable, Activity.RESULT_OK, null);
        bind.resume();
        Phone.idleFor(500);

        ListView list = activity.findViewById(R.id.listLv);
        // paused and resumed, the list starts over from its search title and searches again
        bind.pause();
        bind.resume();
        assertEquals(1, list.getAdapter().getCount());
        Phone.idleFor(500);
        View row = Phone.rowWith(list, R.id.device_tv, "BPW-01-01");
        assertEquals("未连接", Phone.text(row, R.id.status_tv));
        list.performItemClick(row, list.getPositionForView(row), 0);
        phone.closed(bind);
        assertTrue(phone.wristband.isConnected());
        assertEquals("已连接", phone.text(R.id.connection_state));
        assertEquals("设备：BPW-01 " + Wristband.ADDRESS, phone.text(R.id.device_name));
        // the start button waited for the connection: the measurement starts
        Phone.idleFor(100);
        assertTrue(phone.wristband.isMeasuring());
        phone.back();

        // the link drops; on the next start the home tab finds the remembered wristband again
        phone.wristband.setInRange(false);
        Phone.idle();
        assertEquals("未连接", phone.text(R.id.connection_state));
        phone.wristband.setInRange(true);
        phone.launch().splash();
        Phone.idleFor(1000);
        Phone.waitFor(() -> APP.getInstance().isConnectedBluetoothLe());
        assertEquals("已连接", phone.text(R.id.connection_state));

        // dropped again, it comes back on a bond change though another wristband is bonded first
        phone.wristband.setInRange(false);
        Phone.idleFor(5000);
        phone.wristband.setInRange(true);
        BluetoothDevice other = adapter.getRemoteDevice("A4:C1:38:5A:0B:02");
        shadowOf(other).setName("BPW-02");
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(List.of(other, phone.wristband.getDevice())));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        Phone.idle();
        assertTrue(phone.wristband.isConnected());
    }

    /** Back closes the permission dialog; the next request shows its own and asks with its code. */
    @Test
    public void permissionDialogClosedWithBackIsNotReused() {
        phone.start().agree();
        Activity activity = phone.activity();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothPermissionUtils.requestBluetoothPermissions(activity, 1);
        ShadowDialog.getLatestDialog().onBackPressed();
        Phone.idle();
        BluetoothPermissionUtils.requestBluetoothPermissions(activity, 2);
        Phone.confirm();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
