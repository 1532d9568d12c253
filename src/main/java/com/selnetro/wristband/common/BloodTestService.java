/*
 * Owns one GATT connection at a time to the wristband and tracks where the exchange stands.
 * connect closes any old link and starts a new one. The callbacks, run on the main thread, then go
 * through connection, service discovery and the notification switch. Only when that descriptor
 * write succeeds does the service count as connected and post DeviceEvent(1). From then on, write
 * sends BloodCommands' frames and records which reply each one waits for, and onFrame turns
 * incoming frames into EventBus events. Any failure on the way closes the link and posts
 * DeviceEvent(0).
 */
package com.selnetro.wristband.common;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.event.BloodDeviceStopEvent;
import com.selnetro.wristband.event.BloodDynamicTimeEvent;
import com.selnetro.wristband.event.BloodHistoryEvent;
import com.selnetro.wristband.event.BloodStopEvent;
import com.selnetro.wristband.event.BloodTestResultEvent;
import com.selnetro.wristband.event.DeviceEvent;
import com.selnetro.wristband.event.GetDynamicTimeResultEvent;
import com.selnetro.wristband.event.OperationDeviceResultEvent;
import com.selnetro.wristband.event.SetDynamicTimeResultEvent;
import com.selnetro.wristband.model.PressureBean;
import com.selnetro.wristband.utils.RequestCommand;
import com.selnetro.wristband.utils.ResponseCommand;
import com.selnetro.wristband.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Holds the GATT connection to the wristband, writes the frames of BloodCommands and turns the
 * wristband's replies into the EventBus events the screens wait for. APP binds it at start.
 * GATT callbacks are handled on the main thread, in the order they came.
 */
public class BloodTestService extends Service {

    private final IBinder mBinder = new LocalBinder();
    /**
     * GATT callbacks are posted to this handler, so the connection state changes from callbacks
     * only on the main looper and in the order they came.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Made once with the service, so the same BloodCommands stays valid across connect and close.
     */
    private final BloodCommands mCommands = new BloodCommands(this);

    /**
     * The current connection. Callbacks from any other BluetoothGatt are dropped by comparing
     * against it, and close sets it back to null.
     */
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    /**
     * True once notifications are on, so commands can be written.
     */
    private boolean mConnected;
    /**
     * Name from the last connect call, saved to the preferences only once notifications are on.
     */
    private String mConnectName;
    /**
     * The last device connected, also kept in the preferences as "mac_address" (and its name as
     * "device"), so it stays known while disconnected and after a restart.
     */
    private String mDeviceAddr;
    /**
     * Setting command written and not yet acknowledged: 10003, 10004, 10005 or 10010.
     */
    private String mPending;
    /**
     * Set by the start reply and by pressure frames. Cleared by the result, by the replies that
     * end a measurement, by a written stop or return, and by close.
     */
    private boolean mMeasuring;
    /**
     * Readings from HISTORY frames collect here until HISTORY_END. The list is then replaced
     * rather than cleared, so a list already posted is not changed by later frames.
     */
    private ArrayList<PressureBean> mHistory = new ArrayList<PressureBean>();

    /**
     * Callers in the same process get the service itself from the binder, and its commands through
     * getCommands.
     */
    public class LocalBinder extends Binder {
        public BloodTestService getService() {
            return BloodTestService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // An empty string when no device was ever remembered; connectedDeviceAddr maps that to
        // null.
        mDeviceAddr = APP.getPref().getPreference("mac_address", "");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After close, mGatt is null, so callbacks still queued on the handler fail their gatt ==
        // mGatt check and do nothing.
        close();
    }

    /**
     * False through connect and discovery; true only from a successful notification descriptor
     * write until close.
     */
    public boolean isConnected() {
        return mConnected;
    }

    /**
     * The connected device, or the remembered one while disconnected; null when none was ever
     * connected.
     */
    public String connectedDeviceAddr() {
        return TextUtils.isEmpty(mDeviceAddr) ? null : mDeviceAddr;
    }

    public BloodCommands getCommands() {
        return mCommands;
    }

    /**
     * Drops any current connection and connects to the given device. DeviceEvent(1) follows once
     * it is ready for commands, DeviceEvent(0) if it fails or later drops.
     */
    public void connect(String name, String address) {
        // Closing first resets the pending setting, the measuring flag and mConnected, so nothing
        // from the old device carries over. It also makes callbacks of the old BluetoothGatt fail
        // the gatt == mGatt check.
        close();
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        if (adapter != null && adapter.isEnabled()) {
            mConnectName = name;
            mGatt = adapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        }
        // mGatt is null here when there is no adapter or Bluetooth is off, since close cleared it,
        // or when connectGatt returned null. Either way DeviceEvent(0) is posted at once.
        if (mGatt == null) {
            EventBus.getDefault().post(new DeviceEvent(0));
        }
    }

