/*
 * Reports one step of a measurement: state holds one of the int constants below, and the reading
 * and time strings are filled only by the constructor chosen.
 */
package com.selnetro.wristband.event;

/**
 * 测量血压结果通知事件
 *
 */
public class BloodTestResultEvent {
    // 测量血压结果数据高压
    public String h;
    // 测量血压结果数据低压
    public String l;
    // 测量血压结果数据心率
    public String heart;
    /**
     * One of the state constants, from -1 for start up to 7 for low battery.
     */
    public int state;
    // 测量时间
    public String times;
    // 准备测量
    public static final int BLOOD_START_STATE = -1;
    public static final int BLOOD_STOP_STATE = 0;
    // 测量中
    public static final int BLOOD_TESTING_STATE = 1;
    // 测量结束
    public static final int BLOOD_FINISH_STATE = 2;
    // 测量时晃动状态
    public static final int BLOOD_WAGGLE_STATE = 3;
    // 绑定血压状态
    public static final int BLOOD_BINDING_FLEXIBLE_STATE = 4;
    public static final int BLOOD_BINDING_COMPACT_STATE = 5;
    // 错误测量状态
    public static final int ERROR_COMPACT_STATE = 6;
    public static final int LOW_BATTERY_STATE = 7;

    /**
     * Status update with a time but no readings; h, l and heart stay null.
     */
    public BloodTestResultEvent(int state, String times) {
        this.times = times;
        this.state = state;
    }

    public BloodTestResultEvent(int state, String h, String l, String heart, String times) {
        this.state = state;
        this.h = h;
        this.l = l;
        this.heart = heart;
        this.times = times;
    }

    /**
     * State-only update; every string field stays null.
     */
    public BloodTestResultEvent(int state) {
        this.state = state;
    }
}
