/*
 * Runs the home tab for a blood test device. It shows the connection state and the stored device
 * name, scans for Bluetooth devices while none is connected, and starts a measurement on request.
 * A Handler loop and an adapter-on receiver call searchBluetoothDevice. The discovery receiver
 * passes found or bonded devices to startConnect, which asks APP's mBloodTestService to connect.
 * EventBus events then update the labels, start a test that the start button asked for, or open
 * BloodLayout. init registers EventBus and two receivers, and destroy must be called to undo them
 * and to stop the loop.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.T;
import com.selnetro.wristband.client.TProgress;
import com.selnetro.wristband.common.BloodBindActivity;
import com.selnetro.wristband.event.BloodConntectEvent;
import com.selnetro.wristband.event.BloodTestResultEvent;
import com.selnetro.wristband.event.DeviceEvent;
import com.selnetro.wristband.event.DynamicTimeSwitchEvent;
import com.selnetro.wristband.utils.AndroidUtils;
import com.selnetro.wristband.utils.BluetoothPermissionUtils;
import com.selnetro.wristband.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.Set;

import welriro.rio.layout.LayoutManager;

public class HomeLayout extends BaseView implements View.OnClickListener {
	/**
	 * Null when BluetoothManager reports no adapter; searchBluetoothDevice returns early in that
	 * case.
	 */
	BluetoothAdapter mBluetoothAdapter;
	/**
	 * Cast to Activity in startTest and in onEventMainThread(BloodTestResultEvent), so it must be
	 * an Activity or those casts throw ClassCastException.
	 */
	private Context mContext;
	private View mSelfView;
	private TextView mDeviceName, mConnectionState;
	private ViewGroup mParentView;
	View swithc_image;
	/**
	 * Registered in init with the four actions from makeBlueIntentFilter and unregistered in
	 * destroy.
	 */
	private final BroadcastReceiver mBlueReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// Hides the TProgress indicator once a discovery run ends.
				TProgress.hide();
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Each ACTION_FOUND broadcast carries one device, and startConnect decides whether
				// to connect to it.
				startConnect(device);
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				// A true result from requestBluetoothPermissions stops the step, the same as at
				// every call site in this class.
				if (BluetoothPermissionUtils.requestBluetoothPermissions(mContext)) return;
				Set<BluetoothDevice> deviceList = mBluetoothAdapter.getBondedDevices();
				if (deviceList != null) {
					// Stops at the first bonded device that startConnect connects to.
					for (BluetoothDevice device : deviceList) {
						if (startConnect(device))
							break;
					}

				}
			}
		}
	};

	public HomeLayout(Context context, ViewGroup layout) {
		this.mContext = context;
		this.mParentView = layout;
		// All setup happens in init, so a new instance is registered for events and broadcasts as
		// soon as it is constructed.
		init();
	}

	@Override
	public void init() {
		// Registration comes first, so the onEventMainThread handlers receive events from this
		// point until destroy unregisters them.
		EventBus.getDefault().register(this);
		mContext.registerReceiver(mBlueReceiver, makeBlueIntentFilter());
		// The views are inflated and looked up before setMacInfo and setSwitch run, because those
		// methods write to mConnectionState, mDeviceName and swithc_image.
		mSelfView = View.inflate(mContext, R.layout.home_layout, null);
		mParentView.addView(mSelfView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mDeviceName = mSelfView.findViewById(R.id.device_name);
		mConnectionState = mSelfView.findViewById(R.id.connection_state);
		swithc_image = mSelfView.findViewById(R.id.swithc_image);
		BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		T.setOnClickListener(mSelfView, this, R.id.start_btn, R.id.test_tips_iv);
		// When already connected, only the labels change. Otherwise the labels show disconnected
		// and a message with no delay starts the search loop in handler.
		if(APP.getInstance().isConnectedBluetoothLe()){
			setMacInfo(1);
		}else{
			setMacInfo(0);
			handler.sendEmptyMessageDelayed(0,0);
		}
		setSwitch();
		initBlueOpenClose();
	}

	private IntentFilter makeBlueIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		return intentFilter;
	}

	/**
	 * Starts a classic discovery scan one second later, but only if an adapter exists, it is
	 * enabled and Utils.isGpsEnable returns true. The results arrive in mBlueReceiver as
	 * ACTION_FOUND broadcasts.
	 */
	private void searchBluetoothDevice() {
		Log.e("lsw","手机型号 ： "+AndroidUtils.getPhoneModel());
		if(mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()){
			return;
		}
		if(!Utils.isGpsEnable(mContext)){
			return ;
		}
		if (mBluetoothAdapter != null) {
			mParentView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The permission check runs when the delayed task fires, not when it is
					// posted.
					if (!BluetoothPermissionUtils.requestBluetoothPermissions(mContext))
						mBluetoothAdapter.startDiscovery();
				}
			}, 1000);
		}
	}

	/**
	 * Connects to a device whose name is longer than 3 characters and starts with "bpw" in any
	 * case, e.g. "BPW-01" but not "bpw", only when the service is not connected and the address
	 * equals connectedDeviceAddr(). Returns true when it issued that connect.
	 */
	private boolean startConnect(BluetoothDevice device) {
		// Returns false without connecting when the permission path is taken, so the bonded-device
		// loop goes on to the next device.
		if (BluetoothPermissionUtils.requestBluetoothPermissions(mContext))
			return false;
		if (Utils.notNull(device) && Utils.notNull(device.getName())
				&& device.getName().length() > 3
				&& device.getName().substring(0, 3).toLowerCase().equals("bpw")) {
			if (!APP.getInstance().mBloodTestService.isConnected()) {
				if (device.getAddress().equals(
						APP.getInstance().mBloodTestService.connectedDeviceAddr())) {
					APP.getInstance().mBloodTestService.connect(device.getName(),
							device.getAddress());
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Registers mStatusReceive for adapter state changes; destroy unregisters it.
	 */
	private void initBlueOpenClose(){
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		mContext.registerReceiver(mStatusReceive, filter);
	}
	private BroadcastReceiver mStatusReceive=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			switch (action) {
			case BluetoothAdapter.ACTION_STATE_CHANGED://监听蓝牙的变化状态
			   int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,0);
			   // Only STATE_ON reacts. Turning Bluetooth on starts a scan at once, independent of
			   // the 10-second schedule in handler.
			   switch (state) {
			        case BluetoothAdapter.STATE_ON://蓝牙开
			        	searchBluetoothDevice();
			            break;
			       }
			    break;
			}

		}
	};
	/**
	 * Shows swithc_image only when the stored "dynamic_time_switch" value is exactly "1". An unset
	 * value defaults to "0" and hides it. DynamicTimeSwitchEvent calls this again to pick up a
	 * changed value.
	 */
	private void setSwitch(){
		if(APP.getPref().getPreference("dynamic_time_switch","0").equals("1")){
			swithc_image.setVisibility(View.VISIBLE);
		}else{
			swithc_image.setVisibility(View.GONE);
		}
	}

	@Override
	public void show() {
		Utils.setViewState(mSelfView, true);
	}

	@Override
	public void hide() {
		Utils.setViewState(mSelfView, false);
	}

	@Override
	public void destroy() {
		EventBus.getDefault().unregister(this);
		mContext.unregisterReceiver(mStatusReceive);
		mContext.unregisterReceiver(mBlueReceiver);
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Any deviceConnectStatus other than 1 counts as disconnected in setMacInfo and posts another
	 * search message.
	 */
	public void onEventMainThread(DeviceEvent event) {
		TProgress.hide();
		setMacInfo(event.deviceConnectStatus);
	}

	/**
	 * Starts a test only when action still holds start_btn, meaning the connection followed a tap
	 * on start while disconnected.
	 */
	public void onEventMainThread(BloodConntectEvent event) {
		if (action == R.id.start_btn) {
			startTest();
		}
	}

	public void onEventMainThread(DynamicTimeSwitchEvent event) {
		setSwitch();
	}

	/**
	 * Trace: with status 0 and both stored values set, mDeviceName is first hidden and then made
	 * visible again with the name and address. With status 1 and either value missing, it ends up
	 * hidden.
	 */
	private void setMacInfo(int status) {
		if (status == 1) {
			mConnectionState.setText(mContext.getString(R.string.home_title_right_connected));
		} else {
			mConnectionState.setText(mContext.getString(R.string.home_title_right_disconnected));
			mDeviceName.setVisibility(View.INVISIBLE);
			// Each non-connected update posts another message to handler.
			handler.sendEmptyMessageDelayed(0,0);
		}
		String strMacAddress = APP.getPref().getPreference("mac_address", "");
		String strDeviceName = APP.getPref().getPreference("device", "");
		if (Utils.notNull(strMacAddress) && Utils.notNull(strDeviceName)) {
			mDeviceName.setText(mContext.getString(R.string.stethoscopes_name) + strDeviceName
					+ " " + strMacAddress);
			mDeviceName.setVisibility(View.VISIBLE);
		} else {

			mDeviceName.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Holds R.id.start_btn from a tap on that button until a result with state 1 resets it to 0.
	 */
	int action = 0;

	/**
	 * Keeps the screen on, shows progress, and 100 ms later sends the command "10000" through
	 * mBloodTestService. The outcome comes back as a BloodTestResultEvent, whose handler hides the
	 * progress.
	 */
	private void startTest() {
		((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		TProgress.show();
		mSelfView.postDelayed(new Runnable() {

			@Override
			public void run() {
				APP.getInstance().mBloodTestService.getCommands().requestCommand("10000");
			}
		}, 100);
	}

	public void onEventMainThread(BloodTestResultEvent result) {
		TProgress.hide();
		// State 1 opens BloodLayout unless it is already the current layout, so repeated results
		// add it only once. The keep-screen-on flag stays set in this case.
		if (result.state == 1) {
			action = 0;
			if (!LayoutManager.getInstance().getCurrentLayoutName().equals(BloodLayout.class.getName())) {
				LayoutManager.getInstance().add(new BloodLayout());
			}
		} else if (result.state != BloodTestResultEvent.BLOOD_START_STATE
				&& !LayoutManager.getInstance().getCurrentLayoutName().equals(BloodLayout.class.getName())) {
			// The measurement ended before BloodLayout opened, so the flag startTest set is cleared.
			((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.start_btn:
				action = R.id.start_btn;
				// When not connected, BloodBindActivity opens and action stays set, so a later
				// BloodConntectEvent starts the test.
				if (APP.getInstance().isConnectedBluetoothLe()) {
					startTest();
				} else {
					Intent intent = new Intent(mContext, BloodBindActivity.class);
					mContext.startActivity(intent);
				}
				break;
			case R.id.test_tips_iv:
				LayoutManager.getInstance().add(new BloodTestTipsLayout());
				break;
		}
	}

	// Keeps searching every 10 seconds while no device is connected
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Once a device is connected, no new message is posted and the loop ends. A later
			// disconnect restarts it through setMacInfo.
			if(!APP.getInstance().isConnectedBluetoothLe()){
				searchBluetoothDevice();
				handler.sendEmptyMessageDelayed(0,1000*10);
			}
		}
	};
}
