/*
 * Lists Bluetooth devices whose names start with "bpw" in any case, one entry per address, and
 * marks the device the service reports as connected. Only addAllDevice notifies the list, so a
 * caller that uses addDevice or clear on their own must trigger the refresh. getView reads the
 * service, so setService has to be called before rows are drawn.
 */
package com.selnetro.wristband.view.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnetro.wristband.R;
import com.selnetro.wristband.common.BloodTestService;
import com.selnetro.wristband.utils.Utils;

import java.util.ArrayList;
import java.util.Set;

public class DeviceListAdapter extends BaseAdapter {
	
	private Context context;
    private BloodTestService mBloodTestService;

	private ArrayList<BluetoothDevice> mDeviceItems = new ArrayList<BluetoothDevice>();
	
	public DeviceListAdapter(Context context) {
		this.context = context;
	}

	public void addAllDevice(Set<BluetoothDevice> deviceSet) {
		if (deviceSet != null) {
			for (BluetoothDevice device : deviceSet) {
				addDevice(device);
			}
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mDeviceItems.clear();
	}

    public void setService(BloodTestService service) {
        mBloodTestService = service;
    }
	
	public void addDevice(BluetoothDevice device){
		// The device and its name must pass the null checks. Then the name must be longer than
		// three characters and start with "bpw", ignoring case: "BPW1" passes, while "BPW" and
		// "XBPW1" do not.
		if(Utils.notNull(device) && Utils.notNull(device.getName())){

			// Filter Device.
            if (device.getName().length() > 3 && device.getName().substring(0,3).toLowerCase().equals("bpw")) {
                // Skip devices already in the list.
                if (Utils.notNullWithListSize(mDeviceItems)) {
                    // Duplicates are found by MAC address, so a device seen again in a later scan
                    // is not added twice.
                    for (BluetoothDevice dev : mDeviceItems) {
                        if (dev.getAddress().equals(device.getAddress())) {
                            return;
                        }
                    }
                }

                mDeviceItems.add(device);
            }
		}
	}

	
	@Override
	public int getCount() {
		if (Utils.notNullWithListSize(mDeviceItems)) {
			return mDeviceItems.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (Utils.notNullWithListSize(mDeviceItems)) {
			return mDeviceItems.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (null == convertView)
		{
			convertView = View.inflate(context, R.layout.item_device,null);
			holder = new ViewHolder();
			holder.deviceName = convertView.findViewById(R.id.device_tv);
			holder.macTv = convertView.findViewById(R.id.mac_tv);
			holder.status = convertView.findViewById(R.id.status_tv);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BluetoothDevice bluetoothDevice = mDeviceItems.get(position);
		holder.deviceName.setText(bluetoothDevice.getName());
		holder.macTv.setText(bluetoothDevice.getAddress());
		
		// The status label shows only while the service is connected and its address matches this
		// row. Every other row hides it, which also resets recycled views.
		if (mBloodTestService.isConnected() && bluetoothDevice.getAddress().equals(mBloodTestService.connectedDeviceAddr())) {
            holder.status.setVisibility(View.VISIBLE);
		}
		else {
            holder.status.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	
	class ViewHolder {
		public TextView deviceName;
		public TextView macTv;
        public TextView status;
		
	}
}
