package com.selnetro.wristband.event;

/**
 * 通知个人信息页面自动刷新
 *
 */
public class UserInfoUpdateEvent {

}
