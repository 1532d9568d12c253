/*
 * Lets the user pick a Bluetooth device from a scan list and connect to it through the shared
 * BloodTestService taken from APP. A broadcast receiver, registered only between onResume and
 * onPause, turns discovery start, finish, found and bond-state broadcasts into updates of the
 * inner list adapter. The adapter keeps only devices whose names start with "bpw" and rebuilds its
 * rows with a connected section on top. Tapping a device sets isClick and asks the service to
 * connect. When a DeviceEvent with status 1 then arrives over EventBus, the activity posts a
 * BloodConntectEvent and closes.
 */
package com.selnetro.wristband.common;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.event.BloodConntectEvent;
import com.selnetro.wristband.event.DeviceEvent;
import com.selnetro.wristband.utils.BluetoothPermissionUtils;
import com.selnetro.wristband.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.androidannotations.api.UiThreadExecutor;

import welriro.rio.utils.ToastUtils;

public class BloodBindActivity extends Activity {
    final static String TAG = "BloodBindActivity";

    private BluetoothAdapter mBluetoothAdapter;
    private static final int REQUEST_ENABLE_BT = 1;

    private LeDeviceListAdapter mLeDeviceListAdapter;

    PowerManager.WakeLock mWakeLock;
    ListView listLv;

    /**
     * Shared connection owner read from APP in onCreate; the list asks it which address is
     * connected, and taps are routed to its connect call.
     */
    BloodTestService mBloodTestService;

