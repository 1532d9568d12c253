package com.selnetro.wristband.event;

/**
 * 通知更新血压趋势数据
 *
 */
public class GetBloodTendencyEvent {

}
