package com.selnetro.wristband.model;

import java.io.Serializable;

/**
 * @description 心率或步数详情List Bean
 */

public class TimeSpaceBean implements Serializable {

    public String startTime; //开始时间

    public String endTime;//结束时间

    /**
     * Holds either a heart rate or a step count, kept as text.
     */
    public String space;//心率或步数


}