    TextView refresh_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.blood_bind);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Partial wake lock acquired in onResume and released in onPause, so each acquire is
        // paired with exactly one release.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "bind blood");

        mBloodTestService = APP.getInstance().mBloodTestService;
        initViews();
    }

    void initViews() {
        listLv = findViewById(R.id.listLv);
        refresh_tv = findViewById(R.id.refresh_tv);
        // The refresh view's tag doubles as scan state: null means no discovery is running, so a
        // tap starts one; any non-null tag (set to "0" when discovery starts) makes the tap cancel
        // it instead.
        findViewById(R.id.refresh_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() == null) {
                    doDiscovery();
                } else {
                    // Like the other guarded calls here, the Bluetooth work runs only when
                    // requestBluetoothPermissions returns false.
                    if (!BluetoothPermissionUtils.requestBluetoothPermissions(BloodBindActivity.this)) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                }
            }
        });
        findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            onBackPressed();
        }
        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            onBackPressed();
            return;
        }
        listLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Title rows carry no device, so taps on them fall through the null check below
                // and do nothing.
                ItemData itemData = (ItemData) parent.getItemAtPosition(position);
                BluetoothDevice device = itemData.device;
                if (device != null) {
                    if (!BluetoothPermissionUtils.requestBluetoothPermissions(BloodBindActivity.this)) {

                        mBluetoothAdapter.cancelDiscovery();
                        // Skips reconnecting when the tapped device is already the one the service
                        // holds; any other device, including while another is connected, gets a
                        // connect request.
                        if (!(mBloodTestService.isConnected()
                                && device.getAddress().equals(mBloodTestService.connectedDeviceAddr()))) {
                            // Marks the connection as user-started so onEventMainThread closes the
                            // screen once it succeeds; connections made elsewhere only refresh the
                            // list.
                            isClick = true;
                            mBloodTestService.connect(device.getName(), device.getAddress());
                        }
                    }
                }
            }
        });
    }

    /**
     * Translates adapter and device broadcasts into list changes; it is registered in onResume and
     * unregistered in onPause, so it never runs while paused.
     */
    private final BroadcastReceiver mBlueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Clearing the tag turns the refresh view back into a "start scan" control.
                refresh_tv.setTag(null);
                mLeDeviceListAdapter.updateSearching(false);
                if (searchCount < 2) {//只执行两遍deiscovery操作
                    if (mLeDeviceListAdapter.getCount() == 0) {
                        doDiscovery();
                    }
                }


            } else if (ACTION_DISCOVERY_STARTED.equals(action)) {
                // Counts every discovery start, including ones begun by the finish branch above;
                // the count is never reset while the activity lives.
                searchCount++;
                refresh_tv.setTag("0");
                mLeDeviceListAdapter.updateSearching(true);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // addDevice already rebuilds the rows, and the following notifyDataSetChanged
                // makes the ListView redraw them.
                mLeDeviceListAdapter.addDevice(device);
                mLeDeviceListAdapter.notifyDataSetChanged();
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                if (!BluetoothPermissionUtils.requestBluetoothPermissions(BloodBindActivity.this)) {
                    Set<BluetoothDevice> boundDevices = mBluetoothAdapter.getBondedDevices();
                    // On any bond change the full bonded set is merged in; add drops duplicates by
                    // address and anything not named with the "bpw" prefix.
                    mLeDeviceListAdapter.addAllDevice(boundDevices);
                }
            }
        }

    };


    private IntentFilter makeBlueIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        return intentFilter;
    }

    /**
     * Request code handed to requestBluetoothPermissions by doDiscovery, so its result comes back
     * to onRequestPermissionsResult below.
     */
    final int REQUEST_COARSE_LOCATION_PERMISSIONS = 999;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_COARSE_LOCATION_PERMISSIONS:
                // An empty grant array, which Android delivers when the request is interrupted,
                // counts as denied and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mBluetoothAdapter.startDiscovery();
                } else {
                    ToastUtils.showToast("无权限使用该功能");
                }
                break;
        }
    }


    /**
     * These strings equal the platform's BluetoothAdapter discovery action names, so the filter
     * matches the system broadcasts.
     */
    final String ACTION_DISCOVERY_FINISHED = "android.bluetooth.adapter.action.DISCOVERY_FINISHED";
    final String ACTION_DISCOVERY_STARTED = "android.bluetooth.adapter.action.DISCOVERY_STARTED";

    int searchCount;

    /**
     * Starts a scan only when the permission helper returns false; otherwise the scan is left to
     * onRequestPermissionsResult once code 999 is granted.
     */
    public void doDiscovery() {
        if (!BluetoothPermissionUtils.requestBluetoothPermissions(this, REQUEST_COARSE_LOCATION_PERMISSIONS)) {
            mBluetoothAdapter.startDiscovery();
        }
    }

    /**
     * Called on the main thread by EventBus for every DeviceEvent, so the rows are rebuilt to move
     * the connected device into its section.
     */
    public void onEventMainThread(DeviceEvent event) {
        mLeDeviceListAdapter.updateStatus();
        if (event.deviceConnectStatus == 1) {
            //device connected;
            if (isClick) {
                EventBus.getDefault().post(new BloodConntectEvent());
                onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // User chose not to enable Bluetooth.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        mWakeLock.acquire();
        registerReceiver(mBlueReceiver, makeBlueIntentFilter());
        // Made before the Bluetooth check, so device events and broadcasts always find the list.
        if (mLeDeviceListAdapter == null) {
            mLeDeviceListAdapter = new LeDeviceListAdapter();
            listLv.setAdapter(mLeDeviceListAdapter);
        }
        // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
        // fire an intent to display a dialog asking the user to grant permission to enable it.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            if (!BluetoothPermissionUtils.requestBluetoothPermissions(this)) {
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
            return;
        }
        //给系统蓝牙反映的时间
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                doDiscovery();
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!BluetoothPermissionUtils.requestBluetoothPermissions(this)) {
            mBluetoothAdapter.cancelDiscovery();
        }
        // Released here because onResume acquires it on every resume.
        mWakeLock.release();
        unregisterReceiver(mBlueReceiver);
        // The list is emptied down to its search title. The adapter object survives, so onResume
        // reuses it and devices found again are re-added through addDevice.
        if (mLeDeviceListAdapter != null)
            mLeDeviceListAdapter.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    // Adapter for holding devices found through scanning.
    private class LeDeviceListAdapter extends BaseAdapter {
        private ArrayList<BluetoothDevice> mLeDevices;
        private List<ItemData> items = new ArrayList<>();
        private LayoutInflater mInflator;
        boolean isSearching;

        public LeDeviceListAdapter() {
            super();
            mLeDevices = new ArrayList<BluetoothDevice>();
            mInflator = BloodBindActivity.this.getLayoutInflater();
            // Builds the initial rows so the search title shows before any device is found.
            handleData();
        }


        /**
         * Replaces an entry with the same address by removing it and re-adding the new object at
         * the end. For example, with A and B stored, a new A yields B, A; if the new A fails the
         * name filter, it is simply dropped.
         */
        public void addDevice(BluetoothDevice device) {
            if (device == null) return;
            Iterator<BluetoothDevice> iterator = mLeDevices.iterator();
            while (iterator.hasNext()) {
                BluetoothDevice temp = iterator.next();
                if (temp.getAddress().equals(device.getAddress())) {
                    iterator.remove();
                    break;
                }
            }
            add(device);
            handleData();
        }

        public void addAllDevice(Set<BluetoothDevice> devices) {
            if (devices == null) return;
            for (BluetoothDevice device : devices) {
                add(device);
            }
            handleData();
            notifyDataSetChanged();
        }

        /**
         * Accepts a device only when its name is longer than three characters and starts with
         * "bpw" in any case. For example "BPW-01" passes, while "bpw" alone and "XBPW" do not. A
         * second device with a known address is ignored.
         */
        private void add(BluetoothDevice device) {
            if (BluetoothPermissionUtils.requestBluetoothPermissions(BloodBindActivity.this)) {
                return;
            }

            if (Utils.notNull(device) && Utils.notNull(device.getName()) && device.getName().length() > 3) {
                //广播查找的名称首先为bpw
                if (device.getName().substring(0, 3).toLowerCase().equals("bpw")) {
                    if (Utils.notNullWithListSize(mLeDevices)) {
                        for (BluetoothDevice d : mLeDevices) {
                            if (d.getAddress().equals(device.getAddress())) {
                                return;
                            }
                        }
                    }
                    mLeDevices.add(device);
                }

            }
        }

        //区分连接设备和未配对设备
        private void handleData() {
            // Row order is: connected title, connected device, search title, then the other
            // devices. For example, devices A, B, C with B connected give [title 1, B, title 2, A,
            // C]. Because addresses are unique in mLeDevices, at most one connected pair is
            // inserted.
            List<ItemData> items = new ArrayList<>();
            //add search title
            ItemData searchTitle = new ItemData();
            searchTitle.type = 2;
            // Copies the stored flag so a rebuild keeps showing the current scan state.
            searchTitle.isSearching = this.isSearching;
            items.add(searchTitle);

            Iterator<BluetoothDevice> iterator = this.mLeDevices.iterator();
            while (iterator.hasNext()) {
                BluetoothDevice device = iterator.next();
                if (device.getAddress().equals(mBloodTestService.connectedDeviceAddr())) {
                    ItemData temp = new ItemData();
                    temp.type = 0;
                    temp.isConnected = true;
                    temp.device = device;
                    items.add(0, temp);
                    //add connect title
                    ItemData title = new ItemData();
                    title.type = 1;
                    items.add(0, title);
                    continue;
                }
                ItemData temp = new ItemData();
                temp.type = 0;
                temp.device = device;
                items.add(temp);
            }
            // Replaces the whole list rather than editing it, so callers must notifyDataSetChanged
            // afterwards, as updateStatus does.
            this.items = items;
        }

        /**
         * Updates the search title in place without a rebuild, and also stores the flag so the
         * next handleData carries it over.
         */
        public void updateSearching(boolean searching) {
            this.isSearching = searching;
            for (ItemData item : items) {
                if (item.type == 2) {
                    item.isSearching = searching;
                    break;
                }
            }
            this.notifyDataSetChanged();
        }

        public void updateStatus() {
            handleData();
            this.notifyDataSetChanged();
        }

        public BluetoothDevice getDevice(int position) {
            ItemData itemData = items.get(position);
            return itemData.device;
        }

        /**
         * Leaves only the search title, because handleData always adds it even when no devices
         * remain.
         */
        public void clear() {
            mLeDevices.clear();
            updateStatus();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            // Must cover every type value used by ItemData (0, 1 and 2), since the ListView
            // recycles views by the type returned below.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ItemData itemData = items.get(i);
            int type = getItemViewType(i);
            // Title rows are inflated anew on each call; only device rows reuse the recycled view
            // through the ViewHolder.
            if (type > 0) {
                view = mInflator.inflate(R.layout.blood_item_title, viewGroup, false);
                TextView titleTv = view.findViewById(R.id.titleTv);
                View loadingPb = view.findViewById(R.id.loadingPb);
                if (type == 1) {
                    titleTv.setText(getString(R.string.connected_device_txt));
                    loadingPb.setVisibility(View.INVISIBLE);
                } else if (type == 2) {
                    if (itemData.isSearching) {
                        titleTv.setText(getString(R.string.round_device_txt));
                        loadingPb.setVisibility(View.VISIBLE);
                    } else {
                        titleTv.setText(getString(R.string.round_device_title));
                        loadingPb.setVisibility(View.INVISIBLE);
                    }

                }
            } else {
                ViewHolder viewHolder;
                // General ListView optimization code.
                if (view == null) {
                    view = mInflator.inflate(R.layout.blood_item_device, viewGroup, false);
                    viewHolder = new ViewHolder();
                    viewHolder.deviceName = view.findViewById(R.id.device_tv);
                    viewHolder.status = view.findViewById(R.id.status_tv);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }

                BluetoothDevice device = itemData.device;
                if (!BluetoothPermissionUtils.requestBluetoothPermissions(BloodBindActivity.this)) {
                    final String deviceName = device.getName();
                    if (!TextUtils.isEmpty(deviceName)) {
                        // Appends the last two characters of the address to the name. For example,
                        // "BPW-01" at 00:11:22:33:44:5A is shown as "BPW-01-5A"; a device with no
                        // name shows its full address.
                        String mac = String.valueOf(device.getAddress());
                        String macend = "";
                        if (mac.length() > 2) {
                            macend = "-" + mac.substring(mac.length() - 2);
                        }
                        viewHolder.deviceName.setText(deviceName + macend);
                    } else {
                        viewHolder.deviceName.setText(String.valueOf(device.getAddress()));
                    }
                    String txtStatus = getString(R.string.home_title_right_disconnected);
                    // Shows connected only when the service reports a live connection and its
                    // address matches this row's device.
                    if (mBloodTestService.isConnected() && device.getAddress().equals(mBloodTestService.connectedDeviceAddr())) {
                        txtStatus = getString(R.string.home_title_right_connected);
                    }
                    viewHolder.status.setText(txtStatus);
                }
            }
            return view;
        }
    }

    /**
     * Set only by a device tap; onEventMainThread reads it to decide whether a successful
     * connection should close the screen.
     */
    boolean isClick;

    class ItemData {
        // 0: device item, 1: connected title, 2: search title
        int type;
        boolean isConnected;
        BluetoothDevice device;
        boolean isSearching;
    }

    static class ViewHolder {
        TextView deviceName;
        TextView status;
    }
}
