/*
 * A single blood pressure reading, with id, measure time text, systolic, diastolic and pulse, made
 * Serializable.
 */
package com.selnetro.wristband.model;

import java.io.Serializable;

/**
 * 血压详情Bean
 */
public class PressureBean implements Serializable {
    /**
     * {"measureTime":"2016-01-30 15:25","systolic":136,"diastolic":80,"pulse":86,"id":1},
     */

    public int id;
    public String measureTime;
    public int systolic;//高压收缩压
    public int diastolic;//舒张压
    public int pulse;//脉搏
}
