/*
 * Shows a list of nearby and bonded Bluetooth devices and connects the blood-test service to one
 * of them. onAttach registers with EventBus and for discovery and bond broadcasts, then initViews
 * lists any device the service is already connected to. It then asks for Bluetooth or location to
 * be turned on if needed, and otherwise starts a scan. Found devices flow through mBlueReceiver
 * into the adapter and through startConnect, and a tap on a row connects through BloodTestService.
 * Connection outcomes come back as DeviceEvent on the main thread, and onDetach undoes both
 * registrations made in onAttach.
 */
package com.selnetro.wristband.layout;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TLayout;
import com.selnetro.wristband.client.TProgress;
import com.selnetro.wristband.client.TToast;
import com.selnetro.wristband.common.BloodTestService;
import com.selnetro.wristband.event.DeviceEvent;
import com.selnetro.wristband.utils.BluetoothPermissionUtils;
import com.selnetro.wristband.utils.Utils;
import com.selnetro.wristband.view.adapter.DeviceListAdapter;

import de.greenrobot.event.EventBus;

import java.util.Set;

import welriro.rio.layout.LayoutManager;
import welriro.rio.utils.ToastUtils;

/**
 * 设备绑定界面
 * 
 */
public class DeviceListLayout extends TLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code passed to the permission helper by doDiscovery; onRequestPermissionsResult
	 * matches it and retries doDiscovery once both permissions are granted.
	 */
	public final static int REQUEST_COARSE_LOCATION_PERMISSIONS = 999;
	//设备列表控件
	private PullToRefreshListView mPullToRefreshListView;
	//设各列表数据填充器
	private DeviceListAdapter mDeviceListAdapter = null;
	//蓝牙适配器
	private BluetoothAdapter mBluetoothAdapter = null;
	private BloodTestService mBloodTestService;
	private Context mContext;
	private TextView connection_tips;
	/**
	 * The only message sent here is the delayed one from startDiscovery, so any message hides the
	 * progress dialog. This acts as a 5-second limit on the scan spinner even if the
	 * discovery-finished broadcast has not arrived.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TProgress.hide();
		}

	};

	@Override
	public void onDisplay(String tag, View view, int flag, Object... args) {
		super.onDisplay(tag, view, flag, args);
	}

	@Override
	protected void onAttach(View v) {
		super.onAttach(v);
		EventBus.getDefault().register(this);
		// This registration must be matched by the unregisterReceiver call in onDetach; the filter
		// from makeBlueIntentFilter limits it to the four discovery and bond actions.
		getActivity().registerReceiver(mBlueReceiver, makeBlueIntentFilter());
		initViews(v);
	}
    /**
     * 监听蓝牙变化
     */
	private final BroadcastReceiver mBlueReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The end of discovery clears the spinner shown by doDiscovery.
			if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				TProgress.hide();
				return;
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				return;
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Each found device is offered to startConnect before it is listed, so a matching
				// device can connect without a tap.
				startConnect(device);
				mDeviceListAdapter.addDevice(device);
				mDeviceListAdapter.notifyDataSetChanged();
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				// When the permission helper returns true, no bonded-device query is made.
				if (BluetoothPermissionUtils.requestBluetoothPermissions(mContext)) {
					return;
				}
					// Rebuilds the list from all bonded devices, then tries them in order and
					// stops at the first one that startConnect returns true for.
					mDeviceListAdapter.addAllDevice(mBluetoothAdapter.getBondedDevices());
					Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
					if (bondedDevices != null) {
						for (BluetoothDevice device : bondedDevices) {
							if(startConnect(device)){
								return;
							}
						}
					}
			}
		}
	};
	
	private IntentFilter makeBlueIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);

		return intentFilter;
	}

	private void initViews(View v) {
		// mContext is set here, so the receiver and permission checks that use it rely on onAttach
		// having run initViews.
		mContext = getActivity();
		((TextView) findViewById(R.id.title)).setText(getActivity().getString(R.string.device_txt));
		findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
		T.setOnClickListener(v, this, R.id.btn_left);
		mPullToRefreshListView = findViewById(R.id.pull_refresh_list);
		mPullToRefreshListView.setOnItemClickListener(this);
		mDeviceListAdapter = new DeviceListAdapter(getActivity());
		mBloodTestService = APP.getInstance().mBloodTestService;
		mDeviceListAdapter.setService(mBloodTestService);
		connection_tips=findViewById(R.id.connection_tips);
		mBluetoothAdapter = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		mPullToRefreshListView.setAdapter(mDeviceListAdapter);
		// If the service already holds a connection, its address is looked up so that device
		// appears in the list before any scan.
		if (APP.getInstance().isConnectedBluetoothLe()) {
			final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mBloodTestService.connectedDeviceAddr());
			mDeviceListAdapter.addDevice(device);
		}
		// Disabled Bluetooth ends setup here; scanning resumes in onActivityResult with
		// REQUEST_ENABLE_BT once the user enables it.
		if (!mBluetoothAdapter.isEnabled()) {
			if (!BluetoothPermissionUtils.requestBluetoothPermissions(mContext)) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				getActivity().startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
			return;
		}
		// Location services being off also stops setup; the settings screen returns with
		// REQ_ENABLE_GPS, and onActivityResult checks again before scanning.
		if (!Utils.isGpsEnable(getActivity())) {
			Intent gpsIntent = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			getActivity().startActivityForResult(gpsIntent, REQ_ENABLE_GPS);
			return;
		}

		mDeviceListAdapter = new DeviceListAdapter(getActivity());
		mBloodTestService = APP.getInstance().mBloodTestService;
		mDeviceListAdapter.setService(mBloodTestService);
		mPullToRefreshListView.setAdapter(mDeviceListAdapter);
		if (APP.getInstance().isConnectedBluetoothLe()) {
			BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mBloodTestService.connectedDeviceAddr());
			mDeviceListAdapter.addDevice(device);
		}
		// The tip state is shown and discovery started only when both Bluetooth and location are
		// on.
		showBindDeviceState();
		doDiscovery();
	}
	//连接状态变化后回调刷新信息
	public void onEventMainThread(final DeviceEvent event) {
		TProgress.hide();
		if (event.deviceConnectStatus == 1) {
			TToast.show(getActivity().getString(R.string.success_connection));
		} else
			TToast.show(getActivity().getString(R.string.fail_connetion));
		showBindDeviceState();
		mDeviceListAdapter.notifyDataSetChanged();

	}

	private final static int REQUEST_ENABLE_BT = 0;
	private final static int REQ_ENABLE_GPS = 1;
	//显示设备列表提示信息
	private void showBindDeviceState() {
		// The tip is hidden only when Utils.notNull accepts the stored mac_address preference.
		String boundDeviceAddr = APP.getPref().getPreference("mac_address", "");
		if (Utils.notNull(boundDeviceAddr)) { // 判断是否已绑定设备
			connection_tips.setVisibility(View.GONE);
		} else {
			connection_tips.setVisibility(View.VISIBLE);
		}
	}

	private void startDiscovery() {
		// Uses request code 9999, which onRequestPermissionsResult routes back to startDiscovery
		// rather than doDiscovery.
		if (BluetoothPermissionUtils.requestBluetoothPermissions(getActivity(), 9999)) {
			return;
		}
		// 先取消搜索
		mBluetoothAdapter.cancelDiscovery();
        // 开始搜索蓝牙设备，5秒后隐藏进度
		mBluetoothAdapter.startDiscovery();
		handler.sendEmptyMessageDelayed(0, 5000);

	}

	private void doDiscovery() {
		// The spinner is shown only when no permission request was needed; otherwise the
		// permission result calls doDiscovery again.
		if (!BluetoothPermissionUtils.requestBluetoothPermissions(mContext, REQUEST_COARSE_LOCATION_PERMISSIONS)) {
			TProgress.show();
			startDiscovery();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_COARSE_LOCATION_PERMISSIONS) {

			// The first two grant results must both be PERMISSION_GRANTED; an empty or
			// single-entry result array counts as refused.
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				doDiscovery();
			} else {
                ToastUtils.showToast(getActivity().getString(R.string.cannot_use_this_feature));
			}
		} else if (requestCode == 9999) {
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				startDiscovery();
			} else {
                ToastUtils.showToast(getActivity().getString(R.string.cannot_use_this_feature));
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the enable-Bluetooth prompt only shows a tip, and no scan runs until
		// doDiscovery is called again.
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				doDiscovery();
			} else if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtils.showToast(getActivity().getString(R.string.staartup_tips));
			}
		} else if (requestCode == REQ_ENABLE_GPS) {
			if (resultCode == Activity.RESULT_OK) {
				// A RESULT_OK from the settings screen does not prove location is on, so the GPS
				// state is checked again before scanning.
				if (Utils.isGpsEnable(getActivity())) {
					doDiscovery();
				} else {
                    ToastUtils.showToast(getActivity().getString(R.string.cannot_use_this_feature));
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	//连接设备
	private boolean startConnect(BluetoothDevice device) {
		 // Returns false for rejected devices, which lets the bonded-device loop in mBlueReceiver
		 // move on to the next one, while true stops that loop. A true result from the permission
		 // helper makes it return false without trying anything.
		 if (BluetoothPermissionUtils.requestBluetoothPermissions(mContext)) {
		 return false;
		 }
		// Accepts only named devices longer than three characters whose first three letters are
		// bpw in any case, so "BPW-01" passes while "BPW" (length 3) and "abc123" fail.
		if (!Utils.notNull(device) || !Utils.notNull(device.getName()) || device.getName().length() <= 3
				|| !device.getName().substring(0, 3).toLowerCase().equals("bpw")) {
			return false;
		}
		if (APP.getInstance().mBloodTestService.isConnected() || !device.getAddress().equals(APP.getInstance().mBloodTestService
				.connectedDeviceAddr())) {
			return true;
		}
		APP.getInstance().mBloodTestService.connect(device.getName(), device.getAddress());
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 if (BluetoothPermissionUtils.requestBluetoothPermissions(mContext)) {
		     return;
		 }
		// 如果正在搜索，就先取消搜索
		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}
		// The item is the BluetoothDevice the adapter holds at that row; a null item is ignored.
		BluetoothDevice bluetoothDevice = (BluetoothDevice) parent.getItemAtPosition(position);
		if (bluetoothDevice == null) {
		} else {
			try {
				// A connect is started, with a spinner that onEventMainThread hides, unless the
				// service is already connected to this same address.
				if ((!mBloodTestService.isConnected() || !bluetoothDevice.getAddress().equals(mBloodTestService.connectedDeviceAddr()))) {
					TProgress.show();
					mBloodTestService.connect(bluetoothDevice.getName(), bluetoothDevice.getAddress());
				}

			} catch (Exception e) {
				// Exceptions from the address check or connect are printed and otherwise
				// swallowed.
				e.printStackTrace();
			}
		}
	}



	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left://返回
			LayoutManager.getInstance().goBack();
			break;
		case R.id.refresh_tv://重新扫描
			doDiscovery();
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Undoes both registrations from onAttach; without this the receiver and the EventBus
		// subscriber would outlive the layout.
		getActivity().unregisterReceiver(this.mBlueReceiver);
		EventBus.getDefault().unregister(this);
		if (BluetoothPermissionUtils.requestBluetoothPermissions(mContext)) {
		return;
		}
		// Stops any scan still running when the layout leaves, unless the permission helper
		// returned true above.
		mBluetoothAdapter.cancelDiscovery();
		
	}

	@Override
	public int getLayout() {
		return R.layout.device_list_layout;
	}
}
