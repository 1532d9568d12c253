/*
 * Reports a finished device operation through type, one of the constants 0 to 4; AccountLayout
 * hides progress on each and reacts further only while visible.
 */
package com.selnetro.wristband.event;

public class OperationDeviceResultEvent {

    //设置设备时间而已
    public static final int SYNC_TIME = 0;
    //与设备进行同步血压数据
    public static final int SYNC_BLOOD = 1;
    //设置设备倒计时测量血压
    public static final int SYNC_COUNT_DOWN = 2;
    //清除设备中的所有血压历史数据
    public static final int CLEAN_BLOOD = 3;
    //设备时间同步失败
    public static final int SYNC_TIME_FAIlURE = 4;

    public int type;
    public OperationDeviceResultEvent(int type){
        this.type = type;
    }
}
