/*
 * Holds the device reply frames as hex string constants that received data is compared against;
 * the class has no behavior.
 */
package com.selnetro.wristband.utils;

/**
 * Every constant begins with 5A0002, and BLOOD_TO_PHONE_DATA is only that prefix. A startsWith
 * test against it therefore also matches every other reply, so the full frames must be checked
 * before it.
 */
public class ResponseCommand {

    /**
     * 设备正在停止测量
     */
    public static final String STOP_DEVICE_DATA = "5A0002510251";

    /**
     * 设置的命令正常返回
     */
    public static final String SUCCESS_STATE = "5A0002400042";

    /**
     * 低电量
     */
    public static final String LOW_BATTERY_DATA = "5A0002500557";

    /**
     * 绑定返回数据
     */
    public static final String BINDING_COMPACT_DATA = "5A0002520353";

    /**
     * 绑定码一样
     */
    public static final String BINDING_FLEXIBLE_DATA = "5A0002520454";

    /**
     * 正在开始测量数据
     */
    public static final String START_DEVICE_DATA = "5A0002510152";

    /**
     * 绑定码不一样返回
     */
    public static final String ERROR_COMPACT_DATA = "5A0002520151";

    /**
     * 手环震动
     */
    public static final String WAGGLE_DATA = "5A0002520252";

    /**
     * 返回血压
     */
    public static final String BLOOD_TO_PHONE_DATA ="5A0002";
}
