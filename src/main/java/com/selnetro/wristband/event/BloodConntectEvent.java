package com.selnetro.wristband.event;

// 蓝牙设备连接成功
public class BloodConntectEvent {

}
