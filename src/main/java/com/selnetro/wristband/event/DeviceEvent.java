/*
 * Carries a connection status code; name and address stay null unless assigned after construction.
 */
package com.selnetro.wristband.event;

/**
 *
 * 设备状态通知事件
 *
 */
public class DeviceEvent {
    public int deviceConnectStatus;
    public String deviceName;
    public String deviceAddr;

    public DeviceEvent(int deviceConnectStatus) {
        this.deviceConnectStatus = deviceConnectStatus;
    }
}
