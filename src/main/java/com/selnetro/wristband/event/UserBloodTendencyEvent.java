/*
 * Carries trend readings; the constructor replaces the default empty list, so passing null leaves
 * mList null.
 */
package com.selnetro.wristband.event;

import com.selnetro.wristband.model.PressureBean;

import java.util.ArrayList;

// 用户血压趋势
public class UserBloodTendencyEvent {

    public ArrayList<PressureBean> mList = new ArrayList<PressureBean>();

    public UserBloodTendencyEvent(ArrayList<PressureBean> list) {
        this.mList = list;
    }

}
