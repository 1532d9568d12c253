/*
 * Carries the device's dynamic time switch value as a raw int.
 */
package com.selnetro.wristband.event;

/**
 * 获取设备动态时间开关状态
 */
public class GetDynamicTimeResultEvent {
    public int time_switch;
    public GetDynamicTimeResultEvent(int time_switch){
        this.time_switch = time_switch;
    }
}
