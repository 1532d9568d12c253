/*
 * Push payload for one user, holding the mobile, name, id, pressure values and pulse, all as
 * strings.
 */
package com.selnetro.wristband.model;

import java.io.Serializable;

public class PushBean implements Serializable {
    public String mobile;
    public String userName;
    public String userId;
    public String siastolic;//舒张压
    public String systolic;//收缩压
    public String pulse;
}
