// Stands in for the wristband device: a blood-pressure wristband named "BPW-01" that Robolectric's
// Bluetooth shadows let the app discover and connect to. It hears the frames the app writes to its
// characteristic and answers them as notifications, in ResponseCommand's fixed frames and
// BloodProtocol's data frames, from its own state: stored readings, timed-measurement periods and
// switch, clock, battery, strap fit and a running measurement.
package com.selnetro.wristband.host;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.selnetro.wristband.common.BloodProtocol;
import com.selnetro.wristband.model.PressureBean;
import com.selnetro.wristband.model.TimeSpaceBean;
import com.selnetro.wristband.utils.ResponseCommand;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

public class Wristband {

    public static final String NAME = "BPW-01";
    public static final String ADDRESS = "A4:C1:38:5A:0B:01";

    /** Strap fits: a measurement goes past the first tick only with STRAP_OK. */
    public static final int STRAP_OK = 0;
    public static final int STRAP_TIGHT = 1;
    public static final int STRAP_LOOSE = 2;
    public static final int STRAP_WRONG = 3;

    /** The cuff rises by PRESSURE_STEP mmHg every TICK_MS until PRESSURE_TOP, then holds. */
    public static final long TICK_MS = 500;
    public static final int PRESSURE_STEP = 20;
    public static final int PRESSURE_TOP = 200;
    /** A discovery that nobody cancels ends after this long. */
    public static final long DISCOVERY_MS = 3000;

    private static Wristband sInstalled;

    private final Application mApp;
    private final BluetoothAdapter mAdapter;
    private final BluetoothDevice mDevice;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BluetoothGattService mService;
    private final BluetoothGattCharacteristic mNotify;

    private BluetoothGatt mGatt;
    private BluetoothGattCallback mAppCallback;
    private boolean mNotifying;
    private boolean mInRange = true;

    private final List<byte[]> mReadings = new ArrayList<byte[]>();
    /** Periods by slot byte, each the six bytes of the request that set it. */
    private final LinkedHashMap<Byte, byte[]> mPeriods = new LinkedHashMap<Byte, byte[]>();
    private boolean mTimingOn;
    private long mClockOffset;
    private boolean mLowBattery;
    private int mStrap = STRAP_OK;
    private boolean mMeasuring;
    private int mPressure;

    /**
     * Sets the host up as a phone with Bluetooth and location on and the app's permissions granted,
     * and puts the wristband in range, so discovery finds it and the app can connect.
     */
    public static Wristband install(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        sInstalled = new Wristband(app, adapter);
        return sInstalled;
    }

    /**
     * The wristband installed for the running application, if any.
     */
    static Wristband installed() {
        return sInstalled != null && sInstalled.mApp == RuntimeEnvironment.getApplication() ? sInstalled : null;
    }