    /**
     * Called by BloodCommands. A time request that can't be written is reported as failed.
     */
    boolean write(String code, byte[] frame) {
        // Before notifications are on, or after the link drops, nothing is written and false is
        // returned.
        if (mConnected) {
            mWriteCharacteristic.setValue(frame);
            if (mGatt.writeCharacteristic(mWriteCharacteristic)) {
                // State is recorded only after writeCharacteristic accepted the frame, so a
                // refused setting never becomes pending.
                sent(code);
                return true;
            }
        }
        // Only the time sync reports its failure as an event; for other codes the caller sees only
        // the false result.
        if (RequestCommand.SETTING_DEVICE_TIME.equals(code)) {
            EventBus.getDefault().post(new OperationDeviceResultEvent(OperationDeviceResultEvent.SYNC_TIME_FAIlURE));
        }
        return false;
    }

    /**
     * Records what a written request waits for. Settings become pending and are answered by the
     * next SUCCESS_STATE; a newer setting replaces an older one, so only the latest gets its
     * result. A history request starts an empty list. Stop or return ends a running measurement
     * here, posting BloodStopEvent once. Other codes change nothing.
     */
    private void sent(String code) {
        switch (code) {
            case RequestCommand.HISTORY_CLEAR_DATA:
            case RequestCommand.SETTING_DEVICE_TIME:
            case RequestCommand.ADD_DEVICE_COUNTDOWN:
            case RequestCommand.SETTING_COUNTDOWN_SWITHC:
                mPending = code;
                break;
            case RequestCommand.HISTORY_LIST_DATA:
                mHistory = new ArrayList<PressureBean>();
                break;
            case RequestCommand.STOP_TEST_DATA:
            case RequestCommand.RETURN_CMD:
                if (mMeasuring) {
                    mMeasuring = false;
                    EventBus.getDefault().post(new BloodStopEvent());
                }
                break;
        }
    }

    /**
     * Resets all per-connection state. mDeviceAddr and mConnectName are kept, so the last device
     * stays known while disconnected.
     */
    private void close() {
        if (mGatt != null) {
            mGatt.disconnect();
            mGatt.close();
            mGatt = null;
        }
        mConnected = false;
        mWriteCharacteristic = null;
        mPending = null;
        mMeasuring = false;
    }

    private void fail() {
        close();
        EventBus.getDefault().post(new DeviceEvent(0));
    }

    /**
     * Any status other than success, and any new state other than connected, including a normal
     * disconnect, goes to fail and posts DeviceEvent(0).
     */
    private void onConnectionChanged(BluetoothGatt gatt, int status, int newState) {
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            if (!gatt.discoverServices()) {
                fail();
            }
        } else {
            fail();
        }
    }

