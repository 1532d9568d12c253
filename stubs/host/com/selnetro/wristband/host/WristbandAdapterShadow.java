// Stands in for the wristband answering the phone's Bluetooth discovery: Robolectric's adapter only
// flags a discovery, so this shadow (named in robolectric.properties) lets an installed Wristband
// be found, and reports the end of a discovery as Android does.
package com.selnetro.wristband.host;

import android.bluetooth.BluetoothAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class WristbandAdapterShadow extends ShadowBluetoothAdapter {

    @Implementation
    @Override
    protected boolean startDiscovery() {
        boolean started = super.startDiscovery();
        Wristband wristband = Wristband.installed();
        if (wristband != null) {
            wristband.onDiscovery();
        }
        return started;
    }

    @Implementation
    @Override
    protected boolean cancelDiscovery() {
        boolean discovering = isDiscovering();
        boolean cancelled = super.cancelDiscovery();
        Wristband wristband = Wristband.installed();
        if (discovering && wristband != null) {
            wristband.onDiscoveryFinished();
        }
        return cancelled;
    }
}
