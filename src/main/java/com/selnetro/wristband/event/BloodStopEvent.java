package com.selnetro.wristband.event;

// 测量血压停止状态
public class BloodStopEvent {

}
