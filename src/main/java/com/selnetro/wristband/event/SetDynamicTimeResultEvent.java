package com.selnetro.wristband.event;

/**
 * 设置设备动态时间开关状态
 */
public class SetDynamicTimeResultEvent {
}
