/*
 * Holds one TimeSpaceBean for subscribers; the public field is set by the constructor.
 */
package com.selnetro.wristband.event;

import com.selnetro.wristband.model.TimeSpaceBean;

/**
 * 设置动态测量时间
 *
 */
public class BloodDynamicTimeEvent {
    public TimeSpaceBean timeSpaceBean;
    public BloodDynamicTimeEvent(TimeSpaceBean timeSpaceBean){
        this.timeSpaceBean = timeSpaceBean;
    }
}
