/*
 * Carries history readings as a list or a single PressureBean; whichever constructor is used fills
 * one field and leaves the other null.
 */
package com.selnetro.wristband.event;

import com.selnetro.wristband.model.PressureBean;

import java.util.ArrayList;

/**
 * 获取历史血压数据的通知事件
 *
 */
public class BloodHistoryEvent {
    public ArrayList<PressureBean> pressureBeans = null;
    public PressureBean pressureBean = null;

    public BloodHistoryEvent(ArrayList<PressureBean> pressureBeans) {
        this.pressureBeans = pressureBeans;
    }

    public BloodHistoryEvent(PressureBean pressureBean) {
        this.pressureBean = pressureBean;
    }
}
