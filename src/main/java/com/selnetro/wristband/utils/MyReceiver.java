/*
 * Receives broadcasts from the JPush SDK and dispatches on the action string. Registration,
 * message, notification, rich-push and connection events are only logged through LogUtils, so they
 * appear only in debug mode. A custom message is also passed to processCustomMessage. An opened
 * notification goes to gotoPage, which parses the extra JSON into a PushResult and opens
 * TendencyActivity with its user id.
 */
package com.selnetro.wristband.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selnetro.wristband.activity.TendencyActivity;
import com.selnetro.wristband.model.PushResult;

import welriro.rio.helper.json.G;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception raised while reading the extras, such as from an intent without an extras
        // bundle, is caught below, so onReceive returns normally.
        try {
            Bundle bundle = intent.getExtras();
            // Comparing the string literal with equals means a null action falls through to the
            // final branch without throwing.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtils.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtils.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtils.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the id extra is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtils.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {//点击通知处理
                LogUtils.d(TAG, "[MyReceiver] 用户点击打开了通知");
                gotoPage(context, bundle);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtils.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                // LogUtils.w writes at debug level, like the other branches.
                LogUtils.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtils.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }

        } catch (Exception e) {

        }
    }

    //处理自定义消息
    private void processCustomMessage(Context context, Bundle bundle) {
    }

    //处理点击通知跳转
    private static void gotoPage(Context context, Bundle bundle) {
        // Walks the keys looking only for the extra payload; because bundle keys are unique,
        // skipping an empty payload leaves nothing else in the loop to act on.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtils.i(TAG, "This message has no Extra data");
                    continue;
                }
                // G parses the payload text into a PushResult, and a non-null result supplies
                // data.userId for the TendencyActivity launch.
                PushResult result = G.toObject(bundle.getString("cn.jpush.android.EXTRA"), PushResult.class);
                if (result != null) {
                    LogUtils.e(TAG, "user id = " + result.data.userId);
                    TendencyActivity.startActivity(context, result.data.userId);
                }
                // Stops after the extra key is handled, whether or not parsing produced a result.
                break;
            }
        }
    }
}
