package com.selnetro.wristband.event;

/**
 * 测试设备返回停止
 *
 */
public class BloodDeviceStopEvent {
}
