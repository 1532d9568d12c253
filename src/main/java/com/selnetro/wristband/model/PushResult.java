/*
 * Wraps a PushBean in data, and does not extend TResult.
 */
package com.selnetro.wristband.model;

import java.io.Serializable;

/**
 * 接受push传过来的数据实体
 */
public class PushResult implements Serializable{
    public PushBean data;
}
