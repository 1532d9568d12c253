/*
 * Holds the request command codes as string constants, the twelve consecutive values 10000 to
 * 10011, with no behavior of its own. Because they are Strings, they must be compared with equals
 * rather than ==.
 */
package com.selnetro.wristband.utils;

/**
 *      获取血压锻炼          10000
 *      停止血压锻炼          10001
 *      获取历史血压列表      10002
 *      清除指定ID的数据      10003
 *      设置设置血压时间      10004
 *      设置添加设置倒计时    10005
 *      获取设备倒计时时间    10007
 */
public class RequestCommand {

    public static final String START_TEST_DATA = "10000";

    public static final String STOP_TEST_DATA = "10001";

    public static final String HISTORY_LIST_DATA = "10002";

    public static final String HISTORY_CLEAR_DATA = "10003";

    public static final String SETTING_DEVICE_TIME = "10004";

    public static final String ADD_DEVICE_COUNTDOWN = "10005";

    /**
     * This is a separate code from ADD_DEVICE_COUNTDOWN, and the two are not interchangeable.
     */
    public static final String ADD_DEVICE_COUNTDOWN2 = "10006";

    public static final String GET_DEVICE_COUNTDOWN = "10007";

    public static final String RETURN_CMD = "10008";

    public static final String DEVICE_STOP_TEST_DATA = "10009";

    public static final String SETTING_COUNTDOWN_SWITHC = "10010";

    public static final String GET_COUNTDOWN_SWITHC = "10011";

}