    /**
     * Finds the wristband's characteristics and turns on its notifications.
     */
    private void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothGattService service = gatt.getService(BloodProtocol.SERVICE_UUID);
        if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
            fail();
            return;
        }
        BluetoothGattCharacteristic notify = service.getCharacteristic(BloodProtocol.NOTIFY_UUID);
        BluetoothGattDescriptor config = notify == null ? null : notify.getDescriptor(BloodProtocol.CONFIG_UUID);
        // Kept for write, which uses it only once mConnected is true.
        mWriteCharacteristic = service.getCharacteristic(BloodProtocol.WRITE_UUID);
        // Notifications need both the local switch and the configuration descriptor written on the
        // device; missing either characteristic or the descriptor fails the connection.
        if (mWriteCharacteristic == null || config == null || !gatt.setCharacteristicNotification(notify, true)) {
            fail();
            return;
        }
        // The callback of this descriptor write is the step that completes the connection; see
        // onNotificationsOn.
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(config)) {
            fail();
        }
    }

    /**
     * Notifications are on: the device is remembered, then DeviceEvent(1) is posted.
     */
    private void onNotificationsOn(BluetoothGatt gatt, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            fail();
            return;
        }
        // Set before the event is posted, so a handler of DeviceEvent(1) can already write
        // commands.
        mConnected = true;
        mDeviceAddr = gatt.getDevice().getAddress();
        APP.getPref().setPreference("device", mConnectName);
        APP.getPref().setPreference("mac_address", mDeviceAddr);
        EventBus.getDefault().post(new DeviceEvent(1));
    }

    private void onFrame(byte[] frame) {
        // Frames with a wrong header, length or check are dropped without any event.
        if (!BloodProtocol.isFrame(frame)) {
            return;
        }
        EventBus bus = EventBus.getDefault();
        // The whole frame is first compared, as the text Utils.toHexString gives, with
        // ResponseCommand's fixed frames. A fixed reply such as 5A 00 02 40 00 42 is matched here
        // by its exact bytes and never reaches the command switch.
        switch (Utils.toHexString(frame)) {
            case ResponseCommand.SUCCESS_STATE:
                onSuccess();
                return;
            case ResponseCommand.START_DEVICE_DATA:
                mMeasuring = true;
                bus.post(new BloodTestResultEvent(BloodTestResultEvent.BLOOD_START_STATE));
                return;
            case ResponseCommand.STOP_DEVICE_DATA:
                mMeasuring = false;
                bus.post(new BloodDeviceStopEvent());
                return;
            // This reply and each of the ones below end the measurement and post their own state.
            case ResponseCommand.WAGGLE_DATA:
                mMeasuring = false;
                bus.post(new BloodTestResultEvent(BloodTestResultEvent.BLOOD_WAGGLE_STATE));
                return;
            case ResponseCommand.BINDING_FLEXIBLE_DATA:
                mMeasuring = false;
                bus.post(new BloodTestResultEvent(BloodTestResultEvent.BLOOD_BINDING_FLEXIBLE_STATE));
                return;
            case ResponseCommand.BINDING_COMPACT_DATA:
                mMeasuring = false;
                bus.post(new BloodTestResultEvent(BloodTestResultEvent.BLOOD_BINDING_COMPACT_STATE));
                return;
            case ResponseCommand.ERROR_COMPACT_DATA:
                mMeasuring = false;
                bus.post(new BloodTestResultEvent(BloodTestResultEvent.ERROR_COMPACT_STATE));
                return;
            case ResponseCommand.LOW_BATTERY_DATA:
                mMeasuring = false;
                bus.post(new BloodTestResultEvent(BloodTestResultEvent.LOW_BATTERY_STATE));
                return;
        }
        // Frames that are not a fixed reply are read by command byte; commands not listed are
        // ignored.
        byte[] data = BloodProtocol.data(frame);
        switch (BloodProtocol.command(frame)) {
            case BloodProtocol.PRESSURE:
                mMeasuring = true;
                // The cuff pressure is sent as text; e.g. data 00 B4 gives 0x00B4 = 180 mmHg.
                bus.post(new BloodTestResultEvent(BloodTestResultEvent.BLOOD_TESTING_STATE,
                        String.valueOf(BloodProtocol.pressure(data))));
                break;
            case BloodProtocol.RESULT:
                mMeasuring = false;
                // E.g. data starting 78 50 48 gives systolic 120, diastolic 80 and pulse 72; the
                // last five bytes become measureTime.
                PressureBean reading = BloodProtocol.reading(data);
                bus.post(new BloodTestResultEvent(BloodTestResultEvent.BLOOD_FINISH_STATE, String.valueOf(reading.systolic),
                        String.valueOf(reading.diastolic), String.valueOf(reading.pulse), reading.measureTime));
                break;
            case BloodProtocol.HISTORY:
                mHistory.add(BloodProtocol.reading(data));
                break;
            case BloodProtocol.HISTORY_END:
                // The list collected since the history request or the last HISTORY_END is posted
                // as it is; a new list then starts.
                bus.post(new BloodHistoryEvent(mHistory));
                mHistory = new ArrayList<PressureBean>();
                break;
            case BloodProtocol.PERIOD:
                bus.post(new BloodDynamicTimeEvent(BloodProtocol.period(data)));
                break;
            case BloodProtocol.PERIOD_END:
                // Ends the list with no period, so progress hides even when there is none.
                bus.post(new BloodDynamicTimeEvent(null));
                break;
            case BloodProtocol.SWITCH:
                // The switch byte read unsigned, 0 or 1.
                bus.post(new GetDynamicTimeResultEvent(data[0] & 0xFF));
                break;
        }
    }

    /**
     * The acknowledgement names no command, so it answers the pending setting.
     */
    private void onSuccess() {
        // The pending code is cleared before the switch, so a second acknowledgement in a row
        // posts nothing.
        String pending = mPending;
        mPending = null;
        if (pending == null) {
            return;
        }
        switch (pending) {
            case RequestCommand.HISTORY_CLEAR_DATA:
                EventBus.getDefault().post(new OperationDeviceResultEvent(OperationDeviceResultEvent.CLEAN_BLOOD));
                break;
            case RequestCommand.SETTING_DEVICE_TIME:
                EventBus.getDefault().post(new OperationDeviceResultEvent(OperationDeviceResultEvent.SYNC_TIME));
                break;
            case RequestCommand.ADD_DEVICE_COUNTDOWN:
                EventBus.getDefault().post(new OperationDeviceResultEvent(OperationDeviceResultEvent.SYNC_COUNT_DOWN));
                break;
            case RequestCommand.SETTING_COUNTDOWN_SWITHC:
                EventBus.getDefault().post(new SetDynamicTimeResultEvent());
                break;
        }
    }

    /**
     * Callbacks come on a binder thread; each is handed to the main thread, and ignored there if
     * its connection has since been closed.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mGatt) {
                        onConnectionChanged(gatt, status, newState);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mGatt) {
                        BloodTestService.this.onServicesDiscovered(gatt, status);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The !mConnected check makes only the first descriptor write after discovery
                    // count as the notification switch.
                    if (gatt == mGatt && !mConnected) {
                        onNotificationsOn(gatt, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // The array is copied so the runnable posted for later keeps the bytes as they
            // arrived.
            onNotification(gatt, value.clone());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The characteristic's value is read here on the callback thread, before posting, not
            // when the runnable runs.
            onNotification(gatt, characteristic.getValue());
        }

        private void onNotification(final BluetoothGatt gatt, final byte[] frame) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Notifications that come before the link counts as connected, or after it
                    // closed, are dropped.
                    if (gatt == mGatt && mConnected) {
                        onFrame(frame);
                    }
                }
            });
        }
    };
}
