package com.selnetro.wristband.event;

/**
 *
 * 获取设备动态时间开关状态
 */
public class DynamicTimeSwitchEvent {
}