    private Wristband(Application app, BluetoothAdapter adapter) {
        mApp = app;
        mAdapter = adapter;
        mDevice = adapter.getRemoteDevice(ADDRESS);
        shadowOf(mDevice).setName(NAME);
        mService = new BluetoothGattService(BloodProtocol.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mService.addCharacteristic(new BluetoothGattCharacteristic(BloodProtocol.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        mNotify = new BluetoothGattCharacteristic(BloodProtocol.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        mNotify.addDescriptor(new BluetoothGattDescriptor(BloodProtocol.CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        mService.addCharacteristic(mNotify);
        shadowOf(mDevice).setGattConnectionInterceptor(this::onNewGatt);
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    // ---- What the wearer and the surroundings do

    /**
     * Out of range the wristband is not found, connections to it fail and a live one drops.
     */
    public void setInRange(boolean inRange) {
        mInRange = inRange;
        if (!inRange && mGatt != null) {
            shadowOf(mGatt).notifyDisconnection(ADDRESS);
        }
    }

    /**
     * Keeps a reading taken away from the phone; measureTime is "yyyy-MM-dd HH:mm".
     */
    public void holdReading(int systolic, int diastolic, int pulse, String measureTime) {
        PressureBean bean = new PressureBean();
        bean.systolic = systolic;
        bean.diastolic = diastolic;
        bean.pulse = pulse;
        bean.measureTime = measureTime;
        try {
            mReadings.add(BloodProtocol.reading(bean));
        } catch (ParseException e) {
            throw new IllegalArgumentException(measureTime, e);
        }
    }

    /**
     * With a low battery the wristband stops a measurement as soon as the cuff starts to fill.
     */
    public void setLowBattery(boolean low) {
        mLowBattery = low;
    }

    public void setStrap(int strap) {
        mStrap = strap;
    }

    /**
     * Ends the running measurement with these values, at the wristband's clock.
     */
    public void finishMeasurement(int systolic, int diastolic, int pulse) {
        if (!mMeasuring) {
            throw new IllegalStateException("no measurement running");
        }
        stopMeasuring();
        PressureBean bean = new PressureBean();
        bean.systolic = systolic;
        bean.diastolic = diastolic;
        bean.pulse = pulse;
        bean.measureTime = new SimpleDateFormat(BloodProtocol.TIME_FORMAT, Locale.US).format(clock());
        try {
            send(BloodProtocol.frame(BloodProtocol.RESULT, BloodProtocol.reading(bean)));
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The arm moves during a measurement, which ends it.
     */
    public void shake() {
        if (mMeasuring) {
            stopMeasuring();
            send(fixed(ResponseCommand.WAGGLE_DATA));
        }
    }

    /**
     * The wearer stops the measurement on the wristband.
     */
    public void stopOnDevice() {
        if (mMeasuring) {
            stopMeasuring();
            send(fixed(ResponseCommand.STOP_DEVICE_DATA));
        }
    }

    // ---- Its state, for the tests

    public boolean isConnected() {
        return mGatt != null && mNotifying;
    }

    public boolean isMeasuring() {
        return mMeasuring;
    }

    public List<PressureBean> readings() {
        List<PressureBean> readings = new ArrayList<PressureBean>();
        for (byte[] reading : mReadings) {
            readings.add(BloodProtocol.reading(reading));
        }
        return readings;
    }

    public List<TimeSpaceBean> periods() {
        List<TimeSpaceBean> periods = new ArrayList<TimeSpaceBean>();
        for (byte[] period : mPeriods.values()) {
            periods.add(BloodProtocol.period(period));
        }
        return periods;
    }

    public boolean isTimingOn() {
        return mTimingOn;
    }

    /**
     * The wristband's clock: the host's until the app sets it.
     */
    public Date clock() {
        return new Date(System.currentTimeMillis() + mClockOffset);
    }

    // ---- Discovery and the GATT link

    void onDiscovery() {
        mApp.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        if (mInRange) {
            mApp.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, mDevice)
                    .putExtra(BluetoothDevice.EXTRA_NAME, NAME));
        }
        mHandler.removeCallbacks(mDiscoveryEnd);
        mHandler.postDelayed(mDiscoveryEnd, DISCOVERY_MS);
    }

    void onDiscoveryFinished() {
        mHandler.removeCallbacks(mDiscoveryEnd);
        mApp.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    private final Runnable mDiscoveryEnd = new Runnable() {
        @Override
        public void run() {
            mAdapter.cancelDiscovery();
        }
    };

    private void onNewGatt(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        final BluetoothGattCallback app = shadow.getGattCallback();
        if (!mInRange) {
            mHandler.post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_FAILURE,
                    BluetoothProfile.STATE_DISCONNECTED));
            return;
        }
        shadow.addDiscoverableService(mService);
        shadow.allowCharacteristicNotification(mNotify);
        shadow.setGattCallback(new Link(app));
        mGatt = gatt;
        mAppCallback = app;
        mNotifying = false;
        mHandler.post(() -> shadow.notifyConnection(ADDRESS));
    }

    /**
     * Sits between the phone's GATT and the app's callback: passes every callback on and hears
     * what the app writes.
     */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback mApp;

        Link(BluetoothGattCallback app) {
            mApp = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt == mGatt) {
                stopMeasuring();
                mGatt = null;
                mNotifying = false;
            }
            mApp.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mApp.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (gatt == mGatt && BloodProtocol.CONFIG_UUID.equals(descriptor.getUuid())) {
                mNotifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            mApp.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mApp.onCharacteristicWrite(gatt, characteristic, status);
            if (gatt == mGatt && BloodProtocol.WRITE_UUID.equals(characteristic.getUuid())) {
                receive(characteristic.getValue().clone());
            }
        }
    }

    /**
     * Answers one frame from the app; a frame that fails its check is dropped.
     */
    private void receive(byte[] frame) {
        if (!BloodProtocol.isFrame(frame)) {
            return;
        }
        byte[] data = BloodProtocol.data(frame);
        switch (BloodProtocol.command(frame)) {
            case BloodProtocol.START:
                start();
                break;
            case BloodProtocol.STOP:
            case BloodProtocol.RETURN:
                stopMeasuring();
                break;
            case BloodProtocol.HISTORY_LIST:
                for (byte[] reading : mReadings) {
                    send(BloodProtocol.frame(BloodProtocol.HISTORY, reading));
                }
                send(BloodProtocol.frame(BloodProtocol.HISTORY_END));
                break;
            case BloodProtocol.HISTORY_CLEAR:
                mReadings.clear();
                send(fixed(ResponseCommand.SUCCESS_STATE));
                break;
            case BloodProtocol.SET_TIME:
                mClockOffset = BloodProtocol.time(data).getTimeInMillis() - System.currentTimeMillis();
                send(fixed(ResponseCommand.SUCCESS_STATE));
                break;
            case BloodProtocol.ADD_PERIOD:
                mPeriods.put(data[4], data);
                send(fixed(ResponseCommand.SUCCESS_STATE));
                break;
            case BloodProtocol.GET_PERIODS:
                for (byte[] period : mPeriods.values()) {
                    send(BloodProtocol.frame(BloodProtocol.PERIOD, period));
                }
                send(BloodProtocol.frame(BloodProtocol.PERIOD_END));
                break;
            case BloodProtocol.SET_SWITCH:
                mTimingOn = data[0] == 1;
                send(fixed(ResponseCommand.SUCCESS_STATE));
                break;
            case BloodProtocol.GET_SWITCH:
                send(BloodProtocol.frame(BloodProtocol.SWITCH, (byte) (mTimingOn ? 1 : 0)));
                break;
        }
    }

    private void start() {
        stopMeasuring();
        mMeasuring = true;
        mPressure = 0;
        send(fixed(ResponseCommand.START_DEVICE_DATA));
        mTick.run();
    }

    /**
     * What ends a measurement as the cuff starts to fill: a low battery or a strap that doesn't
     * fit; null when it may go on.
     */
    private String alert() {
        if (mLowBattery) {
            return ResponseCommand.LOW_BATTERY_DATA;
        } else if (mStrap == STRAP_TIGHT) {
            return ResponseCommand.BINDING_COMPACT_DATA;
        } else if (mStrap == STRAP_LOOSE) {
            return ResponseCommand.BINDING_FLEXIBLE_DATA;
        } else if (mStrap == STRAP_WRONG) {
            return ResponseCommand.ERROR_COMPACT_DATA;
        }
        return null;
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mPressure += PRESSURE_STEP;
            send(BloodProtocol.frame(BloodProtocol.PRESSURE, BloodProtocol.pressure(mPressure)));
            String alert = alert();
            if (alert != null) {
                stopMeasuring();
                send(fixed(alert));
            } else if (mPressure < PRESSURE_TOP) {
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    private void stopMeasuring() {
        mMeasuring = false;
        mHandler.removeCallbacks(mTick);
    }

    /**
     * Notifies the frame to the app, after what is already on its way.
     */
    private void send(final byte[] frame) {
        mHandler.post(() -> {
            if (mGatt != null && mNotifying) {
                mNotify.setValue(frame);
                mAppCallback.onCharacteristicChanged(mGatt, mNotify, frame);
            }
        });
    }

    private static byte[] fixed(String hex) {
        byte[] frame = new byte[hex.length() / 2];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return frame;
    }
}
